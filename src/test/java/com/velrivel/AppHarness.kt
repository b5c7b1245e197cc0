/*
 * Every test in a subclass starts from a new engine: startApp clears VelriVel's singleton and its
 * static lifecycle counters and flags, lets the subclass prepare, then captures standard output
 * and launches. Tests then step the app by hand with frame, read the printed lines with engine or
 * glEvents, and may swap in their own parts with restartEngine.
 */
package com.velrivel

import android.os.Looper
import com.ellerel.main.MainActivity
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Starts MainActivity under Robolectric, on a device with shared storage, with a fresh engine for
 * each test and captures the lines that the engine stand-in prints.
 */
abstract class AppHarness {
    private val stdout = System.out
    private val captured = ByteArrayOutputStream()
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    open fun beforeStart() {}

    @Before
    fun startApp() {
        // These are static, and if left alone they would carry the last test's counts into
        // throwException's choice.
        VelriVel.sInstance = null
        VelriVel.sCreateCount = 0
        VelriVel.sPauseCount = 0
        VelriVel.sStopCount = 0
        VelriVel.sDestroyCount = 0
        VelriVel.sSaveState = false
        VelriVel.sLowMemory = false
        ShadowEnvironment.addExternalDir("sdcard")
        // Runs before launch, so mocks installed here are used by the launch itself; PaymentTest
        // installs its billing client this way.
        beforeStart()
        // Output is captured from before setup, so lines printed during launch are kept too.
        System.setOut(PrintStream(captured, true, "UTF-8"))
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    @After
    fun restoreOut() {
        System.setOut(stdout)
    }

    /** Runs the main thread's queue, then one frame as the GL thread does, on a 1280 x 720 surface. */
    fun frame() {
        shadowOf(Looper.getMainLooper()).idle()
        val renderer = activity.getRenderView()!!.mRenderer
        // The size is sent only while the engine has none, so later frames don't send it again.
        if (VelriVel.getInstance().mWidth <= 0) renderer.onSurfaceChanged(null, 1280, 720)
        renderer.onDrawFrame(null)
    }

    /** The engine's lines since the last call. */
    fun engine(): List<String> {
        val lines = captured.toString("UTF-8").lines()
        captured.reset()
        return lines.filter { it.isNotEmpty() }
    }

    /** The engine's lines once the GL thread has run what was queued on it. */
    fun glEvents(): List<String> {
        awaitGLThread(activity.getRenderView()!!)
        return engine()
    }

    /** Starts the engine again on this activity with the test's own parts, as a caller of initEngine can. */
    fun restartEngine(
        payment: PRPaymentPart? = null, ads: List<PRAdInterface> = listOf(), rmbMode: Boolean = false,
        joystick: PRJoystick? = null, statistics: PROnlineStatistics? = null, sns: PRSNSInterface? = null,
        onlineParam: PROnlineParam? = null
    ) {
        // Clearing the instance lets initEngine build a new engine; EngineTest shows that a second
        // initEngine over a live one ends the process.
        VelriVel.sInstance = null
        VelriVel.initEngine(activity, 1, payment, ArrayList(ads), true, rmbMode, joystick, statistics, sns, onlineParam)
    }
}

/** Waits until the GL thread has run what was queued on it, the engine's pause call among them. */
fun awaitGLThread(view: PRSurfaceView) {
    val done = CountDownLatch(1)
    // The latch is queued behind everything already waiting for the GL thread, so it opens only
    // after those have run; the wait stops after five seconds.
    view.queueEvent { done.countDown() }
    done.await(5, TimeUnit.SECONDS)
}
