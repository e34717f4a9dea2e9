/*
 * Accumulates entries in one SpannableStringBuilder: each append writes a coloured marker, a space
 * and the entry. newLine puts a break between entries, and build hands out a copy of what has been
 * collected so far.
 */
package lib.common.battery.data.text;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import ch.garmevio.battery.core.settings.AlertSummaries;

/**
 * Builds a preference summary line by line, each entry led by a marker: a green check, a red cross
 * with greyed text, or an indented white bullet.
 */
public class SummaryBuilder {

    public enum Marker {GREEN_CHECK, RED_CROSS_DISABLED_TEXT, WHITE_BULLET_OFFSET}

    private final SpannableStringBuilder text = new SpannableStringBuilder();

    public SummaryBuilder append(CharSequence entry, Marker marker) {
        switch (marker) {
            case GREEN_CHECK:
                appendColored(AlertSummaries.checkMark, AlertSummaries.checkColor);
                text.append(' ').append(entry);
                break;
            case RED_CROSS_DISABLED_TEXT:
                appendColored(AlertSummaries.crossMark, AlertSummaries.redColor);
                text.append(' ');
                appendColored(entry, AlertSummaries.greyColor);
                break;
            case WHITE_BULLET_OFFSET:
                // Three spaces push the bullet in from the column where the other two markers
                // start.
                text.append("   ");
                appendColored(AlertSummaries.bullet, Color.WHITE);
                text.append(' ').append(entry);
                break;
        }
        return this;
    }

    public SummaryBuilder newLine() {
        text.append('\n');
        return this;
    }

    public CharSequence build() {
        // This is a copy, so appending after build leaves text that was already handed out
        // unchanged.
        return new SpannableStringBuilder(text);
    }

    private void appendColored(CharSequence part, int color) {
        int start = text.length();
        text.append(part);
        // The span runs from the old length to the new one, so it covers only this part; exclusive
        // ends keep text appended right after it from taking the colour.
        text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
