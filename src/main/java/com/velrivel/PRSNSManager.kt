/*
 * Holds one process-wide SNS part; initialize both stores the part and initializes it, so a later
 * initialize replaces the earlier part.
 */
package com.velrivel

/**
 * Singleton that forwards each call to the SNS part it was given; calls are skipped while none is
 * set.
 */
class PRSNSManager {

    var mSNS: PRSNSInterface? = null

    fun initialize(sns: PRSNSInterface) {
        // Stored before the part's initialize runs, so the part is already reachable through the
        // manager while it initializes.
        mSNS = sns
        sns.initialize()
    }

    fun start() {
        mSNS?.start()
    }

    fun show() {
        mSNS?.show()
    }

    fun onResume() {
        mSNS?.onResume()
    }

    fun onPause() {
        mSNS?.onPause()
    }

    companion object {
        val mInstance = PRSNSManager()

        @JvmStatic
        fun getInstance(): PRSNSManager {
            return mInstance
        }
    }
}
