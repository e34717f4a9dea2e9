/*
 * Holds the alert text until the TextToSpeech engine created by AlertSoundSamplePlayer reports
 * that it has started, then has the player speak it. If the start fails, nothing is said.
 */
package ch.garmevio.battery.core.charge_level_alerts;

import android.speech.tts.TextToSpeech;

/**
 * Speaks the alert text once the speech engine has started.
 */
class SpeechInitListener implements TextToSpeech.OnInitListener {

    final AlertSoundSamplePlayer owner;
    final String text;

    SpeechInitListener(AlertSoundSamplePlayer owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            owner.speak(text);
        }
    }
}
