/*
 * Connects the engine's PRPaymentPart interface to Google Play Billing for one-time in-app
 * products, and reports every result to PRPaymentManager. initialize builds the client and
 * connects. Once setup succeeds, the registered product ids are queried and their prices are
 * reported. startPaymentNew looks up one product and launches the purchase screen on the UI
 * thread. The result arrives in onPurchasesUpdated, which sends each purchase to handlePurchase to
 * be consumed or acknowledged before success is reported. mState gates every query, and mStartPay
 * refuses a second payment while one is in progress. The activity lifecycle hooks do nothing.
 */
package com.payment.google

import android.content.Intent
import android.content.res.Configuration
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.velrivel.PRPaymentManager
import com.velrivel.PRPaymentPart
import com.velrivel.VelriVel

class PRPaymentGoogleBilling : PRPaymentPart, PurchasesUpdatedListener {

    /**
     * Stays null until initialize runs, and every use goes through ?., so calls made before that
     * do nothing.
     */
    private var mBillingClient: BillingClient? = null
    /**
     * Holds one of the three companion constants. It becomes CONNECTING when a connection starts,
     * SUCCEED only when setup returns OK, and OFFLINE when the service disconnects.
     */
    private var mState = STATE_OFFLINE
    /**
     * Holds product ids separated by "|" that are waiting to be queried. queryAllItems takes the
     * value and clears it, so each registered list is queried once after a connection exists.
     */
    private var mQueryItems: String = ""
    /**
     * True from the start of startPaymentNew until a callback clears it. While it is true, further
     * payment requests fail at once.
     */
    private var mStartPay = false

    /**
     * These values are saved by startPaymentNew so the later, asynchronous purchase callbacks can
     * pass them to onPaymentSucceed.
     */
    private var mAccID = ""
    private var mUserID = 0
    private var mZoneID = 0

    /**
     * The client is built only on the first call, with this object as the
     * PurchasesUpdatedListener. Later calls neither rebuild it nor reconnect. VelriVel's
     * mainActivity must already exist.
     */
    override fun initialize() {
        if (mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(VelriVel.getInstance().mainActivity)
                .setListener(this)
                .enablePendingPurchases()
                .build()
            startConnection()
        }
    }

    override fun onResume() {}
    override fun onPause() {}
    override fun onRestart() {}
    override fun onStart() {}
    override fun onStop() {}
    override fun onConfigurationChanged(newConfig: Configuration?) {}
    /**
     * Does nothing when initialize never ran.
     */
    override fun release() {
        mBillingClient?.endConnection()
    }

    override fun onNewIntent(intent: Intent?) {}
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return false
    }

    override fun login(idx: Int) {}
    /**
     * Saves the list and tries to query it at once. If there is no connection yet, queryAllItems
     * returns early, the list stays saved, and onBillingSetupFinished queries it later.
     */
    override fun registerItems(items: String) {
        synchronized(mQueryItems) {
            mQueryItems = items
        }
        queryAllItems()
    }

    /**
     * True only after the billing setup has returned OK.
     */
    override fun isEnabled(): Boolean {
        return mState == STATE_SUCCEED
    }

    /**
     * Plain payments carry an empty account id and zero zone and user.
     */
    override fun startPayment(productId: String, name: String, price: Float): Boolean {
        return startPaymentNew(productId, name, "", 0, 0, price)
    }

    /**
     * Returning true means only that the product lookup started; the outcome is reported later
     * through PRPaymentManager. When there is no connection, it reports failure and starts
     * reconnecting, so a later retry can go through.
     */
    fun startPaymentNew (productId: String, name: String, accID: String, zone: Int, user: Int, priceDollar: Float): Boolean {
        if (!isEnabled()) {
            PRPaymentManager.getInstance().onPaymentFailed()
            startConnection()
            return false
        }

        if (mStartPay) {
            PRPaymentManager.getInstance().onPaymentFailed()
            return false
        }

        mAccID = accID
        mZoneID = zone
        mUserID = user
        mStartPay = true
        val productList = listOf(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
        )
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)

        // Exactly one details entry is expected because one id was queried. Any other result
        // reports failure and clears mStartPay so the next payment can start.
        mBillingClient?.queryProductDetailsAsync(params.build()) {
            billingResult, productDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK &&
                productDetailsList.size == 1
            ) {
                val productDetails: ProductDetails = productDetailsList.get(0)
                launchBillingFlow(productDetails)
            } else {
                PRPaymentManager.getInstance().onPaymentFailed()
                mStartPay = false
            }
        }

        return true
    }

    /**
     * Sends purchases the store still lists as owned back through handlePurchase.
     */
    override fun checkState() {
        queryPurchasesHistory()
    }

    override fun onRestoreIab() {}
    override fun moreGames(): Boolean {
        return false
    }

    override fun showExitDialog(): Boolean {
        return false
    }

    override fun removeOrder(od: String) {}
    override fun onEvent(event: String, value: String) {}

    /**
     * OK with purchases handles each purchase. USER_CANCELED and DEVELOPER_ERROR report failure.
     * ITEM_ALREADY_OWNED reloads owned purchases so the owned item gets processed. Any other code
     * reports nothing.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                if (purchases == null) {
                    PRPaymentManager.getInstance().onPaymentFailed()
                } else {
                    for (purchase: Purchase in purchases) {
                        handlePurchase(purchase)
                    }
                }
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> PRPaymentManager.getInstance().onPaymentFailed()
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> PRPaymentManager.getInstance().onPaymentFailed()
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> queryPurchasesHistory()
            else -> {}
        }

        // Cleared whatever the response code was.
        mStartPay = false
    }

    /**
     * Runs on the UI thread of the main activity. mStartPay is cleared as soon as the flow is
     * launched, so another payment can begin before this purchase's result arrives.
     */
    private fun launchBillingFlow(productDetails: ProductDetails) {
        val mainAct = VelriVel.getInstance().mainActivity
        mainAct.runOnUiThread {
            val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(
                    listOf(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build()
                    )
                )
                .build()
            mBillingClient?.launchBillingFlow(mainAct, billingFlowParams)
            mStartPay = false
        }
    }

    /**
     * A purchased item that is not yet acknowledged is consumed, which lets it be bought again.
     * One already acknowledged goes through acknowledgePurchase instead. Either way, only the
     * first product id is reported as the success. A PENDING purchase reports nothing and leaves
     * mStartPay alone. Any other state reports failure.
     */
    private fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                mBillingClient?.consumeAsync(consumeParams) { billingResult, _ ->
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        if (purchase.products.size >= 1) {
                            val productItem = purchase.products[0]
                            val orderID = purchase.orderId
                            // A null order id is passed on as an empty string.
                            if (productItem != null) PRPaymentManager.getInstance().onPaymentSucceed(productItem, orderID ?: "", mAccID, mUserID, mZoneID, "", "")
                        } else {
                            PRPaymentManager.getInstance().onPaymentFailed()
                        }
                    } else {
                        PRPaymentManager.getInstance().onPaymentFailed()
                    }
                    mStartPay = false
                }
            } else {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams
                    .newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                mBillingClient?.acknowledgePurchase(acknowledgePurchaseParams) {
                    billingResult: BillingResult ->
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        if (purchase.products.size >= 1) {
                            val productItem = purchase.products[0]
                            val orderID = purchase.orderId
                            PRPaymentManager.getInstance().onPaymentSucceed(productItem, orderID ?: "", mAccID, mUserID, mZoneID, "", "")
                        } else {
                            PRPaymentManager.getInstance().onPaymentFailed()
                        }
                    } else {
                        PRPaymentManager.getInstance().onPaymentFailed()
                    }
                    mStartPay = false
                }
            }
        } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
        } else {
            PRPaymentManager.getInstance().onPaymentFailed()
            mStartPay = false
        }
    }

    /**
     * Returns early when already connected or connecting, so repeated calls from failed payment
     * attempts do not start parallel connections.
     */
    private fun startConnection() {
        if (mState == STATE_SUCCEED || mState == STATE_CONNECTING) {
            return
        }

        mState = STATE_CONNECTING
        mBillingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                mState = STATE_OFFLINE
            }
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    mState = STATE_SUCCEED
                    // Registered items are queried here because registerItems may have run before
                    // the connection existed.
                    queryAllItems()
                }
            }
        })
    }

    /**
     * Requests owned INAPP purchases, and each one goes through handlePurchase, the same as fresh
     * purchases.
     */
    private fun queryPurchasesHistory() {
        if (mBillingClient == null) return
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP)
        mBillingClient?.queryPurchasesAsync(params.build()) {
            billingResult: BillingResult, purchasesList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                for (purchase: Purchase in purchasesList) {
                    handlePurchase(purchase)
                }
            }
        }
    }

    /**
     * Does nothing until connected. For example, "a|b" becomes two INAPP product entries, "a" and
     * "b", sent in a single details query.
     */
    fun queryAllItems() {
        if (!isEnabled()) return

        var items = ""
        synchronized(mQueryItems) {
            items = mQueryItems
            mQueryItems = ""
        }
        val strList = items.split("|")
        val productList = ArrayList<QueryProductDetailsParams.Product>()
        for (value: String in strList) {
            val product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(value)
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
            productList.add(product)
        }

        val params = QueryProductDetailsParams.newBuilder().setProductList(productList)
        mBillingClient?.queryProductDetailsAsync(params.build()) {
            billingResult: BillingResult, productDetailList ->

            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                for (detail: ProductDetails in productDetailList) {
                    // Products without one-time offer details are skipped, so no price is reported
                    // for them.
                    val oneTime = detail.oneTimePurchaseOfferDetails ?: continue

                    val formattedPrice = oneTime.formattedPrice
                    val productId = detail.productId
                    PRPaymentManager.getInstance().onPaymentProductInfo(productId, detail.name, formattedPrice)
                }
            }
        }
    }

    companion object {
        private const val STATE_OFFLINE = 0
        private const val STATE_CONNECTING = 1
        private const val STATE_SUCCEED = 2
        var mInstance: PRPaymentGoogleBilling? = null

        /**
         * Returns whatever mInstance currently holds.
         */
        @JvmStatic
        val instance: PRPaymentGoogleBilling?
            get() = mInstance
    }
}
