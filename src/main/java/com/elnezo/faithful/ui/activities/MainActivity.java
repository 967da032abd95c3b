package com.elnezo.faithful.ui.activities;

import a3.b;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.activity.q_2;
import androidx.activity.result.e_2;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.emoji2.text.z_2;
import androidx.fragment.app.h0;
import androidx.fragment.app.l0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.datepicker.e0_2;
import com.google.android.material.datepicker.i_2;
import com.google.android.material.datepicker.v_2;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.elnezo.faithful.R;

import e.d_2;

import java.util.ArrayList;

import k.s_2;
import k.x_2;

import k1.l_2;

import m0.d0_2;

import n2.f;
import n2.k_2;
import n2.n_2;

import adapters.ThoughtAdapter;

import data.DatabaseHelper;
import data.Thought;

import security.SessionManager;

import app.ui.main.AddThoughtClickListener;
import app.ui.main.MainActionClickListener;
import app.ui.main.MainActivityHolder;
import app.ui.main.ThemedActivity;

public class MainActivity extends ThemedActivity {

    public static final int DEFAULT_MODE;

    public s_2 binding;

    public DatabaseHelper database;
    public ArrayList<Thought> allThoughts, filteredThoughts;
    public ThoughtAdapter adapter;

    public Long selectedDate = null;
    public String searchQuery = "";

    public final e_2 permissionLauncher = this.registerForActivityResult(new h0(2), new p2.x_2(this));

    static {
        DEFAULT_MODE = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        q_2.a(this);

        // Bind the layout's views; the first missing one aborts with its id
        View root = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        int missingId = R.id.app_bar;
        LinearLayout emptyIndicator = null;
        RecyclerView thoughtsList = null;
        MaterialToolbar toolbar = null;
        FloatingActionButton undoFilter = null;
        FloatingActionButton writeThought = null;
        if ((AppBarLayout) x_2.u(root, R.id.app_bar) != null) {
            missingId = R.id.empty_indicator;
            emptyIndicator = (LinearLayout) x_2.u(root, R.id.empty_indicator);
            if (emptyIndicator != null) {
                missingId = R.id.thoughts_list;
                thoughtsList = (RecyclerView) x_2.u(root, R.id.thoughts_list);
                if (thoughtsList != null) {
                    missingId = R.id.toolbar;
                    toolbar = (MaterialToolbar) x_2.u(root, R.id.toolbar);
                    if (toolbar != null) {
                        missingId = R.id.undo_filter;
                        undoFilter = (FloatingActionButton) x_2.u(root, R.id.undo_filter);
                        if (undoFilter != null) {
                            missingId = R.id.write_thought;
                            writeThought = (FloatingActionButton) x_2.u(root, R.id.write_thought);
                        }
                    }
                }
            }
        }
        if (writeThought == null) {
            String resourceName = root.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        CoordinatorLayout coordinator = (CoordinatorLayout) root;
        binding = new s_2(coordinator, emptyIndicator, thoughtsList, toolbar, undoFilter, writeThought);
        setContentView(coordinator);
        setSupportActionBar((MaterialToolbar) binding.d);

        // Apply window insets to the root view
        d0_2.u(findViewById(R.id.main), new l_2(9));

        database = new DatabaseHelper(this);

        allThoughts = new ArrayList<>();
        filteredThoughts = new ArrayList<>();
        adapter = new ThoughtAdapter(this, this, filteredThoughts);

        ((RecyclerView) binding.c).setLayoutManager(new LinearLayoutManager(1));
        ((RecyclerView) binding.c).setAdapter(adapter);

        reloadThoughts();

        ((FloatingActionButton) binding.f).setOnClickListener(new MainActionClickListener(this, 0));
        ((FloatingActionButton) binding.e).setOnClickListener(new MainActionClickListener(this, 1));

        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
            if (b.f(this, Manifest.permission.POST_NOTIFICATIONS) != 0) {
                permissionLauncher.a(Manifest.permission.POST_NOTIFICATIONS);
            } else if (sdkInt < 33 && TextUtils.equals(Manifest.permission.POST_NOTIFICATIONS,
                    Manifest.permission.POST_NOTIFICATIONS) ? false
                    : sdkInt >= 32 ? b0.c_2.a(this, Manifest.permission.POST_NOTIFICATIONS)
                    : sdkInt == 31 ? b0.b.b(this, Manifest.permission.POST_NOTIFICATIONS)
                    : b0.a_2.c(this, Manifest.permission.POST_NOTIFICATIONS)) {
                View anchor = (CoordinatorLayout) binding.a;
                String message = getString(R.string.snack_bar_permission_notifications);

                // Find the view the snackbar attaches to
                ViewGroup parent = null;
                View current = anchor;
                while (true) {
                    if (current instanceof CoordinatorLayout) {
                        parent = (ViewGroup) current;
                        break;
                    }
                    if (current instanceof FrameLayout) {
                        if (current.getId() == android.R.id.content) {
                            parent = (ViewGroup) current;
                            break;
                        }
                        parent = (ViewGroup) current;
                    }
                    if (current != null) {
                        ViewParent viewParent = current.getParent();
                        if (viewParent instanceof View) {
                            current = (View) viewParent;
                        } else {
                            current = null;
                        }
                    }
                    if (current == null) {
                        break;
                    }
                }
                if (parent == null) {
                    throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
                }

                Context context = parent.getContext();
                LayoutInflater inflater = LayoutInflater.from(context);
                TypedArray styleAttributes = context.obtainStyledAttributes(n2.l_2.C);
                int buttonStyle = styleAttributes.getResourceId(0, -1);
                int textViewStyle = styleAttributes.getResourceId(1, -1);
                styleAttributes.recycle();
                SnackbarContentLayout content = (SnackbarContentLayout) inflater.inflate(buttonStyle
                        != -1 && textViewStyle != -1 ? R.layout.mtrl_layout_snackbar_include
                        : R.layout.design_layout_snackbar_include, parent, false);
                n2.l_2 snackbar = new n2.l_2(context, parent, content, content);
                ((SnackbarContentLayout) snackbar.i.getChildAt(0)).getMessageView().setText(message);
                snackbar.k = -1;

                MainActionClickListener grantListener = new MainActionClickListener(this, 2);
                CharSequence actionText = context.getText(R.string.dialog_button_grant);
                Button actionView = ((SnackbarContentLayout) snackbar.i.getChildAt(0)).getActionView();
                if (!TextUtils.isEmpty(actionText)) {
                    snackbar.B = true;
                    actionView.setVisibility(View.VISIBLE);
                    actionView.setText(actionText);
                    actionView.setOnClickListener(new k_2(snackbar, 0, grantListener));
                } else {
                    actionView.setVisibility(View.GONE);
                    actionView.setOnClickListener(null);
                    snackbar.B = false;
                }

                // Queue the snackbar with the duration accessibility settings recommend
                z_2 snackbarManager = z_2.j();
                AccessibilityManager accessibilityManager = snackbar.A;
                int duration = snackbar.k;
                if (duration != -2) {
                    if (Build.VERSION.SDK_INT >= 29) {
                        duration = accessibilityManager.getRecommendedTimeoutMillis(duration, (snackbar.B ? 4 : 0) | 3);
                    } else if (snackbar.B && accessibilityManager.isTouchExplorationEnabled()) {
                        duration = -2;
                    }
                } else {
                    duration = -2;
                }
                f callback = snackbar.t;
                synchronized (snackbarManager.a) {
                    if (snackbarManager.k(callback)) {
                        n_2 currentRecord = (n_2) snackbarManager.c;
                        currentRecord.b = duration;
                        ((Handler) snackbarManager.b).removeCallbacksAndMessages(currentRecord);
                        snackbarManager.r((n_2) snackbarManager.c);
                    } else {
                        n_2 nextRecord = (n_2) snackbarManager.d;
                        if (nextRecord != null && nextRecord.a.get() == callback) {
                            ((n_2) snackbarManager.d).b = duration;
                        } else {
                            snackbarManager.d = new n_2(duration, callback);
                        }
                        n_2 currentRecord = (n_2) snackbarManager.c;
                        if (currentRecord == null || !snackbarManager.b(currentRecord, 4)) {
                            snackbarManager.c = null;
                            snackbarManager.s();
                        }
                    }
                }
            }
        }

        if (getIntent().getBooleanExtra("QUICK_THOUGHT", false)) {
            showNewThoughtDialog();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);

        menu.findItem(R.id.lock).setVisible(((SharedPreferences) prefs.a).getString("app_password", null) != null);

        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        if (searchView != null) {
            searchView.setQueryHint(getString(R.string.hint_toolbar_search));
            searchView.setOnQueryTextListener(new u1.e_2((Object) this));
        }

        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (database != null) database.close();
        binding = null;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.sort_latest) {
            filteredThoughts.sort(Thought.LATEST_FIRST);
            ArrayList<Thought> items = new ArrayList<>(filteredThoughts);
            adapter.thoughts.clear();
            adapter.thoughts.addAll(items);
            adapter.a.b();
            return true;
        } else if (id == R.id.sort_oldest) {
            filteredThoughts.sort(Thought.OLDEST_FIRST);
            ArrayList<Thought> items = new ArrayList<>(filteredThoughts);
            adapter.thoughts.clear();
            adapter.thoughts.addAll(items);
            adapter.a.b();
            return true;
        }
        else if (id == R.id.settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            return true;
        }
        else if (id == R.id.lock) {
            SessionManager.getInstance().lastUnlockTime = 0L;
            Intent intent = new Intent(this, LockActivity.class);
            intent.putExtra("extra_return_class", MainActivity.class.getName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            return true;
        }
        else if (id == R.id.filter_date) {
            // Date picker preselecting today
            e0_2 selector = new e0_2();
            long today = com.google.android.material.datepicker.h0.d().getTimeInMillis();
            com.google.android.material.datepicker.a_2 constraintsBuilder = new com.google.android.material.datepicker.a_2();
            constraintsBuilder.a = com.google.android.material.datepicker.a_2.f;
            constraintsBuilder.b = com.google.android.material.datepicker.a_2.g;
            constraintsBuilder.e = new i_2(Long.MIN_VALUE);
            com.google.android.material.datepicker.b constraints = constraintsBuilder.a();
            com.google.android.material.datepicker.x_2 end = constraints.b;
            com.google.android.material.datepicker.x_2 openAt = constraints.a;
            selector.a = com.google.android.material.datepicker.h0.a(today);
            // Open at the selected month, else at the current one when it is in range
            if (constraints.d == null) {
                com.google.android.material.datepicker.x_2 month;
                if (selector.a().isEmpty() || (month = com.google.android.material.datepicker.x_2.c((Long) selector.a().iterator()
                        .next())).a(openAt) < 0 || month.a(end) > 0) {
                    month = new com.google.android.material.datepicker.x_2(com.google.android.material.datepicker.h0.d());
                    if (month.a(openAt) >= 0 && month.a(end) <= 0) {
                        openAt = month;
                    }
                } else {
                    openAt = month;
                }
                constraints.d = openAt;
            }

            v_2 datePicker = new v_2<>();
            Bundle arguments = new Bundle();
            arguments.putInt("OVERRIDE_THEME_RES_ID", 0);
            arguments.putParcelable("DATE_SELECTOR_KEY", selector);
            arguments.putParcelable("CALENDAR_CONSTRAINTS_KEY", constraints);
            arguments.putParcelable("DAY_VIEW_DECORATOR_KEY", null);
            arguments.putInt("TITLE_TEXT_RES_ID_KEY", R.string.mtrl_picker_date_header_title);
            arguments.putCharSequence("TITLE_TEXT_KEY", "Select Date");
            arguments.putInt("INPUT_MODE_KEY", 0);
            arguments.putInt("POSITIVE_BUTTON_TEXT_RES_ID_KEY", 0);
            arguments.putCharSequence("POSITIVE_BUTTON_TEXT_KEY", null);
            arguments.putInt("POSITIVE_BUTTON_CONTENT_DESCRIPTION_RES_ID_KEY", 0);
            arguments.putCharSequence("POSITIVE_BUTTON_CONTENT_DESCRIPTION_KEY", null);
            arguments.putInt("NEGATIVE_BUTTON_TEXT_RES_ID_KEY", 0);
            arguments.putCharSequence("NEGATIVE_BUTTON_TEXT_KEY", null);
            arguments.putInt("NEGATIVE_BUTTON_CONTENT_DESCRIPTION_RES_ID_KEY", 0);
            arguments.putCharSequence("NEGATIVE_BUTTON_CONTENT_DESCRIPTION_KEY", null);
            datePicker.L(arguments);
            datePicker.l0.add(new MainActivityHolder(this));

            // Show the picker as a dialog fragment
            l0_2 fragmentManager = ((androidx.fragment.app.x_2) s.b).l;
            datePicker.i0 = false;
            datePicker.j0 = true;
            androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
            transaction.p = true;
            transaction.e(0, datePicker, "DATE_PICKER", 1);
            transaction.d(false);
        }

        return true;
    }

    public final void applyFilter() {
        ArrayList<Thought> result = new ArrayList<>();
        ArrayList<Thought> sourceList = allThoughts;

        if (selectedDate != null) {
            sourceList = new ArrayList<>();
            long dayStart = selectedDate;
            SQLiteDatabase readableDatabase = database.getReadableDatabase();
            // Thoughts written within the selected day
            String[] range = new String[2];
            range[0] = String.valueOf(dayStart);
            range[1] = String.valueOf(86400000L + dayStart);
            try (Cursor cursor = readableDatabase.query("thoughts", null, "timestamp >= ? AND timestamp < ?", range,
                    null, null, "timestamp DESC")) {
                int idColumn = cursor.getColumnIndexOrThrow("id");
                int contentColumn = cursor.getColumnIndexOrThrow("content");
                int timestampColumn = cursor.getColumnIndexOrThrow("timestamp");
                while (cursor.moveToNext()) {
                    String thoughtId = cursor.getString(idColumn);
                    String content = cursor.getString(contentColumn);
                    long timestamp = cursor.getLong(timestampColumn);
                    Thought thought = new Thought();
                    thought.id = thoughtId;
                    thought.content = content;
                    thought.timestamp = timestamp;
                    sourceList.add(thought);
                }
            }
        }

        for (Thought thought : sourceList) {
            boolean matchesQuery = thought.content.toLowerCase().contains(searchQuery.toLowerCase());
            if (matchesQuery) {
                result.add(thought);
            }
        }

        filteredThoughts.clear();
        filteredThoughts.addAll(result);
        filteredThoughts.sort(Thought.LATEST_FIRST);
        ArrayList<Thought> items = new ArrayList<>(filteredThoughts);
        adapter.thoughts.clear();
        adapter.thoughts.addAll(items);
        adapter.a.b();

        ((LinearLayout) binding.b_2).setVisibility(filteredThoughts.isEmpty() ? LinearLayout.VISIBLE : LinearLayout.GONE);
    }

    public final void reloadThoughts() {
        allThoughts.clear();
        ArrayList<Thought> allThoughtList = database.getAllThoughts();
        allThoughts.addAll(allThoughtList);
        applyFilter();
    }

    public final void showNewThoughtDialog() {
        // Inflate view
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_new_thought, null, false);

        // Get the input layout and its TextInputEditText from the view
        TextInputLayout inputLayout = (TextInputLayout) view.findViewById(R.id.field_thought_content_layout);
        TextInputEditText input = (TextInputEditText) view.findViewById(R.id.field_thought_content_text);

        // Build dialog: title, icon, custom view and a cancel button without a listener
        a2.b builder = new a2.b(this);
        d_2 params = (d_2) builder.b_2;
        params.e = params.a.getText(R.string.dialog_new_thought);
        params.c = R.drawable.ic_thought;
        params.p = view;
        params.j = params.a.getText(R.string.dialog_button_cancel);
        params.k = null;
        builder.c(R.string.dialog_button_confirm, new AddThoughtClickListener(this, input, inputLayout));
        builder.a().show();

        // Request focus
        input.requestFocus();
        input.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }, 100L);
    }
}
