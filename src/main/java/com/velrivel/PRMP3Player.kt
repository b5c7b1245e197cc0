/*
 * Streams one packaged asset through a MediaPlayer, replacing the previous player on each play,
 * and remembers the volume so the next track starts at the same level. It opens assets through
 * VelriVel's main activity, so the engine must be started before play is called.
 */
package com.velrivel

import android.media.MediaPlayer

/**
 * Singleton music player: plays one asset at a time, looping.
 */
class PRMP3Player {

    var mPlayer: MediaPlayer? = null
    var mVolume = 1.0f

    fun initialize() {
        release()
        mVolume = 1.0f
    }

    /**
     * Plays the asset file with this name in place of what was playing; a missing asset stops the
     * music.
     */
    fun play(name: String) {
        release()
        try {
            val fd = VelriVel.getInstance().mainActivity.assets.openFd(name)
            val player = MediaPlayer()
            // Stored before setup so that the catch block's release also frees a player that
            // failed partway.
            mPlayer = player
            player.setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
            fd.close()
            player.isLooping = true
            player.setVolume(mVolume, mVolume)
            player.prepare()
            player.start()
        } catch (e: Exception) {
            e.printStackTrace()
            release()
        }
    }

    fun setVolume(v: Float) {
        mVolume = v
        mPlayer?.setVolume(v, v)
    }

    fun release() {
        mPlayer?.release()
        mPlayer = null
    }

    companion object {
        val mInstance = PRMP3Player()

        @JvmStatic
        fun getInstance(): PRMP3Player {
            return mInstance
        }
    }
}
