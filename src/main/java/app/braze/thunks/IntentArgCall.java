/*
 * Captures an Android Intent and on invoke() hands it to one of eleven static methods. These are
 * spread over the Braze client, its boot and flush receivers, its push helpers and the
 * notification trampoline activity. The selector given at construction picks the target, and the
 * result is returned as an Object.
 */
package app.braze.thunks;

import callbacks.FocusChangeListener;

import android.content.Intent;

import com.braze.Braze;
import com.braze.BrazeBootReceiver;
import com.braze.BrazeFlushPushDeliveryReceiver;
import com.braze.push.BrazeNotificationUtils;
import com.braze.push.BrazePushReceiver;
import com.braze.push.NotificationTrampolineActivity;

public final class IntentArgCall implements FocusChangeListener {

    public final Intent intent;
    public final int selector;

    public IntentArgCall(Intent intent, int selector) {
        this.selector = selector;
        this.intent = intent;
    }

    @Override
    public final Object invoke() {
        // Cases 1 to 3 all go to BrazeBootReceiver, and cases 7 to 9 go to
        // BrazePushReceiver.Companion. Selector 10 and any unmatched value reach
        // NotificationTrampolineActivity.d. The same intent reference is passed in every case.
        switch (selector) {
            case 0:
                return Braze.T1(intent);
            case 1:
                return BrazeBootReceiver.a(intent);
            case 2:
                return BrazeBootReceiver.c(intent);
            case 3:
                return BrazeBootReceiver.b(intent);
            case 4:
                return BrazeFlushPushDeliveryReceiver.a(intent);
            case 5:
                return BrazeNotificationUtils.l0(intent);
            case 6:
                return BrazeNotificationUtils.A(intent);
            case 7:
                return BrazePushReceiver.Companion.u(intent);
            case 8:
                return BrazePushReceiver.Companion.n(intent);
            case 9:
                return BrazePushReceiver.Companion.s(intent);
            default:
                return NotificationTrampolineActivity.d(intent);
        }
    }
}
