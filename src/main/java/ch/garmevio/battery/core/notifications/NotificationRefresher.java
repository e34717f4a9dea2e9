package ch.garmevio.battery.core.notifications;

import android.content.Context;
import android.content.Intent;

import lib.common.core.app.AppContext;

import ch.garmevio.battery.core.services.ServiceUtils;
import ch.garmevio.battery.core.settings.Settings;

/**
 * Drives the battery notification service: starts and stops it, shows and ends the preview of
 * unsaved notification settings, and redraws it.
 */
public class NotificationRefresher {

    public static void start() {
        BatteryLevelNotificationService.start(AppContext.getInstance());
    }

    /** Stops the service unless an alert still needs its battery listener. */
    public static void stop() {
        Context context = AppContext.getInstance();
        if (!Settings.hasAnyAlertEnabled(context)) {
            context.stopService(new Intent(context, BatteryLevelNotificationService.class));
        }
    }

    /** Runs the service while the notification is on or an alert is enabled, stops it otherwise. */
    public static void startOrStop() {
        Context context = AppContext.getInstance();
        if (Settings.isNotificationIconOn(context) || Settings.isNotificationMoreOn(context) || Settings.hasAnyAlertEnabled(context)) {
            start();
        } else {
            stop();
        }
    }

    public static void showPreview(NotificationSettings settings) {
        Intent intent = new Intent("start-preview");
        intent.putExtra("notif-settings-extra", settings);
        BatteryLevelPreviewService.enqueue(AppContext.getInstance(), intent);
    }

    public static void endPreview() {
        BatteryLevelPreviewService.enqueue(AppContext.getInstance(), new Intent("end-preview"));
    }

    /** Redraws a running notification from the stored settings. */
    public static void refreshAll() {
        Context context = AppContext.getInstance();
        if (ServiceUtils.isServiceRunning(context, BatteryLevelNotificationService.class.getName())) {
            endPreview();
        }
    }
}
