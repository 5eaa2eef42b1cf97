/*
 * Exposes an ad SDK to React Native JavaScript: it starts the SDK, loads and shows reward videos,
 * loads an APK record through GDTApkManager, checks whether a package is installed and stores
 * login and user data. Login identity (open id, login app id, UIN, user id) lives in companion
 * fields shared by every instance; the setters write them, and getLoadParams and convertLoadParams
 * read them into LoadAdParams. The SDK must be started before ads load: initialAD or
 * quickInitialAdConfig set AdConfig.INITIAL_READY once start succeeds, and loadRewardVideo starts
 * it itself when that flag is false. Reward video work goes to a single RewardHolder, which
 * reports each SDK callback to JavaScript as an event on a channel named after AdType.REWARD.
 */
package com.calviria.bashisai.modules

import android.content.Context
import android.content.pm.PackageManager
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.qq.e.ads.cfg.MultiProcessFlag
import com.qq.e.ads.dfa.GDTApk
import com.qq.e.ads.dfa.GDTApkManager
import com.qq.e.ads.dfa.IGDTApkListener
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions
import com.qq.e.comm.constants.LoadAdParams
import com.qq.e.comm.constants.LoginType
import com.qq.e.comm.managers.GDTAdSdk
import com.qq.e.comm.managers.setting.GlobalSetting
import com.qq.e.comm.util.AdError
import com.calviria.bashisai.core.Constants
import com.calviria.bashisai.utils.LogUtil

class AdManagerModule(val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext), IGDTApkListener {
  /**
   * Created lazily by gdtApkManager and bound to the activity that is current at first use; later
   * calls reuse it even if the activity changes.
   */
  private var apkManager: GDTApkManager? = null

  override fun getName() = REACT_CLASS
  companion object {
    const val REACT_CLASS = "AdManagerModule"

    /**
     * Process-wide values shared by all module instances and RewardHolder; userId is the
     * server-verification user id when setupServerOption gets no cid.
     */
    var userId: String? = null
    var wxOpenId: String? = null
    var loginAppId: String = Constants.WX_APP_ID
    var APP_ID = "YOUR_GDT_APP_ID"

    var UIN: String? = null

    /**
     * Builds WeiXin login params from the stored fields; returns null while wxOpenId is unset, so
     * callers get no login params rather than params without an open id.
     */
    fun getLoadParams(): LoadAdParams? {
      if (wxOpenId == null)
        return null
      val loadAdParams = LoadAdParams()
      loadAdParams.loginOpenid = wxOpenId
      loadAdParams.loginAppId = loginAppId
      loadAdParams.setLoginType(LoginType.WeiXin)
      loadAdParams.uin = UIN
      return loadAdParams
    }

    /**
     * Overlays a JS map on the stored defaults: a null map falls back to getLoadParams, otherwise
     * each present key wins, e.g. {loginType:"qq", uin:"42"} gives QQ login with the stored open
     * id and app id. An unknown loginType string keeps WeiXin, and uin has no stored fallback, so
     * an absent key means null.
     */
    fun convertLoadParams(params: ReadableMap?): LoadAdParams? {
      if (params == null)
        return getLoadParams()

      var loginType = LoginType.WeiXin;
      var openId = wxOpenId;
      var appId = loginAppId;
      val loadAdParams = LoadAdParams()
      if (params.hasKey("loginType")) {
        when (params.getString("loginType")) {
          "weixin" -> loginType = LoginType.WeiXin
          "qq" -> loginType = LoginType.QQ
        }
      }
      if (params.hasKey("wxOpenId")) {
        openId = params.getString("wxOpenId")
      }
      if (params.hasKey("appId")) {
        appId = params.getString("appId")!!
      }
      val uin: String?;
      if (params.hasKey("uin")) {
        uin = params.getString("uin")
      }else{
        uin = null
      }
      loadAdParams.setLoginType(loginType)
      loadAdParams.loginOpenid = openId
      loadAdParams.loginAppId = appId
      loadAdParams.uin = uin
      // Side effect: the first non-blank uin or open id seen here becomes the companion default
      // for later getLoadParams calls; values already set are not overwritten.
      if (UIN.isNullOrBlank()) {
        UIN = uin
      }
      if (wxOpenId.isNullOrBlank()) {
        wxOpenId = openId
      }
      return loadAdParams
    }
    /**
     * Returns at once if an earlier start succeeded; INITIAL_READY is set only inside the start
     * callback, so calls made before it fires run init and start again.
     */
    fun quickInitialAdConfig(applicationContext: Context) {
      if (AdConfig.INITIAL_READY) {
        return
      }
      MultiProcessFlag.setMultiProcess(false)
      GDTAdSdk.initWithoutStart(applicationContext.applicationContext, APP_ID)
      GDTAdSdk.start(object : GDTAdSdk.OnStartListener {
        override fun onStartSuccess() {
          LogUtil.debug("初始化广告成功:" + APP_ID)
          AdConfig.INITIAL_READY = true
        }

        override fun onStartFailed(e: Exception) {
          LogUtil.error(e, "初始化广告失败:" + APP_ID)
          AdConfig.INITIAL_READY = false
        }
      })
    }
  }


  private fun gdtApkManager(): GDTApkManager {
    if (apkManager == null) {
      apkManager = GDTApkManager(reactContext.currentActivity, this)
    }
    return apkManager!!;
  }

  /**
   * Both callbacks settle the promise stored by the most recent loadApk call; a null apk resolves
   * to null.
   */
  override fun onApkLoad(apk: GDTApk?) {
    loadPromise?.resolve(if (apk == null) null else ReactBridgeUtils.convertApkInfo(apk))
  }

  override fun onError(error: AdError?) {
    loadPromise?.reject("1001", AdEvent.convertAdError(error))
  }

  private var loadPromise: Promise? = null

  @ReactMethod
  fun isInstalledApk(pkgName: String, promise: Promise) {
    if (reactContext.currentActivity == null) {
      promise.reject("1001", "当前activity不存在！")
      return
    }
    val packageManager = reactContext.currentActivity?.packageManager

    if (packageManager == null) {
      promise.reject("1001", "当前packageManager不存在！")
      return;
    }
    // An app that is not installed makes getPackageInfo throw NameNotFoundException: resolve false.
    try {
      val packageInfo =
        packageManager.getPackageInfo(pkgName, PackageManager.GET_GIDS)
      // The GET_GIDS flag only selects extra fields; the lookup itself is what proves the package
      // exists.
      promise.resolve(packageInfo != null)
    } catch (e: PackageManager.NameNotFoundException) {
      promise.resolve(false)
    } catch (t: Throwable) {
      promise.reject("1001", t)
    }
  }

  @ReactMethod
  fun loadApk(promise: Promise) {
    // Stored in a field because the result arrives later through onApkLoad or onError.
    loadPromise = promise
    gdtApkManager().loadGDTApk()
  }

  @ReactMethod
  fun loadRewardVideo(
    posId: String,
    token: String?,
    enableVolume: Boolean?,
    bindOption: ReadableMap?
  ) {
    // Starts the SDK without waiting for its callback before the ad load below.
    if (!AdConfig.INITIAL_READY) {
      quickInitialAdConfig(this.reactContext)
    }
    // One holder per module; later calls reuse it and showFor decides whether a new ad object is
    // needed.
    if (rewardHolder == null) {
      rewardHolder = RewardHolder(reactContext, posId, token)
    }
    // Must run before showFor, which attaches the server options to the ad just before loading; a
    // null bindOption keeps options built earlier.
    rewardHolder!!.setupServerOption(bindOption)
    rewardHolder!!.showFor(posId, token, enableVolume)
  }

  private var rewardHolder: RewardHolder? = null

  @ReactMethod
  fun setAppUserId(appUserId: String) {
    userId = appUserId
  }

  @ReactMethod
  fun setWxOpenId(openId: String) {
    wxOpenId = openId
  }

  @ReactMethod
  fun setUIN(uin: String) {
    UIN = uin
  }

  @ReactMethod
  fun setWxLoginAppId(appId: String) {
    loginAppId = appId
  }

  @ReactMethod
  fun enableCollectAppInstallStatus(enable: Boolean) {
    GlobalSetting.setEnableCollectAppInstallStatus(enable);
  }

  @ReactMethod
  fun checkADInitial(promise: Promise) {
    promise.resolve(AdConfig.INITIAL_READY)
  }

  /**
   * Null or blank ids are ignored; a new id only affects SDK init calls made after it.
   */
  @ReactMethod
  fun setAdAppId(appId: String?) {
    if (appId.isNullOrBlank())
      return;
    APP_ID = appId;
  }

  /**
   * Unlike quickInitialAdConfig this always re-runs init and start, ignoring INITIAL_READY, and
   * settles the promise from the start callback.
   */
  @ReactMethod
  fun initialAD(promise: Promise) {
    initAd()
    GDTAdSdk.start(object : GDTAdSdk.OnStartListener {
      override fun onStartSuccess() {
        LogUtil.debug("初始化广告成功")
        AdConfig.INITIAL_READY = true
        promise.resolve(true)
      }

      override fun onStartFailed(e: Exception) {
        LogUtil.error(e, "初始化广告失败！")
        AdConfig.INITIAL_READY = false
        promise.reject(e)
      }
    })
  }

  @ReactMethod
  fun setAdUserData(option: ReadableMap?) {
    if (option == null)
      return;
    // Only non-blank lng, lat and loc_time values are copied, e.g. {lng:"", lat:"31.2"} sends just
    // lat; an empty map is still passed on.
    val userData = mutableMapOf<String, String?>();
    if (option.hasKey("lng")) {
      val lng = option.getString("lng");
      if (!lng.isNullOrBlank())
        userData["lng"] = lng;
    }
    if (option.hasKey("lat")) {
      val lat = option.getString("lat");
      if (!lat.isNullOrBlank())
        userData["lat"] = lat;
    }
    if (option.hasKey("loc_time")) {
      val locTime = option.getString("loc_time");
      if (!locTime.isNullOrBlank())
        userData["loc_time"] = locTime;
    }
    GlobalSetting.setExtraUserData(userData)

  }

  private fun initAd() {
    MultiProcessFlag.setMultiProcess(false);
    GDTAdSdk.initWithoutStart(reactContext.applicationContext, APP_ID)
  }

  /**
   * Keeps one RewardVideoAD plus the posId and token it was built for, and acts as its own
   * listener so each SDK callback becomes a JS event tagged with posId.
   */
  private class RewardHolder(val reactContext: ReactContext, var posId: String, var token: String?) :
    RewardVideoADListener {
    private var rewardVideoAD: RewardVideoAD? = null
    private var serverOptions: ServerSideVerificationOptions? = null
    private var volumeOn: Boolean = false

    fun setupServerOption(bindOption: ReadableMap?) {
      if (bindOption == null)
        return;

      val builder = ServerSideVerificationOptions.Builder()
      // A cid present in the map overrides the module-wide userId; without one, userId is used.
      val cid = if (bindOption.hasKey("cid")) bindOption.getString("cid") else null;
      builder.setUserId(if (cid == null) userId else cid)
      builder.setCustomData(if (bindOption.hasKey("data")) bindOption.getString("data") else null);
      serverOptions = builder.build()
    }

    /**
     * Only drops the reference so the next assignment replaces the ad.
     */
    private fun releaseAd() {
      if (rewardVideoAD != null) {
        rewardVideoAD = null
      }
    }

    /**
     * Cases are checked in order: no ad yet, a different posId, or the same posId with a different
     * token each build a new ad; same posId and token reuse the existing ad and load it again. A
     * blank token picks the constructor without a token, and a null volumeOn means true.
     */
    fun showFor(posId: String, token: String?, volumeOn: Boolean?) {
      when {
        rewardVideoAD == null -> {
          this.rewardVideoAD = if (token.isNullOrBlank()) RewardVideoAD(
            reactContext.currentActivity,
            posId,
            this,
            volumeOn ?: true,
          ) else
            RewardVideoAD(
              reactContext.currentActivity,
              posId, this, volumeOn ?: true, token
            )
        }
        posId != this.posId -> {      // ad new
          releaseAd();
          this.rewardVideoAD = if (token.isNullOrBlank()) RewardVideoAD(
            reactContext.currentActivity,
            posId,
            this,
            volumeOn ?: true,
          ) else
            RewardVideoAD(
              reactContext.currentActivity,
              posId, this, volumeOn ?: true, token
            )
        }
        token != this.token -> {
          releaseAd();
          this.rewardVideoAD = if (token.isNullOrBlank()) RewardVideoAD(
            reactContext.currentActivity,
            posId,
            this,
            volumeOn ?: true,
          ) else
            RewardVideoAD(
              reactContext.currentActivity,
              posId, this, volumeOn ?: true, token
            )
        }
      }
      // Saved after the comparison so the next call is compared with this one.
      this.token = token
      this.posId = posId
      this.volumeOn = volumeOn ?: true;
      if (serverOptions != null)
        rewardVideoAD!!.setServerSideVerificationOptions(serverOptions)
      // Passes null when wxOpenId is unset, per getLoadParams.
      rewardVideoAD!!.setLoadAdParams(getLoadParams());
      rewardVideoAD!!.loadAD()
    }

    override fun onADLoad() {
      ReactBridgeUtils.sendEvent(
        reactContext,
        "app.events.native.ad[" + AdType.REWARD + "]",
        AdEvent(AdType.REWARD).statusOf("onADLoad").withAdId(this.posId).toReactBridgeMap()
      );
      // Shows the ad as soon as it loads if the SDK reports it valid; otherwise only the onADLoad
      // event is sent.
      if (rewardVideoAD != null) {
        if (rewardVideoAD!!.isValid) {
          rewardVideoAD!!.showAD()
        }
      }
    }

    override fun onVideoCached() {
      ReactBridgeUtils.sendEvent(
        reactContext,
        "app.events.native.ad[" + AdType.REWARD + "]",
        AdEvent(AdType.REWARD).statusOf("onVideoCached").withAdId(this.posId).toReactBridgeMap()
      );
    }

    override fun onADShow() {
      ReactBridgeUtils.sendEvent(
        reactContext,
        "app.events.native.ad[" + AdType.REWARD + "]",
        AdEvent(AdType.REWARD).statusOf("onADShow").withAdId(this.posId).toReactBridgeMap()
      );
    }

    override fun onADExpose() {
      ReactBridgeUtils.sendEvent(
        reactContext,
        "app.events.native.ad[" + AdType.REWARD + "]",
        AdEvent(AdType.REWARD).statusOf("onADExpose").withAdId(this.posId).toReactBridgeMap()
      );
    }

    /**
     * The SDK's reward map is attached to the event as its data.
     */
    override fun onReward(rewardData: MutableMap<String, Any>?) {
      ReactBridgeUtils.sendEvent(
        reactContext,
        "app.events.native.ad[" + AdType.REWARD + "]",
        AdEvent(AdType.REWARD).statusOf("onReward").withData(rewardData).withAdId(this.posId).toReactBridgeMap()
      );
    }

    override fun onADClick() {
      ReactBridgeUtils.sendEvent(
        reactContext,
        "app.events.native.ad[" + AdType.REWARD + "]",
        AdEvent(AdType.REWARD).statusOf("onADClick").withAdId(this.posId).toReactBridgeMap()
      );
    }

    override fun onVideoComplete() {
      ReactBridgeUtils.sendEvent(
        reactContext,
        "app.events.native.ad[" + AdType.REWARD + "]",
        AdEvent(AdType.REWARD).statusOf("onVideoComplete").withAdId(this.posId)
          .toReactBridgeMap()
      );
    }

    override fun onADClose() {
      ReactBridgeUtils.sendEvent(
        reactContext,
        "app.events.native.ad[" + AdType.REWARD + "]",
        AdEvent(AdType.REWARD).statusOf("onADClose").withAdId(this.posId).toReactBridgeMap()
      );
    }

    /**
     * The SDK error is attached to the event through withError.
     */
    override fun onError(error: AdError?) {
      ReactBridgeUtils.sendEvent(
        reactContext,
        "app.events.native.ad[" + AdType.REWARD + "]",
        AdEvent(AdType.REWARD).statusOf("onError").withError(error).withAdId(this.posId)
          .toReactBridgeMap()
      );
    }

  }
}
