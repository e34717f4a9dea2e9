package ch.garmevio.battery.core.notifications;

import android.database.DataSetObserver;

/**
 * Redraws the item rows and the preview when the items change.
 */
class ListChangeObserver extends DataSetObserver {

    final NotificationsDialogPreference owner;

    ListChangeObserver(NotificationsDialogPreference owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        owner.refreshList();
        owner.publishSettings();
    }
}
