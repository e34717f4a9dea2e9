/*
 * Click handler for the light option. It sets the dialog's theme before printWithTheme, which
 * reads that field, then closes the dialog.
 */
package ch.garmevio.battery.core.graph.print;

import android.view.View;

class LightThemeClickListener implements View.OnClickListener {

    final PrintThemeDialog dialog;

    LightThemeClickListener(PrintThemeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.theme = PrintTheme.LIGHT;
        dialog.printWithTheme();
        dialog.dismiss();
    }
}
