/*
 * Checks that tapping either the icon or the text of the quick-thought widget starts MainActivity
 * with QUICK_THOUGHT set to true. It also checks that MainActivity, started with that intent,
 * shows a dialog containing the thought content field.
 */
package com.elnezo.faithful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import com.elnezo.faithful.ui.activities.MainActivity;
import com.elnezo.faithful.widget.QuickThoughtWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Test
    public void bothViewsOpenTheNewThoughtDialog() {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // The shadow manager instantiates the provider and runs its update, so the returned view
        // carries the click intents the provider set.
        int id = shadowOf(manager).createWidget(QuickThoughtWidget.class, R.layout.widget_quick_thought);
        View widget = shadowOf(manager).getViewFor(id);
        for (int view : new int[] {R.id.widget_quick_thought_icon, R.id.widget_quick_thought_text}) {
            widget.findViewById(view).performClick();
            // Each pass takes the next started activity from the queue, so each click's intent is
            // checked separately.
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
            assertTrue(intent.getBooleanExtra("QUICK_THOUGHT", false));

            // setup takes the activity through create, start and resume, after which the dialog
            // should be the latest one shown.
            Robolectric.buildActivity(MainActivity.class, intent).setup();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.field_thought_content_text));
        }
    }
}
