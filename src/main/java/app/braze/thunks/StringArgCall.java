/*
 * Captures one string and on invoke() passes it to one of thirty single-string static methods.
 * Most are on BrazeUser, and the rest are in the top-level, communication and configuration
 * packages. The selector set at construction picks the target. This class forwards the string
 * unchanged, with no null or empty check.
 */
package app.braze.thunks;

import callbacks.FocusChangeListener;

import com.braze.BrazeUser;
import com.braze.configuration.BrazeConfigurationProvider;
import com.braze.j0_2;

public final class StringArgCall implements FocusChangeListener {

    /**
     * Stored once and read by whichever case runs, so every target receives this same string.
     */
    public final String name;
    public final int selector;

    public StringArgCall(String name, int selector) {
        this.selector = selector;
        this.name = name;
    }

    @Override
    public final Object invoke() {
        // Selectors 0 to 19 map to BrazeUser methods, 20 and 21 to classes in the top-level
        // package, 22 to 26 to the communication package, and 27 and 28 to configuration. Selector
        // 29 and any unmatched value, such as -1, reach configuration.e_2.c.
        switch (selector) {
            case 0:
                return BrazeUser.f(name);
            case 1:
                return BrazeUser.B(name);
            case 2:
                return BrazeUser.P(name);
            case 3:
                return BrazeUser.D(name);
            case 4:
                return BrazeUser.T(name);
            case 5:
                return BrazeUser.Q(name);
            case 6:
                return BrazeUser.w(name);
            case 7:
                return BrazeUser.q(name);
            case 8:
                return BrazeUser.c(name);
            case 9:
                return BrazeUser.M(name);
            case 10:
                return BrazeUser.n(name);
            case 11:
                return BrazeUser.V(name);
            case 12:
                return BrazeUser.l(name);
            case 13:
                return BrazeUser.z(name);
            case 14:
                return BrazeUser.E(name);
            case 15:
                return BrazeUser.s(name);
            case 16:
                return BrazeUser.d(name);
            case 17:
                return BrazeUser.v(name);
            case 18:
                return BrazeUser.K(name);
            case 19:
                return BrazeUser.h(name);
            case 20:
                return com.braze.g_2.a(name);
            case 21:
                return j0_2.a(name);
            case 22:
                return com.braze.communication.dust.h_2.a(name);
            // Cases 23 to 26 call four different methods of the same i_2 class, a through d, with
            // the same string.
            case 23:
                return com.braze.communication.dust.i_2.a(name);
            case 24:
                return com.braze.communication.dust.i_2.b(name);
            case 25:
                return com.braze.communication.dust.i_2.c(name);
            case 26:
                return com.braze.communication.dust.i_2.d(name);
            case 27:
                return BrazeConfigurationProvider.r(name);
            case 28:
                return com.braze.configuration.e_2.a(name);
            default:
                return com.braze.configuration.e_2.c(name);
        }
    }
}
