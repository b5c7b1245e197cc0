/*
 * A render-thread event that carries one player's order and the four float values mLx, mLy, mRx
 * and mRy. Process forwards all five unchanged, in constructor order, to a single singleton call.
 */
package com.velrivel

class PREventJoystickEvent(inPlayerOrder: Int, inLx: Float, inLy: Float, inRx: Float, inRy: Float) : PRRenderThreadEvent{

    val mPlayerOrder: Int
    val mLx: Float
    val mLy: Float
    val mRx: Float
    val mRy: Float

    override fun Process() {
        CRCThreeCompleteResponseFalseUniformSingleton.CRCRangeIntLibDogDategram(mPlayerOrder, mLx, mLy, mRx, mRy)
    }

    init {
        mPlayerOrder = inPlayerOrder
        mLx = inLx
        mLy = inLy
        mRx = inRx
        mRy = inRy
    }
}
