package k;

import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/** View binding of layout/activity_main. */
public final class s_2 {

  public final CoordinatorLayout a;
  public final LinearLayout b_2;
  public final RecyclerView c;
  public final MaterialToolbar d;
  public final FloatingActionButton e;
  public final FloatingActionButton f;

  public s_2(CoordinatorLayout a, LinearLayout b_2, RecyclerView c, MaterialToolbar d,
             FloatingActionButton e, FloatingActionButton f) {
    this.a = a;
    this.b_2 = b_2;
    this.c = c;
    this.d = d;
    this.e = e;
    this.f = f;
  }
}
