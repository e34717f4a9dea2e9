package ch.garmevio.battery.core.notifications;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import lib.common.battery.data.units.NotificationItem;

import com.jiu.qcdc.R;

/**
 * The rows of the notification items being edited: the item's title, promote and delete.
 */
public class NotificationAdapter extends ArrayAdapter<NotificationItem> {

    private boolean itemsEnabled = true;

    public NotificationAdapter(Context context) {
        super(context, R.layout.notification_item_row);
    }

    /** Rows drawn after this are enabled or not; the list is redrawn. */
    public void setItemsEnabled(boolean enabled) {
        itemsEnabled = enabled;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.notification_item_row, parent, false);
        ((TextView) row.findViewById(R.id.mText)).setText(getItem(position).getTitle());
        row.findViewById(R.id.mText).setEnabled(itemsEnabled);
        row.findViewById(R.id.mPromote).setEnabled(itemsEnabled && position > 0);
        row.findViewById(R.id.mDelete).setEnabled(itemsEnabled);
        return row;
    }
}
