/*
 * Bundles many unrelated short jobs into one Runnable. The constructor stores a kind number, a
 * target and an argument. run() casts target and argument to the types that kind expects and then
 * performs the job. The jobs cover story player callbacks, channel replies, video encoder listener
 * and state handling, access token refresh results, app event queueing and persistence, classpath
 * kit detection, and requeueing buffered events for retry. Any kind without its own branch logs
 * target as an event name, with argument as its parameters. Some jobs post further instances; for
 * example, kind 14 hands a kind 15 instance to the encoder's executor.
 */
package app.peltedor.tasks

import android.content.Context
import android.graphics.Rect
import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Bundle
import android.util.Pair
import android.view.Surface
import android.view.View
import android.widget.EditText
import androidx.constraintlayout.motion.widget.G_2
import app.callback.ListUtils
import app.peltedor.core.PeltedorLogger
import app.peltedor.presenter.PeltedorDialog
import appevents.AppEvent
import appevents.AppKey
import appevents.EventLogger
import appevents.EventPersistence
import appevents.EventQueue
import appevents.EventState
import appevents.FlushBehavior
import appevents.FlushReason
import bridge.ReplyCallback
import buffering.EventBuffer
import channel.ResultHandler
import com.getbouncer.cardscan.ui.CardScanActivity
import com.google.android.gms.tasks.TaskCompletionSource
import com.pubnub.internal.endpoints.remoteaction.RetryingRemoteAction
import completion.CompletionCallback
import dispatching.MessageDispatcher
import encoder.EncoderCallback
import encoder.EncoderConfig
import encoder.EncoderEvent
import encoder.EncoderListener
import encoder.SourceState
import encoder.VideoEncoder
import encoder.VideoEncoderRef
import envelopes.Envelope
import executors.SerialExecutor
import logging.Logger
import notifier.ErrorNotifier
import observers.ObserverWrapper
import replies.ReplyHolder
import reporting.EventReporter
import safety.CrashGuard
import scheduling.SerialRunner
import sdkconfig.EventSettings
import sdkcore.ApiResponse
import sdkcore.AuthToken
import sdkcore.AuthTokenManager
import sdkcore.RequestBatch
import sdkcore.RequestCallback
import sdkcore.SdkContext
import session.SessionState
import session.VideoSourceHolder
import states.StateUpdate
import support.TaggedListener
import support.ValueTriple
import surfaces.SurfaceSupply
import tracking.InputTracker
import java.util.Date
import java.util.Objects
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.TimeUnit
import java.util.function.Consumer
import org.json.JSONObject

/** Runs one of several small tasks, picked by [kind]. */
class TaskRunnable : Runnable {

    /**
     * Selects the branch in run(). The casts there assume target and argument match this kind, so
     * a mismatch throws ClassCastException only when the job runs.
     */
    val kind: Int
    /**
     * Held as Any? so one class can carry every job; kind decides which type it must be.
     */
    val target: Any?
    val argument: Any?

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> {
                val holder = target as StoryPlayerHolder
                val dialog = argument as PeltedorDialog
                // While selection is locked, nothing is selected. Otherwise the selected group is
                // looked up from the current state's items and index, and its position in
                // groupItems() is passed on. indexOf gives -1 when the group is absent.
                if (!holder.selectionLocked) {
                    val group = com.bumptech.glide.e_2.b(
                        dialog.currentState().peltedorGroupItems,
                        dialog.currentState().selectedPeltedorGroupIndex
                    )
                    val groups = dialog.groupItems()
                    holder.selectDaldeLia(groups.indexOf(group))
                }
            }

            1 -> {
                val holder = target as StoryPlayerHolder
                val productInfoList = argument as List<Nothing>
                // Nothing happens when no product listener is set.
                holder.peltedorProductListener?.peltedorHydration(holder, productInfoList)
            }

            2 -> {
                val errorMessage = argument as String
                val holder = target as StoryPlayerHolder
                // The message is logged before the listener call, so it is recorded even when no
                // listener is set.
                PeltedorLogger.log("Sending peltedor load failed callback, errorMessage: $errorMessage")
                holder.peltedorListener?.peltedorLoadFailed(holder, errorMessage)
            }

            3 -> {
                (target as ResultHandler).result.success(argument)
            }

            4 -> {
                val channel = (target as ErrorNotifier).channel
                // Nothing is sent when the notifier has no channel; the error object is sent as
                // its JSON text.
                channel?.send("notifyError", (argument as JSONObject).toString(), null)
            }

            5 -> {
                val activity = target as CardScanActivity
                val onLayout = argument as () -> Unit
                val viewFinder = activity.S()
                val view = activity.U()
                // The view's bounds are read when the job runs, and before layout they are all
                // zero. The callback is invoked only after the view-finder rect has been set.
                val left = view.left
                val top = view.top
                val right = view.right
                val bottom = view.bottom
                viewFinder.setViewFinderRect(Rect(left, top, right, bottom))
                onLayout.invoke()
            }

            6 -> {
                (target as ReplyHolder).result.success(argument as ArrayList<*>)
            }

            7 -> {
                (target as VideoEncoderRef).listeners.remove(argument as EncoderListener)
            }

            8 -> {
                val encoder = argument as VideoEncoder
                // The encoder is wrapped in a task and executed on the serial executor rather than
                // run here.
                val task = com.mapbox.maps.renderer.a_2(encoder, 13)
                (target as SerialExecutor).execute(task)
            }

            9 -> {
                (target as VideoEncoderRef).completionCallbacks.remove(argument as CompletionCallback)
            }

            10 -> {
                ((target as Map.Entry<*, *>).key as ObserverWrapper).update(argument as StateUpdate)
            }

            11 -> {
                val tracked = (target as SourceState).tracked
                tracked.remove(argument as ObserverWrapper)
            }

            12 -> {
                (target as ObserverWrapper).update(argument as StateUpdate)
            }

            13 -> {
                val ref = (target as VideoEncoder).ref
                // Ordinals 0, 7 and 8 drop the codec error silently. Ordinals 1 through 6 report
                // it with code 1 and the exception's message. Any other ordinal throws.
                when (ref.state.ordinal) {
                    0, 7, 8 -> {}
                    1, 2, 3, 4, 5, 6 -> {
                        val error = argument as MediaCodec.CodecException
                        ref.handleError(1, error.message, error)
                    }

                    else -> throw IllegalStateException("Unknown state: " + ref.state)
                }
            }

            14 -> {
                val encoder = target as VideoEncoder
                val format = argument as MediaFormat
                // A format change after reset is only logged, never forwarded.
                if (encoder.reset) {
                    Logger.warn(encoder.ref.tag, "Receives onOutputFormatChanged after codec is reset.")
                } else {
                    when (encoder.ref.state.ordinal) {
                        0, 7, 8 -> {}
                        1, 2, 3, 4, 5, 6 -> {
                            val ref = encoder.ref
                            // The time-lapse keys are added only when both the flag and
                            // checkTimeLapse() hold; the fps value comes from the config.
                            if (ref.timeLapse && ref.checkTimeLapse()) {
                                format.setInteger("time-lapse-enable", 1)
                                format.setInteger(
                                    "time-lapse-fps",
                                    (encoder.ref.config as EncoderConfig).timeLapseFps
                                )
                            }

                            val callback: EncoderCallback
                            val executor: Executor
                            // Callback and executor are read together under the lock, so they come
                            // from the same configuration; the post itself happens outside the
                            // lock.
                            synchronized(encoder.ref.lock) {
                                val current = encoder.ref
                                callback = current.callback
                                executor = current.executor
                            }
                            try {
                                // Posts kind 15 so the callback receives the format on the
                                // supplied executor. A rejected post is logged and the format is
                                // dropped, not rethrown.
                                executor.execute(TaskRunnable(15, callback, format))
                            } catch (e: RejectedExecutionException) {
                                Logger.error(
                                    encoder.ref.tag,
                                    "Unable to post to the supplied executor.",
                                    e
                                )
                            }
                        }

                        else -> throw IllegalStateException("Unknown state: " + encoder.ref.state)
                    }
                }
            }

            15 -> {
                val format = argument as MediaFormat
                val update = com.mapbox.maps.renderer.f_2(format, 12)
                (target as EncoderCallback).dispatch(update)
            }

            16 -> {
                val event = argument as EncoderEvent
                (target as EncoderCallback).deliver(event)
            }

            17 -> {
                val task = target as ValueTriple
                val surface = argument as Surface
                val session = task.first as VideoSourceHolder
                // Ordinal 1 provides the surface once. Ordinal 3, logged as READY, only notifies a
                // surface update listener. Ordinals 0, 2 and 4 fall through and complete with
                // null. Any other ordinal throws.
                val ordinal = session.state.ordinal
                val completer = task.second as CompletionCallback
                if (ordinal != 0) {
                    if (ordinal == 1) {
                        val supply = task.third as SurfaceSupply
                        // If the supply is already serviced, the completer gets null and the
                        // session is released instead of taking this surface.
                        if (supply.isServiced()) {
                            Logger.debug(
                                "VideoEncoderSession",
                                "Not provide surface, " + Objects.toString(supply, "EMPTY") +
                                    " is already serviced."
                            )
                            completer.complete(null)
                            session.release()
                            return
                        }
                        // The surface is stored on the session before it is handed to the supply.
                        session.surface = surface
                        Logger.debug("VideoEncoderSession", "provide surface: $surface")
                        val listener = TaggedListener(session, 3)
                        supply.provideSurface(surface, session.executor, listener)
                        // The state moves to READY only after provideSurface has been called; the
                        // completer then receives readyResult.
                        session.state = SessionState.READY
                        completer.complete(session.readyResult)
                        return
                    }
                    if (ordinal != 2) {
                        if (ordinal == 3) {
                            // Notification needs both a listener and an executor; without either,
                            // only the warning is logged.
                            if (session.surfaceUpdateListener != null) {
                                val executor = session.listenerExecutor
                                if (executor != null) {
                                    executor.execute(G_2(6, session, surface))
                                }
                            }
                            Logger.warn("VideoEncoderSession", "Surface is updated in READY state: $surface")
                            return
                        }
                        if (ordinal != 4) {
                            throw IllegalStateException("State " + session.state + " is not handled")
                        }
                    }
                }
                Logger.debug("VideoEncoderSession", "Not provide surface in " + session.state)
                completer.complete(null)
            }

            18 -> {
                val responses = target as ArrayList<Pair<*, *>>
                val requests = argument as RequestBatch
                // Every response callback runs first, before any token is updated.
                for (pair in responses) {
                    (pair.first as RequestCallback).onCompleted(pair.second as ApiResponse)
                }
                // Apply the refreshed token data, as long as the current user is still the same
                for (task in requests.callbacks) {
                    val token = task.accessToken
                    val result = task.refreshResult
                    val permissionsFetched = task.permissionsFetched
                    var permissions = task.permissions
                    var declinedPermissions = task.declinedPermissions
                    var expiredPermissions = task.expiredPermissions
                    val manager = task.manager
                    val refreshInProgress = manager.refreshInProgress
                    var newToken = result.accessToken
                    val expiresAt = result.expiresAt
                    val dataAccessExpirationTime = result.dataAccessExpirationTime
                    var graphDomain = result.graphDomain
                    try {
                        val provider = AuthTokenManager.provider
                        // Each continue still runs the finally block, so refreshInProgress is
                        // reset for every callback, whether it is applied or skipped.
                        if (provider.instance().currentToken == null) {
                            continue
                        }
                        val latest = provider.instance().currentToken
                        if (latest?.userId != token.userId) {
                            continue
                        }
                        // Skipped when nothing new came back: permissions were not fetched, there
                        // is no new token and expiresAt is 0.
                        if (!permissionsFetched.get() && newToken == null && expiresAt == 0) {
                            continue
                        }
                        var expires = token.expires
                        // expiresAt is an absolute time in seconds and expiresIn a relative one.
                        // With expiresAt 0 and expiresIn 3600, expiry becomes one hour from now.
                        // With both 0, the old expiry is kept.
                        if (result.expiresAt == 0) {
                            if (result.expiresIn != 0) {
                                expires = Date(result.expiresIn * 1000L + Date().time)
                            }
                        } else {
                            expires = Date(result.expiresAt * 1000L)
                        }
                        // Each missing field falls back to the old token's value. The three
                        // permission sets keep the old values unless permissions were fetched.
                        if (newToken == null) {
                            newToken = token.token
                        }
                        val applicationId = token.applicationId
                        val userId = token.userId
                        if (!permissionsFetched.get()) {
                            permissions = token.permissions
                        }
                        if (!permissionsFetched.get()) {
                            declinedPermissions = token.declinedPermissions
                        }
                        if (!permissionsFetched.get()) {
                            expiredPermissions = token.expiredPermissions
                        }
                        val source = token.source
                        // lastRefresh is always set to the current time.
                        val lastRefresh = Date()
                        val dataAccessExpiration = if (dataAccessExpirationTime != null) {
                            Date(dataAccessExpirationTime * 1000L)
                        } else {
                            token.dataAccessExpiration
                        }
                        if (graphDomain == null) {
                            graphDomain = token.graphDomain
                        }
                        val refreshed = AuthToken(
                            newToken, applicationId, userId, permissions, declinedPermissions,
                            expiredPermissions, source, expires, lastRefresh, dataAccessExpiration, graphDomain
                        )
                        provider.instance().updateCurrentToken(refreshed, true)
                    } finally {
                        refreshInProgress.set(false)
                    }
                }
            }

            19 -> {
                val completion = argument as TaskCompletionSource<Any?>
                val plugin = target as io.flutter.plugins.firebase.auth.d_2
                // If c() throws, the cache is not cleared and the exception goes to the completion
                // source instead of propagating.
                try {
                    plugin.c()
                    io.flutter.plugins.firebase.auth.d_2.i.clear()
                    completion.setResult(null)
                } catch (e: Exception) {
                    completion.setException(e)
                }
            }

            20 -> {
                val task = argument as Runnable
                val runner = target as SerialRunner
                // The finally block makes onTaskFinished run whether or not the task throws.
                try {
                    task.run()
                } finally {
                    runner.onTaskFinished()
                }
            }

            21 -> {
                val key = target as AppKey
                val event = argument as AppEvent
                // While the guard has disabled the queue, the event is dropped. Any throwable
                // inside is handed to the guard rather than thrown.
                if (!CrashGuard.isDisabled(EventQueue::class.java)) {
                    try {
                        val collection = EventQueue.eventCollection
                        synchronized(collection) {
                            // Adding is locked on the collection; when there is no state for the
                            // key, the event is dropped.
                            val state = collection.stateFor(key)
                            state?.add(event)
                        }
                        // Flush right away once too many events are queued, otherwise schedule a flush
                        if (EventSettings.flushBehavior() != FlushBehavior.EXPLICIT_ONLY &&
                            EventQueue.eventCollection.eventCount() > 100
                        ) {
                            // Example: the 101st queued event triggers an immediate flush.
                            // Otherwise at most one flush is pending, 15 seconds out. With
                            // EXPLICIT_ONLY the threshold is ignored, but the scheduled flush is
                            // still set.
                            EventQueue.flush(FlushReason.EVENT_THRESHOLD)
                        } else if (EventQueue.scheduledFlush == null) {
                            EventQueue.scheduledFlush =
                                EventQueue.scheduler.schedule(EventQueue.flushRunnable, 15L, TimeUnit.SECONDS)
                        }
                    } catch (e: Throwable) {
                        CrashGuard.handle(EventQueue::class.java, e)
                    }
                }
            }

            22 -> {
                val key = target as AppKey
                val state = argument as EventState
                if (!CrashGuard.isDisabled(EventQueue::class.java)) {
                    try {
                        // Uses the same guard pattern as kind 21: disabled means skipped, and a
                        // throwable goes to the guard.
                        EventPersistence.persist(key, state)
                    } catch (e: Throwable) {
                        CrashGuard.handle(EventQueue::class.java, e)
                    }
                }
            }

            23 -> {
                val context = target as Context
                val logger = argument as EventLogger
                val bundle = Bundle()
                // classNames and keys are parallel arrays: the class at position i sets key i and
                // bit i, so both must keep the same order and a length of 11.
                val classNames = arrayOf(
                    "com.facebook.core.Core", "com.facebook.login.Login", "com.facebook.share.Share",
                    "com.facebook.places.Places", "com.facebook.messenger.Messenger",
                    "com.facebook.applinks.AppLinks", "com.facebook.marketing.Marketing",
                    "com.facebook.gamingservices.GamingServices", "com.facebook.all.All",
                    "com.android.billingclient.api.BillingClient",
                    "com.android.vending.billing.IInAppBillingService"
                )
                val keys = arrayOf(
                    "core_lib_included", "login_lib_included", "share_lib_included",
                    "places_lib_included", "messenger_lib_included", "applinks_lib_included",
                    "marketing_lib_included", "gamingservices_lib_included", "all_lib_included",
                    "billing_client_lib_included", "billing_service_lib_included"
                )
                var index = 0
                // Example: if only the first and third classes load, bitmask is 1 or 4, giving 5.
                var bitmask = 0
                // One bit per kit found on the classpath
                while (true) {
                    val next = index + 1
                    val className = classNames[index]
                    val key = keys[index]
                    try {
                        Class.forName(className)
                        bundle.putInt(key, 1)
                        bitmask = bitmask or (1 shl index)
                    } catch (e: ClassNotFoundException) {
                        // kit not included
                    }
                    // The loop stops after index 10, so adding entries to the arrays also needs
                    // this bound changed.
                    if (next > 10) {
                        val sharedPreferences =
                            context.getSharedPreferences("com.facebook.sdk.appEventPreferences", 0)
                        // The event is logged only when the mask differs from the stored one, so
                        // unchanged kits log nothing on later runs.
                        if (sharedPreferences.getInt("kitsBitmask", 0) != bitmask) {
                            sharedPreferences.edit().putInt("kitsBitmask", bitmask).apply()
                            logger.logInternalEvent(bundle, "fb_sdk_initialize")
                        }
                        return
                    }
                    index = next
                }
            }

            24 -> {
                (target as ReplyCallback).success(argument as String)
            }

            25 -> {
                val view = target as View
                val tracker = argument as InputTracker
                if (!CrashGuard.isDisabled(InputTracker::class.java)) {
                    try {
                        // Only EditText views are tracked; other views are ignored.
                        if (view is EditText) {
                            tracker.track(view)
                        }
                    } catch (e: Throwable) {
                        CrashGuard.handle(InputTracker::class.java, e)
                    }
                }
            }

            26 -> {
                val events = argument as List<*>
                val ignoredCodes = EventBuffer.ignoredCodes
                // code may be null; it is matched as is against both lists.
                val code = target as Int?
                // Requeue the events for retryable codes, dropping the queue after five retries
                if (!ListUtils.contains(ignoredCodes, code) && ListUtils.contains(EventBuffer.retryCodes, code)) {
                    // Example: with retryCount at 5, the next retryable failure clears all pending
                    // events and resets the count to 0. Below 5, events go back at the front, so
                    // they are retried before newer ones.
                    if (EventBuffer.retryCount >= 5) {
                        EventBuffer.pendingEvents().clear()
                        EventBuffer.retryCount = 0
                    } else {
                        EventBuffer.pendingEvents().addAll(0, events)
                        EventBuffer.retryCount++
                    }
                }
            }

            27 -> {
                RetryingRemoteAction.a(target as RetryingRemoteAction<Any?>, argument as Consumer<Any?>)
            }

            28 -> {
                (target as MessageDispatcher).dispatch(argument as Envelope)
            }

            else -> {
                // Reached by every kind above 28 or below 0. Target is the event name and argument
                // the parameters, logged through a new EventLogger on the application context.
                val eventName = target as String
                val parameters = argument as Bundle
                if (!CrashGuard.isDisabled(EventReporter::class.java)) {
                    try {
                        val context = SdkContext.applicationContext()
                        EventLogger(context, null).logEvent(parameters, eventName)
                    } catch (e: Throwable) {
                        CrashGuard.handle(EventReporter::class.java, e)
                    }
                }
            }
        }
    }

    /**
     * General form: the caller must pair target and argument with the types that kind expects.
     */
    constructor(kind: Int, target: Any?, argument: Any?) {
        this.kind = kind
        this.target = target
        this.argument = argument
    }

    /**
     * Fixes kind 5, the view-finder layout job.
     */
    constructor(activity: CardScanActivity, onLayout: () -> Unit) {
        kind = 5
        target = activity
        argument = onLayout
    }

    /**
     * Fixes kind 2, the load-failed callback.
     */
    constructor(holder: StoryPlayerHolder, errorMessage: String) {
        kind = 2
        argument = errorMessage
        target = holder
    }
}
