/*
 * Describes one ad event as a mutable record whose fluent setters change and return the same
 * instance, so calls can be chained. toReactBridgeMap turns it into a React Native map with
 * adType, adId and status, adding adError and adData only when those are set.
 */
package com.calviria.bashisai.modules

import com.calviria.bashisai.utils.ClassUtils
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.qq.e.comm.util.AdError

data class AdEvent(
  val adType:AdType,
  var adId:String? = null,
  var data:Any? = null,
  var status:String = "unknown",
  var error: AdError? = null
) {

  companion object{
    /**
     * A null adError yields an empty map; otherwise errorMsg and errorCode are copied into it.
     */
    fun convertAdError(adError: AdError?): WritableMap {
      val errorMap = Arguments.createMap()
      adError?.let {
        errorMap.putString("errorMsg", adError.errorMsg)
        errorMap.putInt("errorCode", it.errorCode)
      }
      return errorMap
    }
  }

  fun toReactBridgeMap():WritableMap{
    val reactBridgeMap = Arguments.createMap()
    reactBridgeMap.putString("adType",adType.toString())
    reactBridgeMap.putString("adId",adId)
    reactBridgeMap.putString("status",status)
    if(error != null){
      reactBridgeMap.putMap("adError",convertAdError(error))
    }
    if (data != null ){
      ClassUtils.appendReactWithMap(reactBridgeMap,"adData",data!!)
    }
    return reactBridgeMap
  }

  fun statusOf(status:String):AdEvent{
    this.status = status
    return  this
  }

  fun withAdId(adId:String?):AdEvent{
    this.adId = adId
    return this
  }

  fun withError(adError: AdError?):AdEvent{
    this.error = adError
    return this
  }

  fun withData(adData: Any?):AdEvent{
    this.data = adData
    return this
  }



}
