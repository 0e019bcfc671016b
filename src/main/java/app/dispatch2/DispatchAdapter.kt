/*
 * Bundles many unrelated callback interfaces into one class. Each call casts the captured values
 * in primary and secondary to the types its body needs. In apply, accept, execute and
 * onCaptureEvent, type picks the body to run, and an unmatched type falls to the else branch.
 * Every other override has a single body that ignores type. The longest paths load a batch of
 * stored events and their metadata from SQLite, and turn a batch of playback event flags into
 * session updates and metrics reports (errors, DRM type, network, track formats, playback state).
 * invoke queues pending track formats, and onIterationFinished reports and clears them. A type
 * paired with captured values of the wrong classes fails with a cast exception when the callback
 * runs.
 */
package app.dispatch2

import analytics.MetricsCollector
import analytics.MetricsFactory
import analytics.PlaybackMetricsState
import analytics.SessionDescriptor
import analytics.StateEventFactory
import analytics.TrackInfo
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.media.DeniedByServerException
import android.media.MediaCodec
import android.media.MediaDrm
import android.media.MediaDrmResetException
import android.media.NotProvisionedException
import android.media.metrics.PlaybackMetrics
import android.os.SystemClock
import android.os.Trace
import android.system.ErrnoException
import android.system.OsConstants
import android.util.SparseArray
import android.view.View
import androidx.camera.core.impl.DeferrableSurface.SurfaceClosedException
import androidx.media3.common.ParserException
import androidx.media3.datasource.FileDataSource.FileDataSourceException
import androidx.media3.datasource.HttpDataSource.HttpDataSourceException
import androidx.media3.datasource.HttpDataSource.InvalidContentTypeException
import androidx.media3.datasource.HttpDataSource.InvalidResponseCodeException
import androidx.media3.datasource.UdpDataSource.UdpDataSourceException
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.audio.AudioSink.InitializationException
import androidx.media3.exoplayer.audio.AudioSink.WriteException
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager.MissingSchemeDataException
import androidx.media3.exoplayer.drm.DrmSession.DrmSessionException
import androidx.media3.exoplayer.drm.UnsupportedDrmException
import androidx.media3.exoplayer.mediacodec.MediaCodecDecoderException
import androidx.media3.exoplayer.mediacodec.MediaCodecRenderer.DecoderInitializationException
import appsession.SessionStarter
import callback.ActionCallback
import callback.ValueCallback
import camera.CameraCloser
import camera.FocusAction
import cameraimpl.DeferrableSurfaceRef
import cameraimpl.StreamHolder
import cameraimpl.TagMap
import camerasession.CaptureSession
import camerasession.FlashController
import camerasession.FocusController
import camerasession.SessionReleaser
import com.braze.ui.inappmessage.DefaultInAppMessageViewWrapper
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.None
import com.mapbox.maps.FeatureStateOperationCallback
import com.mapbox.maps.StyleLoaded
import com.mapbox.maps.StyleLoadedCallback
import com.mapbox.maps.StylePackLoadProgress
import com.mapbox.maps.StylePackLoadProgressCallback
import com.mapbox.maps.mapbox_maps.MapInterfaceController
import com.mapbox.maps.mapbox_maps.StyleDefaultViewportState
import com.mapbox.maps.mapbox_maps.offline.OfflineController
import com.mapbox.maps.mapbox_maps.pigeons.FeaturesetDescriptor
import com.valrenix.components.extensions.PaymentActionHtmlRequest
import com.valrenix.components.models.paymentMethod.PaymentMethodComponentViewModel
import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.features.enrollment.viewModels.EnrollmentViewModel
import com.valrenix.payments.features.enrollment.viewModels.GetStatusEnrollmentViewModel
import com.valrenix.payments.features.payment.SingleLiveEvent
import com.valrenix.payments.features.payment.models.PaymentActionEnrolledCard
import com.valrenix.payments.features.payment.models.PaymentActionForm
import com.valrenix.payments.features.payment.ui.views.DynamicPaymentMethodListView
import com.valrenix.payments.features.payment.viewModels.ContinueCheckoutViewModel
import com.valrenix.payments.features.payment.viewModels.Generate3dsUrlViewModel
import com.valrenix.payments.features.payment.viewModels.StartCheckoutViewModel
import com.valrenix.payments.features.payment.viewModels.ThirdPartySessionViewModel
import components.Registration
import components.RequestContext
import components.RequestHandler
import config.ConfigListener
import crashguard.CrashGuard
import dropreason.PayloadError
import errorinfo.ErrorInfo
import eventpriority.EventPriority
import eventstore.EventMetadata
import eventstore.EventStore
import eventstore.EventStoreListener
import eventstore.StoredEvent
import executors.ThreadHelper
import filesync.FileSlave
import filesync.SlaveConfig
import formatchange.PendingFormat
import future.AsyncResult
import futureadapter.CompletionCallback
import futureadapter.FutureHandle
import futureadapter.TaskCallback
import futures.CaptureCallback
import futures.CaptureResult
import futures.CaptureResults
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Objects
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import jobs.FutureFactory
import jobs.LogTask
import log.CameraLog
import mediacommon.DrmData
import mediacommon.DrmSchemes
import mediacommon.EventFlags
import mediacommon.TrackFormat
import mediacommon.TrackGroupInfo
import mediaload.UpdateEvent
import mediautil.MediaUtil
import mediautil.NetworkMonitor
import mediautil.PlaybackCallback
import mediautil.PlaybackListener
import playerimpl.PlayerHolder
import renderer.RendererCallback
import sdk.FeatureFlags
import sdk.ThreadPools
import settings.SettingsHolder
import subscriber.SubscriberCallback
import syncguard.EventSink
import timeout.TimedResolver
import transport.EventRequest
import videocapture.RecorderObserver
import viewinsets.ViewCallback
import viewinsets.WindowInsetsState

/**
 * Shared callback implementation; [type] selects which body runs, [primary] and [secondary] hold the captured values.
 */
class DispatchAdapter(@JvmField val type: Int, @JvmField val primary: Any?,
                      @JvmField val secondary: Any?) : TaskCallback, Continuation<Any?, Any?>, SubscriberCallback, FeatureStateOperationCallback, StyleLoadedCallback, StylePackLoadProgressCallback, RendererCallback, RequestHandler, EventSink, ConfigListener, EventStoreListener, CaptureCallback, ViewCallback, PlaybackListener, PlaybackCallback {

    /**
     * Returns up to config.loadBatchSize events. It loads the request's own priority first, then
     * tops up from the other priorities in EventPriority.values() order, then replaces each event
     * that has rows in event_metadata with a rebuilt copy carrying those name/value pairs. The
     * returned list keeps load order.
     */
    override fun applyToDatabase(input: Any?): Any? {
        val database = input as SQLiteDatabase
        val store = primary as EventStore
        val storeConfig = store.config
        val batchSize = storeConfig.loadBatchSize
        val request = secondary as EventRequest
        val events = store.loadEvents(database, request, batchSize)
        // The request's own priority is skipped here because its events were loaded just above.
        for (priority in EventPriority.values()) {
            if (priority != request.priority) {
                val size = events.size
                // The limit for each further priority is what is left of the batch. For example, a
                // batch size of 100 with 60 events loaded gives a limit of 40. If that query
                // returns 40, remaining reaches 0 on the next priority and the loop stops.
                val remaining = storeConfig.loadBatchSize - size
                if (remaining <= 0) {
                    break
                }
                // Queries the same request at the other priority, with the leftover count as its
                // limit.
                events.addAll(store.loadEvents(database, request.withPriority(priority), remaining))
            }
        }
        // Groups metadata rows by event id, so each event gets one set of name/value entries
        // however many rows it has.
        val metadataMap = HashMap<Long, MutableSet<EventMetadata>>()
        // Builds a comma-separated id list. For example, ids 4, 7 and 9 give "event_id IN
        // (4,7,9)". The comma is skipped after the last id.
        val sqlEventIdWhereClause = StringBuilder("event_id IN (")
        for (index in 0 until events.size) {
            sqlEventIdWhereClause.append((events.get(index) as StoredEvent).id)
            if (index < events.size - 1) {
                sqlEventIdWhereClause.append(',')
            }
        }
        sqlEventIdWhereClause.append(')')
        // The column order fixes the cursor indexes read below: 0 is event_id, 1 is name and 2 is
        // value.
        val cursor = database.query("event_metadata", arrayOf("event_id", "name", "value"),
            sqlEventIdWhereClause.toString(), null, null, null, null)
        try {
            while (cursor.moveToNext()) {
                val eventId = cursor.getLong(0)
                var metadata = metadataMap.get(eventId)
                // The set for an event id is created the first time one of its rows appears.
                if (metadata == null) {
                    metadata = HashSet<EventMetadata>()
                    metadataMap.put(eventId, metadata)
                }
                metadata.add(EventMetadata(cursor.getString(1), cursor.getString(2)))
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            cursor.close()
        }
        // A list iterator is used so set() can swap each event in place without changing positions
        // in the list.
        val eventIterator = events.listIterator()
        while (eventIterator.hasNext()) {
            val storedEvent = eventIterator.next() as StoredEvent
            // Events with no metadata rows are left as loaded.
            if (!metadataMap.containsKey(storedEvent.id)) {
                continue
            }
            val builder = storedEvent.event.toBuilder()
            val eventId = storedEvent.id
            for (metadata in metadataMap.get(eventId)!!) {
                builder.addMetadata(metadata.name, metadata.value)
            }
            val updatedEvent = builder.build()
            // The replacement keeps the original id and context, and only the event payload gains
            // the metadata.
            eventIterator.set(StoredEvent(eventId, storedEvent.context, updatedEvent))
        }
        return events
    }

    /**
     * Passes the callback from primary, the descriptor from secondary and the operation result
     * straight through. No other work happens here.
     */
    override fun run(expected: Expected<String, None>) {
        MapInterfaceController.n(primary as ValueCallback, secondary as FeaturesetDescriptor, expected)
    }

    /**
     * Forwards the style-loaded notice together with the captured callback and viewport state.
     */
    override fun run(loaded: StyleLoaded) {
        val viewportState = secondary as StyleDefaultViewportState
        StyleDefaultViewportState.b(primary as ValueCallback, viewportState, loaded)
    }

    /**
     * Forwards each progress update with the controller and the string captured at creation.
     */
    override fun run(progress: StylePackLoadProgress) {
        OfflineController.p(primary as OfflineController, secondary as String, progress)
    }

    /**
     * Builds the async result for the chained step that type selects. Only the else branch reads
     * input.
     */
    override fun apply(input: Any?): AsyncResult {
        when (type) {
            21 -> {
                // The order matters: the releaser is stopped, the closer from secondary is closed,
                // and only then is release() returned as the result.
                val sessionReleaser = primary as SessionReleaser
                sessionReleaser.stop()
                (secondary as CameraCloser).close()
                return sessionReleaser.release()
            }
            23 -> {
                val flashController = primary as FlashController
                // The timeout passed to the resolver is 3 seconds, converted to 3000 milliseconds.
                val timeoutMillis = TimeUnit.SECONDS.toMillis(3L)
                val handle = secondary as FutureHandle
                val screenFlash = flashController.screenFlash
                return FutureFactory.fromResolver(TimedResolver(handle, screenFlash, timeoutMillis, 2))
            }
            else -> {
                // input is the list of resolved surfaces. secondary is an ArrayList in the same
                // order, so an index in one points to the matching entry in the other.
                val surfaces = input as List<*>
                val session = primary as CaptureSession
                CameraLog.debug("SyncCaptureSessionBase", "[$session] getSurface done with results: $surfaces")
                val result: CaptureResult
                // An empty list is turned into a failed result rather than an exception thrown
                // from this method.
                if (surfaces.isEmpty()) {
                    val error = IllegalArgumentException("Unable to open capture session without surfaces")
                    result = CaptureResult(error, 1)
                } else if (surfaces.contains(null)) {
                    // Only the first null is reported. For example, surfaces [s0, null, s2] give
                    // index 1, so the exception names secondary[1].
                    val surfaceIndex = surfaces.indexOf(null)
                    val surface = (secondary as ArrayList<*>).get(surfaceIndex) as DeferrableSurfaceRef
                    val error = SurfaceClosedException("Surface closed", surface)
                    result = CaptureResult(error, 1)
                } else {
                    // The result succeeds only when the list is non-empty and holds no nulls.
                    result = CaptureResults.of(surfaces)
                }
                return result
            }
        }
    }

    /**
     * Returns whatever insets the wrapper helper computes from the captured view, the view being
     * laid out and the incoming insets.
     */
    override fun onApplyInsets(insets: WindowInsetsState, view: View): WindowInsetsState {
        return DefaultInAppMessageViewWrapper.m(primary as DefaultInAppMessageViewWrapper,
            secondary as View, view, insets)
    }

    /**
     * Handles one batch of player event flags. It first updates playback sessions for each flagged
     * event, then reports timeline, DRM type, a pending error, track removals, pending formats,
     * network type and playback state to the collector's metrics session. Every report is stamped
     * with the same elapsedRealtime.
     */
    override fun onIterationFinished(listener: Any?, eventFlags: EventFlags) {
        val metricsState = primary as PlaybackMetricsState
        val player = secondary as PlayerHolder
        val collector = listener as MetricsCollector
        val eventTimes = metricsState.eventTimes
        // Copies the TrackInfo of every flagged event into a local array keyed by event. The cast
        // requires metricsState.eventTimes to hold an entry for each flagged event.
        val events = SparseArray<TrackInfo>(eventFlags.flags.size())
        for (index in 0 until eventFlags.flags.size()) {
            val event = eventFlags.flagAt(index)
            val eventTime = eventTimes.get(event) as TrackInfo
            events.append(event, eventTime)
        }
        // A batch with no flags returns before any session or metrics work.
        if (eventFlags.flags.size() == 0) {
            return
        }
        for (index in 0 until eventFlags.flags.size()) {
            val event = eventFlags.flagAt(index)
            val eventTime = events.get(event) as TrackInfo
            // Event 0 moves the manager to the event's timeline. A session is kept only if it
            // resolves from the previous timeline to the new one and is not finished at eventTime.
            if (event == 0) {
                val sessionManager = collector.sessionManager
                // All session map edits and listener calls below run while holding the manager's
                // monitor.
                synchronized(sessionManager) {
                    checkNotNull(sessionManager.listener)
                    val previousTimeline = sessionManager.currentTimeline
                    sessionManager.currentTimeline = eventTime.timeline
                    val iterator = sessionManager.sessions.values.iterator()
                    while (iterator.hasNext()) {
                        val session = iterator.next() as SessionDescriptor
                        if (session.tryResolve(previousTimeline, sessionManager.currentTimeline) && !session.isFinishedAt(eventTime)) {
                            continue
                        }
                        iterator.remove()
                        if (session.isCreated) {
                            // The current session is cleared before its finish is reported, so the
                            // manager no longer points at a removed session.
                            if (session.sessionId == sessionManager.currentSessionId) {
                                sessionManager.clearCurrentSession(session)
                            }
                            sessionManager.listener.onSessionFinished(eventTime, session.sessionId)
                        }
                    }
                    // Once the stale sessions are gone, the remaining ones are updated with this
                    // event time.
                    sessionManager.updateSessions(eventTime)
                }
            } else if (event == 11) {
                val sessionManager = collector.sessionManager
                val discontinuityReason = collector.discontinuityReason
                synchronized(sessionManager) {
                    checkNotNull(sessionManager.listener)
                    val isDiscontinuityReasonZero = discontinuityReason == 0
                    val iterator = sessionManager.sessions.values.iterator()
                    while (iterator.hasNext()) {
                        val session = iterator.next() as SessionDescriptor
                        if (session.isFinishedAt(eventTime)) {
                            iterator.remove()
                            if (session.isCreated) {
                                val isCurrentSession = session.sessionId == sessionManager.currentSessionId
                                if (isDiscontinuityReasonZero && isCurrentSession) {
                                    val wasActive = session.isActive
                                }
                                if (isCurrentSession) {
                                    sessionManager.clearCurrentSession(session)
                                }
                                sessionManager.listener.onSessionFinished(eventTime, session.sessionId)
                            }
                        }
                    }
                    sessionManager.updateSessions(eventTime)
                }
            } else {
                // For every other flagged event, only the session update for that event time runs.
                collector.sessionManager.updateSessionsForEvent(eventTime)
            }
        }
        // One timestamp is shared by all the reports below, so their time-since-created values
        // agree within a batch.
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // The timeline update only applies once a metrics builder exists.
        if (eventFlags.flags.get(0)) {
            val eventTime = events.get(0) as TrackInfo
            if (collector.metricsBuilder != null) {
                collector.updateTimeline(eventTime.timeline, eventTime.periodId)
            }
        }
        // This walks the selected tracks group by group and stops at the first selected format
        // that carries DrmData. The labeled break leaves both loops at once.
        if (eventFlags.flags.get(2) && collector.metricsBuilder != null) {
            player.checkThread()
            val groupIterator = player.playbackInfo.trackSelection.tracks.groups.listIterator(0)
            var drmData: DrmData? = null
            search@ while (true) {
                if (!groupIterator.hasNext()) {
                    drmData = null
                    break
                }
                val group = groupIterator.next() as TrackGroupInfo
                for (trackIndex in 0 until group.length) {
                    if (group.trackSelected[trackIndex]) {
                        drmData = group.mediaGroup.formats[trackIndex].drmData
                        if (drmData != null) {
                            break@search
                        }
                    }
                }
            }
            if (drmData != null) {
                val builder = collector.metricsBuilder as PlaybackMetrics.Builder
                // drmType starts at 1 and takes the value of the first scheme that matches, in
                // scheme order. For example, schemes [clearKey, widevine] stop at clearKey and
                // give 6.
                var drmType = 1
                for (schemeIndex in 0 until drmData.schemeCount) {
                    val uuid = drmData.schemes[schemeIndex].uuid
                    if (uuid == DrmSchemes.widevine) {
                        drmType = 3
                        break
                    } else if (uuid == DrmSchemes.playReady) {
                        drmType = 2
                        break
                    } else if (uuid == DrmSchemes.clearKey) {
                        drmType = 6
                        break
                    }
                }
                // The DRM type is written only when some selected track carried DrmData.
                MetricsFactory.setDrmType(builder, drmType)
            }
        }
        if (eventFlags.flags.get(1011)) {
            // The counter goes up by one per batch that carries this flag, however many events it
            // stands for.
            collector.droppedFrames++
        }
        // A pending error is mapped to an ErrorInfo of code and subcode. The mapping checks
        // errorCode first, then the class of the cause chain. The error is reported once and then
        // cleared.
        val error = collector.pendingError
        var state: Int
        if (error == null) {
            state = 13
        } else {
            val isLoadTypeFour = collector.loadType == 4
            val errorCode = error.errorCode
            val errorInfo: ErrorInfo
            // Error code 1001 maps straight to code 20 without looking at the cause.
            if (errorCode != 1001) {
                var formatSupport = 0
                var isRendererError = false
                if (error is ExoPlaybackException) {
                    isRendererError = error.type == 1
                    formatSupport = error.rendererFormatSupport
                }
                // Every other error code needs a non-null cause, otherwise the !! throws here.
                val cause = error.cause!!
                if (cause is IOException) {
                    if (cause is InvalidResponseCodeException) {
                        // The HTTP response code becomes the subcode. For example, a 404 gives
                        // ErrorInfo(5, 404, 12).
                        errorInfo = ErrorInfo(5, cause.responseCode, 12)
                    } else if (cause !is InvalidContentTypeException && cause !is ParserException) {
                        val isHttpError = cause is HttpDataSourceException
                        if (!isHttpError && cause !is UdpDataSourceException) {
                            // Error code 1002 is checked before the cause type, so it wins over a
                            // DRM or file cause.
                            if (errorCode == 1002) {
                                errorInfo = ErrorInfo(21, 0, 12)
                            } else if (cause is DrmSessionException) {
                                val drmCause = cause.cause!!
                                if (drmCause is MediaDrm.MediaDrmStateException) {
                                    // The diagnostic info is turned into a numeric code, which
                                    // becomes the subcode. mapDrmErrorCode then picks the main
                                    // code from 24 to 28, with 27 for anything unlisted.
                                    val diagnosticCode = MediaUtil.errorCodeFromDiagnostics(drmCause.diagnosticInfo)
                                    val drmErrorCode = when (MediaUtil.mapDrmErrorCode(diagnosticCode)) {
                                        6002 -> 24
                                        6003 -> 28
                                        6004 -> 25
                                        6005 -> 26
                                        else -> 27
                                    }
                                    errorInfo = ErrorInfo(drmErrorCode, diagnosticCode, 12)
                                } else if (MediaUtil.sdkInt >= 23 && drmCause is MediaDrmResetException) {
                                    errorInfo = ErrorInfo(27, 0, 12)
                                } else if (drmCause is NotProvisionedException) {
                                    errorInfo = ErrorInfo(24, 0, 12)
                                } else if (drmCause is DeniedByServerException) {
                                    errorInfo = ErrorInfo(29, 0, 12)
                                } else if (drmCause is UnsupportedDrmException) {
                                    errorInfo = ErrorInfo(23, 0, 12)
                                } else if (drmCause is MissingSchemeDataException) {
                                    errorInfo = ErrorInfo(28, 0, 12)
                                } else {
                                    errorInfo = ErrorInfo(30, 0, 12)
                                }
                            } else if (cause is FileDataSourceException && cause.cause is FileNotFoundException) {
                                val fileCause = cause.cause!!
                                val rootCause = fileCause.cause
                                // A file-not-found whose root cause is errno EACCES gets code 32.
                                // Any other file-not-found gets 31.
                                if (rootCause is ErrnoException && rootCause.errno == OsConstants.EACCES) {
                                    errorInfo = ErrorInfo(32, 0, 12)
                                } else {
                                    errorInfo = ErrorInfo(31, 0, 12)
                                }
                            } else {
                                errorInfo = ErrorInfo(9, 0, 12)
                            }
                        } else if (NetworkMonitor.of(collector.context).currentType() != 1) {
                            val networkCause = cause.cause
                            if (networkCause is UnknownHostException) {
                                errorInfo = ErrorInfo(6, 0, 12)
                            } else if (networkCause is SocketTimeoutException) {
                                errorInfo = ErrorInfo(7, 0, 12)
                            } else if (isHttpError && (cause as HttpDataSourceException).type == 1) {
                                errorInfo = ErrorInfo(4, 0, 12)
                            } else {
                                errorInfo = ErrorInfo(8, 0, 12)
                            }
                        } else {
                            errorInfo = ErrorInfo(3, 0, 12)
                        }
                    } else {
                        // Content-type and parser failures split on the collector's load type: 10
                        // when it is 4, and 11 otherwise.
                        errorInfo = ErrorInfo(if (isLoadTypeFour) 10 else 11, 0, 12)
                    }
                } else if (isRendererError && (formatSupport == 0 || formatSupport == 1)) {
                    errorInfo = ErrorInfo(35, 0, 12)
                } else if (isRendererError && formatSupport == 3) {
                    errorInfo = ErrorInfo(15, 0, 12)
                } else if (!isRendererError || formatSupport != 2) {
                    // This runs for non-renderer errors and for renderer errors whose format
                    // support is not 0 to 3, such as 4.
                    if (cause is DecoderInitializationException) {
                        val diagnosticCode = MediaUtil.errorCodeFromDiagnostics(cause.diagnosticInfo)
                        errorInfo = ErrorInfo(13, diagnosticCode, 12)
                    } else if (cause is MediaCodecDecoderException) {
                        errorInfo = ErrorInfo(14, cause.errorCode, 12)
                    } else if (cause is OutOfMemoryError) {
                        // OutOfMemoryError shares code 14 with codec decoder errors, but its
                        // subcode is 0 because it carries no codec error code.
                        errorInfo = ErrorInfo(14, 0, 12)
                    } else if (cause is InitializationException) {
                        errorInfo = ErrorInfo(17, cause.audioTrackState, 12)
                    } else if (cause is WriteException) {
                        errorInfo = ErrorInfo(18, cause.errorCode, 12)
                    } else if (cause is MediaCodec.CryptoException) {
                        val cryptoErrorCode = cause.errorCode
                        // The crypto error code goes through the same main-code mapping as the DRM
                        // state path, and the raw value is kept as the subcode.
                        val drmErrorCode = when (MediaUtil.mapDrmErrorCode(cryptoErrorCode)) {
                            6002 -> 24
                            6003 -> 28
                            6004 -> 25
                            6005 -> 26
                            else -> 27
                        }
                        errorInfo = ErrorInfo(drmErrorCode, cryptoErrorCode, 12)
                    } else {
                        errorInfo = ErrorInfo(22, 0, 12)
                    }
                } else {
                    errorInfo = ErrorInfo(23, 0, 12)
                }
            } else {
                errorInfo = ErrorInfo(20, 0, 12)
            }
            // This value is provisional. The state logic further down overwrites it unless the
            // collector has a player error.
            state = 13
            val errorBuilder = MetricsFactory.newErrorEventBuilder()
            // Time is measured from the collector's startTimeMs, like every other event reported
            // here.
            errorBuilder.setTimeSinceCreatedMillis(elapsedRealtime - collector.startTimeMs)
            errorBuilder.setErrorCode(errorInfo.code)
            errorBuilder.setSubErrorCode(errorInfo.subCode)
            errorBuilder.setException(error)
            collector.session.reportPlaybackErrorEvent(errorBuilder.build())
            // Marking metrics dirty and clearing pendingError means the same error is not reported
            // again on the next batch.
            collector.metricsDirty = true
            collector.pendingError = null
        }
        // When the tracks change, any kind of track that is no longer present has its current
        // format reset, and a null-format change is reported for it. The first argument of
        // reportTrackChange is 1 for video, 0 for audio and 2 for text throughout. Nothing happens
        // when none of the three kinds is present.
        if (eventFlags.flags.get(2)) {
            player.checkThread()
            val tracks = player.playbackInfo.trackSelection.tracks
            val hasVideo = tracks.containsType(2)
            val hasAudio = tracks.containsType(1)
            val hasText = tracks.containsType(3)
            if (hasVideo || hasAudio || hasText) {
                // For example, tracks holding only audio reset the video and text formats if they
                // were set.
                if (!hasVideo) {
                    val currentFormat = collector.currentVideoFormat
                    val sdkInt = MediaUtil.sdkInt
                    if (!Objects.equals(currentFormat, null)) {
                        val changeReason = if (collector.currentVideoFormat == null) 1 else 0
                        collector.currentVideoFormat = null
                        collector.reportTrackChange(1, elapsedRealtime, null, changeReason)
                    }
                }
                if (!hasAudio) {
                    val currentFormat = collector.currentAudioFormat
                    val sdkInt = MediaUtil.sdkInt
                    if (!Objects.equals(currentFormat, null)) {
                        val changeReason = if (collector.currentAudioFormat == null) 1 else 0
                        collector.currentAudioFormat = null
                        collector.reportTrackChange(0, elapsedRealtime, null, changeReason)
                    }
                }
                if (!hasText) {
                    val currentFormat = collector.currentTextFormat
                    val sdkInt = MediaUtil.sdkInt
                    if (!Objects.equals(currentFormat, null)) {
                        val changeReason = if (collector.currentTextFormat == null) 1 else 0
                        collector.currentTextFormat = null
                        collector.reportTrackChange(2, elapsedRealtime, null, changeReason)
                    }
                }
            }
        }
        // Pending formats from invoke are reported here once canReportFormat accepts them. A video
        // format whose videoHeight is -1 stays pending for a later batch.
        if (collector.canReportFormat(collector.pendingVideoFormat)) {
            val pending = collector.pendingVideoFormat
            val format = pending.format as TrackFormat
            if (format.videoHeight != -1) {
                val reason = pending.reason
                val currentFormat = collector.currentVideoFormat
                val sdkInt = MediaUtil.sdkInt
                if (!Objects.equals(currentFormat, format)) {
                    // A reason of 0 with no earlier format is reported as 1. For example, a first
                    // audio format with reason 0 reports 1, and a later one with reason 0 reports
                    // 0.
                    val changeReason = if (collector.currentVideoFormat == null && reason == 0) 1 else reason
                    collector.currentVideoFormat = format
                    collector.reportTrackChange(1, elapsedRealtime, format, changeReason)
                }
                // The pending slot is cleared even when the format equals the current one, so an
                // unchanged format is not retried.
                collector.pendingVideoFormat = null
            }
        }
        if (collector.canReportFormat(collector.pendingAudioFormat)) {
            val pending = collector.pendingAudioFormat
            val format = pending.format as TrackFormat
            val reason = pending.reason
            val currentFormat = collector.currentAudioFormat
            val sdkInt = MediaUtil.sdkInt
            if (!Objects.equals(currentFormat, format)) {
                val changeReason = if (collector.currentAudioFormat == null && reason == 0) 1 else reason
                collector.currentAudioFormat = format
                collector.reportTrackChange(0, elapsedRealtime, format, changeReason)
            }
            // Audio has no size check, so an accepted pending audio format is always consumed in
            // the same batch.
            collector.pendingAudioFormat = null
        }
        if (collector.canReportFormat(collector.pendingTextFormat)) {
            val pending = collector.pendingTextFormat
            val format = pending.format as TrackFormat
            val reason = pending.reason
            val currentFormat = collector.currentTextFormat
            val sdkInt = MediaUtil.sdkInt
            if (!Objects.equals(currentFormat, format)) {
                val changeReason = if (collector.currentTextFormat == null && reason == 0) 1 else reason
                collector.currentTextFormat = format
                collector.reportTrackChange(2, elapsedRealtime, format, changeReason)
            }
            collector.pendingTextFormat = null
        }
        // Maps the monitor's network type onto the reported value. Types without a listed case,
        // such as 6 or 8, report 1.
        val networkType = when (NetworkMonitor.of(collector.context).currentType()) {
            0 -> 0
            1 -> 9
            2 -> 2
            3 -> 4
            4 -> 5
            5 -> 6
            7 -> 3
            9 -> 8
            10 -> 7
            else -> 1
        }
        // A network event is sent only when the mapped type differs from the last one reported.
        if (networkType != collector.networkType) {
            collector.networkType = networkType
            collector.session.reportNetworkEvent(MetricsFactory.newNetworkEventBuilder().setNetworkType(networkType)
                .setTimeSinceCreatedMillis(elapsedRealtime - collector.startTimeMs).build())
        }
        // The seeking mark stays set only while the player reports state 2.
        if (player.playbackState() != 2) {
            collector.seeking = false
        }
        player.checkThread()
        // hasPlayerError clears as soon as the player has no error. It becomes true only in a
        // batch flagged 10 while an error is present.
        if (player.playbackInfo.error == null) {
            collector.hasPlayerError = false
        } else if (eventFlags.flags.get(10)) {
            collector.hasPlayerError = true
        }
        val playerState = player.playbackState()
        // State precedence: seeking gives 5. A player error keeps 13 from the error step.
        // Otherwise the value comes from the player state and play-when-ready.
        if (collector.seeking) {
            state = 5
        } else if (!collector.hasPlayerError) {
            if (playerState == 4) {
                state = 11
            } else if (playerState == 2) {
                val lastState = collector.playbackState
                // If the player reaches state 2 while the last reported state was 0, 2 or 12, the
                // result is 2. From any other state it becomes 7 when paused, 10 when suppressed,
                // and 6 otherwise.
                if (lastState != 0 && lastState != 2 && lastState != 12) {
                    if (!player.playWhenReady()) {
                        state = 7
                    } else {
                        player.checkThread()
                        state = if (player.playbackInfo.suppressionReason != 0) 10 else 6
                    }
                } else {
                    state = 2
                }
            } else if (playerState == 3) {
                // In player state 3, the result is 4 when paused, 9 when playing but suppressed,
                // and 3 otherwise.
                if (!player.playWhenReady()) {
                    state = 4
                } else {
                    player.checkThread()
                    state = if (player.playbackInfo.suppressionReason != 0) 9 else 3
                }
            } else if (playerState == 1 && collector.playbackState != 0) {
                state = 12
            } else {
                state = collector.playbackState
            }
        }
        // A state event is sent only on change, and metricsDirty is raised with it.
        if (collector.playbackState != state) {
            collector.playbackState = state
            collector.metricsDirty = true
            collector.session.reportPlaybackStateEvent(StateEventFactory.newStateEventBuilder().setState(collector.playbackState)
                .setTimeSinceCreatedMillis(elapsedRealtime - collector.startTimeMs).build())
        }
        // This flag ends all sessions. The current one is cleared first, then every session is
        // removed, and the created ones are reported as finished if a listener is set.
        if (eventFlags.flags.get(1028)) {
            val sessionManager = collector.sessionManager
            val eventTime = events.get(1028) as TrackInfo
            synchronized(sessionManager) {
                val currentSessionId = sessionManager.currentSessionId
                if (currentSessionId != null) {
                    val currentSession = sessionManager.sessions.get(currentSessionId) as SessionDescriptor
                    sessionManager.clearCurrentSession(currentSession)
                }
                val iterator = sessionManager.sessions.values.iterator()
                while (iterator.hasNext()) {
                    val session = iterator.next() as SessionDescriptor
                    iterator.remove()
                    if (session.isCreated) {
                        val sessionListener = sessionManager.listener
                        if (sessionListener != null) {
                            sessionListener.onSessionFinished(eventTime, session.sessionId)
                        }
                    }
                }
            }
            // This branch runs after every report above, so the batch's metrics are sent before
            // the sessions are dropped.
            return
        }
    }

    /**
     * type picks which view-model helper receives o1 along with the captured values. Types other
     * than 7 to 13 use the else branch. o1 must be the class that branch casts to: ObjectNotifier,
     * a Map for 9, or a String for 10.
     */
    override fun accept(o1: Any?) {
        when (type) {
            7 -> {
                val notifier = o1 as ObjectNotifier
                EnrollmentViewModel.h(primary as EnrollmentViewModel, secondary as ActionCallback, notifier)
            }
            8 -> {
                val notifier = o1 as ObjectNotifier
                GetStatusEnrollmentViewModel.a(primary as GetStatusEnrollmentViewModel, secondary as SingleLiveEvent<*>, notifier)
            }
            9 -> {
                val listView = secondary as DynamicPaymentMethodListView
                val map = o1 as Map<*, *>
                DynamicPaymentMethodListView.c(primary as PaymentMethodComponentViewModel, listView, map)
            }
            10 -> {
                val htmlRequest = secondary as PaymentActionHtmlRequest
                val html = o1 as String
                ContinueCheckoutViewModel.k(primary as ContinueCheckoutViewModel, htmlRequest, html)
            }
            11 -> {
                val notifier = o1 as ObjectNotifier
                Generate3dsUrlViewModel.a(primary as Generate3dsUrlViewModel, secondary as SingleLiveEvent<*>, notifier)
            }
            12 -> {
                val notifier = o1 as ObjectNotifier
                StartCheckoutViewModel.l(primary as StartCheckoutViewModel, secondary as PaymentActionForm, notifier)
            }
            13 -> {
                val enrolledCard = secondary as PaymentActionEnrolledCard
                val notifier = o1 as ObjectNotifier
                StartCheckoutViewModel.v(primary as StartCheckoutViewModel, enrolledCard, notifier)
            }
            else -> {
                val context = secondary as Context
                val notifier = o1 as ObjectNotifier
                ThirdPartySessionViewModel.a(primary as ThirdPartySessionViewModel, context, notifier)
            }
        }
    }

    /**
     * Starts one LogTask for the application id in secondary. This happens only when primary holds
     * enabled settings, the app-events feature flag is on, and SessionStarter.started was still
     * false. Each component is skipped while CrashGuard marks it disabled, and any throwable is
     * reported against that component instead of propagating.
     */
    fun scheduleSessionEvent() {
        val applicationId = secondary as String
        if (!CrashGuard.isDisabled(SessionStarter::class.java)) {
            val settingsHolder = primary as SettingsHolder?
            try {
                var appEventsEnabled = false
                // A null primary counts as disabled.
                val isEnabled = settingsHolder != null && settingsHolder.enabled
                val threadPools = ThreadPools.instance
                val featureFlags = FeatureFlags.instance
                if (!CrashGuard.isDisabled(FeatureFlags::class.java)) {
                    try {
                        // Flags are loaded before the app-events flag is read. A failure leaves
                        // appEventsEnabled false, so no task starts.
                        FeatureFlags.instance.ensureLoaded()
                        appEventsEnabled = FeatureFlags.appEventsFlag.isEnabled()
                    } catch (throwable: Throwable) {
                        CrashGuard.report(FeatureFlags::class.java, throwable)
                    }
                }
                if (isEnabled && appEventsEnabled) {
                    val sessionStarter = SessionStarter.instance
                    if (!CrashGuard.isDisabled(sessionStarter)) {
                        try {
                            if (!SessionStarter.started) {
                                // The flag is set before the task is queued, so later calls in the
                                // same process skip starting it.
                                SessionStarter.started = true
                                ThreadPools.executor().execute(LogTask(applicationId, 1))
                            }
                        } catch (throwable: Throwable) {
                            CrashGuard.report(sessionStarter, throwable)
                        }
                    }
                }
            } catch (throwable: Throwable) {
                CrashGuard.report(SessionStarter::class.java, throwable)
            }
        }
    }

    /**
     * The config and file are stored on the slave before onReady runs, so the callback sees both.
     * A null onReady simply returns.
     */
    override fun onFileReady(file: File) {
        val slave = primary as FileSlave
        slave.config = secondary as SlaveConfig
        slave.file = file
        val onReady = slave.onReady ?: return
        onReady.run()
    }

    /**
     * type 17 deletes the stored events whose ids are in secondary. Any other type records a
     * dropped count per key from the map in secondary. Both return null.
     */
    override fun execute(): Any? {
        when (type) {
            17 -> {
                val store = (primary as EventRecorder).eventStore as EventStore
                val ids = secondary as Iterable<*>
                // An empty id collection issues no statement at all.
                if (ids.iterator().hasNext()) {
                    val statement = "DELETE FROM events WHERE _id in " + EventStore.toIdList(ids)
                    store.database().compileStatement(statement).execute()
                }
                return null
            }
            else -> {
                val recorder = primary as EventRecorder
                for (entry in (secondary as HashMap<*, *>).entries) {
                    // Each map value must be an Int count. It is widened to Long and recorded
                    // against its string key under the reason INVALID_PAYLOD.
                    val count = (entry.value as Int).toLong()
                    val reason = PayloadError.INVALID_PAYLOD
                    val key = entry.key as String
                    (recorder.metricsStore as EventStore).recordDropped(count, reason, key)
                }
                return null
            }
        }
    }

    /**
     * Turns a load update into a pending format for the track slot that onIterationFinished later
     * reports. Events without a periodId are ignored.
     */
    override fun invoke(o1: Any?) {
        val collector = o1 as MetricsCollector
        val eventTime = primary as TrackInfo
        val periodId = eventTime.periodId
        if (periodId != null) {
            val loadData = secondary as UpdateEvent
            val format = loadData.format as TrackFormat
            val timeline = eventTime.timeline
            // The session id is resolved from the event's timeline and period, so the pending
            // format is tied to that playback session.
            val sessionId = collector.sessionManager.sessionIdFor(timeline, periodId)
            val selectionReason = loadData.selectionReason
            val pendingFormat = PendingFormat(format, selectionReason, sessionId, 23)
            // Track types 0 and 2 both fill the video slot, 1 fills audio and 3 fills text. Any
            // other type creates a PendingFormat that is never stored.
            when (loadData.trackType) {
                0, 2 -> collector.pendingVideoFormat = pendingFormat
                1 -> collector.pendingAudioFormat = pendingFormat
                3 -> collector.pendingTextFormat = pendingFormat
            }
        }
    }

    /**
     * Runs the registered handler inside a trace section named by primary. endSection sits in
     * finally, so the section closes even when the handler throws.
     */
    override fun handle(context: RequestContext): Any? {
        val sectionName = primary as String
        val registration = secondary as Registration
        try {
            Trace.beginSection(sectionName)
            return registration.handler.handle(context)
        } finally {
            Trace.endSection()
        }
    }

    /**
     * Drops key from the captured object while holding that object's monitor, then returns the
     * same task, so the continuation yields the incoming task unchanged.
     */
    override fun then(task: Task<Any?>): Any? {
        val deduplicator = primary as com.google.firebase.messaging.v_2
        val key = secondary as String
        synchronized(deduplicator) {
            deduplicator.b.remove(key)
            return task
        }
    }

    /**
     * Attaches work to the given completer and returns a label string for it. type 1 sets up a
     * stream-update observer, 22 posts screen-flash start to the main thread, and any other type
     * queues focus and metering on the controller's executor.
     */
    override fun onCaptureEvent(completer: CompletionCallback): Any? {
        when (type) {
            1 -> {
                // The completer's hash becomes the tag stored in the stream config and the hex
                // suffix of the returned label. For example, hash 6699 gives
                // "...streamUpdate[0x1a2b]".
                val tag = completer.hashCode()
                val holder = secondary as StreamHolder
                (holder.config.tagBundle as TagMap).tags.put("androidx.camera.video.VideoCapture.streamUpdate", tag)
                // The flag is shared by the observer and the task added as a completer listener,
                // so both see the same cancelled value.
                val cancelled = AtomicBoolean(false)
                val observer = RecorderObserver(cancelled, completer, holder)
                // The listener runs on a direct executor, that is, on whichever thread completes
                // the completer.
                completer.addListener(androidx.fragment.app.d_2(cancelled, holder, observer, 3), ThreadHelper.directExecutor())
                holder.config.addCallback(observer)
                return String.format("%s[0x%x]", "androidx.camera.video.VideoCapture.streamUpdate",
                    completer.hashCode())
            }
            22 -> {
                val flashController = primary as FlashController
                // The task is posted to the main-thread executor rather than run on the calling
                // thread.
                ThreadHelper.mainThreadExecutor().execute(
                    androidx.fragment.app.d_2(flashController, secondary as AtomicReference<*>, completer, 25))
                return "OnScreenFlashStart"
            }
            else -> {
                val focusController = primary as FocusController
                // The task is built here but runs later on the focus controller's own executor.
                // The label is returned without waiting for it.
                val task = androidx.fragment.app.d_2(focusController, completer, secondary as FocusAction, 26)
                focusController.executor.execute(task)
                return "startFocusAndMetering"
            }
        }
    }
}
