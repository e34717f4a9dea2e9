package app.home.items;

import lib.common.battery.data.units.UnitDefinition;
import lib.common.core.app.AppContext;

/**
 * What one home shortcut slot shows: a unit, by its type and code (see UnitDefinition).
 */
public class ShortcutItem extends UnitDefinition {

    public ShortcutItem(int type, int code) {
        super(type, code);
    }

    public String getLabel() {
        return getTitle(AppContext.getInstance());
    }
}
