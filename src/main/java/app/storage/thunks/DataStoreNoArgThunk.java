/*
 * Puts thirty argument-free calls behind one class: the constructor records only a kind, and
 * invoke() runs the matching static method and returns its result as an Object. Nothing else is
 * captured, so two instances with the same kind behave alike.
 */
package app.storage.thunks;

import com.braze.storage.b1_2;
import com.braze.storage.b3_2;
import com.braze.storage.g0_2;
import com.braze.storage.h3_2;
import com.braze.storage.i2_2;
import com.braze.storage.k1_2;
import com.braze.storage.l1_2;
import com.braze.storage.m2_2;
import com.braze.storage.n3_2;
import functions.FocusChangeListener;

/** Kinds: 0 b1_2.a, 1 b3_2.S, 2 b3_2.Q, 3 b3_2.R, 4 b3_2.T, 5 b3_2.x, 6 b3_2.h, 7 b3_2.b, 8 b3_2.c,
 *         9 b3_2.O, 10 b3_2.P, 11 g0_2.a, 12 g0_2.a("Failed to read all data from DataStore"),
 *         13 h3_2.d, 14 h3_2.a, 15 h3_2.b, 16 i2_2.a, 17 i2_2.b, 18 i2_2.c, 19 i2_2.d,
 *         20 k1_2.b, 21 k1_2.e, 22 k1_2.a, 23 k1_2.d, 24 l1_2.a, 25 l1_2.b, 26 m2_2.c,
 *         27 n3_2.e, 28 n3_2.f, 29 n3_2.k. */
public final class DataStoreNoArgThunk implements FocusChangeListener {
    /**
     * Selector for the switch in invoke(); 0 through 28 map to distinct cases, and any other
     * value, negatives included, falls to n3_2.k.
     */
    public final int kind;

    public DataStoreNoArgThunk(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Results are returned as they are; if a target returns a primitive, it comes back boxed.
        switch (kind) {
            case 0: return b1_2.a();
            case 1: return b3_2.S();
            case 2: return b3_2.Q();
            case 3: return b3_2.R();
            case 4: return b3_2.T();
            case 5: return b3_2.x();
            case 6: return b3_2.h();
            case 7: return b3_2.b();
            case 8: return b3_2.c();
            case 9: return b3_2.O();
            case 10: return b3_2.P();
            // Kinds 11 and 12 reach two overloads of g0_2.a: the first takes no argument and the
            // second takes a fixed failure message.
            case 11: return g0_2.a();
            case 12: return g0_2.a("Failed to read all data from DataStore");
            case 13: return h3_2.d();
            case 14: return h3_2.a();
            case 15: return h3_2.b();
            case 16: return i2_2.a();
            case 17: return i2_2.b();
            case 18: return i2_2.c();
            case 19: return i2_2.d();
            case 20: return k1_2.b();
            case 21: return k1_2.e();
            case 22: return k1_2.a();
            case 23: return k1_2.d();
            case 24: return l1_2.a();
            case 25: return l1_2.b();
            case 26: return m2_2.c();
            case 27: return n3_2.e();
            case 28: return n3_2.f();
            default: return n3_2.k();
        }
    }
}
