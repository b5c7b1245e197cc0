/*
 * Keeps the ad networks in one process-wide instance and fans each call out to them in
 * registration order. Lifecycle calls reach every network, while Back, video display and readiness
 * stop at the first network that answers.
 */
package com.velrivel

/**
 * Singleton that keeps the ads handed to initEngine and forwards each call to them.
 */
class PRAdManager {

    val mAds = ArrayList<PRAdInterface>()

    fun initialize(ads: ArrayList<PRAdInterface>) {
        // Clearing first means a second initialize, as when the engine is started again, replaces
        // the networks instead of adding to them.
        mAds.clear()
        mAds.addAll(ads)
        for (ad in mAds) ad.initialize()
    }

    fun onStart() {
        for (ad in mAds) ad.onStart()
    }

    fun onRestart() {
        for (ad in mAds) ad.onRestart()
    }

    fun onResume() {
        for (ad in mAds) ad.onResume()
    }

    fun onPause() {
        for (ad in mAds) ad.onPause()
    }

    fun onStop() {
        for (ad in mAds) ad.onStop()
    }

    fun onDestroy() {
        for (ad in mAds) ad.onDestroy()
    }

    fun onFirstRun() {
        for (ad in mAds) ad.onFirstRun()
    }

    /**
     * Stops at the first ad that takes the Back press.
     */
    fun onBackPressed(): Boolean {
        // any stops at the first true, so later networks are not asked; an empty list gives false,
        // and Back goes on to the engine.
        return mAds.any { it.onBackPressed() }
    }

    /**
     * The first ready ad shows the video; with none ready nothing is shown.
     */
    fun showAdVideo(product: String) {
        mAds.firstOrNull { it.isReady() }?.showAdVideo(product)
    }

    fun setAdShowCount(name: String, maxCnt: Int) {
        for (ad in mAds) ad.setAdShowCount(name, maxCnt)
    }

    fun isReady(): Boolean {
        return mAds.any { it.isReady() }
    }

    companion object {
        val mInstance = PRAdManager()

        @JvmStatic
        fun getInstance(): PRAdManager {
            return mInstance
        }
    }
}
