/*
 * Carries a point-of-interest record through Android Parcels by writing every field in a fixed
 * order and reading them back in that same order in CREATOR. create copies any PoiDetails into
 * this class, and for Rental or Skischool sources it also fills the online booking fields from
 * their rental or booking URLs. The other methods derive display and booking hints from the stored
 * fields: a local drawable or remote logo URL picked by the brand string, whether any descriptive
 * or contact content exists, and whether online booking is possible.
 */
package com.galmelor.ski.api.data

import android.os.Parcel
import android.os.Parcelable
import com.galmelor.ski.app.R

/**
 * Parcelable wrapper for [PoiDetails].
 */
data class PoiDetailsParcel(
  override val id: String,
  override val name: String,
  override val brand: String?,
  override val link: String?,
  override val lat: Double,
  override val lon: Double,
  override val ct: Long,
  override val cby: String,
  override val ut: Long,
  override val uby: String,
  override val sa: Int?,
  override val phone: String?,
  override val email: String?,
  override val picUrl: String?,
  override val desc: String?,
  override val street: String?,
  override val zip: String?,
  override val town: String?,
  override val onlineRentalUrls: Map<String, String>?,
  override val onlineRentalUrl: String?,
  override val logoUrl: String?
) : PoiDetails, Parcelable, WithExtraContent {
  override fun describeContents() = 0

  /**
   * Write order must match createFromParcel exactly, because parcels are positional; reordering or
   * adding a field on only one side shifts every later read.
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(id)
    out.writeString(name)
    out.writeString(brand)
    out.writeString(link)
    out.writeDouble(lat)
    out.writeDouble(lon)
    out.writeLong(ct)
    out.writeString(cby)
    out.writeLong(ut)
    out.writeString(uby)
    // A nullable Int is written as a presence flag followed by the value: null writes 0, while 5
    // writes 1 then 5. The reader checks the flag before reading a value.
    sa.let {
      if(it == null) {
        out.writeInt(0)
      } else {
        out.writeInt(1)
        out.writeInt(it)
      }
    }
    out.writeString(phone)
    out.writeString(email)
    out.writeString(picUrl)

    out.writeString(desc)
    out.writeString(street)
    out.writeString(zip)
    out.writeString(town)

    // The map is encoded as a flag, then a size, then key and value strings in pairs. For example,
    // {"de"="u"} writes 1, 1, "de", "u". The pair order follows the map's iteration order.
    onlineRentalUrls.let {
      if (it == null) {
        out.writeInt(0)
      } else {
        out.writeInt(1)
        out.writeInt(it.size)
        for (entry in it) {
          out.writeString(entry.key)
          out.writeString(entry.value)
        }
      }
    }
    out.writeString(onlineRentalUrl)
    out.writeString(logoUrl)
  }

  companion object {
    @Suppress("unused")
    @JvmField
    val CREATOR = object : Parcelable.Creator<PoiDetailsParcel> {
      override fun createFromParcel(parcel: Parcel): PoiDetailsParcel {
        // Fields that are not nullable use !!, so a parcel holding a null string for id, name, cby
        // or uby throws NullPointerException here.
        return PoiDetailsParcel(
          parcel.readString()!!, // id
          parcel.readString()!!, // name
          parcel.readString(), // brand
          parcel.readString(), // link
          parcel.readDouble(), // lat
          parcel.readDouble(), // lon
          parcel.readLong(), // ct
          parcel.readString()!!, // cby
          parcel.readLong(), // ut
          parcel.readString()!!, // uby

          if (parcel.readInt() == 0) null else parcel.readInt(), // sa

          parcel.readString(), // phone
          parcel.readString(), // email
          parcel.readString(), // picUrl
          parcel.readString(), // desc
          parcel.readString(), // street
          parcel.readString(), // zip
          parcel.readString(), // town

          if (parcel.readInt() == 0)
            null
          else {
            val size = parcel.readInt()
            // The map is presized to the written count, and LinkedHashMap keeps the pairs in the
            // order they were written.
            val urls = LinkedHashMap<String, String>(size)

            for (i in 0 until size) {
              // The key is read before the value, matching the write order in writeToParcel.
              urls[parcel.readString()!!] = parcel.readString()!!
            }
            urls
          },
          parcel.readString(), // onlineRentalUrl
          parcel.readString() // logoUrl
        )
      }

      override fun newArray(size: Int): Array<PoiDetailsParcel?> {
        return arrayOfNulls(size)
      }
    }

    /**
     * Create instance of [PoiDetailsParcel] from some arbitrary [PoiDetails] derivative.
     */
    fun create(poiDetails: PoiDetails) = PoiDetailsParcel(
      poiDetails.id,
      poiDetails.name,
      poiDetails.brand,
      poiDetails.link,
      poiDetails.lat,
      poiDetails.lon,
      poiDetails.ct,
      poiDetails.cby,
      poiDetails.ut,
      poiDetails.uby,
      poiDetails.sa,
      poiDetails.phone,
      poiDetails.email,
      poiDetails.picUrl,
      poiDetails.desc,
      poiDetails.street,
      poiDetails.zip,
      poiDetails.town,
      null,
      null,
      poiDetails.logoUrl
    ).let { p ->
      when (poiDetails) {
        is Rental -> {
          // A Rental's online rental fields carry over directly.
          p.copy(
            onlineRentalUrls = poiDetails.onlineRentalUrls,
            onlineRentalUrl = poiDetails.onlineRentalUrl
          )
        }
        is Skischool -> {
          // A Skischool's booking URLs are stored in the rental-named fields, so isOnlineBookable
          // and other readers of those fields treat both types alike.
          p.copy(
            onlineRentalUrls = poiDetails.onlineBookingUrls,
            onlineRentalUrl = poiDetails.onlineBookingUrl
          )
        }
        else -> {
          // Any other PoiDetails type keeps both online fields null.
          p
        }
      }
    }

  }

  /**
   * Get the brand resource id from R.drawable.  Returns non-null when brand image/icon is available
   * from local resources.
   */
  fun brandResourceId(): Int? {
    // Matching is exact and case-sensitive. Only two brands map to bundled drawables; any other
    // brand, or null, returns null.
    return when (brand) {
      "intersport" -> R.drawable.intersport
      "sport2000" -> R.drawable.sport2000rent
      else -> null
    }
  }

  /**
   * Get the URL to retrieve the appropriate brand image
   */
  fun brandUrlToLoad(): String? {
    // Both netski and alpinresorts resolve to the same skiset image. An unlisted or null brand
    // returns null.
    return when (brand) {
      "intersport" -> {
        "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/brands%2Frentals%2FIntersport_Rent_Logo.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
      }
      "netski" -> {
        "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/brands%2Frentals%2Fskiset.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
      }
      "sport2000" -> {
        "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/brands%2Frentals%2Fsport2000Rent2.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
      }
      "sbssv" -> {
        "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/brands%2Fschools%2Fbook2ski.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
      }
      "mietski" -> {
        "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/brands%2Frentals%2FMIETSKI-Logo-Links.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
      }
      "alpinresorts" -> {
        "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/brands%2Frentals%2Fskiset.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
      }
      else -> {
        null
      }
    }
  }

  /**
   * True if there is at least one of desc, phone, email, link, picUrl.
   */
  override fun hasDetails(): Boolean {
    // Empty strings count as absent, just like null. Brand, address fields and logoUrl do not
    // affect the result.
    return !desc.isNullOrEmpty()
        || !phone.isNullOrEmpty()
        || !email.isNullOrEmpty()
        || !link.isNullOrEmpty()
        || !picUrl.isNullOrEmpty()
  }

  /**
   * True if there is an online rental url suitable for making a rental/lesson booking.
   */
  fun isOnlineBookable(): Boolean {
    // An empty map together with an empty or null single URL returns false.
    return !onlineRentalUrls.isNullOrEmpty()
        || !onlineRentalUrl.isNullOrEmpty()
  }
}
