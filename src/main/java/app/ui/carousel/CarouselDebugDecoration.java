/*
 * Debug item decoration that, after the RecyclerView draws its children, strokes one line for each
 * entry in items. The stroke width comes from a dimension resource. For a horizontal
 * CarouselLayoutManager the line runs vertically at x 0 across the padded height. Otherwise it
 * runs horizontally at y 0 across the padded width. Each CarouselState built here only carries an
 * orientation that picks either the padded or the unpadded bound.
 */
package app.ui.carousel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.elnezo.faithful.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CarouselDebugDecoration extends RecyclerView.ItemDecoration {

  /**
   * The paint is shared by every line and every frame, and it is reconfigured on each draw.
   */
  public final Paint paint = new Paint();
  public final List items = Collections.unmodifiableList(new ArrayList<>());

  public CarouselDebugDecoration() {
    // These initial values only last until the first onDrawOver, which replaces the stroke width
    // from resources and sets the colour for each line.
    paint.setStrokeWidth(5f);
    paint.setColor(Color.MAGENTA);
  }

  @Override
  public final void onDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {

    // The width is resolved on every draw, so it follows the current resources.
    paint.setStrokeWidth(recyclerView.getResources().getDimension(R.dimen.m3_carousel_debug_keyline_width));

    // Each entry is cast to Keyline, so an entry of any other type throws ClassCastException here.
    for (Object item : items) {

      ((Keyline) item).getClass();

      // blendARGB with ratio 0 returns the first colour unchanged, so every line is drawn magenta.
      paint.setColor(ColorUtils.blendARGB(Color.MAGENTA, Color.BLUE, 0));

      float startX;
      float endX;
      float startY;
      float endY;

      // The cast assumes a CarouselLayoutManager, and any other manager type throws here.
      if (((CarouselLayoutManager) recyclerView.getLayoutManager()).isHorizontal()) {

        startX = 0f;
        endX = 0f;

        // Orientation 1 takes the default branch, so startY becomes the top padding.
        CarouselState start = new CarouselState((CarouselLayoutManager) recyclerView.getLayoutManager(), 1);
        int startOrdinal;
        switch (start.orientation) {
          case 0:
            startOrdinal = 0;
            break;
          default:
            startOrdinal = start.layoutManager.getPaddingTop();
            break;
        }
        startY = startOrdinal;

        // Orientation 1 again takes the default branch, so with height 800 and bottom padding 16
        // the line ends at y 784.
        CarouselState end = new CarouselState((CarouselLayoutManager) recyclerView.getLayoutManager(), 1);
        int endOrdinal;
        switch (end.orientation) {
          case 0:
            endOrdinal = end.layoutManager.getHeight();
            break;
          default:
            endOrdinal = end.layoutManager.getHeight() - end.layoutManager.getPaddingBottom();
            break;
        }
        endY = endOrdinal;
      } else {
        // Orientation 0 takes case 0, so startX becomes the left padding.
        CarouselState start = new CarouselState((CarouselLayoutManager) recyclerView.getLayoutManager(), 0);
        int startOrdinal;
        switch (start.orientation) {
          case 0:
            startOrdinal = start.layoutManager.getPaddingLeft();
            break;
          default:
            startOrdinal = 0;
            break;
        }
        startX = startOrdinal;

        // Orientation 0 takes case 0, so with width 1080 and right padding 24 the line ends at x
        // 1056.
        CarouselState end = new CarouselState((CarouselLayoutManager) recyclerView.getLayoutManager(), 0);
        int endOrdinal;
        switch (end.orientation) {
          case 0:
            endOrdinal = end.layoutManager.getWidth() - end.layoutManager.getPaddingRight();
            break;
          default:
            endOrdinal = end.layoutManager.getWidth();
            break;
        }
        endX = endOrdinal;
        startY = 0f;
        endY = 0f;
      }
      // Because this runs in onDrawOver, the line is painted above the item views.
      canvas.drawLine(startX, startY, endX, endY, paint);
    }
  }
}
