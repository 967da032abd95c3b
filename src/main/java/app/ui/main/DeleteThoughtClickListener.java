package app.ui.main;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnezo.faithful.ui.activities.MainActivity;

import data.Thought;

/**
 * Dialog confirm handler that deletes the thoughts row whose id matches the bound thought, closes
 * the connection and reloads the activity's list.
 */
public final class DeleteThoughtClickListener implements DialogInterface.OnClickListener {

  public final MainActivity activity;
  public final Thought thought;

  public DeleteThoughtClickListener(MainActivity activity, Thought thought) {
    this.activity = activity;
    this.thought = thought;
  }

  @Override /* OnClickListener */
  public final void onClick(DialogInterface d, int which) {
    SQLiteOpenHelper helper = activity.database;
    // The id is passed as a bound argument for id = ?, so it needs no quoting. An id with no
    // matching row deletes nothing.
    String[] args = new String[] {thought.id};
    SQLiteDatabase db = helper.getWritableDatabase();
    db.delete("thoughts", "id = ?", args);
    db.close();
    activity.reloadThoughts();
  }
}
