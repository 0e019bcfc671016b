/*
 * Checks buildAutomatedGroups on one automated_shoppable group and one group without a type. Only
 * the first group is expected back. Its story template is filled once for each fitting product in
 * the feed that the group's name selects.
 */
package product

import com.fentavio.peltedor.config.PeltedorProductConfig
import com.fentavio.peltedor.data.managers.product.STRProductItem
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProductGroupBuilderTest {
    private fun product(id: String, salesPrice: Float?) =
        STRProductItem(id, "g", "Shirt $id", "https://shop.example/$id", price = 20f, salesPrice = salesPrice, currency = "EUR",
            imageUrls = listOf("https://img.example/$id.png"), variants = emptyList())

    @Test
    fun templatesAreFilledWithFittingProductsEachUsedOnce() {
        val groups = JSONArray("""[
            {"group_id":7,"title":"Deals","type":"automated_shoppable","name":"deals","icon_image_url":"i","stories":[
              {"story_id":"t1","title":"@{p_a_title} for @{p_a_s_price}","media":{"layers":[{"type":"image","image_url":"@{p_a_image_1}"}]}}]},
            {"group_id":8,"title":"Plain","icon_image_url":"i","stories":[]}]""")
        // Product 1 has no sales price. The template asks for p_a_s_price, so the test expects
        // stories only from products 2 and 3.
        val config = PeltedorProductConfig(feed = mapOf("deals" to listOf(product("1", null), product("2", 15f), product("3", 12f))))
        val stories = ProductGroupBuilder().buildAutomatedGroups(config, groups).single().stories
        // Sorted, because the order of the built stories is not asserted. A Float price prints as
        // 15.0, followed by its currency.
        assertEquals(listOf("Shirt 2 for 15.0 EUR", "Shirt 3 for 12.0 EUR"), stories.map { it.title }.sorted())
    }
}
