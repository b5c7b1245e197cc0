/*
 * This is the part the engine holds after a normal launch, as EngineTest checks.
 */
package com.velrivel

/**
 * No-op online parameter part: no result ever comes back.
 */
class PROnlineParamEmpty : PROnlineParam {

    override fun initialize() {

    }

    override fun getOnlineConfigParam(key: String) {

    }

    override fun onUpdateOnlineConfigParam() {

    }
}
