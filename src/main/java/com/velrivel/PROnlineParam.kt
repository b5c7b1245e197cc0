/*
 * Contract for fetching remote configuration values by key; the answer arrives later and not as a
 * return value.
 */
package com.velrivel

/**
 * Online parameter part; a result goes back through VelriVel.onOnlineParamResult.
 * PROnlineParamEmpty implements every method as a no-op.
 */
interface PROnlineParam {

    fun initialize()

    fun getOnlineConfigParam(key: String)

    fun onUpdateOnlineConfigParam()
}
