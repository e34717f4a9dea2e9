/*
 * Maps a time-estimate type code to its string resource and resolves it through a Context. The
 * static getText serves callers that have no label object. A BatteryLabel instance holds a type, a
 * context and a reading, and resolves the same text on each getTitle call. The codes handled here
 * are exactly those UsageTimes accepts, so every type with an estimate has a name.
 */
package app.home.items;

import android.content.Context;

import ch.garmevio.common.tools.BatteryInfo;

import com.jiu.qcdc.R;

/**
 * The name of a time estimate by its type (see UsageTimes). The current usage (24) reads as the
 * time to full while the battery is plugged.
 */
public class BatteryLabel extends BaseLabel {

    private final int type;
    private final Context context;
    /**
     * May be null; only type 24 reads it.
     */
    private final BatteryInfo info;

    public BatteryLabel(int type, Context context, BatteryInfo info) {
        this.type = type;
        this.context = context;
        this.info = info;
    }

    @Override
    public CharSequence getTitle() {
        // Resolved anew on each call, so a change of locale or resources shows up in the title.
        return getText(type, context, info);
    }

    /** The name for the type; info may be null where the battery state does not matter. */
    public static String getText(int type, Context context, BatteryInfo info) {
        return context.getString(getTextId(type, info));
    }

    private static int getTextId(int type, BatteryInfo info) {
        switch (type) {
            case 1:
                return R.string.label_standby;
            case 2:
                return R.string.label_talk_2g;
            case 3:
                return R.string.label_talk_3g;
            case 4:
                return R.string.label_internet_wifi;
            case 5:
                return R.string.label_internet_mobile;
            case 6:
                return R.string.label_talk_lte;
            case 9:
                return R.string.label_charge_ac;
            case 10:
                return R.string.label_games_2d;
            case 11:
                return R.string.label_games_3d;
            case 12:
                return R.string.label_reading;
            case 13:
                return R.string.label_gps;
            case 14:
                return R.string.label_video_chat;
            case 17:
                return R.string.label_led_flashlight;
            case 18:
                return R.string.label_voip_wifi;
            case 19:
                return R.string.label_voip_mobile;
            case 20:
                return R.string.label_charge_usb;
            case 24:
                // With info null the plug state is unknown and the current-usage name is used; a
                // reading plugged into USB (plugged 2) gives the time-to-full name.
                return info != null && info.getPlugged() != 0 ? R.string.label_time_to_full : R.string.label_current_usage;
            default:
                // Any other code, such as 7 or 0, throws, so a wrong type fails at once.
                throw new IllegalArgumentException("No label for type " + type);
        }
    }
}
