/*
 * Date picker confirm handler that stores the selected millisecond value as the activity's date
 * filter, shows the undo-filter button and reloads the thoughts.
 */
package app.ui.main;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.elnezo.faithful.ui.activities.MainActivity;

public final class DateSelectedListener implements MaterialPickerOnPositiveButtonClickListener<Long> {
  public final MainActivity activity;

  public DateSelectedListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onPositiveButtonClick(Long selection) {
    activity.selectedDate = selection;
    activity.binding.undoFilter.show();
    activity.reloadThoughts();
  }
}
