/*
 * Defines what a payment backend provides so that PRPaymentManager can forward setup, purchases,
 * item lists, order removal and activity lifecycle calls to it. The manager calls initialize from
 * its own initialize, before it reads stored orders.
 */
package com.velrivel

import android.content.Intent
import android.content.res.Configuration

interface PRPaymentPart {

    fun isEnabled(): Boolean

    fun checkState()

    fun initialize()

    fun registerItems(items: String)

    fun login(idx: Int)

    /**
     * The manager passes a price already multiplied by 6 unless RMB mode is on.
     */
    fun startPayment(productId: String, name: String, price: Float): Boolean

    fun moreGames(): Boolean

    fun showExitDialog(): Boolean

    fun onEvent(event: String, value: String)

    fun onResume()

    fun onPause()

    fun onStart()

    fun onStop()

    fun onRestart()

    fun onConfigurationChanged(newConfig: Configuration?)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) : Boolean

    fun onNewIntent(intent: Intent?)

    fun onRestoreIab()

    /**
     * Called by the manager after the order has left its own map and file.
     */
    fun removeOrder(od: String)

    fun release()
}
