/*
 * Shows a list of Thought records in a RecyclerView, one item_thought row per entry.
 * onCreateViewHolder inflates a row and ViewHolder caches its two text views. onBindViewHolder
 * fills them from the list entry at the given position and formats the timestamp according to the
 * "timestamp" preference read through the activity. It also sets a long press that opens a
 * confirmation dialog, whose confirm button hands the thought to DeleteThoughtClickListener. The
 * adapter stores the caller's list reference, so item count and binding follow that list's current
 * contents.
 */
package adapters;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.elnezo.faithful.R;
import com.elnezo.faithful.ui.activities.MainActivity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.ui.main.DeleteThoughtClickListener;

import data.Thought;

public final class ThoughtAdapter extends RecyclerView.Adapter<ThoughtAdapter.ViewHolder> {

  public final Context context;
  public final MainActivity activity;
  public final ArrayList<Thought> thoughts;

  public ThoughtAdapter(Context context, MainActivity activity, ArrayList<Thought> thoughts) {
    this.context = context;
    this.activity = activity;
    this.thoughts = thoughts;
  }

  @Override
  public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Passing parent with attachToRoot false gives the row the parent's layout params while
    // leaving attachment to RecyclerView.
    return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_thought, parent, false));
  }

  @Override
  public final void onBindViewHolder(ViewHolder holder, int position) {
    final Thought thought = thoughts.get(position);
    holder.content.setText(thought.content);

    // Timestamp style from the settings: "Formal" date and time, or "Dynamic" relative time
    final String style = activity.prefs.preferences.getString("timestamp", "Formal");
    // Any value other than exactly "Dynamic", including the "Formal" default for a missing key,
    // uses the absolute date-time format.
    if (style.equals("Dynamic")) {
      // The timestamp is taken as epoch milliseconds, and the minimum resolution is one minute, so
      // seconds are never shown.
      holder.timestamp.setText(DateUtils.getRelativeTimeSpanString(thought.timestamp,
              System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
    } else {
      holder.timestamp.setText(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
              .format(new Date(thought.timestamp)));
    }

    // Ask before deleting
    holder.itemView.setOnLongClickListener(v -> {
      new MaterialAlertDialogBuilder(context)
              .setTitle(R.string.dialog_delete_thought)
              .setMessage(thought.content)
              .setNegativeButton(R.string.dialog_button_cancel, null)
              .setPositiveButton(R.string.dialog_button_confirm, new DeleteThoughtClickListener(activity, thought))
              .show();
      // Returning true marks the long press as handled.
      return true;
    });
  }

  @Override
  public final int getItemCount() {
    return thoughts.size();
  }

  /**
   * Looks up both text views once per inflated row, so rebinding a recycled row skips
   * findViewById.
   */
  public static final class ViewHolder extends RecyclerView.ViewHolder {

    public final TextView content;
    public final TextView timestamp;

    public ViewHolder(View itemView) {
      super(itemView);
      content = itemView.findViewById(R.id.thought_content);
      timestamp = itemView.findViewById(R.id.thought_timestamp);
    }
  }
}
