/*
 * Appends one JSON object for a product item to a kotlinx JsonArrayBuilder, using the owner's
 * configured language and country.
 */
package zentabex

import com.fentavio.peltedor.data.managers.product.STRProductItem
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.buildJsonObject

internal class ProductJsonWriter(
    private val itemOf: STRProductItem?,
    private val owner: PeltedorZentaBexView,
    private val index: Int
) : (JsonArrayBuilder) -> Unit {
    override fun invoke(it: JsonArrayBuilder) {
        when (index) {
            0 -> it.apply {
                this.add(buildJsonObject {
                    // A null item still adds an empty object, so the array grows by one on every
                    // call.
                    itemOf?.let { item ->
                        val country = owner.config.country
                        item.serialize(this, owner.config.language, country)
                    }
                })
            }
            1 -> it.apply {
                this.add(buildJsonObject {
                    itemOf?.let { item ->
                        val country = owner.config.country
                        item.serialize(this, owner.config.language, country)
                    }
                })
            }
            2 -> it.apply {
                this.add(buildJsonObject {
                    // Unlike the other branches, a null item here throws NullPointerException
                    // before any object is added.
                    itemOf!!.serialize(this, owner.config.language, owner.config.country)
                })
            }
            else -> it.apply {
                this.add(buildJsonObject {
                    // Behaves like the null-safe branches: a null item adds an empty object.
                    itemOf?.serialize(this, owner.config.language, owner.config.country)
                })
            }
        }
    }
}
