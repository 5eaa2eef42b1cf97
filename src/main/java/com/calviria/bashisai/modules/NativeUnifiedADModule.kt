/*
 * Loads batches of unified native ads through NativeUnifiedAD and returns their data to JavaScript
 * as plain maps. loadAD creates one NativeUnifiedADHolder per request and keeps it in
 * AD_HOLDER_POOL; its callback then settles the promise. Each valid ad is stored in AD_POOL under
 * its NativeUnifiedADKey string. Other code fetches it with getNativeUnifiedADData and drops it
 * with releaseNativeUnifiedADData, which also removes a holder for that reqId. Both pools live in
 * the companion object, so every module instance shares them.
 */
package com.calviria.bashisai.modules

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.qq.e.ads.nativ.CustomizeVideo
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError

class NativeUnifiedADModule(val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  override fun getName(): String = REACT_CLASS

  /**
   * The holder stays in AD_HOLDER_POOL so its listener stays reachable until a key with its reqId
   * is released, or until the load yields no valid ad. onADLoaded or onNoAD then settles the
   * promise.
   */
  @ReactMethod
  fun loadAD(posId: String, count: Int, reqId: String, promise: Promise) {
    NativeUnifiedADHolder(posId, reactContext).apply {
      AD_HOLDER_POOL.add(this)
      loadAd(count, reqId, promise)
    }
  }

  companion object {
    const val REACT_CLASS = "NativeUnifiedADModule"

    /**
     * Keyed by NativeUnifiedADKey.toString(); a later load with the same posId, reqId and index
     * overwrites the earlier entry.
     */
    private val AD_POOL: MutableMap<String, NativeUnifiedADData> = mutableMapOf()
    private val AD_HOLDER_POOL: MutableList<NativeUnifiedADHolder> = mutableListOf()

    /**
     * Removes at most one holder, the first whose reqId matches; with duplicate reqIds each call
     * removes only the earliest. Other ads of that request stay in AD_POOL.
     */
    private fun releaseADHolder(reqId: String) {
      val index = AD_HOLDER_POOL.indexOfFirst { it.reqId == reqId }
      if (index >= 0) {
        AD_HOLDER_POOL.removeAt(index)
      }
    }

    /**
     * Returns null for a key never stored or already released.
     */
    fun getNativeUnifiedADData(key: NativeUnifiedADKey): NativeUnifiedADData? {
      return AD_POOL[key.toString()]
    }

    /**
     * A key that is absent is a no-op in both steps.
     */
    fun releaseNativeUnifiedADData(key: NativeUnifiedADKey) {
      AD_POOL.remove(key.toString())
      releaseADHolder(key.reqId)
    }
  }

  private class NativeUnifiedADHolder(
    val posId: String,
    val reactContext: ReactApplicationContext
  ) : NativeADUnifiedListener {

    /**
     * The SDK object is created with the holder, so it is bound to whatever activity is current at
     * construction time.
     */
    private val ad = NativeUnifiedAD(
      reactContext.currentActivity,
      posId,
      this
    )

    private var promise: Promise? = null
    var reqId: String? = null

    /**
     * promise and reqId are set before loadData, so the callbacks that read them find them already
     * assigned.
     */
    fun loadAd(count: Int, reqId: String, promise: Promise) {
      this.promise = promise
      this.reqId = reqId
      ad.loadData(count, AdContext.getInstance(reactContext).getLoadAdParams())
    }

    override fun onNoAD(error: AdError?) {
      // No key is made for this load, so nothing else would release the holder.
      AD_HOLDER_POOL.remove(this)
      promise?.run {
        if (error != null) {
          // The SDK error code becomes the promise rejection code as a string.
          reject(error.errorCode.toString(), error.errorMsg)
        } else {
          reject("unKnow", "onNoAD Empty Error")
        }
      }
    }

    /**
     * A null or empty list resolves to an empty array and, like a list of only invalid ads,
     * releases the holder.
     */
    override fun onADLoaded(list: MutableList<NativeUnifiedADData>?) {
      if (list.orEmpty().none { it.isValid }) {
        AD_HOLDER_POOL.remove(this)
      }
      promise?.run {
        val result = Arguments.createArray()
        // index is the position in the full list, invalid ads included, so numbers can skip. For
        // [valid, invalid, valid], the entries carry adIndex 0 and 2 and are pooled under keys
        // with index 0 and 2.
        list?.forEachIndexed { index, data ->
          if (data.isValid) {
            result.pushMap(data.toReactMap().apply {
              putString("posId", posId)
              putInt("adIndex", index)
              putString("reqId", reqId)
            })
            // reqId!! is set by loadAd before loadData, and the key string equals one built later
            // from the same three values.
            AD_POOL[NativeUnifiedADKey(posId, reqId!!, index).toString()] = data
          }
        }
        resolve(result)
      }
    }
  }
}

/**
 * Copies the SDK ad fields into a WritableMap; this@toReactMap is needed because inside apply,
 * this is the map.
 */
fun NativeUnifiedADData.toReactMap(): WritableMap = Arguments.createMap().apply {
    putString("ctaText", this@toReactMap.ctaText)
    putString("title", this@toReactMap.title)
    putString("desc", this@toReactMap.desc)
    putString("iconUrl", this@toReactMap.iconUrl)
    putString("imgUrl", this@toReactMap.imgUrl)
    // A null imgList still yields an empty array, so the imgList key is always present.
    Arguments.createArray().let { array ->
        if (this@toReactMap.imgList != null) {
            for (item in this@toReactMap.imgList) {
                array.pushString(item)
            }
        }
        putArray("imgList", array)
    }
    putInt("adPatternType", this@toReactMap.adPatternType)
    putBoolean("isAppAd", this@toReactMap.isAppAd)
    putBoolean("isWeChatCanvasAd", this@toReactMap.isWeChatCanvasAd)
    putInt("appStatus", this@toReactMap.appStatus)
    putInt("progress", this@toReactMap.progress)
    putLong("downloadCount", this@toReactMap.downloadCount)
    putInt("appScore", this@toReactMap.appScore)
    putDouble("appPrice", this@toReactMap.appPrice)
    putInt("videoDuration", this@toReactMap.videoDuration)
    putInt("pictureWidth", this@toReactMap.pictureWidth)
    putInt("pictureHeight", this@toReactMap.pictureHeight)
    // When customizeVideo or appMiitInfo is null, its key is left out rather than set to null.
    if (this@toReactMap.customizeVideo != null) {
        putMap(
            "customizeVideo",
            this@toReactMap.customizeVideo.toReactMap()
        )
    }
    putString("buttonText", this@toReactMap.buttonText)
    if (this@toReactMap.appMiitInfo != null) {
        putMap(
            "appMiitInfo", this@toReactMap.appMiitInfo.toReactMap()
        )
    }
}

fun CustomizeVideo.toReactMap(): WritableMap = Arguments.createMap().apply {
    putString("videoUrl", this@toReactMap.videoUrl)
}

/**
 * Copies the app info fields as strings, except packageSizeBytes, which is stored as a long.
 */
fun NativeUnifiedADAppMiitInfo.toReactMap(): WritableMap = Arguments.createMap().apply {
    putString("appName", this@toReactMap.appName)
    putString("authorName", this@toReactMap.authorName)
    putLong("packageSizeBytes", this@toReactMap.packageSizeBytes)
    putString("permissionsUrl", this@toReactMap.permissionsUrl)
    putString("privacyAgreement", this@toReactMap.privacyAgreement)
    putString("versionName", this@toReactMap.versionName)
    putString("descriptionUrl", this@toReactMap.descriptionUrl)
    putString("icpNumber", this@toReactMap.icpNumber)
    putString("suitableAge", this@toReactMap.suitableAge)
    putString("icpInfoUrl", this@toReactMap.icpInfoUrl)
}
