/*
 * Reads its starting state from the launching intent's extras and lets the ColorPicker update the
 * colour and selector position, ticking the custom box with each change. OK returns all four
 * values as the result. Cancel returns RESULT_CANCELED with no data.
 */
package ch.garmevio.battery.core.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import ch.garmevio.common.heavy.ColorPicker;

import com.jiu.qcdc.R;

import lib.common.core.activity.BaseActivity;

/**
 * Chooses a colour: the colour scheme's, or a custom one from the colour circle. Takes and returns
 * EXTRA_BOOLEAN_CUSTOM, EXTRA_INT_CUSTOM_COLOR and the picker position EXTRA_FLOAT_PICKER_POS_X/Y.
 */
public class SelectColorActivity extends BaseActivity {

    private CheckBox customCheck;
    private ColorPicker picker;
    /**
     * The last colour picked on the circle, or the one passed in. It is returned even when the
     * custom box has been unticked.
     */
    private int color;
    /**
     * Where the selector sits on the circle. It is returned with the result and read back from the
     * same extras to place the selector.
     */
    private PointF position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_color_activity);
        customCheck = findViewById(R.id.mCustomColor);
        picker = findViewById(R.id.mColorPicker);

        Intent intent = getIntent();
        customCheck.setChecked(intent.getBooleanExtra("EXTRA_BOOLEAN_CUSTOM", false));
        // Without these extras, the colour is white and the selector starts at 0.5, 0.5.
        color = intent.getIntExtra("EXTRA_INT_CUSTOM_COLOR", Color.WHITE);
        position = new PointF(intent.getFloatExtra("EXTRA_FLOAT_PICKER_POS_X", 0.5f),
                intent.getFloatExtra("EXTRA_FLOAT_PICKER_POS_Y", 0.5f));
        picker.setSelectorPosition(position);
        picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(PointF point, int newColor) {
                // Choosing a colour on the circle means a custom colour.
                position = point;
                color = newColor;
                customCheck.setChecked(true);
            }
        });
    }

    public void onOkClicked(View v) {
        // Unticking the box by hand still returns the last colour and position, so the caller
        // reads EXTRA_BOOLEAN_CUSTOM alongside them.
        setResult(Activity.RESULT_OK, new Intent()
                .putExtra("EXTRA_BOOLEAN_CUSTOM", customCheck.isChecked())
                .putExtra("EXTRA_INT_CUSTOM_COLOR", color)
                .putExtra("EXTRA_FLOAT_PICKER_POS_X", position.x)
                .putExtra("EXTRA_FLOAT_PICKER_POS_Y", position.y));
        finish();
    }

    public void onCancelClicked(View v) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
