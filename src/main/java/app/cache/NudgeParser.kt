/*
 * Fills @{key} placeholders in a JSON nudge payload from the configured user data, then decodes it
 * into a NudgeResponse. Values are JSON-escaped so they can sit inside string literals. Each group
 * that lists user fields is hidden unless all of them are set, and gets their values as extras.
 */
package app.cache

import com.fentavio.peltedor.BaseInit
import app.peltedor.model.NudgeResponse
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive

internal class NudgeParser {
    /**
     * Created lazily; keys that NudgeResponse lacks are ignored rather than failing the decode.
     */
    private val serializer by lazy { Json { ignoreUnknownKeys = true } }
    /**
     * Non-greedy, so "@{a} @{b}" gives two matches, a and b.
     */
    private val placeholderPattern = Regex("@\\{(.+?)\\}")

    fun parseWithUserData(peltedorInit: BaseInit, html: String): NudgeResponse? {
        try {
            var _html = html
            // Replace @{key} placeholders with the user's data; unknown keys stay as written
            if (peltedorInit.config.userData.keys.isNotEmpty()) {
                val builder = StringBuilder()
                var index = 0

                placeholderPattern.findAll(_html).forEach { result ->
                    val token = result.groupValues.getOrNull(1) ?: return@forEach
                    builder.append(_html.substring(index, result.range.first))
                    peltedorInit.config.userData[token]?.let {
                        // Escapes quotes and backslashes as a JSON string, then the surrounding
                        // quotes are dropped.
                        val quoted = JsonPrimitive(it.toString()).toString()
                        builder.append(quoted.substring(1, quoted.length - 1))
                    } ?: run {
                        result.groupValues.getOrNull(0)?.let {
                            builder.append(it)
                        }
                    }
                    // Copying resumes after the closing brace; the text after the last match is
                    // appended below.
                    index = result.range.last + 1
                }

                builder.append(_html.substring(index, _html.length))
                _html = builder.toString()
            }

            val nudgeResponse = serializer.decodeFromString<NudgeResponse>(_html)

            nudgeResponse.groupItems.forEach { group ->
                val userFieldList = group.userFields
                if (!userFieldList.isNullOrEmpty()) {
                    // Fields [name, email] with only name set makes the group hidden.
                    group.hidden = peltedorInit.config.userData.keys.let {
                        it.isEmpty() || (it.containsAll(userFieldList).not())
                    }

                    val filteredUserData = peltedorInit.config.userData.filterKeys {
                        userFieldList.contains(it)
                    }
                    group.extras = filteredUserData
                }
            }
            return nudgeResponse
        } catch (ex: Exception) {
            ex.printStackTrace()
            return null
        }
    }
}
