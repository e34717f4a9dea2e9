package ch.garmevio.battery.core.charge_level_alerts;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;

import ch.garmevio.battery.core.settings.Settings;

import com.jiu.qcdc.R;

import java.io.IOException;
import java.util.HashMap;

/**
 * Plays the alert for one charge level as the settings say: the chosen sound, the level spoken,
 * and a vibration, at the alert volume.
 */
public class AlertSoundSamplePlayer {

    private static final long[] vibrationPattern = {0, 400, 200, 400};

    final Context context;
    final int level;
    TextToSpeech textToSpeech;

    /**
     * @param level the charge level in percent that the alert is about
     */
    public AlertSoundSamplePlayer(Context context, int level) {
        this.context = context.getApplicationContext();
        this.level = level;
    }

    /** Plays the alert as the settings say. */
    public void play() {
        play(true);
    }

    /** Plays the default alert sound only. */
    public void playDefault() {
        playSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
    }

    /**
     * @param charging whether the level was reached charging up; the spoken text says which way
     */
    public void play(boolean charging) {
        if (Settings.isAlertBySound(context)) {
            String uri = Settings.getAlertSoundUri(context);
            playSound(uri != null ? Uri.parse(uri) : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        if (Settings.isAlertByVoice(context)) {
            String text = context.getString(charging ? R.string.alert_voice_charged : R.string.alert_voice_discharged, level);
            textToSpeech = new TextToSpeech(context, new SpeechInitListener(this, text));
        }
        if (Settings.isAlertByVibration(context)) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(vibrationPattern, -1);
            }
        }
    }

    private void playSound(Uri uri) {
        if (uri == null) {
            return;
        }
        float volume = Settings.getAlertVolume(context) / 100f;
        MediaPlayer player = new MediaPlayer();
        try {
            player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            player.setDataSource(context, uri);
            player.setVolume(volume, volume);
            player.setOnCompletionListener(MediaPlayer::release);
            player.prepare();
            player.start();
        } catch (IOException | IllegalStateException e) {
            player.release();
        }
    }

    /** Speaks the text at the alert volume; called once the engine is ready. */
    void speak(String text) {
        HashMap<String, String> params = new HashMap<>();
        params.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, String.valueOf(Settings.getAlertVolume(context) / 100f));
        textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, params);
    }
}
