/*
 * Click handler whose action code is fixed at construction and picks one of three behaviours.
 * Action 0 opens the new-thought dialog. Action 1 clears the date filter, hides its undo button,
 * reloads the list and shows a toast. Any other value opens the system notification settings page
 * for this app.
 */
package app.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elnezo.faithful.ui.activities.MainActivity;

public final class MainActionClickListener implements View.OnClickListener {

  public final int action;
  public final MainActivity activity;

  public MainActionClickListener(MainActivity activity, int action) {
    this.action = action;
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {

    switch (action) {
      case 0:
        final int MENU_NEW = MainActivity.DEFAULT_MODE;
        activity.showNewThoughtDialog();
        return;

      case 1:
        final int MENU_REMOVE_FILTER = MainActivity.DEFAULT_MODE;
        // Null in selectedDate means no filter, which undoes what DateSelectedListener stored.
        activity.selectedDate = null;
        var binding = activity.binding;
        FloatingActionButton undoFilter = binding.undoFilter;
        undoFilter.hide();
        activity.reloadThoughts();
        Toast.makeText(activity, "Filter cleared", Toast.LENGTH_SHORT).show();
        return;

      default:
        final int SHOW_NOTIFICATION_SETTINGS = MainActivity.DEFAULT_MODE;
        Intent settings = new Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        // The package extra makes the settings screen open on this app's own notification page.
        settings.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        activity.startActivity(settings);
    }
  }
}
