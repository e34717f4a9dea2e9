package ch.garmevio.common.aboutbox;

import com.jiu.qcdc.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ch.garmevio.common.heavy.drawables.DrawableResources;
import app.imageloader.ImageHost;

/**
 * Adapter for the "More apps" list
 *
 */
public class AppListAdapter extends ArrayAdapter<AppInfo> {

    /**
     * The list of all icon file names. Must match with iconResIds.
     */
    private final String[] iconFileNames = {
        "icon-cutehoroscope-color-2x.png",
        "icon-ledflash-color-2x.png",
        "icon-battery-color-2x.png",
        "icon-safesleep-color-2x.png",
        "icon-bestrestaurants-color-2x.png",
    };

    /**
     * The list of drawable integer ids. Must match with iconFileNames.
     */
    private final int[] iconResIds = {
        DrawableResources.appicons_horoscope,
        DrawableResources.appicons_ledflash,
        DrawableResources.appicons_battery,
        DrawableResources.appicons_safesleep,
        DrawableResources.appicons_best_restaurants,
    };

    /**
     * Context for this adapter.
     */
    private Context context;

    /**
     * List of all app items.
     */
    private List<AppInfo> items;

    /**
     * Inflater service for creating item and header views.
     */
    private LayoutInflater inflater;

    /**
     * Resource id of header layout.
     */
    private int headerLayoutId;

    /**
     * Text content of header resource.
     */
    private String headerText;

    /**
     * Resource id of item layout.
     */
    private int itemLayoutId;

    /**
     * Constructor of this adapter.
     */
    AppListAdapter(Context context, List<AppInfo> items, String headerText) {
        // super also holds the list, so super.getCount is the item count; getCount adds one for
        // the header.
        super(context, R.layout.about_box_moreapps_item, R.id.mName, items);
        this.context = context;
        // A copy, so later changes to the caller's list don't reach items.
        this.items = new ArrayList<>(items);

        // Inflate static data
        itemLayoutId = R.layout.about_box_moreapps_item;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerLayoutId = R.layout.about_box_moreapps_header;
        this.headerText = headerText;
    }

    /**
     * Gets the resource id of the icon.
     */
    private int iconResourceFor(String filename) {
        // Parallel arrays: a filename maps to the drawable at the same index. The loop is bounded
        // by the shorter array.
        for (int i = 0; i < iconFileNames.length && i < iconResIds.length; i++) {
            if (iconFileNames[i].equals(filename)) {
                return iconResIds[i];
            }
        }

        // 0 means no bundled icon, and the caller loads the icon from the network.
        return 0;
    }

    public static class ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView description;
    }

    @Override
    public int getCount() {
        // One extra row for the header at position 0.
        return (super.getCount() + 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row/item layout
        // Position 0 is the header, all others are items
        View row;
        // convertView is ignored, so header and item rows are never reused for each other.
        if (position == 0) {
            // Header row. Use only the header layout
            row = inflater.inflate(headerLayoutId, null);
            // Inject resource and strings
            TextView text = row.findViewById(R.id.mMoreAppsText);
            text.setText(headerText);
        } else {
            // Item row. Use the item layout
            row = inflater.inflate(itemLayoutId, null);

            // Initialize holder and it's sub items
            ViewHolder holder = new ViewHolder();
            holder.icon = row
                    .findViewById(R.id.mImage);
            holder.title = row
                    .findViewById(R.id.mName);
            holder.description = row
                    .findViewById(R.id.mDescription);
            row.setTag(holder);

            // Get icon filename
            String iconFileName = items.get(toItemPosition(position)).iconFileName;

            // Make sure icon is 2x
            if (!iconFileName.contains("-2x")) {
                // For example icon-battery-color.png becomes icon-battery-color-2x.png, matching
                // the bundled names.
                iconFileName = iconFileName.replace(".png", "-2x.png");
            }

            int resourceId = iconResourceFor(iconFileName);
            if (resourceId > 0) {
                // And fills it with the actual app's icon, through bundled resources
                holder.icon.setImageResource(resourceId);
            } else {
                // Create url and load into image loader
                String url = "http://www.icons.example/appicons/" + iconFileName;
                ImageHost.with(context).load(holder.icon, url);
            }

            // Fills other app info
            holder.title.setText(items.get(toItemPosition(position)).title);
            holder.description.setText(items.get(toItemPosition(position)).description);

        }
        // Return row
        return row;
    }

    @Override
    public boolean isEnabled(int position) {
        // Position 0 maps to -1, so the header row is not clickable.
        return toItemPosition(position) >= 0 && toItemPosition(position) < items.size();
    }

    @Override
    public AppInfo getItem(int position) {
        // Takes a view position. The header at 0 has no item behind it.
        return items.get(toItemPosition(position));
    }

    /**
     * For example view position 3 is item 2.
     */
    private int toItemPosition(int viewPosition) {
        // View positions are one higher then item positions
        return viewPosition - 1;
    }

}
