/*
 * Sets up each placed quick-thought widget so tapping its icon or text opens MainActivity with the
 * QUICK_THOUGHT extra set to true.
 */
package com.elnezo.faithful.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.elnezo.faithful.R;
import com.elnezo.faithful.ui.activities.MainActivity;

public class QuickThoughtWidget extends AppWidgetProvider {

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        for (int appWidgetId : appWidgetIds) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("QUICK_THOUGHT", true);

            // Every instance uses request code 0 with identical intents, so they share one
            // PendingIntent; FLAG_IMMUTABLE is required when targeting Android 12 and later.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_quick_thought);

            views.setOnClickPendingIntent(R.id.widget_quick_thought_icon, pendingIntent);
            views.setOnClickPendingIntent(R.id.widget_quick_thought_text, pendingIntent);

            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
