/*
 * Analytics contract with lifecycle hooks and event reports; a payment is reported twice, as an
 * order and as a completion, each with its transaction id and price.
 */
package com.velrivel

/**
 * Statistics part; PROnlineStatisticsEmpty implements every method as a no-op.
 */
interface PROnlineStatistics {

    fun initialize()

    fun onResume()

    fun onPause()

    fun release()

    fun onEvent(name: String, info: String)

    fun onPaymentOrder(transId: String, price: Float)

    fun onPayment(transId: String, price: Float)

    fun onEnterGame(name: String)

    fun onLeaveGame(name: String, succ: Boolean)

    fun onEnterStore()

    fun onLeaveStore()
}
