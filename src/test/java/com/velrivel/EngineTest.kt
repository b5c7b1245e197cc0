/*
 * Drives the real launch path through AppHarness and checks the engine by the exact lines it
 * prints, one per call and in order, with each test starting from a fresh engine. Where a test
 * needs its own parts, it restarts the engine with mocks, and Mockito verify shows which calls
 * were forwarded.
 */
package com.velrivel

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.WindowManager
import com.payment.google.PRPaymentGoogleBilling
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.ArgumentMatchers.any
import org.mockito.Mockito.mock
import org.mockito.Mockito.verify
import org.mockito.Mockito.`when`
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.security.Permission

/** Start, frames, touch, keys, lifecycle and its diagnosis. */
@RunWith(RobolectricTestRunner::class)
class EngineTest : AppHarness() {
    /**
     * Printed at the end of every frame once the engine is started, so each frame's expected lines
     * end with it.
     */
    private val perFrame = "CRCLeaderboardBufferOtherLeaderboardLive"

    /**
     * Sends a full down and up pair through the activity, the way a real key press arrives.
     */
    private fun press(code: Int) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
    }

    @Test
    fun launchStartsTheEngineWithItsParts() {
        val engine = VelriVel.getInstance()
        assertSame(activity, engine.mainActivity)
        assertSame(activity.getRenderView(), activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        assertTrue(PRPaymentManager.getInstance().mPaymentObj is PRPaymentGoogleBilling)
        assertTrue(PRAdManager.getInstance().mAds.isEmpty())
        assertTrue(engine.joystick is PRJoystickEmpty && engine.statistics is PROnlineStatisticsEmpty)
        assertTrue(engine.onlineParam is PROnlineParamEmpty && PRSNSManager.getInstance().mSNS is PRSNSInterfaceEmpty)
        assertEquals(44100, VelriVel.mSoundFrequency)
        assertEquals(1, VelriVel.sCreateCount)
    }

    @Test
    fun secondInitEngineEndsTheProcess() {
        // A security manager that refuses exit turns the ending of the process into a
        // SecurityException the test can catch; checkPermission is emptied so that nothing else is
        // refused.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        try {
            assertThrows(SecurityException::class.java) { VelriVel.initEngine(activity, 1, null, ArrayList()) }
        } finally {
            System.setSecurityManager(null)
        }
        // The count still rises to 2 for the rejected second start.
        assertEquals(2, VelriVel.sCreateCount)
    }

    @Test
    fun firstSizedFrameInitsTheEngineThenFramesHandOnEventsInOrder() {
        // The id contains a colon, and the init line below shows it as ab-cd.
        Settings.Secure.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, "ab:cd")
        val renderer = activity.getRenderView()!!.mRenderer
        // Frames before any size, and after a 0 x 0 size, print nothing, so the engine waits for a
        // positive size.
        renderer.onDrawFrame(null)
        renderer.onSurfaceChanged(null, 0, 0)
        renderer.onDrawFrame(null)
        assertEquals(listOf<String>(), engine())

        // Keys sent before the engine starts are held, then printed in the order sent, after the
        // init line and the line that follows it.
        VelriVel.getInstance().OnEventKeydown(1)
        VelriVel.getInstance().OnEventKeydown(2)
        renderer.onSurfaceChanged(null, 1280, 720)
        renderer.onDrawFrame(null)
        val files = activity.filesDir.path
        // The init line carries the surface size, the locale, and the app's files, doc, cache and
        // obb paths; the start also creates the doc directory, as checked below.
        val init = "CPOpacityGlslCeuiUpTouch robolectric ab-cd assets 1280 720 1 en_US $files/ $files/doc/ " +
            "${activity.cacheDir.path}/ ${activity.obbDir.path}/main.1.com.telvavio.x1.gp.hd.obb 0 44100 true"
        val events = listOf("CPToGitAmbientValueCurrent", "CRCPowerSecondMirrorLiveBattery 1", "CRCPowerSecondMirrorLiveBattery 2")
        assertEquals(listOf(init) + events + perFrame, engine())
        assertTrue(File(files, "doc").isDirectory)
        renderer.onDrawFrame(null)
        assertEquals(listOf(perFrame), engine())

        // With a controller reported as connected, two frames print the engine's line for it only
        // once.
        val joystick = mock(PRJoystick::class.java)
        `when`(joystick.hasDeviceConnected()).thenReturn(true)
        restartEngine(joystick = joystick)
        frame()
        frame()
        assertEquals(1, engine().count { it == "CPContextOfRotateSecondTinyTinyUpDepth 0 1" })
    }

    @Test
    fun touchesReachTheEngineByPointerId() {
        val view = activity.getRenderView()!!
        frame()
        engine()
        // Single-pointer events carry pointer id 0, so each line starts with 0 followed by the
        // coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100f, 200f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 110f, 210f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 110f, 210f, 0))
        frame()
        assertEquals(listOf("CLightSNSOnlyChildSeek 0 100 200", "CPAppVBIBJsonButtonBattery 0 110 210",
            "CFilterColorUserAlbumRedis 0 110 210", perFrame), engine())

        // Two fingers with ids 5 and 6: the second goes down, both move, then the gesture is cancelled.
        fun twoFingers(action: Int): MotionEvent {
            val ids = Array(2) { MotionEvent.PointerProperties().apply { id = it + 5 } }
            val at = Array(2) { MotionEvent.PointerCoords().apply { x = 10f * (it + 1); y = 20f * (it + 1) } }
            return MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1f, 1f, 0, 0, 0, 0)
        }
        // Pointer index 1 is packed into the action above its shift, so the view reports the
        // pointer with id 6 at 20, 40 as going down.
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)))
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE))
        // CANCEL reports only the pointer at the action index, here index 0 with id 5, so pointer
        // 6 never gets an up line.
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_CANCEL))
        frame()
        assertEquals(listOf("CLightSNSOnlyChildSeek 6 20 40", "CPAppVBIBJsonButtonBattery 5 10 20",
            "CPAppVBIBJsonButtonBattery 6 20 40", "CFilterColorUserAlbumRedis 5 10 20", perFrame), engine())
    }

    @Test
    fun keysReachTheEngineAndBackGoesToTheAdsFirst() {
        frame()
        engine()
        press(KeyEvent.KEYCODE_VOLUME_UP)
        press(KeyEvent.KEYCODE_BACK)
        frame()
        // Volume up is key code 24 and Back is 4; both reach the engine because no ad takes Back.
        assertEquals(listOf("CRCPowerSecondMirrorLiveBattery 24", "CRCPowerSecondMirrorLiveBattery 4", perFrame), engine())
        assertFalse(activity.isFinishing)

        val ad = mock(PRAdInterface::class.java)
        `when`(ad.onBackPressed()).thenReturn(true)
        // Once an ad takes Back, the engine gets no key line at all for that press.
        restartEngine(ads = listOf(ad))
        press(KeyEvent.KEYCODE_BACK)
        frame()
        assertFalse(engine().any { it.startsWith("CRCPowerSecondMirrorLiveBattery") })
    }

    @Test
    fun lifecycleReachesTheEngineAndTheParts() {
        val part = mock(PRPaymentPart::class.java)
        val ad = mock(PRAdInterface::class.java)
        restartEngine(payment = part, ads = listOf(ad))
        frame()
        engine()
        // The engine's pause call runs on the GL thread, so glEvents waits for that thread before
        // reading.
        controller.pause()
        assertEquals(listOf("CPAlbumPackThriftArgvBashWriteSign"), glEvents())
        // After the restart and resume, the next frame prints again the line that first followed
        // the init line.
        controller.saveInstanceState(Bundle()).stop().restart().resume()
        frame()
        assertTrue(engine().contains("CPToGitAmbientValueCurrent"))
        controller.newIntent(Intent("next"))
        controller.configurationChange(Configuration(activity.resources.configuration).apply { orientation = 2 })
        // The result for request 7 comes back through the activity and reaches the payment part
        // with the same code.
        activity.startActivityForResult(Intent("pick"), 7)
        shadowOf(activity).receiveResult(Intent("pick"), Activity.RESULT_OK, null)
        activity.onLowMemory()
        controller.pause().stop().destroy()

        verify(part).onRestart()
        verify(part).onStart()
        verify(part).onNewIntent(any())
        verify(part).onConfigurationChanged(any())
        verify(part).onActivityResult(7, Activity.RESULT_OK, null)
        verify(part).release()
        verify(ad).onRestart()
        verify(ad).onDestroy()
        // Pause and stop each happened once in the middle of the test and once at the end, while
        // destroy happened only at the end.
        assertEquals(listOf(2, 2, 1), listOf(VelriVel.sPauseCount, VelriVel.sStopCount, VelriVel.sDestroyCount))
        assertTrue(VelriVel.sSaveState && VelriVel.sLowMemory)
    }

    @Test
    fun throwExceptionPicksItsTypeFromTheCounters() {
        // Pausing and stopping the fresh activity leaves create at 1 and stop at 1, which selects
        // ExceptionNoCreateButStop.
        controller.pause().stop()
        val engine = VelriVel.getInstance()
        assertThrows(ExceptionNoCreateButStop::class.java) { engine.throwException() }

        // Sets every counter and flag directly, then returns the class that throwException throws
        // for them.
        fun thrown(create: Int, stop: Int, pause: Int, destroy: Int, save: Boolean, lowMemory: Boolean): Class<*> {
            VelriVel.sCreateCount = create
            VelriVel.sStopCount = stop
            VelriVel.sPauseCount = pause
            VelriVel.sDestroyCount = destroy
            VelriVel.sSaveState = save
            VelriVel.sLowMemory = lowMemory
            return assertThrows(Exception::class.java) { engine.throwException() }.javaClass
        }
        // With create 1, a stop count of 0 gives ExceptionNoCreate, while a stop count of 1, as
        // above, gives ExceptionNoCreateButStop.
        assertEquals(ExceptionNoCreate::class.java, thrown(1, 0, 1, 1, true, true))
        // With create 2 the cases show this precedence: a destroy gives ExceptionDestroyOnec, then
        // the save and low-memory flags decide even when stop is 1, then a stop, then a pause, and
        // with none of these ExceptionOther.
        assertEquals(ExceptionDestroyOnec::class.java, thrown(2, 1, 1, 1, true, true))
        assertEquals(ExceptionRecvSaveAndLowMemory::class.java, thrown(2, 0, 1, 0, true, true))
        assertEquals(ExceptionRecvSave::class.java, thrown(2, 0, 1, 0, true, false))
        assertEquals(ExceptionRecvLowMemory::class.java, thrown(2, 1, 1, 0, false, true))
        assertEquals(ExceptionCreateStop::class.java, thrown(2, 1, 1, 0, false, false))
        assertEquals(ExceptionCreatePause::class.java, thrown(2, 0, 1, 0, false, false))
        assertEquals(ExceptionOther::class.java, thrown(2, 0, 0, 0, false, false))
        // Any create count other than 1 or 2, above or below, gives ExceptionCreateCountError.
        assertEquals(ExceptionCreateCountError::class.java, thrown(3, 0, 0, 0, false, false))
        assertEquals(ExceptionCreateCountError::class.java, thrown(0, 0, 0, 0, false, false))
    }
}
