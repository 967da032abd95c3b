/*
 * Wraps the app's default SharedPreferences, which callers use directly through the public
 * preferences field.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public final class PreferenceStore {

  public final SharedPreferences preferences;

  public PreferenceStore(Context context) {
    preferences = PreferenceManager.getDefaultSharedPreferences(context);
  }
}
