package product

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json

/** Decodes a group built from a template back into the model. */
internal class Annotated {
    private val json = Json { ignoreUnknownKeys = true }

    fun <T> decode(serializedModel: String, defaults: DeserializationStrategy<T>): T =
        json.decodeFromString(defaults, serializedModel)
}
