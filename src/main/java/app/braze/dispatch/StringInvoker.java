/*
 * Deferred call holding one string and a kind. invoke hands the string to one method across the
 * com.braze manager, model and push classes and returns its result unchanged. The kind acts as a
 * fixed index: 0 through 28 each name one target, and any other value, including negatives, goes
 * to the default. The value is only passed through, so a null string reaches the chosen target as
 * it is.
 */
package app.braze.dispatch;

import functions.FocusChangeListener;

public final class StringInvoker implements FocusChangeListener {
    public final int kind;
    public final String value;

    public StringInvoker(String value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        // The mapping is fixed by the case numbers, so renumbering a case redirects every existing
        // caller that passes that kind.
        switch (this.kind) {
            case 0:
                return com.braze.managers.w_2.b(value);
            case 1:
                return com.braze.managers.w_2.d(value);
            case 2:
                return com.braze.managers.x_2.a(value);
            case 3:
                return com.braze.managers.y0_2.b(value);
            case 4:
                return com.braze.models.inappmessage.InAppMessageHtmlBase.o(value);
            case 5:
                return com.braze.models.inappmessage.b_2.a(value);
            // Kinds 6 to 12 go to outgoing model classes. Kinds 7 to 12 all target event a_2, but
            // each calls a different method.
            case 6:
                return com.braze.models.outgoing.BrazeProperties.e(value);
            case 7:
                return com.braze.models.outgoing.event.a_2.j(value);
            case 8:
                return com.braze.models.outgoing.event.a_2.d(value);
            case 9:
                return com.braze.models.outgoing.event.a_2.f(value);
            case 10:
                return com.braze.models.outgoing.event.a_2.h(value);
            case 11:
                return com.braze.models.outgoing.event.a_2.l(value);
            case 12:
                return com.braze.models.outgoing.event.a_2.b(value);
            // Kinds 13 to 21 each call a distinct method on the messaging service companion.
            case 13:
                return com.braze.push.BrazeFirebaseMessagingService.Companion.o(value);
            case 14:
                return com.braze.push.BrazeFirebaseMessagingService.Companion.m(value);
            case 15:
                return com.braze.push.BrazeFirebaseMessagingService.Companion.j(value);
            case 16:
                return com.braze.push.BrazeFirebaseMessagingService.Companion.f(value);
            case 17:
                return com.braze.push.BrazeFirebaseMessagingService.Companion.l(value);
            case 18:
                return com.braze.push.BrazeFirebaseMessagingService.Companion.n(value);
            case 19:
                return com.braze.push.BrazeFirebaseMessagingService.Companion.h(value);
            case 20:
                return com.braze.push.BrazeFirebaseMessagingService.Companion.c(value);
            case 21:
                return com.braze.push.BrazeFirebaseMessagingService.Companion.e(value);
            // Kinds 22 and 23 go to the notification action utilities; kinds 25 to 28 and the
            // default go to the notification utilities.
            case 22:
                return com.braze.push.BrazeNotificationActionUtils.k(value);
            case 23:
                return com.braze.push.BrazeNotificationActionUtils.j(value);
            case 24:
                return ((com.braze.push.BrazeNotificationStyleFactory.Companion) null).n(value);
            case 25:
                return com.braze.push.BrazeNotificationUtils.C(value);
            case 26:
                return com.braze.push.BrazeNotificationUtils.h(value);
            case 27:
                return com.braze.push.BrazeNotificationUtils.R(value);
            case 28:
                return com.braze.push.BrazeNotificationUtils.e(value);
            // Default: any kind above 28 or below 0, for example 29 or -1, calls k on
            // BrazeNotificationUtils.
            default:
                return com.braze.push.BrazeNotificationUtils.k(value);
        }
    }
}
