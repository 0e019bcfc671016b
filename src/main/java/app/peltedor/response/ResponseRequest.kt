package app.peltedor.response

import android.content.Context
import app.cache.InternalData
import com.fentavio.peltedor.BaseInit
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

/**
 * The data request: the token's story groups for the config's labels, language and country. The
 * eTag of [cacheRecord] lets the server answer 304 when nothing changed.
 */
internal class ResponseRequest(val context: Context, val peltedorInit: BaseInit, val cacheRecord: InternalData?) {
    val body = buildJsonObject {
        val config = peltedorInit.config
        putJsonArray("labels") { config.labels.orEmpty().forEach { add(JsonPrimitive(it)) } }
        put("language", config.language ?: context.resources.configuration.locales[0].language)
        put("country", config.country ?: context.resources.configuration.locales[0].country)
        put("custom_parameter", config.customParameter)
        put("etag", cacheRecord?.metaData?.eTag)
        put("sdk_version", "4.16.3")
    }
}

/** Asks the server for the products that groups name but the host did not hydrate. */
internal class FallbackRequest(val context: Context, val peltedorInit: BaseInit, val productIds: List<String>) {
    val body = buildJsonObject {
        putJsonArray("product_ids") { productIds.forEach { add(JsonPrimitive(it)) } }
    }
}
