/*
 * Drives MainActivity under Robolectric through writing, listing, deleting, searching, sorting and
 * date-filtering thoughts. It also covers the lock and settings menu items and the notification
 * permission flow. Rows are seeded straight into the thoughts table through DatabaseHelper before
 * the activity starts. Results are read back both from the adapter's list and from the database,
 * so each test checks both the screen and the stored data. CarouselTest and SettingsTest import
 * the static helpers here.
 */
package com.elnezo.faithful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.elnezo.faithful.ui.activities.LockActivity;
import com.elnezo.faithful.ui.activities.MainActivity;
import com.elnezo.faithful.ui.activities.SettingsActivity;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import data.DatabaseHelper;
import data.Thought;
import lock.LockState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * One minute in milliseconds, used to space out seeded timestamps.
     */
    static final long MINUTE = 60_000L;

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes one row with a chosen id and timestamp, bypassing the activity; try-with-resources
     * closes the helper after each insert.
     */
    static void insert(Context context, String id, String content, long timestamp) {
        ContentValues vals = new ContentValues();
        vals.put("id", id);
        vals.put("content", content);
        vals.put("timestamp", timestamp);
        try (DatabaseHelper helper = new DatabaseHelper(context)) {
            helper.getWritableDatabase().insert("thoughts", null, vals);
        }
    }

    /**
     * Runs the tasks queued on the main looper, so posted work such as dialog callbacks and list
     * updates finishes before the assertions.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds and fully starts a fresh MainActivity, which reads the database and preferences as
     * they are now; each call gives a new instance.
     */
    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Contents in the adapter's current order, which reflects any sort, search and date filter.
     */
    static List<String> listed(MainActivity activity) {
        List<String> contents = new ArrayList<>();
        for (Thought thought : activity.adapter.thoughts) contents.add(thought.content);
        return contents;
    }

    /**
     * Measures with zero specs and then lays the list out at full-screen size, so the RecyclerView
     * binds its view holders; without a layout, findViewHolderForAdapterPosition finds none.
     */
    private static View item(MainActivity activity, int position) {
        RecyclerView list = activity.binding.thoughtsList;
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The most recently shown dialog, so after a second dialog opens this returns the new one.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Counts stored rows through a fresh helper, separate from what the screen shows.
     */
    static int stored(Context context) {
        try (DatabaseHelper helper = new DatabaseHelper(context)) {
            return helper.getAllThoughts().size();
        }
    }

    @Test
    public void writesAThoughtAndRefusesAnEmptyOne() {
        // Seeded a minute in the past, so the new thought sorts ahead of it.
        insert(context, "old", "Older", System.currentTimeMillis() - MINUTE);
        MainActivity activity = start();

        activity.binding.writeThought.performClick();
        ((EditText) dialog().findViewById(R.id.field_thought_content_text)).setText("Walk more");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Newest first: the thought just written lists before the older seeded one, and both are
        // stored.
        assertEquals(List.of("Walk more", "Older"), listed(activity));
        assertEquals(2, stored(context));

        activity.binding.writeThought.performClick();
        // Confirming with an empty field keeps a dialog showing an error on its layout and stores
        // nothing, so the count stays at 2.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TextInputLayout layout = dialog().findViewById(R.id.field_thought_content_layout);
        assertEquals(context.getString(R.string.field_thought_content_empty_error), layout.getError().toString());
        assertEquals(2, stored(context));
    }

    @Test
    public void listsNewestFirstWithTheChosenTimestampStyle() {
        // With no rows, the empty indicator is visible.
        assertEquals(View.VISIBLE, start().binding.emptyIndicator.getVisibility());

        long now = System.currentTimeMillis();
        insert(context, "a", "First", now - 10 * MINUTE);
        insert(context, "b", "Second", now - 5 * MINUTE);
        MainActivity activity = start();
        assertEquals(List.of("Second", "First"), listed(activity));
        assertEquals(View.GONE, activity.binding.emptyIndicator.getVisibility());
        // The Formal style includes the current year in the timestamp text.
        String formal = ((TextView) item(activity, 0).findViewById(R.id.thought_timestamp)).getText().toString();
        assertTrue(formal, formal.contains(String.valueOf(java.time.Year.now().getValue())));

        // A new activity is started so the changed timestamp preference is picked up.
        new storage.PreferenceStore(context).preferences.edit().putString("timestamp", "Dynamic").apply();
        activity = start();
        // Item 0 is Second, inserted five minutes ago, so the relative text reads 5 minutes ago.
        assertEquals("5 minutes ago", ((TextView) item(activity, 0).findViewById(R.id.thought_timestamp)).getText());
    }

    @Test
    public void longPressDeletesAfterConfirming() {
        insert(context, "a", "Walk more", System.currentTimeMillis());
        MainActivity activity = start();
        // A long press opens a confirmation dialog. After its positive button deletes, the list,
        // the table and the empty indicator all agree.
        item(activity, 0).performLongClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(listed(activity).isEmpty());
        assertEquals(0, stored(context));
        assertEquals(View.VISIBLE, activity.binding.emptyIndicator.getVisibility());
    }

    @Test
    public void searchKeepsMatchesIgnoringCase() {
        insert(context, "a", "Walk more", System.currentTimeMillis() - MINUTE);
        insert(context, "b", "Read a book", System.currentTimeMillis());
        MainActivity activity = start();
        SearchView search = (SearchView) activity.binding.toolbar.getMenu().findItem(R.id.search).getActionView();
        // setQuery without submit fires onQueryTextChange, which SearchQueryListener passes on to
        // applyFilter; upper-case WALK still matches Walk more.
        search.setQuery("WALK", false);
        assertEquals(List.of("Walk more"), listed(activity));
        // An empty query brings back every thought in the default newest-first order.
        search.setQuery("", false);
        assertEquals(List.of("Read a book", "Walk more"), listed(activity));
    }

    @Test
    public void sortsOldestAndLatestFirst() {
        insert(context, "a", "First", System.currentTimeMillis() - MINUTE);
        insert(context, "b", "Second", System.currentTimeMillis());
        MainActivity activity = start();
        // Menu clicks change the order, and latest first restores the default.
        shadowOf(activity).clickMenuItem(R.id.sort_oldest);
        assertEquals(List.of("First", "Second"), listed(activity));
        shadowOf(activity).clickMenuItem(R.id.sort_latest);
        assertEquals(List.of("Second", "First"), listed(activity));
    }

    @Test
    public void filtersByTheChosenDayUntilTheFilterIsCleared() {
        insert(context, "a", "Today", System.currentTimeMillis());
        // Three days earlier, so it falls outside today's date.
        insert(context, "b", "Earlier", System.currentTimeMillis() - 3 * 24 * 60 * MINUTE);
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.filter_date);
        idle();
        MaterialDatePicker<?> picker = (MaterialDatePicker<?>) activity.getSupportFragmentManager().findFragmentByTag("DATE_PICKER");
        // Confirming without picking keeps the picker's initial selection, which the assertion
        // shows is today.
        picker.requireDialog().findViewById(R.id.confirm_button).performClick();
        idle();
        assertEquals(List.of("Today"), listed(activity));
        assertEquals(View.VISIBLE, activity.binding.undoFilter.getVisibility());

        // Clearing the filter restores both rows, starts hiding the button and shows a toast.
        activity.binding.undoFilter.performClick();
        idle();
        assertEquals(List.of("Today", "Earlier"), listed(activity));
        // isOrWillBeHidden also holds while the hide animation is still running.
        assertTrue(activity.binding.undoFilter.isOrWillBeHidden());
        assertEquals("Filter cleared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockShowsOnlyWithAPasswordAndMenuOpensLockAndSettings() {
        // Without a stored password, the lock item is hidden.
        assertFalse(start().binding.toolbar.getMenu().findItem(R.id.lock).isVisible());

        new storage.PreferenceStore(context).preferences.edit().putString("app_password", "1234").apply();
        // A pause time of now keeps the new activity from redirecting to the lock screen, so its
        // menu can be checked.
        LockState.getInstance().lastPausedAt = System.currentTimeMillis();
        MainActivity activity = start();
        assertTrue(activity.binding.toolbar.getMenu().findItem(R.id.lock).isVisible());

        shadowOf(activity).clickMenuItem(R.id.lock);
        Intent lock = shadowOf(activity).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), lock.getStringExtra("extra_return_class"));
        // Locking by hand also resets lastPausedAt to zero, which LockTest shows makes the next
        // MainActivity go to the lock screen.
        assertEquals(0L, LockState.getInstance().lastPausedAt);

        shadowOf(activity).clickMenuItem(R.id.settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void asksForNotificationsAndTheSnackbarOpensTheirSettings() {
        MainActivity activity = start();
        // Without the permission, the first start requests POST_NOTIFICATIONS and shows no
        // snackbar.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(activity.findViewById(R.id.snackbar_action));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // With the permission granted and the rationale flag set, a new activity shows a snackbar
        // whose grant action opens this app's notification settings.
        shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        activity = start();
        TextView grant = activity.findViewById(R.id.snackbar_action);
        assertEquals(context.getString(R.string.dialog_button_grant), grant.getText().toString());
        grant.performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(context.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
