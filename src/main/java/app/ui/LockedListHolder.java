package app.ui;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import Sh.b_2;

/**
 * Runs actions while holding the map or list itself as the lock. Other access must lock the same
 * instance.
 */
public final class LockedListHolder {
    public LinkedHashMap map;
    public ArrayList items;
    public final int mode;

    public LockedListHolder(int mode) {
        this.mode = mode;
    }

    /**
     * Both modes behave the same. A null map throws NullPointerException at synchronized.
     */
    public final void runWithMap(b_2 action) {
        switch (this.mode) {
            case 0x0: {
                // The field is read once, so the lock and the object passed to the action stay the
                // same instance even if the field is reassigned.
                LinkedHashMap lockedMap = this.map;
                synchronized (lockedMap) {
                    action.invoke(lockedMap);
                }

                return;
            }
            default: {
                LinkedHashMap lockedMap = this.map;
                synchronized (lockedMap) {
                    action.invoke(lockedMap);
                }

            }
        }
    }

    /**
     * Same rules as runWithMap, applied to items.
     */
    public final void runWithItems(b_2 action) {
        switch (this.mode) {
            case 0x0: {
                ArrayList lockedItems = this.items;
                synchronized (lockedItems) {
                    action.invoke(lockedItems);
                }

                return;
            }
            default: {
                ArrayList lockedItems = this.items;
                synchronized (lockedItems) {
                    action.invoke(lockedItems);
                }

            }
        }
    }
}
