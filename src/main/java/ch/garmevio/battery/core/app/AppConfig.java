package ch.garmevio.battery.core.app;

/**
 * What the application tells shared code about itself.
 */
public interface AppConfig {

    /** The activity that a notification opens. */
    Class<?> getMainActivityClass();
}
