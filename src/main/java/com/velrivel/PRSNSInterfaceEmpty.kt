/*
 * This is the part PRSNSManager holds after a normal launch, as EngineTest checks.
 */
package com.velrivel

/**
 * No-op SNS part.
 */
class PRSNSInterfaceEmpty : PRSNSInterface {

    override fun initialize() {

    }

    override fun start() {

    }

    override fun show() {

    }

    override fun onResume() {

    }

    override fun onPause() {

    }
}
