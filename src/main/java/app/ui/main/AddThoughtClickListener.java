/*
 * Dialog confirm handler that trims the typed text and stores it as a new thoughts row with a
 * random UUID and the current time. It then reloads the activity's list and scrolls it to the top.
 * Empty input sets an error on the input layout and writes nothing.
 */
package app.ui.main;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import androidx.recyclerview.widget.RecyclerView;

import com.elnezo.faithful.R;
import com.elnezo.faithful.ui.activities.MainActivity;

import java.util.UUID;

import data.Thought;

public final class AddThoughtClickListener implements DialogInterface.OnClickListener {

  public final MainActivity activity;
  public final com.google.android.material.textfield.TextInputEditText input;
  public final com.google.android.material.textfield.TextInputLayout inputLayout;

  public AddThoughtClickListener(MainActivity activity,
                                 com.google.android.material.textfield.TextInputEditText input,
                                 com.google.android.material.textfield.TextInputLayout inputLayout) {
    this.activity = activity;
    this.input = input;
    this.inputLayout = inputLayout;
  }

  @Override /* OnClickListener */
  public final void onClick(DialogInterface d, int which) {
    final int ADD_THOUGHT = MainActivity.DEFAULT_MODE;
    // Because the text is trimmed, input made only of whitespace counts as empty.
    String input = this.input.getText().toString().trim();

    if (input.isEmpty()) {
      final String error = activity.getString(R.string.field_thought_content_empty_error);
      inputLayout.setError(error);
      return;
    }

    final var thought = new Thought();

    // The random UUID string serves as the row id, which DeleteThoughtClickListener later matches
    // on.
    thought.id = UUID.randomUUID().toString();
    thought.content = input;
    thought.timestamp = System.currentTimeMillis();

    // The writable connection is opened for this single insert and closed right after it.
    final SQLiteDatabase db = activity.database.getWritableDatabase();
    final ContentValues vals = new ContentValues();

    vals.put("id", thought.id);
    vals.put("content", thought.content);
    vals.put("timestamp", thought.timestamp);

    db.insert("thoughts", null, vals);
    db.close();

    // The reload comes before the scroll so that the list already contains the new row.
    activity.reloadThoughts();

    final RecyclerView rv = activity.binding.thoughtsList;
    Runnable r = () -> rv.scrollToPosition(0);
    // The scroll is posted so it runs after the current message has finished.
    rv.post(r);
  }
}
