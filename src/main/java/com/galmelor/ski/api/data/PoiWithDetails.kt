/*
 * Detail fields that extend a Poi with contact, web and picture data.
 */
package com.galmelor.ski.api.data

interface PoiWithDetails : Poi {
    val desc: String
    val phone: String
    val email: String
    val web: String
    val link: String
    val picUrl: String
}
