package lib.common.core.settings;

/**
 * One stored setting of the app, by name, as the problem report lists it.
 */
public class AppSetting {

    public final String name;
    public final String value;

    public AppSetting(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
