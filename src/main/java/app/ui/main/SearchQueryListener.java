/*
 * Passes each search query, typed or submitted, to MainActivity by storing it in searchQuery and
 * then calling applyFilter, so the list is filtered again on every keystroke.
 */
package app.ui.main;

import androidx.appcompat.widget.SearchView;

import com.elnezo.faithful.ui.activities.MainActivity;

/** Search box listener of MainActivity: filters the list as the query changes. */
public final class SearchQueryListener implements SearchView.OnQueryTextListener {

  public final MainActivity activity;

  public SearchQueryListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean onQueryTextSubmit(String query) {
    return onQueryTextChange(query);
  }

  @Override
  public final boolean onQueryTextChange(String newText) {
    activity.searchQuery = newText;
    activity.applyFilter();
    return true;
  }
}
