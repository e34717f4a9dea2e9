/*
 * Adds a seek-bar widget to a preference row and keeps an int value between min and max, persisted
 * through the Preference store. The bar itself always runs from 0 to max - min, so every read adds
 * min and every write subtracts it. The limits and the snapping interval are read from XML
 * attributes during construction. A user move goes through onProgressChanged: it clamps, snaps to
 * the interval, asks the change listener, then stores, persists and forwards the value. onBindView
 * pushes the stored value to a newly bound bar, and onStopTrackingTouch triggers that rebind.
 */
package ch.garmevio.common.components;

import com.jiu.qcdc.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;


public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

    private SeekBar seekBar;

    /**
     * Optional extra listener, called only after a change has been accepted and persisted.
     */
    private SeekBar.OnSeekBarChangeListener changeListener;

    private final String tag = getClass().getName();

    private int progress;
    private int max = 100;
    private int min = 0;

    /**
     * Snapping step for user moves; 1 turns snapping off.
     */
    private int interval = 1;

    public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        readAttributes(attrs);
        // Attributes are read first, so min, max and interval are set before any view is bound.
        setWidgetLayoutResource(getSeekBarLayout());
    }

    protected int getSeekBarLayout() {
        return R.layout.seek_bar_preference;
    }

    /**
     * Bind views to custom layout {@link R.layout#seek_bar_preference}.
     */
    @Override
    public void onBindView(View view) {

        super.onBindView(view);

        seekBar = view.findViewById(R.id.seekBarPrefSeekBar);

        // The bar range is offset by min: with min 10 and max 110 the bar runs 0..100.
        seekBar.setMax(max - min);
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(this);

        if (view != null && !view.isEnabled()) {
            seekBar.setEnabled(false);
        }

        updateSeekBar(view);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        final LinearLayout layout = (LinearLayout) super.onCreateView(parent);

        layout.setOrientation(LinearLayout.VERTICAL);

        return layout;
    }

    @Override
    public void onDependencyChanged(Preference dependency,
            boolean disableDependent) {
        super.onDependencyChanged(dependency, disableDependent);

        // Disable movement of seek bar when dependency is false
        if (seekBar != null) {
            seekBar.setEnabled(!disableDependent);
        }
    }

    /**
     * Get the default value specified to this preference
     *
     * @param array attributes to get defValue from
     * @param index position of defValue in array
     */
    @Override
    protected Object onGetDefaultValue(TypedArray array, int index) {

        // Used when the XML default attribute holds no int, giving 50.
        return array.getInt(index, 50);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // Converts the bar position back to a preference value: with min 10, bar position 23 gives
        // 33.
        int newProgress = progress + min;

        if (newProgress > max) {
            newProgress = max;
        } else if (newProgress < min) {
            newProgress = min;
        } else if (interval != 1 && newProgress % interval != 0) {
            // Rounds to the nearest multiple: with interval 5, 33 / 5 = 6.6 rounds to 7, giving
            // 35.
            newProgress = Math.round(((float) newProgress) / interval) * interval;
        }

        // change rejected, revert to the previous value
        if (!callChangeListener(newProgress)) {
            // The bar is put back to the stored value, converted to a bar position.
            seekBar.setProgress(this.progress - min);
            return;
        }

        // change accepted, store it
        this.progress = newProgress;
        persistInt(newProgress);

        if (changeListener != null) {
            changeListener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // not used
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        if (restoreValue) {
            // The persisted int is read, falling back to the field's current value when nothing is
            // stored.
            progress = getPersistedInt(progress);
        } else {
            // Stays 0 if the default value cannot be cast to Integer, and that 0 is then
            // persisted.
            int defaultProgress = 0;
            try {
                defaultProgress = (Integer) defaultValue;
            } catch (Exception e) {
                Log.e(tag, "Invalid default value: " + defaultValue.toString());
            }

            persistInt(defaultProgress);
            progress = defaultProgress;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Asks the hierarchy to rebind this preference, which runs onBindView again with the final
        // value.
        notifyChanged();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (seekBar != null) {
            // Unlike a user move, this neither asks the change listener nor persists the value.
            seekBar.setProgress(progress - min);
        }
    }

    /**
     * Read attributes from xml
     */
    private void readAttributes(AttributeSet attrs) {
        final String androidNS = "http://schemas.android.com/apk/res/android";
        final String sbpNS = "http://seek.bar.preference.org";

        // Read parameters from attributes
        max = attrs.getAttributeIntValue(androidNS, "max", 100);
        // Unlike max, which is in the android namespace, min and interval come from the custom
        // namespace.
        min = attrs.getAttributeIntValue(sbpNS, "min", 0);

        try {
            String newInterval = attrs.getAttributeValue(sbpNS, "interval");
            if (newInterval != null) {
                // Given as a string, so a value that is not a number is logged and interval stays
                // at 1.
                interval = Integer.parseInt(newInterval);
            }
        } catch (Exception e) {
            Log.e(tag, "Invalid interval value", e);
        }
    }

    /**
     * Binds the OnSeekBarChangeListener
     */
    public void setOnSeekBarChangeListener(
            SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        changeListener = onSeekBarChangeListener;
    }

    public void setMax(int max) {
        this.max = max;
        if (seekBar != null) {
            seekBar.setMax(this.max - min);
        }
    }

    /**
     * Update a SeekBarPreference view with our current state
     */
    protected void updateSeekBar(View view) {

        try {
            seekBar.setProgress(progress - min);
        } catch (Exception e) {
            Log.e(tag, "Error updating seek bar preference", e);
        }
    }

}
