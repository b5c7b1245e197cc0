/*
 * Lifecycle hooks plus start and show, none of them with arguments or results.
 */
package com.velrivel

/**
 * SNS part that PRSNSManager forwards to; PRSNSInterfaceEmpty implements every method as a no-op.
 */
interface PRSNSInterface {

    fun initialize()

    fun start()

    fun show()

    fun onResume()

    fun onPause()
}
