/*
 * A render-thread event for a touch end. It forwards the pointer index and coordinates unchanged
 * to one singleton call.
 */
package com.velrivel

class PREventTouchEnd(idx: Int, x: Float, y: Float) : PRRenderThreadEvent {

    val mIndex: Int

    val mX: Float

    val mY: Float

    override fun Process() {
        CRCThreeCompleteResponseFalseUniformSingleton.CFilterColorUserAlbumRedis(mIndex, mX, mY)
    }

    init {
        mIndex = idx
        mX = x
        mY = y
    }
}
