/*
 * A render-thread event whose Process makes one fixed singleton call with no arguments.
 */
package com.velrivel

class PREventAdReady : PRRenderThreadEvent {

    override fun Process() {
        CRCThreeCompleteResponseFalseUniformSingleton.CWarningPoolLeakSafeTrue()
    }

}
