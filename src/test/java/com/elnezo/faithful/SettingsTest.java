/*
 * Tests the settings screen through its fragment. List and switch preferences are driven with
 * callChangeListener, which runs SettingsCallbacks as a real change would, and stored values are
 * read back from PreferenceStore's preferences. Import and export are run by clicking the
 * preference, catching the document intent it started, and sending back a result with a content
 * URI. Robolectric's content resolver supplies the stream for that URI. JUnit makes a new instance
 * per test, so each test has its own ActivityController and SettingsActivity.
 */
package com.elnezo.faithful;

import static com.elnezo.faithful.MainActivityTest.idle;
import static com.elnezo.faithful.MainActivityTest.insert;
import static com.elnezo.faithful.MainActivityTest.listed;
import static com.elnezo.faithful.MainActivityTest.stored;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elnezo.faithful.ui.activities.MainActivity;
import com.elnezo.faithful.ui.activities.SettingsActivity;
import com.elnezo.faithful.ui.activities.SettingsActivity.SettingsFragment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import storage.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = new PreferenceStore(context).preferences;
    /**
     * Kept as a field, so tests can compare controller.get() before and after a recreate.
     */
    private final ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class);

    /**
     * Sets up the activity, runs the posted fragment work, then returns the fragment hosted in
     * settings_container.
     */
    private SettingsFragment open() {
        controller.setup();
        idle();
        return (SettingsFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first search returning the first EditText under the view, or null. The password
     * dialog's input is created in code without an id, so it is found this way.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void listsOfferTheirLabelsAndStoreTheChoice() {
        prefs.edit().putString("timestamp", "Dynamic").apply();
        SettingsFragment fragment = open();
        SettingsActivity first = controller.get();
        assertArrayEquals(new CharSequence[] {"System Default", "Battery Saving", "Light", "Dark"}, fragment.themePref.getEntries());
        assertArrayEquals(new CharSequence[] {"Low", "Medium", "High"}, fragment.contrastPref.getEntryValues());
        // With no theme stored, the summary shows System Default.
        assertEquals("System Default", fragment.themePref.getSummary());
        assertEquals("Dynamic", fragment.timestampPref.getValue());

        // The timestamp choice is stored and copied into the summary. After idling, the controller
        // still holds the same activity, so this change does not recreate it.
        assertTrue(fragment.timestampPref.callChangeListener("Formal"));
        assertEquals("Formal", prefs.getString("timestamp", null));
        assertEquals("Formal", fragment.timestampPref.getSummary());
        idle();
        assertEquals(first, controller.get());

        // Contrast is stored too, but it recreates the activity, so after idling the controller
        // holds a different instance.
        assertTrue(fragment.contrastPref.callChangeListener("High"));
        assertEquals("High", prefs.getString("contrast", null));
        idle();
        assertTrue(first != controller.get());
    }

    @Test
    public void switchesShowAndStoreTheirValue() {
        prefs.edit().putBoolean("screen_privacy", true).apply();
        SettingsFragment fragment = open();
        assertTrue(fragment.screenPrivacyPref.isChecked());
        assertTrue(fragment.dynamicColorsPref.isVisible());
        // Nothing was stored for dynamic colours, so that switch starts unchecked.
        assertFalse(fragment.dynamicColorsPref.isChecked());

        // Both switches accept the change and store the new value.
        assertTrue(fragment.dynamicColorsPref.callChangeListener(true));
        assertTrue(prefs.getBoolean("dynamic_colors", false));
        assertTrue(fragment.screenPrivacyPref.callChangeListener(false));
        assertFalse(prefs.getBoolean("screen_privacy", true));
    }

    @Test
    public void appLockAsksForAPasswordAndRemovesIt() {
        SettingsFragment fragment = open();
        // Turning the lock on returns false and opens the password dialog instead. Confirming it
        // empty shows an error toast, stores no password and leaves the switch off.
        assertFalse(fragment.appLockPref.callChangeListener(true));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(context.getString(R.string.toast_password_empty), ShadowToast.getTextOfLatestToast());
        assertNull(prefs.getString("app_password", null));
        assertFalse(fragment.appLockPref.isChecked());

        assertFalse(fragment.appLockPref.callChangeListener(true));
        // A non-empty password is stored and the dialog turns the switch on. Turning the switch
        // off then returns true and removes the password.
        editText(dialog().getWindow().getDecorView()).setText("1234");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1234", prefs.getString("app_password", null));
        assertTrue(fragment.appLockPref.isChecked());

        assertTrue(fragment.appLockPref.callChangeListener(false));
        assertNull(prefs.getString("app_password", null));
    }

    @Test
    public void showsLicenceAndVersion() {
        SettingsFragment fragment = open();
        assertEquals("1.0", fragment.versionPref.getSummary());
        // The licence entry opens a dialog whose message is the licence text.
        fragment.licensePref.performClick();
        idle();
        assertEquals(context.getString(R.string.license_text),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        // The version entry falls to the default click branch, which toasts its summary.
        fragment.versionPref.performClick();
        assertEquals("1.0", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicks the preference with the given key and checks the picker action it requested. It then
     * delivers RESULT_OK with the URI as data, which reaches SettingsCallbacks.onActivityResult.
     */
    private void answer(String key, String action, Uri uri) {
        SettingsFragment fragment = open();
        fragment.findPreference(key).performClick();
        Intent request = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(action, request.getAction());
        shadowOf(controller.get()).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    @Test
    public void exportWritesAllThoughtsAsJson() throws Exception {
        insert(context, "a", "Walk more", 1000L);
        insert(context, "b", "Read a book", 2000L);
        Uri uri = Uri.parse("content://files/export.json");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Anything the export writes ends up in this in-memory stream.
        shadowOf(context.getContentResolver()).registerOutputStream(uri, out);
        answer("export", Intent.ACTION_CREATE_DOCUMENT, uri);
        JSONArray array = new JSONArray(out.toString("UTF-8"));
        assertEquals(2, array.length());
        // The first element is b, the newer row, so the export keeps the newest-first order of
        // getAllThoughts.
        assertEquals("b", array.getJSONObject(0).getString("id"));
        assertEquals("Read a book", array.getJSONObject(0).getString("content"));
        assertEquals(2000L, array.getJSONObject(0).getLong("timestamp"));
    }

    @Test
    public void importAddsNewThoughtsAndTheListShowsThem() {
        insert(context, "a", "Walk more", 1000L);
        Uri uri = Uri.parse("content://files/import.json");
        String json = "[{\"id\":\"a\",\"content\":\"Walk more\",\"timestamp\":1000},"
                + "{\"id\":\"b\",\"content\":\"Read a book\",\"timestamp\":2000}]";
        // The file repeats a, which is already stored, and adds b.
        shadowOf(context.getContentResolver()).registerInputStream(uri,
                new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
        answer("import", Intent.ACTION_OPEN_DOCUMENT, uri);
        // Two rows, not three: the repeated a was skipped and b was added.
        assertEquals(2, stored(context));
        Intent main = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The MainActivity intent is launched to confirm the list shows the imported row first.
        assertEquals(List.of("Read a book", "Walk more"),
                listed(Robolectric.buildActivity(MainActivity.class, main).setup().get()));
    }

    @Test
    public void importOfAFileThatIsNotAnExportChangesNothing() {
        insert(context, "a", "Walk more", 1000L);
        Uri uri = Uri.parse("content://files/notes.txt");
        // The second element has no content or timestamp, so parsing fails after the first element
        // was read.
        shadowOf(context.getContentResolver()).registerInputStream(uri,
                new ByteArrayInputStream("[{\"id\":\"b\",\"content\":\"Read\",\"timestamp\":2},{\"id\":\"c\"}]".getBytes(StandardCharsets.UTF_8)));
        answer("import", Intent.ACTION_OPEN_DOCUMENT, uri);
        // Only the seeded row remains: the valid first element b was not written either, and the
        // import error toast is shown.
        assertEquals(1, stored(context));
        assertEquals(context.getString(R.string.toast_import_error), ShadowToast.getTextOfLatestToast());
    }
}
