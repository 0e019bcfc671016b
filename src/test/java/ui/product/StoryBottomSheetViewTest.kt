/*
 * Drives StoryPlayerHolder inside a Robolectric activity, pointed at a local StoriesServer, and
 * checks the product features of a story: the product sheet, host hydration, server fallback, cart
 * and wishlist callbacks, the page's cart and product cards. Every host callback is recorded along
 * with its onSuccess and onFail, so a test can answer later as the host would by invoking one of
 * them. openSheet does the shared setup. It initialises the view, waits for loading, opens the
 * story, taps its single ContentLayer and returns the sheet that opens. Analytics are checked by
 * waiting for the event names to appear in server.events.
 */
package ui.product

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.peltedor.tasks.StoryPlayerHolder
import app.peltedor.presenter.PanelLifecycleState
import app.ui.ContentLayer
import app.ui.DaldeLiaItem
import com.fentavio.peltedor.DaldeLia
import com.fentavio.peltedor.PeltedorDataSource
import com.fentavio.peltedor.PeltedorInit
import com.fentavio.peltedor.PeltedorListener
import com.fentavio.peltedor.PeltedorProductListener
import com.fentavio.peltedor.PlayMode
import com.fentavio.peltedor.analytics.PeltedorEvent
import com.fentavio.peltedor.config.PeltedorConfig
import com.fentavio.peltedor.config.PeltedorProductConfig
import com.fentavio.peltedor.data.managers.product.STRCart
import com.fentavio.peltedor.data.managers.product.STRCartEventResult
import com.fentavio.peltedor.data.managers.product.STRCartItem
import com.fentavio.peltedor.data.managers.product.STRProductInformation
import com.fentavio.peltedor.data.managers.product.STRProductItem
import com.fentavio.peltedor.data.managers.product.STRWishlistEventResult
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import storiesserver.StoriesServer
import storiesserver.all
import storiesserver.await
import storiesserver.frames

@RunWith(RobolectricTestRunner::class)
class StoryBottomSheetViewTest {
    /**
     * One server per test instance. Its url is published as the peltedor.server system property in
     * init, and the server is closed after each test.
     */
    private val server = StoriesServer()
    /**
     * setup() takes the activity through creation and resume, so bar can be made its content view
     * right away.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Each cart callback as event, item and the host's onSuccess/onFail pair. Tests invoke one of
     * the pair later to answer as the host.
     */
    private val changes = mutableListOf<Triple<PeltedorEvent, STRCartItem?, Pair<((Any?) -> Unit)?, ((Any?) -> Unit)?>>>()
    /**
     * Events from peltedorEvent, in the order they came. The cart-page test compares the whole
     * list.
     */
    private val productEvents = mutableListOf<PeltedorEvent>()
    /**
     * Wishlist callbacks, kept like changes: event, item, then the onSuccess/onFail pair.
     */
    private val wishlistChanges = mutableListOf<Triple<PeltedorEvent, STRProductItem?, Pair<((Any?) -> Unit)?, ((Any?) -> Unit)?>>>()
    /**
     * Set by peltedorLoaded. openSheet and the card test wait on it.
     */
    private var loaded = false
    /**
     * The host's reply to a hydration request. The default does nothing, so no host products
     * arrive unless a test replaces it.
     */
    private var hydration: (List<STRProductInformation>) -> Unit = {}
    /**
     * The view under test. Its listeners only record, so no cart or wishlist change is answered
     * until a test invokes a recorded callback.
     */
    private val bar = StoryPlayerHolder(activity).apply {
        peltedorListener = object : PeltedorListener {
            override fun peltedorLoaded(peltedorView: StoryPlayerHolder, daldeLiaList: List<DaldeLia>, dataSource: PeltedorDataSource) {
                loaded = true
            }

            override fun peltedorLoadFailed(peltedorView: StoryPlayerHolder, errorMessage: String) = Unit
        }
        peltedorProductListener = object : PeltedorProductListener {
            override fun peltedorUpdateCartEvent(peltedorView: StoryPlayerHolder, event: PeltedorEvent, cart: STRCart?, item: STRCartItem?, onSuccess: ((Any?) -> Unit)?, onFail: ((Any?) -> Unit)?) {
                changes.add(Triple(event, item, onSuccess to onFail))
            }

            override fun peltedorEvent(peltedorView: StoryPlayerHolder, event: PeltedorEvent) {
                productEvents.add(event)
            }

            override fun peltedorHydration(peltedorView: StoryPlayerHolder, products: List<STRProductInformation>) = hydration(products)

            override fun peltedorUpdateWishlistEvent(peltedorView: StoryPlayerHolder, item: STRProductItem?, event: PeltedorEvent, onSuccess: ((Any?) -> Unit)?, onFail: ((Any?) -> Unit)?) {
                wishlistChanges.add(Triple(event, item, onSuccess to onFail))
            }
        }
    }

    /**
     * Runs before any test body, so the property is in place before a test assigns peltedorInit.
     */
    init {
        System.setProperty("peltedor.server", server.url)
        activity.setContentView(bar)
    }

    @After
    fun stop() = server.close()

    /** Opens the story with the product layer and taps the layer: its sheet opens and the story holds. */
    private fun openSheet(config: PeltedorConfig = PeltedorConfig(), ready: () -> Boolean = { loaded }): StoryBottomSheetView {
        // Assigning peltedorInit starts loading. await then turns the main looper until
        // peltedorLoaded has fired and the caller's ready condition holds, for example that the
        // host was asked for products.
        bar.peltedorInit = PeltedorInit("token", config)
        await { loaded && ready() }
        // While paused, frame callbacks wait on the looper's clock. frames{} below moves that
        // clock 16 ms per turn, so animations advance under the test's control.
        ShadowChoreographer.setPaused(true)
        bar.openStory("1", "12", PlayMode.Story)
        val dialog = bar.peltedorDialog!!
        // A lambda, not a value. The page view may not exist yet, so it is looked up again on
        // every poll.
        val page = { dialog.groupView.getDaldeLiaView(0) }
        // Each ?. turns a page or view that isn't built yet into false, so the wait just keeps
        // going.
        frames { page()?.storyContentView?.findPageView(0)?.all()?.any { it is ContentLayer } == true }
        // single() fails on zero or several layers, so the story must carry exactly one product
        // layer.
        val layer = page()!!.storyContentView.findPageView(0)!!.all().filterIsInstance<ContentLayer>().single()
        layer.performClick()
        // Looked up right after the click with no wait, so the tap is expected to add the sheet at
        // once.
        return page()!!.all().filterIsInstance<StoryBottomSheetView>().single()
    }

    @Test
    fun aProductLayerOpensItsSheetWhoseVariantAndQuantityReachTheHostsCart() {
        val sheet = openSheet()
        assertEquals(listOf("blue", "green"), sheet.variantSelector.all().filterIsInstance<TextView>().map { it.text.toString() }.toList())
        assertEquals(true, sheet.all().filterIsInstance<TextView>().any { it.text.toString() == "SHIRT" })

        // getChildAt(1) is the second variant, green. Its product id is expected to be p-2.
        sheet.variantSelector.getChildAt(1).performClick()
        // The second ImageView of productView is tapped once. The quantity asserted below is 2, so
        // this tap is expected to raise it from 1.
        sheet.productView.all().filterIsInstance<ImageView>().toList()[1].performClick()
        sheet.productView.buyNowButton.performClick()

        // Exactly one cart callback is expected. answer holds the host's onSuccess and onFail.
        val (event, change, answer) = changes.single()
        assertEquals(PeltedorEvent.StoryProductAdded, event)
        assertEquals("p-2" to 2, change!!.item!!.productId to change.quantity)
        // While the host hasn't answered, the buy button is expected to stay disabled.
        assertEquals(false, sheet.productView.buyNowButton.isEnabled)

        // The cart the host would return: the one item, a total of 30 and EUR. The total comes
        // back below as total_price "30.0".
        val cart = STRCart(listOf(change), 30f, null, "EUR")
        // Answering as the host. onSuccess with the cart should put the sheet in Success mode and
        // store the cart on the page.
        answer.first!!.invoke(cart)
        frames { sheet.mode == ActionConsumer.Success }
        assertEquals(ActionConsumer.Success, sheet.mode)
        assertEquals(View.VISIBLE, sheet.successView.visibility)
        assertEquals(cart, bar.peltedorDialog!!.groupView.getDaldeLiaView(0)!!.cart)
        // Awaited rather than read at once, because the event may reach the server after this
        // point.
        await { server.events.any { it["event"]!!.jsonPrimitive.content == "ProductAdded" } }
        val product = server.events.first { it["event"]!!.jsonPrimitive.content == "ProductAdded" }["params"]!!.jsonObject["products"]!!.jsonArray.single().jsonObject
        // Every field is compared as primitive text, so quantity 2 reads "2" and the Float 30
        // reads "30.0".
        assertEquals(listOf("p-2", "2", "30.0"), listOf("p_id", "quantity", "total_price").map { product[it]!!.jsonPrimitive.content })
    }

    @Test
    fun theHostIsAskedForTheStoriesProductsAndTheSheetShowsTheOnesItGives() {
        var asked: List<STRProductInformation>? = null
        // The host answers the request at once, calling hydrateProducts with its own item for p-1.
        hydration = { products ->
            asked = products
            bar.hydrateProducts(listOf(STRProductItem("p-1", "g-1", "Host shirt", "https://shop.example/p-1", price = 9f, currency = "EUR", variants = emptyList())))
        }
        // ready waits until the host was asked, so the sheet opens after hydration. The buy tap
        // then carries the host's item.
        openSheet(ready = { asked != null }).productView.buyNowButton.performClick()
        // The SDK is expected to ask for exactly the story's one product, as the pair p-1, g-1.
        assertEquals(listOf(STRProductInformation("p-1", "g-1")), asked)
        // Title and price must come from the host's item.
        assertEquals("Host shirt" to 9f, changes.single().second!!.item!!.let { it.title to it.price })
    }

    @Test
    fun withoutTheHostsProductsTheSheetShowsTheServersFallback() {
        // Fallback is enabled and hydration keeps its do-nothing default, so only the server's
        // fallback products can fill the sheet.
        val config = PeltedorConfig(product = PeltedorProductConfig(isFallbackEnabled = true))
        // Waits until the product manager holds fallback products. Otherwise the tap could come
        // before they arrive.
        openSheet(config) { bar.reelsDataManager.productManager().fallbackProducts.get().isNotEmpty() }
            .productView.buyNowButton.performClick()
        assertEquals("Blue shirt" to 24f, changes.single().second!!.item!!.let { it.title to it.salesPrice })
    }

    @Test
    fun aRefusedCartChangeFreesTheButtonAndShowsTheHostsMessageAndCloseClosesTheSheet() {
        val sheet = openSheet()
        sheet.productView.buyNowButton.performClick()
        // Nothing was chosen, so the defaults are expected: p-1 at quantity 1.
        assertEquals("p-1" to 1, changes.single().second!!.item!!.productId to changes.single().second!!.quantity)

        // The host refuses through onFail. Its message should show as a toast, the button should
        // be enabled again and the sheet should stay in Product mode.
        changes.single().third.second!!.invoke(STRCartEventResult("Out of stock"))
        frames { sheet.productView.buyNowButton.isEnabled }
        assertEquals("Out of stock", ShadowToast.getTextOfLatestToast())
        assertEquals(ActionConsumer.Product, sheet.mode)
        // A refused change must send no ProductAdded event.
        assertEquals(0, server.events.count { it["event"]!!.jsonPrimitive.content == "ProductAdded" })

        // The first ImageView in the sheet is taken as its close control. Closing detaches the
        // sheet from its parent.
        sheet.all().filterIsInstance<ImageView>().first().performClick()
        assertEquals(null, sheet.parent)
    }

    @Test
    fun theWishlistButtonAsksTheHostWhoseSuccessFlipsItAndFillsTheWishlistAndWhoseRefusalShows() {
        val sheet = openSheet()
        val button = sheet.productView.wishlistButton
        // Before any tap the button is shown but not selected.
        assertEquals(View.VISIBLE to false, button.visibility to button.isSelected)
        button.performClick()
        val (event, item, answer) = wishlistChanges.single()
        assertEquals(PeltedorEvent.StoryWishlistAdded to "p-1", event to item!!.productId)

        // onSuccess with null should select the button, show the fixed toast and add p-1 to the
        // product manager's wishlist.
        answer.first!!.invoke(null)
        frames { button.isSelected }
        assertEquals("Added to your wishlist successfully", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("p-1"), bar.reelsDataManager.productManager().wishlist.get().map { it.productId })

        // The second tap asks for removal. Its refusal must leave the button selected and the
        // wishlist unchanged.
        button.performClick()
        assertEquals(PeltedorEvent.StoryWishlistRemoved, wishlistChanges.last().first)
        wishlistChanges.last().third.second!!.invoke(STRWishlistEventResult("Try again later"))
        // Waits on the toast, not the button, because a refusal leaves the button's state as it
        // was.
        frames { ShadowToast.getTextOfLatestToast() == "Try again later" }
        assertEquals(true, button.isSelected)
        assertEquals(listOf("p-1"), bar.reelsDataManager.productManager().wishlist.get().map { it.productId })
    }

    @Test
    fun theSuccessSheetsCartButtonOpensThePagesCartWhoseCheckoutTellsTheHostAndClosesTheViewer() {
        // isCartEnabled is expected to make the success sheet offer goToCartButton.
        val sheet = openSheet(PeltedorConfig(product = PeltedorProductConfig(isCartEnabled = true)))
        sheet.productView.buyNowButton.performClick()
        // A cart of the one recorded item, a total of 20 and EUR. It matches "Total 20.0 EUR"
        // asserted below.
        val cart = STRCart(listOf(changes.single().second!!), 20f, null, "EUR")
        changes.single().third.first!!.invoke(cart)
        frames { sheet.goToCartButton.visibility == View.VISIBLE }
        val page = bar.peltedorDialog!!.groupView.getDaldeLiaView(0)!!

        sheet.goToCartButton.performClick()
        // Going to the cart should detach the sheet, show the page's cartView and pause the page.
        assertEquals(null, sheet.parent)
        // take(2) checks only the first two texts: the item line, then the total.
        assertEquals(listOf("Shirt x 1", "Total 20.0 EUR"), page.cartView.container.all().filterIsInstance<TextView>().map { it.text.toString() }.take(2).toList())
        assertEquals(PanelLifecycleState.Paused, page.state)
        page.cartView.container.all().filterIsInstance<TextView>().single { it.text.toString() == "Go to Checkout" }.performClick()
        // Both taps must reach the host through peltedorEvent, in this order.
        assertEquals(listOf(PeltedorEvent.StoryCartButtonClicked, PeltedorEvent.StoryCheckoutButtonClicked), productEvents)
        // Checkout should close the viewer's dialog. A dialog that is gone (null) also counts as
        // closed.
        frames { bar.peltedorDialog?.isShowing != true }
        await { server.events.map { it["event"]!!.jsonPrimitive.content }.containsAll(listOf("CartButtonClicked", "CheckoutButtonClicked")) }
    }

    @Test
    fun aProductCardShowsItsProductAndATapOpensItsSheet() {
        // Init with the label set {"cards"}. Story 6 is expected to carry one DaldeLiaItem card.
        bar.peltedorInit = PeltedorInit("token", PeltedorConfig(labels = setOf("cards")))
        await { loaded }
        ShadowChoreographer.setPaused(true)
        bar.openStory("6", "61", PlayMode.Story)
        val page = { bar.peltedorDialog!!.groupView.getDaldeLiaView(0) }
        frames { page()?.storyContentView?.findPageView(0)?.all()?.any { it is DaldeLiaItem } == true }
        val card = page()!!.all().filterIsInstance<DaldeLiaItem>().single()
        // The card's texts are expected to be the product's title, then its price with currency.
        assertEquals(listOf("Red cap", "12.5 EUR"), card.all().filterIsInstance<TextView>().map { it.text.toString() }.toList())
        // The image is awaited, because it may be set after the texts.
        await { card.all().filterIsInstance<ImageView>().single().drawable != null }

        card.performClick()
        // count() rather than single(), so a failure reports how many sheets opened.
        assertEquals(1, page()!!.all().filterIsInstance<StoryBottomSheetView>().count())
    }
}
