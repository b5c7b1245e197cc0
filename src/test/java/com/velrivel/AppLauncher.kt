/*
 * Each input line is followed by draining the main looper, one frame and a wait for the GL thread,
 * so everything the line caused is printed before the next line is read. A resumed flag tracks the
 * activity's state, so pause and resume are applied only as transitions.
 */
package com.velrivel

import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import com.ellerel.main.MainActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import kotlin.system.exitProcess

/**
 * Starts the app under Robolectric, its Android host here, and plays the host's part: the GL
 * thread's (one surface size, then a frame after each input line) and the user's, one line of
 * standard input each: down X Y, move X Y, up X Y, key CODE, pause, resume. At the end of input
 * the activity is stopped and destroyed and the process ends.
 * Run: mvn -q test-compile && java @target/app.args
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {

    @Test
    fun run() {
        ShadowEnvironment.addExternalDir("sdcard") // the device's shared storage, where the obb file lives
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val view = activity.getRenderView()!!
        val touches = mapOf("down" to MotionEvent.ACTION_DOWN, "move" to MotionEvent.ACTION_MOVE, "up" to MotionEvent.ACTION_UP)
        var resumed = true
        // The engine prints nothing for frames before it has a size, so the size goes first.
        view.mRenderer.onSurfaceChanged(null, 1280, 720)
        view.mRenderer.onDrawFrame(null)
        for (line in generateSequence(::readLine)) {
            val word = line.trim().split(Regex("\\s+"))
            // Null for words other than the touch verbs, which sends the line on to the other
            // branches.
            val action = touches[word[0]]
            when {
                action != null -> {
                    val time = SystemClock.uptimeMillis()
                    // A single pointer with id 0, using the current uptime for both times.
                    view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, word[1].toFloat(), word[2].toFloat(), 0))
                }
                word[0] == "key" -> {
                    activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, word[1].toInt()))
                    activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, word[1].toInt()))
                }
                // A pause while already paused, or a resume while resumed, falls through to the
                // last branch and is reported as not understood.
                word[0] == "pause" && resumed -> { controller.pause(); resumed = false }
                word[0] == "resume" && !resumed -> { controller.resume(); resumed = true }
                line.isNotBlank() -> System.err.println("not understood: $line")
            }
            shadowOf(Looper.getMainLooper()).idle()
            view.mRenderer.onDrawFrame(null)
            awaitGLThread(view)
        }
        // A resumed activity must be paused before it can be stopped.
        if (resumed) controller.pause()
        controller.stop().destroy()
        awaitGLThread(view)
        exitProcess(0)
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(AppLauncher::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            // Reached only when run failed before its own exitProcess(0), so the exit code here is
            // always 1.
            exitProcess(1)
        }
    }
}
