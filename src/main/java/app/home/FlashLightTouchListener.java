/*
 * Gives a text link pressed-state feedback and asks the owning fragment to open the flashlight app
 * only when a touch is released inside the view.
 */
package app.home;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

class FlashLightTouchListener implements View.OnTouchListener {

    final NetworkStatsFragment owner;

    FlashLightTouchListener(NetworkStatsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true on DOWN keeps the following MOVE, UP and CANCEL events coming to this
        // listener; 0x80FFFFFF is half-transparent white.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundColor(0x80FFFFFF);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            v.setBackgroundColor(Color.TRANSPARENT);
            // only if still in the view area
            if (event.getX() >= 0 && event.getY() >= 0
                    && event.getX() < v.getWidth()
                    && event.getY() < v.getHeight()) {
                owner.openFlashLightApp(owner.getActivity());
            }
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // clear the highlight once the touch leaves the view area
            if (event.getX() < 0 || event.getY() < 0
                    || event.getX() >= v.getWidth()
                    || event.getY() >= v.getHeight()) {
                v.setBackgroundColor(Color.TRANSPARENT);
            }
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setBackgroundColor(Color.TRANSPARENT);
            return true;
        }
        // Other actions, such as extra pointers, are not consumed.
        return false;
    }

}
