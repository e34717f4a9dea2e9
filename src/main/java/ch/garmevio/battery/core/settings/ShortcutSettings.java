/*
 * Reads and writes the home shortcut slots in their own preferences file. Saved slots are stored
 * as a count plus one type key and one code key per index, and loadSaved rebuilds the list from
 * exactly that many keys. load instead builds a fixed default list.
 */
package ch.garmevio.battery.core.settings;

import android.content.Context;
import android.content.SharedPreferences;

import app.home.items.ShortcutItem;

import java.util.ArrayList;
import java.util.List;

import lib.common.battery.data.units.UnitDefinition;

/**
 * The four home shortcut slots, stored as bottom-left, bottom-right, top-left, top-right.
 */
public final class ShortcutSettings {

    private ShortcutSettings() {
    }

    /** The default slots: level and temperature at the bottom, Wi-Fi internet and reading on top. */
    public static List<ShortcutItem> load(Context context) {
        // A new list is built on each call, so callers may change it.
        List<ShortcutItem> items = new ArrayList<>(4);
        items.add(new ShortcutItem(UnitDefinition.TYPE_BATTERY, UnitDefinition.BATTERY_LEVEL));
        items.add(new ShortcutItem(UnitDefinition.TYPE_BATTERY, UnitDefinition.BATTERY_TEMPERATURE));
        items.add(new ShortcutItem(UnitDefinition.TYPE_TIME, 4));
        items.add(new ShortcutItem(UnitDefinition.TYPE_TIME, 12));
        return items;
    }

    /** The slots as saved, null where none were; a slot saved empty is null. */
    public static List<ShortcutItem> loadSaved(Context context) {
        SharedPreferences prefs = getPreferences(context);
        // A count of -1 means nothing was ever saved, so the caller gets null rather than an empty
        // list.
        int count = prefs.getInt("SHORTCUT_COUNT", -1);
        if (count < 0) return null;
        List<ShortcutItem> items = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            int type = prefs.getInt("SHORTCUT_TYPE_" + i, -1);
            // A stored type of -1 reads back as null.
            items.add(type < 0 ? null : new ShortcutItem(type, prefs.getInt("SHORTCUT_CODE_" + i, 0)));
        }
        return items;
    }

    public static void save(Context context, List<ShortcutItem> items) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt("SHORTCUT_COUNT", items.size());
        for (int i = 0; i < items.size(); i++) {
            ShortcutItem item = items.get(i);
            // A null slot is written as type -1 and code 0.
            editor.putInt("SHORTCUT_TYPE_" + i, item == null ? -1 : item.getType());
            editor.putInt("SHORTCUT_CODE_" + i, item == null ? 0 : item.getCode());
        }
        editor.apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("SHORTCUT_SETTINGS", Context.MODE_PRIVATE);
    }
}
