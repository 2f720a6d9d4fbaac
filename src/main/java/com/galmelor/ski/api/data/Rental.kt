/*
 * Holds one rental shop record as mapped from Firebase Realtime Database. Every constructor
 * parameter has a default, which lets the mapper build it with no arguments. It answers the shared
 * point-of-interest interfaces from its own fields. Per-language lookups fall back to the
 * single-value field, and presence checks treat null and empty strings the same.
 */
package com.galmelor.ski.api.data

import com.google.firebase.database.IgnoreExtraProperties

/**
 * Keys in the stored data that match no property are ignored instead of breaking the mapping.
 */
@IgnoreExtraProperties
public data class Rental(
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
    val highlight: Boolean = false,
    val teaserTexts: Map<String, String>? = emptyMap(),
) : Poi, PoiDetails, WithSubName, WithImage, WithLogo, WithBrand, WithExtraContent, WithOnlineBooking,
    WithHighlight {
  /**
   * Example: subNames {"de" to "Nord"} asked for "en" returns subName.
   */
  override fun subName(language: String): String? = subNames?.get(language) ?: subName

  override fun hasSubName(): Boolean = !subName.isNullOrEmpty()

  override fun imageUrl(): String? = picUrl

  override fun hasImage(): Boolean = !picUrl.isNullOrEmpty()

  override fun logo(): String? = logoUrl

  override fun hasLogo(): Boolean = !logoUrl.isNullOrEmpty()

  override fun brand(): String? = brand

  override fun hasBrand(): Boolean = !brand.isNullOrEmpty()

  /**
   * True if any of these five fields is non-empty; address, brand and logo do not count.
   */
  override fun hasDetails(): Boolean =
      !desc.isNullOrEmpty() ||
          !phone.isNullOrEmpty() ||
          !email.isNullOrEmpty() ||
          !link.isNullOrEmpty() ||
          !picUrl.isNullOrEmpty()

  /**
   * A map holding only other languages still counts here, though onlineBookingUrl may then return
   * null.
   */
  override fun isOnlineBookable(): Boolean =
      !onlineRentalUrls.isNullOrEmpty() || !onlineRentalUrl.isNullOrEmpty()

  override fun onlineBookingUrl(language: String): String? =
      onlineRentalUrls?.get(language) ?: onlineRentalUrl

  override fun isHighlighted(): Boolean = highlight
}
