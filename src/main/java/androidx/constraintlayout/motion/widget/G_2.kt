/*
 * Runs one of 29 unrelated small jobs. The job is chosen by the index fixed at construction, so a
 * single Runnable class can carry a target object and one argument to an executor or handler. Each
 * branch casts runnable and obj to the types it expects. A wrong pairing fails with
 * ClassCastException only when run() executes, not when the task is built. Several branches read
 * and change state on recorder, session and audio-source objects, such as source state, pending
 * timeout, stop flag and encoder. The task itself keeps nothing between runs.
 */
package androidx.constraintlayout.motion.widget

import activity.ActionController
import android.view.Surface
import android.view.View
import androidx.camera.video.internal.audio.AudioSourceAccessException
import androidx.fragment.app.O_2
import androidx.recyclerview.widget.u_2
import audio.AudioSourceController
import audio.AudioSourceStatus
import audio.AudioStreamTask
import cache.KeyedCache
import callbacks.ErrorHandler
import camera.StreamHolder
import com.fentavio.peltedor.DaldeLiaType
import com.google.android.gms.common.internal.M_2
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.messaging.p_2
import com.google.firebase.storage.r_2
import com.mapbox.bindgen.Expected
import com.mapbox.common.BatteryMonitorObserver
import com.mapbox.common.LifecycleMonitorAndroid
import com.mapbox.common.LifecycleState
import com.mapbox.common.LifecycleUtils
import com.mapbox.common.LoggingLevel
import com.mapbox.common.MovementInfo
import com.mapbox.common.MovementModeObserver
import com.mapbox.common.battery.AndroidBatteryMonitor
import com.mapbox.common.movement.AndroidMovementMonitor
import com.mapbox.maps.mapbox_maps.LoggingController
import com.mapbox.maps.renderer.MapboxRenderThread
import com.mapbox.maps.renderer.RenderEvent
import com.mapbox.maps.renderer.RendererError
import com.mapbox.maps.renderer.RendererSetupErrorListener
import com.mapbox.maps.renderer.egl.EGLCore
import com.modiface.mfemakeupkit.data.MFETrackingData
import com.modiface.mfemakeupkit.data.a_2
import com.pubnub.internal.endpoints.files.GetFileUrlEndpoint
import com.pubnub.internal.endpoints.files.SendFileEndpoint
import com.valrenix.components.extensions.ViewExtensionsKt
import com.valrenix.components.models.base.ComponentViewModel
import com.valrenix.payments.features.base.ui.views.YunoLoader
import com.valrenix.payments.features.payment.ui.screens.ClickToPayWebView
import com.valrenix.payments.features.payment.ui.screens.`ClickToPayWebView$setupWebView$1`
import concurrent.CompletionCallback
import encoder.SourceState
import executor.TaskExecutor
import app.ui.LayerContainer
import layers.LayerHost
import app.ui.LayerView2
import app.ui.SafeFrame
import layers.StoryLayerView
import lifecycle.LifecycleOwnerHost
import loader.LoaderContext
import logging.Logger
import pool.ObjectPool
import recorder.ActiveRecording
import recorder.AudioSourceCallbacks
import recorder.RecorderObserver
import recorder.RecorderSession
import recorder.StreamState
import recorder.VideoRecorder
import recorder.VideoSourceHolder
import recorder.VideoSourceState
import surface.SurfaceOutputRef
import views.ViewRegistry
import java.util.LinkedList
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Future
import java.util.concurrent.ScheduledFuture
import java.util.function.Consumer

// Runnable, выполняющий одно из действий в зависимости от index
class G_2(
    @JvmField val index: Int,
    @JvmField val runnable: Any?,
    @JvmField val obj: Any?
) : Runnable {

    override fun run() {
        // Any index outside 0 through 28, including a negative one, falls to the else branch,
        // which treats runnable as an AudioSourceController and obj as AudioSourceCallbacks.
        when(index) {
            0 -> {
                val mVelocity = runnable as I_2
                val nViews = obj as Array<View>

                // A tag key of -1 turns that step off. When p is set, every view gets the current
                // System.nanoTime() under key p. When q is set, the tag under key q is cleared to
                // null. An empty array changes nothing.
                if (mVelocity.p != -1) {
                    for (view in nViews) {
                        view.setTag(mVelocity.p, System.nanoTime())
                    }
                }
                if (mVelocity.q != -1) {
                    for (view in nViews) {
                        view.setTag(mVelocity.q, null)
                    }
                }
            }

            1 -> {
                runnable as VideoRecorder
                // The old state is read before the field is overwritten, so the comparison below
                // sees the previous value; the new state is stored even when it equals the old
                // one.
                val sourceState = runnable.sourceState
                val state = obj as VideoSourceState?
                runnable.sourceState = state
                if (sourceState != state) {
                    Logger.debug("Recorder", 
                        "Video source has transitioned to state: $state")
                    // Going INACTIVE with no recording session stops at once; with a session it
                    // only sets stopRequested and may finalize the active recording.
                    if (state == VideoSourceState.INACTIVE) {
                        if (runnable.recordingSession == null) {
                            val pendingTimeout = runnable.pendingTimeout
                            if (pendingTimeout != null) {
                                // Flag b makes the cancel happen at most once; the future is
                                // cancelled without interrupting it and then dropped.
                                if (!pendingTimeout.b) {
                                    pendingTimeout.b = true
                                    val future: Future<*>? = pendingTimeout.f as ScheduledFuture<*>?
                                    if (future != null) {
                                        future.cancel(false)
                                        pendingTimeout.f = null
                                    }
                                }
                                // The timeout reference is cleared whether or not it had already
                                // been cancelled earlier.
                                runnable.pendingTimeout = null
                            }

                            // No recording session: stop right away
                            runnable.stopInternal(false)
                        } else {
                            // Otherwise mark the stop as requested
                            runnable.stopRequested = true
                            val activeRecording = runnable.activeRecording
                            // Persistent recordings are left running here; only a non-persistent
                            // one is finalized right away.
                            if (activeRecording != null && !activeRecording.persistent) {
                                runnable.finalizeRecording(activeRecording, 4, null)
                            }
                        }
                    } else if (state == VideoSourceState.ACTIVE_NON_STREAMING) {
                        val pendingFuture = runnable.pendingFuture
                        // The encoder is reset only when a pending future existed and
                        // cancel(false) returned true; a future that already finished or was
                        // already cancelled leaves the encoder untouched.
                        if (pendingFuture != null && pendingFuture.cancel(false)) {
                            val videoEncoder = runnable.videoEncoder
                            if (videoEncoder != null) {
                                VideoRecorder.resetEncoder(videoEncoder)
                            }
                        }
                    }
                } else {
                    // A repeated notification for the same state is only logged and triggers
                    // nothing else.
                    Logger.debug("Recorder", 
                        "Video source transitions to the same state: $state")
                }
            }

            2 -> {
                // The command may be null and is passed to the executor unchanged.
                val command = obj as Runnable?
                (runnable as TaskExecutor).execute(command)
            }

            // Forwards the new stream state, which may be null, to the recording's event listener.
            3 -> {
                (runnable as ActiveRecording).eventListener.accept(obj as StreamState?)
            }

            4 -> {
                runnable as RecorderSession
                val surface = runnable.surface
                // Identity comparison: the surface is refreshed only when obj is the very object
                // the session holds, not merely an equal one.
                if ((obj as SurfaceOutputRef?) === surface) {
                    runnable.refreshSurface()
                }
            }

            5 -> {
                runnable as RecorderObserver

                // Unregisters the observer from both the registry's observer list and the active
                // observers; ArrayList.remove leaves the list unchanged when the observer is
                // absent.
                val streamHolder = (obj as StreamHolder)

                (streamHolder.registry.observers as ArrayList<Any?>).remove(runnable)
                streamHolder.activeObservers.remove(runnable)

            }

            6 -> {
                runnable as VideoSourceHolder

                val obs = runnable.surfaceHandler

                // The surface may be null and is passed to the handler's output as is.
                obs.output.setSurface(obj as Surface?)
            }

            7 -> {
                runnable as StoryLayerView
                // Attaching, sizing and starting run only while the container has no parent, so a
                // repeated run skips them and goes straight to the CTA step.
                if ((obj as LayerContainer).parent == null) {
                    ViewRegistry.attach(obj, runnable)
                    var width = runnable.measuredWidth.toFloat()
                    var height = runnable.measuredHeight.toFloat()
                    // Fits the largest box with height/width of 1.7777778 inside the view. For
                    // 1080x2400, 2400/1080 ≈ 2.22 is at least 1.7777778, so height becomes 1920.
                    // For 1080x1500 the ratio is smaller, so width becomes 1500/1.7777778 ≈ 844.
                    if (height / width >= 1.7777778f) {
                        height = 1.7777778f * width
                    } else {
                        width = height / 1.7777778f
                    }
                    // The safe frame uses the fitted size with an offset of (0, 0).
                    obj.setSafeFrame(SafeFrame(Pair(width, height), Pair(0.0f, 0.0f)))
                    // Playback starts only if the view is not released and has a current item.
                    if (!runnable.released && runnable.currentItem != null) {
                        obj.start()
                    }
                }

                // Для рекламной группы передать слоям вид CTA
                if (runnable.peltedorGroupItem?.type == DaldeLiaType.Ad) {
                    // The first LayerView2 child becomes the CTA target; without one the branch
                    // returns before any LayerHost is touched.
                    var target: View? = null
                    var childIndex = 0
                    while (childIndex < runnable.childCount) {
                        // A null child inside the child count is treated as an out-of-range index.
                        val child = runnable.getChildAt(childIndex) ?: throw IndexOutOfBoundsException()
                        childIndex++
                        if (child is LayerView2) {
                            target = child
                            break
                        }
                    }
                    if (target == null) {
                        return
                    }

                    // Every LayerHost child receives this same single-entry map keyed "cta".
                    val byCtaIds = mapOf("cta" to target)

                    childIndex = 0
                    while (childIndex < runnable.childCount) {
                        val child = runnable.getChildAt(childIndex) ?: throw IndexOutOfBoundsException()
                        childIndex++
                        if (child is LayerHost) {
                            child.setLayers(byCtaIds)
                        }
                    }
                }
            }

            8 -> {
                val taskCompletionSourceImpl = obj as TaskCompletionSource<Any?>
                val messagingTask = runnable as p_2
                // The value of a() completes the task. Any Exception it throws completes the task
                // exceptionally instead. Errors are not caught and escape run().
                try {
                    taskCompletionSourceImpl.setResult(
                        messagingTask.a()
                    )
                } catch (e: Exception) {
                    taskCompletionSourceImpl.setException(e)
                }
            }

            9 -> {
                runnable as KeyedCache

                val key = obj
                M_2.h(key)
                // Under the lock on the owner's a_4, the key leaves the entries map, the queue and
                // the shared ObjectPool. Code that holds the same lock sees the three removals as
                // one step.
                synchronized((runnable.owner as r_2).a_4) {
                    (runnable.entries as HashMap<Any?, Any?>).remove(key)
                    (runnable.queue as ConcurrentLinkedQueue<Any?>).remove(key)
                    ObjectPool.instance.remove(key)
                }
            }

            // Cases 10 through 24 only forward the two fields, cast to the expected types, to a
            // static helper on the named class.
            10 -> {
                LifecycleMonitorAndroid.b(runnable as Map.Entry<*, *>, obj as LifecycleState?)
            }

            11 -> {
                LifecycleUtils.c(
                    runnable as Function1<Any?, Unit>,
                    obj as LifecycleState?)
            }

            12 -> {
                AndroidBatteryMonitor.a(
                    runnable as BatteryMonitorObserver,
                    obj as Expected<*, *>
                )
            }

            13 -> {
                AndroidMovementMonitor.a(
                    runnable as MovementModeObserver,
                    obj as MovementInfo
                )
            }

            14 -> {
                // The level may be null, but obj must not be, since a null fails the non-nullable
                // String cast.
                LoggingController.a(runnable as LoggingLevel?, obj as String)
            }

            15 -> {
                MapboxRenderThread.c(
                    runnable as MapboxRenderThread,
                    obj as RenderEvent?
                )
            }

            16 -> {
                // obj must be a non-null RendererError, or the cast throws before the helper is
                // called.
                EGLCore.a(runnable as HashSet<*>, obj as RendererError)
            }

            17 -> {
                EGLCore.b(
                    runnable as LinkedList<*>,
                    obj as RendererSetupErrorListener
                )
            }

            18 -> {
                a_2.c(
                    runnable as a_2,
                    obj as Future<*>
                )
            }

            19 -> {
                a_2.b(
                    runnable as a_2.b_2,
                    obj as MFETrackingData
                )
            }

            20 -> {
                GetFileUrlEndpoint.a(
                    runnable as GetFileUrlEndpoint,
                    obj as Consumer<*>
                )
            }

            21 -> {
                SendFileEndpoint.a(
                    runnable as SendFileEndpoint,
                    obj as Consumer<*>
                )
            }

            22 -> {
                val viewModel = obj as ComponentViewModel
                ViewExtensionsKt.a(
                    runnable as View,
                    viewModel
                )
            }

            23 -> {
                val loaderView = obj as YunoLoader
                YunoLoader.b(
                    runnable as LoaderContext,
                    loaderView
                )
            }

            24 -> {
                `ClickToPayWebView$setupWebView$1`.a(
                    runnable as ClickToPayWebView,
                    obj as String
                )
            }

            25 -> {
                // Registers, on the lifecycle of runnable, a LifecycleOwnerHost built from the
                // constant 3, the controller and runnable itself.
                val actionController = obj as ActionController
                (runnable as O_2)
                    .lifecycle.a(LifecycleOwnerHost(3, actionController, runnable))
            }

            26 -> {
                runnable as AudioSourceCallbacks
                val throwable = obj as Throwable?
                Logger.error("Recorder", "Error occurred after audio source started.", throwable)
                // Every error is logged. Only an AudioSourceAccessException is forwarded to the
                // error handler; other throwables, and null, stop at the log.
                if (throwable is AudioSourceAccessException) {
                   (runnable.errorHandler as ErrorHandler).accept(throwable)
                }
            }

            27 -> {
                runnable as AudioSourceController

                val ordinal = runnable.status.ordinal
                // Status ordinals 0 and 1 allow a state notification, ordinal 2 raises
                // AssertionError, and any higher ordinal is ignored.
                if (ordinal != 0 && ordinal != 1) {
                    if (ordinal == 2) {
                        throw AssertionError("AudioSource is released")
                    }
                } else {
                    val audioState = obj as SourceState?
                    if (runnable.sourceState !== audioState) {
                        runnable.notifySourceState(audioState)
                    }
                }
            }

            28 -> {
                val callback = obj as CompletionCallback
                (runnable as AudioSourceController).let {
                    try {
                        val ordinal = it.status.ordinal
                        // The release work runs only in status ordinals 0 or 1. In any other
                        // status the callback is still completed with null, so the call finishes
                        // without doing work.
                        if (ordinal == 0 || ordinal == 1) {
                            // Listeners are told of a null state first, and then the stream is
                            // flagged as stopped.
                            it.notifySourceState(null)
                            it.audioStream.stopped.getAndSet(true)
                            val audioRecord = it.audioRecord
                            // getAndSet(true) makes sure the record's release task is queued at
                            // most once, even if this branch runs again.
                            if (!audioRecord.released.getAndSet(true)) {
                                val task = AudioStreamTask(audioRecord, 3)
                                // The release task is handed to the record's executor.
                                audioRecord.executor.execute(task)
                            }
                            it.resetState()
                            it.setStatus(AudioSourceStatus.RELEASED)
                        }
                        // Any Throwable from the steps above fails the callback instead of
                        // escaping run().
                        callback.set(null)
                    } catch (throwable: Throwable) {
                        callback.setException(throwable)
                    }
                }
            }

            else -> {
                // Copies the controller's current amplitude to the recorder reached through the
                // callbacks object.
                val t = (runnable as AudioSourceController).amplitude
                ((obj as AudioSourceCallbacks).recorder as VideoRecorder).audioAmplitude = t
            }
        }
    }
}
