/*
 * Turns any broadcast it receives into a full refresh of its owning home page; the intent is not
 * read.
 */
package app.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UpdateAllReceiver extends BroadcastReceiver {

    final BatteryHomeFragment owner;

    UpdateAllReceiver(BatteryHomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.refreshAll();
    }
}
