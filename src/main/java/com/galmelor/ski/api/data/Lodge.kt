/*
 * Holds a lodge record read from Firebase Realtime Database and presents it through the
 * point-of-interest interfaces. Every constructor parameter has a default, which gives the
 * no-argument constructor that Firebase deserialization needs, and the annotation drops unknown
 * keys. The interface methods build presence checks and formatted text from the nullable fields,
 * and each has-check pairs with a getter that returns the raw field.
 */
package com.galmelor.ski.api.data

import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
data class Lodge (
    override val id: String = "",
    override val name: String = "",
    val names: Map<String, String>? = null,
    override val brand: String? = null,
    override val desc: String? = null,
    val descs: Map<String, String>? = null,
    override val phone: String? = null,
    override val email: String? = null,
    override val link: String? = null,
    val atype: String? = null,
    override val picUrl: String? = null,
    override val sa: Int? = null,
    override val street: String? = null,
    override val zip: String? = null,
    override val town: String? = null,
    override val onlineRentalUrls: Map<String, String>? = null,
    override val onlineRentalUrl: String? = null,
    override val lon: Double = -1.0,
    override val lat: Double = -1.0,
    override val ct: Long = 0,
    override val ut: Long = 0,
    override val cby: String = "",
    override val uby: String = "",
    override val logoUrl: String? = null
): Poi, PoiDetails, WithImage, WithName, WithAddress, WithContacts, WithAttendanceType, WithExtraContent {
    /**
     * Only description, phone, email, link and picture count as details, so a lodge with just a
     * name and an address reports false.
     */
    override fun hasDetails() = !desc.isNullOrEmpty() || !phone.isNullOrEmpty() || !email.isNullOrEmpty() || !link.isNullOrEmpty() || !picUrl.isNullOrEmpty()
    /**
     * Tests only for null, so empty strings still count as an address, unlike the isNullOrEmpty
     * checks elsewhere.
     */
    override fun hasAddress() = street != null && zip != null && town != null
    /**
     * For example, street "Main 1", zip "1234" and town "Alp" give "Main 1, 1234 Alp".
     */
    override fun address() = if (hasAddress()) "$street, $zip $town" else null
    override fun townWithZip() = if (hasAddress()) "$zip $town" else null
    override fun link() = link
    override fun hasLink() = !link.isNullOrEmpty()
    override fun hasPhone() = !phone.isNullOrEmpty()
    override fun phone() = phone
    override fun hasEmail() = !email.isNullOrEmpty()
    override fun email() = email
    override fun attendanceType() = atype
    override fun hasAttendanceType() = !atype.isNullOrEmpty()
    override fun hasImage() = !picUrl.isNullOrEmpty()
    override fun imageUrl() = picUrl
    /**
     * Falls back to the plain name when names is null or has no entry for the language.
     */
    override fun name(language: String) = names?.get(language) ?: name
}

fun Lodge.address(): String? = if (street != null && zip != null && town != null) "$street, $zip $town" else null
