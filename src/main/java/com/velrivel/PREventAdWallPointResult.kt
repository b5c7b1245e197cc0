/*
 * A render-thread event that carries an ad-wall result. The constructor turns a null name into
 * "null" and a null product into an empty string.
 */
package com.velrivel

class PREventAdWallPointResult(name: String?, product: String?) : PRRenderThreadEvent {

    val mName: String
    val mProduct: String

    override fun Process() {
        // Only a non-empty product is forwarded, and the other six payment arguments are left
        // empty or zero.
        if (mProduct.length > 0) CRCThreeCompleteResponseFalseUniformSingleton.CPMergeParseAudioOfMapPriceWallDriver(mProduct, "", "", 0, 0, "", "")
    }

    init {
        mName = if (name != null) name else "null"
        if (product != null)
            mProduct = product
        else
            mProduct = ""
    }
}
