/*
 * Every callback first runs the platform's own handling, then the view's where it has one, then
 * VelriVel's, so the engine reacts only after the activity has changed state.
 * VelriVel.getInstance() is called from onStart onward, so an engine has to exist by the end of
 * onCreate. onLowMemory is the one callback that only sets a flag instead of calling the engine.
 * The render view lives in mRenderView from onCreate onward.
 */
package com.velrivel

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager

/**
 * Base activity of the game: shows the render view and hands the activity's callbacks on to
 * VelriVel, which initEngine creates in the subclass's onCreate after super.onCreate.
 */
open class PRActivity : Activity() {

    var mRenderView: PRSurfaceView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mRenderView = PRSurfaceView(this)
        setContentView(mRenderView)
    }

    fun getRenderView(): PRSurfaceView? {
        return mRenderView
    }

    /**
     * Adds or clears the window's full-screen flag; EngineTest finds it set after launch.
     */
    fun setFullScreenMode(fullScreen: Boolean) {
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    override fun onStart() {
        super.onStart()
        VelriVel.getInstance().onStart()
    }

    override fun onRestart() {
        super.onRestart()
        VelriVel.getInstance().onRestart()
    }

    override fun onResume() {
        super.onResume()
        mRenderView?.onResume()
        VelriVel.getInstance().onResume()
    }

    override fun onPause() {
        super.onPause()
        mRenderView?.onPause()
        VelriVel.getInstance().onPause()
    }

    override fun onStop() {
        super.onStop()
        VelriVel.getInstance().onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        VelriVel.getInstance().onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        VelriVel.getInstance().onNewIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        VelriVel.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        VelriVel.getInstance().onConfigurationChanged(newConfig)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The Bundle is not passed on, so the engine learns only that a save happened, which tests
        // see as VelriVel.sSaveState becoming true.
        VelriVel.getInstance().onSaveInstanceState()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Only records the event; throwException later reads this flag when it chooses among the
        // low-memory exception types.
        VelriVel.sLowMemory = true
    }

    /**
     * Every key goes to the engine; Back goes to the ad manager first, and the activity never
     * closes itself on it (the engine asks for the exit dialog).
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // super.onKeyDown is never called and true is always returned, so the platform's default
        // key handling never runs; a Back that an ad takes also never reaches the engine.
        if (keyCode == KeyEvent.KEYCODE_BACK && VelriVel.getInstance().onBackPressed()) {
            return true
        }
        VelriVel.getInstance().OnEventKeydown(keyCode)
        return true
    }
}
