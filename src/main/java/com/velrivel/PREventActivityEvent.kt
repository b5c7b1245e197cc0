/*
 * Carries an activity state code into a render-thread event. Process maps state 0 and state 1 to
 * two different singleton calls; any other value does nothing.
 */
package com.velrivel

class PREventActivityEvent(state: Int) : PRRenderThreadEvent {

    val mState: Int

    override fun Process() {
        when (mState) {
            0 -> {
                CRCThreeCompleteResponseFalseUniformSingleton.CPToGitAmbientValueCurrent()
            }
            1 -> {
                CRCThreeCompleteResponseFalseUniformSingleton.CPAlbumPackThriftArgvBashWriteSign()
            }
        }
    }

    init {
        mState = state
    }
}
