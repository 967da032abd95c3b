/*
 * Shows the stored thoughts as a list and lets the user narrow it by day and by search text, sort
 * it, lock the app, open settings and write a new thought. onCreate binds the views, opens
 * DatabaseHelper and hands filteredThoughts to a ThoughtAdapter. It then loads data through
 * reloadThoughts, which copies every row into allThoughts and calls applyFilter. applyFilter
 * combines the shared selectedDate and searchQuery fields into filteredThoughts and pushes that
 * list to the adapter, so a change to either field only shows once applyFilter runs again. Code
 * that runs after onDestroy must not touch binding, which is then null.
 */
package com.elnezo.faithful.ui.activities;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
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

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.DateValidatorPointForward;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.SingleDateSelector;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.elnezo.faithful.R;
import com.elnezo.faithful.databinding.ActivityMainBinding;

import java.util.ArrayList;

import adapters.ThoughtAdapter;

import data.DatabaseHelper;
import data.Thought;

import lock.LockState;

import app.ui.main.AddThoughtClickListener;
import app.ui.main.DateSelectedListener;
import app.ui.main.MainActionClickListener;
import app.ui.main.SearchQueryListener;
import app.ui.main.ThemedActivity;

public class MainActivity extends ThemedActivity {

    public static final int DEFAULT_MODE;

    public ActivityMainBinding binding;

    public DatabaseHelper database;
    /**
     * allThoughts holds every row read by reloadThoughts; filteredThoughts holds the rows
     * currently shown and is the list handed to the adapter in onCreate.
     */
    public ArrayList<Thought> allThoughts, filteredThoughts;
    public ThoughtAdapter adapter;

    /**
     * null means no day filter; otherwise it is the start, in epoch milliseconds, of the day whose
     * thoughts applyFilter shows. The empty default query matches every thought, because every
     * string contains "".
     */
    public Long selectedDate = null;
    public String searchQuery = "";

    /**
     * Registered in a field initializer so the launcher exists before the activity starts, as the
     * Activity Result API requires; the grant result is ignored.
     */
    public final ActivityResultLauncher<String> permissionLauncher = this.registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> { });

    static {
        DEFAULT_MODE = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);

        // Bind the layout's views; the first missing one aborts with its id
        View root = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        // missingId always names the next view to look up, so when a lookup returns null the
        // nested checks stop and missingId still holds that view's id. For example, a missing
        // toolbar leaves undoFilter and writeThought null and reports R.id.toolbar. app_bar is
        // only checked, never kept.
        int missingId = R.id.app_bar;
        LinearLayout emptyIndicator = null;
        RecyclerView thoughtsList = null;
        MaterialToolbar toolbar = null;
        FloatingActionButton undoFilter = null;
        FloatingActionButton writeThought = null;
        if ((AppBarLayout) root.findViewById(R.id.app_bar) != null) {
            missingId = R.id.empty_indicator;
            emptyIndicator = root.findViewById(R.id.empty_indicator);
            if (emptyIndicator != null) {
                missingId = R.id.thoughts_list;
                thoughtsList = root.findViewById(R.id.thoughts_list);
                if (thoughtsList != null) {
                    missingId = R.id.toolbar;
                    toolbar = root.findViewById(R.id.toolbar);
                    if (toolbar != null) {
                        missingId = R.id.undo_filter;
                        undoFilter = root.findViewById(R.id.undo_filter);
                        if (undoFilter != null) {
                            missingId = R.id.write_thought;
                            writeThought = root.findViewById(R.id.write_thought);
                        }
                    }
                }
            }
        }
        // writeThought is the last lookup, so it is non-null only when all six views were found.
        if (writeThought == null) {
            String resourceName = root.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The cast requires the layout's root to be a CoordinatorLayout; any other root type
        // throws ClassCastException here.
        CoordinatorLayout coordinator = (CoordinatorLayout) root;
        binding = new ActivityMainBinding(coordinator, emptyIndicator, thoughtsList, toolbar, undoFilter, writeThought);
        setContentView(coordinator);
        setSupportActionBar(binding.toolbar);

        // Apply window insets to the root view
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            // Padding the root by the system bar insets keeps content clear of the status and
            // navigation bars now that edge-to-edge drawing is on; the insets are returned
            // unconsumed so child views still receive them.
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return insets;
        });

        database = new DatabaseHelper(this);

        allThoughts = new ArrayList<>();
        filteredThoughts = new ArrayList<>();
        adapter = new ThoughtAdapter(this, this, filteredThoughts);

        binding.thoughtsList.setLayoutManager(new LinearLayoutManager(this));
        binding.thoughtsList.setAdapter(adapter);

        // Must run after binding is set and the adapter is attached, since applyFilter updates the
        // adapter and the empty indicator.
        reloadThoughts();

        binding.writeThought.setOnClickListener(new MainActionClickListener(this, 0));
        binding.undoFilter.setOnClickListener(new MainActionClickListener(this, 1));

        int sdkInt = Build.VERSION.SDK_INT;
        // On Android 13 and later, the notification permission is requested when it has not been
        // granted.
        if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            } else if (sdkInt < Build.VERSION_CODES.TIRAMISU && TextUtils.equals(Manifest.permission.POST_NOTIFICATIONS,
                    Manifest.permission.POST_NOTIFICATIONS) ? false
                    : sdkInt >= Build.VERSION_CODES.S_V2 ? ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)
                    : sdkInt == Build.VERSION_CODES.S ? ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)
                    : ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
                // Reached only when the permission is already granted and
                // shouldShowRequestPermissionRationale returns true, because the condition's
                // leading sdkInt < TIRAMISU test is false inside this branch; a snackbar with a
                // grant action is then built by hand.
                View anchor = binding.root;
                String message = getString(R.string.snack_bar_permission_notifications);

                // Find the view the snackbar attaches to
                ViewGroup parent = null;
                // Walks up from the anchor. A CoordinatorLayout or the window's content
                // FrameLayout ends the search at once, while any other FrameLayout is remembered
                // as a fallback and the walk goes on until the view tree runs out. An anchor that
                // is itself a CoordinatorLayout ends the loop on the first pass.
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
                // A chain holding neither a CoordinatorLayout nor any FrameLayout leaves nowhere
                // to attach the bar.
                if (parent == null) {
                    throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
                }

                Context context = parent.getContext();
                LayoutInflater inflater = LayoutInflater.from(context);
                TypedArray styleAttributes = context.obtainStyledAttributes(
                        new int[] {R.attr.snackbarButtonStyle, R.attr.snackbarTextViewStyle});
                // -1 is returned for an attribute the theme does not define; only when the theme
                // defines both snackbar styles is the mtrl layout inflated, otherwise the design
                // layout.
                int buttonStyle = styleAttributes.getResourceId(0, -1);
                int textViewStyle = styleAttributes.getResourceId(1, -1);
                styleAttributes.recycle();
                SnackbarContentLayout content = (SnackbarContentLayout) inflater.inflate(buttonStyle
                        != -1 && textViewStyle != -1 ? R.layout.mtrl_layout_snackbar_include
                        : R.layout.design_layout_snackbar_include, parent, false);
                // The anonymous subclass is needed because BaseTransientBottomBar is abstract; the
                // same content view serves as both its content and its content-view callback.
                BaseTransientBottomBar<?> snackbar = new BaseTransientBottomBar(context, parent, content, content) { };
                ((SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0)).getMessageView().setText(message);
                snackbar.setDuration(BaseTransientBottomBar.LENGTH_SHORT);

                MainActionClickListener grantListener = new MainActionClickListener(this, 2);
                CharSequence actionText = context.getText(R.string.dialog_button_grant);
                Button actionView = ((SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0)).getActionView();
                // A tap on the action runs grantListener and then dismisses the bar. An empty
                // action text hides the button and drops any previous listener.
                if (!TextUtils.isEmpty(actionText)) {
                    actionView.setVisibility(View.VISIBLE);
                    actionView.setText(actionText);
                    actionView.setOnClickListener(v -> {
                        grantListener.onClick(v);
                        snackbar.dismiss();
                    });
                } else {
                    actionView.setVisibility(View.GONE);
                    actionView.setOnClickListener(null);
                }

                // Queue the snackbar with the duration accessibility settings recommend
                AccessibilityManager accessibilityManager = (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);
                // On Android 10 and later, the accessibility service may lengthen the short
                // duration, and the controls flag is added only when there is an action. Before
                // Android 10, an action combined with touch exploration makes the bar indefinite
                // so the button stays reachable. A duration that is already indefinite stays
                // indefinite.
                int duration = snackbar.getDuration();
                boolean hasAction = !TextUtils.isEmpty(actionText);
                if (duration != BaseTransientBottomBar.LENGTH_INDEFINITE) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        duration = accessibilityManager.getRecommendedTimeoutMillis(duration, (hasAction ? AccessibilityManager.FLAG_CONTENT_CONTROLS : 0)
                                | AccessibilityManager.FLAG_CONTENT_ICONS | AccessibilityManager.FLAG_CONTENT_TEXT);
                    } else if (hasAction && accessibilityManager.isTouchExplorationEnabled()) {
                        duration = BaseTransientBottomBar.LENGTH_INDEFINITE;
                    }
                } else {
                    duration = BaseTransientBottomBar.LENGTH_INDEFINITE;
                }
                snackbar.setDuration(duration);
                snackbar.show();
            }
        }

        // A launch intent carrying QUICK_THOUGHT set to true opens the new-thought dialog straight
        // away, after the list has loaded.
        if (getIntent().getBooleanExtra("QUICK_THOUGHT", false)) {
            showNewThoughtDialog();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);

        // The lock item is visible only when a password string is stored under app_password.
        menu.findItem(R.id.lock).setVisible(prefs.preferences.getString("app_password", null) != null);

        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        if (searchView != null) {
            searchView.setQueryHint(getString(R.string.hint_toolbar_search));
            searchView.setOnQueryTextListener(new SearchQueryListener(this));
        }

        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // database may still be null if onCreate threw before creating it, for example on a
        // missing view. binding is cleared so the destroyed views are no longer referenced from
        // here.
        if (database != null) database.close();
        binding = null;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.sort_latest) {
            // Sorting reorders only the rows currently shown; the next applyFilter call puts them
            // latest first again. The items copy is taken before adapter.thoughts is cleared,
            // which keeps the rows even if the adapter holds the very filteredThoughts list passed
            // to it in onCreate.
            filteredThoughts.sort(Thought.LATEST_FIRST);
            ArrayList<Thought> items = new ArrayList<>(filteredThoughts);
            adapter.thoughts.clear();
            adapter.thoughts.addAll(items);
            adapter.notifyDataSetChanged();
            return true;
        } else if (id == R.id.sort_oldest) {
            filteredThoughts.sort(Thought.OLDEST_FIRST);
            ArrayList<Thought> items = new ArrayList<>(filteredThoughts);
            adapter.thoughts.clear();
            adapter.thoughts.addAll(items);
            adapter.notifyDataSetChanged();
            return true;
        }
        else if (id == R.id.settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            return true;
        }
        else if (id == R.id.lock) {
            LockState.getInstance().lastPausedAt = 0L;
            Intent intent = new Intent(this, LockActivity.class);
            intent.putExtra("extra_return_class", MainActivity.class.getName());
            // NEW_TASK together with CLEAR_TASK finishes every activity in the current task, so
            // Back from the lock screen cannot return to this list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            return true;
        }
        else if (id == R.id.filter_date) {
            // Date picker preselecting today
            SingleDateSelector selector = new SingleDateSelector();
            long today = MaterialDatePicker.todayInUtcMilliseconds();
            CalendarConstraints.Builder constraintsBuilder = new CalendarConstraints.Builder();
            // Every date is at or after Long.MIN_VALUE, so this validator lets any day be picked.
            constraintsBuilder.setValidator(DateValidatorPointForward.from(Long.MIN_VALUE));
            CalendarConstraints constraints = constraintsBuilder.build();
            long end = constraints.getEndMs();
            long openAt = constraints.getStartMs();
            selector.setSelection(today);
            // Open at the selected month, else at the current one when it is in range
            if (constraints.getOpenAtMs() == null) {
                long month;
                if (selector.getSelectedDays().isEmpty() || (month = selector.getSelectedDays().iterator()
                        .next()) < openAt || month > end) {
                    month = MaterialDatePicker.todayInUtcMilliseconds();
                    if (month >= openAt && month <= end) {
                        openAt = month;
                    }
                } else {
                    openAt = month;
                }
                constraints = constraintsBuilder.setOpenAt(openAt).build();
            }

            // The picker takes its whole setup from this bundle, so each key must match a name
            // MaterialDatePicker looks up; calendar input mode is preselected and the title is
            // given both as a resource id and as text.
            MaterialDatePicker<Long> datePicker = new MaterialDatePicker<>();
            Bundle arguments = new Bundle();
            arguments.putInt("OVERRIDE_THEME_RES_ID", 0);
            arguments.putParcelable("DATE_SELECTOR_KEY", selector);
            arguments.putParcelable("CALENDAR_CONSTRAINTS_KEY", constraints);
            arguments.putParcelable("DAY_VIEW_DECORATOR_KEY", null);
            arguments.putInt("TITLE_TEXT_RES_ID_KEY", R.string.mtrl_picker_date_header_title);
            arguments.putCharSequence("TITLE_TEXT_KEY", "Select Date");
            arguments.putInt("INPUT_MODE_KEY", MaterialDatePicker.INPUT_MODE_CALENDAR);
            arguments.putInt("POSITIVE_BUTTON_TEXT_RES_ID_KEY", 0);
            arguments.putCharSequence("POSITIVE_BUTTON_TEXT_KEY", null);
            arguments.putInt("POSITIVE_BUTTON_CONTENT_DESCRIPTION_RES_ID_KEY", 0);
            arguments.putCharSequence("POSITIVE_BUTTON_CONTENT_DESCRIPTION_KEY", null);
            arguments.putInt("NEGATIVE_BUTTON_TEXT_RES_ID_KEY", 0);
            arguments.putCharSequence("NEGATIVE_BUTTON_TEXT_KEY", null);
            arguments.putInt("NEGATIVE_BUTTON_CONTENT_DESCRIPTION_RES_ID_KEY", 0);
            arguments.putCharSequence("NEGATIVE_BUTTON_CONTENT_DESCRIPTION_KEY", null);
            datePicker.setArguments(arguments);
            // Only the positive button gets a listener here, so cancelling the picker runs none of
            // this activity's code and leaves selectedDate unchanged.
            datePicker.addOnPositiveButtonClickListener(new DateSelectedListener(this));

            // Show the picker as a dialog fragment
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // show adds the picker under the tag DATE_PICKER and commits the transaction, with
            // reordering allowed.
            transaction.setReorderingAllowed(true);
            datePicker.show(transaction, "DATE_PICKER");
        }

        // Any other item, including search, is reported as handled, which ends further menu
        // dispatch.
        return true;
    }

    /**
     * With a day selected, the rows are read straight from the database rather than from
     * allThoughts, so they include rows written since the last reload. Without a day, allThoughts
     * is filtered as loaded. The search text then keeps only thoughts whose content contains it,
     * ignoring case.
     */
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
            // The range is half-open: a day starting at 0 matches timestamps 0 through 86,399,999,
            // and a thought at exactly 86,400,000 belongs to the next day.
            range[1] = String.valueOf(DateUtils.DAY_IN_MILLIS + dayStart);
            // try-with-resources closes the cursor on every exit, including when
            // getColumnIndexOrThrow throws IllegalArgumentException for a missing column.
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
            // Both sides are lower-cased, so the query "Hope" matches the content "new hope", and
            // an empty query matches every thought.
            boolean matchesQuery = thought.content.toLowerCase().contains(searchQuery.toLowerCase());
            if (matchesQuery) {
                result.add(thought);
            }
        }

        filteredThoughts.clear();
        filteredThoughts.addAll(result);
        // Results always come out latest first, whatever sort was picked from the menu before.
        filteredThoughts.sort(Thought.LATEST_FIRST);
        ArrayList<Thought> items = new ArrayList<>(filteredThoughts);
        adapter.thoughts.clear();
        adapter.thoughts.addAll(items);
        adapter.notifyDataSetChanged();

        // The indicator shows whenever no thought passes the filters, including when the database
        // is empty.
        binding.emptyIndicator.setVisibility(filteredThoughts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Refreshes the full list from the database and reapplies the current day and search filters,
     * so calling it after a write keeps those filters in place.
     */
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
        TextInputLayout inputLayout = view.findViewById(R.id.field_thought_content_layout);
        TextInputEditText input = view.findViewById(R.id.field_thought_content_text);

        // Build dialog: title, icon, custom view and a cancel button without a listener
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle(builder.getContext().getText(R.string.dialog_new_thought));
        builder.setIcon(R.drawable.ic_thought);
        builder.setView(view);
        builder.setNegativeButton(builder.getContext().getText(R.string.dialog_button_cancel), null);
        // Cancel closes the dialog with no further action, while confirm hands both the input
        // field and its layout to AddThoughtClickListener.
        builder.setPositiveButton(R.string.dialog_button_confirm, new AddThoughtClickListener(this, input, inputLayout));
        builder.create().show();

        // Request focus
        input.requestFocus();
        // The keyboard request is posted 100 ms later so the dialog's window has time to appear
        // and take focus; a request made immediately after show can be ignored.
        input.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }, 100L);
    }
}
