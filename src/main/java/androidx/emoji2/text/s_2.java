package androidx.emoji2.text;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.MaterialToolbar;

/** View binding of layout/activity_settings. */
public final class s_2 {

  public final CoordinatorLayout b_2;
  public final MaterialToolbar c;

  public s_2(CoordinatorLayout b_2, int layout, MaterialToolbar c) {
    this.b_2 = b_2;
    this.c = c;
  }
}
