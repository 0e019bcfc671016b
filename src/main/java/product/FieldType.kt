package product

/** What a product placeholder of a story template stands for. */
internal enum class FieldType {
    Title,
    Image,
    CTA,
    Description,
    Price,
    SalesPrice,
    Discount,
    CTAText,
    Products,
    ProductID,
    ProductGroupID
}
