/*
 * Forwards any broadcast it receives to its owning home page, which applies its colour scheme
 * again; the intent is not read.
 */
package app.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ColorSchemeReceiver extends BroadcastReceiver {

    final BatteryHomeFragment owner;

    ColorSchemeReceiver(BatteryHomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.applyColorScheme();
    }
}
