/*
 * Packages four values so that one of three static calls can run later. The values are stored in
 * loosely typed fields and cast back in invoke(). Each constructor sets the selector that matches
 * the types it stores, which keeps every cast in invoke() consistent with what was stored.
 */
package app.braze.thunks;

import callbacks.FocusChangeListener;

import com.braze.Braze;
import com.braze.managers.g0_2;
import com.braze.models.outgoing.BrazeProperties;

public final class BrazeTargetCall implements FocusChangeListener {

    public final Object target;
    public final String key;
    public final Object first;
    public final Object second;

    /**
     * Sets selector 1. The two BrazeProperties go into first and second, and q2 receives them
     * after the Braze target and the key.
     */
    public BrazeTargetCall(Braze target, String key, BrazeProperties provider, BrazeProperties config) {
        this.selector = 1;
        this.target = target;
        this.key = key;
        this.first = provider;
        this.second = config;
    }

    /**
     * Sets selector 0. p1 receives the key first, then the Braze target, then both strings.
     */
    public BrazeTargetCall(String key, Braze target, String first, String second) {
        this.selector = 0;
        this.key = key;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    /**
     * Sets selector 2. The g0_2 object is kept in target and passed last to g0_2.a, after the key
     * and the two strings.
     */
    public BrazeTargetCall(String key, String subscriberId, String image, g0_2 surface) {
        this.selector = 2;
        this.key = key;
        this.first = subscriberId;
        this.second = image;
        this.target = surface;
    }

    /**
     * Declared after the constructors but still assigned once in each of them, so it is set before
     * invoke() can run.
     */
    public final int selector;

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0:
                return Braze.p1(key, (Braze) target, (String) first, (String) second);
            case 1:
                return Braze.q2((Braze) target, key, (BrazeProperties) first, (BrazeProperties) second);
            default:
                return g0_2.a(key, (String) first, (String) second, (g0_2) target);
        }
    }
}
