/*
 * Hosts the app's settings screen: the activity inflates and checks its layout, pads it for system
 * bars, and on first creation places a preference fragment in its container. The fragment builds
 * the preference tree from XML, fills each list or switch from the values held in PreferenceStore,
 * and hands clicks, changes and activity results to SettingsCallbacks, passing itself and a
 * numeric code. Both launchers are registered as fields so they exist before the fragment is
 * created. The DatabaseHelper opened while building preferences is closed when the fragment is
 * destroyed.
 */
package com.elnezo.faithful.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.color.DynamicColors;
import com.elnezo.faithful.R;
import com.elnezo.faithful.databinding.ActivitySettingsBinding;

import app.ui.main.SettingsCallbacks;
import app.ui.main.ThemedActivity;

import data.DatabaseHelper;

import storage.PreferenceStore;

import theme.ContrastLevel;
import theme.ThemeMode;

public class SettingsActivity extends ThemedActivity {
    public static final int DEFAULT_VALUE = 0;
    public ActivitySettingsBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);

        // Inflated with no parent so the root can be checked before it becomes the content view.
        View view = getLayoutInflater().inflate(R.layout.activity_settings, null, false);
        // Bind the required views, reporting the first one that is missing
        int missingId = R.id.app_bar;
        if (view.findViewById(R.id.app_bar) != null) {
            missingId = R.id.settings_container;
            if (view.findViewById(R.id.settings_container) != null) {
                MaterialToolbar toolbar = view.findViewById(R.id.toolbar);
                if (toolbar != null) {
                    // The layout root must be a CoordinatorLayout, or this cast throws
                    // ClassCastException.
                    CoordinatorLayout root = (CoordinatorLayout) view;
                    binding = new ActivitySettingsBinding(root, toolbar);
                    setContentView(root);

                    // Edge-to-edge drawing puts content under the status and navigation bars, so
                    // the root is padded by their insets; the insets are returned unconsumed so
                    // children still receive them.
                    ViewCompat.setOnApplyWindowInsetsListener(binding.root, (v, insets) -> {
                        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                        v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                        return insets;
                    });

                    setSupportActionBar(binding.toolbar);

                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    }

                    // On recreation the fragment manager restores the existing fragment, so adding
                    // one again would stack a duplicate screen.
                    if (savedInstanceState == null) {
                        // Replace the container's content with the settings screen
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.settings_container, new SettingsFragment(), null);
                        transaction.commit();
                    }
                    return;
                }
                missingId = R.id.toolbar;
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Drops the view references so the destroyed layout is not kept reachable.
        binding = null;
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        public PreferenceStore prefStore;
        public DatabaseHelper dbHelper;
        public ListPreference themePref, contrastPref, timestampPref;
        public SwitchPreferenceCompat dynamicColorsPref, screenPrivacyPref, appLockPref;
        public Preference licensePref, versionPref, importPref;
        public int pendingRequestCode = 0;

        /**
         * Registration must happen before the fragment is created, which a field initializer
         * guarantees; the two launchers differ only in the code passed to SettingsCallbacks.
         */
        public final ActivityResultLauncher<Intent> importLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new SettingsCallbacks(this, 1));

        public final ActivityResultLauncher<Intent> exportLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new SettingsCallbacks(this, 2));

        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Inflate the preference hierarchy and install it as the root screen
            PreferenceManager preferenceManager = getPreferenceManager();
            if (preferenceManager == null) {
                throw new RuntimeException("This should be called after super.onCreate.");
            }
            Context context = requireContext();
            // Follows the same steps as setPreferencesFromResource: inflate the whole XML, then
            // pick the subscreen named by rootKey, or keep the root when rootKey is null.
            PreferenceScreen screen = preferenceManager.inflateFromResource(context, R.xml.settings, null);
            Preference preference = screen;
            if (rootKey != null) {
                preference = screen.findPreference(rootKey);
                if (!(preference instanceof PreferenceScreen)) {
                    throw new IllegalArgumentException("Preference object with key " + rootKey + " is not a PreferenceScreen");
                }
            }
            PreferenceScreen rootScreen = (PreferenceScreen) preference;
            PreferenceManager manager = getPreferenceManager();
            PreferenceGroup currentScreen = manager.getPreferenceScreen();
            // The screen is set only when it differs, avoiding a needless rebind of the list.
            if (rootScreen != currentScreen) {
                setPreferenceScreen(rootScreen);
            }

            prefStore = new PreferenceStore(requireContext());
            dbHelper = new DatabaseHelper(requireContext());

            themePref = findPreference("theme");
            contrastPref = findPreference("contrast");
            timestampPref = findPreference("timestamp");
            dynamicColorsPref = findPreference("dynamic_colors");
            screenPrivacyPref = findPreference("screen_privacy");
            appLockPref = findPreference("app_lock");
            licensePref = findPreference("app_license");
            versionPref = findPreference("app_version");
            importPref = findPreference("import");
            Preference exportPref = findPreference("export");

            if (importPref != null) {
                importPref.setOnPreferenceClickListener(new SettingsCallbacks(this, 0));
            }

            if (exportPref != null) {
                exportPref.setOnPreferenceClickListener(new SettingsCallbacks(this, 3));
            }

            // App version
            try {
                // Flags of 0 request only the basic package info, which is enough for versionName.
                PackageInfo packageInfo = requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0);
                if (versionPref != null)
                    versionPref.setSummary(packageInfo.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                // On failure the version summary keeps whatever the XML set, and the user sees a
                // short toast.
                Toast.makeText(requireContext(), R.string.toast_version_error, Toast.LENGTH_SHORT).show();
                Log.e("SettingsFragment", "Failed to get package info", e);
            }

            // Theme preference
            if (themePref != null) {
                // Entries and entry values both take the labels, so the stored theme is the label
                // text itself and the default "System Default" selects an item only if a label
                // matches it exactly.
                String[] themeOptions = new String[ThemeMode.values().length];
                for (int i = 0; i < ThemeMode.values().length; i++) {
                    themeOptions[i] = ThemeMode.values()[i].label;
                }
                themePref.setEntries(themeOptions);
                String[] themeValues = new String[ThemeMode.values().length];
                for (int i = 0; i < ThemeMode.values().length; i++) {
                    themeValues[i] = ThemeMode.values()[i].label;
                }
                themePref.setEntryValues(themeValues);
                // The summary shows the stored string directly rather than being derived from the
                // selected entry.
                themePref.setSummary(prefStore.preferences.getString("theme", "System Default"));
                themePref.setValue(prefStore.preferences.getString("theme", "System Default"));
                themePref.setOnPreferenceChangeListener(new SettingsCallbacks(this, 4));
            }

            // Contrast preference
            if (contrastPref != null) {
                // Built as for the theme list: display text and stored value are the same label,
                // with "Low" as the default.
                String[] contrastOptions = new String[ContrastLevel.LEVELS.length];
                for (int i = 0; i < ContrastLevel.LEVELS.length; i++) {
                    contrastOptions[i] = ContrastLevel.LEVELS[i].label;
                }
                contrastPref.setEntries(contrastOptions);
                String[] contrastValues = new String[ContrastLevel.LEVELS.length];
                for (int i = 0; i < ContrastLevel.LEVELS.length; i++) {
                    contrastValues[i] = ContrastLevel.LEVELS[i].label;
                }
                contrastPref.setEntryValues(contrastValues);
                contrastPref.setSummary(prefStore.preferences.getString("contrast", "Low"));
                contrastPref.setValue(prefStore.preferences.getString("contrast", "Low"));
                contrastPref.setOnPreferenceChangeListener(new SettingsCallbacks(this, 5));
            }

            // Timestamp preference
            if (timestampPref != null) {
                // One array serves both as display text and stored value, so the saved string is
                // "Dynamic" or "Formal".
                String[] options = {"Dynamic", "Formal"};
                timestampPref.setEntries(options);
                timestampPref.setEntryValues(options);
                timestampPref.setSummary(prefStore.preferences.getString("timestamp", "Formal"));
                timestampPref.setValue(prefStore.preferences.getString("timestamp", "Formal"));
                timestampPref.setOnPreferenceChangeListener(new SettingsCallbacks(this, 6));
            }

            // Dynamic colors preference
            if (dynamicColorsPref != null) {
                boolean isSupported = DynamicColors.isDynamicColorAvailable();
                // On devices without dynamic colour the switch is hidden, yet its checked state is
                // still loaded below.
                if (dynamicColorsPref.isVisible() != isSupported) {
                    dynamicColorsPref.setVisible(isSupported);
                    // Let the attached adapter refresh the list
                }
                dynamicColorsPref.setChecked(prefStore.preferences.getBoolean("dynamic_colors", false));
                dynamicColorsPref.setOnPreferenceChangeListener(new SettingsCallbacks(this, 7));
            }

            // Screen privacy preference
            if (screenPrivacyPref != null) {
                screenPrivacyPref.setChecked(prefStore.preferences.getBoolean("screen_privacy", false));
                screenPrivacyPref.setOnPreferenceChangeListener(new SettingsCallbacks(this, 8));
            }

            // App lock preference
            if (appLockPref != null) {
                // Lock state is not a boolean of its own: the switch is on exactly when an
                // app_password string is stored.
                appLockPref.setChecked(prefStore.preferences.getString("app_password", null) != null);
                appLockPref.setOnPreferenceChangeListener(new SettingsCallbacks(this, 9));
            }

            // License preference
            if (licensePref != null) {
                licensePref.setOnPreferenceClickListener(new SettingsCallbacks(this, 10));
            }

            // Version preference
            if (versionPref != null) {
                versionPref.setOnPreferenceClickListener(new SettingsCallbacks(this, 11));
            }
        }

        @Override
        public final void onDestroy() {
            super.onDestroy();
            // dbHelper stays null if onCreatePreferences never ran, hence the check before
            // closing.
            if (dbHelper != null)
                dbHelper.close();
        }
    }
}
