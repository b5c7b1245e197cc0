/*
 * A render-thread event that carries typed text and an integer parameter. A null string is stored
 * as empty.
 */
package com.velrivel

class PREventKeyboardInput(str: String?, param: Int) : PRRenderThreadEvent {

    val mInput: String
    val mParam: Int

    override fun Process() {
        // The second string argument is always passed as a literal empty string.
        CRCThreeCompleteResponseFalseUniformSingleton.CPPointerRootStationRayTiny(mInput, "", mParam)
    }

    init {
        mInput = if (str != null) str else ""
        mParam = param
    }
}
