package ch.garmevio.battery.core.notifications;

import android.view.View;

import com.jiu.qcdc.R;

/**
 * The item list's buttons: add an item, replace one (its text), move one up, delete one. A row's
 * views carry its position as tag.
 */
class ListClickListener implements View.OnClickListener {

    final NotificationsDialogPreference owner;

    ListClickListener(NotificationsDialogPreference owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mAddButton) {
            owner.openUnitSelector(owner.adapter.getCount());
            return;
        }
        int position = (Integer) view.getTag();
        if (view.getId() == R.id.mText) {
            owner.openUnitSelector(position);
        } else if (view.getId() == R.id.mPromote) {
            owner.moveItemUp(position);
        } else if (view.getId() == R.id.mDelete) {
            owner.removeItemAt(position);
        }
    }
}
