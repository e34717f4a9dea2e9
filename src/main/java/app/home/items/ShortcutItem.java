package app.home.items;

import lib.common.battery.data.units.UnitDefinition;
import lib.common.core.app.AppContext;

/**
 * What one home shortcut slot shows: a unit, by its type and code (see UnitDefinition).
 */
public class ShortcutItem {

    private final int type;
    private final int code;

    public ShortcutItem(int type, int code) {
        this.type = type;
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return new UnitDefinition(type, code).getTitle(AppContext.getInstance());
    }
}
