/*
 * Skischool holds one ski school's point-of-interest data and answers the capability interfaces it
 * implements by checking or choosing among its own nullable fields. Localized text and URLs come
 * from a per-language map, falling back to a single plain value.
 */
package com.galmelor.ski.api.data

/**
 * Every parameter has a default, so an instance can be built with no arguments; id and name then
 * default to empty strings and lon and lat to -1.0.
 */
data class Skischool(
    override val id: String = "",
    override val name: String = "",
    val subName: String? = null,
    val subNames: Map<String, String>? = null,
    override val brand: String? = null,
    override val lon: Double = -1.0,
    override val lat: Double = -1.0,
    override val ct: Long = 0,
    override val ut: Long = 0,
    override val cby: String = "",
    override val uby: String = "",
    override val sa: Int? = null,
    override val link: String? = null,
    override val phone: String? = null,
    override val email: String? = null,
    override val picUrl: String? = null,
    override val logoUrl: String? = null,
    override val desc: String? = null,
    override val street: String? = null,
    override val zip: String? = null,
    override val town: String? = null,
    override val onlineRentalUrl: String? = null,
    override val onlineRentalUrls: Map<String, String>? = null,
    val onlineBookingUrl: String? = null,
    val onlineBookingUrls: Map<String, String>? = null,
) : Poi,
    WithSubName, WithImage, WithLogo, WithBrand, WithExtraContent, PoiDetails, WithOnlineBooking {
    override fun hasSubName() = !subName.isNullOrEmpty()
    /**
     * The language's map entry wins, otherwise the plain subName; e.g. subNames {"de":"A"},
     * subName "B", language "en" gives "B".
     */
    override fun subName(language: String) = subNames?.get(language) ?: subName

    override fun brand() = brand
    override fun hasBrand() = !brand.isNullOrEmpty()

    /**
     * Empty strings count as absent, so details exist only when at least one of these five fields
     * has text.
     */
    override fun hasDetails() = !desc.isNullOrEmpty() || !phone.isNullOrEmpty() || !email.isNullOrEmpty() ||
            !link.isNullOrEmpty() || !picUrl.isNullOrEmpty()

    override fun hasImage() = !picUrl.isNullOrEmpty()
    override fun imageUrl() = picUrl

    override fun hasLogo() = !logoUrl.isNullOrEmpty()
    override fun logo() = logoUrl

    /**
     * Bookable if the map has any entry, even when onlineBookingUrl(language) finds no entry for
     * that language and no plain URL, returning null.
     */
    override fun isOnlineBookable() = !onlineBookingUrls.isNullOrEmpty() || !onlineBookingUrl.isNullOrEmpty()

    override fun onlineBookingUrl(language: String) = onlineBookingUrls?.get(language) ?: onlineBookingUrl
}
