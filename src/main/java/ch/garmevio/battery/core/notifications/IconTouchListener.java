package ch.garmevio.battery.core.notifications;

import android.view.MotionEvent;
import android.view.View;

/**
 * Picks the icon design and variant touched in the grid; the view's id is design * 10 + variant.
 */
class IconTouchListener implements View.OnTouchListener {

    final NotificationsDialogPreference owner;

    IconTouchListener(NotificationsDialogPreference owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The grid only answers while the icon is shown.
        if (event.getAction() != MotionEvent.ACTION_UP || !owner.showIconCheck.isChecked()) {
            return true;
        }
        owner.iconDesign = view.getId() / 10;
        owner.iconVariant = view.getId() % 10;
        owner.updateIconSelection();
        owner.publishSettings();
        return true;
    }
}
