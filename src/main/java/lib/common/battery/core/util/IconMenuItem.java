package lib.common.battery.core.util;

/**
 * One entry of an IconMenuAdapter: a title with an icon for the enabled and the disabled look.
 */
public class IconMenuItem {

    final int iconEnabled;
    final int iconDisabled;
    final String title;
    final boolean enabled;

    public IconMenuItem(int iconEnabled, int iconDisabled, String title, boolean enabled) {
        this.iconEnabled = iconEnabled;
        this.iconDisabled = iconDisabled;
        this.title = title;
        this.enabled = enabled;
    }
}
