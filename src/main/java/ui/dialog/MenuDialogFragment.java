/*
 * A support-library DialogFragment that shows a borderless dialog holding a vertical menu built
 * from a list of MenuItem objects. Callers add items and colors before the dialog is shown.
 * onCreateDialog inflates the menu layout, and populateMenu then walks the items, choosing a row
 * layout by subclass: separator, group header followed by its children, checkbox, or plain row.
 * Plain rows keep their click listener in the view tag and share one MenuItemClickListener, which
 * runs that listener and dismisses the fragment when dismissOnItemClick is set. The instance is
 * retained across configuration changes, so items and colors survive and the view is rebuilt from
 * them.
 */
package ui.dialog;

import com.jiu.qcdc.R;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.common.core.app.AppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MenuDialogFragment  extends DialogFragment {

    /**
     * Package-private so MenuItemClickListener can read it; rows dismiss the menu by default.
     */
    boolean dismissOnItemClick = true;
    private List<MenuItem> items;
    /**
     * Colors default to 0, which Android treats as fully transparent, so they should be set before
     * the dialog is created.
     */
    private int backgroundColor;
    private int groupTextColor;
    private int separatorColor;
    private int itemTextColor;
    private View.OnClickListener itemClickListener =new MenuItemClickListener(this) ;

    public MenuDialogFragment(){
        items = new ArrayList<>(10);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Retaining the fragment keeps items and colors across a configuration change, and this
        // method then rebuilds the view from them.
        setRetainInstance(true);
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
        dialog.setContentView(createMenuView());
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public void setGroupTextColor(int groupTextColor) {
        this.groupTextColor = groupTextColor;
    }

    public void setSeparatorColor(int separatorColor) {
        this.separatorColor = separatorColor;
    }

    public void setItemTextColor(int itemTextColor) {
        this.itemTextColor = itemTextColor;
    }

    @Override
    public void onDestroyView() {
        // For a retained fragment, clearing the dismiss message stops the dialog's teardown during
        // a configuration change from dismissing the fragment.
        if (getDialog() != null && getRetainInstance()) getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Appends without checking for duplicates. The view is built only in onCreateDialog, so items
     * added after that appear only when the dialog is created again.
     */
    public void addItems( List<MenuItem> items) {
        this.items.addAll(items);
    }

    public void setDismissOnItemClick( boolean dismiss) {
        dismissOnItemClick = dismiss;
    }

    private View createMenuView(){
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View menuView = layoutInflater.inflate(R.layout.garmevio_menu, null);
        LinearLayout menuRoot = menuView.findViewById(R.id.mGarmevioMenuRoot);
        menuRoot.setBackgroundColor(backgroundColor);
        populateMenu(layoutInflater, menuRoot, items);

        return menuView;
    }

    /**
     * The subclass checks come before the plain-row fallback. A hidden item is skipped whole, so a
     * hidden group drops all its children. For example, a visible group with two children yields a
     * header row and then two rows at the same level in root.
     */
    private void populateMenu(LayoutInflater inflater, LinearLayout root, List<MenuItem> items) {
        for (MenuItem item : items) {
            if ( !item.visible) continue;
            if  (item instanceof MenuSeparator) {
                View view = inflater.inflate(R.layout.garmevio_menu_separator, root, false);
                // Separators use only separatorColor; their title, enabled flag and listener are
                // ignored.
                view.setBackgroundColor(separatorColor);
                root.addView(view);
            }
            else if  (item instanceof MenuGroup) {
                View view = inflater.inflate(R.layout.garmevio_menu_group, root, false);
                ((TextView) view.findViewById(R.id.mText)).setText(item.title);
                ((TextView) view.findViewById(R.id.mText)).setTextColor(groupTextColor);
                root.addView(view);

                // group children are added flat, right below the group header
                populateMenu(inflater, root, ((MenuGroup) item).children);
            }
            else if  (item instanceof MenuCheckBox) {
                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.garmevio_menu_checkbox, null);
                ((CheckBox)layout.findViewById(R.id.mCheckbox)).setText(item.title);
                ((CheckBox) layout.findViewById(R.id.mCheckbox)).setChecked(((MenuCheckBox) item).checked);
                // A disabled checkbox still shows its state but has no change listener, so its
                // toggles are not reported.
                if (item.enabled) ((CheckBox) layout.findViewById(R.id.mCheckbox)).setOnCheckedChangeListener(((MenuCheckBox)item).checkedChangeListener);
                root.addView(layout);
            }
            else {
                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.garmevio_menu_item, null);
                if (item.enabled) {
                    // The tag carries the item's listener, which may be null, to the shared click
                    // listener.
                    layout.setTag(item.clickListener);
                    layout.setOnClickListener(itemClickListener);
                }else {
                    // Disabled rows get no click listener and are drawn at 0.2 alpha.
                    layout.findViewById(R.id.mIcon).setEnabled(false);
                    layout.findViewById(R.id.mText).setEnabled(false);
                    layout.setAlpha(0.2f);

                }
                ((ImageView) layout.findViewById(R.id.mIcon)).setImageResource(item.iconRes);
                ((TextView) layout.findViewById(R.id.mText)).setText(item.title);
                ((TextView) layout.findViewById(R.id.mText)).setTextColor(itemTextColor);
                root.addView(layout);
            }
        }

    }

    /**
     * checked only sets the initial state; the field is not updated when the box is toggled.
     */
    public static class MenuCheckBox extends MenuItem {
        private boolean checked;
        private CompoundButton.OnCheckedChangeListener checkedChangeListener;
        public MenuCheckBox(String title, boolean checked, CompoundButton.OnCheckedChangeListener checkedChangeListener) {
            super(title);
            this.checked = checked;
            this.checkedChangeListener = checkedChangeListener;
        }
    }

    /**
     * Passes a null title, so it is visible and enabled like any title-only item.
     */
    public static class MenuSeparator extends MenuItem {
        public MenuSeparator() {
            super(null);
        }
    }

    public static class MenuGroup extends MenuItem {
        private List<MenuItem> children;
        public MenuGroup( String title, MenuItem[] children){
            super(title);
            if (children != null) {
                // Copies the array into a new list, so later changes to the array do not reach the
                // group.
                this.children = new ArrayList<>(Arrays.asList(children));
            }else{
                this.children = new ArrayList<>(10);
            }
        }

        public MenuGroup(int titleResId, MenuDialogFragment.MenuItem[] children) {
            this(AppContext.getInstance().getString(titleResId), children);
        }

    }

    /**
     * Base type, also rendered as a plain row. The title-only constructor leaves iconRes at 0 and
     * no listener, so tapping that row only dismisses.
     */
    public static class MenuItem {
        private int iconRes;
        private String title;
        private View.OnClickListener clickListener;
        private boolean visible;
        boolean enabled;

        public MenuItem( String title){
            this.title = title;
            visible = true;
            enabled = true;
        }
        public MenuItem(int iconRes, String title, View.OnClickListener clickListener, boolean visible, boolean enabled) {
            this.iconRes = iconRes;
            this.title = title;
            this.clickListener = clickListener;
            this.visible = visible;
            this.enabled = enabled;
        }
        /**
         * Resource-id overloads resolve the title through the AppContext singleton when the item
         * is constructed.
         */
        public MenuItem(int iconRes, int titleResId, View.OnClickListener clickListener, boolean visible, boolean enabled) {
            this( iconRes, AppContext.getInstance().getString(titleResId), clickListener, visible, enabled);
        }

        public MenuItem(int iconRes, String title, View.OnClickListener clickListener) {
            this(iconRes, title, clickListener, true, true);
        }

        public MenuItem(int iconRes, int titleResId, View.OnClickListener clickListener) {
            this( iconRes, AppContext.getInstance().getString(titleResId), clickListener);
        }


    }
}
