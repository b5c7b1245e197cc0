/*
 * A render-thread event that forwards a single key code to one singleton call.
 */
package com.velrivel

class PREventKeyDown(key: Int) : PRRenderThreadEvent {

    val mKey: Int

    override fun Process() {
        CRCThreeCompleteResponseFalseUniformSingleton.CRCPowerSecondMirrorLiveBattery(mKey)
    }

    init {
        mKey = key
    }
}
