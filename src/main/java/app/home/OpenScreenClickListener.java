/*
 * A click listener that starts one activity class from a given activity; the clicked view is
 * ignored, so the same class serves every menu entry.
 */
package app.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * A menu entry that opens one screen.
 */
class OpenScreenClickListener implements View.OnClickListener {

    final Activity owner;
    final Class<?> screen;

    OpenScreenClickListener(Activity owner, Class<?> screen) {
        this.owner = owner;
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        owner.startActivity(new Intent(owner, screen));
    }
}
