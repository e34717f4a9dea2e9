package ui.dialog;

import android.view.View;

/**
 * Runs the listener stored in the clicked row's tag, then dismisses if configured.
 */
class MenuItemClickListener implements View.OnClickListener {

    final MenuDialogFragment menu;

    MenuItemClickListener(MenuDialogFragment menu){
        this.menu = menu;
    }

    @Override
    public void onClick(View view) {
        ((View.OnClickListener) view.getTag()).onClick(null);
        if (menu.dismissOnItemClick) menu.dismiss();
    }
}
