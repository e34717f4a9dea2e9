/*
 * Each row is bound from its item on every call, whether newly inflated or recycled, so no row
 * keeps an earlier item's icon, title or enabled look.
 */
package lib.common.battery.core.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiu.qcdc.R;

import java.util.ArrayList;

/**
 * Rows of icon and title for a dialog's list; disabled items show their disabled icon and take no
 * clicks.
 */
public class IconMenuAdapter extends ArrayAdapter<IconMenuItem> {

    public IconMenuAdapter(Context context, ArrayList<IconMenuItem> items) {
        super(context, R.layout.icon_menu_item, items);
    }

    @Override
    public boolean isEnabled(int position) {
        // The list asks this for each position; false keeps that row from being clicked or
        // selected.
        return getItem(position).enabled;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, which is safe only because every field is set again
        // below.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.icon_menu_item, parent, false);
        IconMenuItem item = getItem(position);
        ((ImageView) row.findViewById(R.id.mIcon)).setImageResource(item.enabled ? item.iconEnabled : item.iconDisabled);
        TextView title = row.findViewById(R.id.mText);
        title.setText(item.title);
        title.setEnabled(item.enabled);
        return row;
    }
}
