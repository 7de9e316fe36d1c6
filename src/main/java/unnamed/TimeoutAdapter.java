/*
 * Binds a caller-owned list of TimeoutItem to check box rows in a RecyclerView. Each row writes
 * its toggle straight back into the item it shows, so the caller reads the choices from its own
 * list and not from the views. The list is held by reference, so after changing it the caller must
 * call refresh to redraw.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.lansavan.screentimeoutwidget.R;

import java.util.ArrayList;

/**
 * Shows each timeout's label with a check box for its enabled state. Toggling the box changes
 * the item itself, so the list holds the user's choice when the widget is confirmed.
 */
public class TimeoutAdapter extends RecyclerView.Adapter<TimeoutAdapter.ViewHolder> {

    /**
     * Shared with the caller and not copied; its size is the row count.
     */
    private final ArrayList<TimeoutItem> items;

    public TimeoutAdapter(ArrayList<TimeoutItem> items) {
        this.items = items;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item layout's root must itself be a CheckBox, or this cast throws a
        // ClassCastException.
        CheckBox view = (CheckBox) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.timeout_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TimeoutItem item = items.get(position);

        // The listener is removed first, so setChecked on a recycled view changes no other item.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(item.label);
        holder.checkBox.setChecked(item.isEnabled());
        // The lambda captures the item for this position, so when the holder is rebound it is
        // replaced by a listener for the new item.
        holder.checkBox.setOnCheckedChangeListener((button, isChecked) -> item.setEnabled(isChecked));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final CheckBox checkBox;

        public ViewHolder(CheckBox checkBox) {
            super(checkBox);
            this.checkBox = checkBox;
        }
    }
}
