/*
 * Exposes a one-shot Tencent location fix, privacy consent and device ID setup to JavaScript
 * through the React Native bridge. The companion object holds one lazily created location manager
 * and a consent flag, both shared by every instance in the process. getLocation sets consent,
 * builds a GPS-first request and issues it on the UI thread. A per-call LocListener then settles
 * that call's promise, converting a successful fix with TencentLocation.toReactMap. setupAndroidID
 * reads the system ANDROID_ID and hands it to the same cached manager.
 */
package com.calviria.bashisai.core

import android.content.Context
import android.os.Looper
import android.provider.Settings

import com.calviria.bashisai.utils.LogUtil
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.bridge.WritableMap
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.tencent.map.geolocation.TencentPoi

/**
 * Registered with JavaScript under RCT_NAME; each bridge method either resolves its promise or
 * returns nothing.
 */
class LocationManagerModule(val reactContext: ReactApplicationContext)
  : ReactContextBaseJavaModule(reactContext) {

  companion object {
    const val RCT_NAME: String = "LocationManagerModule"

    /**
     * Cached after the first getTencentLocationManager call, so later calls return it and ignore
     * the context they pass.
     */
    private var LOCATION_MANAGER: TencentLocationManager? = null

    fun getTencentLocationManager(context: Context): TencentLocationManager {
      if (LOCATION_MANAGER != null) return LOCATION_MANAGER!!

      val instance = TencentLocationManager.getInstance(context)
      LOCATION_MANAGER = instance

      return instance
    }

    /**
     * Held in memory only, so it starts false again in every new process; isAgreement reports this
     * value.
     */
    private var PRIVACY_AGREED = false

    /**
     * Calls setUserAgreePrivacy at most once per process, because the flag short-circuits every
     * repeat call.
     */
    fun agreementLocation() {
      if (PRIVACY_AGREED) return

      LogUtil.debug("TencentLocationManager.setUserAgreePrivacy")
      TencentLocationManager.setUserAgreePrivacy(true)

      PRIVACY_AGREED = true
    }

  }

  override fun getName(): String = RCT_NAME

  private class LocListener(
    val promise: Promise
  ) : TencentLocationListener {
    /**
     * Settles the promise exactly once per request: it resolves null when no location arrives,
     * resolves a map on ERROR_OK, and otherwise rejects with the error number as a string code, so
     * errorNo 2 becomes "2".
     */
    override fun onLocationChanged(location: TencentLocation?, errorNo: Int, reason: String?) {
      LogUtil.debug("onLocationChanged：${errorNo},${reason}")

      // A null location resolves rather than rejects, so JavaScript gets null and no error code in
      // that case.
      if (location == null) {
        promise.resolve(null)
        return
      }

      if (errorNo == TencentLocation.ERROR_OK) {
        promise.resolve(location.toReactMap())
      } else {
        promise.reject(errorNo.toString(), reason)
      }
    }

    /**
     * Status changes are only logged and never touch the promise.
     */
    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
      LogUtil.debug("onStatusUpdate：${name},${status},${desc}")
    }
  }

  /**
   * 发起一次单独的定位请求，并在成功或失败时通过 Promise 异步返回结果。
   * promise 成功时返回一个 WritableMap，结构如下（字段名即为 map 的 key）：
   *
   * {
   *   latitude: Double,             // 纬度
   *   longitude: Double,            // 经度
   *   city: String,                 // 城市
   *   province: String,             // 省
   *   district: String,             // 区
   *   town: String,                 // 镇
   *   street: String,               // 街道
   *   streetNo: String,             // 门牌号
   *   altitude: Double,             // 海拔
   *   accuracy: Double,             // 精度
   *   name: String?,                // 名称（可能为空）
   *   address: String,              // 地址
   *   nation: String,               // 国家
   *   nationCode: Int,              // 国家代码
   *   village: String,              // 村
   *   areaStat: Int,                // 归属地状态
   *   poiList: Array?,              // 位置 POI 列表（列表为空时不返回）
   *   bearing: Double,              // 航向角
   *   speed: Double,                // 速度
   *   time: Long,                   // 定位时间
   *   elapsedRealtime: Long,        // 发生定位时对应的 elapsedRealtime
   *   gpsRssi: Int,                 // gps 信号强度
   *   indoorBuildingId: String?,    // 室内定位建筑物 ID
   *   indoorBuildingFloor: String?, // 室内定位楼层
   *   indoorLocationType: Int,      // 室内定位来源
   *   direction: Double,            // 手机朝向值
   *   cityCode: String,             // 城市代码
   *   adCode: String,               // 行政区划代码
   *   cityPhoneCode: String,        // 城市区号
   *   coordinateType: Int,          // 坐标系
   *   fakeReason: Int,              // 定位可作弊原因
   *   fakeProbability: Double,      // 可作弊概率
   *   isMockGps: Int,               // 是否模拟定位
   * }
   */
  @ReactMethod
  fun getLocation(promise: Promise) {
    // Consent is recorded before the manager is fetched and the request is sent.
    agreementLocation()

    val context = reactContext.applicationContext

    val manager = getTencentLocationManager(context)

    val req = TencentLocationRequest.create()
    // Asks the SDK to prefer GPS for this fix.
    req.setGpsFirst(true)

    LogUtil.debug("发起定位请求")

    // The request is posted to the UI thread and callbacks use the main looper, so the listener
    // runs on the main thread; each call gets its own listener bound to its own promise.
    UiThreadUtil.runOnUiThread {
      manager.requestSingleFreshLocation(req, LocListener(promise), Looper.getMainLooper())
    }
  }

  /**
   * 主动触发权限协议设置
   */
  @ReactMethod
  fun setupLocationManager() {
    agreementLocation()
  }

  /**
   * 获取是否已经同意过隐私协议
   */
  @ReactMethod
  fun isAgreement(promise: Promise) {
    // Reports only whether agreementLocation has run in this process.
    promise.resolve(PRIVACY_AGREED)
  }

  /**
   * 获取系统AndroidID并设置到位置服务中
   */
  @ReactMethod
  fun setupAndroidID(promise: Promise) {
    val id = Settings.Secure.getString(reactContext.contentResolver, Settings.Secure.ANDROID_ID)
    LogUtil.debug("AndroidId:${id}")

    // A null or blank ID resolves null and never touches the manager.
    if (id.isNullOrBlank()) {
      promise.resolve(null)
      return
    }

    // Passes reactContext here, while getLocation passes the application context; whichever runs
    // first creates the cached manager.
    getTencentLocationManager(reactContext)
      .setDeviceID(reactContext.applicationContext, id)

    promise.resolve(id)
  }
}

/**
 * Copies the fix field by field into a bridge map; Float fields are widened to Double. The poiList
 * key is left out when the list is null or empty, so JavaScript sees it as absent, not as an empty
 * array.
 */
fun TencentLocation.toReactMap(): WritableMap {
  val map = Arguments.createMap()
  map.putDouble("latitude", latitude)
  map.putDouble("longitude", longitude)
  map.putString("city", city)
  map.putString("province", province)
  map.putString("district", district)
  map.putString("town", town)
  map.putString("street", street)
  map.putString("streetNo", streetNo)
  map.putDouble("altitude", altitude)
  map.putDouble("accuracy", accuracy.toDouble())
  map.putString("name", name)
  map.putString("address", address)
  map.putString("nation", nation)
  map.putInt("nationCode", nationCode)
  map.putString("village", village)
  map.putInt("areaStat", areaStat)
  if (!poiList.isNullOrEmpty()) {
    val array = Arguments.createArray()
    for (poi in poiList) {
      array.pushMap(poi.toReactMap())
    }
    map.putArray("poiList", array)
  }
  map.putDouble("bearing", bearing.toDouble())
  map.putDouble("speed", speed.toDouble())
  map.putLong("time", time)
  map.putLong("elapsedRealtime", elapsedRealtime)
  map.putInt("gpsRssi", getGPSRssi())
  map.putString("indoorBuildingId", indoorBuildingId)
  map.putString("indoorBuildingFloor", indoorBuildingFloor)
  map.putInt("indoorLocationType", indoorLocationType)
  map.putDouble("direction", direction)
  map.putString("cityCode", cityCode)
  map.putString("adCode", getadCode())
  map.putString("cityPhoneCode", cityPhoneCode)
  map.putInt("coordinateType", coordinateType)
  map.putInt("fakeReason", fakeReason)
  map.putDouble("fakeProbability", fakeProbability.toDouble())
  map.putInt("isMockGps", isMockGps())
  return map
}

/**
 * Builds one map for each point of interest, which fills the poiList array above.
 */
fun TencentPoi.toReactMap(): WritableMap {
  val map = Arguments.createMap()
  map.putString("name", name)
  map.putString("address", address)
  map.putString("catalog", catalog)
  map.putDouble("distance", distance)
  map.putDouble("latitude", latitude)
  map.putDouble("longitude", longitude)
  map.putString("uid", uid)
  map.putString("direction", direction)
  return map
}
