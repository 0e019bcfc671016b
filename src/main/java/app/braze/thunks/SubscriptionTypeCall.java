/*
 * Captures a NotificationSubscriptionType value and forwards it to BrazeUser.C or BrazeUser.A when
 * invoke() is called.
 */
package app.braze.thunks;

import callbacks.FocusChangeListener;

import com.braze.BrazeUser;
import com.braze.enums.NotificationSubscriptionType;

public final class SubscriptionTypeCall implements FocusChangeListener {

    public final NotificationSubscriptionType subscriptionType;
    public final int selector;

    public SubscriptionTypeCall(NotificationSubscriptionType subscriptionType, int selector) {
        this.selector = selector;
        this.subscriptionType = subscriptionType;
    }

    @Override
    public final Object invoke() {
        // Selector 0 chooses C and every other value chooses A. The enum value is passed exactly
        // as stored, including null.
        switch (selector) {
            case 0:
                return BrazeUser.C(subscriptionType);
            default:
                return BrazeUser.A(subscriptionType);
        }
    }
}
