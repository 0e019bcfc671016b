/*
 * Holds a LinkedHashMap and an ArrayList and runs caller code on either one while holding that
 * collection's monitor, so access made through these methods is serialized per collection. Both
 * branches of each switch do the same work, so mode does not change behaviour.
 */
package app.ui;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import kotlin.jvm.functions.Function1;

public final class LockedListHolder<K, V> {
    /**
     * The lock is the collection object itself, so any other code that synchronizes on this map
     * shares the same lock.
     */
    public LinkedHashMap<K, V> map = new LinkedHashMap<>();
    public ArrayList<V> items = new ArrayList<>();
    public final int mode;

    public LockedListHolder() {
        this(0);
    }

    public LockedListHolder(int mode) {
        this.mode = mode;
    }

    /**
     * The action runs entirely inside the lock, and the monitor is released when the action
     * returns or throws.
     */
    public final void runWithMap(Function1<? super LinkedHashMap<K, V>, ?> action) {
        switch (this.mode) {
            case 0x0: {
                // The field is read once into a local, so the object that is locked is the same
                // one passed to the action even if map is reassigned meanwhile.
                LinkedHashMap<K, V> lockedMap = this.map;
                synchronized (lockedMap) {
                    action.invoke(lockedMap);
                }

                return;
            }
            default: {
                LinkedHashMap<K, V> lockedMap = this.map;
                synchronized (lockedMap) {
                    action.invoke(lockedMap);
                }

            }
        }
    }

    public final void runWithItems(Function1<? super ArrayList<V>, ?> action) {
        switch (this.mode) {
            case 0x0: {
                ArrayList<V> lockedItems = this.items;
                synchronized (lockedItems) {
                    action.invoke(lockedItems);
                }

                return;
            }
            default: {
                ArrayList<V> lockedItems = this.items;
                synchronized (lockedItems) {
                    action.invoke(lockedItems);
                }

            }
        }
    }
}
