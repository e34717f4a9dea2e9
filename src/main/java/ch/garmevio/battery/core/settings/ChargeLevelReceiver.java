package ch.garmevio.battery.core.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ch.garmevio.battery.core.notifications.NotificationRefresher;

/**
 * Refreshes the alert summaries when the alert levels change, and starts or stops the battery
 * service that fires the alerts.
 */
class ChargeLevelReceiver extends BroadcastReceiver {

    final Settings owner;

    ChargeLevelReceiver(Settings owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.refreshPreferenceSummary("KEY_SELECT_ALERTS_LEVELS");
        owner.refreshPreferenceSummary("KEY_CHARGE_ALERTS");
        NotificationRefresher.startOrStop();
    }
}
