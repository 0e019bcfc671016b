/*
 * Defers one of three calls that each take an object plus two ints. The first constructor reuses
 * the width and height fields to hold a year and a day. The second lets the caller pass both the
 * selector and the payload, so the payload's type must match the cast used for that selector.
 */
package app.braze.thunks;

import callbacks.FocusChangeListener;

import android.graphics.BitmapFactory;

import com.braze.BrazeUser;
import com.braze.enums.Month;
import com.braze.support.BrazeImageUtils;

public final class DisplayDataCall implements FocusChangeListener {

    public final Object payload;
    public final int width;
    public final int height;
    public final int selector;

    /**
     * For example, (1990, month, 15) stores width 1990 and height 15, and invoke() then calls
     * BrazeUser.y(1990, month, 15).
     */
    public DisplayDataCall(int year, Month month, int day) {
        this.selector = 0;
        this.width = year;
        this.payload = month;
        this.height = day;
    }

    public DisplayDataCall(int width, int height, int selector, Object payload) {
        this.selector = selector;
        this.payload = payload;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object invoke() {
        // Selector 0 casts the payload to Month, 1 casts it to b_2, and any other value casts it
        // to BitmapFactory.Options. A payload of the wrong type makes the cast throw
        // ClassCastException.
        switch (selector) {
            case 0:
                return BrazeUser.y(width, (Month) payload, height);
            case 1:
                return com.braze.requests.util.b_2.a((com.braze.requests.util.b_2) payload, width, height);
            default:
                return BrazeImageUtils.r((BitmapFactory.Options) payload, width, height);
        }
    }
}
