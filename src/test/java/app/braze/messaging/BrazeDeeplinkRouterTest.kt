package app.braze.messaging

import android.net.Uri
import android.os.Bundle
import com.braze.enums.Channel
import com.braze.models.inappmessage.InAppMessageHtml
import com.braze.ui.BrazeDeeplinkHandler
import com.braze.ui.actions.UriAction
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.dortebex.app.ftdapp.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BrazeDeeplinkRouterTest {
    @Test
    fun brazeDeepLinksAndHtmlMessageLinksArePublishedToDart() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        BrazeDeeplinkHandler.getInstance().gotoUri(activity, UriAction(Uri.parse("ftd://promo/7"), null, false, Channel.PUSH))
        BrazeInAppMessageManager.getInstance().htmlInAppMessageActionListener
            .onOtherUrlAction(InAppMessageHtml(), "https://shop.example/cart", Bundle())

        assertEquals(
            listOf("deepLinkChannel: receivedLink(ftd://promo/7)", "deepLinkChannel: receivedLink(https://shop.example/cart)"),
            activity.flutterEngine!!.dartExecutor.sentToDart
        )
    }
}
