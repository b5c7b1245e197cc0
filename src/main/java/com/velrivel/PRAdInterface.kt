/*
 * Contract for one ad network: PRAdManager calls the lifecycle hooks on every network and asks
 * isReady and onBackPressed to decide which network acts.
 */
package com.velrivel

/**
 * One ad network that PRAdManager forwards to; its results go back through VelriVel's onAdReady,
 * onAdClose and onAdRewards.
 */
interface PRAdInterface {

    fun initialize()

    fun onStart()

    fun onRestart()

    fun onResume()

    fun onPause()

    fun onStop()

    fun onDestroy()

    fun onFirstRun()

    /**
     * True when the ad takes the Back press.
     */
    fun onBackPressed(): Boolean

    fun showAdVideo(product: String)

    fun setAdShowCount(name: String, maxCnt: Int)

    fun isReady(): Boolean
}
