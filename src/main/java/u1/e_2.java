package u1;

import androidx.appcompat.widget.SearchView;

import com.elnezo.faithful.ui.activities.MainActivity;

/** Search box listener of MainActivity: filters the list as the query changes. */
public final class e_2 implements SearchView.OnQueryTextListener {

  public final MainActivity activity;

  public e_2(Object activity) {
    this.activity = (MainActivity) activity;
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
