package com.galmelor.ski.api.data

/** Contact info and address fields shared by location data types.
 */
sealed interface PoiDetails : Poi, EntityLink {
    /**
     * All details are nullable, so an implementing type may leave any contact or address field
     * absent.
     */
    val street: String?
    val zip: String?
    val town: String?
    val phone: String?
    val email: String?
    val brand: String?
    val logoUrl: String?
    val picUrl: String?
    val desc: String?
    val onlineRentalUrl: String?
    val onlineRentalUrls: Map<String, String>?

}
