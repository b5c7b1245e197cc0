/*
 * Checks, under Robolectric, how static calls on the Bridge companion drive Android screens, links
 * and services, and how callbacks on VelriVel come back as engine messages. Each test calls Bridge
 * methods, then inspects shadows of dialogs, started activities and media players, or verifies
 * Mockito mocks passed to restartEngine from AppHarness. Checks on engine() come after frame() has
 * run, and they compare exact message strings, spacing included. Tests that need a payment part,
 * ads, statistics, online parameters, SNS or a joystick restart the engine with mocks before
 * making their bridge calls.
 */
package com.velrivel

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.widget.EditText
import com.velrivel.CRCThreeCompleteResponseFalseUniformSingleton.Companion as Bridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.ArgumentMatchers.anyString
import org.mockito.Mockito.mock
import org.mockito.Mockito.never
import org.mockito.Mockito.times
import org.mockito.Mockito.verify
import org.mockito.Mockito.`when`
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer

/** The screens, links and services the engine asks for, and a plain run's purchase. */
@RunWith(RobolectricTestRunner::class)
class ServicesTest : AppHarness() {
    /**
     * Dialog button ids, mapped in positive-then-negative order when labels are compared as a
     * list.
     */
    private val ok = DialogInterface.BUTTON_POSITIVE
    private val cancel = DialogInterface.BUTTON_NEGATIVE

    @Test
    fun aPlainRunEndsAPurchaseAsAFailedPayment() {
        // With no payment part supplied, a purchase of "gem" at 1.99 must end in this message; its
        // trailing space is part of the exact text matched.
        Bridge.CPArgvFunctorialRotateBottomOf("gem", "Gem", 1.99f)
        frame()
        assertTrue(engine().contains("CPCloudShellWallAppRotatePathBugLock "))
    }

    @Test
    fun exitDialogShowsTheAppNameAndDefaultTextsAndCancelCloses() {
        // A null title and empty message fall back to the app name and the built-in text, while
        // the non-empty "Stay" replaces only the cancel label and leaves the positive label at its
        // default.
        Bridge.CPFunderLenGameSetupBottom(null, "", "Stay")
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).title)
        assertEquals(R.drawable.ic_launcher, shadowOf(dialog).iconId)
        assertEquals("您确定要退出游戏吗？", shadowOf(dialog).message)
        assertEquals(listOf("确定", "Stay"), listOf(ok, cancel).map { dialog.getButton(it).text })
        dialog.getButton(cancel).performClick()
        // Idling the main looper runs work queued by the click before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)

        // A payment part whose showExitDialog returns true takes the exit request, so no new
        // dialog appears and the latest dialog is still the one from above.
        val part = mock(PRPaymentPart::class.java)
        `when`(part.showExitDialog()).thenReturn(true)
        restartEngine(payment = part)
        Bridge.CPFunderLenGameSetupBottom("", "", "")
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun giftCodeReachesTheEngineWithTheCallersParam() {
        // Empty texts give the default title, message and labels; pressing OK with nothing typed
        // must send no gift-code message.
        Bridge.CRCLightDataTagsRootAccountLockScore("", "", 7, "", "")
        val empty = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("请输入礼包兑换码", shadowOf(empty).title)
        assertEquals("必须在联网模式下才可兑换，且每组兑换码只能使用一次！", shadowOf(empty).message)
        assertEquals(listOf("确定", "取消"), listOf(ok, cancel).map { empty.getButton(it).text })
        empty.getButton(ok).performClick()
        frame()
        assertFalse(engine().any { it.startsWith("CPPointerRootStationRayTiny") })

        Bridge.CRCLightDataTagsRootAccountLockScore("Code", "Enter it", 7, "OK", "Cancel")
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(dialog).view as EditText).setText("ABC123")
        dialog.getButton(ok).performClick()
        frame()
        // The typed code and the caller's 7 arrive together; the two spaces between them are part
        // of the exact expected text.
        assertTrue(engine().contains("CPPointerRootStationRayTiny ABC123  7"))
    }

    @Test
    fun aLinkOpensInTheBrowser() {
        // The URL must come back as the data of an ACTION_VIEW intent.
        Bridge.CKeyboardEncodeConnUUIDCurrent("https://example.com/news")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://example.com/news", intent.dataString)
    }

    @Test
    fun storePageOpensInThePlayStoreAppOrElseAsAPlainLink() {
        val link = "https://play.google.com/store/apps/details?id=com.other.game"
        // Without activity checking, the intent targets the Play Store package and carries the
        // https details link built from "com.other.game".
        Bridge.CStringCRCTinyAnnabelWeb("com.other.game")
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(listOf("com.android.vending", link), listOf(store.`package`, store.dataString))

        // Once activities are checked, only the plain VIEW intent for the link resolves, through
        // the registered browser, so the expected fallback has no package and the same link.
        shadowOf(activity.application).checkActivities(true)
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser)
        Bridge.CStringCRCTinyAnnabelWeb("com.other.game")
        val plain = shadowOf(activity).nextStartedActivity
        assertNull(plain.`package`)
        assertEquals(link, plain.dataString)
    }

    @Test
    fun ratingWithoutThePlayStoreOpensTheStorePage() {
        // The started activity is polled: up to 250 rounds of idling and 20 ms sleeps, about five
        // seconds, leaving started null if none appears. The expected data is a market link for
        // the app's own package.
        Bridge.CPZoomBodyIconRedisAtom()
        var started: Intent? = null
        for (i in 0 until 250) {
            shadowOf(Looper.getMainLooper()).idle()
            started = shadowOf(activity).nextStartedActivity
            if (started != null) break
            Thread.sleep(20)
        }
        assertEquals("market://details?id=com.telvavio.x1.gp.hd", started?.dataString)
    }

    @Test
    fun musicPlaysAnAssetLoopingInPlaceOfTheLastAtItsVolumeAndIsReleasedOnDestroy() {
        // Every source reports a 1000 ms duration and zero preparation delay, so asset players can
        // prepare and start under the shadow.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        Bridge.CPWarningDownPoolOnlineBug("bgm.mp3")
        val first = PRMP3Player.getInstance().mPlayer!!
        // Playing again must end the first player and make a new one; the volume call then applies
        // to that current player, checked on its left channel.
        Bridge.CPWarningDownPoolOnlineBug("bgm.mp3")
        Bridge.CPWindowMethodSetupSwapBatteryCacheCache(0.5f)
        val player = PRMP3Player.getInstance().mPlayer!!
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).state)
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).state)
        assertTrue(player.isLooping)
        assertEquals(0.5f, shadowOf(player).leftVolume, 0f)
        // Destroying the activity through the controller must release the current player.
        controller.pause().stop().destroy()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
    }

    @Test
    fun adsShowFromTheFirstReadyAdAndReportToTheEngine() {
        val busy = mock(PRAdInterface::class.java)
        val ready = mock(PRAdInterface::class.java)
        `when`(ready.isReady()).thenReturn(true)
        // Only the second ad reports ready. anyString does not match null, so the count of one
        // covers the "gem" call alone, while the show count must still reach the unready ad.
        restartEngine(ads = listOf(busy, ready))
        Bridge.CPCountMirrorDefaultNumberEluna("gem")
        Bridge.CPCountMirrorDefaultNumberEluna(null)
        Bridge.CPSNSCatScreenDeskFile("video", 3)
        Bridge.CPTexPonyAnnabelIndexParseQuardPanel()
        verify(ready, times(1)).showAdVideo(anyString())
        verify(ready).showAdVideo("gem")
        verify(busy, never()).showAdVideo(anyString())
        verify(busy).setAdShowCount("video", 3)
        // The close and reward callbacks, with the earlier query, must leave these three messages;
        // the reward one carries "gem" and fixed trailing fields whose spacing must match.
        VelriVel.getInstance().onAdClose()
        VelriVel.getInstance().onAdRewards("video", "gem")
        frame()
        assertTrue(engine().containsAll(listOf("CWarningPoolLeakSafeTrue", "CScreenTranslateRotAssertX86",
            "CPMergeParseAudioOfMapPriceWallDriver gem   0 0  ")))

        // With only the unready ad, the same query must not produce the ready message.
        restartEngine(ads = listOf(busy))
        Bridge.CPTexPonyAnnabelIndexParseQuardPanel()
        frame()
        assertFalse(engine().contains("CWarningPoolLeakSafeTrue"))
    }

    @Test
    fun statisticsGetGameStoreAndCustomEvents() {
        val statistics = mock(PROnlineStatistics::class.java)
        restartEngine(statistics = statistics)
        // The integer passed on leaving becomes the Boolean: 0 gives false and -1 gives true.
        Bridge.CMinStatusSignPlayerInstallRender("lv1")
        Bridge.CRCFromCatProtoScoreEyes("lv1", 0)
        Bridge.CRCFromCatProtoScoreEyes("lv2", -1)
        Bridge.CPDriverVertAffectClosedKeyboard()
        Bridge.CSignSizeThriftOnlineLeaderboardDuplicateFirst()
        Bridge.CRCXProjTuneButtonScoreConfigTiny("shop", "open")
        // A null category cannot match anyString, so the single counted onEvent is ("shop",
        // "open").
        Bridge.CRCXProjTuneButtonScoreConfigTiny(null, "open")
        verify(statistics).onEnterGame("lv1")
        verify(statistics).onLeaveGame("lv1", false)
        verify(statistics).onLeaveGame("lv2", true)
        verify(statistics).onEnterStore()
        verify(statistics).onLeaveStore()
        verify(statistics, times(1)).onEvent(anyString(), anyString())
        verify(statistics).onEvent("shop", "open")
    }

    @Test
    fun onlineParametersAreRequestedAndTheirResultsReachTheEngine() {
        val param = mock(PROnlineParam::class.java)
        restartEngine(onlineParam = param)
        frame()
        // The returned list is dropped; the assertEquals below compares the full list in order, so
        // it may hold only what the following calls produce.
        engine()
        Bridge.CPActivityCallbackPointerDawnLocalize("ad_rate")
        Bridge.CPActivityCallbackPointerDawnLocalize(null)
        Bridge.CPParentDuplicateBashHorseServer()
        // anyString excludes the null request, leaving one call, for "ad_rate".
        verify(param, times(1)).getOnlineConfigParam(anyString())
        verify(param).getOnlineConfigParam("ad_rate")
        verify(param).onUpdateOnlineConfigParam()
        VelriVel.getInstance().onOnlineParamResult("ad_rate", "5")
        // The expected list puts the channel entry before the ad_rate result, though setChannel is
        // called second; that order is part of the comparison.
        VelriVel.getInstance().setChannel(3)
        frame()
        assertEquals(listOf("CPTagsHoldCastBufferLevel channel_type 3", "CPTagsHoldCastBufferLevel ad_rate 5",
            "CRCLeaderboardBufferOtherLeaderboardLive"), engine())
    }

    @Test
    fun snsShowsAndFirstRunStartsSnsAndAdsAndTheirNewsReachesTheEngine() {
        val sns = mock(PRSNSInterface::class.java)
        val ad = mock(PRAdInterface::class.java)
        restartEngine(ads = listOf(ad), sns = sns)
        // Between them, these two calls must show and start the SNS mock and call onFirstRun on
        // the ad.
        Bridge.CRCFailedMovingDogQuardPrimitive()
        Bridge.CPVoidLiveModelLibVector4()
        verify(sns).show()
        verify(sns).start()
        verify(ad).onFirstRun()
        VelriVel.getInstance().onSNSNotification()
        VelriVel.getInstance().onSNSPlayerChanged("Ann", "gp")
        frame()
        assertTrue(engine().containsAll(listOf("CPXProjIndexKeyRectClose", "CRCPowerSpaceProtoNetworkTaskEngineTimer Ann gp")))
    }

    @Test
    fun joystickCursorFollowsTheEngineAndItsEventsReachIt() {
        val joystick = mock(PRJoystick::class.java)
        restartEngine(joystick = joystick)
        // A non-zero value must show the cursor and 0 must hide it.
        Bridge.CRCBoxAssertValueKeyboardHd(2)
        Bridge.CRCBoxAssertValueKeyboardHd(0)
        verify(joystick).showCursor(true)
        verify(joystick).showCursor(false)
        val engine = VelriVel.getInstance()
        // Floats are expected as 0.5, -0.5, 0 and 1, so whole values print without decimals, and
        // false comes through as 0.
        engine.JoystickEvent(1, 0.5f, -0.5f, 0f, 1f)
        engine.JoystickButtonEvent(1, 96, 1)
        engine.JoystickStateChanged(1, false)
        frame()
        assertTrue(engine().containsAll(listOf("CRCRangeIntLibDogDategram 1 0.5 -0.5 0 1",
            "CWndVector3DBMirrorDocActivity 1 96 1", "CPContextOfRotateSecondTinyTinyUpDepth 1 0")))
    }

    @Test
    fun keyboardInputAndLoginChangeReachTheEngine() {
        // Keyboard text goes out under the same message name as the gift code, with the number
        // after two spaces.
        VelriVel.getInstance().setKeyboardInput("hello", 4)
        VelriVel.getInstance().ChangeLoginState()
        frame()
        assertTrue(engine().containsAll(listOf("CPPointerRootStationRayTiny hello  4", "CPHeightHeaderProtobufRunTask")))
    }

    @Test
    fun deviceFacts() {
        val engine = VelriVel.getInstance()
        // With no ANDROID_ID stored, this fixed id is expected; once one is put, getDeviceID
        // returns the stored value.
        assertEquals("9774d56d682e549x", engine.getDeviceID())
        Settings.Secure.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, "a1b2")
        assertEquals("a1b2", engine.getDeviceID())
        // OBB names join main or patch, the version, the package name and ".obb"; the path
        // prefixes that name with obbDir.
        assertEquals("main.3.com.telvavio.x1.gp.hd.obb", engine.getObbFileName(3, true))
        assertEquals("patch.3.com.telvavio.x1.gp.hd.obb", engine.getObbFileName(3, false))
        assertEquals("${activity.obbDir.path}/main.3.com.telvavio.x1.gp.hd.obb", engine.getObbFilePath(3, true))
        assertEquals("dawn2", VelriVel.clientName)
    }
}
