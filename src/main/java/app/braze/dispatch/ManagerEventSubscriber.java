/*
 * Event subscriber bound to one manager. Its kind chooses which overload of the manager class's
 * static a receives the event, cast to that overload's event type.
 */
package app.braze.dispatch;

import com.braze.events.IEventSubscriber;

public final class ManagerEventSubscriber implements IEventSubscriber {
    public final int kind;
    public final com.braze.managers.r_2 manager;

    public ManagerEventSubscriber(com.braze.managers.r_2 manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public final void trigger(Object event) {
        switch (kind) {
            case 0:
                // Kind 0 accepts only null: any non-null event throws ClassCastException, and the
                // overload is always called with null.
                if (event != null) {
                    throw new ClassCastException();
                }
                com.braze.managers.r_2.a(manager, (com.braze.events.internal.s_2) null);
                return;
            case 1:
                com.braze.managers.r_2.a(manager, (com.braze.events.internal.u_2) event);
                return;
            // Every kind other than 0 and 1 casts the event to v_2, so an event of another type
            // throws ClassCastException here.
            default:
                com.braze.managers.r_2.a(manager, (com.braze.events.internal.v_2) event);
                return;
        }
    }
}
