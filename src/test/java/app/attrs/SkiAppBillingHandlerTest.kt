/*
 * Exercises the billing handler with its listener callbacks chained as in the app. Finished setup
 * leads to a product query, loaded products lead to a premium check, and each check's outcome is
 * written to the user service and counted. Tests wait on that count before buying.
 * BillingClient.paid is reset after each test because it is static and would otherwise carry over.
 */
package app.attrs

import android.app.Activity
import android.content.Context
import app.billing.ProductInfo
import app.data.DataTestBed
import com.android.billingclient.api.BillingClient
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SkiAppBillingHandlerTest {
    private val bed = DataTestBed()
    private val activity = Robolectric.buildActivity(Activity::class.java).create().get()
    private var products: List<ProductInfo>? = null
    private var purchaseEnded: Boolean? = null
    /**
     * Counts premium checks; a test waits for 1 to know that the chain started by setup has
     * finished.
     */
    private var checks = 0
    private lateinit var handler: SkiAppBillingHandler

    /** Wired as the main screen wires it: setup -> products -> premium check -> session. */
    private val listener = object : SkiAppBillingHandler.BillingListener {
        override fun onSetupFinished(success: Boolean) = runBlocking { handler.queryProductDetails() }
        override fun onProductsLoaded(success: Boolean, products: List<ProductInfo>?) {
            this@SkiAppBillingHandlerTest.products = products
            runBlocking { handler.checkForPremium() }
        }
        override fun onPurchasesUpdated(success: Boolean, purchasedSkus: List<String>?) { purchaseEnded = success }
        override fun onPremiumChecked(ok: Boolean, premium: Boolean) {
            // A failed check leaves the stored premium flag as it was.
            if (ok) bed.userService.isPremium = premium
            checks++
        }
    }

    @After
    fun close() {
        BillingClient.paid = false
        bed.close()
    }

    @Test
    fun unpaidUserIsNotPremiumAndAPurchaseEndsCancelled() {
        // Set to true first, so the assertion below proves that the check clears it.
        bed.userService.isPremium = true
        handler = SkiAppBillingHandler(activity, listener)
        bed.idleUntil { checks == 1 }
        assertEquals(listOf("day_premium_access", "week_premium_access", "snow_yearly_sub"), products!!.map { it.sku })
        assertFalse(bed.userService.isPremium)

        assertTrue(handler.startPurchase(activity, "week_premium_access"))
        bed.idleUntil { purchaseEnded != null }
        // When unpaid, the purchase ends with success false and grants nothing.
        assertFalse(purchaseEnded!!)
        assertFalse(bed.userService.isPremium)
    }

    @Test
    fun aDayPassLastsOneDayNotAWeek() {
        BillingClient.paid = true
        handler = SkiAppBillingHandler(activity, listener)
        bed.idleUntil { checks == 1 }
        handler.startPurchase(activity, "day_premium_access")
        bed.idleUntil { purchaseEnded == true }
        runBlocking { handler.checkForPremium() }
        assertTrue(bed.userService.isPremium)

        // 2 × 24 × 3600 × 1000 = 172,800,000 ms, or two days: longer than a day pass but shorter
        // than a week.
        val twoDaysAgo = System.currentTimeMillis() - 2 * 24 * 3600 * 1000L
        // Backdates the purchase time stored in the handler's SABH preferences, so the next check
        // sees an expired day pass.
        activity.getSharedPreferences("SABH", Context.MODE_PRIVATE).edit().putLong("purchaseTime", twoDaysAgo).commit()
        runBlocking { handler.checkForPremium() }
        assertFalse(bed.userService.isPremium)
    }
}
