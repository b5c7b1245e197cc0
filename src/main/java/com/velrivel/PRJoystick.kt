/*
 * Contract for the game controller part that VelriVel keeps as joystick and asks whether a device
 * is connected.
 */
package com.velrivel

/**
 * Game controller part; PRJoystickEmpty implements every method as a no-op.
 */
interface PRJoystick {

    fun initialize()

    fun onJoyResume()

    fun onJoyPause()

    fun release()

    fun hasDeviceConnected(): Boolean

    fun showCursor(show: Boolean)
}
