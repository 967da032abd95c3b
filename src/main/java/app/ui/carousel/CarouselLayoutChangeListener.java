/*
 * Re-requests carousel layout whenever the observed view changes size, and ignores moves that keep
 * the same width and height. The request is posted to the view's message queue instead of running
 * inside this layout callback.
 */
package app.ui.carousel;

import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselLayoutChangeListener implements View.OnLayoutChangeListener {

  public final CarouselLayoutManager layoutManager;

  public CarouselLayoutChangeListener(CarouselLayoutManager layoutManager) {
    this.layoutManager = layoutManager;
  }

  @Override
  public final void onLayoutChange(
      View view,
      int left,
      int top,
      int right,
      int bottom,
      int oldLeft,
      int oldTop,
      int oldRight,
      int oldBottom) {

    int width = right - left;
    int height = bottom - top;

    int oldWidth = oldRight - oldLeft;
    int oldHeight = oldBottom - oldTop;

    // For example, moving from 0,0,100,50 to 10,0,110,50 keeps a 100 by 50 size, so the method
    // returns early.
    if ((width == oldWidth) && (height == oldHeight)) return;

    // Posting defers requestLayout until this layout callback has returned.
    view.post(
        this.layoutManager::requestLayout);
  }
}
