package app.remote2

import com.galmelor.ski.api.data.BookingConfig

/**
 * getCurrencyCode, getTimeZoneId and getBookingConfigFor may return null; every other getter
 * returns a non-null primitive.
 */
interface BookingSettings {
    val openTimeMillis: Long

    val closeTimeMillis: Long

    val cancelDeadlineMillis: Long

    val maxGuests: Int

    val currencyCode: String?

    val minGuests: Int

    val maxSlots: Int

    val slotDurationMillis: Long

    val slotsPerDay: Int

    val advanceDays: Int

    val holdTimeMillis: Long

    val refundWindowMillis: Long

    fun getBookingConfigFor(areaId: String): BookingConfig?

    val basePriceCents: Long

    val discountCents: Long

    val taxCents: Long

    val isBookingEnabled: Boolean

    val minAge: Int

    val maxAge: Int

    val startEpochMillis: Long

    val endEpochMillis: Long

    val createdAtMillis: Long

    val timeZoneId: String?

    val retryCount: Int
}
