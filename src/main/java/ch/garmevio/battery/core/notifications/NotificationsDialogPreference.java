/*
 * A settings dialog for the battery notification. It edits whether the icon shows, which of eight
 * design and variant icons is used, and an optional list of extra information items. Each edit is
 * sent to NotificationRefresher.showPreview as a new NotificationSettings. OK writes everything to
 * Settings, and cancel reloads the saved items. Either way the preview ends and the refresher is
 * started or stopped. An adapter holds the items, and its observer rebuilds the row views. Helper
 * listener classes receive this preference and call its package-private methods.
 */
package ch.garmevio.battery.core.notifications;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.common.battery.data.units.NotificationItem;
import lib.common.battery.data.units.UnitDefinition;
import lib.common.battery.data.text.SummaryBuilder;

import ch.garmevio.battery.core.settings.Settings;
import ch.garmevio.battery.core.widget_configure.SelectUnitFragment;
import ch.garmevio.common.tools.Tools;

import com.jiu.qcdc.R;

import java.util.ArrayList;
import java.util.List;

import ui.dialog.AlertDialogPreference;

public class NotificationsDialogPreference extends AlertDialogPreference {
    public NotificationsDialogPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAdapter();
    }

    public NotificationsDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdapter();
    }

    /**
     * One touch listener instance is shared by all eight icon views in the grid.
     */
    private View.OnTouchListener touchListener = new IconTouchListener(this);
    /**
     * Toggling the icon both previews the change and redraws the grid highlight in color or gray.
     */
    private CompoundButton.OnCheckedChangeListener showIconListener = (buttonView, isChecked) -> {
        publishSettings();
        updateIconSelection();
    };
    /**
     * The list is enabled or dimmed before the preview is sent.
     */
    private CompoundButton.OnCheckedChangeListener showMoreListener = (compoundButton, isChecked) -> {
        setEnabledState(isChecked);
        publishSettings();
    };
    // Fields
    CheckBox showIconCheck;
    private CheckBox showMoreCheck;
    private LinearLayout iconDesignSelector;
    /**
     * iconDesign ranges over 1 to 4 and iconVariant over 1 to 2. Together they form the grid view
     * id design * 10 + variant.
     */
    int iconDesign;
    int iconVariant;
    private TextView emptyListText;
    private LinearLayout moreInfoList;
    private ImageButton addButton;
    /**
     * Created in the constructor, before any dialog view exists, and package-private so the helper
     * listeners can reach it.
     */
    NotificationAdapter adapter;
    private TextView limitationText;
    /**
     * Opens the system notification settings for this app. Only Oreo and above are handled; older
     * versions return without starting anything.
     */
    private View.OnClickListener settingsClickListener = view -> {
        if (getContext() == null) {
            return;
        }
        String packageName = getContext().getPackageName();
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", packageName);
        } else {
            return;
        }
        getContext().startActivity(intent);
    };

    final void publishSettings() {
        // moreInfoList is null until bindViews runs, so edits made before the dialog view is
        // created send no preview.
        if (moreInfoList != null) {
            NotificationRefresher.showPreview(
                    new NotificationSettings(
                            showIconCheck.isChecked(), showMoreCheck.isChecked(), iconDesign, iconVariant, adapter
                    )
            );
        }
    }

    /**
     * Field initializers run before the constructor body, so this observer already exists when
     * initAdapter registers it.
     */
    private DataSetObserver adapterObserver = new ListChangeObserver(this);
    final void refreshList() {
        // Adapter changes made in the constructor, such as loadItems, reach this method before any
        // views exist, and the null check skips them.
        if (moreInfoList != null) {
            emptyListText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);

            for (int i = 0; i < adapter.getCount(); i++) {
                // Existing rows are reused by position, and only missing rows are appended. The
                // position tags tell the shared click listener which row was tapped.
                View oldView = i < moreInfoList.getChildCount() ? moreInfoList.getChildAt(i) : null;
                View newView = adapter.getView(i, oldView, moreInfoList);

                newView.findViewById(R.id.mText).setOnClickListener(itemClickListener);
                newView.findViewById(R.id.mPromote).setOnClickListener(itemClickListener);
                newView.findViewById(R.id.mDelete).setOnClickListener(itemClickListener);

                newView.findViewById(R.id.mText).setTag(i);
                newView.findViewById(R.id.mPromote).setTag(i);
                newView.findViewById(R.id.mDelete).setTag(i);

                if (oldView == null) {
                    moreInfoList.addView(newView);
                }
            }

            // Rows left over after a removal are trimmed from the end. For example, 3 rows with 2
            // items drops the third row.
            while (moreInfoList.getChildCount() > adapter.getCount()) {
                moreInfoList.removeViewAt(moreInfoList.getChildCount() - 1);
            }

            // The add button is hidden once four rows are shown.
            addButton.setVisibility(moreInfoList.getChildCount() < 4 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public CharSequence getSummary() {
        boolean showIcon = Settings.isNotificationIconOn(getContext());
        // The extra-information lines count as on only when the setting is on and at least one
        // item exists.
        boolean showMore = Settings.isNotificationMoreOn(getContext()) && adapter.getCount() > 0;

        SummaryBuilder sb = new SummaryBuilder();
        sb.append(getContext().getString(R.string.charge_level),
        showIcon ? SummaryBuilder.Marker.GREEN_CHECK : SummaryBuilder.Marker.RED_CROSS_DISABLED_TEXT);

        if (showMore) {
            for (int i = 0; i < adapter.getCount(); i++) {
                sb.newLine();
                sb.append(adapter.getItem(i).getTitle(), SummaryBuilder.Marker.WHITE_BULLET_OFFSET);
            }
        } else {
            sb.newLine();
            sb.append(getContext().getString(R.string.settings_notification_more_information), SummaryBuilder.Marker.RED_CROSS_DISABLED_TEXT);
        }

        return sb.build();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ((TextView) view.findViewById(android.R.id.summary)).setMaxLines(5);
    }

    private View.OnClickListener itemClickListener = new ListClickListener(this);

    @Override
    protected View onCreateDialogView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.notifications_dialog_preference, null);
        bindViews(view);

        // Show icon
        showIconCheck.setChecked(Settings.isNotificationIconOn(getContext()));
        // The listener is attached after setChecked, so the initial state does not send a preview.
        showIconCheck.setOnCheckedChangeListener(showIconListener);

        // Icon design
        iconDesign = Settings.getNotificationIconDesign(getContext());
        iconVariant = Settings.getNotificationIconVariant(getContext());
        fillIconGrid();
        updateIconSelection();
        showMoreCheck.setChecked(Settings.isNotificationMoreOn(getContext()));
        showMoreCheck.setOnCheckedChangeListener(showMoreListener);

        addButton.setOnClickListener(itemClickListener);
        // Called by hand once, because setChecked ran before the listener was attached. This
        // applies the enabled state and sends the first preview.
        showMoreListener.onCheckedChanged(showMoreCheck, showMoreCheck.isChecked());

        refreshList();

        // Below API 17 add extra left padding to the checkboxes
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            float scale = getContext().getResources().getDisplayMetrics().density;
            // Converts 10 dp to pixels with rounding, so a density of 1.5 gives (int) 15.5 = 15.
            int extraPx = (int) (10 * scale + 0.5f);
            showIconCheck.setPadding(showIconCheck.getPaddingLeft() + extraPx, showIconCheck.getPaddingTop(), showIconCheck.getPaddingRight(), showIconCheck.getPaddingBottom());
            showMoreCheck.setPadding(showMoreCheck.getPaddingLeft() + extraPx, showMoreCheck.getPaddingTop(), showMoreCheck.getPaddingRight(), showMoreCheck.getPaddingBottom());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Oreo and above icon cannot be changed
            showIconCheck.setChecked(true);
            showIconCheck.setEnabled(false);

            // Make limitation text visible and clickable
            limitationText.setVisibility(View.VISIBLE);
            limitationText.setOnClickListener(settingsClickListener);
        } else {
            // Below Oreo, don't show limitation text
            limitationText.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            Settings.setNotificationIconOn(getContext(), showIconCheck.isChecked());
            Settings.setNotificationMoreOn(getContext(), showMoreCheck.isChecked());
            Settings.setNotificationIconDesign(getContext(), iconDesign);
            Settings.setNotificationIconVariant(getContext(), iconVariant);

            // Items are cloned so the stored list shares no objects with the adapter, which may
            // still be edited.
            List<NotificationItem> units = new ArrayList<>(4);
            for (int i = 0; i < adapter.getCount(); i++) {
                units.add(adapter.getItem(i).clone());
            }

            Settings.saveNotificationUnits(getContext(), units);
        } else {
            // Cancel restores only the items. The checkboxes and icon fields are rebuilt from
            // Settings the next time the dialog view is created.
            loadItems(); // On cancel: restore items (eventually changed)
        }

        // The preview ends before the refresher is started or stopped, so the saved settings take
        // over.
        NotificationRefresher.endPreview();
        if (Settings.isNotificationIconOn(getContext()) || Settings.isNotificationMoreOn(getContext())) {
            NotificationRefresher.start();
        } else {
            NotificationRefresher.stop();
        }

        // Notifies the preference's listeners that it changed, so the summary built from the new
        // settings is shown.
        notifyChanged();
    }

    private void bindViews(View view) {
        showIconCheck = view.findViewById(R.id.mShowIconOn);
        showMoreCheck = view.findViewById(R.id.mShowMoreOn);
        iconDesignSelector = view.findViewById(R.id.mIconDesignSelector);
        emptyListText = view.findViewById(R.id.mEmptyList);
        moreInfoList = view.findViewById(R.id.mMoreInfoListEditor);
        addButton = view.findViewById(R.id.mAddButton);
        limitationText = view.findViewById(R.id.limitation_text);
    }

    private void initAdapter() {
        this.adapter = new NotificationAdapter(getContext());
        // With notify-on-change on, each add, remove or insert notifies the observer, which
        // rebuilds the rows.
        this.adapter.setNotifyOnChange(true);
        this.adapter.registerDataSetObserver(adapterObserver);

        loadItems();
    }

    private void loadItems() {
        List<NotificationItem> values = Settings.getNotificationUnits(getContext());

        adapter.clear();
        adapter.addAll(values);
    }

    final void updateIconSelection() {
        int highlightColor;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // When the icon is off, the highlight is turned to gray with luminance weights. For
            // example, r 51, g 181 and b 229 give 15.2 + 106.2 + 26.0 = 147.
            highlightColor = showIconCheck.getHighlightColor();
            if (!showIconCheck.isChecked()) {
                int a = Color.alpha(highlightColor);
                int r = Color.red(highlightColor);
                int g = Color.green(highlightColor);
                int b = Color.blue(highlightColor);

                // Make color grayscale
                int gray = (int) ((r * 0.299) + (g * 0.587) + (b * 0.114));
                highlightColor = Color.argb(a, gray, gray, gray);
            }
        } else if (showIconCheck.isChecked()) {
            highlightColor = Color.GREEN;
        } else {
            highlightColor = Color.LTGRAY;
        }

        for (int design = 1; design <= 4; design++) {
            for (int variant = 1; variant <= 2; variant++) {
                // Finds the grid view by its composed id; design 3 with variant 2 is id 32.
                ImageView view = iconDesignSelector.findViewById(design * 10 + variant);
                int color = design == iconDesign && variant == iconVariant ? highlightColor : Color.TRANSPARENT;
                view.setBackgroundColor(color);
            }
        }

        iconDesignSelector.setAlpha(showIconCheck.isChecked() ? 1f : 0.4f);
    }

    private void fillIconGrid() {
        for (int design = 1; design <= 4; design++) {
            LinearLayout lineLayout = new LinearLayout(getContext());
            lineLayout.setOrientation(LinearLayout.VERTICAL);
            lineLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));

            for (int variant = 1; variant <= 2; variant++) {
                ImageView view = new ImageView(getContext());
                // Every sample icon is drawn at a fixed level of 50.
                view.setImageResource(NotificationSettings.getIconResource(getContext(), 50, design, variant));
                int padding = (int) Tools.dpToPx(15);
                view.setPadding(padding, padding, padding, padding);
                // These ids, 11 to 42, are the ones updateIconSelection looks up, so both loops
                // must keep the same ranges.
                view.setId(design * 10 + variant);
                view.setOnTouchListener(touchListener);
                lineLayout.addView(view);
            }

            iconDesignSelector.addView(lineLayout);
        }
    }

    private void setEnabledState(boolean enabled) {
        emptyListText.setAlpha(enabled ? 1f : 0.4f);
        adapter.setItemsEnabled(enabled);
        moreInfoList.setAlpha(enabled ? 1f : 0.4f);

        addButton.setEnabled(enabled);
        addButton.setAlpha(enabled ? 1f : 0.4f);
    }

    final void moveItemUp(int position) {
        // Notifications are paused so the remove and insert reach the observer as a single change.
        // Position 0 is left unchanged.
        adapter.setNotifyOnChange(false);
        if (position > 0) {
            NotificationItem item = removeItemAt(position);
            adapter.insert(item, position - 1);
        }
        adapter.setNotifyOnChange(true);
        adapter.notifyDataSetChanged();
    }

    void addItem(NotificationItem item) {
        adapter.setNotifyOnChange(false);
        // An editPosition equal to the count appends a new item, and a lower value replaces that
        // item. With 2 items and editPosition 1, item 1 is removed and the new one is inserted at
        // 1.
        if (editPosition < adapter.getCount()) {
            removeItemAt(editPosition);
        }

        // A clone is inserted so the adapter does not share the object passed in by the unit
        // selector.
        adapter.insert(item.clone(), editPosition);
        adapter.setNotifyOnChange(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the removed item so moveItemUp can insert it elsewhere. Whether the adapter notifies
     * depends on the current notify-on-change setting.
     */
    NotificationItem removeItemAt(int position) {
        NotificationItem item = adapter.getItem(position);
        adapter.remove(item);
        return item;
    }

    private SelectUnitFragment.UnitSelectionListener unitListener = new UnitSelectionHandler(this);
    private int editPosition;
    /**
     * The position is stored for addItem, which runs when a unit is chosen. getContext() must be
     * an Activity.
     */
    void openUnitSelector(int position) {
        editPosition = position;
        FragmentTransaction transaction = ((Activity) getContext()).getFragmentManager().beginTransaction();
        SelectUnitFragment fragment = SelectUnitFragment.newInstance(UnitDefinition.Usage.NOTIFICATION);
        fragment.setListener(unitListener);
        fragment.show(transaction, "edit_unit");
    }
}
