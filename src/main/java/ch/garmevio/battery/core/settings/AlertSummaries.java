/*
 * Builds the summary texts that the settings screens show for alert levels, night silence, alert
 * sound, alert channels, data source, plug and unplug behaviour and temperature unit. Each method
 * reads current values through Settings, or DataSource for the data source. It returns either a
 * resource string or a SpannableString whose colour and size spans are placed at character offsets
 * recorded while the text is built. Right-to-left locales, detected with
 * Tools.isLeftToRightLanguage, are handled by reversing token order or by moving the dash marker
 * to the end. Private helpers format silence times, fill the #1/#2 placeholders and look up
 * ringtone titles.
 */
package ch.garmevio.battery.core.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import lib.common.battery.data.source.DataSource;

import ch.garmevio.common.tools.Tools;

import com.jiu.qcdc.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AlertSummaries {
    /**
     * The two patterns formatTime chooses between, depending on Tools.is24HourClock.
     */
    private static final String twelveHourPattern = "hh:mm aa";
    private static final String twentyFourHourPattern = "HH:mm";

    /**
     * Appended after each level when arrows are requested, then enlarged by a RelativeSizeSpan in
     * chargeAlertsSummary.
     */
    private static final String upArrow = Character.toString('\u2191');
    private static final String downArrow = Character.toString('\u2193');
    /**
     * Status symbols that alertIconsSummary and dataSourceSummary put in front of labels;
     * alertIconsSummary later finds and colours them by comparing single characters.
     */
    public static final String checkMark = Character.toString('\u2713');
    public static final String crossMark = Character.toString('\u2715');
    public static final String bullet = Character.toString((char) (0x2022));

    /**
     * greenColor is used both as the colour of charge levels and as the text colour for the first
     * three data source types.
     */
    private static final int greenColor = Color.rgb(150, 255, 150);
    private static final int enabledColor = greenColor;
    private static final int orangeColor = Color.rgb(255, 160, 0);

    public static final int checkColor = Color.rgb(150, 255, 150);
    public static final int redColor = Color.rgb(120, 0, 0);
    public static final int greyColor = Color.rgb(120, 120, 120);

    /**
     * Passed to Html.fromHtml in unpluggingHtml, which asks it for a drawable for each img source
     * ("ac", "usb", "wireless") that unpluggingIconsHtml writes.
     */
    private static Html.ImageGetter imageGetter = new AlertImageGetter();

    /**
     * Generates summary text from charge alert levels. If no levels are set, a "disabled" text is returned.
     *
     * @param addArrows If true, arrows are added next to values
     * @param breakAfterChargeLevels If true, linebreak after the charge levels
     * @return A description of all selected charge/discharge alert levels.
     */
    @SuppressWarnings({"J2ObjCIncompatible", "JdkObsolete"})
    public static CharSequence chargeAlertsSummary(Context context, boolean addArrows, boolean breakAfterChargeLevels) {
        // With no levels at all the result is a plain resource string rather than a
        // SpannableString.
        if (Settings.hasAnyAlertLevels(context)) {
            // Collect charge levels in string
            List<Integer> chargeLevels = Settings.getChargeAlertLevels(context);
            List<Integer> dischargeLevels = Settings.getDischargeAlertLevels(context);
            // Array for the positions of color spans
            List<Point> colorSpans = new ArrayList<>();
            // Array for the text of all levels
            List<String> levelTexts = new ArrayList<>();
            // Array for the color (sign) of every level
            List<Integer> levelColors = new ArrayList<>();

            // Collect charge levels
            for (int i = 0; i < chargeLevels.size(); i++) {
                // levelTexts and levelColors stay index-aligned; the +1 marker later selects
                // enabledColor for this entry's span.
                levelTexts.add(chargeLevels.get(i) + (addArrows ? upArrow : ""));
                levelColors.add(+1);
            }
            // Collect discharge levels
            for (int i = 0; i < dischargeLevels.size(); i++) {
                // Discharge levels always follow every charge level, and their -1 marker selects
                // the other span colour.
                levelTexts.add(dischargeLevels.get(i) + (addArrows ? downArrow : ""));
                levelColors.add(-1);
            }

            // Generate text from collection
            String text = "";
            for (int i = 0; i < levelTexts.size(); i++) {
                Point colorSpan = new Point();
                // Offsets are taken before the entry is appended. Example with charge [80, 90],
                // discharge [20], arrows and line break on: "80↑" spans 0–3, ", " follows, "90↑"
                // spans 5–8, "\n" follows, "20↓" spans 9–12.
                colorSpan.x = text.length();
                colorSpan.y = text.length() + levelTexts.get(i).length();
                colorSpans.add(colorSpan);
                text += levelTexts.get(i);
                boolean lastEntry = (i == levelTexts.size() - 1);
                // With no charge levels the compared index is -1 and never matches, so only ", "
                // is used; with no discharge levels the last charge entry is also the last entry,
                // so no newline is added.
                boolean lastChargeEntry = breakAfterChargeLevels && (i == chargeLevels.size() - 1);
                if (!lastEntry) {
                    if (lastChargeEntry) {
                        text += "\n";
                    } else {
                        text += ", ";
                    }
                }
            }

            SpannableString coloredText = new SpannableString(text);
            for (int i = 0; i < colorSpans.size(); i++) {
                // Positive markers get enabledColor, all others the fixed ARGB value 0xffff8888;
                // spans cover only the level text, not the separators.
                coloredText.setSpan(new ForegroundColorSpan(levelColors.get(i) > 0 ? enabledColor : 0xffff8888), colorSpans.get(i).x, colorSpans.get(i).y, 0);
            }

            // Enlarge arrows
            for (int i = 0; i < coloredText.length(); i++) {
                // Every character is checked, so each arrow in the text gets its own 1.2x size
                // span.
                if (coloredText.charAt(i) == upArrow.charAt(0) || coloredText.charAt(i) == downArrow.charAt(0)) {
                    coloredText.setSpan(new RelativeSizeSpan(1.2f), i, i + 1, 0);
                }
            }

            return coloredText;
        } else {
            return context.getString(R.string.charge_alerts_disabled);
        }
    }

    /**
     * Generates the summary text of the night silence time range.
     *
     * @return Summary text
     */
    static CharSequence nightSilenceSummary(Context context) {
        // The resource pattern's #1 is replaced with the start time and #2 with the end time.
        return fillPlaceholders(
                context.getString(R.string.alert_night_silence_summary_time),
                formatTime(Settings.getSilenceTime(context, Settings.SilenceTimePoint.FROM)),
                formatTime(Settings.getSilenceTime(context, Settings.SilenceTimePoint.TO)));
    }

    /**
     * Creates the summary text for the alert sound preference in the settings activity.
     *
     * @return Summary text for the alert sound preference.
     */
    public static CharSequence soundSummary(Context context) {
        int soundType = Settings.getAlertSoundType(context);
        String uri = Settings.getAlertSoundUri(context);
        // A category prefix and title are shown only when both a non-zero sound type and a stored
        // URI exist; otherwise the default-sound text is returned.
        if (soundType != 0 && uri != null) {
            String[] info = new String[4];
            switch (Settings.getAlertSoundType(context)) {
                case RingtoneManager.TYPE_RINGTONE:
                    info[0] = context.getString(R.string.alert_select_sound_ringtones);
                    break;

                case RingtoneManager.TYPE_NOTIFICATION:
                    info[0] = context.getString(R.string.alert_select_sound_notifications);
                    break;

                case RingtoneManager.TYPE_ALARM:
                    info[0] = context.getString(R.string.alert_select_sound_alarms);
                    break;

                // Other types get no category prefix, leaving ": title".
                default:
                    info[0] = "";
            }
            // The four pieces stay separate so they can be reversed as tokens for right-to-left
            // languages.
            info[1] = ":";
            info[2] = " ";
            info[3] = ringtoneTitle(context, uri);
            // Arrays.asList is backed by info, so reversing it turns [category, ":", " ", title]
            // into [title, " ", ":", category] before joining with no separator.
            if (!Tools.isLeftToRightLanguage()) {
                List<String> reverse = Arrays.asList(info);
                Collections.reverse(reverse);
                info = reverse.toArray(new String[0]);
            }
            return Tools.join(info, "");
        } else {
            return context.getString(R.string.alert_default_sound);
        }
    }

    // Returns a collection of icons to symbolize the alert types
    public static CharSequence alertIconsSummary(Context context) {
        // Collect all symbols and labels
        String soundSymbol = Settings.isAlertBySound(context) ? checkMark : crossMark;
        // Each channel gets the check mark when enabled and the cross mark when disabled.
        String voiceSymbol = Settings.isAlertByVoice(context) ? checkMark : crossMark;
        String vibrationSymbol = Settings.isAlertByVibration(context) ? checkMark : crossMark;
        String soundLabel = context.getString(R.string.alert_sound);
        String voiceLabel = context.getString(R.string.alert_voice);
        String vibrationLabel = context.getString(R.string.alert_vibration);

        // Join symbols and labels in list
        List<String> list = new ArrayList<>(3);
        // The list alternates symbol and label, so each pair is (symbol, label) in the order
        // sound, voice, vibration.
        list.add(soundSymbol);
        list.add(soundLabel);
        list.add(voiceSymbol);
        list.add(voiceLabel);
        list.add(vibrationSymbol);
        list.add(vibrationLabel);

        // Reverse symbols and labels in right to left languages
        if (!Tools.isLeftToRightLanguage()) {
            // Reversing the whole list also swaps each pair, giving label before symbol in the
            // order vibration, voice, sound.
            Collections.reverse(list);
        }

        // Build text
        StringBuilder builder = new StringBuilder();
        // Takes three pairs (six items / 2); every pair, including the last, is followed by two
        // spaces.
        for (int i = 0; i < list.size() / 2; i++) {
            builder.append(list.get(2 * i) + list.get(2 * i + 1) + "  ");
        }
        String text = builder.toString();

        // Generate spannable text and grey out, where needed
        SpannableString coloredText = new SpannableString(text);
        if (!Settings.isAlertBySound(context)) {
            // Only labels of disabled channels are greyed; the span starts at the first occurrence
            // of the label text.
            coloredText.setSpan(new ForegroundColorSpan(greyColor), text.indexOf(soundLabel), text.indexOf(soundLabel) + soundLabel.length(), 0);
        }
        if (!Settings.isAlertByVoice(context)) {
            coloredText.setSpan(new ForegroundColorSpan(greyColor), text.indexOf(voiceLabel), text.indexOf(voiceLabel) + voiceLabel.length(), 0);
        }
        if (!Settings.isAlertByVibration(context)) {
            coloredText.setSpan(new ForegroundColorSpan(greyColor), text.indexOf(vibrationLabel), text.indexOf(vibrationLabel) + vibrationLabel.length(), 0);
        }

        // Set colors of symbols
        for (int i = 0; i < coloredText.length(); i++) {
            // Every check or cross character in the text is coloured; a color of 0 means the
            // character is neither, and no span is added.
            String currentSymbol = Character.toString(coloredText.charAt(i));
            int color = 0;
            if (currentSymbol.equals(checkMark)) {
                color = checkColor;
            } else if (currentSymbol.equals(crossMark)) {
                color = redColor;
            }
            if (color != 0) {
                coloredText.setSpan(new ForegroundColorSpan(color), i, i + 1, 0);
            }
        }

        return coloredText;
    }

    /*
     * Generates text to describe the current data source
     */
    public static CharSequence dataSourceSummary(Context context) {
        // baseLabelLength is the offset just after the newline, where the status symbol will be,
        // if one is added.
        String text = context.getString(R.string.data_source) + "\n";
        int baseLabelLength = text.length();

        int textColor;
        int symbolColor;
        // Types 1–3 get a check mark and green text, types 4–5 a cross mark and orange text; any
        // other value adds nothing and uses white.
        switch (DataSource.getType(context)) {
            case 1:
                text += checkMark + context.getString(R.string.data_source_calibrated);
                textColor = greenColor;
                symbolColor = 0xff78a045;
                break;

            case 2:
                text += checkMark + context.getString(R.string.data_source_part_calibrated_community);
                textColor = greenColor;
                symbolColor = 0xff78a045;
                break;

            case 3:
                text += checkMark + context.getString(R.string.data_source_community);
                textColor = greenColor;
                symbolColor = 0xff78a045;
                break;

            case 4:
                text += crossMark + context.getString(R.string.data_source_part_calibrated_average);
                textColor = orangeColor;
                symbolColor = 0xffcc4821;
                break;

            case 5:
                text += crossMark + context.getString(R.string.data_source_average);
                textColor = orangeColor;
                symbolColor = 0xffcc4821;
                break;

            default:
                textColor = Color.WHITE;
                symbolColor = Color.WHITE;
                break;
        }

        SpannableString sourceSummary = new SpannableString(text);
        // The whole text, header included, gets textColor; the symbol span set afterwards covers
        // one character on top of it.
        sourceSummary.setSpan(new ForegroundColorSpan(textColor), 0, sourceSummary.length(), 0);
        // In the default case nothing was appended, so the length equals baseLabelLength and no
        // symbol span is set.
        if (sourceSummary.length() > baseLabelLength) {
            sourceSummary.setSpan(new ForegroundColorSpan(symbolColor), baseLabelLength, baseLabelLength + 1, 0);
        }

        return sourceSummary;
    }

    public static CharSequence closeWhenUnpluggingSummary(Context context) {
        String[] values = context.getResources().getStringArray(R.array.close_when_unplugging_values);
        String[] entries = context.getResources().getStringArray(R.array.close_when_unplugging_entries);
        String currentValue = Settings.getCloseWhenUnplugging(context);
        // values and entries are matched by index. An unknown value gives -1, entries[-1] throws,
        // and the catch returns an empty string.
        int index = Arrays.asList(values).indexOf(currentValue);
        try {
            return entries[index];
        } catch (Exception e) {
            return "";
        }
    }

    public static CharSequence unpluggingHtml(Context context) {
        // Produces two HTML lines separated by <br>, each built from label, colon, space and value
        // through Tools.joinForLocale.
        String myHtml = "<html>" +
                "<body>" +
                Tools.joinForLocale(new String[]{context.getString(R.string.settings_open_when_plugging_short), ":", " ", unpluggingIconsHtml(context)}) +
                "<br>" +
                Tools.joinForLocale(new String[]{context.getString(R.string.close), ":", " ", closeWhenUnpluggingSummary(context).toString()}) +
                "</body>" +
                "</html>";
        // The null tag handler leaves unknown tags to Html's default handling; img sources go to
        // imageGetter.
        return Html.fromHtml(myHtml, imageGetter, null);
    }

    public static CharSequence temperatureUnitSummary(Context context) {
        // 0 selects Celsius; any other value selects Fahrenheit.
        return context.getString(Settings.getTemperatureUnit(context) == 0 ? R.string.settings_temperature_unit_celsius : R.string.settings_temperature_unit_fahrenheit);
    }

    private static String unpluggingIconsHtml(Context context) {
        StringBuilder result = new StringBuilder();

        boolean onAC = Settings.isOpenWhenConnectingAc(context);
        boolean onUsb = Settings.isOpenWhenConnectingUsb(context);
        boolean onWireless = Settings.isOpenWhenConnectingWireless(context);

        // With no connection type enabled, a text is written in place of icons; otherwise one img
        // tag per enabled type, in the order AC, USB, wireless.
        if (!onAC && !onUsb && !onWireless) {
            result.append(context.getString(R.string.settings_close_when_uplugging_never));
        } else {
            if (onAC) {
                result.append("<img src=\"ac\"/>");
            }
            if (onUsb) {
                result.append("<img src=\"usb\"/>");
            }
            if (onWireless) {
                result.append("<img src=\"wireless\"/>");
            }
        }

        return result.toString();
    }

    public static int radioButtonIcon(Context context, int type) {
        // The radio icon for a type is checked only when it equals the stored alert sound type.
        if (Settings.getAlertSoundType(context) == type) {
            return R.drawable.pref_icon_radiobutton_checked_padding;
        } else {
            return R.drawable.pref_icon_radiobutton_unchecked_padding;
        }
    }

    // Create text for additional settings
    static CharSequence additionalSettingsSummary(Context context) {
        // Create night silence summary
        String silenceText =
                Settings.isNightSilenceOn(context) ?
                        fillPlaceholders(
                                withDashMarker(context.getString(R.string.alert_additional_settings_disabled_time)),
                                formatTime(Settings.getSilenceTime(context, Settings.SilenceTimePoint.FROM)),
                                formatTime(Settings.getSilenceTime(context, Settings.SilenceTimePoint.TO))) : null;

        // Create headphones silence summary
        String headphoneSilence =
                Settings.isHeadphonesSilence(context) ?
                        withDashMarker(context.getString(R.string.alert_additional_settings_summary_line2)) : null;

        // Compile summary
        return (silenceText != null || headphoneSilence != null) ?
                (silenceText != null && headphoneSilence == null) ? silenceText :
                        (silenceText == null) ? headphoneSilence :
                                silenceText + "\n" + headphoneSilence :
                null;
    }

    @SuppressWarnings("JdkObsolete")
    static String formatTime(long dateInMillis) {
        // Check if time has to be presented in 12 or 24 hours pattern
        String timeFormat = twelveHourPattern;
        // The 12-hour pattern is the default and is replaced only when the device uses a 24-hour
        // clock.
        if (Tools.is24HourClock()) {
            timeFormat = twentyFourHourPattern;
        }

        // Format date
        SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat);
        // The value is treated as a time of day in UTC, so 7,200,000 ms is formatted as "02:00"
        // whatever the device time zone is.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC")); // to convert millis to same time
        String dateString = dateFormat.format(new Date(dateInMillis));

        // Remove first zero (if exists)
        if ((dateString.length() > 1) && (dateString.charAt(0) == '0') && (dateString.charAt(1) != ':')) {
            dateString = dateString.substring(1);
        }

        return dateString;
    }

    private static String withDashMarker(String text) {
        // Left-to-right languages get a leading "- ", others a trailing " -".
        if (Tools.isLeftToRightLanguage()) {
            return "- " + text;
        } else {
            return text + " -";
        }
    }

    private static String fillPlaceholders(String pattern, String from, String to) {
        // Replaces every occurrence of #1 first, then every #2.
        return pattern.replace("#1", from).replace("#2", to);
    }

    private static String ringtoneTitle(Context context, String uriString) {
        String result = "";
        // Returns an empty string when RingtoneManager finds no ringtone for the URI.
        Uri uri = Uri.parse(uriString);
        if (uri != null) {
            Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
            if (ringtone != null) {
                result = ringtone.getTitle(context);
            }
        }
        return result;
    }

    public static CharSequence selectedSoundSummary(Context context, int type) {
        // Type 0, or a type other than the stored one, yields an empty string.
        if (type != 0) {
            if (Settings.getAlertSoundType(context) == type) {
                String uriString = Settings.getAlertSoundUri(context);
                if (uriString != null) {
                    return ringtoneTitle(context, uriString);
                } else {
                    // Side effect: a matching type without a stored URI resets the sound type to
                    // 0, after which soundSummary shows the default-sound text.
                    Settings.setAlertSoundType(context, 0);
                }
            }
        }
        return "";
    }
}
