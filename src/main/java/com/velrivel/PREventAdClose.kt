/*
 * A render-thread event whose Process makes one fixed singleton call with no arguments.
 */
package com.velrivel

class PREventAdClose : PRRenderThreadEvent {

    override fun Process() {
        CRCThreeCompleteResponseFalseUniformSingleton.CScreenTranslateRotAssertX86()
    }

}
