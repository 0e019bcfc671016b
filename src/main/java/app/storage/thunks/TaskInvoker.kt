/*
 * Defers one two-argument static call. The constructor stores a `$type` and two untyped arguments,
 * and invoke() picks the target by `$type`, casts the arguments to that target's parameter types
 * and returns its result. An argument of the wrong type shows up as ClassCastException only when
 * invoke() runs, not at construction.
 */
package app.storage.thunks

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri

import com.braze.enums.DataStoreKey
import com.braze.storage.DataStoreProvider
import com.braze.storage.ServerConfigDataStoreProvider
import com.braze.storage.a1_2
import com.braze.storage.d3_2
import com.braze.storage.h2_2
import com.braze.storage.k2_2
import com.braze.storage.m3
import com.braze.storage.n0_2
import com.braze.storage.o2_2
import com.braze.storage.o3_2
import com.braze.storage.p2_2
import com.braze.storage.p_2
import com.braze.storage.t2_2
import com.braze.storage.u1_2
import com.braze.storage.w1_2
import com.braze.storage.y2_2
import com.braze.storage.z1_2
import com.braze.support.BrazeImageUtils
import com.braze.support.IntentUtils
import com.braze.support.WebContentUtils
import datastore.ValueType
import holders.ValueHolder
import listeners.FocusChangeListener
import matching.PatternHolder
import matching.PatternMatch
import reflection.PropertyRef

import java.io.File
import java.io.Serializable
import java.net.URL
import java.util.regex.Matcher

class TaskInvoker(val `$type`: Int, val first: Any?, val second: Any?) : FocusChangeListener {
    // The serializable value is stored as the second argument, the string as the first.
    constructor(type: Int, serializable: Serializable, s: String) : this(type, s, serializable)

    /**
     * Types 0 to 28 have their own branch, and any other value falls to the else branch. Most
     * branches pass first and then second, but 25 passes them in reverse order, and 9 and 26 pass
     * first without a cast.
     */
    override fun invoke(): Any? = when (`$type`) {
        0 -> DataStoreProvider.Companion.a(first as String, second as ValueType)
        1 -> ServerConfigDataStoreProvider.Companion.f(first as DataStoreKey, second as ArrayList<*>)
        2 -> a1_2.a(first as Context, second as a1_2)
        3 -> d3_2.a(first as Context, second as d3_2)
        4 -> com.braze.storage.e_2.a(first as Context, second as com.braze.storage.e_2)
        5 -> h2_2.a(first as Context, second as h2_2)
        6 -> k2_2.a(first as Context, second as k2_2)
        7 -> com.braze.storage.m_2.a(first as Context, second as com.braze.storage.m_2)
        8 -> m3.a(first as Context, second as m3)
        9 -> n0_2.a(first, second as ValueHolder)
        10 -> o2_2.a(first as Context, second as o2_2)
        11 -> o3_2.a(first as Context, second as o3_2)
        12 -> p_2.a(first as LinkedHashSet<*>, second as Set<*>)
        13 -> p_2.a(first as kotlin.jvm.internal.x_2, second as p_2)
        14 -> p2_2.a(first as String, second as Set<*>)
        15 -> t2_2.a(first as Context, second as t2_2)
        16 -> u1_2.a(first as Context, second as u1_2)
        17 -> w1_2.a(first as w1_2, second as Set<*>)
        18 -> w1_2.a(first as w1_2, second as com.braze.models.k)
        19 -> y2_2.a(first as Context, second as y2_2)
        20 -> z1_2.a(first as Context, second as z1_2)
        21 -> BrazeImageUtils.b(first as Uri, second as BitmapFactory.Options)
        22 -> BrazeImageUtils.t(first as URL, second as BitmapFactory.Options)
        23 -> BrazeImageUtils.j(first as String, second as Exception)
        24 -> IntentUtils.b(first as ComponentName, second as Intent)
        25 -> WebContentUtils.j(second as File, first as String)
        26 -> com.braze.support.delegates.a_2.a(first, second as PropertyRef)
        // Searches from index 0 for the first match anywhere in the input, so the whole string
        // need not match. It returns null when nothing is found, otherwise a PatternMatch holding
        // the matcher and the input. For example, a pattern of digits on "ab12" matches "12".
        27 -> {
            val regex = second as PatternHolder
            val input = first as String
            val matcher: Matcher = regex.pattern.matcher(input)
            if (!matcher.find(0)) null else PatternMatch(matcher, input)
        }
        28 -> com.braze.triggers.actions.g_2.a(first as com.braze.triggers.actions.g_2, second as com.braze.triggers.events.b_2)
        else -> com.braze.triggers.managers.a_2.a(first as String, second as ValueHolder)
    }
}
