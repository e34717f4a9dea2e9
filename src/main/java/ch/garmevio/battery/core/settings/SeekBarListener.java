/*
 * Writes each new bar position straight to Settings as the alert volume; the start and end of a
 * touch need no work.
 */
package ch.garmevio.battery.core.settings;

import android.widget.SeekBar;

/**
 * Stores the alert volume as the bar moves.
 */
class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final Settings owner;

    SeekBarListener(Settings owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so positions set from code are stored as well.
        Settings.setAlertVolume(owner, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
