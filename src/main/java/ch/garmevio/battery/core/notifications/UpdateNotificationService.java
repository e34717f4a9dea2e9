/*
 * Keeps its own foreground battery notification and also accepts settings from bound clients.
 * BatteryMonitor, registered in onCreate, reports each change. The notification is redrawn only
 * when shouldUpdate finds a difference from the values last shown. LocalBinder lets a client set
 * or clear a static settings override and force a redraw with the last shown reading. With no
 * override, the stored settings are loaded on each use.
 */
package ch.garmevio.battery.core.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.format.DateUtils;
import android.support.v4.app.NotificationCompat;

import lib.common.core.app.AppContext;
import lib.common.battery.data.units.NotificationItem;
import lib.common.battery.data.units.UnitDefinition;

import ch.garmevio.battery.core.app.AppConfig;
import ch.garmevio.common.tools.BatteryInfo;
import ch.garmevio.common.tools.BatteryMonitor;
import ch.garmevio.common.tools.Tools;

public class UpdateNotificationService extends Service implements BatteryMonitor.BatteryListener {
	/**
	 * Static, so the override is shared across instances. Null means the stored settings are
	 * loaded every time.
	 */
	private static NotificationSettings cachedSettings;
	private float lastLevel;
	private int lastTemperature;
	private float lastHealth;
	private float lastCharge;
	private long lastUpdateTime;

	/**
	 * Set only when a notification is shown, so the binder can redraw exactly the last displayed
	 * reading.
	 */
	private BatteryInfo lastStatus;
	
	private BatteryMonitor batteryMonitor;
	private NotificationCompat.Builder notificationBuilder;
	private Notification notification;

	/**
	 * An inner class, so its methods work on the fields of the service that created it.
	 */
	public class LocalBinder extends Binder {
		public void setSettings(NotificationSettings notificationSettings) {
			UpdateNotificationService.cachedSettings = notificationSettings;
			// A new override takes effect at once if a reading has been shown; otherwise it waits
			// for the next battery change.
			refresh();
		}

		public void refresh() {
			// Before the first draw there is no reading, so refresh does nothing.
			if (lastStatus != null) {
                NotificationSettings notificationSettings = loadSettings();
				showNotification(lastStatus, notificationSettings);
			}
		}

		public void clearSettings() {
			// Clearing the override falls back to the stored settings on the redraw below.
			cachedSettings = null;
            refresh();
		}
	}
	
	public UpdateNotificationService() {
		// The final binder is assigned in the constructor, so every instance has one before onBind
		// runs.
		binder = new LocalBinder();
	}

	private final IBinder binder;

	@Override
	public IBinder onBind(Intent intent) {
		// A missing extra gives null, which acts like clearSettings. The system calls onBind only
		// for the first binding with a matching intent, so later binds reuse the binder without
		// reading new settings.
		NotificationSettings cache = intent.getParcelableExtra("notif_set");
		((LocalBinder) binder).setSettings(cache);
		
		return binder;
	}
	
	@Override
	public void onCreate() {	
		super.onCreate();	

		batteryMonitor = new BatteryMonitor();
		batteryMonitor.register(this.getApplicationContext(), this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		batteryMonitor.unregister(getApplicationContext());
	}
	
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The system recreates the service after killing it, and onCreate registers the monitor
        // again.
        return START_STICKY;
    }

    private boolean shouldUpdate(BatteryInfo status, NotificationSettings notificationSettings) {
		// Same rule as the main service: any level change reported by isLevelChanged, or any
		// temperature difference, forces a redraw before the items are checked.
		if (BatteryInfo.isLevelChanged(lastLevel, status.getLevel()) || lastTemperature != status.getTemperature()) {
            return true;
        }

        // Notification items (units with conditions & time triggers)
        for (int i = 0, n = notificationSettings.getItemCount(); i < n; i ++) {
            NotificationItem item = notificationSettings.items.get(i);
            if (matchesCondition(item, status)) {
                return true;
            }
        }

        return false;
    }
    
    private NotificationSettings loadSettings() {
    	// The client override wins whenever it is set.
    	if (cachedSettings == null)
    		return NotificationSettings.load(this);
    	
    	return cachedSettings;
    }

    @Override
    public void onBatteryChanged(BatteryInfo status) {
		NotificationSettings notificationSettings = loadSettings();

		// If nothing changed, the last shown values stay, so small changes add up until one passes
		// the checks.
		if (shouldUpdate(status, notificationSettings))
			showNotification(status, notificationSettings);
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
                        // More than a minute since the last draw forces a redraw, so 60,001 ms
                        // passes and 60,000 ms does not.
                        return Math.abs(System.currentTimeMillis() - lastUpdateTime) > DateUtils.MINUTE_IN_MILLIS;
                }

                // Other battery unit ids, and every other item type, never force a redraw.
                break;
        }

        return false;
    }

	private void showNotification(BatteryInfo batteryInfo, NotificationSettings notificationSettings) {
		if (notificationBuilder == null) {
			Intent intent = new Intent(getApplicationContext(), ((AppConfig) AppContext.getInstance()).getMainActivityClass());
			PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 1001, intent, 0);
			// The builder and its content intent are created once per service instance.
			notificationBuilder = new NotificationCompat.Builder(this);
			notificationBuilder.setContentIntent(pendingIntent);
		}

		// A level of 0.5 gives round(50.0) = 50. Anything outside 0 to 100 is clamped to the
		// range.
		int level = Tools.clamp(Math.round(batteryInfo.getLevel() * 100), 0, 100);
    	notification = notificationBuilder
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(NotificationSettings.getIconResource(
                        this, level, notificationSettings.iconDesign, notificationSettings.iconVariant
                ))
                .build();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// The priority follows the icon setting, taken from the override when one is set.
			notification.priority = notificationSettings.showIcon ? NotificationCompat.PRIORITY_DEFAULT : NotificationCompat.PRIORITY_MIN;
		}

		// Fill content
		NotificationStyler.apply(notification, notificationSettings, batteryInfo, this);
		
		// Mark this as a foreground service notification
		notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;

		// Repeated calls with id 1 replace this service's single foreground notification.
		startForeground(1, notification);
		
    	// The snapshot is stored after posting, for use by shouldUpdate and by the binder's
    	// refresh.
    	lastLevel = batteryInfo.getLevel();
    	lastTemperature = batteryInfo.getTemperature();
    	lastHealth = batteryInfo.getHealth();
    	lastCharge = batteryInfo.getCharge();
    	lastUpdateTime = System.currentTimeMillis();
		lastStatus = batteryInfo;
	}
}
