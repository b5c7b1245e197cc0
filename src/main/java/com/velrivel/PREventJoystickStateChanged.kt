/*
 * A render-thread event that reports whether a player's controller is connected, keyed by player
 * order.
 */
package com.velrivel

class PREventJoystickStateChanged(playerOrder: Int, connected: Boolean) : PRRenderThreadEvent {

    val mPlayerOrder: Int
    val mConnected: Boolean

    override fun Process() {
        // The Boolean is passed as an Int: 1 when connected, 0 otherwise.
        CRCThreeCompleteResponseFalseUniformSingleton.CPContextOfRotateSecondTinyTinyUpDepth(mPlayerOrder, if (mConnected) 1 else 0)
    }

    init {
        mPlayerOrder = playerOrder
        mConnected = connected
    }
}
