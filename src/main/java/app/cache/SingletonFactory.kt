/*
 * Builds the shared state objects, helpers and main-looper handlers chosen by an integer id. Each
 * invoke creates a new instance, so sharing one object depends on the caller keeping what it gets.
 * The companion object gives names to the preset ids.
 */
package app.cache

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.processing.DecodingState
import app.processing.ProcessingRules
import app.product.ProductCart
import app.product.ProductState
import app.support.Builders
import app.support.SharedLambdas
import app.util.ReelsDataHolder
import com.fentavio.peltedor.zentabex.group.ReelsGroupLinearLayoutManager

/** Creates the shared instance selected by [id]. */
internal class SingletonFactory(private val id: Int) : Function0<Any> {

    /**
     * The context argument is unused; this constructor only selects id 13.
     */
    constructor(context: Context) : this(13)

    override fun invoke(): Any = when (id) {
        // Every holder gets an empty starting value, so readers never meet an unset field.
        0 -> ProductState().apply {
            current = ReelsDataHolder(ProductCart())
            items = ReelsDataHolder(emptyList())
            pendingKeys = ReelsDataHolder(LinkedHashSet())
            handledKeys = ReelsDataHolder(LinkedHashSet())
        }
        1 -> DecodingState()
        // queue is lateinit, and this assignment is what makes the ProcessingQueue methods usable.
        2 -> ProcessingQueue().apply {
            queue = ArrayList()
        }
        3 -> StateContainer().apply {
            holder = ReelsDataHolder(null)
        }
        4 -> CacheSession()
        5 -> CacheEvents()
        6 -> Builders.build(SharedLambdas.setupBlock)
        7 -> Builders.build(SharedLambdas.secondarySetupBlock)
        8 -> ProcessingRules()
        9 -> Builders.build(SharedLambdas.extraSetupBlock)
        // Ids 10, 11, 12, 14 and 15 build nothing and return Unit.
        10 -> Unit
        11 -> Unit
        12 -> Unit
        13 -> ReelsGroupLinearLayoutManager(1)
        14 -> Unit
        15 -> Unit
        // Ids 16, 17 and any other id not matched above each produce a separate Handler on the
        // main looper.
        16 -> Handler(Looper.getMainLooper())
        17 -> Handler(Looper.getMainLooper())
        else -> Handler(Looper.getMainLooper())
    }

    /**
     * No entry uses id 13, which is reachable only through the Context constructor.
     */
    companion object {
        val productStateFactory = SingletonFactory(0)
        val decodingStateFactory = SingletonFactory(1)
        val processingQueueFactory = SingletonFactory(2)
        val stateContainerFactory = SingletonFactory(3)
        val cacheSessionFactory = SingletonFactory(4)
        val cacheEventsFactory = SingletonFactory(5)
        val setupFactory = SingletonFactory(6)
        val secondarySetupFactory = SingletonFactory(7)
        val processingRulesFactory = SingletonFactory(8)
        val extraSetupFactory = SingletonFactory(9)
        val noOpAction = SingletonFactory(10)
        val noOpCallback = SingletonFactory(11)
        val noOpListener = SingletonFactory(12)
        val noOpTask = SingletonFactory(14)
        val noOpBlock = SingletonFactory(15)
        val mainHandlerFactory = SingletonFactory(16)
        val uiHandlerFactory = SingletonFactory(17)
        /**
         * Id 18 has no branch of its own and is served by the else branch.
         */
        val mainThreadHandlerFactory = SingletonFactory(18)
    }
}
