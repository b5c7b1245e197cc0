/*
 * This is the part the engine holds after a normal launch, as EngineTest checks; it keeps no
 * state, so its methods can be called in any order.
 */
package com.velrivel

/**
 * No-op joystick part: no device is ever connected.
 */
class PRJoystickEmpty : PRJoystick {

    override fun initialize() {

    }

    override fun onJoyResume() {

    }

    override fun onJoyPause() {

    }

    override fun release() {

    }

    override fun hasDeviceConnected(): Boolean {
        return false
    }

    override fun showCursor(show: Boolean) {

    }
}
