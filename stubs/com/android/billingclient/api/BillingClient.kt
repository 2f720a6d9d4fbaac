/*
 * Stand-in for Google Play Billing (billing 4 with its ktx extensions; a store can't be had here).
 * It answers as a store would for a user who has paid nothing: setup succeeds, product details come
 * back for the SKUs asked, there are no purchases, and a purchase flow ends as cancelled by the
 * user. Only a test may set BillingClient.paid, after which a purchase flow ends with that SKU
 * bought and the purchases are listed as owned.
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingResult(val responseCode: Int, val debugMessage: String = "")

class SkuDetails(val sku: String, val type: String) {
    val title get() = "$sku (Ski)"
    val description get() = sku.replace('_', ' ')
    val price get() = if (type == BillingClient.SkuType.SUBS) "19.99 EUR" else "2.99 EUR"
    val subscriptionPeriod get() = if (type == BillingClient.SkuType.SUBS) "P1Y" else ""
}

class Purchase(val skus: ArrayList<String>, val purchaseTime: Long, val purchaseToken: String, val type: String) {
    object PurchaseState { const val UNSPECIFIED_STATE = 0; const val PURCHASED = 1; const val PENDING = 2 }
    val purchaseState get() = PurchaseState.PURCHASED
    var isAcknowledged = false
    val isAutoRenewing get() = type == BillingClient.SkuType.SUBS
}

class SkuDetailsParams(val skus: List<String>, val type: String) {
    class Builder {
        private var skus = listOf<String>()
        private var type = BillingClient.SkuType.INAPP
        fun setSkusList(skus: List<String>) = apply { this.skus = skus }
        fun setType(type: String) = apply { this.type = type }
        fun build() = SkuDetailsParams(skus, type)
    }
    companion object { @JvmStatic fun newBuilder() = Builder() }
}

class BillingFlowParams(val skuDetails: SkuDetails) {
    class Builder {
        private var skuDetails: SkuDetails? = null
        fun setSkuDetails(skuDetails: SkuDetails) = apply { this.skuDetails = skuDetails }
        fun build() = BillingFlowParams(skuDetails!!)
    }
    companion object { @JvmStatic fun newBuilder() = Builder() }
}

class ConsumeParams(val purchaseToken: String) {
    class Builder {
        private var token = ""
        fun setPurchaseToken(token: String) = apply { this.token = token }
        fun build() = ConsumeParams(token)
    }
    companion object { @JvmStatic fun newBuilder() = Builder() }
}

class AcknowledgePurchaseParams(val purchaseToken: String) {
    class Builder {
        private var token = ""
        fun setPurchaseToken(token: String) = apply { this.token = token }
        fun build() = AcknowledgePurchaseParams(token)
    }
    companion object { @JvmStatic fun newBuilder() = Builder() }
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)
class SkuDetailsResult(val billingResult: BillingResult, val skuDetailsList: List<SkuDetails>?)
class ConsumeResult(val billingResult: BillingResult, val purchaseToken: String?)

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {
    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1; const val OK = 0; const val USER_CANCELED = 1
        const val ITEM_NOT_OWNED = 8
    }
    object SkuType { const val INAPP = "inapp"; const val SUBS = "subs" }

    class Builder(context: Context) {
        private var listener: PurchasesUpdatedListener? = null
        fun enablePendingPurchases() = this
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun build() = BillingClient(listener!!)
    }

    private val main = Handler(Looper.getMainLooper())

    fun startConnection(stateListener: BillingClientStateListener) {
        main.post { stateListener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK)) }
    }

    fun endConnection() {}

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val bought = if (paid) Purchase(arrayListOf(params.skuDetails.sku), System.currentTimeMillis(),
            "token-" + System.nanoTime(), params.skuDetails.type).also { synchronized(owned) { owned.add(it) } } else null
        main.post {
            if (bought != null) listener.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), listOf(bought))
            else listener.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED, "cancelled"), null)
        }
        return BillingResult(BillingResponseCode.OK)
    }

    internal fun purchases(type: String) = synchronized(owned) { owned.filter { it.type == type } }

    internal fun consume(token: String): Boolean = synchronized(owned) { owned.removeAll { it.purchaseToken == token } }

    internal fun acknowledge(token: String) = synchronized(owned) { owned.filter { it.purchaseToken == token }.onEach { it.isAcknowledged = true }.isNotEmpty() }

    companion object {
        /** Unpaid unless a test sets it; setting it back to unpaid also drops what was bought. */
        @JvmStatic var paid = false
            set(value) { field = value; if (!value) synchronized(owned) { owned.clear() } }
        private val owned = ArrayList<Purchase>()

        @JvmStatic fun newBuilder(context: Context) = Builder(context)
    }
}

private fun result(ok: Boolean) = BillingResult(if (ok) BillingClient.BillingResponseCode.OK else BillingClient.BillingResponseCode.ITEM_NOT_OWNED)

suspend fun BillingClient.queryPurchasesAsync(skuType: String) = PurchasesResult(result(true), purchases(skuType))

suspend fun BillingClient.querySkuDetails(params: SkuDetailsParams) =
    SkuDetailsResult(result(true), params.skus.map { SkuDetails(it, params.type) })

suspend fun BillingClient.consumePurchase(params: ConsumeParams) =
    ConsumeResult(result(consume(params.purchaseToken)), params.purchaseToken)

suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams) = result(acknowledge(params.purchaseToken))
