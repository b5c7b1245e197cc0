/*
 * A render-thread event that forwards a touch index and its x and y position unchanged to one
 * singleton call.
 */
package com.velrivel

class PREventTouchEvent(id: Int, x: Float, y: Float) : PRRenderThreadEvent {

    val idx: Int
    val px: Float
    val py: Float

    override fun Process() {
        CRCThreeCompleteResponseFalseUniformSingleton.CPAppVBIBJsonButtonBattery(idx, px, py)
    }

    init {
        idx = id
        px = x
        py = y
    }
}
