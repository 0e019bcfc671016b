/*
 * Wraps thirty argument-free actions, mostly from storage classes and the file and image utility
 * classes, behind one invoke(); the kind fixed at construction decides which one runs. One kind
 * produces a random number instead, so not every kind touches storage.
 */
package app.storage.thunks;

import com.braze.storage.n3_2;
import com.braze.storage.p2_2;
import com.braze.storage.p_2;
import com.braze.storage.t0_2;
import com.braze.storage.u0_2;
import com.braze.storage.v0_2;
import com.braze.storage.w1_2;
import com.braze.storage.w_2;
import com.braze.storage.x0_2;
import com.braze.support.BrazeFileUtils;
import com.braze.support.BrazeImageUtils;
import functions.FocusChangeListener;
import numbers.NumberGenerator;

/**
 * Shared thunk that captures no values.
 * Kind selects the target:
 *   0: n3_2.d, 1: n3_2.i, 2: p_2.b, 3: p_2.d, 4: p_2.e,
 *   5: p2_2.a, 6: p2_2.c, 7: p2_2.b, 8: t0_2.b, 9: u0_2.b,
 *  10: u0_2.c, 11: u0_2.d, 12: u0_2.a, 13: v0_2.f, 14: v0_2.d,
 *  15: v0_2.h, 16: v0_2.i, 17: v0_2.j, 18: w_2.a, 19: w_2.a("Failed to clear all data in file."),
 *  20: w1_2.a, 21: w1_2.b, 22: w1_2.d, 23: x0_2.a,
 *  24: NumberGenerator.DEFAULT.nextInt(2147418112) + 65536,
 *  25: BrazeFileUtils.e, 26: BrazeFileUtils.h, 27: BrazeFileUtils.f,
 *  28: BrazeFileUtils.i, 29: BrazeImageUtils.w.
 */
public final class FileUtilsThunk implements FocusChangeListener {
    /**
     * 0 through 28 select listed cases; any other value runs BrazeImageUtils.w.
     */
    public final int kind;

    public FileUtilsThunk(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return n3_2.d();
            case 1: return n3_2.i();
            case 2: return p_2.b();
            case 3: return p_2.d();
            case 4: return p_2.e();
            case 5: return p2_2.a();
            case 6: return p2_2.c();
            case 7: return p2_2.b();
            case 8: return t0_2.b();
            case 9: return u0_2.b();
            case 10: return u0_2.c();
            case 11: return u0_2.d();
            case 12: return u0_2.a();
            case 13: return v0_2.f();
            case 14: return v0_2.d();
            case 15: return v0_2.h();
            case 16: return v0_2.i();
            case 17: return v0_2.j();
            // Kinds 18 and 19 call two overloads of w_2.a, the second with a fixed message about
            // clearing a file.
            case 18: return w_2.a();
            case 19: return w_2.a("Failed to clear all data in file.");
            case 20: return w1_2.a();
            case 21: return w1_2.b();
            case 22: return w1_2.d();
            case 23: return x0_2.a();
            // If nextInt(n) yields 0 to n-1 as java.util.Random does, the sum ranges from 65536 up
            // to 2147418111 + 65536 = 2147483647, exactly Integer.MAX_VALUE. It therefore never
            // overflows and never falls below 65536, and the int is returned boxed as an Integer.
            case 24: return NumberGenerator.DEFAULT.nextInt(2147418112) + 65536;
            case 25: return BrazeFileUtils.e();
            case 26: return BrazeFileUtils.h();
            case 27: return BrazeFileUtils.f();
            case 28: return BrazeFileUtils.i();
            default: return BrazeImageUtils.w();
        }
    }
}
