/*
 * A render-thread event that carries a payment result. Process reports it through the
 * purchase-result call when a product or order id is present, and otherwise through a different
 * singleton call given an empty string.
 */
package com.velrivel

class PREventPayment : PRRenderThreadEvent {
    val mOrder: String
    val mProduct: String
    val mAcc: String
    val mUser: Int
    val mZone: Int
    val mSign1: String
    val mSign2: String
    var mChannel: Int = 0


    override fun Process() {
        // Either non-empty field is enough, so product "" with order "A1" still takes the first
        // branch.
        if (mProduct.length > 0 || mOrder.length > 0)
            CRCThreeCompleteResponseFalseUniformSingleton.CPMergeParseAudioOfMapPriceWallDriver(mProduct, mOrder, mAcc, mZone, mUser, mSign1, mSign2)
        else
            CRCThreeCompleteResponseFalseUniformSingleton.CPCloudShellWallAppRotatePathBugLock("")
    }

    /**
     * Each nullable string is stored as empty when null, so Process never sees null.
     */
    constructor(product: String?, order: String?, acc: String?, user: Int, zone: Int, sign1: String?, sign2: String?) {
        mOrder = if (order != null) order else ""
        mProduct = if (product != null) product else ""
        mAcc = if (acc != null) acc else ""
        mUser = user
        mZone = zone
        mSign1 = if (sign1 != null) sign1 else ""
        mSign2 = if (sign2 != null) sign2 else ""
    }

    /**
     * Account, user, zone and both signs are filled with empty or zero before the channel is
     * stored.
     */
    constructor(product: String?, order: String?, channel: Int) : this(product, order, "", 0, 0, "", "") {
        mChannel = channel
    }

}
