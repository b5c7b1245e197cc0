/*
 * A render-thread event that stores a player order, a key code and a key-down value, then passes
 * all three, in that order, to one singleton call.
 */
package com.velrivel

class PREventJoystickButtonEvent(inPlayerOrder: Int, inKeyCode: Int, inKeydown: Int) : PRRenderThreadEvent {

    val mPlayerOrder: Int
    val mKeyCode: Int
    val mKeyDown: Int

    override fun Process() {
        CRCThreeCompleteResponseFalseUniformSingleton.CWndVector3DBMirrorDocActivity(mPlayerOrder, mKeyCode, mKeyDown)
    }

    init {
        mPlayerOrder = inPlayerOrder
        mKeyCode = inKeyCode
        mKeyDown = inKeydown
    }
}
