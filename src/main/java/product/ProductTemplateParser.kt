/*
 * Scans a story's JSON text for @{p_...} template tokens, groups them by the product key that
 * follows p_, and maps each token to a typed field. extractFields drives the scan and calls
 * classifyField once per token. classifyField tries the patterns in a fixed order and returns null
 * for any token that none of them match.
 */
package product

import org.json.JSONObject

internal class ProductTemplateParser {
    /**
     * Group 1 is the whole token inside the braces and group 2 is the key after p_. For
     * @{p_a_title}, group 1 is p_a_title and group 2 is a.
     */
    private val templatePattern = """@\{(p_([:alnum:]+).+?)\}""".toRegex()
    private val titlePattern = """p_[:alnum:]+_title""".toRegex()
    private val imagePattern = """p_[:alnum:]+_image_(\d+)""".toRegex()
    /**
     * The lookahead keeps cta_text tokens from being taken as CTA, so they reach ctaTextPattern
     * further down.
     */
    private val ctaPattern = """p_[:alnum:]+_cta(?!_text)""".toRegex()
    private val descriptionPattern = """p_[:alnum:]+_desc""".toRegex()
    private val pricePattern = """p_[:alnum:]+_price""".toRegex()
    private val salesPricePattern = """p_[:alnum:]+_s_price""".toRegex()
    private val discountPattern = """p_[:alnum:]+_discount""".toRegex()
    private val ctaTextPattern = """p_[:alnum:]+_cta_text""".toRegex()
    private val productsPattern = """p_[:alnum:]+_products""".toRegex()
    private val productGroupIdPattern = """p_[:alnum:]+_pgid""".toRegex()
    private val productIdPattern = """p_[:alnum:]+_pid""".toRegex()

    fun extractFields(story: JSONObject): Map<String, List<ProductField>> {
        return try {
            val productFields = mutableMapOf<String, MutableList<ProductField>>()

            // The whole serialized object is scanned, so tokens in any key or value count.
            templatePattern.findAll(
                story.toString()
            ).forEach {
                // The key is registered before classification, so a key with only unrecognized
                // tokens still appears with an empty list. Repeated tokens add repeated fields.
                productFields.putIfAbsent(it.groupValues[2], mutableListOf())
                val field = classifyField(field = it.groupValues[1]) ?: return@forEach
                productFields[it.groupValues[2]]?.add(field)
            }
            productFields
         } catch (e: Exception) {
            emptyMap()
        }
    }

    fun classifyField(field: String): ProductField? {
        return when {
            titlePattern.containsMatchIn(input = field) -> {
                ProductField(
                    field = field,
                    type = FieldType.Title,
                )
            }

            imagePattern.containsMatchIn(input = field) -> {
                // The token must match in full. For example, p_a_image_2 gives id 2, while any
                // trailing text makes the result null instead of trying later patterns.
                val matchEntire = imagePattern.matchEntire(input = field) ?: return null
                ImageProductField(
                    field = field,
                    id = matchEntire.groupValues[1].toInt(),
                )
            }

            ctaPattern.containsMatchIn(input = field) -> {
                ProductField(
                    field = field,
                    type = FieldType.CTA,
                )
            }

            descriptionPattern.containsMatchIn(input = field) -> {
                ProductField(
                    field = field,
                    type = FieldType.Description,
                )
            }

            pricePattern.containsMatchIn(input = field) -> {
                ProductField(
                    field = field,
                    type = FieldType.Price,
                )
            }

            salesPricePattern.containsMatchIn(input = field) -> {
                ProductField(
                    field = field,
                    type = FieldType.SalesPrice
                )
            }

            discountPattern.containsMatchIn(input = field) -> {
                ProductField(
                    field = field,
                    type = FieldType.Discount,
                )
            }

            ctaTextPattern.containsMatchIn(input = field) -> {
                ProductField(
                    field = field,
                    type = FieldType.CTAText,
                )
            }

            productsPattern.containsMatchIn(input = field) -> {
                ProductsField(field = field)
            }

            productIdPattern.containsMatchIn(input = field) -> {
                ProductField(
                    field = field,
                    type = FieldType.ProductID,
                )
            }

            productGroupIdPattern.containsMatchIn(input = field) -> {
                ProductField(
                    field = field,
                    type = FieldType.ProductGroupID,
                )
            }

            else -> null
        }
    }
}
