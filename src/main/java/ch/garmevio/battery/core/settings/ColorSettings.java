package ch.garmevio.battery.core.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.support.v4.content.LocalBroadcastManager;

import common.core.data.colors.schemes.ColorSchemeFactory;
import common.core.data.colors.schemes.EditableColorScheme;
import common.core.ui.scheme.ColorScheme;
import lib.common.core.app.AppContext;

/**
 * The battery colour schemes as stored: the active one, and per scheme its saved colours, an
 * unfinished edit and the level being edited.
 */
public final class ColorSettings {

    private ColorSettings() {
    }

    /** The scheme the battery, the home page and the wallpaper are drawn in. */
    public static final class ActiveScheme {

        private ActiveScheme() {
        }

        /** The active scheme with its saved colours; the first factory scheme until one is chosen. */
        public static ColorScheme get() {
            String name = getPreferences().getString("ACTIVE_SCHEME", ColorSchemeFactory.NAMES[0]);
            return load(name);
        }

        /** Stores the scheme with its colours as active and tells the battery views to repaint. */
        public static void set(ColorScheme scheme) {
            if (scheme instanceof EditableColorScheme) {
                saveEditing(scheme.getName(), (EditableColorScheme) scheme);
            }
            getPreferences().edit().putString("ACTIVE_SCHEME", scheme.getName()).apply();
            LocalBroadcastManager.getInstance(AppContext.getInstance())
                    .sendBroadcast(new Intent("color_scheme_changed"));
        }
    }

    /** A scheme with the colours last saved for it, else its factory colours. */
    public static ColorScheme load(String name) {
        ColorScheme scheme = ColorSchemeFactory.create(name);
        if (scheme instanceof EditableColorScheme) {
            EditableColorScheme saved = loadEditing(name, null);
            if (saved != null) {
                return new EditableColorScheme(scheme.getName(), scheme.getSummary(), saved.getLevels(), saved.getPositions());
            }
        }
        return scheme;
    }

    public static void setEditing(String name, boolean editing) {
        getPreferences().edit().putBoolean(name + "_EDITING", editing).apply();
    }

    public static boolean hasEditing(String name) {
        return getPreferences().getBoolean(name + "_EDITING", false);
    }

    /** Stores the colours and picker positions of a scheme under the key. */
    public static void saveEditing(String key, EditableColorScheme scheme) {
        StringBuilder colors = new StringBuilder();
        for (int color : scheme.getLevels()) {
            colors.append(color).append(',');
        }
        StringBuilder positions = new StringBuilder();
        for (PointF point : scheme.getPositions()) {
            positions.append(point.x).append(',').append(point.y).append(',');
        }
        getPreferences().edit()
                .putString(key + "_COLORS", colors.toString())
                .putString(key + "_POSITIONS", positions.toString())
                .apply();
    }

    /** The scheme stored under the key (its summary is left empty), or def when none is. */
    public static EditableColorScheme loadEditing(String key, EditableColorScheme def) {
        String colors = getPreferences().getString(key + "_COLORS", null);
        String positions = getPreferences().getString(key + "_POSITIONS", null);
        if (colors == null || positions == null) return def;
        String[] colorParts = colors.split(",");
        String[] positionParts = positions.split(",");
        int[] levels = new int[colorParts.length];
        PointF[] points = new PointF[colorParts.length];
        for (int i = 0; i < levels.length; i++) {
            levels[i] = Integer.parseInt(colorParts[i]);
            points[i] = new PointF(Float.parseFloat(positionParts[2 * i]), Float.parseFloat(positionParts[2 * i + 1]));
        }
        return new EditableColorScheme(key, "", levels, points);
    }

    public static void setEditPosition(String name, int level) {
        getPreferences().edit().putInt(name + "_EDIT_POSITION", level).apply();
    }

    public static int getEditPosition(String name, int def) {
        return getPreferences().getInt(name + "_EDIT_POSITION", def);
    }

    private static SharedPreferences getPreferences() {
        return AppContext.getInstance().getSharedPreferences("COLOR_SETTINGS", Context.MODE_PRIVATE);
    }
}
