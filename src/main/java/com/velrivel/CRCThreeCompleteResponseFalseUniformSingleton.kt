/*
 * Connects a native game library with Android app services through one companion object of static
 * functions. The external declarations run code in the native library that the companion's init
 * block loads. Most bodied functions post their work to the main activity's UI thread, then pass
 * their arguments to VelriVel, PRPaymentManager, PRAdManager, PRSNSManager or PRMP3Player. Because
 * most bodied functions read the activity property, VelriVel needs clientName and mainActivity set
 * before the companion is first used. Between calls, the joystick polling function remembers the
 * last connection state it reported.
 */
package com.velrivel

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.AssetManager
import android.net.Uri
import android.os.Looper
import android.widget.EditText
import kotlin.jvm.JvmStatic

class CRCThreeCompleteResponseFalseUniformSingleton {
    companion object {

        /**
         * Holds the last joystick connection state sent to native code. It starts false, so a
         * controller already attached when polling begins is reported on the first poll.
         */
        private var mJoystick = false
        private var mNeedReset = false

        @JvmStatic
        fun CDuplicatePointerDeskCountryBoost(whenTime: Int, msg: String, title: String) {}

        /**
         * External: the body is in the native library loaded by init. A symbol missing from that
         * library throws UnsatisfiedLinkError on the first call, and the same holds for every
         * external function below.
         */
        @JvmStatic
        external fun CFilterColorUserAlbumRedis(idx: Int, x: Float, y: Float)

        @JvmStatic
        fun CKeyboardEncodeConnUUIDCurrent(link: String) {
            // Reads the activity once, so the posted lambda and startActivity use the same
            // instance. The getter looks VelriVel up again on each read.
            val activity = activity
            activity.runOnUiThread {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(link)
                )
                try {
                    // If no installed app handles the link's URI, the exception is only printed,
                    // so the request does nothing.
                    activity.startActivity(intent)
                } catch (anfe: ActivityNotFoundException) {
                    anfe.printStackTrace()
                }
            }
        }

        @JvmStatic
        external fun CLightSNSOnlyChildSeek(idx: Int, x: Float, y: Float)

        @JvmStatic
        fun CMinStatusSignPlayerInstallRender(name: String) {
            activity.runOnUiThread { VelriVel.getInstance().statistics.onEnterGame(name) }
        }

        @JvmStatic
        fun COriPtrCloseX86ColorBatteryUUIDParama() {
            // Runs on the caller's thread, not the UI thread, unlike most functions here.
            val isJoystickConnected: Boolean = VelriVel.getInstance().joystick.hasDeviceConnected()
            // Native code hears only about changes. For example, the first poll with a controller
            // attached changes false to true and sends (0, 1). Later polls with the same state
            // send nothing, and unplugging sends (0, 0).
            if (isJoystickConnected != mJoystick) {
                mJoystick = isJoystickConnected
                CPContextOfRotateSecondTinyTinyUpDepth(0, if (mJoystick) 1 else 0)
            }
            // Called on every poll, whether or not the joystick state changed.
            CRCLeaderboardBufferOtherLeaderboardLive()
        }

        @JvmStatic
        fun CPActivityCallbackPointerDawnLocalize(v: String?) {
            // A null key is dropped silently, before any work reaches the UI thread.
            if (v == null) return
            activity.runOnUiThread { VelriVel.getInstance().onlineParam.getOnlineConfigParam(v) }
        }

        @JvmStatic
        external fun CPAlbumPackThriftArgvBashWriteSign()

        @JvmStatic
        external fun CPAppVBIBJsonButtonBattery(idx: Int, x: Float, y: Float)

        @JvmStatic
        fun CPArgvFunctorialRotateBottomOf(productId: String, name: String, priceDollar: Float) {
            activity.runOnUiThread {
                PRPaymentManager.getInstance()
                    .startPayment(productId, name, priceDollar)
            }
        }

        @JvmStatic
        external fun CPCloudShellWallAppRotatePathBugLock(product: String?)

        @JvmStatic
        external fun CPContextOfRotateSecondTinyTinyUpDepth(joystick: Int, enable: Int)

        @JvmStatic
        fun CPCountMirrorDefaultNumberEluna(product: String?) {
            if (product == null) return
            activity.runOnUiThread {
                PRAdManager.getInstance()
                    .showAdVideo(product)
            }
        }

        @JvmStatic
        fun CPDriverVertAffectClosedKeyboard() {
            activity.runOnUiThread { VelriVel.getInstance().statistics.onEnterStore() }
        }

        @JvmStatic
        fun CPFunderLenGameSetupBottom(strMsg: String?, strBtn1: String?, strBtn2: String?) {
            val activity = activity
            activity.runOnUiThread {
                // Copied into vars so that null and empty values can be swapped for defaults
                // inside the lambda.
                var strMsg: String? = strMsg
                var strBtn1: String? = strBtn1
                var strBtn2: String? = strBtn2
                // If the payment manager reports that it showed its own exit dialog, this dialog
                // is skipped entirely.
                if (PRPaymentManager.getInstance().showExitDialog()) {
                    return@runOnUiThread
                }

                val appInfo = activity.applicationInfo
                val resId = appInfo.labelRes
                // A labelRes of 0 means the app label is not a string resource, so the literal
                // label is used instead.
                val appName =
                    if (resId == 0) appInfo.nonLocalizedLabel.toString() else activity.getString(
                        resId
                    )
                val alertBuilder = AlertDialog.Builder(activity)
                alertBuilder.setIcon(R.drawable.ic_launcher)
                alertBuilder.setTitle(appName)
                // Null is mapped to an empty string first, so the empty checks below cover both
                // cases. For example, a null strBtn1 becomes "" and then the default Chinese
                // confirm label.
                if (strMsg == null) strMsg = ""
                if (strBtn1 == null) strBtn1 = ""
                if (strBtn2 == null) strBtn2 = ""
                if (strMsg.length <= 0) strMsg = "您确定要退出游戏吗？"
                if (strBtn1.length <= 0) strBtn1 = "确定"
                if (strBtn2.length <= 0) strBtn2 = "取消"
                alertBuilder.setMessage(strMsg)
                // Confirming finishes the activity and then ends the whole process with exit code
                // 0.
                alertBuilder.setPositiveButton(strBtn1) { dialog, which ->
                    activity.finish()
                    System.exit(0)
                }
                alertBuilder.setNegativeButton(
                    strBtn2
                ) { dialog, which -> dialog.cancel() }
                alertBuilder.create()
                // Builder.show() builds and displays the dialog.
                alertBuilder.show()
            }
        }

        @JvmStatic
        external fun CPHeightHeaderProtobufRunTask()

        @JvmStatic
        external fun CPMergeParseAudioOfMapPriceWallDriver(
            product: String?,
            order: String?,
            accID: String?,
            zoneID: Int,
            userID: Int,
            sign1: String?,
            sign2: String?
        )

        @JvmStatic
        external fun CPOpacityGlslCeuiUpTouch(
            model: String?,
            deviceID: String?,
            assetMgr: AssetManager?,
            width: Int,
            height: Int,
            density: Float,
            language: String?,
            rootPath: String?,
            docPath: String?,
            cachePath: String?,
            obbFile: String?,
            mChannelID: String?,
            soundFrequency: Int,
            hdMode: Boolean
        )

        @JvmStatic
        fun CPParentDuplicateBashHorseServer() {
            activity.runOnUiThread { VelriVel.getInstance().onlineParam.onUpdateOnlineConfigParam() }
        }

        @JvmStatic
        external fun CPPointerRootStationRayTiny(
            msg: String?,
            channel: String?,
            param: Int
        )


        @JvmStatic
        fun CPSNSCatScreenDeskFile(ad_name: String?, maxCnt: Int) {
            // The count is set only for a non-null ad name. maxCnt is passed on unchanged.
            if (ad_name == null) return
            activity.runOnUiThread {
                PRAdManager.getInstance().setAdShowCount(ad_name, maxCnt)
            }
        }

        @JvmStatic
        external fun CPTagsHoldCastBufferLevel(name: String?, channel: String?)

        @JvmStatic
        fun CPTexPonyAnnabelIndexParseQuardPanel() {
            activity.runOnUiThread {
                // The ready callback fires only when an ad is ready. When none is ready, nothing
                // is reported back.
                if (PRAdManager.getInstance().isReady()) {
                    VelriVel.getInstance().onAdReady()
                }
            }
        }

        @JvmStatic
        external fun CPToGitAmbientValueCurrent()

        @JvmStatic
        external fun CPTuneOnlineRectMovingThreeOrder(level: Int)

        @JvmStatic
        fun CPVoidLiveModelLibVector4() {
            activity.runOnUiThread { VelriVel.getInstance().onUIThreadFirstRun() }
        }

        @JvmStatic
        fun CPWarningDownPoolOnlineBug(str: String) {
            activity.runOnUiThread {
                PRMP3Player.getInstance().play(str)
            }
        }

        @JvmStatic
        fun CPWindowMethodSetupSwapBatteryCacheCache(v: Float) {
            activity.runOnUiThread { PRMP3Player.getInstance().setVolume(v) }
        }

        @JvmStatic
        external fun CPXProjIndexKeyRectClose()

        @JvmStatic
        fun CPZoomBodyIconRedisAtom() {
            activity.runOnUiThread { VelriVel.getInstance().onReview() }
        }

        @JvmStatic
        external fun CRCAchievementShortAssertElunaContext(
            product: String?,
            name: String?,
            price: String?
        )

        @JvmStatic
        fun CRCBoxAssertValueKeyboardHd(v: Int) {
            // Any nonzero value shows the cursor. For example, 1 or 2 gives true, and 0 hides it.
            activity.runOnUiThread { VelriVel.getInstance().joystick.showCursor(v != 0) }
        }

        @JvmStatic
        fun CRCDensityColorBoneToolchainWndStr(idx: Int) {
            activity.runOnUiThread {
                // Looper.prepare throws if the thread already has a looper, so it runs only when
                // the current thread has none.
                if (Looper.myLooper() == null) {
                    Looper.prepare()
                }
                PRPaymentManager.getInstance()
                    .login(idx)
            }
        }

        @JvmStatic
        fun CRCFailedMovingDogQuardPrimitive() {
            activity.runOnUiThread { PRSNSManager.getInstance().show() }
        }

        @JvmStatic
        fun CRCForegroundUserLowRunSafeLiveStream(transId: String?, price: Float) {
            // A payment notice with a null transaction id is dropped without calling VelriVel.
            if (transId == null) return
            activity.runOnUiThread {
                VelriVel.getInstance().onPaymentNotify(
                    transId,
                    price
                )
            }
        }

        @JvmStatic
        fun CRCFromCatProtoScoreEyes(name: String, succ: Int) {
            activity.runOnUiThread {
                VelriVel.getInstance().statistics.onLeaveGame(
                    name,
                    succ != 0
                )
            }
        }

        @JvmStatic
        fun CRCInterfaceToolchainAxisGlslEmissiveFalseBottom() {
            activity.runOnUiThread { PRPaymentManager.getInstance().checkState() }
        }

        @JvmStatic
        external fun CRCLeaderboardBufferOtherLeaderboardLive()

        /**
         * The parameters are non-null Kotlin types, so a null from a Java caller fails Kotlin's
         * parameter check before any dialog work starts.
         */
        @JvmStatic
        fun CRCLightDataTagsRootAccountLockScore(
            title: String,
            msg: String,
            param: Int,
            btnOK: String,
            btnCancel: String
        ) {
            val activity: Activity = activity
            activity.runOnUiThread {
                val alert = AlertDialog.Builder(activity)
                alert.setIcon(R.drawable.ic_launcher)
                var title: String = title
                var msg: String = msg
                var btnOK: String = btnOK
                var btnCancel: String = btnCancel
                // Each empty argument falls back to a default Chinese text, while non-empty
                // arguments are used as given.
                if (title.length <= 0) title = "请输入礼包兑换码"
                if (msg.length <= 0) msg = "必须在联网模式下才可兑换，且每组兑换码只能使用一次！"
                if (btnOK.length <= 0) btnOK = "确定"
                if (btnCancel.length <= 0) btnCancel = "取消"
                alert.setTitle(title)
                alert.setMessage(msg)
                // A single-line text field is the dialog's content. Its text is read only when the
                // positive button is pressed.
                val input = EditText(activity)
                input.setSingleLine()
                alert.setView(input)
                alert.setPositiveButton(btnOK) { dialog, whichButton ->
                    val value = input.text.toString()
                    // Empty input is ignored. Otherwise, param goes back unchanged with the text,
                    // so the receiver can tell which request the input answers.
                    if (value.length > 0) {
                        VelriVel.getInstance().setKeyboardInput(value, param)
                    }
                }
                alert.setNegativeButton(
                    btnCancel
                ) { dialog, whichButton -> dialog.cancel() }
                alert.create()
                alert.show()
            }
        }

        @JvmStatic
        fun CRCMiniterArgvRangeStrRotCastDelta() {
            activity.runOnUiThread { PRPaymentManager.getInstance().onRestoreIab() }
        }

        @JvmStatic
        external fun CRCPowerSecondMirrorLiveBattery(keyCode: Int)

        @JvmStatic
        external fun CRCPowerSpaceProtoNetworkTaskEngineTimer(name: String?, channel: String?)

        @JvmStatic
        external fun CRCRangeIntLibDogDategram(joystick: Int, lx: Float, ly: Float, rx: Float, ry: Float)

        @JvmStatic
        fun CRCXProjTuneButtonScoreConfigTiny(v1: String?, v2: String?) {
            // The event is forwarded only when both strings are non-null. If either is null, the
            // event is dropped.
            if (v1 == null || v2 == null) return
            activity.runOnUiThread { VelriVel.getInstance().onEvent(v1, v2) }
        }

        @JvmStatic
        fun CReleaseCRCMinIntAchievement(event: String, value: String) {
            activity.runOnUiThread {
                PRPaymentManager.getInstance()
                    .onPaymentEvent(event, value)
            }
        }

        @JvmStatic
        external fun CScreenTranslateRotAssertX86()

        @JvmStatic
        fun CSignSizeThriftOnlineLeaderboardDuplicateFirst() {
            activity.runOnUiThread { VelriVel.getInstance().statistics.onLeaveStore() }
        }

        @JvmStatic
        fun CStringCRCTinyAnnabelWeb(pack: String?) {
            val activity = activity
            activity.runOnUiThread {
                // A non-empty package name opens its store page. A null or empty name shows the
                // payment manager's more-games view instead.
                if (pack != null && pack.length > 0) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=$pack"))
                        // Pinning the intent to the Play Store app's package throws
                        // ActivityNotFoundException when that app is missing. The catch then
                        // retries the same URL without a package, so any handler such as a browser
                        // can open it.
                        intent.setPackage("com.android.vending")
                        activity.startActivity(intent)
                    } catch (anfe: ActivityNotFoundException) {
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$pack")
                        )
                        activity.startActivity(intent)
                    }
                } else {
                    PRPaymentManager.getInstance().moreGames()
                }
            }
        }

        @JvmStatic
        fun CUtilTestConnectionSignCache(od: String?) {
            // Removal happens only for a non-null order id.
            if (od == null) return
            activity.runOnUiThread { PRPaymentManager.getInstance().removeOrder(od) }
        }

        @JvmStatic
        external fun CVector3HomeFloatFormatLeak(
            product: String?,
            order: String?,
            accID: String?,
            zoneID: Int,
            userID: Int,
            sign1: String?,
            sign2: String?
        )

        @JvmStatic
        external fun CWarningPoolLeakSafeTrue()

        @JvmStatic
        external fun CWndVector3DBMirrorDocActivity(joystick: Int, code: Int, state: Int)

        @JvmStatic
        fun javafuncPaymentReg(items: String?) {
            // A null item list returns before anything is posted to the UI thread.
            items ?: return

            activity.runOnUiThread { PRPaymentManager.getInstance().registerItems(items) }
        }

        /**
         * Every bridge method reads this, so each one throws if VelriVel has no mainActivity
         * yet.
         */
        val activity: Activity
            get() = VelriVel.getInstance().mainActivity

        /**
         * Runs the first time the companion is touched and loads the native library named by
         * VelriVel.clientName; every external function here needs it, so clientName must already
         * be set or this throws.
         */
        init {
            System.loadLibrary(VelriVel.clientName)
        }
    }
}
