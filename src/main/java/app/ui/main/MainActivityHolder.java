package app.ui.main;

import com.elnezo.faithful.ui.activities.MainActivity;

public final class MainActivityHolder {
  public final MainActivity activity;

  public MainActivityHolder(MainActivity activity) {
    this.activity = activity;
  }
}
