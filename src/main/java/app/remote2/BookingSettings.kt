package app.remote2

import com.galmelor.ski.api.data.BookingConfig

/**
 * getCurrencyCode, getTimeZoneId and getBookingConfigFor may return null; every other getter
 * returns a non-null primitive.
 */
interface BookingSettings {
    fun getOpenTimeMillis(): Long

    fun getCloseTimeMillis(): Long

    fun getCancelDeadlineMillis(): Long

    fun getMaxGuests(): Int

    fun getCurrencyCode(): String?

    fun getMinGuests(): Int

    fun getMaxSlots(): Int

    fun getSlotDurationMillis(): Long

    fun getSlotsPerDay(): Int

    fun getAdvanceDays(): Int

    fun getHoldTimeMillis(): Long

    fun getRefundWindowMillis(): Long

    fun getBookingConfigFor(areaId: String): BookingConfig?

    fun getBasePriceCents(): Long

    fun getDiscountCents(): Long

    fun getTaxCents(): Long

    fun isBookingEnabled(): Boolean

    fun getMinAge(): Int

    fun getMaxAge(): Int

    fun getStartEpochMillis(): Long

    fun getEndEpochMillis(): Long

    fun getCreatedAtMillis(): Long

    fun getTimeZoneId(): String?

    fun getRetryCount(): Int
}
