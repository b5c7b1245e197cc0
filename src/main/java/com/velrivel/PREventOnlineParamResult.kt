/*
 * A render-thread event that forwards a key and value pair. A null for either is stored as an
 * empty string.
 */
package com.velrivel

class PREventOnlineParamResult(key: String?, param: String?) : PRRenderThreadEvent {

    val mKey = if (key != null) key else ""
    val mParam = if (param != null) param else ""

    override fun Process() {
        CRCThreeCompleteResponseFalseUniformSingleton.CPTagsHoldCastBufferLevel(mKey, mParam)
    }

}
