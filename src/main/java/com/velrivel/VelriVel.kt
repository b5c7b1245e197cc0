/*
 * Connects an Android activity to a render-thread engine. Activity lifecycle calls are passed on
 * to the payment, ad, SNS, joystick and statistics helpers. Input and service callbacks are
 * wrapped as PRRenderThreadEvent objects and queued by pushEvent. initEngine creates the single
 * instance and getInstance returns it, while static counters record create, pause, stop and
 * destroy calls that throwException turns into a typed exception. On the render thread,
 * onRenderThreadUpdate waits for a positive width from onSizeChanged, runs onRenderThreadInit
 * once, then drains the queue each frame under the mEventList lock.
 */
package com.velrivel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.content.res.Configuration
import android.media.AudioManager
import android.net.Uri
import android.opengl.GLES20
import android.provider.Settings
import android.view.MotionEvent
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import java.io.File
import java.util.Locale

/**
 * Built only through initEngine, which then calls onInitialize. A null joystick, statistics or
 * onlineParam is replaced by its Empty implementation, so later calls on these fields need no null
 * checks.
 */
class VelriVel(activity: PRActivity, obbVersion: Int, hdMode: Boolean, rmbMode: Boolean, joystick: PRJoystick?, statistics: PROnlineStatistics?, onlineParam: PROnlineParam?, channelID: String) {

    val mActivity: PRActivity = activity
    var mWidth: Int = 0
    var mHeight: Int = 0
    /**
     * Set at the end of onRenderThreadInit; while it is false, onRenderThreadUpdate neither drains
     * events nor calls the per-frame engine function.
     */
    var mInitRender: Boolean = false
    /**
     * Read again in onRenderThreadInit just before it is handed to the engine.
     */
    var mAssetsMgr: AssetManager = mActivity.getAssets()
    val mReviewManager: ReviewManager = ReviewManagerFactory.create(mActivity)

    fun getRenderView(): PRSurfaceView? {
        return mActivity.getRenderView()
    }

    companion object {
        val sClientName = "dawn2"
        @JvmStatic
        val clientName: String get() {
            return sClientName
        }

        var sInstance: VelriVel? = null
        /**
         * These counters and flags live in the companion, so they outlive any instance. Each
         * lifecycle method increments its own counter, and throwException reads them all.
         */
        var sCreateCount = 0
        var sPauseCount = 0
        var sStopCount = 0
        var sDestroyCount = 0
        /**
         * Set by onSaveInstanceState and never cleared in this class.
         */
        var sSaveState = false
        var sLowMemory = false

        @JvmStatic
        fun initEngine(activity: PRActivity, obbVersion: Int, payment: PRPaymentPart?, adList: ArrayList<PRAdInterface>, hdMode: Boolean = true, rmbMode: Boolean = false, joystick: PRJoystick? = null, statistics: PROnlineStatistics? = null, sns: PRSNSInterface? = null, onlineParam: PROnlineParam? = null, channelID: String = "0") {
            // The count rises before the check, so a repeated call still moves sCreateCount to 2.
            // When an instance already exists, System.exit(0) ends the process instead of building
            // a second one.
            sCreateCount++;
            if (sInstance == null) {
                sInstance = VelriVel(activity, obbVersion, hdMode, rmbMode, joystick, statistics, onlineParam, channelID)
                // onInitialize runs right after construction, so the helper managers are ready
                // before any lifecycle forwarding.
                sInstance?.onInitialize(payment, adList, sns)
            } else {
                System.exit(0)
            }
        }

        @JvmStatic
        fun getInstance(): VelriVel {
            // Throws a plain Exception if called before initEngine has set sInstance.
            sInstance?.let {
                return it
            }
            throw Exception("VelriVel instance为空! getInstance必须在MainActivity::onCreate事件之后才能调用。")
        }

        /**
         * Default output sample rate in Hz; onInitialize replaces it with the device's reported
         * rate when that rate is positive.
         */
        var mSoundFrequency = 44100
    }

    var mObbVersion: Int = 0
    var mDeviceID: String = ""

    /**
     * Producer queue: pushEvent appends to it from any thread while holding its monitor.
     */
    var mEventList: MutableList<PRRenderThreadEvent> = ArrayList<PRRenderThreadEvent>()
    /**
     * Consumer buffer reused each frame by onRenderThreadUpdate, so events can run without holding
     * the lock on mEventList.
     */
    val mEventsToProcess: MutableList<PRRenderThreadEvent> = ArrayList<PRRenderThreadEvent>()

    val mChannelID = channelID;
    val mHdMode = hdMode
    val mRMBMode = rmbMode
    val mJoystick: PRJoystick = joystick ?: PRJoystickEmpty()
    val mStatistics: PROnlineStatistics = statistics ?: PROnlineStatisticsEmpty()
    val mOnlineParam = onlineParam ?: PROnlineParamEmpty()

    /**
     * Refreshed by onSizeChanged and passed to the engine during render init.
     */
    var mDensity = 1.0f

    init {
        mObbVersion = obbVersion
    }

    val isRMBMode: Boolean get()
    {
        return mRMBMode;
    }

    /**
     * Queues activity event code 2; sendEventOnResume uses code 0 for the same event type.
     */
    fun sendEventOnStop() {
        pushEvent(PREventActivityEvent(2))
    }

    fun sendEventOnResume() {
        pushEvent(PREventActivityEvent(0))
    }

    fun onOnlineParamResult(key: String, param: String) {
        pushEvent(PREventOnlineParamResult(key, param))
    }

    fun onEvent(name: String, info: String) {
        mStatistics.onEvent(name, info)
    }

    fun onPaymentProductInfo(product: String, name: String, price: String) {
        pushEvent(PREventProductInfo(product, name, price))
    }

    fun onPaymentSucceed(
        product: String,
        order: String,
        acc: String,
        user: Int,
        zone: Int,
        sign1: String,
        sign2: String
    ) {
        pushEvent(
            PREventPayment(
                product,
                order,
                acc,
                user,
                zone,
                sign1,
                sign2
            )
        )
    }

    fun onPaymentFailed() {
        // A failure is queued as a PREventPayment built from two empty strings and 0, not as the
        // seven-argument success form.
        pushEvent(PREventPayment("", "", 0))
    }

    /**
     * Not queued: both statistics calls run at once on the caller's thread, the order call first
     * and then the payment call.
     */
    fun onPaymentNotify(transId: String, price: Float) {
        mStatistics.onPaymentOrder(transId, price)
        mStatistics.onPayment(transId, price)
    }

    fun onSNSNotification() {
        pushEvent(PREventSNSNotification())
    }

    fun onSNSPlayerChanged(name: String, channel: String) {
        pushEvent(PREventSNSPlayerChanged(name, channel))
    }

    fun onAdReady() {
        pushEvent(PREventAdReady())
    }

    fun onAdClose() {
        pushEvent(PREventAdClose())
    }

    fun onAdRewards(ad: String, product: String) {
        pushEvent(PREventAdWallPointResult(ad, product))
    }

    val joystick: PRJoystick get() {
        return mJoystick
    }

    val statistics: PROnlineStatistics get() {
        return mStatistics
    }

    val onlineParam: PROnlineParam get() {
        return mOnlineParam
    }

    val mainActivity: Activity get() {
        return mActivity
    }

    fun getUUID(): String {
        return mDeviceID
    }

    /**
     * Only records the flag; throwException later uses it to pick between the save-state branches.
     */
    fun onSaveInstanceState() {
        sSaveState = true
    }

    // Throws an exception whose type reflects the recorded lifecycle counters and flags.
    @Throws(
        ExceptionCreateCountError::class,
        ExceptionCreatePause::class,
        ExceptionCreateStop::class,
        ExceptionDestroyOnec::class,
        ExceptionNoCreate::class,
        ExceptionNoCreateButStop::class,
        ExceptionOther::class,
        ExceptionRecvLowMemory::class,
        ExceptionRecvSave::class,
        ExceptionRecvSaveAndLowMemory::class
    )
    fun throwException() {
        // With exactly one create, the exception type depends only on whether any stop was
        // recorded.
        if(sCreateCount == 1)
        {
            if(sStopCount >= 1)
            {
                throw ExceptionNoCreateButStop("")
            }
            else
            {
                throw ExceptionNoCreate("")
            }
        }

        else if(sCreateCount == 2)
        {
            // With two creates, a recorded destroy takes priority over every other flag.
            if(sDestroyCount >= 1)
            {
                throw ExceptionDestroyOnec("")
            }

            if(sSaveState)
            {
                // When state was saved and a stop was recorded, the process exits here instead of
                // throwing.
                if(sStopCount >= 1)
                {
                    System.exit(0)
                }

                if(sLowMemory)
                {
                    throw ExceptionRecvSaveAndLowMemory("")
                }
                else
                {
                    throw ExceptionRecvSave("")
                }
            }
            else
            {
                // Without a saved state, the checks run in this order: low memory, stop, pause.
                // For example, sStopCount 1 and sPauseCount 3 gives ExceptionCreateStop.
                if(sLowMemory)
                {
                    throw ExceptionRecvLowMemory("")
                }
                else if(sStopCount > 0)
                {
                    throw ExceptionCreateStop("")
                }
                else if(sPauseCount > 0)
                {
                    throw ExceptionCreatePause("")
                }
                else
                {
                    throw ExceptionOther("")
                }
            }
        }

        else
        {
            // Reached for any create count other than 1 or 2, including 0 or 3.
            throw ExceptionCreateCountError("")
        }
    }

    /**
     * Requests the in-app review flow asynchronously. A successful request launches the flow, and
     * a failed request falls back to the store page through gotoAppPage. Exceptions inside the
     * listener are printed, not propagated.
     */
    fun onReview()
    {
        var request = mReviewManager.requestReviewFlow()
        request.addOnCompleteListener { request ->
            try {
                if (request.isSuccessful) {
                    val reviewInfo = request.result
                    val flow = mReviewManager.launchReviewFlow(mActivity, reviewInfo)
                    flow.addOnCompleteListener { _ ->

                    }
                } else {
                    gotoAppPage()
                }
            }
            catch(e : Exception)
            {
                e.printStackTrace()
            }
        }
    }

    private fun gotoAppPage()
    {
        try{
            val uri: Uri = Uri.parse("market://details?id=" + mActivity.packageName)
            val intent = Intent(Intent.ACTION_VIEW, uri)

            mActivity.startActivity(intent)
        }
        catch (e : Exception)
        {
            e.printStackTrace()
        }

    }

    /**
     * Initializes in this order: payment, ads, joystick, statistics, online params and SNS, then
     * the sample-rate probe and the MP3 player. A null payment or sns is replaced by its Empty
     * implementation.
     */
    fun onInitialize(payment: PRPaymentPart?, adList: ArrayList<PRAdInterface>, sns: PRSNSInterface?) {
        PRPaymentManager.getInstance().initialize(payment ?: PRPaymentEmpty())
        PRAdManager.getInstance().initialize(adList)
        mJoystick.initialize()
        mStatistics.initialize()
        mOnlineParam.initialize()
        PRSNSManager.getInstance().initialize(sns ?: PRSNSInterfaceEmpty())

        mSoundFrequency = 44100
        val audioManager = mActivity.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // getProperty may return null. A value of "48000" sets mSoundFrequency to 48000, while
        // null or a non-positive value leaves 44100.
        val frequencyStr =  audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE)
        if(frequencyStr != null)
        {
                val frequency = frequencyStr.toInt()
                if(frequency > 0)
                {
                    mSoundFrequency = frequency
                }
         }

        PRMP3Player.getInstance().initialize()
    }

    fun onStart() {
        PRPaymentManager.getInstance().onStart()
        PRAdManager.getInstance().onStart()
    }

    fun onNewIntent(intent: Intent?) {
        PRPaymentManager.getInstance().onNewIntent(intent)
    }

    fun onRestart() {
        PRPaymentManager.getInstance().onRestart()
        PRAdManager.getInstance().onRestart()
    }

    /**
     * Queues activity event 0 last, after every helper has resumed.
     */
    fun onResume() {
        PRPaymentManager.getInstance().onResume()
        PRAdManager.getInstance().onResume()
        mJoystick.onJoyResume()
        PRSNSManager.getInstance().onResume()
        mStatistics.onResume()
        sendEventOnResume()
    }

    fun onPause() {
        // Counted before forwarding so throwException sees every pause.
        sPauseCount++
        PRPaymentManager.getInstance().onPause()
        PRAdManager.getInstance().onPause()
        mJoystick.onJoyPause()
        PRSNSManager.getInstance().onPause()
        mStatistics.onPause()
        val rView = getRenderView()
        // The engine call is posted to the render view's GL thread with queueEvent instead of
        // running on the calling thread. The !! throws if the activity has no render view.
        rView!!.queueEvent {
            CRCThreeCompleteResponseFalseUniformSingleton.CPAlbumPackThriftArgvBashWriteSign()
        }
    }

    fun onStop() {
        // Counted before the helpers stop, and the stop event is queued last.
        sStopCount++
        PRPaymentManager.getInstance().onStop()
        PRAdManager.getInstance().onStop()
        sendEventOnStop()
    }

    fun onDestroy() {
        // Counted before the helpers are released; the SNS manager and online params are not
        // released here.
        sDestroyCount++
        PRMP3Player.getInstance().release()
        PRPaymentManager.getInstance().release()
        PRAdManager.getInstance().onDestroy()
        mJoystick.release()
        mStatistics.release()
    }

    /**
     * Signals first run to the ad manager and starts the SNS manager.
     */
    fun onUIThreadFirstRun() {
        PRAdManager.getInstance().onFirstRun()
        PRSNSManager.getInstance().start()
    }

    /**
     * Callable from any thread. The event is not processed here but on the next
     * onRenderThreadUpdate, in insertion order.
     */
    fun pushEvent(e: PRRenderThreadEvent) {
        synchronized(mEventList) {
            mEventList.add(e)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, dataIntent: Intent?): Boolean {
        return PRPaymentManager.getInstance().onActivityResult(requestCode, resultCode, dataIntent)
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        PRPaymentManager.getInstance().onConfigurationChanged(newConfig)
    }


    /**
     * A width above zero is what lets onRenderThreadUpdate go on to onRenderThreadInit.
     */
    fun onSizeChanged(width: Int, height: Int) {
        mWidth = width
        mHeight = height
        mDensity = mActivity.resources.displayMetrics.density
    }

    fun onBackPressed(): Boolean {
        return PRAdManager.getInstance().onBackPressed()
    }

    fun OnEventKeydown(key: Int) {
        pushEvent(PREventKeyDown(key))
    }

    /**
     * Queues one PREventTouchEvent per pointer, so a two-finger move yields two events. Each event
     * is tagged with the id from getPointerId, not the loop index.
     */
    fun OnTouchEvent(event: MotionEvent) {
        val pointCount = event.pointerCount
        for(i in 0 until pointCount) {
            val pointerId = event.getPointerId(i);
            val x = event.getX(i)
            val y = event.getY(i)
            pushEvent(PREventTouchEvent(pointerId, x, y))
        }
    }

    fun OnTouchBegin(idx: Int, x: Float, y: Float) {
        pushEvent(PREventTouchBegin(idx, x, y))
    }
    fun OnTouchEnd(idx: Int, x: Float, y: Float) {
        pushEvent(PREventTouchEnd(idx, x, y))
    }

    fun JoystickEvent(inPlayerOrder: Int, inLx: Float, inLy: Float, inRx: Float, inRy: Float) {
        pushEvent(PREventJoystickEvent(inPlayerOrder, inLx, inLy, inRx, inRy))
    }

    fun JoystickButtonEvent(inPlayerOrder: Int, inKeyCode: Int, inKeydown: Int)  {
        pushEvent(PREventJoystickButtonEvent(inPlayerOrder, inKeyCode, inKeydown))
    }

    fun JoystickStateChanged(playerOrder: Int, connected: Boolean)
    {
        pushEvent(PREventJoystickStateChanged(playerOrder, connected))
    }

    fun ChangeLoginState()
    {
        pushEvent(PREventChangeLogin())
    }

    fun setKeyboardInput(str: String, param: Int) {
        pushEvent(PREventKeyboardInput(str, param))
    }

    /**
     * Returns the fixed literal when ANDROID_ID is null or empty.
     */
    fun getDeviceID(): String {
        val androidID = Settings.Secure.getString(mActivity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID)

        if (androidID != null && androidID.length > 0) {
            return androidID
        } else {
            return "9774d56d682e549x"
        }
    }

    /**
     * For example, version 3 with mainPackage true on package com.velrivel gives
     * main.3.com.velrivel.obb, and false gives patch.3.com.velrivel.obb.
     */
    fun getObbFileName(version: Int, mainPackage: Boolean): String {
        var fileName = ""

        if (mainPackage) {
            fileName += "main."
        } else {
            fileName += "patch."
        }
        fileName += version
        fileName += "."
        fileName += mActivity.getPackageName();
        fileName += "."
        fileName += "obb"

        return fileName
    }

    /**
     * Joins the OBB directory and the file name with File.separator, or returns an empty string
     * when getObbDir is null.
     */
    fun getObbFilePath(version: Int, mainPackage: Boolean): String {
        val fileName = getObbFileName(version, mainPackage)
        var obbDir = mActivity.getObbDir()

        return if(obbDir != null) {
            obbDir.absolutePath + File.separator + fileName
        } else {
            "";
        }
    }

    /**
     * Sends the channel number as a string under the key channel_type.
     */
    fun setChannel(channel: Int) {
        CRCThreeCompleteResponseFalseUniformSingleton.CPTagsHoldCastBufferLevel("channel_type", channel.toString())
    }

    /**
     * Runs once on the render thread, called from onRenderThreadUpdate. The viewport uses the
     * stored size, so onSizeChanged must already have run.
     */
    fun onRenderThreadInit() {
        GLES20.glViewport(0, 0, mWidth, mHeight)

        val dir = mActivity.filesDir
        val cachedir = mActivity.cacheDir
        val base_path = dir.path + "/"
        val base_docpath = dir.path + "/doc/"
        val base_cachepath = cachedir.path + "/"

        val docFile = File(base_path + "doc")
        // The result of mkdir is ignored, so an existing doc directory is left as is.
        docFile.mkdir()

        val localInfo = Locale.getDefault()
        // Forms language_country, for example en_US; a locale with no country gives en_.
        val localStr = localInfo.language + "_" + localInfo.country
        val mainObbFileName = getObbFilePath(mObbVersion, true)

        val model = if (android.os.Build.MODEL != null) android.os.Build.MODEL else "android_unknown"

        mDeviceID = getDeviceID();
        // Colons become dashes before the id goes to the engine; getUUID returns this form.
        mDeviceID = mDeviceID.replace(':', '-')
        mAssetsMgr = mActivity.getAssets()
        // Each path passed here ends with a slash, and base_docpath points at the doc directory
        // created above.
        CRCThreeCompleteResponseFalseUniformSingleton.CPOpacityGlslCeuiUpTouch(model, mDeviceID, mAssetsMgr, mWidth, mHeight, mDensity, localStr, base_path, base_docpath, base_cachepath, mainObbFileName, mChannelID, mSoundFrequency, mHdMode)

        mInitRender = true
    }

    /**
     * Called each frame on the render thread. It returns early, leaving queued events in place,
     * while the width is still 0.
     */
    fun onRenderThreadUpdate() {
        if(!mInitRender) {
            if(mWidth <= 0) {
                return
            }

            onRenderThreadInit()
        }

        // Move queued events out under the lock, then process them without holding it.
        synchronized(mEventList) {
            mEventsToProcess.clear()
            mEventsToProcess.addAll(mEventList)
            mEventList.clear()
        }

        // Events run in the order they were pushed. Any event pushed during Process goes into
        // mEventList and waits for the next update.
        for(e in mEventsToProcess) {
           e.Process()
        }

        // Called every frame after the queued events have been processed.
        CRCThreeCompleteResponseFalseUniformSingleton.COriPtrCloseX86ColorBatteryUUIDParama()
    }
}
