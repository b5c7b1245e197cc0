/*
 * Process takes no arguments and returns nothing, so a queued call carries its inputs inside the
 * object.
 */
package com.velrivel

/**
 * A call for the engine, queued by VelriVel.pushEvent and run on the render thread.
 */
interface PRRenderThreadEvent {

    fun Process()
}
