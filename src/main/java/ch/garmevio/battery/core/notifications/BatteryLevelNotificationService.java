/*
 * Keeps a foreground notification in step with the battery state. BatteryMonitor, registered in
 * onCreate, delivers each change to onBatteryChanged. That method records usage, runs the
 * charge-level alerter and reloads the saved settings. It redraws only when shouldUpdate finds a
 * difference from the values last shown. showNotification is static and is also called by the
 * preview service. It stores the shown values in static fields, and shouldUpdate compares against
 * those fields. lastStatus keeps the latest reading for the preview service.
 */
package ch.garmevio.battery.core.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.format.DateUtils;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import lib.common.core.app.AppContext;
import lib.common.battery.data.units.NotificationItem;
import lib.common.battery.data.units.UnitDefinition;

import ch.garmevio.battery.core.app.AppConfig;
import ch.garmevio.battery.core.charge_level_alerts.ChargeLevelAlerter;
import ch.garmevio.battery.core.services.AppInitializer;
import ch.garmevio.battery.core.usage.UsageRecorder;
import ch.garmevio.common.tools.BatteryInfo;
import ch.garmevio.common.tools.BatteryMonitor;
import ch.garmevio.common.tools.Tools;

import com.jiu.qcdc.R;

public class BatteryLevelNotificationService extends Service implements BatteryMonitor.BatteryListener {
    private BatteryMonitor                                     batteryMonitor;
    private final ChargeLevelAlerter chargeLevelAlerter = new ChargeLevelAlerter();

    /**
     * These fields hold the values from the last showNotification call, not from the last
     * broadcast, and shouldUpdate compares against them. Being static, they are also updated when
     * the preview service draws. They read zero until the first draw.
     */
    private static float lastLevel;
    private static int lastTemperature;
    private static float lastHealth;
    private static float lastCharge;
    private static long lastUpdateTime;

    /**
     * Set after every broadcast, whether or not a redraw happened. It stays null until the first
     * battery change arrives, and the preview service returns early while it is null.
     */
    public static BatteryInfo     lastStatus;

    /**
     * Built on the first showNotification call and reused afterwards. Each call only overwrites
     * the timestamp and the small icon before building.
     */
    private static NotificationCompat.Builder notificationBuilder;

    public static void start(Context context) {
        // ContextCompat uses startForegroundService on Oreo and above. In this class,
        // startForeground is reached only through showNotification.
        ContextCompat.startForegroundService(context, new Intent(context, BatteryLevelNotificationService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so it returns no binder.
        return null;
    }

    @Override
    public void onBatteryChanged(BatteryInfo status) {
        // Usage recording and charge alerts run on every broadcast, independent of the redraw
        // decision below.
        UsageRecorder.record(this, status);
        chargeLevelAlerter.onBatteryChanged(this, status);
        // Settings are read again on each change, so saved edits show on the next qualifying
        // broadcast.
        NotificationSettings notificationSettings = loadSettings(this);
        if (shouldUpdate(status, notificationSettings)) {
            showNotification(this, status, notificationSettings);
        }

        lastStatus = status;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs before the monitor is registered, so it comes before any onBatteryChanged callback
        // this instance receives.
        AppInitializer.initialize(this);

        batteryMonitor = new BatteryMonitor();
        batteryMonitor.register(getApplicationContext(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in onCreate, using the same application context.
        batteryMonitor.unregister(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY makes the system recreate the service after killing it, and onCreate then
        // registers the monitor again.
        return START_STICKY;
    }

    public static NotificationSettings loadSettings(Context context) {
        return NotificationSettings.load(context);
    }

    /**
     * The context must be a Service, because startForeground is called on it.
     */
    public static void showNotification(Service context, BatteryInfo status, NotificationSettings notificationSettings) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // The channel is created only when it does not exist yet, so later calls reuse it with its
        // original name, description and importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null && notificationManager.getNotificationChannel("4655") == null) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    "4655",
                    context.getString(R.string.notification_channel_name),
                    NotificationManager.IMPORTANCE_LOW
            );

            notificationChannel.setDescription(context.getString(R.string.notification_channel_desc));

            notificationManager.createNotificationChannel(notificationChannel);
        }

        if (BatteryLevelNotificationService.notificationBuilder == null) {
            // The cast assumes the AppContext instance is an AppConfig. Tapping the notification
            // opens the main activity class that AppConfig provides.
            Intent intent = new Intent(context, ((AppConfig) AppContext.getInstance()).getMainActivityClass());
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1001, intent, 0);
            notificationBuilder = new NotificationCompat.Builder(context, "4655")
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
                    .setOngoing(true)
                    .setContentIntent(pendingIntent);
        }

        // The level is treated as a fraction and turned into a percentage for the icon. For
        // example, 0.874 becomes round(87.4) = 87. An out-of-range 1.02 becomes 102 and is clamped
        // to 100.
        int level = Tools.clamp(Math.round(status.getLevel() * 100), 0, 100);
        Notification notification = BatteryLevelNotificationService.notificationBuilder
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(NotificationSettings.getIconResource(
                        context, level, notificationSettings.iconDesign, notificationSettings.iconVariant
                ))
                .build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // This overrides the builder's PRIORITY_MIN on the built notification when the icon
            // setting is on.
            notification.priority = notificationSettings.showIcon ? NotificationCompat.PRIORITY_DEFAULT : NotificationCompat.PRIORITY_MIN;
        }

        // Fill content
        NotificationStyler.apply(notification, notificationSettings, status, context);

        // Mark this as a foreground service notification
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;

        // Each call with id 1 replaces the same foreground notification instead of adding a new
        // one.
        context.startForeground(1, notification);

        // The snapshot is taken only after posting, so shouldUpdate measures changes from what is
        // actually on screen.
        lastLevel = status.getLevel();
        lastTemperature = status.getTemperature();
        lastHealth = status.getHealth();
        lastCharge = status.getCharge();
        lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * A redraw is needed when the level changes, as judged by isLevelChanged, or the temperature
     * differs at all. Otherwise it is needed only when some configured item asks for one.
     */
    private boolean shouldUpdate(BatteryInfo newBatteryInfo, NotificationSettings newNotificationSettings) {
        if (BatteryInfo.isLevelChanged(lastLevel, newBatteryInfo.getLevel()) || lastTemperature != newBatteryInfo.getTemperature()) {
            return true;
        }

        // Notification items (units with conditions & time triggers)
        for (int i = 0, n = newNotificationSettings.getItemCount(); i < n; i ++) {
            NotificationItem item = newNotificationSettings.items.get(i);
            if (matchesCondition(item, newBatteryInfo)) {
                return true;
            }
        }

        return false;
    }

    private boolean matchesCondition(NotificationItem item, BatteryInfo newBatteryInfo) {
        switch (item.getType()) {
            case UnitDefinition.TYPE_BATTERY:
                switch (item.getUnitId()) {
                    case UnitDefinition.BATTERY_HEALTH:
                        return BatteryInfo.isHealthChanged(lastHealth, newBatteryInfo.getHealth());
                    case UnitDefinition.BATTERY_CHARGE:
                        return BatteryInfo.isChargeChanged(lastCharge, newBatteryInfo.getCharge());
                    case UnitDefinition.BATTERY_TIME:
                        // Time items force a redraw once more than a minute has passed since the
                        // last draw. For example, 60,000 ms gives false and 60,001 ms gives true.
                        // Math.abs also covers a clock that moved backwards.
                        return Math.abs(System.currentTimeMillis() - lastUpdateTime) > DateUtils.MINUTE_IN_MILLIS;
                }

                // Other battery unit ids, and every non-battery type, never force a redraw.
                break;
        }

        return false;
    }
}
