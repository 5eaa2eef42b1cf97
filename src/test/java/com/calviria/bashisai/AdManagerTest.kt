/*
 * Drives the ad manager module through the running app and checks two things: what it hands the ad
 * SDK, and what JS receives. It covers the SDK start and app id, the login load params, extra user
 * data, reward video callbacks, downloaded-app ads and install checks. Promise calls settle into
 * the base class's Result; calls that settle later are polled with await. Reward events are read
 * back from the recorded emit calls, by status. Tests set AdServer fields such as apk and started
 * before a call, to choose the SDK answer they see; the base class resets these fields after each
 * test.
 */
package com.calviria.bashisai

import android.content.Context
import com.calviria.bashisai.modules.AdConfig
import com.calviria.bashisai.modules.AdContext
import com.calviria.bashisai.modules.AdEvent
import com.calviria.bashisai.modules.AdManagerModule
import com.calviria.bashisai.modules.AdType
import com.calviria.bashisai.modules.WxSetupModule
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.qq.e.ads.dfa.GDTApk
import com.qq.e.comm.AdServer
import com.qq.e.comm.constants.LoginType
import com.qq.e.comm.managers.setting.GlobalSetting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class AdManagerTest : AppTestBase() {
  /**
   * Every reward video callback reaches JS under this event name, and statuses and events filter
   * the recorded emit calls by it.
   */
  private val reward = "app.events.native.ad[reward]"

  /**
   * Runs the call with a fresh Result, then polls the main looper until it resolves or rejects;
   * await fails the test after its default five seconds.
   */
  private fun settled(block: (Result) -> Unit) = Result().also(block).also { await("promise") { it.settled } }

  @Test
  fun setUpTheSdkAndItsLoadParams() {
    launch()
    val ads = module<AdManagerModule>()
    // A blank id is ignored, so APP_ID keeps the value the reset after each test restores.
    ads.setAdAppId(" ")
    assertEquals("YOUR_GDT_APP_ID", AdManagerModule.APP_ID)
    ads.setAdAppId("1200")
    assertEquals("1200", AdManagerModule.APP_ID)
    // Launch already leaves this flag true, as the start test asserts, so clearing it makes the
    // next initialAD start the SDK again.
    AdConfig.INITIAL_READY = false
    assertEquals(true, settled { ads.initialAD(it) }.value)
    // Read at once without await, so checkADInitial has to resolve before it returns.
    assertEquals(true, Result().also { ads.checkADInitial(it) }.value)

    ads.enableCollectAppInstallStatus(false)
    assertFalse(GlobalSetting.isEnableCollectAppInstallStatus())

    // The fields keep the values the reset leaves, and no load params are built from them.
    assertNull(AdManagerModule.getLoadParams())
    ads.setWxOpenId("openid-1")
    ads.setWxLoginAppId("wx-app")
    ads.setUIN("uin-1")
    // Once openid, login app id and uin are set, the params carry all three with the WeiXin login
    // type.
    val params = AdManagerModule.getLoadParams()!!
    assertEquals("openid-1", params.loginOpenid)
    assertEquals("wx-app", params.loginAppId)
    assertEquals("uin-1", params.uin)
    assertEquals(LoginType.WeiXin, params.loginType)

    ads.setAdUserData(Arguments.createMap().apply {
      putString("lng", "121.5")
      putString("lat", "31.2")
      // The blank loc_time is left out, so the extra user data holds only lng and lat.
      putString("loc_time", " ")
    })
    assertEquals(mapOf("lng" to "121.5", "lat" to "31.2"), GlobalSetting.getExtraUserData())
  }

  @Test
  fun initialAdRejectsWhenTheSdkFailsToStart() {
    launch()
    // An empty app id makes the SDK start fail: the promise rejects with an Exception and the
    // ready flag stays false.
    AdManagerModule.APP_ID = ""
    val result = settled { module<AdManagerModule>().initialAD(it) }
    assertTrue(result.error is Exception)
    assertFalse(AdConfig.INITIAL_READY)
  }

  @Test
  fun rewardVideoLoadsShowsAndReportsEveryCallback() {
    launch()
    val ads = module<AdManagerModule>()
    ads.loadRewardVideo("reward-1", null, true, Arguments.createMap().apply {
      putString("cid", "cid-1")
      putString("data", "extra")
    })
    // The first idle runs the load callbacks; advancing the looper by SHOW_MILLIS then carries the
    // shown ad through reward, completion and close.
    idle()
    idle(AdServer.SHOW_MILLIS)
    assertEquals(
        listOf("onADLoad", "onVideoCached", "onADShow", "onADExpose", "onReward", "onVideoComplete", "onADClose"),
        statuses(reward))
    assertEquals(setOf("reward-1"), events(reward).map { it["adId"] }.toSet())
    // Index 4 is onReward in the order asserted above; its adData carries the cid as userId and
    // the data entry as customData.
    val data = events(reward)[4]["adData"] as Map<*, *>
    assertEquals("cid-1", data["userId"])
    assertEquals("extra", data["customData"])

    // another position builds a new ad; without a cid the app user id is verified
    ads.setAppUserId("user-9")
    ads.loadRewardVideo("reward-2", "token", null, Arguments.createMap())
    idle()
    idle(AdServer.SHOW_MILLIS)
    // The first ad's seven events come first, so dropping them leaves only the second ad's.
    val second = events(reward).drop(7)
    assertEquals(setOf("reward-2"), second.map { it["adId"] }.toSet())
    assertEquals("user-9", (second[4]["adData"] as Map<*, *>)["userId"])
  }

  @Test
  fun rewardVideoWithoutAnAdSendsTheError() {
    launch()
    // A blank position id gives no ad, so the only event is onError with the SDK's no-ad code.
    module<AdManagerModule>().loadRewardVideo(" ", null, true, null)
    idle()
    val event = events(reward).single()
    assertEquals("onError", event["status"])
    assertEquals(AdServer.ERROR_NO_AD, (event["adError"] as Map<*, *>)["errorCode"])
  }

  @Test
  fun adEventSendsValuesOfOtherTypesAsText() {
    // A Short value is sent as its text, so the map holds "5" rather than a number.
    val event = AdEvent(AdType.REWARD).statusOf("onReward").withData(mapOf("amount" to 5.toShort()))
    assertEquals(mapOf("amount" to "5"), event.toReactBridgeMap().toHashMap()["adData"])
  }

  @Test
  fun downloadedApkAdsAndInstalledCheck() {
    launch()
    val ads = module<AdManagerModule>()
    // Setting AdServer.apk chooses the downloaded app the SDK reports, and its five fields map one
    // to one onto the resolved map.
    AdServer.apk = GDTApk("Title", "Desc", "Game", "com.example.game", "https://logo")
    val apk = (settled { ads.loadApk(it) }.value as ReadableMap).toHashMap()
    assertEquals(mapOf("title" to "Title", "desc" to "Desc", "appName" to "Game",
        "packageName" to "com.example.game", "logoUrl" to "https://logo"), apk)

    AdServer.apk = null
    val none = settled { ads.loadApk(it) }
    // With no apk the promise rejects with code 1001 and a map whose errorCode is the SDK's no-ad
    // code.
    assertEquals("1001", none.code)
    assertEquals(AdServer.ERROR_NO_AD, (none.error as ReadableMap).toHashMap()["errorCode"])

    // The app's own package counts as installed and an unknown package does not.
    assertEquals(true, Result().also { ads.isInstalledApk(app.packageName, it) }.value)
    assertEquals(false, Result().also { ads.isInstalledApk("com.example.none", it) }.value)
    // After the activity is destroyed, the same check rejects with 1001 instead of resolving.
    controller.pause().stop().destroy()
    assertEquals("1001", Result().also { ads.isInstalledApk(app.packageName, it) }.code)
  }

  @Test
  fun wxOpenIdIsStoredAndSentWithAds() {
    launch()
    // One setOpenid call lands in three places: the extra user data, the shared AdContext load
    // params (with the WeiXin login type), and the AdCache preferences.
    module<WxSetupModule>().setOpenid("openid-7")
    assertEquals("openid-7", GlobalSetting.getExtraUserData()["wxopenid"])
    val params = AdContext.getInstance(app).getLoadAdParams()
    assertEquals(LoginType.WeiXin, params.loginType)
    assertEquals("openid-7", params.loginOpenid)
    val saved = app.getSharedPreferences("AdCache", Context.MODE_PRIVATE).getString(AdContext.KEY_OF_EXTRA_DATA, "")
    assertTrue(saved!!.contains("openid-7"))
  }
}
