/*
 * Defers one of thirty static Braze calls that take no arguments. The selector is the only state,
 * so two instances built with the same number are interchangeable. Each invoke() calls the chosen
 * method and returns its result.
 */
package app.braze.thunks;

import callbacks.FocusChangeListener;

import android.os.Build;

import com.braze.Braze;

public final class BrazeNoArgCall implements FocusChangeListener {

    /**
     * Set once in the constructor and never changed, so the target of invoke() is decided once for
     * each object.
     */
    public final int selector;

    public BrazeNoArgCall(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke() {
        // Selectors 0 through 28 each name one method. 29 and any other value fall through to P1,
        // so 29 and 100 both call P1. No result is cached, so calling invoke() twice calls the
        // chosen method twice.
        switch (selector) {
            case 0:
                return Braze.e0();
            case 1:
                return Braze.i2();
            case 2:
                return Braze.H1();
            case 3:
                return Braze.p();
            case 4:
                return Braze.L1();
            case 5:
                return Braze.w0();
            case 6:
                return Braze.G0();
            case 7:
                return Braze.u2();
            case 8:
                return Braze.o();
            case 9:
                return Braze.n2();
            case 10:
                return Braze.Z();
            case 11:
                return Braze.s2();
            case 12:
                return Braze.Z0();
            case 13:
                return Braze.o2();
            case 14:
                return Braze.j();
            case 15:
                return Braze.d2();
            case 16:
                return Braze.F0();
            case 17:
                return Braze.o1();
            case 18:
                return Braze.k1();
            case 19:
                return Braze.u1();
            case 20:
                return Braze.d();
            case 21:
                return Braze.M();
            case 22:
                return Braze.v1();
            case 23:
                return Braze.v0();
            case 24:
                {
                    String model = Build.MODEL;
                    return Braze.s();
                }
            case 25:
                return Braze.q0();
            case 26:
                return Braze.j1();
            case 27:
                return Braze.U0();
            case 28:
                return Braze.V1();
            default:
                return Braze.P1();
        }
    }
}
