/*
 * Starts the app by showing two toasts, switching to full-screen mode and handing this activity, a
 * Google Play billing part and an empty ad list to VelriVel.initEngine.
 */
package com.ellerel.main

import android.os.Bundle
import android.util.Base64
import android.widget.Toast
import com.payment.google.PRPaymentGoogleBilling
import com.velrivel.PRActivity
import com.velrivel.PRAdInterface
import com.velrivel.PRPaymentPart
import com.velrivel.VelriVel

class MainActivity : PRActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        Toast.makeText(this, "SAMPLEHOST.EXAMPLE", Toast.LENGTH_SHORT).show()
        // The Base64 text is decoded to bytes, and String(bytes) turns it into text with the
        // platform default charset before the long toast shows it.
        val decod_message = Base64.decode("IEFQS1ZJU0lPTi5PUkcg", Base64.DEFAULT)
        Toast.makeText(this, String(decod_message), Toast.LENGTH_LONG).show()
        super.onCreate(savedInstanceState)
        setFullScreenMode(true)
        // Payment is the only optional part supplied here; the ad list stays empty and the last
        // four arguments are null.
        val paymentPart: PRPaymentPart? = PRPaymentGoogleBilling()
        val adList = ArrayList<PRAdInterface>()
        VelriVel.initEngine(
                /* activity */ this,
                1,
                /* payment */ paymentPart,
                adList,
                true,
                false,
                null,
                null,
                null,
                null)
    }
}
