package app.ui.carousel;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselState {

  public final int oppositeOrientation;
  public int orientation;
  public CarouselLayoutManager layoutManager;

  public CarouselState(int i) {
    oppositeOrientation = i;
  }

  /** Returns 0 in orientation 0; otherwise the manager's width when D0() holds, else 0. */
  public final int computeOffset() {
    switch (orientation) {
      case 0:
        return 0;
      default:
        return layoutManager.D0()
            ? layoutManager.n
            : 0;
    }
  }

  // The opposite orientation is 0 for orientation 1 and 1 for any other value.
  public CarouselState(CarouselLayoutManager carouselLayoutManager, int i) {
    this(i == 1 ? 0 : 1);

    orientation = i;
    layoutManager = carouselLayoutManager;
  }
}
