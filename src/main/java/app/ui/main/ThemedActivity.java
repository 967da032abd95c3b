/*
 * Base activity that applies stored preferences in onCreate and enforces the app lock on resume.
 * onCreate reads a secure-window flag, creates the notification channel on API 26 and later, sets
 * night mode and the contrast theme, and can add a dynamic colour overlay. onPause stamps the
 * shared LockState with the pause time. onResume checks that stamp against a 30 second grace
 * window. When a password is stored and the window has passed, it launches LockActivity in a
 * cleared task. lockPending stops repeat launches until the next pause.
 */
package app.ui.main;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elnezo.faithful.R;
import com.elnezo.faithful.ui.activities.LockActivity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.color.DynamicColors;

import compat.ChannelFactory;

import lock.LockState;

import storage.PreferenceStore;

/**
 * The ThemedActivity class sets the corresponding activity's theme on
 * {@link #onCreate(Bundle)}.
 */
public abstract class ThemedActivity extends AppCompatActivity {

  /**
   * Set in onCreate and read again in onResume, which the lifecycle always calls later.
   */
  public PreferenceStore prefs;
  /**
   * True from the moment a lock screen is launched until the next onPause.
   */
  public boolean lockPending = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    prefs = new PreferenceStore(this);

    // If preference is enabled, disallow screenshots/recents preview
    final boolean privacy = prefs.preferences.getBoolean("screen_privacy", false);
    if (privacy) {
      getWindow()
              .setFlags(
                      WindowManager.LayoutParams.FLAG_SECURE,
                      WindowManager.LayoutParams.FLAG_SECURE);
    }

    // Create notification channels
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationManager manager =
              (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

      // Creating a channel that already exists is a no-op, so repeating this on every onCreate is
      // harmless.
      NotificationChannel randomThought = ChannelFactory.createChannel();
      manager.createNotificationChannel(randomThought);
    }

    // Set colorTheme
    final String theme = prefs.preferences.getString("theme", "System Default");
    // A value that matches none of these strings leaves the default night mode unchanged.
    if (theme.equals("System Default")) {
      AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    } else if (theme.equals("Battery Saving")) {
      AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
    } else if (theme.equals("Light")) {
      AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    } else if (theme.equals("Dark")) {
      AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
    }

    // Set contrast
    final String contrast = prefs.preferences.getString("contrast", "Low");
    // A contrast value outside Low, Medium and High keeps the theme declared for the activity.
    if (contrast.equals("Low")) {
      setTheme(R.style.Theme_Faithful);
    } else if (contrast.equals("Medium")) {
      setTheme(R.style.Theme_Faithful_MediumContrast);
    } else if (contrast.equals("High")) {
      setTheme(R.style.Theme_Faithful_HighContrast);
    }

    // Set Dynamic Colors (Material You)
    final boolean isDynamicColorsEnabled = prefs.preferences.getBoolean("dynamic_colors", false);
    if (isDynamicColorsEnabled && DynamicColors.isDynamicColorAvailable()) {
      // This reads the overlay style id from the current theme and falls back to 0 when the
      // attribute is missing.
      TypedArray ta = obtainStyledAttributes(new int[] {com.google.android.material.R.attr.dynamicColorThemeOverlay});
      int themeId = ta.getResourceId(0, 0);
      ta.recycle();

      // Force is true, so the overlay's values replace those already set by the theme.
      getTheme().applyStyle(themeId, true);
      Window window = getWindow();
      if (window != null) {
        // peekDecorView returns null when no decor exists yet, so the overlay is only copied onto
        // a decor that has already been created.
        View decorView = window.peekDecorView();
        if (decorView != null) {
          Context ctx = decorView.getContext();
          Resources.Theme decorTheme = ctx != null ? ctx.getTheme() : null;
          if (decorTheme != null) {
            decorTheme.applyStyle(themeId, true);
          }
        }
      }
    }
  }

  @Override
  public final void onPause() {
    super.onPause();
    // The flag is cleared here so that the next resume re-evaluates the lock.
    lockPending = false;

    var lockState = LockState.getInstance();
    // LockState is a single shared instance, so moving between this app's activities within the
    // window does not trigger a lock.
    lockState.lastPausedAt = System.currentTimeMillis();
  }
  @Override
  public final void onResume() {
    super.onResume();
    // LockActivity is exempt, so it never relaunches itself.
    if (this instanceof LockActivity) {
      return;
    }

    if (lockPending) {
      return;
    }

    // If no password is set, never lock
    if (prefs.preferences.getString("app_password", null) == null) {
      return;
    }

    var lockState = LockState.getInstance();
    long lastPauseAt = lockState.lastPausedAt;

    // First launch (never paused) = needs password
    // 30 seconds grace window
    boolean needsPassword =
            (lastPauseAt == 0) || ((System.currentTimeMillis() - lastPauseAt) > 30_000);

    if (needsPassword) {
      lockPending = true;
      var intent = new Intent(this, LockActivity.class);
      intent.putExtra("extra_return_class", getClass().getName());
      // NEW_TASK together with CLEAR_TASK clears the existing task first, so the lock screen
      // becomes its only activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(intent);
    }
  }
}
