package app.billing

/**
 * A product of the store as the purchase dialog shows it; title is cut before its first '('.
 */
data class ProductInfo(
    val sku: String,
    val isSubscription: Boolean,
    val title: String,
    val description: String,
    val price: String,
    val subscriptionPeriod: String,
)
