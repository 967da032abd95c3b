/*
 * Launches the app's launcher activity under Robolectric, follows at most one further activity it
 * starts, and prints what that final screen shows. The output gives the activity class and title,
 * the thoughts list if present, and the password hint if present.
 */
package com.elnezo.faithful;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the launcher would and prints the screen it lands on: mvn -q test -Dtest=Start */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = open(launch);
        // Only one hop is followed: if the second activity starts yet another, the second is still
        // the one reported.
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next != null) {
            screen = open(next);
        }
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println("Title: " + screen.getTitle());
        RecyclerView list = screen.findViewById(R.id.thoughts_list);
        if (list != null) {
            // Without a measure and layout pass the RecyclerView creates no child rows, so the
            // loop below would print nothing. A measure spec of 0 means unspecified size.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            int count = list.getAdapter().getItemCount();
            System.out.println(count == 0 ? "No thoughts yet" : count + " thoughts:");
            // Only rows laid out within the 1920-pixel height are children, so fewer rows than
            // count may be printed.
            for (int i = 0; i < list.getChildCount(); i++) {
                View item = list.getChildAt(i);
                System.out.println("  " + ((TextView) item.findViewById(R.id.thought_content)).getText()
                        + "  (" + ((TextView) item.findViewById(R.id.thought_timestamp)).getText() + ")");
            }
        }
        TextInputLayout password = screen.findViewById(R.id.lock_password_layout);
        if (password != null) {
            System.out.println("Prompt: " + password.getHint());
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component. Its class is loaded by name so any activity
        // type can be built.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
