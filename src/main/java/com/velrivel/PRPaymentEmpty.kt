/*
 * Implements the payment interface with no effect. Each Boolean method returns false and every
 * other method returns at once, so calls routed through PRPaymentManager complete without doing
 * any work.
 */
package com.velrivel

import android.content.Intent
import android.content.res.Configuration

class PRPaymentEmpty : PRPaymentPart {

    /**
     * Returns false, so any caller that checks this sees no payment support.
     */
    override fun isEnabled(): Boolean {
        return false
    }

    override fun initialize() {

    }

    override fun registerItems(items: String) {

    }

    override fun login(idx: Int) {

    }

    /**
     * No payment flow starts here; the result is false for every product and price.
     */
    override fun startPayment(productId: String, name: String, price: Float): Boolean {
        return false
    }

    override fun moreGames(): Boolean {
        return false
    }

    override fun showExitDialog(): Boolean {
        return false
    }

    /**
     * Activity results are never consumed by this part.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return false
    }

    override fun onEvent(event: String, value: String) {

    }

    override fun onPause() {

    }

    override fun onResume() {

    }

    override fun onStart() {

    }

    override fun onStop() {

    }

    override fun onRestart() {

    }

    override fun onConfigurationChanged(newConfig: Configuration?) {

    }

    override fun onNewIntent(intent: Intent?) {

    }

    override fun onRestoreIab() {

    }

    override fun removeOrder(od: String) {

    }

    override fun release() {

    }

    override fun checkState() {

    }
}
