/*
 * A render-thread event that forwards a player name and channel. Nulls become empty strings in the
 * constructor.
 */
package com.velrivel

class PREventSNSPlayerChanged(name: String?, channel: String?) : PRRenderThreadEvent {

    val mName: String
    val mChannel: String

    override fun Process() {
        CRCThreeCompleteResponseFalseUniformSingleton.CRCPowerSpaceProtoNetworkTaskEngineTimer(mName, mChannel)
    }

    init {
        mName = name ?: ""
        mChannel = channel ?: ""
    }
}
