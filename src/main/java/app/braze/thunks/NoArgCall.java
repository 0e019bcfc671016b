/*
 * Defers one of thirty no-argument calls spread over BrazeUser, com.braze.c_2 and BrazePlugin,
 * with the selector as the only state. Each invoke() repeats the chosen call and returns its
 * result, and nothing is cached between calls.
 */
package app.braze.thunks;

import callbacks.FocusChangeListener;

import com.braze.BrazeUser;
import com.braze.brazeplugin.BrazePlugin;

public final class NoArgCall implements FocusChangeListener {

    public final int selector;

    public NoArgCall(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke() {
        // Selectors 0 to 4 reach BrazeUser, 5 and 6 reach c_2, and 8 onward reach BrazePlugin.
        // Selector 29 and any value outside 0 to 28 fall to BrazePlugin.b0.
        switch (selector) {
            case 0:
                return BrazeUser.O();
            case 1:
                return BrazeUser.X();
            case 2:
                return BrazeUser.u();
            case 3:
                return BrazeUser.x();
            case 4:
                return BrazeUser.I();
            case 5:
                return com.braze.c_2.a();
            case 6:
                return com.braze.c_2.b();
            case 7:
                // Unlike the other cases, this one constructs an object instead of calling a
                // static method. Each invoke() therefore returns a new SelectorHandler built with
                // 0, not a shared instance.
                return new handlers.SelectorHandler(0);
            case 8:
                return BrazePlugin.h();
            case 9:
                return BrazePlugin.A();
            case 10:
                return BrazePlugin.B();
            case 11:
                return BrazePlugin.z();
            case 12:
                return BrazePlugin.i0();
            case 13:
                return BrazePlugin.b();
            case 14:
                return BrazePlugin.c0();
            case 15:
                return BrazePlugin.E();
            case 16:
                return BrazePlugin.l();
            case 17:
                return BrazePlugin.I();
            case 18:
                return BrazePlugin.y();
            case 19:
                return BrazePlugin.o();
            case 20:
                return BrazePlugin.w();
            case 21:
                return BrazePlugin.k();
            case 22:
                return BrazePlugin.s();
            case 23:
                return BrazePlugin.p();
            case 24:
                return BrazePlugin.T();
            case 25:
                return BrazePlugin.K();
            case 26:
                return BrazePlugin.d0();
            case 27:
                return BrazePlugin.q();
            case 28:
                return BrazePlugin.O();
            default:
                return BrazePlugin.b0();
        }
    }
}
