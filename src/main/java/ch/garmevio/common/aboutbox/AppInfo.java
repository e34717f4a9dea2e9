package ch.garmevio.common.aboutbox;

/**
 * Object of one app/option in the app list
 *
 */
public class AppInfo {

    public String title;
    public String description;
    public String id;
    @SuppressWarnings("UnusedDeclaration")
    public String category;
    public String iconFileName;
    public String packageName;

    /**
     * Creates a new instance of an app info object.
     *
     */
    public AppInfo(String data) {
        // The pipe is escaped because split takes a regex. With fewer than six fields, all fields
        // stay null.
        String splitted[] = data.split("\\|");
        if (splitted.length >= 6) {
            id = splitted[0];
            category = splitted[1];
            iconFileName = splitted[2];
            packageName = splitted[3];
            title = splitted[4];
            description = splitted[5];
        }
    }

}
