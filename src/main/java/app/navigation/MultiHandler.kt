/*
 * Bundles many unrelated single-method callbacks in one class whose kind picks the branch in get
 * and test, while most other overrides return a constant or do nothing. The companion holds preset
 * instances and three static helpers: a back-stack entry factory, a fixed settings builder that
 * buildFromJson reuses, and an editing helper that deletes text around a collapsed cursor,
 * widening the range over any EmojiSpan it touches. encode consumes a message one step per call
 * through an EncoderContext, writing codewords and advancing its position.
 */
package app.navigation

import navigation.NavBackStackEntry
import navigation.NavDestination
import navigation.NavViewModelStoreProvider

import layout.BarLayoutBase
import layout.BarLayoutCallbacks
import layout.LayoutItem

import app.dispatch2.DispatchEntry

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Selection

import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.internal.measurement.zzoy
import com.google.android.gms.internal.measurement.zzrd
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import common.HighLevelEncoder
import common.VersionPolicy
import common.VersionProvider
import components.RequestContext
import components.RequestHandler
import config.FlagRegistry
import config.FlagValueProvider
import config.ValueProvider
import encoding.Encoder
import encoding.EncoderContext
import features.FeatureFlags
import filters.Disposable
import filters.EntryFilter
import indexing.IndexFilter
import input.BatchEditConnection
import logging.MessageSink
import modules.SelectionResult
import parsing.StreamParser
import predicates.ItemPredicate
import services.Service
import services.ServiceDependency
import session.SessionSettings
import settings.Settings
import settings.SettingsJsonTransform
import state.Resettable
import status.StatusEntry
import statuskeys.StatusKeys
import streams.Options
import text.EmojiSpan
import time.CurrentTimeProvider
import util.Util2

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.UUID

import org.json.JSONObject

class MultiHandler(val kind: Int) :
    StreamParser,
    ItemPredicate,
    Encoder,
    IndexFilter,
    BarLayoutCallbacks,
    Resettable,
    SettingsJsonTransform,
    VersionPolicy,
    EntryFilter,
    MessageSink,
    SuccessContinuation<Any?, Any?>,
    Disposable,
    RequestHandler,
    ValueProvider,
    FlagValueProvider {

    @Throws(IOException::class)
    override fun fetchDb(uri: Uri, options: Options): Any? {
        // Reads only the first line of the stream and passes it to Util2.parseLine; uri is not
        // read, and an empty stream makes readLine return null.
        return Util2.parseLine(BufferedReader(InputStreamReader(options)).readLine())
    }

    companion object {

        @JvmField
        var cachedInstance: MultiHandler? = null

        /**
         * Presets with kinds 24, 27, 28 and 29; only the kind 28 one takes the first branch of
         * get, and none is kind 20, so each uses the map branch of test.
         */
        @JvmField
        val defaultInstance = MultiHandler(24)

        @JvmField
        val secondaryInstance = MultiHandler(27)

        @JvmField
        val tertiaryInstance = MultiHandler(28)

        @JvmField
        val quaternaryInstance = MultiHandler(29)

        @JvmStatic
        fun createNavEntry(
            context: Context?,
            destination: NavDestination,
            arguments: Bundle?,
            hostLifecycleState: androidx.lifecycle.G_2,
            viewModelStoreProvider: NavViewModelStoreProvider?
        ): NavBackStackEntry {
            // A new random id per call keeps entries apart even when destination and arguments are
            // equal.
            val uuid = UUID.randomUUID()
            return NavBackStackEntry(
                context,
                destination,
                arguments,
                hostLifecycleState,
                viewModelStoreProvider,
                uuid.toString(),
                null
            )
        }

        @JvmStatic
        fun createDefaultConfig(input: CurrentTimeProvider): Settings {
            // input is not read; the result depends only on the clock, its first value being the
            // current time plus 3600000 ms, one hour ahead, and 1 shl 3 is 8.
            return Settings(
                System.currentTimeMillis() + 3600000,
                SessionSettings(1 shl 3, false),
                FeatureFlags(true, false, false),
                10.0,
                1.2,
                60
            )
        }

        @JvmStatic
        fun deleteSurroundingCodePoints(
            connection: BatchEditConnection,
            text: Editable?,
            beforeLength: Int,
            afterLength: Int,
            deleteWholeCodePoints: Boolean
        ): Boolean {
            // Negative lengths or null text return false before anything is read or deleted.
            if (text == null || beforeLength < 0 || afterLength < 0) {
                return false
            }
            val start = Selection.getSelectionStart(text)
            val end = Selection.getSelectionEnd(text)
            // Works only on a collapsed cursor: a missing cursor or a ranged selection returns
            // false with the text unchanged.
            if (start == -1 || end == -1 || start != end) {
                return false
            }
            var newStart: Int
            var newEnd: Int
            // In this branch the lengths count code points, so a surrogate pair moves the bound by
            // two units; the else branch counts plain UTF-16 units.
            if (deleteWholeCodePoints) {
                // Step back over whole code points; an unpaired surrogate gives -1.
                newStart = -1
                val codePointBefore = Math.max(beforeLength, 0)
                val length = text.length
                if (start >= 0 && length >= start && codePointBefore >= 0) {
                    // Example: in "a", high, low, "b" with the cursor at 3 and beforeLength 1,
                    // index 2 is a low surrogate so the loop waits, index 1 is its high half so
                    // remaining drops to 0, and newStart becomes 1.
                    var pos = start
                    var remaining = codePointBefore
                    var waitingForHighSurrogate = false
                    while (true) {
                        if (remaining == 0) {
                            newStart = pos
                            break
                        }
                        pos--
                        if (pos < 0) {
                            // Running past the start clamps newStart to 0, but not while a low
                            // surrogate still waits for its high half, which leaves -1.
                            if (!waitingForHighSurrogate) {
                                newStart = 0
                            }
                            break
                        }
                        val ch = text[pos]
                        if (waitingForHighSurrogate) {
                            if (!Character.isHighSurrogate(ch)) {
                                break
                            }
                            remaining--
                            waitingForHighSurrogate = false
                            continue
                        }
                        if (!Character.isSurrogate(ch)) {
                            remaining--
                            continue
                        }
                        if (Character.isHighSurrogate(ch)) {
                            // A high surrogate reached while not waiting has no low half among the
                            // units already passed, which covers a cursor sitting inside a pair,
                            // so newStart stays -1.
                            break
                        }
                        waitingForHighSurrogate = true
                    }
                }

                // Step forward over whole code points; an unpaired surrogate gives -1.
                newEnd = -1
                val codePointAfter = Math.max(afterLength, 0)
                val len = text.length
                if (end >= 0 && len >= end && codePointAfter >= 0) {
                    var pos = end
                    var remaining = codePointAfter
                    var waitingForLowSurrogate = false
                    while (true) {
                        if (remaining == 0) {
                            newEnd = pos
                            break
                        }
                        // Reaching the end clamps newEnd to the text length, unless a high
                        // surrogate at the end still waits for its low half.
                        if (pos >= len) {
                            if (!waitingForLowSurrogate) {
                                newEnd = len
                            }
                            break
                        }
                        val ch = text[pos]
                        if (waitingForLowSurrogate) {
                            if (!Character.isLowSurrogate(ch)) {
                                break
                            }
                            remaining--
                            pos++
                            waitingForLowSurrogate = false
                            continue
                        }
                        if (!Character.isSurrogate(ch)) {
                            remaining--
                            pos++
                            continue
                        }
                        // A low surrogate met first has no high half before it in this walk, a
                        // cursor inside a pair included, so newEnd stays -1.
                        if (Character.isLowSurrogate(ch)) {
                            break
                        }
                        pos++
                        waitingForLowSurrogate = true
                    }
                }
                // An unpaired surrogate on either side ends the call with nothing deleted.
                if (newStart == -1 || newEnd == -1) {
                    return false
                }
            } else {
                // Unit counts are clamped to the text, for example start 2 with beforeLength 5
                // gives newStart 0.
                newStart = Math.max(start - beforeLength, 0)
                newEnd = Math.min(end + afterLength, text.length)
            }

            val styles = text.getSpans(newStart, newEnd, EmojiSpan::class.java)
            // With no EmojiSpan in the range the call returns false and leaves the text as it was,
            // so this helper never deletes plain characters alone.
            return if (styles != null && styles.size != 0) {
                // Widen the range so every touched span is deleted whole.
                styles.forEach { style ->
                    val spanStart = text.getSpanStart(style)
                    val spanEnd = text.getSpanEnd(style)
                    // Spans reaching past the range pull its bounds out: range 3 to 4 touching a
                    // span from 2 to 6 becomes 2 to 6, so no span is cut in half.
                    newStart = Math.min(spanStart, newStart)
                    newEnd = Math.max(spanEnd, newEnd)
                }
                val outputStart = Math.max(newStart, 0)
                val outputEnd = Math.min(newEnd, text.length)
                connection.beginBatchEdit()
                text.delete(outputStart, outputEnd)
                connection.endBatchEdit()
                true
            } else {
                false
            }
        }
    }

    override fun resolveValue(key: String?, defaultValue: String?): String? {
        // Returns null for every key and ignores defaultValue.
        return null
    }

    override fun get(): Any? {
        // Only kind 28 reaches zzrd.zzb; every other kind, presets 24, 27 and 29 among them, gets
        // zzoy.zzau.
        when (kind) {
            28 -> {
                val flags = FlagRegistry.flags
                return zzrd.zzb()
            }

            else -> {
                val flags = FlagRegistry.flags
                return zzoy.zzau()
            }
        }
    }

    override fun reset() {
    }

    override fun close() {
    }

    override fun getBarLayout(index: Int): BarLayoutBase? {
        return null
    }

    override fun handlesItem(item: LayoutItem): Boolean {
        return false
    }

    override fun log(message: String?) {
    }

    override fun currentTimeMillis(): Long {
        return System.currentTimeMillis()
    }

    override fun create(container: RequestContext): Any? {
        // Each call returns a new Service(0) whatever the container holds.
        val dependency = container.get(ServiceDependency::class.java) as ServiceDependency?
        return Service(0)
    }

    override fun isIndexSupported(index: Int): Boolean {
        return false
    }

    override fun then(value: Any?): Task<Any?> {
        // The cast throws ClassCastException for a non-null value that is not a Map; otherwise the
        // result is a task already completed with null.
        val data = value as Map<*, *>?
        val code = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE
        return Tasks.forResult(null)
    }

    override fun test(item: Any?): Boolean {
        when (kind) {
            // Kind 20 expects a DispatchEntry and returns its enabled flag; any other item type
            // throws ClassCastException.
            20 -> {
                return (item as DispatchEntry).enabled
            }

            else -> {
                // Other kinds expect a Map; a missing or null entry under StatusKeys.defaultKey
                // counts as false.
                val entry = (item as Map<*, *>)[StatusKeys.defaultKey] as StatusEntry?
                return entry != null && entry.enabled
            }
        }
    }

    override fun encode(context: EncoderContext) {
        var position = context.position
        val message = context.message
        val length = message.length
        var digitCount = 0
        // Counts the run of consecutive digits starting at position, stopping at the first
        // non-digit or the end of the message.
        if (position < length) {
            var ch = message[position]
            while (HighLevelEncoder.isDigit(ch) && position < length) {
                digitCount++
                position++
                if (position < length) {
                    ch = message[position]
                }
            }
        }
        // Example: "12" gives 2 + 1 * 10 + 130 = 142. Only two digits are taken per call, so a run
        // of five needs two such calls and then one single-character step below.
        if (digitCount >= 2) {
            // Two consecutive digits are packed into one codeword.
            val first = message[context.position]
            val second = message[context.position + 1]
            if (!HighLevelEncoder.isDigit(first) || !HighLevelEncoder.isDigit(second)) {
                throw IllegalArgumentException("not digits: $first$second")
            }
            context.writeCodeword(((second.code - 48) + (first.code - 48) * 10 + 130).toChar())
            context.position += 2
            return
        }
        val current = context.getCurrentChar()
        // Mode 0 keeps this encoding and falls through to the single-character writes; modes 1 to
        // 5 write one codeword, set newEncoding to the mode and return without moving position,
        // leaving the character unconsumed.
        when (val mode = HighLevelEncoder.lookAheadTest(message, context.position, 0)) {
            0 -> {
            }

            1 -> {
                context.writeCodeword('\u00e6')
                context.newEncoding = 1
                return
            }

            2 -> {
                context.writeCodeword('\u00ef')
                context.newEncoding = 2
                return
            }

            3 -> {
                context.writeCodeword('\u00ee')
                context.newEncoding = 3
                return
            }

            4 -> {
                context.writeCodeword('\u00f0')
                context.newEncoding = 4
                return
            }

            5 -> {
                context.writeCodeword('\u00e7')
                context.newEncoding = 5
                return
            }

            else -> throw IllegalStateException("Illegal mode: $mode")
        }
        if (HighLevelEncoder.isExtendedAscii(current)) {
            context.writeCodeword('\u00eb')
            context.writeCodeword((current.code - 127).toChar())
            context.position++
            return
        }
        // Any other character is written as its code plus 1, for example '9' (57) becomes 58 and
        // 'A' (65) becomes 66.
        context.writeCodeword((current.code + 1).toChar())
        context.position++
    }

    /**
     * The remote version is asked for first; a non-zero one selects 1 and skips the local query,
     * so localVersion keeps its initial value.
     */
    override fun selectModule(context: Context, moduleId: String, versions: VersionProvider): SelectionResult {
        val result = SelectionResult()
        // Prefer the remote version; fall back to the local one.
        result.remoteVersion = versions.getRemoteVersion(context, moduleId, true)
        if (result.remoteVersion != 0) {
            result.selection = 1
            return result
        }
        result.localVersion = versions.getLocalVersion(context, moduleId)
        // A non-zero local version selects -1; if both are 0, selection is left as SelectionResult
        // was built.
        if (result.localVersion != 0) {
            result.selection = -1
        }
        return result
    }

    override fun buildFromJson(timeProvider: CurrentTimeProvider, json: JSONObject): Settings {
        // json and timeProvider are not read, so every JSON object yields the same defaults with a
        // fresh timestamp one hour ahead.
        return createDefaultConfig(timeProvider)
    }
}
