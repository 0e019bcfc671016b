/*
 * Wraps one untyped `delegate` object and an integer `kind` tag, and implements many unrelated
 * listener, loader, encoder, decoder and lock interfaces on top of them. Almost every method casts
 * `delegate` to the single type it needs, so an instance built for one role throws
 * ClassCastException if a method for another role is called. `kind` is read only in
 * `createDelegate`, `buildModelLoader` and `toString` to pick which object to build or which
 * branch to take. The longest paths are QR matrix decoding (`decode` calls `decodeWithReader`,
 * possibly twice), scanning JPEG bytes for the end-of-image marker, and forwarding feed and
 * story-player callbacks to a `FeedBridge` channel.
 */
package app.peltedor.bridge

import android.content.ContentResolver
import android.content.res.AssetManager
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import android.util.Log
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.camera.core.internal.compat.quirk.LargeJpegImageQuirk
import androidx.datastore.core.CorruptionException
import bitio.BitReader
import bits.BitGrid
import bits.CharsetEci
import blocks.BlockGroup
import blocks.CodewordBlock
import buffers.BufferPool
import callbacks.ResultCallback
import channels.EventChannelLink
import channels.Messenger
import clock.TimeSource
import com.fentavio.peltedor.PeltedorDataSource
import com.fentavio.peltedor.PeltedorProductListener
import com.fentavio.peltedor.analytics.PeltedorEvent
import com.fentavio.peltedor.analytics.ZentaBexEvent
import com.fentavio.peltedor.data.managers.product.STRCart
import com.fentavio.peltedor.data.managers.product.STRCartItem
import com.fentavio.peltedor.data.managers.product.STRProductInformation
import com.fentavio.peltedor.data.managers.product.STRProductItem
import com.fentavio.peltedor.exoplayer2.core.drm.DrmSession
import com.fentavio.peltedor.zentabex.ZentaBexGroup
import com.fentavio.peltedor.zentabex.ZentaBexItem
import com.fentavio.peltedor.zentabex.ZentaBexItemComponent
import com.fentavio.peltedor.zentabex.core.STRZentaBexView
import com.fentavio.peltedor.zentabex.listener.PeltedorZentaBexPresenterListener
import com.fentavio.peltedor.zentabex.listener.PeltedorZentaBexProductListener
import com.getbouncer.cardscan.ui.result.MainLoopAggregator.FinalResult
import com.getbouncer.cardscan.ui.result.MainLoopAggregator.InterimResult
import com.google.zxing.ChecksumException
import com.google.zxing.FormatException
import com.google.zxing.common.reedsolomon.ReedSolomonException
import com.mapbox.maps.IndoorFloor
import com.mapbox.maps.IndoorManager
import com.mapbox.maps.IndoorState
import decoding.QrResult
import descriptors.ClassModel
import drm.DrmSchemes
import encoding.EncodeOptions
import encoding.FileEncoder
import events.EventQueue
import app.feed.ZentaBexView
import galois.GaloisField
import helpers.Lists
import hosts.HostHandle
import indoor.IndoorController
import indoor.IndoorSelectorView
import javaclass.JavaClassHandle
import javapkg.PackagePart
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.runBlocking
import layers.LayerViewHolder
import legacysettings.DefaultSettingsParser
import loaders.AssetFetcherSource
import loaders.Loader
import loaders.LoaderCache
import loaders.LoaderFactory
import loaders.LoaderRegistry
import loaders.ResourceLoader
import loaders.UriFetcherSource
import loaders.UriModelLoader
import lookup.LookupSource
import mapping.Logger
import names.SimpleName
import origin.ClassOrigin
import packages.PackageSource
import pages.FragmentCallbacks
import pages.PageFragment
import pipeline.QueueAdapter
import pipeline.ScanPipeline
import plugin.FeedBridge
import products.KeyValuePairHelper
import qr.DataMaskPattern
import qr.MirroredResultInfo
import qr.SegmentDecoder
import qr.SegmentMode
import qrparse.MatrixReader
import quirks.QuirkRegistry
import app.bouncer.ResultHandler
import rs.ErrorCorrector
import settings.AppSettings
import settings.SettingsTransform
import settingsv3.SettingsV3Parser
import state.DataState
import state.FinalState
import state.ReplaceableState
import state.StateHolder
import state.StoreState
import state.UninitializedState
import storage.CorruptionFallback
import app.peltedor.tasks.StoryPlayerHolder
import sync.Lockable
import urlloading.UrlLoader
import video.StandardCodec
import video.StreamHandlerAdapter
import views.StateCallback
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.EnumMap
import java.util.Locale
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock
import org.json.JSONException
import org.json.JSONObject

/**
 * `delegate` is mutable and public to Java, so its type can change after construction; each method
 * still assumes the type it casts to at the moment it is called.
 */
class TaggedDelegate(
    @JvmField var delegate: Any?,
    @JvmField val kind: Int
) : PeltedorProductListener, LoaderFactory, AssetFetcherSource, FileEncoder, UriFetcherSource,
    ResultHandler,
    IndoorManager.OnIndoorUpdatedCallback,
    PeltedorZentaBexProductListener,
    PeltedorZentaBexPresenterListener,
    ResultCallback, CorruptionFallback,
    StateHolder,
    FragmentCallbacks,
    Lockable {

    /**
     * Holds an AtomicBoolean seeded with `flag` under kind 29; none of the methods shown here
     * reads an AtomicBoolean delegate.
     */
    constructor(
        flag: Boolean
    ) : this(
        delegate = AtomicBoolean(flag),
        kind = 29
    )

    /**
     * Lets `createDelegate` build the delegate from the kind. For example, kind 13 makes a nested
     * TaggedDelegate(5), and since 5 has no branch of its own, that inner instance holds a
     * LoaderCache(500L).
     */
    constructor(
        kind: Int
    ) : this(
        delegate = createDelegate(kind),
        kind = kind
    )

    companion object {
        @JvmStatic
        fun create(
            messenger: Messenger,
            instanceName: String
        ): TaggedDelegate {
            // The returned instance keeps this queue as its delegate, so whatever the stream
            // handler pushes into it can be drained through the same object.
            val eventChannel = EventQueue(13, 0.toByte())

            val discoverableChannelProvider = QueueAdapter(eventChannel, 10)

            // With an empty `instanceName` the bare channel name is used; otherwise a dot and the
            // name are appended, so each named instance gets its own event channel.
            val channelName = if (instanceName.isNotEmpty()) {
                "dev.flutter.pigeon.video_player_android.VideoEventChannel.videoEvents.$instanceName"
            } else {
                "dev.flutter.pigeon.video_player_android.VideoEventChannel.videoEvents"
            }

            val aggregatorCallback = StreamHandlerAdapter(
                discoverableChannelProvider,
                0
            )

            // Registering the handler on the channel is what connects incoming listen and cancel
            // requests to the adapter and, through it, to `eventChannel`.
            EventChannelLink(
                messenger,
                channelName,
                StandardCodec.INSTANCE
            ).setHandler(aggregatorCallback)

            return TaggedDelegate(
                delegate = eventChannel,
                kind = 19
            )
        }

        @JvmStatic
        fun ofCollectionInfo(
            numberOfRows: Int,
            numberOfColumns: Int,
            max: Int
        ): TaggedDelegate {
            // The Android factory takes row count, column count, a hierarchical flag (always false
            // here) and a selection mode; the `max` argument is passed through as that selection
            // mode.
            val collection = AccessibilityNodeInfo.CollectionInfo.obtain(
                numberOfRows,
                numberOfColumns,
                false,
                max
            )

            return TaggedDelegate(
                delegate = collection,
                kind = 0
            )
        }

        // Returns the delegate for a given kind: known kinds get their specific object, kind 28
        // gets null, and every other kind, including the 5 used by kind 13, gets a
        // LoaderCache(500L).
        fun createDelegate(kind: Int) : Any? {
            val delegate = when (kind) {
                13 ->
                    TaggedDelegate(5)

                17 -> LayerViewHolder(16)
                18 -> ErrorCorrector(GaloisField.QR_CODE_FIELD, 21)
                // The registry can return no quirk, so the delegate can be null; `findJpegEnd`
                // treats a null delegate as a signal to skip scanning.
                20 -> QuirkRegistry.instance
                    .get(LargeJpegImageQuirk::class.java) as LargeJpegImageQuirk?

                23 -> MutableStateFlow<StoreState>(UninitializedState)

                28 -> null

                else -> LoaderCache(500L)
            }

            return delegate
        }
    }

    /**
     * Requires a delegate built as a MutableStateFlow of StoreState (kind 23); with any other
     * delegate the cast fails.
     */
    fun setState(
        newLayer: StoreState
    ) {
        @Suppress("UNCHECKED_CAST")
        val atomicRef = delegate as MutableStateFlow<StoreState>
        // `update` may run this lambda more than once if another thread changes the value at the
        // same time, so the lambda must stay free of side effects and only compute the next state.
        atomicRef.update { currentState ->
            var targetState = currentState

            when {
                // An uninitialized or replaceable state is always replaced, whatever version
                // `newLayer` carries.
                currentState is ReplaceableState || currentState == UninitializedState -> {
                    targetState = newLayer
                }

                // Data states only move forward. With current version 4, a new layer of version 5
                // replaces it, while version 4 or 3 leaves the current state in place.
                currentState is DataState -> {
                    // Only a newer version replaces the current data
                    if (newLayer.version > currentState.version)
                        targetState = newLayer
                }

                // A final state absorbs all later updates, so once reached, `setState` has no
                // further effect.
                currentState is FinalState -> {
                    // do nothing, a final state is never replaced.
                }

                else -> {
                    // Any StoreState that matches none of the branches above makes the update
                    // throw instead of passing silently.
                    throw NoWhenBranchMatchedException()
                }
            }

            targetState
        }
    }

    /**
     * Forwards an interim scan result to the pipeline's result handler; `process` routes here
     * after casting its argument.
     */
    suspend fun processInterimResult(
        it: InterimResult
    ) {
        val pipeline = delegate as ScanPipeline
        pipeline.resultHandler.process(it)
    }

    /**
     * Tears the scan pipeline down before reporting the final result, so the handler sees no
     * active collector, job, frame source or session. The order is: stop the collector, cancel the
     * scan job, drop the frame source, close the session, then hand the result on.
     */
    suspend fun processFinalResult(
        it: FinalResult
    ) {
        val pipeline = delegate as ScanPipeline

        val collector = pipeline.collector
        if (collector != null) {
            // `runBlocking` waits until the collector has fully stopped before the reference is
            // cleared, even though this function itself suspends.
            runBlocking { collector.stop() }
        }
        pipeline.collector = null

        val nextSync = pipeline.scanJob

        // Only a job that is still active is cancelled; a finished job is simply dropped.
        if (nextSync != null && nextSync.isActive) {
            nextSync.cancel(null)
        }
        pipeline.scanJob = null

        pipeline.frameSource = null

        val mLifeCycle = pipeline.session
        mLifeCycle?.close()
        pipeline.session = null

        // The final result is delivered through `handleError`, the same handler method name that
        // the `handleError` override below maps back to `processFinalResult`.
        pipeline.resultHandler.handleError(it)
    }

    /**
     * Called with a FinalResult; any other argument type fails the cast. The call chain is
     * handleError, then processFinalResult, then the pipeline's handler.
     */
    override suspend fun handleError(
        param: Any?
    ) {
        return processFinalResult(
            it = param as FinalResult
        )
    }

    override suspend fun resolve() {
        (delegate as ScanPipeline).resultHandler.resolve()
    }

    /**
     * Mirrors `handleError` for interim results: the argument must be an InterimResult.
     */
    override suspend fun process(
        param: Any?
    ) {
        return processInterimResult(
            it = param as InterimResult
        )
    }

    /**
     * The delegate must be a function taking the corruption exception; whatever it returns is used
     * as the replacement value.
     */
    override fun handleCorruption(
        it: CorruptionException
    ): Any? {
        @Suppress("UNCHECKED_CAST")
        return (delegate as (CorruptionException) -> Any?).invoke(it)
    }

    /**
     * Reads the current value of the state flow without suspending; it uses the same delegate type
     * as `setState`.
     */
    @Suppress("UNCHECKED_CAST")
    fun getState() = (delegate as MutableStateFlow<StoreState>).value

    /**
     * Returns the delegate as a DRM session exception, or null when the delegate is null.
     */
    fun getException() = delegate as DrmSession.DrmSessionException?

    fun getUuid(): UUID = DrmSchemes.schemeUuid

    fun getVersion() = 1

    /**
     * Returns how many leading bytes of `data` form the JPEG image, ending just after the
     * end-of-image marker. Scanning happens only when a quirk object is present and the device,
     * the quirk check or the data size (over 10,000,000 bytes) calls for it. In every other case,
     * and whenever no marker is found, the full length is returned.
     */
    fun findJpegEnd(data: ByteArray): Int {
        if (
            this.delegate != null
            && (
                "Samsung".equals(Build.BRAND, ignoreCase = true)
                && LargeJpegImageQuirk.a.contains(
                    Build.MODEL.uppercase(Locale.US)
                )
                || LargeJpegImageQuirk.e()
                || data.size > 10_000_000
            )
        ) {
            // Starts at offset 2 to skip the two-byte start-of-image marker and walk the marker
            // segments that follow.
            var index = 2
            var end = -1
            while (true) {
                // Each step needs at least four bytes: the 0xFF prefix, the marker byte and a
                // two-byte length. With fewer left, or with a byte that is not 0xFF at a segment
                // boundary, the walk stops and the full size is returned.
                if (index + 4 <= data.size) {
                    val current = data[index]
                    if (current == 0xff.toByte()) {
                        var segIdx = index + 2
                        // Segment length is big-endian and counts its own two length bytes. For
                        // example, bytes 0x00 0x10 give 16, so the next marker is 16 + 2 = 18
                        // bytes further on.
                        val segLen = (
                            (data[segIdx].toInt() and 0xff shl 8)
                            or (data[index + 3].toInt() and 0xff)
                        )

                        val prev = current
                        // 0xFF 0xDA starts the scan data. Its length does not cover the compressed
                        // image, so the bytes are searched one by one for 0xFF 0xD9 instead of
                        // jumping.
                        if (
                            prev == 0xff.toByte()
                            && data[index + 1] == 0xda.toByte()
                        ) {
                            // Scan the image data for the end-of-image marker
                            while (true) {
                                // Stops once fewer than two bytes remain; `end` then stays -1 and
                                // the caller falls back to the full size.
                                if (segIdx + 2 > data.size) break

                                if (
                                    data[segIdx] == 0xff.toByte()
                                    && data[segIdx + 1] == 0xd9.toByte()
                                ) {
                                    // With the marker at offsets 1000 and 1001, `end` is 1002, so
                                    // trailing bytes after the marker are cut off.
                                    end = segIdx + 2 // include the 2 bytes of the end marker
                                    break
                                }
                                segIdx++
                            }
                            break
                        }

                        // Jumps over the marker's two bytes plus the segment length to land on the
                        // next marker.
                        index += (segLen + 2)
                        continue
                    }
                }
                break
            }

            if (end != -1) return end
            return data.size
        }

        // Without a quirk delegate, or when none of the conditions hold, the data is used as it
        // is.
        return data.size
    }

    /**
     * Selects a parser from the required integer `settings_version`; a missing or non-integer key
     * throws JSONException from `getInt`.
     */
    @Throws(JSONException::class)
    fun parseSettings(obj: JSONObject): AppSettings {
        val i = obj.getInt("settings_version")

        // Only version 3 has its own parser. Every other value, including older or newer versions,
        // is logged as an error and parsed with the default parser instead of failing.
        val d: SettingsTransform = when (i) {
            3 -> SettingsV3Parser(15)

            else -> {
                val TAG = "FirebaseCrashlytics"
                Log.e(
                    TAG,
                    "Could not determine SettingsJsonTransform for settings version " +
                        i + ". Using default settings values.",
                    null
                )

                DefaultSettingsParser(15)
            }
        }

        // The delegate must be a TimeSource, which is passed to the parser along with the raw
        // JSON.
        return d
            .parse(
                delegate as TimeSource,
                obj
            )
    }

    /**
     * Copies an InputStream into `file` through a 64 KiB buffer taken from the pooled delegate.
     * Returns true only if every write and the close succeed; an IOException is logged at debug
     * level and yields false. The input stream itself is never closed here.
     */
    override fun writeStreamToFile(
        it: Any?,
        file: File,
        options: EncodeOptions
    ): Boolean {
        val stream = it as InputStream

        val pool = delegate as BufferPool

        // The buffer comes from the shared pool and is returned in `finally`, so it goes back even
        // when the copy fails.
        val bytes = pool.acquire(
            65536,
            ByteArray::class.java
        )
            as ByteArray

        var out: OutputStream? = null
        val TAG_STREAM_ENCODER = "StreamEncoder"
        var success = false
        try {
            out = FileOutputStream(file)
            var read: Int
            // `read` holds the count of the last read, and only that many bytes are written, so a
            // short final read does not write stale buffer contents.
            while (stream.read(bytes).also { read = it } != -1) {
                out.write(bytes, 0, read)
            }
            // Closing inside the `try` means a failure to flush or close counts as a failure and
            // leaves `success` false.
            out.close()
            success = true
        } catch (e: IOException) {
            if (Log.isLoggable(TAG_STREAM_ENCODER, Log.DEBUG)) {
                Log.d(
                    TAG_STREAM_ENCODER,
                    "Failed to encode data onto the OutputStream",
                    e
                )
            }
        } finally {
            // Closes a second time on every path so the file is not left open after an exception;
            // the close error is ignored here because the outcome is already settled.
            if (out != null) {
                try {
                    out.close()
                } catch (e: IOException) {
                    // Do nothing.
                }
            }
            pool.release(bytes)
        }

        return success
    }

    /**
     * Decodes one QR symbol from the reader's matrix in five stages: undo the data mask, mark
     * function patterns, read codewords in zigzag order, de-interleave and error-correct the
     * blocks, then parse the data segments into text. The matrix is changed in place by the
     * unmasking. A bad layout or bad segment data throws FormatException, and uncorrectable blocks
     * throw ChecksumException.
     */
    @Throws(ChecksumException::class, FormatException::class)
    fun decodeWithReader(
        reader: MatrixReader,
        hints: EnumMap<*, *>
    ): QrResult {
        // Version and format are read from the matrix. The format gives both the error-correction
        // level, which selects the block layout, and the mask index, which selects the pattern to
        // undo.
        val version = reader.readVersion()
        val ecLevel = reader.readFormat().level
        val formatInfo = reader.readFormat()
        val layoutVersion = reader.readVersion()
        // An out-of-range mask index would throw ArrayIndexOutOfBoundsException here, which is not
        // turned into a FormatException.
        val mask = DataMaskPattern.values()[formatInfo.maskIndex.toInt()]
        val matrix = reader.matrix as BitGrid

        // Undo the data mask
        val dimension = matrix.height
        // Flipping every module for which the mask pattern is true restores the unmasked bits,
        // because masking is an XOR.
        for (row in 0 until dimension) {
            for (col in 0 until dimension) {
                // `flip` takes column first, so `(col, row)` matches `get(x, row)` in the read
                // loop below.
                if (mask.isMasked(row, col)) {
                    matrix.flip(col, row)
                }
            }
        }

        // Mark the function patterns, which carry no data
        val total = layoutVersion.number * 4
        // Side length is 4 × version + 17. Version 1 gives 21 and version 7 gives 45, matching the
        // size check in `decode`.
        val side = total + 17
        val functionPattern = BitGrid(side, side)
        // Covers the top-left finder pattern together with its separator and format bits, 9 by 9
        // modules.
        functionPattern.setRegion(0, 0, 9, 9)
        var structuredSequence = -1
        // The next two regions are the top-right and bottom-left finders; each is 8 wide on the
        // side away from the corner and 9 on the side that holds format bits.
        functionPattern.setRegion(total + 9, 0, 8, 9)
        functionPattern.setRegion(0, total + 9, 9, 8)
        val centers = layoutVersion.alignmentCenters
        val max = centers.size
        // Places a 5 by 5 alignment pattern at every pair of centre coordinates. The three pairs
        // at the top-left, top-right and bottom-left corners are skipped because those overlap the
        // finder patterns.
        for (x in 0 until max) {
            val top = centers[x] - 2
            for (y in 0 until max) {
                if ((x != 0 || y != 0 && y != max - 1) && (x != max - 1 || y != 0)) {
                    functionPattern.setRegion(centers[y] - 2, top, 5, 5)
                }
            }
        }
        // Timing patterns run along row 6 and column 6 between the finders; they carry no data.
        functionPattern.setRegion(6, 9, 1, total)
        functionPattern.setRegion(9, 6, total, 1)
        // Versions 7 and up carry two 6 by 3 version-information blocks next to the top-right and
        // bottom-left finders.
        if (layoutVersion.number > 6) {
            functionPattern.setRegion(total + 6, 0, 3, 6)
            functionPattern.setRegion(0, total + 6, 6, 3)
        }

        // Read the codewords in column pairs, alternating up and down
        val totalCodewords = layoutVersion.totalCodewords
        val codewords = ByteArray(totalCodewords)
        var resultOffset = 0
        var bitsRead = 0
        var currentByte = 0
        var readingUp = true
        // Reads from the rightmost column pair towards the left, two columns at a time, changing
        // vertical direction after each pair.
        var column = dimension - 1
        while (column > 0) {
            // Column 6 holds the vertical timing pattern, so reaching it shifts the pair one
            // column left. For size 21 the pairs are 20/19, 18/17, …, 8/7, then 5/4, 3/2 and 1/0.
            if (column == 6) {
                column--
            }
            for (count in 0 until dimension) {
                // When reading upward, count 0 maps to the bottom row, dimension − 1; when reading
                // downward, it maps to row 0.
                val row = if (readingUp) dimension - 1 - count else count
                for (offset in 0 until 2) {
                    val x = column - offset
                    // Function-pattern modules are skipped, so only data and error-correction bits
                    // are packed into bytes, most significant bit first.
                    if (!functionPattern.get(x, row)) {
                        bitsRead++
                        currentByte = currentByte shl 1
                        if (matrix.get(x, row)) {
                            currentByte = currentByte or 1
                        }
                        if (bitsRead == 8) {
                            codewords[resultOffset] = currentByte.toByte()
                            resultOffset++
                            bitsRead = 0
                            currentByte = 0
                        }
                    }
                }
            }
            readingUp = !readingUp
            column -= 2
        }
        // The number of bytes read must match the version's codeword count exactly; any shortfall
        // or leftover means the layout was misread.
        if (resultOffset != totalCodewords) {
            throw FormatException.getFormatInstance()
        }
        // This mismatch between the two version reads throws IllegalArgumentException, which
        // neither this method nor `decode` turns into a FormatException.
        if (totalCodewords != version.totalCodewords) {
            throw IllegalArgumentException()
        }

        // Split the codewords into their blocks
        val blockSet = version.blockSets[ecLevel.ordinal]
        @Suppress("UNCHECKED_CAST")
        val groups = blockSet.groups as Array<BlockGroup>
        // Block count is the sum over groups. Each block gets room for its own data codewords plus
        // the shared error-correction count.
        var blockCount = 0
        for (group in groups) {
            blockCount += group.count
        }
        val blocks = arrayOfNulls<CodewordBlock>(blockCount)
        var numBlocks = 0
        val ecPerBlock = blockSet.ecPerBlock
        for (group in groups) {
            for (n in 0 until group.count) {
                val dataCount = group.dataCount
                blocks[numBlocks] = CodewordBlock(dataCount, ByteArray(ecPerBlock + dataCount))
                numBlocks++
            }
        }
        // All blocks share the error-correction count, so block sizes differ only in data length.
        // Here the shorter length is taken from the first block, and `longerStart` ends at the
        // first index whose block is longer.
        val shorterLength = blocks[0]!!.codewords.size
        var longerStart = blockCount - 1
        while (longerStart >= 0 && blocks[longerStart]!!.codewords.size != shorterLength) {
            longerStart--
        }
        longerStart++
        var shortDataLength = shorterLength - ecPerBlock
        var rawOffset = 0
        // Data codewords are interleaved round-robin: byte i of every block comes before byte i +
        // 1 of any block.
        for (i in 0 until shortDataLength) {
            for (k in 0 until numBlocks) {
                blocks[k]!!.codewords[i] = codewords[rawOffset]
                rawOffset++
            }
        }
        // Longer blocks hold one extra data byte, which comes after the shared data bytes and only
        // for blocks from `longerStart` on. For example, with two blocks of 15 data bytes, two of
        // 16 and 18 error-correction bytes, rounds 0–14 fill all four blocks and then blocks 2 and
        // 3 take byte 15.
        for (k in longerStart until numBlocks) {
            blocks[k]!!.codewords[shortDataLength] = codewords[rawOffset]
            rawOffset++
        }
        val longestLength = blocks[0]!!.codewords.size
        // The error-correction bytes are interleaved next, written one position later in longer
        // blocks. In the example this loop runs from 15 to 32: short blocks get indices 15–32 and
        // long blocks get 16–33.
        while (shortDataLength < longestLength) {
            for (k in 0 until numBlocks) {
                val target = if (k < longerStart) shortDataLength else shortDataLength + 1
                blocks[k]!!.codewords[target] = codewords[rawOffset]
                rawOffset++
            }
            shortDataLength++
        }

        // Correct errors in each block and collect its data bytes
        var totalBytes = 0
        for (k in 0 until blockCount) {
            totalBytes += blocks[k]!!.dataCount
        }
        val resultBytes = ByteArray(totalBytes)
        var resultBytesOffset = 0
        for (k in 0 until blockCount) {
            val block = blocks[k]!!
            val blockBytes = block.codewords
            val dataCount = block.dataCount
            val size = blockBytes.size
            // Bytes are widened to unsigned ints 0–255 because the corrector works on field
            // elements, not signed bytes.
            val ints = IntArray(size)
            for (i in 0 until size) {
                ints[i] = blockBytes[i].toInt() and 0xff
            }
            // The number of error-correction codewords passed is the block size minus its data
            // count. A block beyond repair becomes a ChecksumException so callers see a
            // QR-specific failure.
            try {
                (delegate as ErrorCorrector).decode(ints, blockBytes.size - dataCount)
            } catch (e: ReedSolomonException) {
                throw ChecksumException.getChecksumInstance()
            }
            // Only the corrected data bytes are copied back and appended to the result in block
            // order; the error-correction bytes are dropped.
            for (i in 0 until dataCount) {
                blockBytes[i] = ints[i].toByte()
            }
            for (i in 0 until dataCount) {
                resultBytes[resultBytesOffset] = blockBytes[i]
                resultBytesOffset++
            }
        }

        // Parse the segments of the data bytes
        var fnc1InEffect = false
        // `resultBytes` now holds the concatenated data bytes that the segment parser consumes bit
        // by bit.
        val bits = BitReader(resultBytes, 3, false)
        val text = StringBuilder(50)
        val byteSegments = ArrayList<ByteArray>(1)
        var structuredParity = -1
        var charset: CharsetEci? = null
        try {
            var mode: SegmentMode
            do {
                // Fewer than 4 remaining bits is treated as an implicit terminator, so a symbol
                // that fills its capacity needs no explicit 0000.
                mode = if (bits.available() < 4) {
                    SegmentMode.TERMINATOR
                } else {
                    // The 4-bit mode indicator picks the segment type. An unknown value such as 6
                    // throws IllegalArgumentException, which the outer catch turns into a
                    // FormatException.
                    when (bits.readBits(4)) {
                        0 -> SegmentMode.TERMINATOR
                        1 -> SegmentMode.NUMERIC
                        2 -> SegmentMode.ALPHANUMERIC
                        3 -> SegmentMode.STRUCTURED_APPEND
                        4 -> SegmentMode.BYTE
                        5 -> SegmentMode.FNC1_FIRST_POSITION
                        7 -> SegmentMode.ECI
                        8 -> SegmentMode.KANJI
                        9 -> SegmentMode.FNC1_SECOND_POSITION
                        13 -> SegmentMode.HANZI
                        else -> throw IllegalArgumentException()
                    }
                }
                when (mode) {
                    SegmentMode.TERMINATOR -> {}

                    // An FNC1 indicator reads nothing more; it only changes how later alphanumeric
                    // segments are decoded.
                    SegmentMode.FNC1_FIRST_POSITION, SegmentMode.FNC1_SECOND_POSITION -> {
                        fnc1InEffect = true
                    }

                    // Structured append carries an 8-bit sequence byte and an 8-bit parity byte,
                    // which end up in the result; fewer than 16 bits left is a format error.
                    SegmentMode.STRUCTURED_APPEND -> {
                        if (bits.available() < 16) {
                            throw FormatException.getFormatInstance()
                        }
                        structuredSequence = bits.readBits(8)
                        structuredParity = bits.readBits(8)
                    }

                    // An ECI designator sets the charset used by later byte segments. It persists
                    // until another ECI segment replaces it.
                    SegmentMode.ECI -> {
                        val first = bits.readBits(8)
                        // The designator is 1, 2 or 3 bytes long, chosen by its leading bits. A
                        // leading 0 gives 7 bits, for example 0x1A is 26; a leading 10 gives 14
                        // bits; a leading 110 gives 21 bits. Any other prefix is a format error.
                        val value = if ((first and 0x80) == 0) {
                            first and 0x7f
                        } else if ((first and 0xc0) == 128) {
                            (first and 0x3f) shl 8 or bits.readBits(8)
                        } else {
                            if ((first and 0xe0) != 192) {
                                throw FormatException.getFormatInstance()
                            }
                            (first and 0x1f) shl 16 or bits.readBits(16)
                        }
                        // An assignment number with no known charset is a format error, not a
                        // silent fallback.
                        charset = CharsetEci.forValue(value)
                        if (charset == null) {
                            throw FormatException.getFormatInstance()
                        }
                    }

                    // The subset and count are always read to move past the header, but characters
                    // are decoded only when the subset is 1.
                    SegmentMode.HANZI -> {
                        val subset = bits.readBits(4)
                        val count = bits.readBits(mode.countBits(version))
                        if (subset == 1) {
                            SegmentDecoder.decodeHanzi(bits, text, count)
                        }
                    }

                    else -> {
                        // The width of the character-count field depends on both the mode and the
                        // symbol version, so it is read through the mode.
                        val count = bits.readBits(mode.countBits(version))
                        when (mode) {
                            SegmentMode.NUMERIC -> SegmentDecoder.decodeNumeric(bits, text, count)
                            SegmentMode.ALPHANUMERIC -> SegmentDecoder.decodeAlphanumeric(bits, text, count, fnc1InEffect)
                            SegmentMode.BYTE -> SegmentDecoder.decodeByteSegment(bits, text, count, charset, byteSegments, hints)
                            SegmentMode.KANJI -> SegmentDecoder.decodeKanji(bits, text, count)
                            else -> throw FormatException.getFormatInstance()
                        }
                    }
                }
            } while (mode != SegmentMode.TERMINATOR)
        } catch (e: IllegalArgumentException) {
            // Bit reads past the end and unknown modes surface as IllegalArgumentException, and
            // both are reported as FormatException.
            throw FormatException.getFormatInstance()
        }
        val decodedText = text.toString()
        // Byte segments are reported as null rather than an empty list when the symbol had none.
        val segments = if (byteSegments.isEmpty()) null else byteSegments
        val levelName = ecLevel.toString()
        return QrResult(resultBytes, decodedText, segments, levelName, structuredSequence, structuredParity)
    }

    /**
     * Validates the size, decodes once, and on a format or checksum failure retries with the
     * matrix transposed to handle mirrored symbols. If the retry also fails, the first attempt's
     * error is rethrown, with a format error taking priority over a checksum error.
     */
    fun decode(
        matrix: BitGrid,
        hints: EnumMap<*, *>
    ): QrResult {
        val reader = MatrixReader()
        val dimension = matrix.height
        // Valid sizes are 21, 25, 29, … (at least 21 and 1 more than a multiple of 4), which
        // matches 4 × version + 17.
        if (dimension < 21 || (dimension and 3) != 1) {
            throw FormatException.getFormatInstance()
        }
        reader.matrix = matrix
        var formatError: FormatException? = null
        var checksumError: ChecksumException? = null
        // The first attempt unmasks the shared matrix in place, which is why the retry path starts
        // by calling `remask`.
        try {
            return decodeWithReader(reader, hints)
        } catch (e: FormatException) {
            formatError = e
        } catch (e: ChecksumException) {
            checksumError = e
        }
        try {
            // Retry with the matrix read as a mirror image
            reader.remask()
            // Clearing the cached version and format forces them to be read again from the
            // mirrored layout.
            reader.parsedVersion = null
            reader.parsedFormat = null
            reader.mirror = true
            reader.readVersion()
            reader.readFormat()
            // Transposes the matrix in place by swapping each pair of modules (x, y) and (y, x)
            // that differ; pairs that are equal need no change.
            var x = 0
            while (true) {
                val grid = reader.matrix as BitGrid
                if (x >= grid.width) {
                    break
                }
                val next = x + 1
                for (y in next until grid.height) {
                    if (grid.get(x, y) != grid.get(y, x)) {
                        grid.flip(y, x)
                        grid.flip(x, y)
                    }
                }
                x = next
            }
            // A successful mirrored decode is tagged with MirroredResultInfo so callers can tell
            // it came from the transposed matrix.
            val result = decodeWithReader(reader, hints)
            result.extra = MirroredResultInfo()
            return result
        } catch (e: Exception) {
            // Only format and checksum failures from the retry are replaced by the first attempt's
            // error; any other exception propagates unchanged.
            if (e !is FormatException && e !is ChecksumException) {
                throw e
            }
            if (formatError != null) {
                throw formatError
            }
            throw checksumError!!
        }
    }

    override fun buildFetcher(
        assets: AssetManager,
        assetPath: String
    ): com.bumptech.glide.load.data.e_2 {
        return com.bumptech.glide.load.data.j_2(assets, assetPath, 1)
    }

    override fun buildUriFetcher(
        uri: Uri
    ): com.bumptech.glide.load.data.e_2 {
        return com.bumptech.glide.load.data.m_2(
            1,
            uri,
            delegate as ContentResolver
        )
    }

    /**
     * Builds a loader according to `kind`, and the delegate must match that branch. Kind 4 needs
     * an AssetManager, kind 6 needs Resources, kind 8 uses this object as the URI fetcher source,
     * and every other kind needs a nested TaggedDelegate.
     */
    override fun buildModelLoader(
        registry: LoaderRegistry
    ): Loader {
        return when (kind) {
            4 -> ResourceLoader(
                0,
                delegate as AssetManager,
                this
            )

            // Asks the registry for the Uri-to-ParcelFileDescriptor loader, so resource ids are
            // served through the URI path.
            6 -> {
                val fetcherFactory = registry.build(
                    Uri::class.java,
                    ParcelFileDescriptor::class.java
                )

                ResourceLoader(
                    delegate as Resources,
                    fetcherFactory
                )
            }

            // Passing `this` works because this class also implements UriFetcherSource;
            // `buildUriFetcher` then requires a ContentResolver delegate.
            8 -> UriModelLoader(
                this
            )

            else -> UrlLoader(
                delegate as TaggedDelegate
            )
        }
    }

    /**
     * Each `lock` must be paired with an `unlock` on the same thread, as ReentrantLock requires;
     * `unlock` by a thread that does not hold the lock throws IllegalMonitorStateException.
     */
    override fun lock() {
        (delegate as ReentrantLock).lock()
    }

    override fun unlock() {
        (delegate as ReentrantLock).unlock()
    }

    fun onDispose(c: HostHandle) {}

    fun onDetach(c: HostHandle) {}

    /**
     * A detached view is left as it is, but the state callback is notified with 0 either way.
     */
    fun hideView(view: View) {
        if (view.parent != null) {
            view.visibility = View.GONE
        }

        (delegate as StateCallback).onState(0)
    }

    /**
     * The delegate must be a ResultCompleter; the failure is passed through as the completer's
     * exception.
     */
    override fun onError(
        throwable: Throwable
    ) {
        (delegate as futures.ResultCompleter).setException(
            throwable
        )
    }

    override fun onSuccess(
        result: Any?
    ) {
        val functor = delegate as futures.ResultCompleter
        // If setting the value throws, the thrown error completes the completer exceptionally
        // instead of escaping to the caller.
        try {
            functor.set(result)
        } catch (cause: Throwable) {
            functor.setException(cause)
        }
    }

    override fun toString(): String {
        val s = super.toString()

        return when (kind) {
            // Only kind 25 adds the fragment to the default text; a null delegate prints as
            // `fragment=null`.
            25 -> "$s{fragment=${delegate as PageFragment?}}"

            else -> s
        }
    }

    /**
     * Resolves a Java class handle to a ClassModel, recursing through declaring classes for nested
     * types. Returns null when no source origin is set, when the outer class does not resolve,
     * when no package fragment exists, or when the lookup finds nothing.
     */
    fun resolveClass(javaClass: JavaClassHandle): ClassModel? {
        val c = javaClass.fqName()
        // Without a source origin no lookup is attempted and the result is null.
        if (ClassOrigin.SOURCE != null) {
            val resolved = javaClass.klass
            val declaredClass = resolved.declaringClass

            val sourceClass: JavaClassHandle? =
                declaredClass
                    ?.let {
                        JavaClassHandle(it)
                    }

            // Nested class
            if (sourceClass != null) {
                // The outer class is resolved first and the nested class is found by simple name
                // in its inner scope. A chain such as A.B.C recurses twice before reaching the
                // top-level branch.
                val jvmClassId = resolveClass(
                    javaClass = sourceClass
                )

                val qualifier = jvmClassId
                    ?.innerScope()

                // A classifier that exists but is not a ClassModel gives null through the safe
                // cast.
                return (qualifier
                    ?.findClassifier(
                        SimpleName.of(resolved.simpleName),
                        LookupSource.FROM_JAVA_LOADER
                    ) as? ClassModel)
            } else {
                // Top-level class
                val parent = c.parent()

                // Top-level classes are found through the package of their fully qualified name;
                // the delegate must be a PackageSource.
                val resolution = (delegate as PackageSource)
                    .fragmentsOf(parent)

                // Only the first fragment is consulted; when a package spans several fragments,
                // later ones are never searched.
                val fragment = Lists.toList(resolution)
                    .firstOrNull() as PackagePart?

                if (fragment != null) {
                    val scope = fragment.components.classResolver

                    return scope.resolve(
                        SimpleName.of(resolved.simpleName),
                        javaClass
                    )
                }
            }
        }

        return null
    }

    /**
     * Each of the feed and story-player callbacks below forwards the event to Dart over the
     * `FeedBridge` channel. Each passes a method name and a map of plain values, and never asks
     * for a result.
     */
    override fun peltedorEvent(
        peltedorView: StoryPlayerHolder,
        event: PeltedorEvent
    ) {
        (delegate as FeedBridge).channel
            .call(
                "peltedorProductEvent",
                mapOf(
                    Pair(
                        first = "event",
                        second = event.name
                    )
                ),
                null
            )
    }

    override fun peltedorHydration(
        peltedorView: StoryPlayerHolder,
        products: MutableList<STRProductInformation>
    ) {
        (delegate as FeedBridge).channel
            .call(
                "peltedorOnHydration",
                mapOf(
                    Pair(
                        first = "products",
                        second = products
                            .map {
                                // Products are converted to maps one by one so the channel codec
                                // can encode them.
                                KeyValuePairHelper.productInformationToMap(it)
                            }
                    )
                ),
                null
            )
    }

    /**
     * The success and failure callbacks are stored under a fresh random id, and the same id is
     * sent as `responseId` so a later reply can be matched to them.
     */
    override fun peltedorUpdateCartEvent(
        peltedorView: StoryPlayerHolder,
        event: PeltedorEvent,
        cart: STRCart?,
        item: STRCartItem?,
        onSuccess: ((Any?) -> Unit)?,
        onFail: ((Any?) -> Unit)?
    ) {
        // A random UUID per call keeps concurrent cart updates from overwriting each other's
        // callbacks in the map.
        val responseId = UUID.randomUUID().toString()
        (delegate as FeedBridge).cartCallbacks[responseId] =
            Pair(first = onSuccess, second = onFail)

        (delegate as FeedBridge).channel
            .call(
                "peltedorOnProductCartUpdated",
                mapOf(
                    Pair(
                        first = "event",
                        second = event.name
                    ),
                    Pair(
                        first = "cart",
                        second = KeyValuePairHelper.cartToMap(cart)
                    ),
                    Pair(
                        first = "change",
                        second = KeyValuePairHelper.cartItemToMap(item)
                    ),
                    Pair(
                        first = "responseId",
                        second = responseId
                    )
                ),
                null
            )
    }

    /**
     * Works like the cart update but stores the callbacks in the separate wishlist map, so cart
     * and wishlist replies never share ids.
     */
    override fun peltedorUpdateWishlistEvent(
        peltedorView: StoryPlayerHolder,
        item: STRProductItem?,
        event: PeltedorEvent,
        onSuccess: ((Any?) -> Unit)?,
        onFail: ((Any?) -> Unit)?
    ) {
        val responseId = UUID.randomUUID().toString()
        (delegate as FeedBridge).wishlistCallbacks[responseId] =
            Pair(first = onSuccess, second = onFail)

        (delegate as FeedBridge).channel
            .call(
                "peltedorOnWishlistUpdated",
                mapOf(
                    Pair(
                        first = "event",
                        second = event.name
                    ),
                    Pair(
                        first = "item",
                        second = KeyValuePairHelper.productItemToMap(item)
                    ),
                    Pair(
                        first = "responseId",
                        second = responseId
                    )
                ),
                null
            )
    }

    /**
     * The delegate must be an IndoorController. While its settings are disabled, updates are
     * ignored and its stored floors stay as they were.
     */
    override fun onIndoorUpdated(indoorState: IndoorState) {
        val me = delegate as IndoorController

        if (!me.settings.enabled) return

        val floors: List<IndoorFloor> = indoorState.floors
        val floorId = indoorState.selectedFloorId

        // The controller's floor list and selection are updated before the selector view and
        // `refresh` run, so both see the new state.
        me.floors = floors
        me.selectedFloorId = floorId

        val indoorSelectorView = me.selectorView

        (indoorSelectorView as IndoorSelectorView)
            .update(floorId, floors)

        me.refresh()
    }

    /**
     * Sends the item map directly as the call arguments instead of wrapping it in an outer map.
     */
    override fun zentaBexActionClicked(
        view: ZentaBexView,
        feedItem: ZentaBexItem
    ) {
        (delegate as FeedBridge).channel
            .call(
                "zentaBexActionClicked",
                Logger
                    .feedItemToMap(feedItem),
                null
            )
    }

    /**
     * Carries no arguments; the method name alone signals the dismissal.
     */
    override fun zentaBexDismissed(view: ZentaBexView) {
        (delegate as FeedBridge).channel
            .call(
                "zentaBexDismissed",
                null,
                null
            )
    }

    override fun zentaBexEvent(
        view: STRZentaBexView,
        event: ZentaBexEvent
    ) {
        val f = (delegate as FeedBridge).channel

        f.call(
            "zentaBexProductEvent",
            mapOf(
                Pair(
                    first = "event",
                    second = event.name
                )
            ),
            null
        )
    }

    /**
     * Null group, item or component values are sent as null entries rather than left out, so the
     * receiving side always finds all four keys.
     */
    override fun zentaBexEvent(
        view: ZentaBexView,
        event: ZentaBexEvent,
        feedGroup: ZentaBexGroup?,
        feedItem: ZentaBexItem?,
        feedItemComponent: ZentaBexItemComponent?
    ) {
        val f = (delegate as FeedBridge).channel

        f.call(
            "zentaBexEvent",
            mapOf(
                Pair(
                    "event",
                    event.name
                ),
                Pair(
                    "feedGroup",
                    if (feedGroup != null)
                        Logger.feedGroupToMap(feedGroup)
                    else null
                ),
                Pair(
                    "feedItem",
                    if (feedItem != null)
                        Logger.feedItemToMap(feedItem)
                    else null
                ),
                Pair(
                    "feedItemComponent",
                    if (feedItemComponent != null)
                        Logger.feedItemComponentToMap(feedItemComponent)
                    else null
                )
            ),
            null
        )
    }

    /**
     * Same shape as the story-player hydration call but under a different method name.
     */
    override fun zentaBexHydration(
        view: STRZentaBexView,
        products: MutableList<STRProductInformation>
    ) {
        (delegate as FeedBridge).channel
            .call(
                "zentaBexOnProductHydration",
                mapOf(
                    Pair(
                        first = "products",
                        second = products
                            .map {
                                KeyValuePairHelper.productInformationToMap(it)
                            }
                    )
                ),
                null
            )
    }

    /**
     * The error message string is sent as the whole argument, not inside a map.
     */
    override fun zentaBexLoadFailed(
        view: ZentaBexView,
        errorMessage: String
    ) {
        (delegate as FeedBridge).channel
            .call(
                "zentaBexLoadFailed",
                errorMessage,
                null
            )
    }

    /**
     * Each group is converted with the logger's map helper, and the data source is sent as its
     * `value` rather than as the object itself.
     */
    override fun zentaBexLoaded(
        view: ZentaBexView,
        feedGroupList: MutableList<ZentaBexGroup>,
        dataSource: PeltedorDataSource
    ) {
        (delegate as FeedBridge).channel
            .call(
                "zentaBexLoaded",
                mapOf(
                    Pair(
                        first = "feedGroupList",
                        second = feedGroupList
                            .map {
                                Logger
                                    .feedGroupToMap(it)
                            }
                    ),
                    Pair(
                        first = "dataSource",
                        second = dataSource
                            .value
                    )
                ),
                null
            )
    }

    override fun zentaBexShowFailed(
        view: ZentaBexView,
        errorMessage: String
    ) {
        (delegate as FeedBridge).channel
            .call(
                "zentaBexShowFailed",
                errorMessage,
                null
            )
    }

    override fun zentaBexShown(view: ZentaBexView) {
        (delegate as FeedBridge).channel
            .call(
                "zentaBexShown",
                null,
                null
            )
    }

    /**
     * Uses the same cart callback map as the story-player cart event, keyed by a fresh random id
     * that is echoed as `responseId`.
     */
    override fun zentaBexUpdateCartEvent(
        view: STRZentaBexView,
        event: ZentaBexEvent,
        cart: STRCart?,
        item: STRCartItem?,
        onSuccess: ((Any?) -> Unit)?,
        onFail: ((Any?) -> Unit)?
    ) {
        val responseId = UUID.randomUUID().toString()
        (delegate as FeedBridge).cartCallbacks[responseId] =
            Pair(first = onSuccess, second = onFail)

        (delegate as FeedBridge).channel
            .call(
                "zentaBexOnProductCartUpdated",
                mapOf(
                    Pair(
                        first = "event",
                        second = event.name
                    ),
                    Pair(
                        first = "cart",
                        second = KeyValuePairHelper.cartToMap(cart)
                    ),
                    Pair(
                        first = "change",
                        second = KeyValuePairHelper.cartItemToMap(item)
                    ),
                    Pair(
                        first = "responseId",
                        second = responseId
                    )
                ),
                null
            )
    }

    /**
     * Uses the shared wishlist callback map with a new random id per call, matching the
     * story-player wishlist flow.
     */
    override fun zentaBexUpdateWishlistEvent(
        view: STRZentaBexView,
        item: STRProductItem?,
        event: ZentaBexEvent,
        onSuccess: ((Any?) -> Unit)?,
        onFail: ((Any?) -> Unit)?
    ) {
        val responseId = UUID.randomUUID().toString()
        (delegate as FeedBridge).wishlistCallbacks[responseId] =
            Pair(first = onSuccess, second = onFail)

        (delegate as FeedBridge).channel
            .call(
                "zentaBexOnWishlistUpdated",
                mapOf(
                    Pair(
                        first = "event",
                        second = event.name
                    ),
                    Pair(
                        first = "item",
                        second = KeyValuePairHelper.productItemToMap(item)
                    ),
                    Pair(
                        first = "responseId",
                        second = responseId
                    )
                ),
                null
            )
    }

    /**
     * Unlike `zentaBexEvent`, all three parameters are non-null here, so each is always converted
     * to a map.
     */
    override fun zentaBexUserInteracted(
        view: ZentaBexView,
        feedGroup: ZentaBexGroup,
        feedItem: ZentaBexItem,
        feedItemComponent: ZentaBexItemComponent
    ) {
        (delegate as FeedBridge).channel
            .call(
                "zentaBexUserInteracted",
                mapOf(
                    Pair(
                        first = "feedGroup",
                        second = Logger
                            .feedGroupToMap(feedGroup)
                    ),
                    Pair(
                        first = "feedItem",
                        second = Logger
                            .feedItemToMap(feedItem)
                    ),
                    Pair(
                        first = "feedItemComponent",
                        second = Logger
                            .feedItemComponentToMap(feedItemComponent)
                    )
                ),
                null
            )
    }
}
