/*
 * Builds shared objects on demand: each instance stores a kind code, and invoke switches on it.
 * Depending on the kind, it creates a UUID tag, a main-looper Handler, a screen or window
 * dimension, display metrics, a coroutine scope or dispatcher, or a set of analytics events. The
 * companion holds one provider per kind except 12, which only the Context constructor makes. Any
 * kind outside 0–28 falls back to a scope on the Main dispatcher.
 */
package app.peltedor.core

import android.content.Context
import android.content.res.Resources
import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import app.peltedor.data.AnalyticsEvent
import com.fentavio.peltedor.zentabex.group.ReelsGroupLinearLayoutManager
import java.util.Locale
import java.util.UUID
import kotlin.jvm.internal.Lambda
import app.peltedor.util.ContextInitializer

/**
 * Initializers for shared values that are created lazily; [kind] selects the value built by [invoke].
 */
class LazyProvider(arity: Int, val kind: Int) : Lambda<Any?>(arity), () -> Any? {

    /**
     * The context argument is not used; this always makes a kind-12 provider, which builds a
     * ReelsGroupLinearLayoutManager.
     */
    constructor(context: Context) : this(0, 12)

    /**
     * Each call builds a new value, so two calls for kind 0 give two different UUIDs; one shared
     * value per provider comes from wrapping it in lazy, as PeltedorLogger.sdkInfo does.
     */
    override fun invoke(): Any? = when (kind) {
        // Kinds 0 and 25 produce the same form, an uppercase random UUID string.
        0 -> UUID.randomUUID().toString().uppercase(Locale.ENGLISH)
        1 -> PointF(0f, 0f)
        2 -> Handler(Looper.getMainLooper())
        3 -> Handler(Looper.getMainLooper())
        4 -> Handler(Looper.getMainLooper())
        5 -> Handler(Looper.getMainLooper())
        6 -> Handler(Looper.getMainLooper())
        // Kinds 7 to 11 build nothing and return Unit, so layoutHandler through overlayHandler
        // yield Unit rather than a Handler.
        7 -> Unit
        8 -> Unit
        9 -> Unit
        10 -> Unit
        11 -> Unit
        12 -> ReelsGroupLinearLayoutManager(0)
        13 -> Handler(Looper.getMainLooper())
        14 -> Handler(Looper.getMainLooper())
        15 -> Handler(Looper.getMainLooper())
        // By kind, dragHandler (16) yields screen height, heightProvider (17) and screenWidth (19)
        // yield screen width, and widthProvider (18) yields window height, all as Float.
        16 -> ContextInitializer.screenBounds().height().toFloat()
        17 -> ContextInitializer.screenBounds().width().toFloat()
        18 -> ContextInitializer.windowBounds().height().toFloat()
        19 -> ContextInitializer.screenBounds().width().toFloat()
        // Resources.getSystem() gives system-wide metrics, not those of any app Context.
        20 -> Resources.getSystem().displayMetrics
        21 -> Handler(Looper.getMainLooper())
        // CoroutineScope adds a fresh Job when none is given, so every call here, and for kinds
        // 26, 27 and the fallback, makes an independent scope.
        22 -> CoroutineScope(
            Dispatchers.Default.plus(CoroutineName("bar_view_thread"))
        )
        23 -> setOf(AnalyticsEvent.Dismissed, AnalyticsEvent.LastGroupCompleted)
        24 -> setOf(AnalyticsEvent.Selected, AnalyticsEvent.ProgrammaticallySelected, AnalyticsEvent.DeepLinkOpened)
        25 -> UUID.randomUUID().toString().uppercase(Locale.ENGLISH)
        26 -> CoroutineScope(Dispatchers.Default)
        27 -> CoroutineScope(Dispatchers.IO)
        // Runs at most one task at a time on the IO pool; each call returns a new limited view.
        28 -> Dispatchers.IO.limitedParallelism(1)
        else -> CoroutineScope(Dispatchers.Main)
    }

    companion object {
        @JvmField val uuidTag = LazyProvider(0, 0)
        @JvmField val pointZero = LazyProvider(0, 1)
        @JvmField val mainHandler = LazyProvider(0, 2)
        @JvmField val frameHandler = LazyProvider(0, 3)
        @JvmField val globalHandler = LazyProvider(0, 4)
        @JvmField val touchHandler = LazyProvider(0, 5)
        @JvmField val inputHandler = LazyProvider(0, 6)
        @JvmField val layoutHandler = LazyProvider(0, 7)
        @JvmField val scrollHandler = LazyProvider(0, 8)
        @JvmField val animHandler = LazyProvider(0, 9)
        @JvmField val stateHandler = LazyProvider(0, 10)
        @JvmField val overlayHandler = LazyProvider(0, 11)
        @JvmField val pageHandler = LazyProvider(0, 13)
        @JvmField val timerHandler = LazyProvider(0, 14)
        @JvmField val focusHandler = LazyProvider(0, 15)
        @JvmField val dragHandler = LazyProvider(0, 16)
        @JvmField val heightProvider = LazyProvider(0, 17)
        @JvmField val widthProvider = LazyProvider(0, 18)
        @JvmField val screenWidth = LazyProvider(0, 19)
        @JvmField val displayMetrics = LazyProvider(0, 20)
        @JvmField val renderHandler = LazyProvider(0, 21)
        @JvmField val barViewScope = LazyProvider(0, 22)
        @JvmField val groupDismissEvents = LazyProvider(0, 23)
        @JvmField val groupSelectEvents = LazyProvider(0, 24)
        @JvmField val uuidTagAlt = LazyProvider(0, 25)
        @JvmField val defaultScope = LazyProvider(0, 26)
        @JvmField val ioScope = LazyProvider(0, 27)
        @JvmField val limitedDispatcher = LazyProvider(0, 28)
        /**
         * Kind 29 has no branch of its own and gets the Main-dispatcher scope from the else case.
         */
        @JvmField val fallbackScope = LazyProvider(0, 29)
    }
}
