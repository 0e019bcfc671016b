/*
 * Captures an event name and its BrazeProperties, and hands both to one of three static methods
 * when invoke() runs.
 */
package app.braze.thunks;

import callbacks.FocusChangeListener;

import com.braze.Braze;
import com.braze.models.outgoing.BrazeProperties;

public final class PropertiesEventCall implements FocusChangeListener {

    public final String name;
    public final BrazeProperties properties;
    public final int selector;

    public PropertiesEventCall(String name, BrazeProperties properties, int selector) {
        this.selector = selector;
        this.name = name;
        this.properties = properties;
    }

    @Override
    public final Object invoke() {
        // Selector 0 calls Braze.F1, 1 calls Braze.b, and any other value calls a_2.b in the
        // outgoing event package. Only the reference to the properties object is stored, so
        // changes made to it before invoke() runs are seen by the target.
        switch (selector) {
            case 0:
                return Braze.F1(name, properties);
            case 1:
                return Braze.b(name, properties);
            default:
                return com.braze.models.outgoing.event.a_2.b(name, properties);
        }
    }
}
