package app.storage.thunks;

import com.braze.storage.l1_2;
import com.braze.storage.m2_2;
import com.braze.storage.n0_2;
import com.braze.storage.n3_2;
import com.braze.storage.p2_2;
import com.braze.storage.p_2;
import com.braze.storage.r_2;
import com.braze.storage.s2_2;
import com.braze.storage.s_2;
import com.braze.storage.u_2;
import com.braze.storage.v1_2;
import com.braze.storage.w1_2;
import com.braze.support.BrazeFileUtils;
import com.braze.support.BrazeImageUtils;
import com.braze.support.BrazeLogger;
import functions.FocusChangeListener;

/** Single flexible String→Object thunk for many one-arg call sites. The String arg is the only
 *  captured value. Kinds: 0 l1_2.a, 1 m2_2.b, 2 n0_2.a, 3 n3_2.a, 4 p_2.e, 5 p_2.g, 6 p_2.h,
 *  7 p_2.k, 8 p_2.l, 9 p_2.m, 10 p_2.c, 11 p_2.j, 12 p_2.d, 13 p_2.o, 14 p_2.p, 15 p_2.n,
 *  16 p2_2.a, 17 p2_2.b, 18 p2_2.c, 19 r_2.a, 20 s_2.a, 21 s2_2.a, 22 u_2.a, 23 v1_2.a,
 *  24 w1_2.a, 25 BrazeFileUtils.a, 26 BrazeFileUtils.b, 27 BrazeImageUtils.p,
 *  28 BrazeLogger.d, 29 BrazeLogger.b. */
public final class StringThunk implements FocusChangeListener {
    public final int kind;
    /**
     * This is the only captured value, forwarded unchanged, so null reaches whichever target the
     * kind selects.
     */
    public final String text;

    public StringThunk(String text, int kind) {
        this.kind = kind;
        this.text = text;
    }

    /**
     * Each call runs the target again; nothing is memoized.
     */
    @Override
    public final Object invoke() {
        // Kinds 4 to 15 all call p_2 in no letter order (e, g, h, k, l, m, c, j, d, o, p, n);
        // callers depend on the index, not the letter.
        switch (kind) {
            case 0: return l1_2.a(text);
            case 1: return m2_2.b(text);
            case 2: return n0_2.a(text);
            case 3: return n3_2.a(text);
            case 4: return p_2.e(text);
            case 5: return p_2.g(text);
            case 6: return p_2.h(text);
            case 7: return p_2.k(text);
            case 8: return p_2.l(text);
            case 9: return p_2.m(text);
            case 10: return p_2.c(text);
            case 11: return p_2.j(text);
            case 12: return p_2.d(text);
            case 13: return p_2.o(text);
            case 14: return p_2.p(text);
            case 15: return p_2.n(text);
            case 16: return p2_2.a(text);
            case 17: return p2_2.b(text);
            case 18: return p2_2.c(text);
            case 19: return r_2.a(text);
            case 20: return s_2.a(text);
            case 21: return s2_2.a(text);
            case 22: return u_2.a(text);
            case 23: return v1_2.a(text);
            case 24: return w1_2.a(text);
            case 25: return BrazeFileUtils.a(text);
            case 26: return BrazeFileUtils.b(text);
            case 27: return BrazeImageUtils.p(text);
            // Kinds 28 and 29 reach the logger rather than storage; kind 29 also takes every
            // out-of-range kind.
            case 28: return BrazeLogger.d(text);
            default: return BrazeLogger.b(text);
        }
    }
}
