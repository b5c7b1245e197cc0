/*
 * This is the part the engine holds after a normal launch, as EngineTest checks, so the engine can
 * report events without checking that analytics exist; every report is dropped.
 */
package com.velrivel

/**
 * No-op statistics part.
 */
class PROnlineStatisticsEmpty : PROnlineStatistics {

    override fun initialize() {

    }

    override fun onResume() {

    }

    override fun onPause() {

    }

    override fun release() {

    }

    override fun onEvent(name: String, info: String) {

    }

    override fun onPaymentOrder(transId: String, price: Float) {

    }

    override fun onPayment(transId: String, price: Float) {

    }

    override fun onEnterGame(name: String) {

    }

    override fun onLeaveGame(name: String, succ: Boolean) {

    }

    override fun onEnterStore() {

    }

    override fun onLeaveStore() {

    }
}
