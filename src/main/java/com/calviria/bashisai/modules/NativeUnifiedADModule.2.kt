package com.calviria.bashisai.modules

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.qq.e.ads.nativ.CustomizeVideo
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo
import com.qq.e.ads.nativ.NativeUnifiedADData

/**
 * Builds the map the JS side reads for a native ad. The key names are the contract with JS, so
 * renaming one breaks the consumer.
 */
fun NativeUnifiedADData.toReactMap(): WritableMap = Arguments.createMap().apply {
    putString("ctaText", this@toReactMap.ctaText)
    putString("title", this@toReactMap.title)
    putString("desc", this@toReactMap.desc)
    putString("iconUrl", this@toReactMap.iconUrl)
    putString("imgUrl", this@toReactMap.imgUrl)
    // imgList is always present. A null list becomes an empty array, so JS never has to null-check
    // it.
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
    // customizeVideo and appMiitInfo are left out of the map when null rather than sent as null,
    // so JS must test whether the key exists.
    if (this@toReactMap.customizeVideo != null) {
        putMap(
            "customizeVideo",
            (this@toReactMap.customizeVideo as CustomizeVideo).toReactMap() as ReadableMap
        )
    }
    putString("buttonText", this@toReactMap.buttonText)
    if (this@toReactMap.appMiitInfo != null) {
        putMap(
            "appMiitInfo", this@toReactMap.appMiitInfo.toReactMap()
        )
    }
}

/**
 * Only the video URL is exposed to JS.
 */
fun CustomizeVideo.toReactMap(): WritableMap = Arguments.createMap().apply {
    putString("videoUrl", this@toReactMap.videoUrl)
}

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
