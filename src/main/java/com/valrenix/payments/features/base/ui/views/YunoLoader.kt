/*
 * Shows and hides a loader view, switching its content between two scenes. While shown, it runs a
 * timeout that hides the loader, reports an error event and log, then calls a caller-supplied
 * action. setState is the entry point: it refreshes the timeout from injected config, then shows
 * or hides. Showing records a start time and posts the timeout on a main-looper handler, and
 * hiding clears that handler. Detaching clears the handler too, and reattaching reposts the
 * timeout for whatever time is left.
 */
package com.valrenix.payments.features.base.ui.views

import androidx.transition.Scene
import androidx.transition.Transition
import androidx.transition.TransitionInflater
import androidx.transition.TransitionManager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.valrenix.payments.R
import com.valrenix.payments.core.useCases.EventsType
import com.valrenix.payments.core.useCases.YunoEventReporter
import com.valrenix.payments.core.useCases.YunoEventsLogsConfig
import com.valrenix.payments.core.useCases.YunoLogReporter
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.network.services.core.models.EventDTO



class YunoLoader @JvmOverloads constructor(private val context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val view: View =
        inflate(context, R.layout.view_loader_progress, this)
    private val root: LinearLayout = view.findViewById(R.id.loader_container)

    /**
     * Both scenes are bound to the same root container, so each TransitionManager.go replaces
     * root's content with one layout or the other.
     */
    private val loaderInitScene: Scene =
        Scene.getSceneForLayout(root, R.layout.loader_init_state, context)
    private val loaderFinalScene: Scene =
        Scene.getSceneForLayout(root, R.layout.loader_final_state, context)

    // Inflated from the change-bounds transition XML resource
    private var fadeTransition: Transition? =
        TransitionInflater.from(context).inflateTransition(R.transition.change_bounds_transition)

    /**
     * Timeout delay in milliseconds. setState replaces it whenever the config supplies a
     * loaderTimeOut.
     */
    private var timeout: Int = 60_000
    /**
     * Reset on each show. The timeout runnable and onAttachedToWindow measure elapsed time from
     * this value.
     */
    private var startTimeMillis: Long = System.currentTimeMillis()
    private var loaderOrigin: String = ""

    private val handler = Handler(Looper.getMainLooper())
    private var timeoutAction: (() -> Unit)? = null
    /**
     * Stays true from a show until a hide. This lets onAttachedToWindow tell whether a timeout
     * must be reposted after a detach cleared the handler.
     */
    private var timeoutPosted: Boolean = false

    /**
     * Hides first, which clears pending callbacks and timeoutPosted. It then reports and finally
     * runs the caller's action.
     */
    private val timeOutActionRunnable = Runnable {
        hideProgressBar()

        // Resolve the reporter from the injector: cached instance, creator or factory
        val injector = getInjector(context)
        // Looks up the reporter in order: a cached instance; else a creator, whose result is
        // cached for later lookups; else a factory, called fresh each time; else null, in which
        // case no event is sent.
        val name = YunoEventReporter::class.java.name
        val eventReporter = if (injector.instances.containsKey(name)) {
            injector.instances[name] as YunoEventReporter
        } else if (injector.creators.containsKey(name)) {
            val instance = injector.creators[name]!!.invoke()
            injector.instances[name] = instance
            instance as YunoEventReporter
        } else if (injector.factories.containsKey(name)) {
            injector.factories[name]!!.invoke() as YunoEventReporter
        } else {
            null
        }

        // The message shows elapsed seconds. For example, 60500 ms since the show reads as 60.5s.
        eventReporter?.reportEvent(
            event = EventDTO(
                stepLocation = "Loader origin: ${loaderOrigin}",
                event = EventsType.sdk_error.name,
                errorMessage = "Loader timeout: ${(System.currentTimeMillis() - startTimeMillis) / 1_000.0}s"
            ),
            context = context
        )

        // Same lookup for the log reporter. If none is found, only the log is skipped.
        val logInjector = getInjector(context)
        val logName = YunoLogReporter::class.java.name
        val logReporter = if (logInjector.instances.containsKey(logName)) {
            logInjector.instances[logName] as YunoLogReporter
        } else if (logInjector.creators.containsKey(logName)) {
            val instance = logInjector.creators[logName]!!.invoke()
            logInjector.instances[logName] = instance
            instance as YunoLogReporter
        } else if (logInjector.factories.containsKey(logName)) {
            logInjector.factories[logName]!!.invoke() as YunoLogReporter
        } else {
            null
        }

        logReporter?.reportLog(
            event = EventDTO(
                level = "ERROR",
                stepName = "Loader",
                errorMessage = "Loader timeout: ${(System.currentTimeMillis() - startTimeMillis) / 1_000.0}s",
                stepLocation = "Loader",
            ),
            context = context
        )

        // Runs even when neither reporter was found.
        timeoutAction?.invoke()
    }


    /**
     * The scene switch is posted on a separate Handler, so removeCallbacksAndMessages on handler
     * never cancels it. A show followed quickly by a hide leaves both switches queued, and they
     * run in posting order.
     */
    private fun animateLoader(loader: Scene) {
        val mainLooper = Handler(Looper.getMainLooper())

        // After a delay, switch to the scene, animated with fadeTransition when one is set
        mainLooper.postDelayed({ TransitionManager.go(loader, fadeTransition) }, 1000)
    }

    /**
     * Returns the content to the init scene while the view is gone, ready for the next show.
     */
    private fun hideProgressBar() {
        handler.removeCallbacksAndMessages(null)
        timeoutPosted = false

        visibility = GONE
        animateLoader(loaderInitScene)
    }

    /**
     * Only stores the action. It runs at the end of each timeout.
     */
    fun setOnTimeout(action: () -> Unit) {
        timeoutAction = action
    }

    /**
     * remaining is negative if the deadline passed while detached, and coerceAtLeast(0) then runs
     * the timeout at once. For example, with a 60000 ms timeout and 45000 ms elapsed, it is
     * reposted 15000 ms out.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (timeoutPosted) {
            val remaining = timeout.toLong() - (System.currentTimeMillis() - startTimeMillis)
            handler.postDelayed(timeOutActionRunnable, remaining.coerceAtLeast(0L))
        }
    }

    /**
     * Clears the timeout but leaves timeoutPosted set, which is what lets onAttachedToWindow
     * resume it.
     */
    override fun onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    /**
     * Clearing first keeps a single pending timeout, so a repeated show restarts the countdown
     * from now.
     */
    private fun showProgressBar() {
        handler.removeCallbacksAndMessages(null)

        visibility = VISIBLE
        animateLoader(loaderFinalScene)

        startTimeMillis = System.currentTimeMillis()

        handler.postDelayed(timeOutActionRunnable, timeout.toLong())
        timeoutPosted = true
    }

    /**
     * The origin is kept for the timeout event's step location. The config is read before showing,
     * so a new loaderTimeOut applies to this show.
     */
    fun setState(state: Boolean, origin: String) {
        loaderOrigin = origin
        val injector = getInjector(context)
        val name = YunoEventsLogsConfig::class.java.name
        val logsConfig = if (injector.instances.containsKey(name)) {
            injector.instances[name] as YunoEventsLogsConfig
        } else if (injector.creators.containsKey(name)) {
            val instance = injector.creators[name]!!.invoke()
            injector.instances[name] = instance
            instance as YunoEventsLogsConfig
        } else if (injector.factories.containsKey(name)) {
            injector.factories[name]!!.invoke() as YunoEventsLogsConfig
        } else {
            null
        }
        // If the config or its loaderTimeOut is missing, the timeout stays at its previous value,
        // not necessarily 60000.
        logsConfig?.let {
            it.loaderTimeOut?.let { config ->
                timeout = config.toInt()
            }
        }

        if (state) {
            showProgressBar()
        } else {
            hideProgressBar()

        }
    }

}
