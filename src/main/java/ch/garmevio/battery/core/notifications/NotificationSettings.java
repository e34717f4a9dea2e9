/*
 * Holds one snapshot of what the notification displays, built either from the dialog's adapter
 * while editing or from the stored Settings, and passed between components as a Parcelable. The
 * public constructor copies the adapter's items, the private one keeps the list it is given, and
 * the Parcel methods write and read the fields in one fixed order.
 */
package ch.garmevio.battery.core.notifications;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import lib.common.battery.data.units.NotificationItem;

import ch.garmevio.battery.core.settings.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * What the battery notification shows: the level icon (on or off, its design 1..4 and variant
 * 1..2) and, with "more information" on, the items. load returns an independent copy.
 */
public class NotificationSettings implements Parcelable {
    public boolean showIcon;
    public boolean showMore;
    public int iconDesign;
    public int iconVariant;
    public List<NotificationItem> items;

    public NotificationSettings(boolean showIcon, boolean showMore, int iconDesign, int iconVariant, NotificationAdapter adapter) {
        this(showIcon, showMore, iconDesign, iconVariant, new ArrayList<NotificationItem>(adapter.getCount()));
        // Items are cloned one by one, so later edits in the adapter leave this snapshot
        // unchanged.
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i).clone());
        }
    }

    private NotificationSettings(boolean showIcon, boolean showMore, int iconDesign, int iconVariant, List<NotificationItem> items) {
        this.showIcon = showIcon;
        this.showMore = showMore;
        this.iconDesign = iconDesign;
        this.iconVariant = iconVariant;
        // The list is stored as given, not copied.
        this.items = items;
    }

    public static NotificationSettings load(Context context) {
        return new NotificationSettings(Settings.isNotificationIconOn(context), Settings.isNotificationMoreOn(context),
                Settings.getNotificationIconDesign(context), Settings.getNotificationIconVariant(context),
                Settings.getNotificationUnits(context));
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * The status bar icon of a design and variant for a level in percent: one for a low level (up
     * to 15), one for a full battery (from 95) and one between.
     */
    public static int getIconResource(Context context, int level, int design, int variant) {
        // The bounds are inclusive: 15 gives "low", 95 gives "full" and 50 gives "mid". With
        // design 2, variant 1 and level 50, the name looked up is notification_icon_2_1_mid.
        String step = level <= 15 ? "low" : level >= 95 ? "full" : "mid";
        // getIdentifier returns 0 when no drawable has that name.
        return context.getResources().getIdentifier("notification_icon_" + design + "_" + variant + "_" + step,
                "drawable", context.getPackageName());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as the ints 1 or 0, and the order here must match the reads in
        // createFromParcel.
        dest.writeInt(showIcon ? 1 : 0);
        dest.writeInt(showMore ? 1 : 0);
        dest.writeInt(iconDesign);
        dest.writeInt(iconVariant);
        dest.writeTypedList(items);
    }

    public static final Creator<NotificationSettings> CREATOR = new Creator<NotificationSettings>() {
        @Override
        public NotificationSettings createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the values are read in the order they
            // were written: showIcon, showMore, design, variant, then the items.
            return new NotificationSettings(in.readInt() == 1, in.readInt() == 1, in.readInt(), in.readInt(),
                    in.createTypedArrayList(NotificationItem.CREATOR));
        }

        @Override
        public NotificationSettings[] newArray(int size) {
            return new NotificationSettings[size];
        }
    };
}
