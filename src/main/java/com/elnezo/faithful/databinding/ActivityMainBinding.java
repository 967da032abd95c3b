/*
 * Holds the main screen's views as final fields, set once by the constructor from views the caller
 * has already found.
 */
package com.elnezo.faithful.databinding;

import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/** View binding of layout/activity_main. */
public final class ActivityMainBinding {

  public final CoordinatorLayout root;
  /**
   * Visible when the thought list is empty and hidden otherwise, as MainActivityTest checks.
   */
  public final LinearLayout emptyIndicator;
  public final RecyclerView thoughtsList;
  public final MaterialToolbar toolbar;
  /**
   * Shown while a date filter is active; clicking it clears the filter.
   */
  public final FloatingActionButton undoFilter;
  /**
   * Opens the dialog for writing a new thought.
   */
  public final FloatingActionButton writeThought;

  public ActivityMainBinding(CoordinatorLayout root, LinearLayout emptyIndicator, RecyclerView thoughtsList,
                             MaterialToolbar toolbar, FloatingActionButton undoFilter, FloatingActionButton writeThought) {
    this.root = root;
    this.emptyIndicator = emptyIndicator;
    this.thoughtsList = thoughtsList;
    this.toolbar = toolbar;
    this.undoFilter = undoFilter;
    this.writeThought = writeThought;
  }
}
