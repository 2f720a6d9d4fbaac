/*
 * Wraps a Play Billing client that sells a one-day and a seven-day in-app item plus a
 * subscription, and reports every outcome through BillingListener callbacks. Construction starts
 * the connection. Once setup succeeds, queryProductDetails must finish with the week and yearly
 * queries succeeding, because checkForPremium and startPurchase return early until initialized is
 * set. checkForPremium queries owned purchases, consumes day and week items and stores their token
 * and time in shared preferences, and acknowledges the subscription. It then decides premium from
 * both the live purchases and those stored times. Purchases made through startPurchase come back
 * via onPurchasesUpdated, which only forwards the bought SKUs.
 */
package app.attrs

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import app.billing.ProductInfo
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryPurchasesAsync
import com.android.billingclient.api.querySkuDetails as querySkuDetailsAsync
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PurchasesUpdatedListener
import logging.Logger

/**
 * Keys in the preferences file; clearPurchase wipes the whole file, so all three are removed
 * together.
 */
private const val PREFS_PURCHASE_TOKEN = "purchaseToken"
private const val PREFS_PURCHASE_TIME = "purchaseTime"
private const val PREFS_WEEK_PURCHASE_TIME = "weekPurchaseTime"
/**
 * Product IDs: day and week are queried as in-app items and consumed, while the yearly one is
 * queried as a subscription.
 */
private const val SKU_DAY = "day_premium_access"
private const val SKU_WEEK = "week_premium_access"
private const val SKU_YEAR = "snow_yearly_sub"

class SkiAppBillingHandler(activity: Activity, private val listener: BillingListener) : PurchasesUpdatedListener {
    interface BillingListener {
        fun onSetupFinished(success: Boolean)
        fun onProductsLoaded(success: Boolean, products: List<ProductInfo>?)
        fun onPurchasesUpdated(success: Boolean, purchasedSkus: List<String>?)
        fun onPremiumChecked(ok: Boolean, premium: Boolean)
    }

    private val billingClient: BillingClient
    /**
     * Filled by queryProductDetails and keyed by SKU; startPurchase reads it to build a flow, and
     * entries stay even when a later query fails.
     */
    private val skuDetailsMap: HashMap<String, SkuDetails>
    /**
     * Set only by queryProductDetails after the week and yearly queries succeed; it gates
     * checkForPremium and startPurchase.
     */
    private var initialized: Boolean
    /**
     * Stops overlapping checkForPremium calls; it is reset on both paths that end with a listener
     * callback.
     */
    private var premiumCheckRunning = false

    private val prefs: SharedPreferences = activity.getSharedPreferences("SABH", Context.MODE_PRIVATE)
    private val clientStateListener: BillingClientStateListener = object : BillingClientStateListener {
        override fun onBillingSetupFinished(billingResult: BillingResult) {
            Logger.d(billingResult.debugMessage)
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                Logger.i("Setup Success")
                listener.onSetupFinished(true)
            } else {
                Logger.i("Setup failed")
                listener.onSetupFinished(false)
            }
        }

        // Only logs; a reconnect happens later, when checkBillingResults sees
        // SERVICE_DISCONNECTED.
        override fun onBillingServiceDisconnected() {
            Logger.i("Service  disconnected")
        }
    }

    /**
     * Returns true at the first OK result, so one success among several is enough. For example, a
     * failed SUBS query followed by an OK INAPP query logs a warning and still returns true. Each
     * failing result before the first OK is logged, and a disconnected one triggers a reconnect.
     */
    private fun checkBillingResults(billingResults: Array<BillingResult>, tag: String): Boolean {
        for (billingResult in billingResults) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                Logger.i("%s Success", tag)
                return true
            } else {
                Logger.w("%s Failed: %s", tag, billingResult.debugMessage)
                if (billingResult.responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                    initializeConnection()
                }
            }
        }
        return false
    }

    init {
        // Pending purchases are enabled, and this object receives purchase updates through
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build()
        skuDetailsMap = HashMap()
        initialized = false
        initializeConnection()
    }

    /**
     * Runs both purchase queries one after the other in the caller's coroutine. A call that
     * returns at either guard gets no callback; otherwise the listener gets one onPremiumChecked.
     */
    suspend fun checkForPremium() {
        if (premiumCheckRunning) {
            Logger.i("Skipping checkForPremium, already running")
            return
        }
        if (!initialized) {
            Logger.i("Skipping checkForPremium, not initialized")
            return
        }

        premiumCheckRunning = true

        val subPurchasesResult = billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS)
        val inAppPurchasesResult = billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP)

        if (!checkBillingResults(arrayOf(subPurchasesResult.billingResult, inAppPurchasesResult.billingResult), "checkForPremium")) {
            listener.onPremiumChecked(false, false)
            premiumCheckRunning = false
            return
        }

        // In-app purchases come first, so day and week items are handled before the subscription.
        val allPurchases = inAppPurchasesResult.purchasesList + subPurchasesResult.purchasesList

        var premium = false
        for (purchase in allPurchases) {
            when (purchase.purchaseState) {
                Purchase.PurchaseState.PURCHASED -> {
                    // Once one purchase grants premium, later ones are not rechecked, but they are
                    // still consumed or acknowledged.
                    if(!premium) {
                        premium = hasActivePremium(purchase.skus, purchase.purchaseTime)
                    }

                    if (purchase.skus.indexOf(SKU_DAY) >= 0) {
                        // A consumed item is no longer returned by later purchase queries, so its
                        // token and time are saved to let hasRecentDailyPurchase keep premium for
                        // the rest of its window.
                        if(consume(purchase)) {
                            savePurchaseForDay(purchase)
                        }
                    } else if (purchase.skus.indexOf(SKU_WEEK) >= 0) {
                        if (consume(purchase)) {
                            savePurchaseForWeek(purchase)
                        }
                    } else if (purchase.skus.indexOf(SKU_YEAR) >= 0) {
                        if (!purchase.isAcknowledged) {
                            acknowledge(purchase)
                        }

                        if (!purchase.isAutoRenewing) {
                            Logger.i("User cancelled subscription, but still has access (Subscription STATE: CANCELLED)")
                        }
                    }
                }
                Purchase.PurchaseState.PENDING -> {
                    Logger.i("Purchase is pending")
                    // Pending and other non-purchased states drop stored data only when the saved
                    // token matches this purchase.
                    clearPurchase(purchase)
                }
                else -> {
                    Logger.i("Purchase cancelled")
                    clearPurchase(purchase)
                }
            }
        }

        // The stored times cover day and week items that were consumed on earlier checks.
        premium = premium || hasRecentWeeklyPurchase() || hasRecentDailyPurchase()

        listener.onPremiumChecked(true, premium)
        premiumCheckRunning = false
    }

    /**
     * clear() removes every key, including both saved times, not just the token; a missing or
     * different stored token leaves the preferences untouched.
     */
    private fun clearPurchase(purchase: Purchase) {
        if (!prefs.contains(PREFS_PURCHASE_TOKEN)) {
            return
        }

        if (prefs.getString(PREFS_PURCHASE_TOKEN, null) == purchase.purchaseToken) {
            Logger.i("Clearing purchase")
            prefs.edit().clear().apply()
        }
    }

    fun endConnection() {
        billingClient.endConnection()
    }

    fun startPurchase(activity: Activity, sku: String?): Boolean {
        if (!initialized) {
            return false
        }

        // A null SKU, or one that queryProductDetails has not loaded, returns false without
        // launching anything.
        val skuDetails = skuDetailsMap[sku ?: return false] ?: return false

        val flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        val responseCode = billingClient.launchBillingFlow(activity, flowParams).responseCode

        // True only means the purchase screen launched; the outcome arrives later in
        // onPurchasesUpdated.
        return responseCode == BillingClient.BillingResponseCode.OK
    }

    private fun initializeConnection() {
        Logger.i("initializeConnection")
        billingClient.startConnection(clientStateListener)
    }

    /**
     * Checks run day, week, year in that order, and each later match overwrites the earlier
     * result. Example: a day-only purchase made 30 hours ago is past the 86,400,000 ms window, so
     * the result is false. The week window is 604,800,000 ms. The yearly SKU sets true with no
     * time check.
     */
    private fun hasActivePremium(skus: List<String>, purchaseTime: Long): Boolean {
        var foundPremium = false

        if (skus.indexOf(SKU_DAY) >= 0) {
            if (purchaseTime < System.currentTimeMillis() - 24 * 60 * 60 * 1000) {
                Logger.i("User purchased premium over a day ago, no longer premium")
            } else {
                foundPremium = true
                Logger.i("User purchased premium less than a day ago, is still premium")
            }
        }

        if (skus.indexOf(SKU_WEEK) >= 0) {
            if (purchaseTime < System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000) {
                foundPremium = false
                Logger.i("User purchased premium over a week ago, no longer premium")
            } else {
                foundPremium = true
                Logger.i("User purchased premium less than a week ago, is still premium")
            }
        }

        if (skus.indexOf(SKU_YEAR) >= 0) {
            foundPremium = true
        }

        return foundPremium
    }

    /**
     * Runs three single-SKU queries in sequence and merges every returned detail into
     * skuDetailsMap before deciding success. A failed day query only drops that product, while a
     * failed week or yearly query reports failure with an empty list and leaves initialized
     * unchanged.
     */
    suspend fun queryProductDetails() {
        val subProducts = querySkuDetails(SKU_WEEK, BillingClient.SkuType.INAPP)
        if (subProducts != null) {
            for (skuDetails in subProducts) {
                skuDetailsMap[skuDetails.sku] = skuDetails
            }
        }

        val oneDayProducts = querySkuDetails(SKU_DAY, BillingClient.SkuType.INAPP)
        if (oneDayProducts != null) {
            for (skuDetails in oneDayProducts) {
                skuDetailsMap[skuDetails.sku] = skuDetails
            }
        }

        val oneYearProducts = querySkuDetails(SKU_YEAR, BillingClient.SkuType.SUBS)
        if (oneYearProducts != null) {
            for (skuDetails in oneYearProducts) {
                skuDetailsMap[skuDetails.sku] = skuDetails
            }
        }

        if (subProducts == null || oneYearProducts == null) {
            listener.onProductsLoaded(false, emptyList())
            return
        }

        initialized = true

        var oneDay: ProductInfo? = null
        if (oneDayProducts != null) {
            for (skuDetails in oneDayProducts) {
                if (skuDetails.sku != SKU_DAY) {
                    continue
                }

                // The title is cut at its first '(' and any trailing space is kept, so "Premium
                // (App)" becomes "Premium "; a title without '(' is kept whole.
                var priceStr = skuDetails.title
                for (i in 0 until priceStr.length) {
                    if (priceStr[i] == '(') {
                        priceStr = priceStr.substring(0, i)
                        break
                    }
                }

                oneDay = ProductInfo(skuDetails.sku, false, priceStr, skuDetails.description, skuDetails.price, skuDetails.subscriptionPeriod)
                break
            }
        }

        var twoWeek: ProductInfo? = null
        for (skuDetails in subProducts) {
            // Skip products that are not 1 week

            if (skuDetails.sku != SKU_WEEK) {
                continue
            }

            var priceStr = skuDetails.title
            for (i in 0 until priceStr.length) {
                if (priceStr[i] == '(') {
                    priceStr = priceStr.substring(0, i)
                    break
                }
            }

            // Day and week products are flagged false as non-subscriptions; only the yearly one
            // below passes true.
            twoWeek = ProductInfo(skuDetails.sku, false, priceStr, skuDetails.description, skuDetails.price, skuDetails.subscriptionPeriod)
            break
        }

        var yearly: ProductInfo? = null
        for (skuDetails in oneYearProducts) {
            // Skip products that are not yearly
            if (skuDetails.sku != SKU_YEAR) {
                continue
            }

            var priceStr = skuDetails.title
            for (i in 0 until priceStr.length) {
                if (priceStr[i] == '(') {
                    priceStr = priceStr.substring(0, i)
                    break
                }
            }

            yearly = ProductInfo(skuDetails.sku, true, priceStr, skuDetails.description, skuDetails.price, skuDetails.subscriptionPeriod)
            break
        }

        // The order is day, week, yearly, and filterNotNull removes any product that was not
        // found.
        val products = ArrayList<ProductInfo?>()
        products.add(oneDay)
        products.add(twoWeek)
        products.add(yearly)

        listener.onProductsLoaded(true, products.filterNotNull())
    }

    /**
     * Returns null when the query fails, so callers can tell a failure from an empty list.
     */
    private suspend fun querySkuDetails(sku: String, skuType: String): List<SkuDetails>? {
        val skuList = ArrayList<String>()
        skuList.add(sku)

        val params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(skuType).build()

        val skuDetailsResult = billingClient.querySkuDetailsAsync(params)
        val login = checkBillingResults(arrayOf(skuDetailsResult.billingResult), "Query product details $skuType")
        if (!login) {
            return null
        }

        return if (skuDetailsResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK) skuDetailsResult.skuDetailsList else null
    }

    /**
     * Called by the billing client for flows started with startPurchase. SKUs from all purchases
     * are flattened into one list, which is empty when purchases is null. Purchase state is not
     * checked here, so pending items are included; granting premium is left to checkForPremium.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        val ok = checkBillingResults(arrayOf(billingResult), "OnPurchasesUpdated")
        if (!ok) {
            listener.onPurchasesUpdated(false, null)
            return
        }

        val skus = ArrayList<String>()

        if (purchases != null) {
            for (purchase in purchases) {
                val purchaseSkus = purchase.skus
                skus.addAll(purchaseSkus)
            }
        }

        listener.onPurchasesUpdated(true, skus)
    }

    /**
     * Returns true only when the consume call reports OK; checkForPremium saves the purchase
     * locally only in that case.
     */
    private suspend fun consume(purchase: Purchase): Boolean {
        val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        val dar = billingClient.consumePurchase(consumeParams)
        return checkBillingResults(arrayOf(dar.billingResult), "Consume purchase")
    }

    private suspend fun acknowledge(purchase: Purchase): Boolean {
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        val ar = billingClient.acknowledgePurchase(acknowledgePurchaseParams)
        return checkBillingResults(arrayOf(ar), "Acknowledging purchase")
    }

    private fun hasRecentDailyPurchase(): Boolean {
        // The stored time must fall within the last 86,400,000 ms; a missing key returns false
        // before the default 0 is ever read.
        return prefs.contains(PREFS_PURCHASE_TIME) && prefs.getLong(PREFS_PURCHASE_TIME, 0) > System.currentTimeMillis() - 24 * 60 * 60 * 1000
    }

    private fun hasRecentWeeklyPurchase(): Boolean {
        // Same test as the daily check with a 604,800,000 ms window; for example, a time stored
        // eight days ago fails.
        return prefs.contains(PREFS_WEEK_PURCHASE_TIME) && prefs.getLong(PREFS_WEEK_PURCHASE_TIME, 0) > System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000
    }

    private fun savePurchaseForDay(purchase: Purchase) {
        Logger.i("Saving to prefs")

        // Repeats the caller's SKU check, so only day purchases write the day time.
        if (purchase.skus.indexOf(SKU_DAY) < 0) {
            Logger.w("Skus don't contain daily, skip")
            return
        }

        prefs.edit().putString(PREFS_PURCHASE_TOKEN, purchase.purchaseToken).putLong(PREFS_PURCHASE_TIME, purchase.purchaseTime).apply()
    }

    private fun savePurchaseForWeek(purchase: Purchase) {
        Logger.i("Saving to prefs")

        if (purchase.skus.indexOf(SKU_WEEK) < 0) {
            Logger.w("Skus don't contain weekly, skip")
            return
        }

        // Writes the same token key as the daily save, so the latest consumed item of either kind
        // owns PREFS_PURCHASE_TOKEN, while each keeps its own time key.
        prefs.edit().putString(PREFS_PURCHASE_TOKEN, purchase.purchaseToken).putLong(PREFS_WEEK_PURCHASE_TIME, purchase.purchaseTime).apply()
    }
}
