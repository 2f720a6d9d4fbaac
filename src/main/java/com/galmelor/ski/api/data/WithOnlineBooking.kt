/*
 * Booking flag plus a per-language booking URL that may be null.
 */
package com.galmelor.ski.api.data

interface WithOnlineBooking {
	fun isOnlineBookable(): Boolean
	fun onlineBookingUrl(language: String): String?
}
