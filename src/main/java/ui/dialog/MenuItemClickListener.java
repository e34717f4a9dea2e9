package ui.dialog;

import android.view.View;

/**
 * Runs the listener stored in the clicked row's tag, if any, then dismisses if configured.
 */
class MenuItemClickListener implements View.OnClickListener {

    final MenuDialogFragment menu;

    MenuItemClickListener(MenuDialogFragment menu){
        this.menu = menu;
    }

    @Override
    public void onClick(View view) {
        // A title-only item has no listener; its tap only dismisses.
        if (view.getTag() != null) ((View.OnClickListener) view.getTag()).onClick(null);
        if (menu.dismissOnItemClick) menu.dismiss();
    }
}
