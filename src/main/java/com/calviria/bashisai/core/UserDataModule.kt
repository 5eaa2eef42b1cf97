/*
 * Bridge module that passes the user's location and sex from JavaScript into the shared AdContext;
 * only location updates are then synced as extra user data.
 */
package com.calviria.bashisai.core

import com.calviria.bashisai.modules.AdContext
import com.calviria.bashisai.utils.LogUtil
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

import java.util.Date

class UserDataModule(val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

  companion object {
    const val RCT_NAME: String = "UserDataModule"
  }

  override fun getName(): String = RCT_NAME

  /**
   * 更新用户位置信息，time 不大于 0 时使用当前时间（秒）
   */
  @ReactMethod
  fun updateUserLocation(lng: Double, lat: Double, time: Int = -1) {
    // A time of 0 or less uses the current epoch seconds, so Date().time of 5_000_123 ms gives
    // 5_000. A positive Int is widened to Long unchanged.
    LogUtil.debug("更新用户经纬度：$lng,$lat")
    AdContext.getInstance(reactContext)
      .updateUserLocation(lng, lat, if (time <= 0) Date().time / 1000 else time.toLong())
      .syncAdExtraUserData()
  }

  // 动态设置性别
  @ReactMethod
  fun setUserSex(sex: String) {
    // Merges a single "sex" key into the load-ad parameters as given; unlike location, nothing is
    // synced here.
    AdContext.getInstance(reactContext).mergeLoadAdParams(mapOf("sex" to sex))
  }
}
