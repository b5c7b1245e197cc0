/*
 * Bridges GLSurfaceView callbacks to the engine: size changes and frames reach VelriVel on the GL
 * thread, while touches arrive on the main thread and are split by action.
 */
package com.velrivel

import android.content.Context
import android.opengl.GLSurfaceView
import android.view.MotionEvent
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * The full-screen GLES 2 view; its renderer drives the engine on the GL thread, and its touches
 * go to VelriVel.
 */
class PRSurfaceView(context: Context) : GLSurfaceView(context) {

    val mRenderer = object : Renderer {
        override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {}

        override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
            VelriVel.getInstance().onSizeChanged(width, height)
        }

        override fun onDrawFrame(gl: GL10?) {
            VelriVel.getInstance().onRenderThreadUpdate()
        }
    }

    init {
        // Must come before setRenderer, which GLSurfaceView allows only once and which starts the
        // render thread.
        setEGLContextClientVersion(2)
        setRenderer(mRenderer)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val engine = VelriVel.getInstance()
        // For down and up events the action index names the pointer that changed; a move passes
        // the whole event because one MOVE carries every pointer.
        val i = event.actionIndex
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN ->
                engine.OnTouchBegin(event.getPointerId(i), event.getX(i), event.getY(i))
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_CANCEL ->
                engine.OnTouchEnd(event.getPointerId(i), event.getX(i), event.getY(i))
            MotionEvent.ACTION_MOVE -> engine.OnTouchEvent(event)
        }
        return true
    }
}
