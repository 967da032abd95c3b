package com.elnezo.faithful.ui.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.activity.j_2;
import androidx.activity.q_2;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.emoji2.text.s_2;
import androidx.fragment.app.h0;
import androidx.fragment.app.l0_2;
import androidx.fragment.app.o_2;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.material.appbar.MaterialToolbar;
import com.elnezo.faithful.R;

import app.ui.main.SettingsCallbacks;
import app.ui.main.ThemedActivity;

import d1.v_2;
import d1.w_2;

import database.DatabaseHelper;

import k.x_2;

import k1.l_2;

import m0.d0_2;

import preferences.PreferenceStore;

import theme.ContrastLevel;
import theme.ThemeMode;

import z1.d_2;

public class SettingsActivity extends ThemedActivity {
    public static final int DEFAULT_VALUE = 0;
    public s_2 binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        q_2.a(this);

        View view = getLayoutInflater().inflate(R.layout.activity_settings, null, false);
        // Bind the required views, reporting the first one that is missing
        int missingId = R.id.app_bar;
        if (x_2.u(view, R.id.app_bar) != null) {
            missingId = R.id.settings_container;
            if (x_2.u(view, R.id.settings_container) != null) {
                MaterialToolbar toolbar = (MaterialToolbar) x_2.u(view, R.id.toolbar);
                if (toolbar != null) {
                    CoordinatorLayout root = (CoordinatorLayout) view;
                    binding = new s_2(root, 19, toolbar);
                    setContentView(root);

                    d0_2.u((CoordinatorLayout) binding.b_2, new l_2(10));

                    s((MaterialToolbar) binding.c);

                    if (l() != null) {
                        l().p0(true);
                    }

                    if (savedInstanceState == null) {
                        // Replace the container's content with the settings screen
                        l0_2 fragmentManager = ((androidx.fragment.app.x_2) s.b).l;
                        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
                        transaction.e(R.id.settings_container, new SettingsFragment(), null, 2);
                        transaction.d(false);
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
        binding = null;
    }

    public static class SettingsFragment extends d1.s_2 {
        public PreferenceStore prefStore;
        public DatabaseHelper dbHelper;
        public ListPreference themePref, contrastPref, timestampPref;
        public SwitchPreferenceCompat dynamicColorsPref, screenPrivacyPref, appLockPref;
        public Preference licensePref, versionPref, importPref;
        public int pendingRequestCode = 0;

        public final o_2 importLauncher = F(new h0(3), new SettingsCallbacks(this, 1));

        public final o_2 exportLauncher = F(new h0(3), new SettingsCallbacks(this, 2));

        @Override
        public final void O(String rootKey) {
            // Inflate the preference hierarchy and install it as the root screen
            d1.x_2 preferenceManager = W;
            if (preferenceManager == null) {
                throw new RuntimeException("This should be called after super.onCreate.");
            }
            Context context = H();
            preferenceManager.e = true;
            w_2 inflater = new w_2(context, preferenceManager);
            XmlResourceParser xml = context.getResources().getXml(R.xml.settings);
            PreferenceGroup group;
            try {
                group = inflater.c(xml);
            } finally {
                xml.close();
            }
            PreferenceScreen screen = (PreferenceScreen) group;
            Preference preference = screen;
            preference.k(preferenceManager);
            SharedPreferences.Editor editor = preferenceManager.d;
            if (editor != null) {
                editor.apply();
            }
            preferenceManager.e = false;
            if (rootKey != null) {
                preference = screen.y(rootKey);
                if (!(preference instanceof PreferenceScreen)) {
                    throw new IllegalArgumentException("Preference object with key " + rootKey + " is not a PreferenceScreen");
                }
            }
            PreferenceScreen rootScreen = (PreferenceScreen) preference;
            d1.x_2 manager = W;
            PreferenceGroup currentScreen = manager.g;
            if (rootScreen != currentScreen) {
                if (currentScreen != null) {
                    currentScreen.n();
                }
                manager.g = rootScreen;
                Y = true;
                if (Z) {
                    Handler handler = this.b0;
                    if (!handler.hasMessages(1)) {
                        handler.obtainMessage(1).sendToTarget();
                    }
                }
            }

            prefStore = new PreferenceStore(H());
            dbHelper = new DatabaseHelper(H());

            themePref = N("theme");
            contrastPref = N("contrast");
            timestampPref = N("timestamp");
            dynamicColorsPref = N("dynamic_colors");
            screenPrivacyPref = N("screen_privacy");
            appLockPref = N("app_lock");
            licensePref = N("app_license");
            versionPref = N("app_version");
            importPref = N("import");
            Preference exportPref = N("export");

            if (importPref != null) {
                importPref.f_2 = new SettingsCallbacks(this, 0);
            }

            if (exportPref != null) {
                exportPref.f_2 = new SettingsCallbacks(this, 3);
            }

            // App version
            try {
                PackageInfo packageInfo = H().getPackageManager().getPackageInfo(H().getPackageName(), 0);
                if (versionPref != null)
                    versionPref.v(packageInfo.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                Toast.makeText(H(), R.string.toast_version_error, Toast.LENGTH_SHORT).show();
                Log.e("SettingsFragment", "Failed to get package info", e);
            }

            // Theme preference
            if (themePref != null) {
                String[] themeOptions = new String[ThemeMode.values().length];
                for (int i = 0; i < ThemeMode.values().length; i++) {
                    themeOptions[i] = ThemeMode.values()[i].label;
                }
                themePref.z(themeOptions);
                String[] themeValues = new String[ThemeMode.values().length];
                for (int i = 0; i < ThemeMode.values().length; i++) {
                    themeValues[i] = ThemeMode.values()[i].label;
                }
                themePref.U = themeValues;
                themePref.v(((SharedPreferences) prefStore.preferences).getString("theme", "System Default"));
                themePref.A(((SharedPreferences) prefStore.preferences).getString("theme", "System Default"));
                themePref.e_3 = new SettingsCallbacks(this, 4);
            }

            // Contrast preference
            if (contrastPref != null) {
                String[] contrastOptions = new String[ContrastLevel.LEVELS.length];
                for (int i = 0; i < ContrastLevel.LEVELS.length; i++) {
                    contrastOptions[i] = ContrastLevel.LEVELS[i].label;
                }
                contrastPref.z(contrastOptions);
                String[] contrastValues = new String[ContrastLevel.LEVELS.length];
                for (int i = 0; i < ContrastLevel.LEVELS.length; i++) {
                    contrastValues[i] = ContrastLevel.LEVELS[i].label;
                }
                contrastPref.U = contrastValues;
                contrastPref.v(((SharedPreferences) prefStore.preferences).getString("contrast", "Low"));
                contrastPref.A(((SharedPreferences) prefStore.preferences).getString("contrast", "Low"));
                contrastPref.e_3 = new SettingsCallbacks(this, 5);
            }

            // Timestamp preference
            if (timestampPref != null) {
                String[] options = {"Dynamic", "Formal"};
                timestampPref.z(options);
                timestampPref.U = options;
                timestampPref.v(((SharedPreferences) prefStore.preferences).getString("timestamp", "Formal"));
                timestampPref.A(((SharedPreferences) prefStore.preferences).getString("timestamp", "Formal"));
                timestampPref.e_3 = new SettingsCallbacks(this, 6);
            }

            // Dynamic colors preference
            if (dynamicColorsPref != null) {
                boolean isSupported = d_2.a();
                if (dynamicColorsPref.w != isSupported) {
                    dynamicColorsPref.w = isSupported;
                    // Let the attached adapter refresh the list
                    v_2 adapter = dynamicColorsPref.G;
                    if (adapter != null) {
                        Handler handler = adapter.h;
                        j_2 syncRunnable = adapter.i;
                        handler.removeCallbacks(syncRunnable);
                        handler.post(syncRunnable);
                    }
                }
                dynamicColorsPref.y(((SharedPreferences) prefStore.preferences).getBoolean("dynamic_colors", false));
                dynamicColorsPref.e_3 = new SettingsCallbacks(this, 7);
            }

            // Screen privacy preference
            if (screenPrivacyPref != null) {
                screenPrivacyPref.y(((SharedPreferences) prefStore.preferences).getBoolean("screen_privacy", false));
                screenPrivacyPref.e_3 = new SettingsCallbacks(this, 8);
            }

            // App lock preference
            if (appLockPref != null) {
                appLockPref.y(((SharedPreferences) prefStore.preferences).getString("app_password", null) != null);
                appLockPref.e_3 = new SettingsCallbacks(this, 9);
            }

            // License preference
            if (licensePref != null) {
                licensePref.f_2 = new SettingsCallbacks(this, 10);
            }

            // Version preference
            if (versionPref != null) {
                versionPref.f_2 = new SettingsCallbacks(this, 11);
            }
        }

        @Override
        public final void w() {
            super.w();
            if (dbHelper != null)
                dbHelper.close();
        }
    }
}
