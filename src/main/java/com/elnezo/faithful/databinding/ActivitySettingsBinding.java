/*
 * Holds the settings screen's root view and toolbar as final fields, both set once by the
 * constructor.
 */
package com.elnezo.faithful.databinding;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.MaterialToolbar;

/** View binding of layout/activity_settings. */
public final class ActivitySettingsBinding {

  public final CoordinatorLayout root;
  public final MaterialToolbar toolbar;

  public ActivitySettingsBinding(CoordinatorLayout root, MaterialToolbar toolbar) {
    this.root = root;
    this.toolbar = toolbar;
  }
}
