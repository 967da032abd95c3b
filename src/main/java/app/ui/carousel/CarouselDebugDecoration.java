package app.ui.carousel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import colors.ColorBlend;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.elnezo.faithful.R;

import recycler.CanvasDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CarouselDebugDecoration extends CanvasDecoration {

  public final Paint paint = new Paint();
  public final List items = Collections.unmodifiableList(new ArrayList<>());

  public CarouselDebugDecoration() {
    paint.setStrokeWidth(5f);
    paint.setColor(Color.MAGENTA);
  }

  @Override
  public final void draw(Canvas canvas, RecyclerView recyclerView) {

    paint.setStrokeWidth(recyclerView.getResources().getDimension(R.dimen.m3_carousel_debug_keyline_width));

    for (Object item : items) {

      ((Keyline) item).getClass();

      paint.setColor(ColorBlend.blend(Color.MAGENTA, Color.BLUE, 0));

      float startX;
      float endX;
      float startY;
      float endY;

      if (((CarouselLayoutManager) recyclerView.getLayoutManager()).C0()) {

        startX = 0f;
        endX = 0f;

        CarouselState start = ((CarouselLayoutManager) recyclerView.getLayoutManager()).q;
        int startOrdinal;
        switch (start.orientation) {
          case 0:
            startOrdinal = 0;
            break;
          default:
            startOrdinal = start.layoutManager.G();
            break;
        }
        startY = startOrdinal;

        CarouselState end = ((CarouselLayoutManager) recyclerView.getLayoutManager()).q;
        int endOrdinal;
        switch (end.orientation) {
          case 0:
            endOrdinal = end.layoutManager.o;
            break;
          default:
            endOrdinal = end.layoutManager.o - end.layoutManager.D();
            break;
        }
        endY = endOrdinal;
      } else {
        CarouselState start = ((CarouselLayoutManager) recyclerView.getLayoutManager()).q;
        int startOrdinal;
        switch (start.orientation) {
          case 0:
            startOrdinal = start.layoutManager.E();
            break;
          default:
            startOrdinal = 0;
            break;
        }
        startX = startOrdinal;

        CarouselState end = ((CarouselLayoutManager) recyclerView.getLayoutManager()).q;
        int endOrdinal;
        switch (end.orientation) {
          case 0:
            endOrdinal = end.layoutManager.n - end.layoutManager.F();
            break;
          default:
            endOrdinal = end.layoutManager.n;
            break;
        }
        endX = endOrdinal;
        startY = 0f;
        endY = 0f;
      }
      canvas.drawLine(startX, startY, endX, endY, paint);
    }
  }
}
