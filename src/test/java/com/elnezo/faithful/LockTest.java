/*
 * Checks the password lock under Robolectric. It covers where the launcher activity sends the
 * user, how the lock screen accepts or rejects a password, when a resumed MainActivity redirects
 * to the lock screen, and how stored settings shape MainActivity when it is created. Preferences
 * are written through PreferenceStore, the same store the activities read, and LockState's shared
 * lastPausedAt is set directly to choose the elapsed time. Navigation is checked through the next
 * intent each activity started, without running the target.
 */
package com.elnezo.faithful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDelegate;

import com.elnezo.faithful.ui.activities.LockActivity;
import com.elnezo.faithful.ui.activities.MainActivity;
import com.elnezo.faithful.ui.activities.SecureActivity;
import com.google.android.material.textfield.TextInputLayout;

import lock.LockState;
import storage.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = new PreferenceStore(context).preferences;

    @Before
    public void grantNotifications() {
        // Granted up front, so MainActivity, which requests this permission when it is missing,
        // starts without that request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * Pops the next intent the activity started, or returns null if it started none, so each call
     * sees only what happened since the previous one.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launchOpensTheListOrTheLockScreen() {
        // With no app_password stored, SecureActivity forwards straight to MainActivity and
        // finishes itself.
        SecureActivity activity = Robolectric.buildActivity(SecureActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());

        prefs.edit().putString("app_password", "1234").apply();
        activity = Robolectric.buildActivity(SecureActivity.class).setup().get();
        // With a password it goes to LockActivity instead, naming MainActivity in
        // extra_return_class as the screen to open after unlocking.
        Intent lock = next(activity);
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), lock.getStringExtra("extra_return_class"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unlocksOnlyWithTheRightPassword() {
        prefs.edit().putString("app_password", "1234").apply();
        Intent intent = new Intent(context, LockActivity.class).putExtra("extra_return_class", MainActivity.class.getName());
        LockActivity activity = Robolectric.buildActivity(LockActivity.class, intent).setup().get();
        EditText password = activity.findViewById(R.id.lock_password);
        // An empty entry and a wrong one get the same error, and the lock screen neither finishes
        // nor starts anything.
        for (String wrong : new String[] {"", "9999"}) {
            password.setText(wrong);
            activity.findViewById(R.id.unlock).performClick();
            assertEquals(context.getString(R.string.lock_password_wrong),
                    ((TextInputLayout) activity.findViewById(R.id.lock_password_layout)).getError().toString());
            assertFalse(activity.isFinishing());
            assertNull(next(activity));
        }
        password.setText("1234");
        activity.findViewById(R.id.unlock).performClick();
        // The right password opens the class named in extra_return_class and finishes the lock
        // screen.
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void locksWhenResumedAfterMoreThanThirtySeconds() {
        prefs.edit().putString("app_password", "1234").apply();
        // Zero makes the time since the last pause as large as the clock value, so a new
        // MainActivity must redirect to the lock screen.
        LockState.getInstance().lastPausedAt = 0L;
        Intent lock = next(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), lock.getStringExtra("extra_return_class"));

        LockState.getInstance().lastPausedAt = System.currentTimeMillis() - 10_000;
        // 10 seconds after the pause stays unlocked and 31 seconds locks, so the limit lies
        // between these two values.
        assertNull(next(Robolectric.buildActivity(MainActivity.class).setup().get()));
        LockState.getInstance().lastPausedAt = System.currentTimeMillis() - 31_000;
        assertNotNull(next(Robolectric.buildActivity(MainActivity.class).setup().get()));

        LockState.getInstance().lastPausedAt = 0L;
        // LockActivity itself does not redirect to the lock screen, even with the pause time at
        // zero.
        assertNull(next(Robolectric.buildActivity(LockActivity.class).setup().get()));
    }

    @Test
    public void appliesTheStoredSettingsOnCreate() {
        // Written before the activity is created, so the values are already in place during
        // onCreate.
        prefs.edit().putString("theme", "Dark").putString("contrast", "High").putBoolean("screen_privacy", true)
                .putBoolean("dynamic_colors", true).apply();
        // Only created: the change of night mode recreates it on the next turn of the main looper
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The default night mode is static, process-wide state, so it is set back to follow-system
        // to keep it from carrying over into other tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        TypedValue primary = new TypedValue();
        activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, primary, true);
        // The resolved primary colour must equal the value expected for this stored mix of theme,
        // contrast and dynamic colours.
        assertEquals(0xFF1A0A4F, primary.data);
        // screen_privacy set to true adds FLAG_SECURE to the window.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        // Creating MainActivity also registers the random_thought notification channel.
        assertNotNull(context.getSystemService(NotificationManager.class).getNotificationChannel("random_thought"));
    }
}
