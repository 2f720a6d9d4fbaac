/*
 * Booking display flags plus supported languages, all defaulting to false or empty, so a default
 * instance turns every option off.
 */
package com.galmelor.ski.api.data

data class BookingConfig(
    val showType: Boolean = false,
    val showPeriod: Boolean = false,
    val showNumberOfPeople: Boolean = false,
    val showLevel: Boolean = false,
    val showLength: Boolean = false,
    val showEquipment: Boolean = false,
    val supportedLanguages: Set<String> = emptySet(),
)
