/*
 * Routes payment calls to one pluggable PRPaymentPart and keeps paid orders in a JSON file in the
 * app's files directory. initialize must run first: it sets the part, calls the part's initialize,
 * then loads the order map from disk. A success is written to the map and file before it is
 * reported to the VelriVel instance, and onRestoreIab reports every stored order again until
 * removeOrder deletes it and tells the part. Item lists pass through a locked field, so each list
 * reaches the part once. While no part is set, forwarding methods do nothing or return false.
 */
package com.velrivel

import android.content.Intent
import android.content.res.Configuration
import android.util.Log
import org.json.JSONObject
import java.io.File
import java.util.ArrayList
import java.util.Hashtable
import kotlin.jvm.JvmStatic

class PRPaymentManager {

    /**
     * Maps order id to product id, and the file is rewritten after each writeOrder or removeOrder.
     */
    val mOrders: Hashtable<String, String>
    /**
     * Filled by the PaymentInfo method and searched linearly by id.
     */
    val mPayments: ArrayList<PaymentInfo>
    /**
     * Holds the pending item list from registerItems; queryAllItems resets it to empty when it
     * takes the list.
     */
    var mRegItems: String = ""
    /**
     * Guards mRegItems so that a take-and-clear and a set cannot interleave.
     */
    private val mRegItemsLock = Any()

    /**
     * Null until initialize runs.
     */
    var mPaymentObj: PRPaymentPart? = null

    fun checkState() {
        if (mPaymentObj != null)
            mPaymentObj!!.checkState()
    }

    /**
     * Relies on the main activity, so that activity must exist whenever orders are loaded or
     * saved.
     */
    fun getOrdersFileName(): String {
        return VelriVel.getInstance().mainActivity.filesDir.path + "/ip.json"
    }

    /**
     * Returns the name of the first entry with a matching id, or empty for a null or unknown id.
     */
    fun getPayment(id: String?): String {
        if (id == null) return ""

        for (payment in mPayments) {
            if (payment.id == id) {
                return payment.name
            }
        }

        return ""
    }

    /**
     * Returns true only if some entry with this id is flagged managed; an unmanaged duplicate of
     * that id is skipped.
     */
    fun hasManagedPayment(id: String?): Boolean {
        if (id == null) return false
        for (payment in mPayments) {
            if (payment.managed && payment.id == id) return true
        }
        return false
    }

    fun hasPayment(id: String?): Boolean {
        if (id == null) return false
        for (payment in mPayments) {
            if (payment.id == id) return true
        }
        return false
    }

    /**
     * The part initializes before stored orders are read, and loadOrders drops any orders already
     * held.
     */
    fun initialize(part: PRPaymentPart) {
        mPaymentObj = part
        mPaymentObj!!.initialize()
        loadOrders()
    }

    fun login(idx: Int) {
        if (mPaymentObj != null)
            mPaymentObj!!.login(idx)
    }

    fun moreGames(): Boolean {
        return if (mPaymentObj != null) mPaymentObj!!.moreGames() else false
    }

    /**
     * A missing file leaves the map empty. A parse error is logged and keeps the entries read
     * before the failure.
     */
    fun loadOrders() {

        mOrders.clear()
        val file = File(getOrdersFileName())
        if (!file.exists()) return
        try {
            val json = JSONObject(file.readText())
            // Each key is an order id and each value its product id, the same layout that
            // saveOrders writes.
            for (order in json.keys()) mOrders[order] = json.getString(order)
        } catch (e: Exception) {
            Log.e("<PAYMENT>", "loadOrders", e)
        }
    }


    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return if (mPaymentObj != null) mPaymentObj!!.onActivityResult(requestCode, resultCode, data) else false
    }

    fun onConfigurationChanged(newConfig: Configuration?) {
        if (mPaymentObj != null) mPaymentObj!!.onConfigurationChanged(newConfig)
    }

    fun onNewIntent(intent: Intent?) {
        if (mPaymentObj != null) mPaymentObj!!.onNewIntent(intent)
    }

    fun onPause() {
        if (mPaymentObj != null) mPaymentObj!!.onPause()
    }

    /**
     * A null event or value reaches the part as an empty string.
     */
    fun onPaymentEvent(event: String?, value: String?) {
        if (mPaymentObj != null) mPaymentObj!!.onEvent(event ?: "", value ?: "")
    }

    fun onPaymentFailed() {
        VelriVel.getInstance().onPaymentFailed()
    }

    fun onPaymentProductInfo(product: String, name: String, price: String) {
        VelriVel.getInstance().onPaymentProductInfo(product, name, price)
    }

    fun onPaymentSucceed(product: String, order: String, acc: String, user: Int, zone: Int, sign1: String, sign2: String) {
        // Stored first, so the order is sent again on restore until the engine removes it.
        writeOrder(product, order)
        VelriVel.getInstance().onPaymentSucceed(product, order, acc, user, zone, sign1, sign2)
    }

    fun onRestart() {
        if (mPaymentObj != null) mPaymentObj!!.onRestart()
    }

    /**
     * The part restores first, then every stored order is reported again as a success.
     */
    fun onRestoreIab() {
        if (mPaymentObj != null) mPaymentObj!!.onRestoreIab()
        procOrders()
    }

    fun onResume() {
        if (mPaymentObj != null) mPaymentObj!!.onResume()
    }

    fun onStart() {
        if (mPaymentObj != null)
            mPaymentObj!!.onStart()
    }

    fun onStop() {
        if (mPaymentObj != null)
            mPaymentObj!!.onStop()
    }

    /**
     * Sends each stored order with empty account and signs and zero user and zone. Entries stay
     * until removeOrder, so repeated calls report them again.
     */
    fun procOrders() {
        for ((order, product) in mOrders) {
            VelriVel.getInstance().onPaymentSucceed(product, order, "", 0, 0, "", "")
        }
    }

    /**
     * With no part set, the pending list stays in place for a later call. Otherwise the list is
     * taken and cleared under the lock, so it is registered at most once, and an empty list is not
     * sent.
     */
    fun queryAllItems() {
        if (mPaymentObj == null) return

        var items = ""
        Log.i("<PAYMENT>", "queryAllItems")
        synchronized(mRegItemsLock) {
            items = mRegItems
            mRegItems = ""
        }
        Log.i("<PAYMENT>", "ITEMS:" + items)
        if (items.length > 0) {
            Log.i("<PAYMENT>", "ITEMS:" + items)
            if (mPaymentObj != null) mPaymentObj!!.registerItems(items)
        }
    }

    fun release() {
        if (mPaymentObj != null)
            mPaymentObj!!.release()
    }


    /**
     * Replaces any list still pending, then tries to hand it over at once.
     */
    fun registerItems(items: String) {
        synchronized(mRegItemsLock) {
            mRegItems = items
        }

        queryAllItems()
    }


    /**
     * Appends an entry with nulls turned into empty strings. Duplicate ids are kept, and
     * getPayment returns the first match.
     */
    fun PaymentInfo(id: String?, name: String?, managed: Boolean) {
        val info = PaymentInfo()
        info.id = id ?: ""
        info.name = name ?: ""
        info.managed = managed
        mPayments.add(info)
    }

    /**
     * A null id is ignored, and the file is rewritten even if the id was not stored.
     */
    fun removeOrder(od: String?) {
        if (od == null) return
        mOrders.remove(od)
        saveOrders()
        if (mPaymentObj != null) mPaymentObj!!.removeOrder(od)
    }

    /**
     * Writes mOrders (order id to product id) as one JSON object.
     */
    fun saveOrders() {
        try {
            // Serializes the whole map each time, so the file always holds every current order. A
            // write failure is only logged, and the in-memory map keeps its changes.
            File(getOrdersFileName()).writeText(JSONObject(mOrders).toString())
        } catch (e: Exception) {
            Log.e("<PAYMENT>", "saveOrders", e)
        }
    }

    fun showExitDialog(): Boolean {
        return if (mPaymentObj != null) mPaymentObj!!.showExitDialog() else false
    }

    /**
     * For example, 1.99 becomes about 11.94 outside RMB mode. The part's Boolean result is
     * ignored.
     */
    fun startPayment(productId: String, name: String, priceDollar: Float) {
        // Prices are converted at a fixed rate of 6 unless the engine already works in RMB
        if (mPaymentObj != null) mPaymentObj!!.startPayment(productId, name, if (!VelriVel.getInstance().isRMBMode) priceDollar * 6 else priceDollar)
    }

    /**
     * A null product or order does nothing, and an existing order id is overwritten with the new
     * product.
     */
    fun writeOrder(product: String?, order: String?) {
        if (product == null || order == null) return
        mOrders[order] = product
        saveOrders()
    }

    init {
        mPayments = ArrayList()
        mOrders = Hashtable<String, String>()
    }

    companion object {
        /**
         * Created when the companion object initializes; getInstance always returns this same
         * object.
         */
        val mInstance = PRPaymentManager()

        @JvmStatic
        fun getInstance(): PRPaymentManager {
            return mInstance
        }
    }
}
