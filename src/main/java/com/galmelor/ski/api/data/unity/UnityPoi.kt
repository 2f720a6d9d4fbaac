/*
 * Converts a domain Poi into a flat UnityPoi record, with defaults for any field that is not set.
 * from first maps the Poi's concrete class to a type string and returns null for classes it does
 * not map. It then builds a base record from the common fields. Each capability interface the Poi
 * implements fills one more field through copy when its has-check passes, so later steps overwrite
 * earlier ones. Webcams get a dedicated step that runs after the generic ones.
 */
package com.galmelor.ski.api.data.unity

import com.galmelor.ski.api.data.Busstop
import com.galmelor.ski.api.data.Lodge
import com.galmelor.ski.api.data.Parking
import com.galmelor.ski.api.data.Poi
import com.galmelor.ski.api.data.Rental
import com.galmelor.ski.api.data.Skischool
import com.galmelor.ski.api.data.Snowpark
import com.galmelor.ski.api.data.Ticketshop
import com.galmelor.ski.api.data.Toilet
import com.galmelor.ski.api.data.Trainstop
import com.galmelor.ski.api.data.Webcam
import com.galmelor.ski.api.data.WithAltitude
import com.galmelor.ski.api.data.WithBrand
import com.galmelor.ski.api.data.WithExtraContent
import com.galmelor.ski.api.data.WithHighlight
import com.galmelor.ski.api.data.WithImage
import com.galmelor.ski.api.data.WithLogo
import com.galmelor.ski.api.data.WithOnlineBooking
import com.galmelor.ski.api.data.WithSubName

import java.util.Locale

/**
 * id, name, type and the creator fields default to empty strings, timestamps to 0, and lon and lat
 * to -1.0. The nullable fields stay null unless a from step sets them.
 */
data class UnityPoi(

    val id: String = "",

    val name: String = "",

    val subName: String? = null,

    val type: String = "",

    val brand: String? = null,

    val logoUrl: String? = null,

    val previewPic: String? = null,

    val hasDetails: Boolean? = null,

    val isBookable: Boolean? = null,

    val lon: Double = -1.0,

    val lat: Double = -1.0,

    val altitude: Int? = null,

    val createdTime: Long = 0L,

    val updatedTime: Long = 0L,

    val createdBy: String = "",

    val updatedBy: String = "",

    val sponsored: Boolean? = null

) {

    companion object {

        /**
         * Any class not listed yields null, and from then skips that Poi entirely. For example, a
         * Webcam yields "webcam".
         */
        private fun getPoiType(poi: Poi): String? =
                when (poi) {
                    is Lodge -> "lodge"
                    is Rental -> "rental"
                    is Skischool -> "school"
                    is Parking -> "parking"
                    is Webcam -> "webcam"
                    is Snowpark -> "snowparks"
                    is Busstop -> "busstop"
                    is Trainstop -> "trainstop"
                    is Toilet -> "toilet"
                    is Ticketshop -> "ticketshop"
                    else -> null
                }

        /**
         * The id comes from the caller, not from the Poi. Every matching step reassigns out to a
         * fresh copy.
         */
        fun from(poi: Poi, id: String): UnityPoi? {

            val poiType = getPoiType(poi)

            if (poiType == null) {
                return null
            }

            var out = UnityPoi(
                    id = id,
                    name = poi.name,
                    type = poiType,
                    lat = poi.lat,
                    lon = poi.lon,
                    createdTime = poi.ct,
                    updatedTime = poi.ut,
                    createdBy = poi.cby,
                    updatedBy = poi.uby
            )


            // The sub-name is chosen by the JVM default locale's language, so identical Pois can
            // give different records on differently configured hosts.
            if (poi is WithSubName && poi.hasSubName()) {
                out = out.copy(
                        subName = poi.subName(Locale.getDefault().language)
                )
            }

            if (poi is WithImage && poi.hasImage()) {
                out = out.copy(
                        previewPic = poi.imageUrl()
                )
            }

            if (poi is WithLogo && poi.hasLogo()) {
                out = out.copy(
                        logoUrl = poi.logo()
                )
            }

            if (poi is WithBrand && poi.hasBrand()) {
                out = out.copy(
                        brand = poi.brand()
                )
            }

            if (poi is WithAltitude && poi.hasAltitude()) {
                out = out.copy(
                        altitude = poi.altitude()
                )
            }

            // hasDetails is only ever set to true or left null, never false.
            if (poi is WithExtraContent && poi.hasDetails()) {
                out = out.copy(
                        hasDetails = true
                )
            }

            // This runs after the image and altitude steps, so a webcam's preview and altitude
            // replace theirs. previewUrl is preferred, and url is used when previewUrl is null or
            // empty.
            if (poi is Webcam) {
                // With url "a" and previewUrl "", the check passes and previewPic becomes "a".
                // With both empty, nothing changes and any earlier image stays.
                if (poi.url.isNotEmpty() || poi.previewUrl?.isNotEmpty() == true) {
                    out = out.copy(
                            hasDetails = true,
                            previewPic = poi.previewUrl?.ifEmpty { null } ?: poi.url
                    )
                }

                // Altitude is overwritten only when alt is non-null; otherwise a value set by the
                // generic step survives.
                if (poi.alt != null) {
                    out = out.copy(
                            altitude = poi.alt
                    )
                }

            }

            if (poi is WithOnlineBooking && poi.isOnlineBookable()) {
                out = out.copy(
                        isBookable = true
                )
            }

            // A highlighted Poi is recorded in the sponsored field.
            if (poi is WithHighlight && poi.isHighlighted()) {
                out = out.copy(
                        sponsored = true
                )
            }


            return out
        }

    }

}
