/*
 * Gives one class many unrelated roles. Each role implements a different callback or proxy
 * interface: image-reader proxy, logger factory, Glide registry supplier,
 * single-result observer, connectivity monitor, dynamic-range and projection helpers. The
 * constructor fixes the role in kind, and the three mutable slots primary, secondary and flag are
 * reinterpreted for each role. Every interface method casts those slots to the types its own
 * role's constructor stored, so calling it on an instance built for another role fails with
 * ClassCastException or NullPointerException. The companion holds stateless dynamic-range
 * helpers plus a lazily created singleton of the connectivity role. Kind 7, the app's Braze in-app
 * message listener, is bridge/InAppMessageBridge.
 */
package app.multi

import accessibility.AccessibilityHelper
import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.media.Image
import android.media.ImageReader
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Trace
import android.text.TextUtils
import android.util.Log
import android.view.Surface
import app.analytics.SparseList
import app.dispatch2.EventRange
import app.dispatch2.EventRecord
import app.util.MultiCaseFunction
import app.util.OverridingChecker
import appcontext.ContextHolder
import cameracharacteristics.CameraCharacteristicsWrapper
import camerarequest.CameraRequest
import channels.ChannelWrapper
import checks.Preconditions
import connectivity.ConnectivityMonitorState
import constraints.ConstraintHolder
import constraints.ConstraintProvider
import consumers.RendererCallback
import descriptors.ClassDescriptor
import descriptors.ReactiveContext
import disposables.CheckoutPayload
import disposal.DisposedSignal
import filtering.EntryFilter
import futures.ResultCallback
import glidemodules.ListHolder
import glidesupport.GlideLog
import handlers.ParamsUtils
import holders.ConnectivityHolder
import imagereader.ImageListener
import imagereader.ImageReaderProxy
import imaging.DynamicRange
import imaging.ImageAvailableListener
import imaging.ImageProxy
import imaging.ImageProxyImpl
import logging.Logger
import org.slf4j.ILoggerFactory
import playback.PlaybackListener
import reactive.SingleResultObserver
import receivers.ReceiverCallback
import receivers.ReceiverRegistration
import recording.RecorderSession
import recording.VideoSourceState
import requests.ListenerEntry
import suppliers.ValueSupplier
import topics.ChannelTopic
import typechecking.EquivalenceCallback
import typeconstructors.MessageItem
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue

// Shared implementation whose role is chosen by [kind]; each constructor sets up one role.
class CompositeHandler : ImageReaderProxy, EquivalenceCallback, EntryFilter, ILoggerFactory,
    ResultCallback, ValueSupplier, SingleResultObserver {

    /**
     * Role tag, fixed at construction; only unregister, onSuccess and toString branch on it, while
     * every other method assumes its matching role.
     */
    @JvmField
    val kind: Int

    /**
     * Main payload of the role, for example the ImageReader in kind 2, the application context in
     * kinds 3 and 17, the ConnectivityMonitorState in kind 0 or the host string in kind 9.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Companion payload of the role; in the image-reader role it is the private lock object that
     * every ImageReader access synchronizes on.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Role-specific boolean state, such as registration status, detach state, a recursion guard or
     * a reload-on-close request; false unless a constructor or method sets it.
     */
    @JvmField
    var flag: Boolean = false

    /**
     * Stores all four values unchanged with no role-specific setup, so the caller must pass the
     * exact types the target methods cast primary and secondary to.
     */
    constructor(kind: Int, primary: Any?, secondary: Any?, flag: Boolean) {
        this.kind = kind
        this.flag = flag
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Leaves both slots null and flag false, so any method that casts them fails until they are
     * assigned through the public fields.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Kind 11 builds the logger-factory state: a topic map keyed by name and one queue shared by
     * every topic; all other kinds get the pair of listener sets that clearAndRemove works on.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            11 -> {
                this.flag = false
                this.primary = HashMap<String, ChannelTopic>()
                this.secondary = LinkedBlockingQueue<Any>()
            }
            else -> {
                // Entries in this weak-keyed set drop out once nothing else references them, while
                // the HashSet below keeps strong references.
                this.primary = Collections.newSetFromMap(WeakHashMap<ListenerEntry, Boolean>())
                this.secondary = HashSet<ListenerEntry>()
            }
        }
    }

    constructor(host: String, path: String, secure: Boolean) {
        this.kind = 9
        this.primary = host
        this.secondary = path
        this.flag = secure
    }

    /**
     * Kind 3 stores the application context so the registration does not hold the caller's
     * context; flag stays false, so unregister does nothing until flag is set.
     */
    constructor(context: Context, handler: Handler, callback: ReceiverCallback) {
        this.kind = 3
        this.primary = context.applicationContext
        this.secondary = ReceiverRegistration(this, handler, callback, 0)
    }

    /**
     * Kind 17 has the same shape as kind 3 except the last ReceiverRegistration argument is 1;
     * unregister handles both kinds identically.
     */
    constructor(context: Context, handler: Handler, listener: PlaybackListener) {
        this.kind = 17
        this.primary = context.applicationContext
        this.secondary = ReceiverRegistration(this, handler, listener, 1)
    }

    /**
     * Kind 2 wraps an ImageReader; flag starts true, the same state detachListener leaves, and
     * setListener clears it.
     */
    constructor(imageReader: ImageReader) {
        this.kind = 2
        this.secondary = Any()
        this.flag = true
        this.primary = imageReader
    }

    /**
     * Kind 15 wraps an observer; the renderer callback runs in onSubscribe, and flag records that
     * it failed so later results are diverted.
     */
    constructor(observer: SingleResultObserver, rendererCallback: RendererCallback) {
        this.kind = 15
        this.primary = observer
        this.secondary = rendererCallback
    }

    /**
     * Kind 0 is the connectivity role: secondary collects observers and must be non-empty before
     * registerNetworkCallback registers; the monitor state bundles the network callback, the
     * manager supplier and an OptionPosition listener bound to this instance.
     */
    constructor(context: Context) {
        this.kind = 0
        this.secondary = HashSet<Any>()
        val contextHolder = ContextHolder(context)
        val managerSupplier = com.google.android.gms.common.h_2(contextHolder)
        val optionPosition = OptionPosition(this)
        val connectivityMonitorState = ConnectivityMonitorState()
        connectivityMonitorState.networkCallback = NetworkCallback(connectivityMonitorState, 0)
        connectivityMonitorState.managerSupplier = managerSupplier
        connectivityMonitorState.listener = optionPosition
        this.primary = connectivityMonitorState
    }

    /**
     * Kind 16 keeps the characteristics and the constraints derived from them; flag is true only
     * when the capability list contains the value 18, and a missing list gives false.
     */
    constructor(characteristics: CameraCharacteristicsWrapper) {
        this.kind = 16
        this.primary = characteristics
        this.secondary = ConstraintHolder.from(characteristics)
        val capabilities = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES) as IntArray?
        var supported = false
        if (capabilities != null) {
            for (capability in capabilities) {
                if (capability == 18) {
                    supported = true
                    break
                }
            }
        }
        this.flag = supported
    }

    /**
     * Kind 6 pairs the connectivity holder with a SparseList created with the argument 16.
     */
    constructor(connectivityHolder: ConnectivityHolder) {
        this.kind = 6
        this.primary = connectivityHolder
        this.secondary = SparseList(16)
    }

    /**
     * Kind 13 stores the Glide instance and module list that get() hands to
     * GlideLog.createRegistry; flag starts false so the first get() proceeds.
     */
    constructor(glide: com.bumptech.glide.b_2, modules: ArrayList<*>, listHolder: ListHolder) {
        this.kind = 13
        this.primary = glide
        this.secondary = modules
    }

    /**
     * Kind 12 stores the request and the session; the streaming flag picks the source state that
     * onSuccess sets.
     */
    constructor(session: RecorderSession, request: CameraRequest, streaming: Boolean) {
        this.kind = 12
        this.secondary = session
        this.primary = request
        this.flag = streaming
    }

    companion object {
        /**
         * Volatile, so the unlocked first check in getInstance sees a fully constructed object.
         */
        @Volatile
        @JvmField
        var instance: CompositeHandler? = null

        /**
         * Checks encoding first, then bit depth; the second range must be fully specified or the
         * precondition fails. Encoding passes when the first is 0, or equal to the candidate's, or
         * 2 with any candidate other than 1; bit depth passes when the first's is 0 or equal.
         * Example: encoding 2, depth 0 against encoding 3, depth 10 gives true; encoding 2 against
         * candidate encoding 1 gives false; encoding 3, depth 8 against 3, depth 10 gives false.
         */
        @JvmStatic
        fun isCompatible(dynamicRange: DynamicRange, dynamicRange2: DynamicRange): Boolean {
            Preconditions.checkState("Fully specified range is not actually fully specified.", dynamicRange2.isFullySpecified())
            val encoding = dynamicRange.encoding
            val candidateEncoding = dynamicRange2.encoding
            if ((encoding != 2 || candidateEncoding != 1) && (encoding == 2 || encoding == 0 || encoding == candidateEncoding)) {
                val bitDepth = dynamicRange.bitDepth
                if (bitDepth == 0 || bitDepth == dynamicRange2.bitDepth) {
                    return true
                }
            }
            return false
        }

        /**
         * A candidate outside the allowed set is logged and rejected before the encoding and depth
         * rules are applied.
         */
        @JvmStatic
        fun isCompatibleWithinConstraints(
            dynamicRange: DynamicRange,
            dynamicRange2: DynamicRange,
            hashSet: HashSet<DynamicRange>
        ): Boolean {
            if (!hashSet.contains(dynamicRange2)) {
                Logger.log(
                    "DynamicRangeResolver",
                    "Candidate Dynamic range is not within constraints.\nDynamic range to resolve:\n  " + dynamicRange +
                        "\nCandidate dynamic range:\n  " + dynamicRange2
                )
                return false
            }
            return isCompatible(dynamicRange, dynamicRange2)
        }

        /**
         * Returns the first candidate in the set's insertion order that does not use encoding 1
         * and passes isCompatibleWithinConstraints. A requested encoding of 1 or an empty set
         * gives null, and any null or partly specified candidate fails a precondition.
         */
        @JvmStatic
        fun resolveDynamicRange(
            dynamicRange: DynamicRange,
            linkedHashSet: LinkedHashSet<DynamicRange>,
            hashSet: HashSet<DynamicRange>
        ): DynamicRange? {
            if (dynamicRange.encoding != 1) {
                for (dynamicRange2 in linkedHashSet) {
                    Preconditions.checkNotNull(dynamicRange2, "Fully specified DynamicRange cannot be null.")
                    Preconditions.checkState(
                        "Fully specified DynamicRange must have fully defined encoding.",
                        dynamicRange2.isFullySpecified()
                    )
                    if (dynamicRange2.encoding == 1 || !isCompatibleWithinConstraints(dynamicRange, dynamicRange2, hashSet)) {
                        continue
                    }
                    return dynamicRange2
                }
            }
            return null
        }

        /**
         * Double-checked locking creates a single kind-0 instance from the application context, so
         * the singleton never holds an activity.
         */
        @JvmStatic
        fun getInstance(context: Context): CompositeHandler {
            if (instance == null) {
                synchronized(CompositeHandler::class.java) {
                    if (instance == null) {
                        instance = CompositeHandler(context.applicationContext)
                    }
                }
            }
            return instance!!
        }

        /**
         * Intersects the existing set in place with the constraints for dynamicRange, and an empty
         * constraint set leaves it unchanged. The copy exists only for the error message: with
         * existing {A, B} and new {B, C} the set becomes {B}, but with new {C} retainAll has
         * already emptied the set before the exception is thrown. The existing set must be
         * non-empty on entry.
         */
        @JvmStatic
        fun addConstraints(hashSet: HashSet<DynamicRange>, dynamicRange: DynamicRange, holder: ConstraintHolder) {
            Preconditions.checkState("Cannot update already-empty constraints.", !hashSet.isEmpty())
            val set: Set<DynamicRange> = (holder.provider as ConstraintProvider).constraintsFor(dynamicRange)
            if (!set.isEmpty()) {
                val hashSet2 = HashSet(hashSet)
                hashSet.retainAll(set)
                if (hashSet.isEmpty()) {
                    val strJoin = TextUtils.join("\n  ", set)
                    val strJoin2 = TextUtils.join("\n  ", hashSet2)
                    val message =
                        "Constraints of dynamic range cannot be combined with existing constraints.\nDynamic range:\n  " +
                            dynamicRange + "\nConstraints:\n  " + strJoin + "\nExisting constraints:\n  " + strJoin2
                    throw IllegalArgumentException(message)
                }
            }
        }
    }

    /**
     * The renderer callback runs before the observer sees the subscription. On failure, the
     * payload is disposed and the observer gets a disposed signal before the error, so onSubscribe
     * still comes first. Flag is set so onSuccess is dropped and onError goes to GlideLog instead
     * of a second observer error.
     */
    override fun onSubscribe(disposable: CheckoutPayload) {
        val observer = primary as SingleResultObserver
        try {
            (secondary as RendererCallback).accept(disposable)
        } catch (th: Throwable) {
            AccessibilityHelper.throwIfFatal(th)
            flag = true
            disposable.dispose()
            observer.onSubscribe(DisposedSignal.INSTANCE)
            observer.onError(th)
            return
        }
        observer.onSubscribe(disposable)
    }

    /**
     * Under the reader lock, a RuntimeException with exactly the uninitialized-context message is
     * treated as no image and returns null; any other exception propagates.
     */
    override fun acquireLatestImage(): ImageProxy? {
        synchronized(secondary!!) {
            val imageAcquireLatestImage: Image? = try {
                (primary as ImageReader).acquireLatestImage()
            } catch (e2: RuntimeException) {
                if ("ImageReaderContext is not initialized" != e2.message) {
                    throw e2
                }
                null
            }
            if (imageAcquireLatestImage != null) {
                return ImageProxyImpl(imageAcquireLatestImage)
            }
        }
        return null
    }

    /**
     * Equal items match at once; otherwise only two class descriptors are compared, through
     * OverridingChecker with flag and a MultiCaseFunction built over both contexts, and any other
     * descriptor pair is not equivalent.
     */
    override fun areEquivalent(left: MessageItem, right: MessageItem): Boolean {
        val ac = primary as ReactiveContext
        val ac2 = secondary as ReactiveContext
        if (left == right) {
            return true
        }
        val descriptor = left.descriptor()
        val otherDescriptor = right.descriptor()
        if (descriptor is ClassDescriptor && otherDescriptor is ClassDescriptor) {
            val checker = OverridingChecker.instance
            return checker.areEquivalentTypes(descriptor, otherDescriptor, flag, MultiCaseFunction(0, ac, ac2))
        }
        return false
    }

    /**
     * Clears flag and installs the new listener under the same lock, so it cannot interleave with
     * detachListener or close; callbacks are delivered through the main handler.
     */
    override fun setListener(listener: ImageListener, executor: Executor) {
        synchronized(secondary!!) {
            flag = false
            val imageAvailableListener = ImageAvailableListener(this, executor, listener)
            (primary as ImageReader).setOnImageAvailableListener(imageAvailableListener, ParamsUtils.mainHandler())
        }
    }

    /**
     * Closing under the lock keeps it from overlapping any acquire or property read.
     */
    override fun close() {
        synchronized(secondary!!) {
            (primary as ImageReader).close()
        }
    }

    /**
     * A null entry counts as removed. Both sets are always searched, the weak set first, and the
     * entry is cleared only if it was in at least one of them; otherwise the method returns false
     * and leaves it untouched.
     */
    fun clearAndRemove(entry: ListenerEntry?): Boolean {
        var removed = true
        if (entry == null) {
            return true
        }
        val removedFromActive = (primary as MutableSet<ListenerEntry>).remove(entry)
        if (!(secondary as HashSet<ListenerEntry>).remove(entry) && !removedFromActive) {
            removed = false
        }
        if (removed) {
            entry.clear()
        }
        return removed
    }

    /**
     * Synchronized, so concurrent calls for one name share a single ChannelTopic; every topic
     * shares the same queue and takes the flag value current at its creation.
     */
    @Synchronized
    override fun getLogger(name: String): ChannelWrapper {
        var channelTopic = (primary as HashMap<String, ChannelTopic>).get(name)
        if (channelTopic == null) {
            channelTopic = ChannelTopic(name, secondary as LinkedBlockingQueue<Any>, flag)
            (primary as HashMap<String, ChannelTopic>).put(name, channelTopic)
        }
        return channelTopic
    }

    /**
     * Flag is set before creation and never reset, so any second call, even after a successful
     * one, throws. The finally block ends the trace section even when creation throws.
     */
    override fun get(): Any? {
        if (flag) {
            throw IllegalStateException("Recursive Registry initialization! In your AppGlideModule and LibraryGlideModules, Make sure you're using the provided Registry rather calling glide.getRegistry()!")
        }
        flag = true
        Trace.beginSection(AccessibilityHelper.traceSectionName("Glide registry"))
        try {
            return GlideLog.createRegistry(primary as com.bumptech.glide.b_2, secondary as ArrayList<*>)
        } finally {
            Trace.endSection()
        }
    }

    /**
     * Each property read takes the reader lock, so it never runs during close or a listener
     * change.
     */
    override fun getHeight(): Int {
        synchronized(secondary!!) {
            return (primary as ImageReader).height
        }
    }

    override fun getSurface(): Surface {
        synchronized(secondary!!) {
            return (primary as ImageReader).surface
        }
    }

    override fun getWidth(): Int {
        synchronized(secondary!!) {
            return (primary as ImageReader).width
        }
    }

    /**
     * Cancellation counts as an expected outcome and is not logged; every other failure is logged.
     */
    override fun onSurfaceUpdateError(th: Throwable) {
        if (th !is CancellationException) {
            Logger.logException("VideoCapture", "Surface update completed with unexpected exception", th)
        }
    }

    // Projects (x, y) through the 4x4 matrix and widens the min/max bounds to include the result.
    fun expandBounds(x: Double, y: Double) {
        // Indices follow a column-major 4x4 layout: x' = m0·x + m4·y + m12, y' = m1·x + m5·y +
        // m13. When flag is false both are divided by w = m3·x + m7·y + m15. Bounds are [minX,
        // maxX, minY, maxY]. Example with the identity matrix: point (2, 3) gives w = 1 and widens
        // the bounds to include (2, 3).
        val affine = flag
        val matrix = primary as DoubleArray
        var scale = 1.0
        if (!affine) {
            val weightX = matrix[3] * x
            scale = 1.0 / (matrix[7] * y + weightX + matrix[15])
        }
        val scaledX = matrix[0] * x
        val projectedX = (matrix[4] * y + scaledX + matrix[12]) * scale
        val skewedX = matrix[1] * x
        val projectedY = (matrix[5] * y + skewedX + matrix[13]) * scale
        val bounds = secondary as DoubleArray
        if (projectedX < bounds[0]) {
            bounds[0] = projectedX
        } else if (projectedX > bounds[1]) {
            bounds[1] = projectedX
        }
        if (projectedY < bounds[2]) {
            bounds[2] = projectedY
            return
        }
        if (projectedY > bounds[3]) {
            bounds[3] = projectedY
        }
    }

    /**
     * Registers only when not already registered and at least one observer exists. The connected
     * state is taken from the active network before the callback starts, and a failed registration
     * leaves flag false so a later call tries again.
     */
    fun registerNetworkCallback() {
        if (!flag && !(secondary as HashSet<*>).isEmpty()) {
            val connectivityMonitorState = primary as ConnectivityMonitorState
            val managerSupplier = connectivityMonitorState.managerSupplier as com.google.android.gms.common.h_2
            val activeNetwork = (managerSupplier.get() as ConnectivityManager).activeNetwork
            var registered = false
            connectivityMonitorState.isConnected = activeNetwork != null
            try {
                (managerSupplier.get() as ConnectivityManager).registerDefaultNetworkCallback(
                    connectivityMonitorState.networkCallback as NetworkCallback
                )
                registered = true
            } catch (e2: RuntimeException) {
                // 5 is the value of Log.WARN.
                if (Log.isLoggable("ConnectivityMonitor", 5)) {
                    Log.w("ConnectivityMonitor", "Failed to register callback", e2)
                }
            }
            flag = registered
        }
    }

    /**
     * Unregisters only when flag shows a live registration, then clears it so a repeated call does
     * nothing.
     */
    fun unregister() {
        when (kind) {
            3 -> {
                if (flag) {
                    (primary as Context).unregisterReceiver(secondary as ReceiverRegistration)
                    flag = false
                }
            }
            else -> {
                if (flag) {
                    (primary as Context).unregisterReceiver(secondary as ReceiverRegistration)
                    flag = false
                }
            }
        }
    }

    override fun getFormat(): Int {
        synchronized(secondary!!) {
            return (primary as ImageReader).imageFormat
        }
    }

    /**
     * After onSubscribe has failed, the observer has already received its error, so later errors
     * go to GlideLog.reportError instead.
     */
    override fun onError(th: Throwable) {
        if (flag) {
            GlideLog.reportError(th)
            return
        }
        (primary as SingleResultObserver).onError(th)
    }

    /**
     * Kind 12 acts only if its request is still the session's active one (identity comparison) and
     * the source is not INACTIVE. It then moves to streaming or non-streaming according to flag
     * and notifies the observable only on a real change. Other kinds forward the result unless
     * onSubscribe failed.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            12 -> {
                val session = secondary as RecorderSession
                val activeRequest = session.activeRequest
                if ((primary as CameraRequest) === activeRequest) {
                    val sourceState = session.sourceState
                    if (sourceState != VideoSourceState.INACTIVE) {
                        val newState = if (flag) {
                            VideoSourceState.ACTIVE_STREAMING
                        } else {
                            VideoSourceState.ACTIVE_NON_STREAMING
                        }
                        if (newState != sourceState) {
                            session.sourceState = newState
                            session.sourceStateObservable().setState(newState)
                        }
                    }
                }
                return
            }
            else -> {
                if (!flag) {
                    (primary as SingleResultObserver).onSuccess(result)
                }
                return
            }
        }
    }

    override fun getMaxImages(): Int {
        synchronized(secondary!!) {
            return (primary as ImageReader).maxImages
        }
    }

    /**
     * Flag is set inside the lock before the listener is removed, matching the initial state of a
     * new kind-2 instance.
     */
    override fun detachListener() {
        synchronized(secondary!!) {
            flag = true
            (primary as ImageReader).setOnImageAvailableListener(null, null)
        }
    }

    /**
     * Kind 8 reports the request-set size and flag as isPaused; kind 9 builds the scheme and host
     * as in its constructor; all other kinds use the default.
     */
    override fun toString(): String {
        return when (kind) {
            8 -> com.google.android.recaptcha.internal.a_2.o(
                StringBuilder().append(super.toString())
                    .append("{numRequests=").append((primary as Set<*>).size).append(", isPaused="),
                flag,
                "}"
            )
            9 -> StringBuilder("http").append(if (flag) "s" else "").append("://").append(primary as String).toString()
            else -> super.toString()
        }
    }

    /**
     * Relevant only when the record is always included or flag is set, its id is not in the
     * excluded list, and the ranges overlap in either direction; checking both directions makes
     * the result independent of which range does the test.
     */
    override fun isRelevant(item: Any?): Boolean {
        val eventRecord = item as EventRecord
        if (eventRecord.alwaysIncluded || flag) {
            val id = eventRecord.id
            if (!(primary as List<*>).contains(id)) {
                val range = eventRecord.range
                val target = secondary as EventRange
                if (range.overlaps(target) || target.overlaps(range)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Same lock and error handling as acquireLatestImage, but takes the next queued image instead
     * of the newest.
     */
    override fun acquireNextImage(): ImageProxy? {
        synchronized(secondary!!) {
            val imageAcquireNextImage: Image? = try {
                (primary as ImageReader).acquireNextImage()
            } catch (e2: RuntimeException) {
                if ("ImageReaderContext is not initialized" != e2.message) {
                    throw e2
                }
                null
            }
            if (imageAcquireNextImage != null) {
                return ImageProxyImpl(imageAcquireNextImage)
            }
        }
        return null
    }
}
