/*
 * Bundles native ad data for JavaScript. sendEvent logs an event name, then emits it with its map
 * through React Native's device event emitter. convertApkInfo copies an APK's five text fields
 * into a new map. An AdError extension turns the error's message and code into a map.
 */
package com.calviria.bashisai.modules

import com.calviria.bashisai.utils.LogUtil
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.qq.e.ads.dfa.GDTApk
import com.qq.e.comm.util.AdError

object ReactBridgeUtils {
    fun sendEvent(reactContext: ReactContext, name: String, data: WritableMap) {
        // Each emitted event is logged with the Ad tag before it is sent.
        LogUtil.debug("ReactBridge msg：$name", "Ad")
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(name, data)
    }

    fun convertApkInfo(apk: GDTApk): WritableMap {
        val data = Arguments.createMap()
        data.putString("title", apk.title)
        data.putString("desc", apk.desc)
        data.putString("appName", apk.appName)
        data.putString("packageName", apk.packageName)
        data.putString("logoUrl", apk.logoUrl)
        return data
    }
}

fun AdError.toReactMap(): WritableMap = Arguments.createMap().also {map->
    map.putString("errorMsg",this.errorMsg)
    map.putInt("errorCode",this.errorCode)
}
