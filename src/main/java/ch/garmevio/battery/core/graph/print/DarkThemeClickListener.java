/*
 * Click handler for the dark option. It sets the dialog's theme before printWithTheme, which reads
 * that field, then closes the dialog.
 */
package ch.garmevio.battery.core.graph.print;

import android.view.View;

class DarkThemeClickListener implements View.OnClickListener {

    final PrintThemeDialog dialog;

    DarkThemeClickListener(PrintThemeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.theme = PrintTheme.DARK;
        dialog.printWithTheme();
        dialog.dismiss();
    }
}
