/*
 * A render-thread event that passes a product id, its name and its price string, unchanged, to one
 * singleton call.
 */
package com.velrivel

class PREventProductInfo(val mProduct: String, val mName: String, val mPrice: String) : PRRenderThreadEvent {

    override fun Process() {
        CRCThreeCompleteResponseFalseUniformSingleton.CRCAchievementShortAssertElunaContext(mProduct, mName, mPrice)
    }

}
