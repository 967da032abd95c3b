/*
 * Abstract ConstraintLayout base that implements LayoutContract and offers a zero DEFAULT_VALUE
 * plus a no-argument constructor.
 */
package app.ui.base;

import androidx.constraintlayout.widget.ConstraintLayout;

import view.LayoutContract;

public abstract class ThemedConstraintLayout extends ConstraintLayout implements LayoutContract {

  public static final int DEFAULT_VALUE = 0;

  protected ThemedConstraintLayout() {
    super(null, null);
  }
}
