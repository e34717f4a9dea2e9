/*
 * Shows one color scheme as a battery preview plus eleven labeled swatches for levels 0 to 100 in
 * steps of ten, lets the user make it the active scheme, and, for editable schemes, lets them pick
 * colors and revert to the factory version. The scheme comes from the fragment arguments under
 * "scheme". onResume picks the edit state, possibly swapping in a stored working copy, and then
 * applyScheme repaints everything. The edit state, the modified flag and the picker's tag, which
 * holds the level being edited, together drive updateControls and the color callback. Static
 * fields are shared by all instances: the list of resumed fragments, the last pause time per
 * scheme name, and the previewed battery level.
 */
package ch.garmevio.battery.core.color_schemes_preference;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.garmevio.battery.core.settings.ColorSettings;
import ch.garmevio.common.heavy.BatteryView;
import ch.garmevio.common.heavy.ColorPicker;
import ch.garmevio.common.tools.Tools;
import common.core.data.colors.schemes.ColorSchemeFactory;
import common.core.data.colors.schemes.EditableColorScheme;
import common.core.ui.scheme.ColorScheme;

import com.jiu.qcdc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ColorSchemeFragment extends Fragment {

    /**
     * Fragments that are currently resumed; onResume adds to it and onPause removes from it.
     * saveScheme walks it to refresh the others when the active scheme changes.
     */
    static List<ColorSchemeFragment> fragments = new ArrayList<ColorSchemeFragment>(5);
    /**
     * Last pause time in milliseconds for each scheme name, shared across instances; onResume uses
     * it to reopen a just-paused edit even when nothing changed.
     */
    private static HashMap<String, Long> editTimes = new HashMap<String, Long>();
    private TextView summaryView;
    private TextView titleView;
    private ImageView activeIcon;

    enum EditState {NO_EDIT, CAN_EDIT, EDITING}
    /**
     * Previewed battery level from 0 to 1, shared by all fragments so that moving between schemes
     * keeps the same level; it starts full.
     */
    static float currentValue = 1.0f;

    EditState editState;
    /**
     * True while the shown colors are treated as unsaved; it enables the activate button during
     * editing and is cleared whenever the state leaves EDITING.
     */
    private boolean modified;

    ColorScheme scheme;

    /**
     * Eleven rows; index i shows level i*10.
     */
    LinearLayout lines[];

    private View mView;
    BatteryView batteryView;
    ColorPicker colorPicker;
    private View editPanel;
    private ImageButton activateButton;
    private ImageButton editButton;
    private ImageButton revertButton;
    Button edit100Button;
    Button edit50Button;
    Button edit0Button;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_scheme, container, false);
        // Inflation must come first because wrapInLayout and bindViews both use mView; bindViews
        // takes its context for the package name.
        mView = wrapInLayout(mView);
        bindViews(mView);
        bindListeners();

        scheme = (ColorScheme) getArguments().get("scheme");
        batteryView.setChangeByHandMode(true);
        // These tags are read back by editClickListener as the level each button edits.
        edit100Button.setTag(100);
        edit50Button.setTag(50);
        edit0Button.setTag(0);

        return mView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing here keeps saveScheme from refreshing fragments that are paused.
        fragments.remove(this);

        if (scheme instanceof EditableColorScheme) {
            EditableColorScheme editableScheme = (EditableColorScheme) scheme;
            boolean editing = editState == EditState.EDITING;
            ColorSettings.setEditing(editableScheme.getName(), editing);
            if (editing) {
                // An in-progress edit is stored under the scheme name plus "versionEditing", kept
                // apart from the saved version under the plain name, together with the picker's
                // level so onResume can reopen it at the same place.
                ColorSettings.saveEditing(editableScheme.getName() + "versionEditing", editableScheme);
                ColorSettings.setEditPosition(editableScheme.getName(), (int) colorPicker.getTag());
            }
            // The pause time is stamped even when not editing; it feeds the three-second check in
            // onResume.
            editTimes.put(editableScheme.getName(), System.currentTimeMillis());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        fragments.add(this);
        // The listener is detached so setting the shared value does not reenter
        // batteryChangeListener; highlightLines is then called directly.
        batteryView.setOnChangeListener(null);
        batteryView.setValue(currentValue);
        batteryView.setOnChangeListener(batteryChangeListener);
        highlightLines();
        if (scheme instanceof EditableColorScheme) {
            EditableColorScheme editableScheme = (EditableColorScheme) scheme;
            if (ColorSettings.hasEditing(editableScheme.getName())) {
                EditableColorScheme editing = ColorSettings.loadEditing(editableScheme.getName() + "versionEditing", null);
                Long editTime = editTimes.get(editableScheme.getName());
                // an edit paused less than 3 s ago is resumed even without changes
                boolean recent = editTime != null && System.currentTimeMillis() - editTime < 3000;
                // A stored working copy that matches the saved or factory version is dropped
                // unless the pause was recent. Otherwise the scheme is rebuilt from the copy's
                // levels and positions and the editor reopens, marked modified.
                if (!recent && !hasChanges(editableScheme, editing)) {
                    ColorSettings.setEditing(editableScheme.getName(), false);
                    setEditState(EditState.CAN_EDIT);
                } else {
                    scheme = new EditableColorScheme(editableScheme.getName(), editableScheme.getSummary(), editing.getLevels(), editing.getPositions());
                    startEditing(getInitialPosition((EditableColorScheme) scheme));
                }
            } else {
                setEditState(EditState.CAN_EDIT);
            }

        } else {
            setEditState(EditState.NO_EDIT);
        }
        // This runs last because the branch above may replace scheme.
        applyScheme(scheme);
    }

    private void refreshControls() {
        updateControls();
    }

    /**
     * The comparison is by name, so a changed working copy of the active scheme still counts as
     * active.
     */
    private boolean isActiveScheme() {
        ColorScheme activeScheme = ColorSettings.ActiveScheme.get();
        return activeScheme.getName().equals(scheme.getName());
    }

    final void markModified() {
        modified = true;
        updateControls();
    }



    private ColorPicker.OnColorChangedListener colorChangedListener = new ColorPicker.OnColorChangedListener() {

        @Override
        public void onColorChanged(PointF point, int color) {
            // This callback is only reached while editing, where scheme is editable. The picker's
            // tag holds the level set by updateSelector.
            EditableColorScheme editableScheme = (EditableColorScheme) scheme;
            int currentPosition = (int) colorPicker.getTag();
            editableScheme.setColor(currentPosition, color, point);
            markModified();
            applyScheme(scheme);
            // The matching button keeps a white top layer, marking it selected, while its bottom
            // layer takes the new color.
            if (currentPosition == 100) {
                setButtonColors(edit100Button, Color.WHITE, color);
            } else if (currentPosition == 0) {
                setButtonColors(edit0Button, Color.WHITE, color);
            } else if (currentPosition == 50) {
                setButtonColors(edit50Button, Color.WHITE, color);
            }
        }
    };

    final void highlightLines()
    {
        // the closer a line is to the battery level, the stronger its white highlight
        for (int i = 0; i < lines.length; i++){
            // Alpha falls linearly from 64 at the exact level to 0 at ten or more points away. At
            // value 0.47, row 50 is 3 away and gets 64 - 0.3*64, truncated to 44; row 40 is 7 away
            // and gets 19; row 60 is 13 away and gets 0.
            int v = Math.abs(i*10 - Math.round(batteryView.getValue() * 100));
            v = (int) (64 - Math.min(v, 10) / 10f * 64);
            lines[i].findViewById(R.id.mText).setBackgroundColor(Color.argb(v, Color.red(Color.WHITE), Color.green(Color.WHITE), Color.blue(Color.WHITE)));
        }
    }

    private BatteryView.OnChangeListener batteryChangeListener = new BatteryView.OnChangeListener() {

        @Override
        public void onChange(float value) {
            // The value is stored statically so other fragments and the next onResume show the
            // same level.
            currentValue = value;
            highlightLines();
        }
    };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // The tag is the row level set by populateLines, so touches work only after
            // applyScheme has run. Returning true consumes the whole gesture.
            int position = (int) view.getTag();
            currentValue = (float) position / 100;
            setBatteryValue(currentValue);
            return true;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            case R.id.mButtonActivate:
                // Leaving edit mode first hides the picker and clears modified, so the
                // updateControls call in saveScheme shows the normal active layout.
                if (editState == EditState.EDITING) {
                    setEditState(EditState.CAN_EDIT);
                }
                saveScheme();
                break;
            case R.id.mButtonEdit:
                // Entering through setEditState leaves modified false, so activate stays disabled
                // until a color is changed.
                setEditState(EditState.EDITING);
                highlightLines();
                break;
            case R.id.mButtonRevert:
                // Revert replaces the scheme with the factory version of the same name and stores
                // it, repainting the battery views when it is active; setEditState clears the
                // modified flag.
                scheme = ColorSchemeFactory.create(scheme.getName());
                if (isActiveScheme()) ColorSettings.ActiveScheme.set(scheme);
                else ColorSettings.saveEditing(scheme.getName(), (EditableColorScheme) scheme);
                setEditState(EditState.CAN_EDIT);
                applyScheme(scheme);
                break;
            }
        }
    };



    private void updateControls() {
        boolean active = isActiveScheme();
        // NO_EDIT and CAN_EDIT differ only in whether the edit button is shown. In both, an active
        // scheme hides the activate button and shows the active summary.
        switch (editState) {
            case NO_EDIT:
                editPanel.setVisibility(View.GONE);
                activeIcon.setVisibility(View.VISIBLE);
                activeIcon.setEnabled(active);
                editButton.setVisibility(View.GONE);
                revertButton.setVisibility(View.GONE);
                activateButton.setVisibility(active ? View.GONE : View.VISIBLE);
                activateButton.setEnabled(true);
                summaryView.setText(active ? getString(R.string.color_scheme_active) : "");
                break;
            case CAN_EDIT:
                editPanel.setVisibility(View.GONE);
                activeIcon.setVisibility(View.VISIBLE);
                activeIcon.setEnabled(active);
                editButton.setVisibility(View.VISIBLE);
                revertButton.setVisibility(View.GONE);
                activateButton.setVisibility(active ? View.GONE : View.VISIBLE);
                activateButton.setEnabled(true);
                summaryView.setText(active ? getString(R.string.color_scheme_active) : "");
                break;
            case EDITING:
                // The three level buttons appear only for type 3 schemes; for other types the
                // picker alone is shown, at the position from getInitialPosition.
                int type = ((EditableColorScheme) scheme).getType();
                editPanel.setVisibility(View.VISIBLE);
                edit0Button.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
                edit50Button.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
                edit100Button.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
                // While modified, the active icon is hidden and the summary says modified, since
                // the shown colors are not the stored ones.
                if (modified) {
                    activeIcon.setVisibility(View.INVISIBLE);
                } else {
                    activeIcon.setVisibility(View.VISIBLE);
                    activeIcon.setEnabled(active);
                }
                editButton.setVisibility(View.GONE);
                revertButton.setVisibility(View.VISIBLE);
                activateButton.setVisibility(View.VISIBLE);
                activateButton.setEnabled(modified);
                if (modified) {
                    summaryView.setText(getString(R.string.color_scheme_modified));
                } else {
                    summaryView.setText(active ? getString(R.string.color_scheme_active) : "");
                }
                break;
            default:
                break;
        }

    }

    private void populateLines(ColorScheme currentScheme){
        for (int i = 0; i < lines.length; i++){
            int level = i*10;
            View line = lines[i];
            TextView text = line.findViewById(R.id.mText);
            View colorBox = line.findViewById(R.id.mColorBox);
            text.setText(level + "");
            // For light schemes, labels other than 0, 50 and 100 are faded. The mask keeps the RGB
            // bits and ANDs the alpha byte with 0x40, so an opaque label drops to alpha 0x40, and
            // a second pass leaves it there.
            if (currentScheme.isLight() && level != 0 && level != 50 && level != 100){
                int color = text.getCurrentTextColor();
                color &= 0x40ffffff;
                text.setTextColor(color);
            }
            colorBox.setBackgroundColor(currentScheme.getColor((float) level/100));
            // touchListener reads these tags to move the battery to the row's level.
            text.setTag(new Integer(level));
            colorBox.setTag(new Integer(level));
            line.setTag(new Integer(level));
        }
    }

    private void bindViews(View v)
    {
        batteryView = v.findViewById(R.id.mBatteryView);
        colorPicker = v.findViewById(R.id.mColorPicker);
        lines = new LinearLayout[11];
        for (int i = 0; i < lines.length; i++) {
            // Row ids are looked up by name, from mLine0 and mLine10 through mLine100, so the
            // layout must define all eleven.
            String ident = "mLine" + i*10;
            int id = getResources().getIdentifier(ident, "id", mView.getContext().getPackageName());
            lines[i] = v.findViewById(id);
        }
        activeIcon = v.findViewById(R.id.mIsActive);
        titleView = v.findViewById(R.id.mSchemeTitle);
        summaryView = v.findViewById(R.id.mSchemeSummary);
        activateButton = v.findViewById(R.id.mButtonActivate);
        editButton = v.findViewById(R.id.mButtonEdit);
        revertButton = v.findViewById(R.id.mButtonRevert);
        editPanel = v.findViewById(R.id.mEditColorButtonsPanel);
        edit100Button = v.findViewById(R.id.mEdit100);
        edit50Button= v.findViewById(R.id.mEdit50);
        edit0Button = v.findViewById(R.id.mEdit0);
        activateButton = v.findViewById(R.id.mButtonActivate);

    }

    private void bindListeners()
    {
        batteryView.setOnChangeListener(batteryChangeListener);
        for (int i = 0; i < lines.length; i++){
            TextView text = (TextView) lines[i].findViewById(R.id.mText);
            View colorBox = lines[i].findViewById(R.id.mColorBox);
            // The text, the swatch and the row all react, so a touch anywhere on a row selects its
            // level.
            text.setOnTouchListener(touchListener);
            colorBox.setOnTouchListener(touchListener);
            lines[i].setOnTouchListener(touchListener);
        }
        activateButton.setOnClickListener(clickListener);
        editButton.setOnClickListener(clickListener);
        revertButton.setOnClickListener(clickListener);

        edit100Button.setOnClickListener(editClickListener);
        edit50Button.setOnClickListener(editClickListener);
        edit0Button.setOnClickListener(editClickListener);

        colorPicker.setOnColorChangedListener(colorChangedListener);

    }

    private void setBatteryValue(float v)
    {
        // Same detach, set and reattach sequence as in onResume; the highlight is refreshed
        // explicitly afterwards.
        batteryView.setOnChangeListener(null);
        batteryView.setValue(v);
        batteryView.setOnChangeListener(batteryChangeListener);
        highlightLines();
    }

    final void saveScheme() {
        ColorSettings.ActiveScheme.set(scheme);
        applyScheme(scheme);
        updateControls();
        // Other resumed fragments refresh only their controls: their own schemes are unchanged,
        // but their active marks and activate buttons depend on which scheme is active.
        for (ColorSchemeFragment f : fragments) {
            if (f != this) f.refreshControls();
        }
    }

    private void startEditing(int level) {
        editState = EditState.EDITING;
        // Unlike setEditState, this forces modified to true, because a restored working copy is
        // treated as unsaved.
        modified = true;
        updateSelector(level);
        updateControls();
    }

    private void applyScheme(ColorScheme currentScheme) {
        populateLines(currentScheme);
        batteryView.setColorScheme(currentScheme);
        // The title reads the field scheme, not the parameter; every call passes the field.
        titleView.setText(scheme.getSummary());
    }

    private View wrapInLayout(View v) {
        // Normal and small screens use the inflated view unchanged.
        if (!Tools.isLargeScreen() && !Tools.isXLargeScreen()) {
            return v;
        }

        // On large screens the view gets a box of fixed aspect ratio covering a fraction of the
        // screen: 0.5 on extra large and 0.75 on large. After this point, fraction is reused to
        // hold the box width in pixels.
        float fraction = Tools.isXLargeScreen() ? 0.5f : 0.75f;
        float maxRatio, ratio;
        float height;
        float screenRatio;

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenRatio = (float) metrics.widthPixels / metrics.heightPixels;
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // When the screen is wider than the target ratio, height is the limit: height = fraction *
        // screen height and width = height * ratio. Otherwise width is the limit: width = fraction
        // * screen width and height = width / ratio. For a large 2560x1600 landscape screen, 1.6 <
        // 1.94, so the width is 1920 and the height is 989.
        if (landscape) {
            maxRatio = 1.94f;
            if (screenRatio > maxRatio) {
                ratio = maxRatio;
                height = fraction * metrics.heightPixels;
                fraction = height * ratio;
            } else {
                ratio = maxRatio;
                fraction *= metrics.widthPixels;
                height = fraction/ratio;
            }
        } else {
            maxRatio =  0.7407407f;
            // For an extra-large 1600x2560 portrait screen, 0.625 < 0.7407407, so the width is 800
            // and the height is 1080.
            if (screenRatio > maxRatio) {
                ratio = maxRatio;
                height = fraction * metrics.heightPixels;
                fraction = height * ratio;
            } else {
                ratio = maxRatio;
                fraction *= metrics.widthPixels;
                height = fraction/ratio;
            }
        }

        // The wrapper fills the parent and centers the sized view inside it.
        LinearLayout wrapper = new LinearLayout(v.getContext());
        wrapper.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        wrapper.setGravity(Gravity.CENTER);
        v.setLayoutParams(new LinearLayout.LayoutParams((int)fraction, (int)height));
        wrapper.addView(v);
        return wrapper;
    }

    /**
     * Compares the working copy with the version stored under the plain name, falling back to the
     * factory scheme. Levels and then positions are compared index by index, only over the length
     * both arrays share, so extra entries in either array do not count as a change.
     */
    private boolean hasChanges(EditableColorScheme oldVersion, EditableColorScheme editing) {
        int editedLevels[] = editing.getLevels();
        PointF editedPositions[] = editing.getPositions();
        EditableColorScheme saved = ColorSettings.loadEditing(oldVersion.getName(), null);
        if (saved == null) saved = (EditableColorScheme) ColorSchemeFactory.create(oldVersion.getName());
        int savedLevels[] = saved.getLevels();
        PointF savedPositions[] = saved.getPositions();
        for (int i = 0; i < Math.min(editedLevels.length, savedLevels.length); i++){
            if (editedLevels[i] != savedLevels[i]) return true;
        }
        for (int i = 0; i < Math.min(editedPositions.length, savedPositions.length); i++){
            if (editedPositions[i].x != savedPositions[i].x || editedPositions[i].y != savedPositions[i].y){
                return true;
            }
        }
        return false;
    }

    private void setEditState(EditState newState) {
        editState = newState;
        // EDITING shows the picker at the initial level. Other states hide it and drop the
        // modified flag, which is how Activate and Revert end an edit.
        if (editState == EditState.EDITING) {
            updateSelector(getInitialPosition((EditableColorScheme) scheme));
        } else {
            colorPicker.setVisibility(View.GONE);
            modified = false;
        }
        updateControls();
    }

    private View.OnClickListener editClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The tag is 100, 50 or 0, as set in onCreateView.
            int position = (int) view.getTag();
            updateSelector(position);
        }
    };

    private int getInitialPosition(EditableColorScheme s) {
        // Type 1 returns -2, which updateSelector maps to position 0 with the picker centered and
        // the battery at half. Other types reopen at the last stored level, which defaults to 100.
        boolean syntetic = s.getType() == 1;
        return syntetic ? -2 : ColorSettings.getEditPosition(s.getName(), 100);
    }

    final void setButtonColors(Button button, int topColor, int bottomColor) {
        // Expects a layered background whose first and third layers are GradientDrawables: the top
        // one marks selection and the bottom one shows a color. Any other background is left
        // unchanged.
        Drawable background = button.getBackground();
        if (background instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) background;

            Drawable drawableTop = layers.getDrawable(0);
            Drawable drawableBottom = layers.getDrawable(2);
            if (drawableTop instanceof GradientDrawable && drawableBottom instanceof GradientDrawable) {
                ((GradientDrawable) drawableTop).setColor(topColor);
                ((GradientDrawable) drawableBottom).setColor(bottomColor);
            }
        }
    }

    private void updateSelector(int level) {
        // The level buttons are recolored only for real levels; -2 skips this step.
        if (level >= 0) {
            setButtonColors(edit100Button, level == 100 ? Color.WHITE : Color.DKGRAY, scheme.getColor(1f));
            setButtonColors(edit50Button, level == 50 ? Color.WHITE : Color.DKGRAY, scheme.getColor(0.5f));
            setButtonColors(edit0Button, level == 0 ? Color.WHITE : Color.DKGRAY, scheme.getColor(0f));
        }
        // The battery preview moves to the edited level, or to half for -2; the change listener
        // stays attached here.
        if (level == -2) {
            batteryView.setValue(0.5f);
        } else {
            batteryView.setValue((float) level / 100);
        }

        // Position indexes 0, 1 and 2 belong to levels 0, 50 and 100. The parent's gravity slides
        // the picker next to that region, and the tag records the level for colorChangedListener
        // and onPause.
        PointF[] positions = ((EditableColorScheme)scheme).getPositions();
        LinearLayout parent = (LinearLayout) colorPicker.getParent();
        switch (level) {
            case 100:
                parent.setGravity(Gravity.TOP);
                colorPicker.setTag(new Integer(100));
                colorPicker.setSelectorPosition(positions[2]);
                break;
            case 0:
                parent.setGravity(Gravity.BOTTOM);
                colorPicker.setTag(new Integer(0));
                colorPicker.setSelectorPosition(positions[0]);
                break;
            case 50:
                parent.setGravity(Gravity.CENTER_VERTICAL);
                colorPicker.setTag(new Integer(50));
                colorPicker.setSelectorPosition(positions[1]);
                break;
            // -2 tags the picker as 0, so color changes go to position 0. A level not listed
            // leaves the tag and selector as they were but still shows the picker.
            case -2:
                parent.setGravity(Gravity.CENTER_VERTICAL);
                colorPicker.setTag(new Integer(0));
                colorPicker.setSelectorPosition(positions[0]);
        }
        colorPicker.setVisibility(View.VISIBLE);
    }
}
