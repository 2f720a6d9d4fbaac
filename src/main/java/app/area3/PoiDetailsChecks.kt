package app.area3

import com.galmelor.ski.api.data.Poi
import com.galmelor.ski.api.data.PoiDetails

object PoiDetailsChecks {
  /**
   * A null map and an empty map both count as having no POIs.
   */
  fun hasPois(pois: Map<String, Poi>?) = pois != null && pois.isNotEmpty()

  // an address only counts when street, town and zip are all present
  fun hasDetails(poi: PoiDetails): Boolean {
    // Any single non-empty field among desc, phone, email, link and picUrl is enough.
    return !poi.desc.isNullOrEmpty()
        || !poi.phone.isNullOrEmpty()
        || !poi.email.isNullOrEmpty()
        || !poi.link.isNullOrEmpty()
        || !poi.picUrl.isNullOrEmpty()
        || (!poi.street.isNullOrEmpty()
        && !poi.town.isNullOrEmpty()
        && !poi.zip.isNullOrEmpty())
  }
}
