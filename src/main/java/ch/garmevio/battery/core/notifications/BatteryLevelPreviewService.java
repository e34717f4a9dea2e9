/*
 * Handles queued preview requests for the battery notification. First it makes sure the main
 * notification service is running. A "start-preview" intent redraws with the settings carried in
 * the intent. An "end-preview" intent redraws from the saved settings. Both reuse the last real
 * battery reading and are skipped while none exists.
 */
package ch.garmevio.battery.core.notifications;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

import lib.common.core.app.AppContext;

import ch.garmevio.battery.core.services.ServiceUtils;

import support.util.sync.SyncObject;

public class BatteryLevelPreviewService extends JobIntentService {
    public static final SyncObject previewLock = new SyncObject();

    public static void enqueue(Context context, Intent intent) {
        // JobIntentService runs enqueued intents one at a time, so a start and an end preview
        // cannot overlap.
        enqueueWork(context, BatteryLevelPreviewService.class, 1000, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Start the notification service if it is not running
        boolean serviceRunning = ServiceUtils.isServiceRunning(AppContext.getInstance(), BatteryLevelNotificationService.class.getName());
        if (!serviceRunning) {
            // Starting the service does not produce a reading at once. On a first run, lastStatus
            // is probably still null, and this preview is dropped.
            BatteryLevelNotificationService.start(AppContext.getInstance());
        }

        if (BatteryLevelNotificationService.lastStatus == null) {
            // Preview can't be shown as no actual battery status has been read
            return;
        }

        if (intent.getAction() == null) {
            return;
        }

        switch (intent.getAction()) {
            case "start-preview":
                if (intent.getExtras() != null) {
                    NotificationSettings notificationSettings = intent.getExtras().getParcelable("notif-settings-extra");

                    // The preview settings are not saved. A later battery change that passes
                    // shouldUpdate in the main service redraws from the stored settings.
                    BatteryLevelNotificationService.showNotification(this, BatteryLevelNotificationService.lastStatus, notificationSettings);
                }
                break;
            case "end-preview":
                // The stored settings are read back so the notification returns to its saved look.
                NotificationSettings notificationSettings = BatteryLevelNotificationService.loadSettings(AppContext.getInstance());
                BatteryLevelNotificationService.showNotification(this, BatteryLevelNotificationService.lastStatus, notificationSettings);
                break;
        }
    }
}
