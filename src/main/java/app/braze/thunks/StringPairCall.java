/*
 * Captures two strings and on invoke() passes them, always in the order firstText then secondText,
 * to one of thirty static methods. The targets span the Braze client and its banner view, images,
 * managers, in-app message, outgoing event, push, storage and support packages. The selector is
 * fixed at construction and picks the target. The object holds no other state, so repeated
 * invoke() calls repeat the same call with the same strings.
 */
package app.braze.thunks;

import callbacks.FocusChangeListener;

import com.braze.Braze;
import com.braze.brazeplugin.BrazeBannerView;
import com.braze.models.inappmessage.InAppMessageHtmlBase;
import com.braze.push.BrazeFirebaseMessagingService;
import com.braze.push.BrazeNotificationUtils;
import com.braze.push.BrazePushReceiver;
import com.braze.support.StringUtils;
import com.braze.support.WebContentUtils;

public final class StringPairCall implements FocusChangeListener {

    /**
     * Passed as the first argument in every case, with secondText always second.
     */
    public final String firstText;
    public final String secondText;
    public final int selector;

    public StringPairCall(String firstText, String secondText, int selector) {
        this.selector = selector;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @Override
    public final Object invoke() {
        // Cases are laid out by owning class: 0 to 3 Braze, 4 BrazeBannerView, 5 and 6 dust.i_2,
        // and 7 to 10 images.a_2. Then 11 is managers.j_2, 12 InAppMessageHtmlBase, 13 to 21
        // event.a_2, 22 to 24 the push classes, 25 and 26 storage, 27 StringUtils, and 28
        // WebContentUtils.e.
        switch (selector) {
            case 0:
                return Braze.y1(firstText, secondText);
            case 1:
                return Braze.q(firstText, secondText);
            case 2:
                return Braze.V0(firstText, secondText);
            case 3:
                return Braze.H(firstText, secondText);
            case 4:
                return BrazeBannerView.a(firstText, secondText);
            case 5:
                return com.braze.communication.dust.i_2.a(firstText, secondText);
            case 6:
                return com.braze.communication.dust.i_2.b(firstText, secondText);
            case 7:
                return com.braze.images.a_2.a(firstText, secondText);
            case 8:
                return com.braze.images.a_2.d(firstText, secondText);
            case 9:
                return com.braze.images.a_2.b(firstText, secondText);
            case 10:
                return com.braze.images.a_2.c(firstText, secondText);
            case 11:
                return com.braze.managers.j_2.b(firstText, secondText);
            case 12:
                return InAppMessageHtmlBase.n(firstText, secondText);
            case 13:
                return com.braze.models.outgoing.event.a_2.r(firstText, secondText);
            // Selectors 13 to 21 all target the same outgoing event class and differ only in which
            // of its methods runs. For example, selector 14 calls a_2.b and selector 15 calls
            // a_2.p.
            case 14:
                return com.braze.models.outgoing.event.a_2.b(firstText, secondText);
            case 15:
                return com.braze.models.outgoing.event.a_2.p(firstText, secondText);
            case 16:
                return com.braze.models.outgoing.event.a_2.l(firstText, secondText);
            case 17:
                return com.braze.models.outgoing.event.a_2.n(firstText, secondText);
            case 18:
                return com.braze.models.outgoing.event.a_2.j(firstText, secondText);
            case 19:
                return com.braze.models.outgoing.event.a_2.f(firstText, secondText);
            case 20:
                return com.braze.models.outgoing.event.a_2.t(firstText, secondText);
            case 21:
                return com.braze.models.outgoing.event.a_2.d(firstText, secondText);
            case 22:
                // Cases 22 and 24 go through the Companion instance of their push class, while
                // case 23 calls a plain static helper.
                return BrazeFirebaseMessagingService.Companion.a(firstText, secondText);
            case 23:
                return BrazeNotificationUtils.n0(firstText, secondText);
            case 24:
                return BrazePushReceiver.Companion.e(firstText, secondText);
            case 25:
                return com.braze.storage.j_2.a(firstText, secondText);
            case 26:
                return com.braze.storage.p_2.a(firstText, secondText);
            case 27:
                return StringUtils.b(firstText, secondText);
            case 28:
                return WebContentUtils.e(firstText, secondText);
            // Selector 29 and any value outside 0 to 28, for example -5 or 31, land here and call
            // WebContentUtils.c.
            default:
                return WebContentUtils.c(firstText, secondText);
        }
    }
}
