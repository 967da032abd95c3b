/*
 * Handles the settings screen's preference clicks, preference changes and document-picker results
 * in one class, where the int action given at construction picks the branch in each callback.
 * Clicks launch the fragment's import or export document pickers, show the licence dialog or toast
 * a summary. Changes write the new value to the shared preferences and may recreate the activity.
 * Results either read a JSON array of thoughts into the database or write every stored thought out
 * as one array. All three callbacks read the same action value, so one instance serves one
 * preference or launcher.
 */
package app.ui.main;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.elnezo.faithful.R;
import com.elnezo.faithful.ui.activities.MainActivity;
import com.elnezo.faithful.ui.activities.SettingsActivity.SettingsFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import data.Thought;

public final class SettingsCallbacks implements Preference.OnPreferenceClickListener,
        Preference.OnPreferenceChangeListener, ActivityResultCallback<ActivityResult> {

  public final SettingsFragment fragment;
  /**
   * Branch selector read by all three callbacks: clicks use 0, 3 and 10, changes use 4 to 8 with
   * the password switch as their default, and the result callback imports on 1 and exports on any
   * other value.
   */
  public final int action;

  public SettingsCallbacks(SettingsFragment fragment, int action) {
    this.fragment = fragment;
    this.action = action;
  }

  @Override /* OnPreferenceClickListener */
  public final boolean onPreferenceClick(Preference preference) {
    final Context context = fragment.requireContext();
    // Any action not listed, such as the version entry checked in SettingsTest, only toasts the
    // preference's summary.
    switch (action) {
      case 0:
        // Returns at once; the chosen file is handled later, when the launcher delivers its result
        // to onActivityResult.
        fragment.importLauncher.launch(new Intent(Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE).setType("application/json"));
        return true;
      case 3:
        // EXTRA_TITLE only proposes the file name; the user can change it in the picker.
        fragment.exportLauncher.launch(new Intent(Intent.ACTION_CREATE_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE).setType("application/json")
                .putExtra(Intent.EXTRA_TITLE, "faithful.json"));
        return true;
      case 10:
        new MaterialAlertDialogBuilder(context)
                .setTitle(R.string.license_title)
                .setMessage(R.string.license_text)
                .setPositiveButton(R.string.dialog_button_confirm, null)
                .show();
        return true;
      default:
        Toast.makeText(context, preference.getSummary(), Toast.LENGTH_SHORT).show();
        return true;
    }
  }

  @Override /* OnPreferenceChangeListener */
  public final boolean onPreferenceChange(Preference preference, Object newValue) {
    final var preferences = fragment.prefStore.preferences;
    switch (action) {
      case 4:
      case 5:
      case 6:
        // Stores the chosen list value under the preference's own key and copies it into the
        // summary. Action 6 skips the recreate, and SettingsTest shows this for the timestamp
        // list. The other lists rebuild the activity so it uses the new value.
        preferences.edit().putString(preference.getKey(), (String) newValue).apply();
        preference.setSummary((String) newValue);
        if (action != 6) fragment.requireActivity().recreate();
        return true;
      case 7:
      case 8:
        // Switch values are stored and the activity is rebuilt for both actions.
        preferences.edit().putBoolean(preference.getKey(), (Boolean) newValue).apply();
        fragment.requireActivity().recreate();
        return true;
      default:
        // Turning the switch off removes the stored password at once and accepts the change.
        if (!(Boolean) newValue) {
          preferences.edit().remove("app_password").apply();
          return true;
        }
        // Turn the lock on only once a password is given
        final TextInputEditText input = new TextInputEditText(fragment.requireContext());
        new MaterialAlertDialogBuilder(fragment.requireContext())
                .setTitle(R.string.dialog_set_password)
                .setView(input)
                .setNegativeButton(R.string.dialog_button_cancel, null)
                .setPositiveButton(R.string.dialog_button_confirm, (d, which) -> {
                  final String password = input.getText().toString();
                  if (password.isEmpty()) {
                    Toast.makeText(fragment.requireContext(), R.string.toast_password_empty, Toast.LENGTH_SHORT).show();
                    return;
                  }
                  preferences.edit().putString("app_password", password).apply();
                  ((SwitchPreferenceCompat) preference).setChecked(true);
                })
                .show();
        // Returning false keeps the switch off for now. Only the confirm handler above turns it
        // on, after storing a non-empty password. An empty entry leaves both the switch and the
        // stored password as they were.
        return false;
    }
  }

  @Override /* ActivityResultCallback */
  public final void onActivityResult(ActivityResult result) {
    // A cancelled picker, or a result without an intent, ends here with no toast and no change.
    if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) {
      return;
    }
    final Context context = fragment.requireContext();
    final Uri uri = result.getData().getData();
    // Action 1 imports; every other action falls through to the export below.
    if (action == 1) {
      // Read the whole file first, so that a bad one leaves the database as it was
      final ArrayList<Thought> thoughts = new ArrayList<>();
      // Reading and parsing share one try block. An I/O error, or a JSON problem such as an
      // element that is not an object or lacks id, content or timestamp, shows the import error
      // and returns before the database is opened.
      try (InputStream in = context.getContentResolver().openInputStream(uri)) {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        final JSONArray array = new JSONArray(bytes.toString(StandardCharsets.UTF_8.name()));
        for (int i = 0; i < array.length(); i++) {
          final JSONObject object = array.getJSONObject(i);
          final Thought thought = new Thought();
          thought.id = object.getString("id");
          thought.content = object.getString("content");
          thought.timestamp = object.getLong("timestamp");
          thoughts.add(thought);
        }
      } catch (IOException | JSONException e) {
        Toast.makeText(context, R.string.toast_import_error, Toast.LENGTH_SHORT).show();
        return;
      }
      final SQLiteDatabase db = fragment.dbHelper.getWritableDatabase();
      for (Thought thought : thoughts) {
        final ContentValues vals = new ContentValues();
        vals.put("id", thought.id);
        vals.put("content", thought.content);
        vals.put("timestamp", thought.timestamp);
        // CONFLICT_IGNORE skips any row the table's constraints reject instead of stopping the
        // loop. In SettingsTest, a file repeating an id that is already stored leaves that row
        // unchanged and adds only the new one.
        db.insertWithOnConflict("thoughts", null, vals, SQLiteDatabase.CONFLICT_IGNORE);
      }
      // The count is the number of entries read from the file, including any skipped above:
      // importing a and b when a already exists reports 2.
      Toast.makeText(context, context.getString(R.string.toast_import_done, thoughts.size()), Toast.LENGTH_SHORT).show();
      // Brings the list screen back with CLEAR_TOP, removing activities above it if it is already
      // in the task, so the imported rows are shown.
      fragment.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
      return;
    }
    try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
      final JSONArray array = new JSONArray();
      // Entries are written in the order getAllThoughts returns them; SettingsTest sees the newest
      // first.
      for (Thought thought : fragment.dbHelper.getAllThoughts()) {
        array.put(new JSONObject().put("id", thought.id).put("content", thought.content)
                .put("timestamp", thought.timestamp));
      }
      // The whole array is built in memory and written once as UTF-8 text. It uses the same id,
      // content and timestamp shape that the import reads.
      out.write(array.toString().getBytes(StandardCharsets.UTF_8));
      // The count shown is array.length(), the number of thoughts written.
      Toast.makeText(context, context.getString(R.string.toast_export_done, array.length()), Toast.LENGTH_SHORT).show();
    } catch (IOException | JSONException e) {
      Toast.makeText(context, R.string.toast_export_error, Toast.LENGTH_SHORT).show();
    }
  }
}
