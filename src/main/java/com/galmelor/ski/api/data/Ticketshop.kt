/*
 * Immutable record for a ticket shop point, with a default for every property so it can be built
 * with no arguments. It fills the shared point and detail interfaces. Localized getters look up a
 * per-language map and fall back to the single default field. The has* checks report whether an
 * optional field is set before callers show it.
 */
package com.galmelor.ski.api.data

data class Ticketshop(
    override val id: String = "",
    override val brand: String? = null,
    override val name: String = "",
    val names: Map<String, String>? = null,
    val subName: String? = null,
    val subNames: Map<String, String>? = null,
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
    override val desc: String? = null,
    val descs: Map<String, String>? = null,
    override val street: String? = null,
    override val zip: String? = null,
    override val town: String? = null,
    val shopType: String? = null,
    val openingHours: OpeningHours? = null,
    override val onlineRentalUrl: String? = null,
    override val onlineRentalUrls: Map<String, String>? = null,
    override val logoUrl: String? = null
) : Poi, PoiDetails, WithName, WithBrand, WithSubName, WithAddress, WithContacts, WithImage, WithExtraContent {

    /**
     * A null names map or a missing language key falls back to name, e.g. names={"de":"Kasse"}
     * with "en" returns name.
     */
    override fun name(language: String): String = names?.get(language) ?: name

    override fun subName(language: String): String? = subNames?.get(language) ?: subName

    /**
     * Built only when street, zip and town are all non-null, e.g. "Main St 1", "6020", "Town"
     * gives "Main St 1, 6020 Town"; empty strings still count as present.
     */
    override fun address(): String? =
        if (hasAddress()) "$street, $zip $town" else null

    override fun townWithZip(): String? =
        if (hasAddress()) "$zip $town" else null

    override fun hasAddress(): Boolean =
        street != null && zip != null && town != null

    fun openingHours(language: String): OpeningHours? = openingHours

    fun shopType(language: String): String? = shopType

    override fun phone() = phone

    override fun email() = email

    /**
     * Unlike hasAddress, these checks treat an empty string the same as null.
     */
    override fun hasEmail() = !email.isNullOrEmpty()

    override fun link() = link

    override fun hasLink() = !link.isNullOrEmpty()

    override fun imageUrl(): String? = picUrl

    override fun hasImage(): Boolean = !picUrl.isNullOrEmpty()

    override fun brand() = brand

    override fun hasBrand(): Boolean = !brand.isNullOrEmpty()

    override fun hasSubName(): Boolean = !subName.isNullOrEmpty()

    /**
     * True if any one of desc, phone, email, link or picUrl is non-empty; names and openingHours
     * are not considered.
     */
    override fun hasDetails(): Boolean = !desc.isNullOrEmpty() || !phone.isNullOrEmpty()
            || !email.isNullOrEmpty() || !link.isNullOrEmpty() || !picUrl.isNullOrEmpty()

    fun hasOpeningHours(): Boolean = openingHours != null

    override fun hasPhone(): Boolean = !phone.isNullOrEmpty()

    fun hasShopType(): Boolean = !shopType.isNullOrEmpty()

    /**
     * A season label plus its time ranges; stretches is empty by default.
     */
    data class OpeningHours(
        val season: String? = null,
        val stretches: List<Stretch> = listOf(),
    )

    /**
     * from and to are kept as plain strings and are not parsed here.
     */
    data class Stretch(
        val from: String = "",
        val to: String = ""
    )

}
