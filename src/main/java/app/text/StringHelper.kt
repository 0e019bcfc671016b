/*
 * Small top-level helpers grouped in four families. String-building wrappers append values to a
 * builder or join pieces and return the built string. Reporting helpers wrap a FlutterError or
 * ErrorRecord with FailureMapper, encode it with ValueEncoder and hand it to TaggedLogger or
 * EventLogger together with a tag and an extra value. Logging helpers build a message and pass it
 * to Debug.log or Log.e. Posting helpers send an Event of key and callback to one of four bus
 * types. Helpers that take a StringBuilder mutate it, so the returned string also contains
 * whatever the builder held before.
 */
package app.text

import android.graphics.Color
import android.util.Log
import webview.FlutterError
import webview.TaggedLogger
import bus.ChannelBus
import bus.Dispatcher
import bus.EventBus
import bus.MessageBus
import callbacks.Callback
import diagnostics.Debug
import errors.FailureMapper
import events.Event
import formats.Format
import formats.FormatEvent
import output.Sink
import reporting.ErrorRecord
import reporting.EventLogger
import results.ValueEncoder
import java.util.Locale
import kotlin.jvm.internal.Intrinsics

fun sendFormat(format: Format, sink: Sink) {
    sink.accept(FormatEvent(format))
}

/**
 * The value goes through append(Object), so null appends "null". For example, builder "a=", value
 * null and suffix ';' give "a=null;".
 */
fun appendAsObjectAndChar(builder: StringBuilder, value: String?, suffix: Char): String {
    builder.append(value as Any?)
    builder.append(suffix)
    return builder.toString()
}

/**
 * className becomes the report tag and detail the second argument, while code, message and details
 * build the FlutterError that is wrapped and encoded.
 */
fun reportFailure(code: String?, message: String?, detail: Any?, details: String?, className: String?) {
    TaggedLogger.report(className, detail, ValueEncoder.encode(FailureMapper.wrap(FlutterError(code, message, details))))
}

fun recordFailure(code: String?, message: String?, details: String?) {
    FailureMapper.wrap(FlutterError(code, message, details))
}

fun castFailure(iterator: Iterator<*>): ClassCastException {
    iterator.next()!!.javaClass
    return ClassCastException()
}

/**
 * The separator character comes first in the parameter list but is appended last. For example,
 * ('!', "Hi ", "Bob") gives "Hi Bob!", and a null middle gives "Hi null!".
 */
fun joinWithChar(suffix: Char, prefix: String, middle: String?): String =
    StringBuilder(prefix).append(middle).append(suffix).toString()

fun joinWithLong(value: Long, prefix: String, suffix: String?): String =
    StringBuilder(prefix).append(value).append(suffix).toString()

/**
 * For example, ("x", 1, "-", 2, "") gives "x1-2".
 */
fun joinWithInts(prefix: String, first: Int, middle: String?, second: Int, suffix: String?): String =
    StringBuilder(prefix).append(first).append(middle).append(second).append(suffix).toString()

/**
 * Kotlin renders a null operand as "null", so concat(null, "b") is "nullb".
 */
fun concat(a: String?, b: String?): String = a + b

fun concat3(a: String?, b: String?, c: String?): String = a + b + c

fun appendAll(a: String?, b: String?, builder: StringBuilder): String {
    builder.append(a)
    builder.append(b)
    return builder.toString()
}

fun concatWithBuilder(prefix: String, suffix: StringBuilder?): String =
    StringBuilder(prefix).append(suffix as Any?).toString()

/**
 * The double uses Java's decimal form, so 1.0 with ',' appends "1.0,".
 */
fun appendDoubleChar(builder: StringBuilder, value: Double, separator: Char): String {
    builder.append(value)
    builder.append(separator)
    return builder.toString()
}

fun appendIntChar(builder: StringBuilder, value: Int, separator: Char): String {
    builder.append(value)
    builder.append(separator)
    return builder.toString()
}

fun appendStringChar(builder: StringBuilder, value: String?, separator: Char): String {
    builder.append(value)
    builder.append(separator)
    return builder.toString()
}

fun appendFour(base: StringBuilder, a: String?, b: String?, c: String?, d: String?): String {
    base.append(a)
    base.append(b)
    base.append(c)
    base.append(d)
    return base.toString()
}

/**
 * The list appears through its toString, for example "[1, 2]", or "null" when the list is null.
 */
fun appendListChar(builder: StringBuilder, list: List<*>?, separator: Char): String {
    builder.append(list as Any?)
    builder.append(separator)
    return builder.toString()
}

fun appendBoolChar(builder: StringBuilder, value: Boolean, separator: Char): String {
    builder.append(value)
    builder.append(separator)
    return builder.toString()
}

/**
 * Fails with an exception naming localeExpression when locale is null. locale is only checked, and
 * the lowercasing itself uses targetLocale.
 */
fun toLowerCaseChecked(
    locale: Locale?,
    localeExpression: String,
    text: String,
    targetLocale: Locale,
    resultExpression: String,
): String {
    Intrinsics.checkNotNullExpressionValue(locale, localeExpression)
    val result = text.lowercase(targetLocale)
    Intrinsics.checkNotNullExpressionValue(result, resultExpression)
    return result
}

/**
 * Color.rgb packs the three 0-255 components into an opaque ARGB int. An existing entry for key is
 * overwritten.
 */
fun putColor(red: Int, green: Int, blue: Int, target: HashMap<String?, Int>, key: String?) {
    target.put(key, Color.rgb(red, green, blue))
}

/**
 * For example, prefix "count=" and number 3 log "count=3" under tag.
 */
fun logFormatted(number: Int, prefix: String, tag: String?) {
    Debug.log(tag, StringBuilder(prefix).append(number).toString())
}

fun reportRecord(record: ErrorRecord, reportedBy: String?, logger: Any?) {
    EventLogger.report(reportedBy, logger, ValueEncoder.encode(FailureMapper.wrap(record)))
}

fun reportError(error: FlutterError, tag: String?, reply: Any?) {
    TaggedLogger.report(tag, reply, ValueEncoder.encode(FailureMapper.wrap(error)))
}

/**
 * Mirrors reportFailure but builds an ErrorRecord and reports through EventLogger instead of
 * TaggedLogger.
 */
fun reportRecordFailure(code: String?, message: String?, detail: Any?, details: String?, className: String?) {
    EventLogger.report(className, detail, ValueEncoder.encode(FailureMapper.wrap(ErrorRecord(code, message, details))))
}

fun logConcat(prefix: String, suffix: String?, tag: String?) {
    Debug.log(tag, StringBuilder(prefix).append(suffix).toString())
}

/**
 * The message is appended to the caller's builder before the whole builder content is logged at
 * error level.
 */
fun logError(message: String?, tag: String?, builder: StringBuilder) {
    builder.append(message)
    Log.e(tag, builder.toString())
}

/**
 * The four posting helpers differ only in the bus type. Each posts a fresh Event holding key and
 * callback.
 */
fun registerHandler(bus: ChannelBus, key: String?, callback: Callback?) {
    bus.post(Event(key, callback))
}

fun registerListener(bus: Dispatcher, key: String?, callback: Callback?) {
    bus.post(Event(key, callback))
}

fun registerCallback(bus: EventBus, key: String?, callback: Callback?) {
    bus.post(Event(key, callback))
}

fun registerObserver(bus: MessageBus, key: String?, callback: Callback?) {
    bus.post(Event(key, callback))
}
