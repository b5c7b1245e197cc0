/*
 * Bridges a native game library and Android: the companion loads the library on first use,
 * declares the external functions Kotlin calls into native code, and exposes @JvmStatic functions
 * that native code calls back. Most callbacks move to the main thread with runOnUiThread and
 * forward to singletons for payment, ads, statistics, music, joystick, online parameters and
 * reviews. Every callback reads its activity through getActivity, so
 * VelriVel.getInstance().mainActivity must be set before native code calls any of them. The only
 * state kept here is a pair of private flags, of which mJoystick remembers the joystick state last
 * reported to native code.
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

class CX86GateResponseMsgSoft {

    companion object {
        init {
            // Runs once, when the companion is first used, so the library is loaded before any
            // external function can be called. The library name comes from VelriVel.clientName.
            System.loadLibrary(VelriVel.clientName)
        }

        //: Native Java Function
        @JvmStatic external fun CBaseInternalPointerNativePlayerShared(): Unit
        /**
         * Each external fun needs a matching symbol in the loaded library with the same parameter
         * order and types; if the symbol is missing, JNI throws UnsatisfiedLinkError on the first
         * call.
         */
        @JvmStatic external fun CExcelProduceRotateHdTimerBaseQuard(product: String, name: String, price: String): Unit
        @JvmStatic external fun CIconTestMethodCeuiBackup(idx: Int, x: Float, y: Float): Unit
        @JvmStatic external fun CPCallbackFunctorialRenderInstallZone(): Unit
        /**
         * Called from CLightPassInterOnlyCountryZoomRelease with joystick index 0 and enable 1 or
         * 0.
         */
        @JvmStatic external fun CPDefaultRecoverInfoTcpPathOrder(joystick: Int, enable: Int): Unit
        @JvmStatic external fun CPFilterCompleteSingletonGateArray(idx: Int, x: Float, y: Float): Unit
        @JvmStatic external fun CPRouterMapPointerBottomSafe(): Unit
        @JvmStatic external fun CPSpaceSetupMatrixElunaMutex(msg: String, channel: String, param: Int): Unit
        @JvmStatic external fun CPTexTimeOfDownCompleteGlsl(product: String): Unit
        @JvmStatic external fun CProtoCacheInputEnvMin(name: String, channel: String): Unit
        @JvmStatic external fun CRCBugResultQuardErrorTags(): Unit
        @JvmStatic external fun CRCConfigMinBaseSocketDown(product: String, order: String, accID: String, zoneID: Int, userID: Int, sign1: String, sign2: String): Unit
        /**
         * Passes device model and ID, asset manager, screen size and density, language, storage
         * paths, OBB file, channel, sound frequency and HD flag in one positional call, so the
         * Kotlin and native signatures must agree exactly.
         */
        @JvmStatic external fun CRCExcelPackClosedCacheKeyboard(model: String, deviceID: String, assetMgr: AssetManager, width: Int, height: Int, density: Float, language: String, rootPath: String, docPath: String, cachePath: String, obbFile: String, mChannelID: String, soundFrequency: Int, hdMode: Boolean): Unit
        @JvmStatic external fun CRCGlslStringProtobufDateRight(name: String, channel: String): Unit
        @JvmStatic external fun CRCImageRangeNextTransRecoverNext(): Unit
        @JvmStatic external fun CRCOnlineConnectionSamplePtrRecover(product: String, order: String, accID: String, zoneID: Int, userID: Int, sign1: String, sign2: String): Unit
        @JvmStatic external fun CRCPanelDownPowerMainInstallParentSwapLeft(idx: Int, x: Float, y: Float): Unit
        @JvmStatic external fun CRCScoreSafeRouterWndGate(joystick: Int, lx: Float, ly: Float, rx: Float, ry: Float): Unit
        @JvmStatic external fun CRCSingaporeBugGiftcardTmpOf(joystick: Int, code: Int, state: Int): Unit
        @JvmStatic external fun CRCSoftJsonCountStateCat(): Unit
        @JvmStatic external fun CRCTinyFunderStorageDensityTmpAction(level: Int): Unit
        @JvmStatic external fun CRightBeginUpChannelManagerRunTcp(): Unit
        @JvmStatic external fun CThreadEmissiveMessageCeuiDiffuse(keyCode: Int): Unit

        //: Java Native Function
        @JvmStatic
        fun CAppIntEndValidLogFile(product: String?) {
            // A null product from native code is dropped here, before the thread hop, so the ad
            // manager never receives null.
            if (product != null) {
                // runOnUiThread runs the block at once when already on the main thread and
                // otherwise posts it, so the caller does not wait for the ad to show.
                getActivity().runOnUiThread(Runnable {
                    PRAdManager.getInstance().showAdVideo(product)
                })
            }
        }

        @JvmStatic
        fun CCallbackAtomicLanguageBoxValid() {
            getActivity().runOnUiThread(Runnable {
                VelriVel.getInstance().statistics.onEnterStore()
            })
        }

        @JvmStatic
        fun CDiffuseSingletonOpacityRotOnline(strMsg: String?, strBtn1: String?, strBtn2: String?) {
            val activity = getActivity()
            activity.runOnUiThread {
                var msg = strMsg
                var btn1 = strBtn1
                var btn2 = strBtn2
                // The payment manager gets the first chance to show its own exit dialog; the
                // built-in confirmation appears only when showExitDialog returns false.
                if (!PRPaymentManager.getInstance().showExitDialog()) {
                    // Get app name
                    val applicationInfo = activity.applicationInfo
                    val stringId = applicationInfo.labelRes
                    // labelRes is 0 when the label is a literal rather than a resource, so
                    // nonLocalizedLabel is used in that case.
                    val appName = if (stringId == 0) applicationInfo.nonLocalizedLabel.toString() else activity.getString(stringId)

                    val builder = AlertDialog.Builder(activity)
                    builder.setIcon(R.drawable.ic_launcher)
                    builder.setTitle(appName)
                    // Params
                    if (msg == null) msg = ""
                    if (btn1 == null) btn1 = ""
                    if (btn2 == null) btn2 = ""
                    // Update dialog params
                    if (msg.isEmpty()) msg = "您确定要退出游戏吗？"
                    if (btn1.isEmpty()) btn1 = "确定"
                    if (btn2.isEmpty()) btn2 = "取消"
                    // Show dialog box
                    builder.setMessage(msg)
                    // finish only closes the activity; System.exit(0) then ends the whole process,
                    // native library included.
                    builder.setPositiveButton(btn1) { dialog, i -> // Force to exit game
                        activity.finish()
                        System.exit(0)
                    }
                    // Cancelling just closes the dialog and the game keeps running.
                    builder.setNegativeButton(btn2) { dialog, i ->
                        dialog.cancel() // Cancel dialog
                    }
                    builder.create()
                    builder.show()
                }
            }
        }

        @JvmStatic
        fun CImageSingaporeAppHeightAffectCastGitProduce(name: String, succ: Int) {
            getActivity().runOnUiThread(Runnable {
                // The native int flag becomes a Boolean by comparison with zero: 1 or -1 give
                // true, 0 gives false.
                VelriVel.getInstance().statistics.onLeaveGame(name, succ != 0)
            })
        }

        @JvmStatic
        fun CKeyboardPayBtnModeOther() {
            getActivity().runOnUiThread(Runnable {
                PRSNSManager.getInstance().show()
            })
        }

        /**
         * Starts false, so a pad already connected at the first poll is reported once as a change.
         */
        private var mJoystick = false
        private var mNeedReset = false
        /**
         * Runs on the caller's thread with no UI hop. Example: first poll with a pad connected
         * sends (0, 1); later polls while it stays connected send nothing; unplugging sends (0,
         * 0).
         */
        @JvmStatic
        fun CLightPassInterOnlyCountryZoomRelease() {
            // Joystick
            val joystickIsOn = VelriVel.getInstance().joystick.hasDeviceConnected()
            if (joystickIsOn != mJoystick) {
                mJoystick = joystickIsOn
                // Report the new joystick state to native code
                CPDefaultRecoverInfoTcpPathOrder(0, if (mJoystick) 1 else 0)
            }
            // Called on every poll, whether or not the joystick state changed.
            CBaseInternalPointerNativePlayerShared()
        }

        @JvmStatic
        fun CNameAffectLeaderboardBatteryInstance(ad_name: String?, maxCnt: Int) {
            // A null ad name drops the request; maxCnt is forwarded unchanged.
            if (ad_name != null) {
                getActivity().runOnUiThread(Runnable {
                    PRAdManager.getInstance().setAdShowCount(ad_name, maxCnt)
                })
            }
        }

        @JvmStatic
        fun CPContextFalseBoundingUUIDGateProtoThreadLogFile(od: String?) {
            // A null order ID is ignored, so removeOrder only ever gets a real string.
            if (od != null) {
                getActivity().runOnUiThread(Runnable {
                    PRPaymentManager.getInstance().removeOrder(od)
                })
            }
        }

        @JvmStatic
        fun CPDeclLabAchievementMsgStatic(productId: String, name: String, priceDollar: Float) {
            getActivity().runOnUiThread(Runnable {
                // The price reaches the payment manager as the Float given by native code, with no
                // rounding here.
                PRPaymentManager.getInstance().startPayment(productId, name, priceDollar)
            })
        }

        @JvmStatic
        fun CPDistTestMtrlUserStatus(idx: Int) {
            getActivity().runOnUiThread {
                // Prepares a Looper for the running thread when it has none, before login starts.
                if (Looper.myLooper() == null) {
                    Looper.prepare()
                }
                PRPaymentManager.getInstance().login(idx)
            }
        }

        @JvmStatic
        fun CPMaxDeclFocusModeLight(name: String) {
            getActivity().runOnUiThread(Runnable {
                VelriVel.getInstance().statistics.onEnterGame(name)
            })
        }  

        @JvmStatic
        fun CPMeshHdLabLeaderboardToContext() {
            getActivity().runOnUiThread {
                // onAdReady fires only if an ad is ready at the moment this block runs; otherwise
                // nothing is signalled back to native code.
                if (PRAdManager.getInstance().isReady()) {
                    VelriVel.getInstance().onAdReady()
                }
            }
        }

        @JvmStatic
        fun CPOpenDelayNodeContextHorseSwapTextureWall(v1: String?, v2: String?) {
            // Both strings must be non-null, else the event is dropped silently.
            if (v1 != null && v2 != null) {
                getActivity().runOnUiThread(Runnable {
                    VelriVel.getInstance().onEvent(v1, v2)
                })
            }
        }

        @JvmStatic
        fun CPRangeRotInterfaceImageDogModeThreadChat(v: Int) {
            getActivity().runOnUiThread {
                // Only 0 hides the cursor; any other value, including negatives, shows it.
                when (v) {
                    0 -> VelriVel.getInstance().joystick.showCursor(false)
                    else -> VelriVel.getInstance().joystick.showCursor(true)
                }
            }
        }

        @JvmStatic
        fun CPShaderMessagePathTmpMainTouchImageDategram(v: String?) {
            if (v != null) {
                getActivity().runOnUiThread(Runnable {
                    // A null key never reaches the online-parameter lookup.
                    VelriVel.getInstance().onlineParam.getOnlineConfigParam(v)
                })
            }
        }

        @JvmStatic
        fun CPUtilNextPanelAtomicGroupSub(link: String) {
            val activity = getActivity()
            activity.runOnUiThread {
                // Uri.parse does not validate the link; if no app can handle the intent, the
                // exception is printed and the call otherwise does nothing.
                val uri = Uri.parse(link)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                try {
                    activity.startActivity(intent)
                } catch (anf: ActivityNotFoundException) {
                    anf.printStackTrace()
                }
            }
        }

        @JvmStatic
        fun CPVoidStreamAdNodeBone(pack: String?) {
            val activity = getActivity()
            activity.runOnUiThread {
                // A null or empty package name opens the payment manager's more-games screen
                // instead of a store listing.
                if (pack == null || pack.isEmpty()) {
                    PRPaymentManager.getInstance().moreGames()
                } else {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse("https://play.google.com/store/apps/details?id=$pack")
                        // Limiting the intent to the store app's package opens the listing there;
                        // if that app is absent, ActivityNotFoundException leads to the
                        // unrestricted intent below for the same URL.
                        intent.setPackage("com.android.vending")
                        activity.startActivity(intent)
                    } catch (anf: ActivityNotFoundException) {
                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$pack")))
                    }
                }
            }
        }

        @JvmStatic
        fun CRCCallbackPlayerBackupVariantCls() {
            getActivity().runOnUiThread(Runnable {
                VelriVel.getInstance().onUIThreadFirstRun()
            })
        }

        @JvmStatic
        fun CRCHelperReduceOpenWarningBounding() {
            getActivity().runOnUiThread(Runnable {
                PRPaymentManager.getInstance().checkState()
            })
        }

        @JvmStatic
        fun CRCImageIBNativeSystemCurrentDriverIcon(transId: String?, price: Float) {
            // Without a transaction ID, no payment notification is sent.
            if (transId != null) {
                getActivity().runOnUiThread(Runnable {
                    VelriVel.getInstance().onPaymentNotify(transId, price)
                })
            }
        }

        @JvmStatic
        fun CRCInstallCenterProtobufConfigMemFloatReleaseRedis(whenTime: Int, msg: String, title: String) {
        }

        @JvmStatic
        fun CRCInstallHandleAxisPackAssert() {
            getActivity().runOnUiThread(Runnable {
                VelriVel.getInstance().statistics.onLeaveStore()
            })
        }

        @JvmStatic
        fun CRCShortBoostOpenVersionModelExcelGlslDB(str: String) {
            getActivity().runOnUiThread {
                // The string is handed to the player as is; its meaning is left to PRMP3Player.
                PRMP3Player.getInstance().play(str)
            }
        }

        @JvmStatic
        fun CRCSpecularDubaiAxisBoostNum() {
            getActivity().runOnUiThread {
                VelriVel.getInstance().onlineParam.onUpdateOnlineConfigParam()
            }
        }

        /**
         * These parameters are non-null Strings, so only empty values are replaced by the defaults
         * below, unlike the exit dialog, which also handles null.
         */
        @JvmStatic
        fun CRCZoneOpenWidthCountryIcon(title: String, msg: String, param: Int, btnOK: String, btnCancel: String) {
            val activity = getActivity()
            activity.runOnUiThread {
                val builder = AlertDialog.Builder(activity)
                builder.setIcon(R.drawable.ic_launcher)
                // Params
                var mTitle = title
                var mMsg = msg
                var mBtnOK = btnOK
                var mBtnCancel = btnCancel
                // Update dialog params
                if (mTitle.isEmpty()) mTitle = "请输入礼包兑换码"
                if (mMsg.isEmpty()) mMsg = "必须在联网模式下才可兑换，且每组兑换码只能使用一次！"
                if (mBtnOK.isEmpty()) mBtnOK = "确定"
                if (mBtnCancel.isEmpty()) mBtnCancel = "取消"
                builder.setTitle(mTitle)
                builder.setMessage(mMsg)
                // A single-line EditText stops the entered code from containing line breaks.
                val payCode = EditText(activity)
                payCode.setSingleLine()
                builder.setView(payCode)
                builder.setPositiveButton(mBtnOK) { it, _ ->
                    val consumeCode = payCode.text.toString()
                    // Pressing OK with an empty field closes the dialog without calling
                    // setKeyboardInput; otherwise the code is passed along with the caller's
                    // param.
                    if (consumeCode.isNotEmpty()) {
                        VelriVel.getInstance().setKeyboardInput(consumeCode, param)
                    }
                }
                builder.setNegativeButton(mBtnCancel) { it, _ ->
                    it.cancel()
                }
                builder.create()
                builder.show()
            }
        }

        @JvmStatic
        fun CShaderUpInstanceOpDategram(v: Float) {
            getActivity().runOnUiThread {
                // The volume is forwarded unchanged, with no clamping here.
                PRMP3Player.getInstance().setVolume(v)
            }
        }

        @JvmStatic
        fun CSoftGateMsgShaderStream() {
            getActivity().runOnUiThread {
                PRPaymentManager.getInstance().onRestoreIab()
            }
        }

        @JvmStatic
        fun CTextureSwapVector3WriteOpacity(event: String, value: String) {
            getActivity().runOnUiThread {
                // Event name and value go to the payment manager unchanged and in this order.
                PRPaymentManager.getInstance().onPaymentEvent(event, value)
            }
        }

        @JvmStatic
        fun CVertBackRspiListLoop() {
            getActivity().runOnUiThread(Runnable {
                // Native code gets no result back; any review flow is left to VelriVel.
                VelriVel.getInstance().onReview()
            })
        }

        //: Java Function
        fun getActivity(): Activity {
            // Not @JvmStatic, so native code cannot call it as a static method; every callback
            // uses it to find the activity, which is read anew on each call.
            return VelriVel.getInstance().mainActivity
        }
        
        @JvmStatic
        fun javafuncPaymentReg(items: String?) {
            // A null item list is ignored, so registerItems is never called with null.
            if (items != null) {
                getActivity().runOnUiThread(Runnable {
                    PRPaymentManager.getInstance().registerItems(items)
                })
            }
        }

    }

}
