package app.ui.carousel;

import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

/**
 * Pairs a carousel layout manager with an orientation and its opposite.
 */
public final class CarouselState {

  public final int oppositeOrientation;
  public int orientation;
  public CarouselLayoutManager layoutManager;

  /**
   * Leaves orientation at 0 and layoutManager null, so computeOffset returns 0 without touching
   * the manager.
   */
  public CarouselState(int oppositeOrientation) {
    this.oppositeOrientation = oppositeOrientation;
  }

  /** Returns 0 in orientation 0; otherwise the manager's width when its layout is right-to-left, else 0. */
  public final int computeOffset() {
    switch (orientation) {
      case 0:
        return 0;
      default:
        // Any non-zero orientation reads layoutManager, which must be set by then.
        return layoutManager.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
            ? layoutManager.getWidth()
            : 0;
    }
  }

  // The opposite orientation is 0 for orientation 1 and 1 for any other value.
  public CarouselState(CarouselLayoutManager carouselLayoutManager, int orientation) {
    this(orientation == 1 ? 0 : 1);

    this.orientation = orientation;
    layoutManager = carouselLayoutManager;
  }
}
