/*
 * Packages one deferred call into a function object: the constructor captures a numeric kind and
 * two values, and invoke selects the call by kind, casts both values to that call's parameter
 * types and returns its result. Kinds 0 and 2 to 28 forward to static helpers, and any other kind
 * falls to the last branch. Kind 1 is computed locally. It builds a map from the alternative JSON
 * names declared on a descriptor's elements to those elements' indices, and rejects any name that
 * is claimed twice.
 */
package app.tasks

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.braze.Braze
import com.braze.communication.dust.i_2
import com.braze.enums.DataStoreKey
import com.braze.events.internal.t_2
import com.braze.images.DefaultBrazeImageLoader
import com.braze.managers.d1_2
import com.braze.managers.d_2
import com.braze.managers.g0_2
import com.braze.managers.g_2
import com.braze.managers.h1_2
import com.braze.managers.j_2
import com.braze.managers.r_2
import com.braze.managers.y0_2
import com.braze.models.Banner
import com.braze.models.inappmessage.IInAppMessageZippedAssetHtml
import com.braze.push.BrazePushReceiver
import com.braze.requests.e_2
import com.braze.storage.DataStoreProvider
import com.braze.ui.inappmessage.utils.BackgroundInAppMessagePreparer
import com.braze.ui.support.ViewUtils
import descriptors.Descriptor
import descriptors.Kind
import jsonformat.JsonFormat
import jsonformat.JsonNamesAnnotation
import jsonnaming.NamingPolicy
import kotlinx.serialization.json.internal.JsonException
import org.json.JSONArray
import org.json.JSONObject

/** Deferred action chosen by [kind], applied to the two captured values. */
class SwitchCallable(val kind: Int, val target: Any?, val argument: Any?) : () -> Any? {

    /**
     * Takes the same three values as the primary constructor with the argument first and only
     * reorders them, so both forms build an identical object.
     */
    constructor(argument: String?, kind: Int, target: Any?) : this(kind, target, argument)

    /**
     * Casts happen only here, so a target or argument of the wrong type for the chosen kind
     * surfaces as a ClassCastException when invoked, not when the object is built.
     */
    override fun invoke(): Any? {
        when (this.kind) {
            0 -> return BackgroundInAppMessagePreparer.a(target as IInAppMessageZippedAssetHtml, argument as String)
            1 -> {
                // LinkedHashMap keeps names in the order they are found: element by element, then
                // in each annotation's own order.
                val map: MutableMap<String, Int> = LinkedHashMap()
                val format = argument as JsonFormat
                val settings = format.settings
                val descriptor = target as Descriptor
                NamingPolicy.resolve(format, descriptor)
                val count = descriptor.elementsCount
                for (i in 0 until count) {
                    val annotations = descriptor.getElementAnnotations(i) as Iterable<*>
                    // singleOrNull gives null both when an element has no JsonNamesAnnotation and
                    // when it has more than one, so such elements add no names.
                    val jsonNames = annotations.filterIsInstance<JsonNamesAnnotation>().singleOrNull()
                    if (jsonNames != null) {
                        val names = jsonNames.names
                        if (names != null) {
                            for (name in names) {
                                // Only chooses the wording of the error message: "enum value" for
                                // enum descriptors, "property" otherwise.
                                val kindName = if (descriptor.kind == Kind.ENUM) {
                                    "enum value"
                                } else {
                                    "property"
                                }
                                // A name already in the map throws even when the earlier owner is
                                // the same element. For example, if element 0 lists "id" and
                                // element 2 also lists "id", then at i = 2 the map holds id -> 0
                                // and the message names both elements.
                                if (map.containsKey(name)) {
                                    throw JsonException(
                                        "The suggested name '" + name + "' for " + kindName + " " +
                                            descriptor.getElementName(i) +
                                            " is already one of the names for " + kindName + " " +
                                            descriptor.getElementName(map.getValue(name)) + " in " + descriptor
                                    )
                                }
                                map[name] = i
                            }
                        }
                    }
                }
                // With no alternative names at all, emptyMap is returned instead of the empty
                // LinkedHashMap.
                return if (map.isEmpty()) emptyMap<String, Int>() else map
            }
            2 -> return ViewUtils.f(target as View, argument as ViewGroup)
            3 -> return Braze.S(target as Braze, argument as Context)
            4 -> return i_2.a(target as kotlin.jvm.internal.x_2, argument as kotlin.jvm.internal.x_2)
            5 -> return com.braze.events.b_2.a(target as Class<*>, argument as HashSet<*>)
            6 -> return DefaultBrazeImageLoader.d(target as Map.Entry<*, *>, argument as Uri)
            // For kinds 7, 8, 13, 18, 19 and 20 the helper takes the argument first and the target
            // second, so the captured pair is passed in reversed order.
            7 -> return DefaultBrazeImageLoader.b(argument as String, target as DefaultBrazeImageLoader)
            8 -> return g_2.a(argument as String, target as View)
            9 -> return g_2.a(target as d_2, argument as String)
            10 -> return g0_2.a(target as g0_2, argument as Int?)
            11 -> return h1_2.a(target as t_2, argument as d1_2)
            12 -> return j_2.a(target as j_2, argument as List<*>)
            13 -> return j_2.a(argument as String, target as Banner)
            14 -> return com.braze.managers.n_2.a(target as com.braze.managers.n_2, argument as String)
            15 -> return r_2.a(target as r_2, argument as com.braze.models.k)
            16 -> return y0_2.a(target as List<*>, argument as ArrayList<*>)
            17 -> return com.braze.models.h_2.a(target, argument as JSONArray)
            18 -> return com.braze.models.outgoing.event.a_2.b(argument as String, target as com.braze.enums.g_2)
            19 -> return com.braze.models.outgoing.event.a_2.b(argument as String, target as Array<String>)
            20 -> {
                val intent = target as Intent
                return BrazePushReceiver.Companion.y(argument as String, intent)
            }
            21 -> return e_2.a(target as e_2, argument as com.braze.models.response.m_2)
            22 -> return e_2.a(target as e_2, argument as JSONObject)
            23 -> return e_2.a(target as e_2, argument as JSONArray)
            24 -> return com.braze.requests.framework.queue.c_2.a(
                target as com.braze.requests.g_2,
                argument as com.braze.requests.framework.h_2
            )
            // Kinds 25, 26, 28 and the fallback pass a DataStoreKey as target with a nullable
            // Boolean, a String, a nullable Int or a nullable Long. Kind 27 instead passes the
            // provider itself.
            25 -> return DataStoreProvider.i(target as DataStoreKey, argument as Boolean?)
            26 -> return DataStoreProvider.g(target as DataStoreKey, argument as String)
            27 -> return DataStoreProvider.c(target as DataStoreProvider, argument as String)
            28 -> return DataStoreProvider.e(target as DataStoreKey, argument as Int?)
            else -> return DataStoreProvider.h(target as DataStoreKey, argument as Long?)
        }
    }
}
