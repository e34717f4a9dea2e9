package lib.common.battery.data.units;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One extra line of the battery notification: a unit given by type and code (types 2 and 3) or
 * by UUID (type 7), with the title shown for it.
 */
public class NotificationItem implements Parcelable, Cloneable {
    private final int type;
    private final int code;
    private final String uuid;
    private final String title;

    public NotificationItem(int type, int code, String uuid, String title) {
        this.type = type;
        this.code = code;
        this.uuid = uuid;
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public String getUuid() {
        return uuid;
    }

    /** The unit a code-stored item shows, e.g. for type 3: 3 health, 4 charge, 5 time. */
    public int getUnitId() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public NotificationItem clone() {
        return new NotificationItem(type, code, uuid, title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(code);
        dest.writeString(uuid);
        dest.writeString(title);
    }

    public static final Creator<NotificationItem> CREATOR = new Creator<NotificationItem>() {
        @Override
        public NotificationItem createFromParcel(Parcel in) {
            return new NotificationItem(in.readInt(), in.readInt(), in.readString(), in.readString());
        }

        @Override
        public NotificationItem[] newArray(int size) {
            return new NotificationItem[size];
        }
    };
}
