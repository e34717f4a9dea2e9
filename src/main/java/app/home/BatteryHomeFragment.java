/*
 * Drives the main battery screen: it inflates one of two slot layouts, shows a cleaned-up device
 * name, and on each updateAll(BatteryInfo) redraws the battery graphic, two time estimates and
 * four shortcut slots. The latest BatteryInfo is kept in lastStatus so the slots can be
 * re-rendered without new data, for example when the configure controls are toggled or the
 * shortcut list is reloaded. The shortcut list is shared state: it is restored from settings, gaps
 * are filled, and it is written back after each change. Two local broadcast receivers are
 * registered in onCreateView and removed in onDestroyView; one reapplies the color scheme and the
 * other refreshes every instance.
 */
package app.home;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.home.items.BatteryLabel;
import app.home.items.ShortcutItem;
import app.home.device.Device;
import app.home.estimates.UsageTimes;
import app.home.format.DurationFormatter;

import lib.common.core.app.AppContext;

import ch.garmevio.battery.core.settings.ColorSettings;
import ch.garmevio.battery.core.settings.ShortcutSettings;
import ch.garmevio.battery.core.widget_configure.SelectUnitFragment;
import ch.garmevio.common.heavy.BatteryView;
import ch.garmevio.common.tools.AppUtils;
import ch.garmevio.common.tools.BatteryInfo;
import ch.garmevio.common.tools.DeviceInfo;
import ch.garmevio.common.tools.Tools;

import com.jiu.qcdc.R;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class BatteryHomeFragment extends BaseFragment {

    // Views
    private BatteryView batteryView;
    private View centerTexts, centerConfigureControls, mView, buffer1, buffer2;
    private TextView phoneInfo, timeCurrentUsage, standbyTime;
    private LinearLayout shortcutLine1Left, shortcutLine1Right, shortcutLine2Left, shortcutLine2Right;
    private ImageButton customizeMenuButton;
    /**
     * Most recent data passed to updateShortcuts; stays null until the first updateAll, so slot
     * refreshes before that do nothing.
     */
    private BatteryInfo lastStatus;
    /**
     * Four slots indexed by the view tags set in setupClickListeners: 0 bottom-left, 1
     * bottom-right, 2 top-left, 3 top-right; an entry may be null, and that slot is then not
     * rendered.
     */
    List<ShortcutItem> shortcuts;

    // Misc
    private UiHandler uiHandler = new UiHandler(this);
    private BroadcastReceiver colorSchemeReceiver = new ColorSchemeReceiver(this);

    boolean controlsShown; // true while the configure controls are shown
    int selectedSlot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mView = inflater.inflate(R.layout.home_fragment_1, container, false);

        bindViews(mView);

        batteryView.setBubbles(true);

        // The host must be a HostActivity or this cast throws; it must run after bindViews because
        // it touches the bound views.
        setControlsVisible(((HostActivity) getActivity()).showsConfigureControls());
        setupClickListeners();
        applyColorScheme();
        // Registered only after the views are bound and the first scheme is applied, so a
        // broadcast never reaches an unbound batteryView.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                colorSchemeReceiver, new IntentFilter("color_scheme_changed"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                updateAllReceiver, new IntentFilter("BROADCAST_UPDATE_ALL_INSTANCES"));
        // In a new instance lastStatus is still null here, so this only loads and saves the
        // shortcut list; slots are drawn on the first updateAll.
        refreshAll();

        String manufacturer = DeviceInfo.getManufacturer();
        String model = "amazon".equalsIgnoreCase(manufacturer) ? Build.PRODUCT
                + " (" + DeviceInfo.getModel() + ")" : DeviceInfo.getModel();
        manufacturer = manufacturer == null ? "" : manufacturer;
        model = model == null ? "" : model;
        // Strips the maker name when the model repeats it followed by a space or underscore, e.g.
        // maker "Foo", model "foo_X1" gives "X1". The length check keeps charAt in range and
        // leaves at least one character. An empty maker string matches any model, so only a
        // leading space or underscore is removed.
        if (model.length() >= manufacturer.length() + 2
                && manufacturer.equalsIgnoreCase(model.substring(0, manufacturer.length()))
                && (model.charAt(manufacturer.length()) == ' ' || model.charAt(manufacturer.length()) == '_')) {
            model = model.substring(manufacturer.length() + 1);
        }

        // Capitalizes only the first character with Locale.US so the result does not depend on the
        // device locale; empty strings pass through unchanged.
        manufacturer = manufacturer.length() > 0 ? (manufacturer.substring(0, 1).toUpperCase(Locale.US) + manufacturer.substring(1)) : manufacturer;
        model = model.length() > 0 ? (model.substring(0, 1).toUpperCase(Locale.US) + model.substring(1)) : model;

        // Specific fixes
        if (manufacturer.equalsIgnoreCase("asus") && model.equals("K00C")) {
            model = "Transformer Pad TF701T";
        }

        phoneInfo.setText(manufacturer + " " + model);

        // After 5.5 seconds the UiHandler paints both time texts red, while AppUtils.start runs
        // right away.
        if (Device.isUnsupported() || AppUtils.isInvalidState()) {
            uiHandler.sendEmptyMessageDelayed(0, 5500);
            AppUtils.start(getActivity());
        }

        // Hides the standby line only on the first run on a small screen held in portrait.
        boolean small = Tools.isSmallScreen() && Tools.isPortrait();
        if (small && AppContext.getInstance().isFirstRun()) {
            standbyTime.setVisibility(View.GONE);
            standbyTime.setVisibility(View.GONE);
        }

        return mView;
    }

    /**
     * Reloads the slots from settings before replaying lastStatus so the replay draws the new
     * list.
     */
    final void refreshAll() {
        restoreShortcuts();
        refreshFromLastStatus();
    }

    @Override
    public void onDestroy() {
        // May be null if the view was never created; the view is released before the superclass
        // teardown.
        if (batteryView != null) {
            batteryView.release();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the two registrations in onCreateView; every created view registers and
        // unregisters both receivers.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(colorSchemeReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateAllReceiver);
    }

    /*
     * Slot shortcuts
     */

    private void updateShortcuts(BatteryInfo info) {
        lastStatus = info;
        // Left slots use the user-selected format, while right slots always use short numbers.
        ShortcutRenderer.ValueFormat formatForStandardShortcuts = getValueFormat();
        ShortcutRenderer.ValueFormat formatForRightShortcuts = ShortcutRenderer.ValueFormat.SHORT_NUMBERS;
        // Bottom line
        if (shortcuts.size() > 0)
            updateShortcut(0, info, formatForStandardShortcuts, shortcutLine2Left);
        if (shortcuts.size() > 1)
            updateShortcut(1, info, formatForRightShortcuts, shortcutLine2Right);
        // Top line
        if (shortcuts.size() > 2)
            updateShortcut(2, info, formatForStandardShortcuts, shortcutLine1Left);
        if (shortcuts.size() > 3)
            updateShortcut(3, info, formatForRightShortcuts, shortcutLine1Right);
        // Buffers exist only in the layout with separate shortcut lines. They are shown while
        // controlsShown is true.
        if (buffer1 != null && buffer2 != null) {
            buffer2.setVisibility(controlsShown ? View.VISIBLE : View.GONE);
            buffer1.setVisibility(controlsShown ? View.VISIBLE : View.GONE);
        }
    }

    private void updateBattery(BatteryInfo info) {
        batteryView.setValue(info.getLevel());
        batteryView.setDevicePlugged(info.getPlugged());
        batteryView.setBatteryStatus(info.getStatus());
    }

    private void updateTimes(BatteryInfo info) {
        setTimeText(timeCurrentUsage, 24, getActivity(), info);
        setTimeText(standbyTime, 1, getActivity(), info);
    }

    /**
     * Builds a top-to-bottom, left-to-right list from the stored order. Four items [0,1,2,3]
     * reverse to [3,2,1,0], and the pair swaps give [2,3,0,1]: top-left, top-right, bottom-left,
     * bottom-right. With an odd count the last item is not swapped.
     */
    final String buildShortcutsSummary() {
        List<ShortcutItem> summaryShortcuts = ShortcutSettings.load(getActivity());
        // reverse order so that we can build summary from top to bottom
        Collections.reverse(summaryShortcuts);
        // restore left-right order within each line
        for (int i = 0; i < summaryShortcuts.size() / 2; i++) {
            Collections.swap(summaryShortcuts, i * 2, i * 2 + 1);
        }
        StringBuilder sb = new StringBuilder();
        for (ShortcutItem item : summaryShortcuts) {
            sb.append(" - " + item.getLabel() + "\n");
        }

        return sb.toString();
    }

    /**
     * Replaces the whole list with what ShortcutSettings.load returns and writes it back straight
     * away.
     */
    private void loadShortcuts() {
        shortcuts = ShortcutSettings.load(getActivity());
        saveShortcuts();
    }

    /**
     * Fills each null slot from ShortcutSettings.load at the same index and keeps slots that are
     * set. Only indexes present in both lists are checked, and the merged list is then saved.
     */
    private void mergeShortcuts() {
        List<ShortcutItem> savedShortcuts = ShortcutSettings.load(getActivity());
        for (int i = 0; i < shortcuts.size() && i < savedShortcuts.size(); i++) {
            ShortcutItem shortcut = shortcuts.get(i);
            if (shortcut == null) {
                shortcuts.set(i, savedShortcuts.get(i));
            }
        }
        saveShortcuts();
    }

    /**
     * Every path ends in saveShortcuts, so the stored list always matches the fields after a
     * restore.
     */
    private void restoreShortcuts() {
        shortcuts = ShortcutSettings.loadSaved(getActivity());
        // Saved shortcuts are only used when they have exactly 4 slots
        if (shortcuts == null || shortcuts.size() != 4)
            loadShortcuts();
        else
            mergeShortcuts();
    }

    final void saveShortcuts() {
        ShortcutSettings.save(getActivity(), shortcuts);
    }

    public void pauseBattery() {
        if (batteryView != null) batteryView.pause();
    }

    /**
     * Slot click listeners
     */

    private View.OnClickListener customizeClickListener = new CustomizeClickHandler(this);

    View.OnClickListener configureClickListener = new ConfigureClickHandler(this);

    /**
     * Resets the slots and then broadcasts, so every live instance, this one included, reloads
     * through updateAllReceiver.
     */
    DialogInterface.OnClickListener confirmClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // get shortcuts
            loadShortcuts();
            saveShortcuts();
            broadcastUpdate();
        }
    };

    private View.OnLongClickListener shortcutLongClickListener = new ShortcutLongClickHandler(this);
    private View.OnClickListener shortcutClickListener = new ShortcutClickHandler(this);

    private void setupClickListeners() {

        customizeMenuButton.setOnClickListener(customizeClickListener);

        // The tags carry the slot index into the shared click handlers, so they must match the
        // indexes used in updateShortcuts.
        shortcutLine2Left.setTag(0);
        shortcutLine2Right.setTag(1);
        shortcutLine1Left.setTag(2);
        shortcutLine1Right.setTag(3);

        shortcutLine2Left.setOnClickListener(shortcutClickListener);
        shortcutLine2Right.setOnClickListener(shortcutClickListener);
        shortcutLine1Left.setOnClickListener(shortcutClickListener);
        shortcutLine1Right.setOnClickListener(shortcutClickListener);

        shortcutLine2Left.setOnLongClickListener(shortcutLongClickListener);
        shortcutLine2Right.setOnLongClickListener(shortcutLongClickListener);
        shortcutLine1Left.setOnLongClickListener(shortcutLongClickListener);
        shortcutLine1Right.setOnLongClickListener(shortcutLongClickListener);
    }

    private BroadcastReceiver updateAllReceiver = new UpdateAllReceiver(this);

    private void refreshFromLastStatus() {
        // Before any battery data has arrived this is a no-op.
        if (lastStatus != null) {
            updateShortcuts(lastStatus);
        }
    }

    /**
     * Sent locally, so it reaches only receivers registered in this process, such as
     * updateAllReceiver on each instance.
     */
    final void broadcastUpdate() {
        Intent intent = new Intent("BROADCAST_UPDATE_ALL_INSTANCES");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Color scheme
     */

    final void applyColorScheme() {
        batteryView.setColorScheme(ColorSettings.ActiveScheme.get());
    }

    /**
     * Various
     */

    private void bindViews(View v) {
        batteryView = v.findViewById(R.id.mBatteryView);
        centerTexts = v.findViewById(R.id.mCenterTexts);
        centerConfigureControls = v.findViewById(R.id.mCenterConfigureControls);
        phoneInfo = v.findViewById(R.id.mPhoneInfo);
        timeCurrentUsage = v.findViewById(R.id.mTimeCurrentUsage);
        standbyTime = v.findViewById(R.id.mStandbyTime);
        customizeMenuButton = v.findViewById(R.id.mCustomizeMenuButton);

        LinearLayout shortcutsLine1 = v.findViewById(R.id.mShortcutsLine1);
        LinearLayout shortcutsLine2 = v.findViewById(R.id.mShortcutsLine2);

        // The two-line layout reuses the same slot ids inside each line, so lookups go through the
        // line containers. Only this layout has the buffers; otherwise buffer1 and buffer2 stay
        // null and updateShortcuts skips them.
        if (shortcutsLine1 != null && shortcutsLine2 != null) {
            shortcutLine1Left = shortcutsLine1.findViewById(R.id.mSlotLeft);
            shortcutLine1Right = shortcutsLine1.findViewById(R.id.mSlotRight);
            shortcutLine2Left = shortcutsLine2.findViewById(R.id.mSlotLeft);
            shortcutLine2Right = shortcutsLine2.findViewById(R.id.mSlotRight);
            buffer1 = shortcutsLine1.findViewById(R.id.mBuffer);
            buffer2 = shortcutsLine2.findViewById(R.id.mBuffer);
        } else {
            // Layout without separate shortcut lines
            shortcutLine1Left = v.findViewById(R.id.mShortcutsItem1);
            shortcutLine1Right = v.findViewById(R.id.mShortcutsItem2);
            shortcutLine2Left = v.findViewById(R.id.mShortcutsItem3);
            shortcutLine2Right = v.findViewById(R.id.mShortcutsItem4);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE so the center area keeps its size when the controls and
     * texts swap. The battery graphic is dimmed to 5% opacity behind the controls.
     */
    private void setControlsVisible(boolean isVisible) {
        controlsShown = isVisible;
        batteryView.setAlpha(isVisible ? 0.05f : 1f);
        // hide center text
        centerTexts.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
        centerConfigureControls.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        customizeMenuButton.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        // Update all slots based on current state
        refreshFromLastStatus();
    }

    SelectUnitFragment.UnitSelectionListener unitChangeListener = new UnitChangeHandler(this);

    @Override
    @SuppressLint("InlinedApi")
    public void updateAll(BatteryInfo info) {
        // Order matters only for updateShortcuts, which stores info as lastStatus for later
        // replays.
        updateBattery(info);
        updateTimes(info);
        updateShortcuts(info);
    }


    private void updateShortcut(int shortcutPosition, BatteryInfo info,
                                ShortcutRenderer.ValueFormat format, LinearLayout parent) {
        // A null slot is skipped and keeps whatever it last showed.
        if (shortcuts.get(shortcutPosition) != null)
            ShortcutRenderer.render(shortcuts.get(shortcutPosition), controlsShown, info, format, parent);
    }


    /**
     * Builds "label: time" with Tools.joinForLocale and styles only the time part with color, bold
     * and a fixed pixel size. The span start is the first match of the time text in the joined
     * string.
     */
    private void setTimeText(TextView view, int type, Context c, BatteryInfo info) {
        String label = BatteryLabel.getText(type, c, info);
        long time = UsageTimes.getTime(c, type, info);

        String formattedTime;
        int timeColor;
        // For this type an estimate under a minute is shown as a fully charged or fully discharged
        // text. It reads "discharged" when getPlugged() is 0 and "charged" otherwise, and uses a
        // lightened color from the active scheme for the current level.
        if (type == 24 && time < DateUtils.MINUTE_IN_MILLIS) // less than one minute
        {
            formattedTime = c.getResources().getString(info.getPlugged() == 0 ? R.string.fully_discharged : R.string.fully_charged);
            int color = ColorSettings.ActiveScheme.get().getColor(info.getLevel());
            timeColor = lightenColor(color);
        } else {
            formattedTime = DurationFormatter.formatDuration(time);
            timeColor = getResources().getColor(R.color.home_text_color_time);
        }
        ForegroundColorSpan fcs = new ForegroundColorSpan(timeColor);
        StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(c.getResources()
                .getDimensionPixelSize(R.dimen.Home_BottomTime_TextSize));

        String fullText = Tools.joinForLocale(new String[]{label, ":", " ", formattedTime});
        int start = fullText.indexOf(formattedTime);
        SpannableString spannableString = new SpannableString(fullText);
        spannableString.setSpan(fcs, start, start + formattedTime.length(), 0);
        spannableString.setSpan(bss, start, start + formattedTime.length(), 0);
        spannableString.setSpan(ass, start, start + formattedTime.length(), 0);

        view.setText(spannableString);
    }

    /**
     * Sets brightness to full and halves saturation. Red at half brightness, HSV (0, 1, 0.5),
     * becomes (0, 0.5, 1), which is about RGB (255, 128, 128).
     */
    private int lightenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = 1.0f; //value
        hsv[1] /= 2.0; //saturation
        return Color.HSVToColor(hsv);
    }

    /**
     * Handler that highlights the time texts in red
     */
    private static class UiHandler extends Handler {
        /**
         * A weak reference means a delayed message does not keep the fragment reachable; if it has
         * been collected, the message is ignored.
         */
        private final WeakReference<BatteryHomeFragment> fragmentRef;

        UiHandler(BatteryHomeFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BatteryHomeFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.timeCurrentUsage.setBackgroundColor(Color.RED);
                fragment.standbyTime.setBackgroundColor(Color.RED);
            }
        }

    }

}
