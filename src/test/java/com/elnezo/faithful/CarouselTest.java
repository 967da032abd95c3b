/*
 * Tests three carousel helpers against a RecyclerView hosted in a Robolectric activity. It checks
 * when the layout-change listener posts a relayout, the offset CarouselState computes in each
 * layout direction, and the stroke width the debug decoration draws with. The setup uses a layout
 * manager whose requestLayout only counts calls, so the tests can see how many relayouts were
 * requested.
 */
package com.elnezo.faithful;

import static com.elnezo.faithful.MainActivityTest.idle;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

import app.ui.carousel.CarouselDebugDecoration;
import app.ui.carousel.CarouselLayoutChangeListener;
import app.ui.carousel.CarouselState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarouselTest {

    private RecyclerView recyclerView;
    private CarouselLayoutManager layoutManager;
    private int relayouts;

    @Before
    public void attach() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        recyclerView = new RecyclerView(host);
        // Overriding requestLayout without calling super means relayouts counts requests and
        // nothing is actually laid out again.
        layoutManager = new CarouselLayoutManager() {
            @Override
            public void requestLayout() {
                relayouts++;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new ConcatAdapter());
        host.setContentView(recyclerView);
        idle();
    }

    /**
     * Gives the list a fixed 300 by 200 size, so the widths in the assertions are known.
     */
    private void layout() {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 300, 200);
    }

    @Test
    public void aChangeOfSizePostsARelayout() {
        CarouselLayoutChangeListener listener = new CarouselLayoutChangeListener(layoutManager);
        // Reset here because the setup's own layout may already have raised the count.
        relayouts = 0;
        // Moved by 10 pixels but still 300 by 200, so no relayout is requested. The second call
        // grows the height from 200 to 250 and requests exactly one. Each request is posted, so
        // the looper is idled before counting.
        listener.onLayoutChange(recyclerView, 10, 10, 310, 210, 0, 0, 300, 200);
        idle();
        assertEquals(0, relayouts);
        listener.onLayoutChange(recyclerView, 0, 0, 300, 250, 0, 0, 300, 200);
        idle();
        assertEquals(1, relayouts);
    }

    @Test
    public void offsetIsTheWidthOnlyRightToLeft() {
        layout();
        assertEquals(0, new CarouselState(layoutManager, 1).computeOffset());
        recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        layout();
        // Right to left, the offset equals the 300-pixel width for argument 1, while argument 0
        // still gives 0.
        assertEquals(300, new CarouselState(layoutManager, 1).computeOffset());
        assertEquals(0, new CarouselState(layoutManager, 0).computeOffset());
    }

    @Test
    public void debugDecorationTakesTheKeylineWidth() {
        CarouselDebugDecoration decoration = new CarouselDebugDecoration();
        recyclerView.addItemDecoration(decoration);
        layout();
        // Drawing once into a bitmap-backed canvas makes sure the decoration has run before its
        // paint is read.
        recyclerView.draw(new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)));
        assertEquals(recyclerView.getResources().getDimension(R.dimen.m3_carousel_debug_keyline_width),
                decoration.paint.getStrokeWidth(), 0f);
    }
}
