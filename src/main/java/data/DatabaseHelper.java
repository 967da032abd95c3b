/*
 * Owns the SQLite file faithful.db at schema version 1. On first open it creates a thoughts table
 * keyed by a text id, and it reads every row back as Thought objects, newest first.
 */
package data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public final class DatabaseHelper extends SQLiteOpenHelper {

  public DatabaseHelper(Context context) {
    super(context, "faithful.db", null, 1);
  }

  @Override
  public final void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE thoughts (id TEXT PRIMARY KEY, content TEXT NOT NULL, timestamp INTEGER NOT NULL)");
  }

  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  public final ArrayList<Thought> getAllThoughts() {
    ArrayList<Thought> thoughts = new ArrayList<>();
    // Null columns and selection fetch all rows and columns, and try-with-resources closes the
    // cursor even if a column lookup throws.
    try (Cursor cursor = getReadableDatabase().query("thoughts", null, null, null, null, null, "timestamp DESC")) {
      while (cursor.moveToNext()) {
        Thought thought = new Thought();
        // getColumnIndexOrThrow throws IllegalArgumentException for an absent column rather than
        // returning -1.
        thought.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
        thought.content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
        thought.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"));
        thoughts.add(thought);
      }
    }
    return thoughts;
  }
}
