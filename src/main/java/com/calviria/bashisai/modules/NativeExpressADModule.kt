/*
 * Loads native express ads when JS asks. loadExpAd makes sure the ad config is initialised and
 * lazily creates one holder per module. The holder turns posId and size into a NativeExpressADKey.
 * AD_POOL lives in the companion object, so every module instance shares it; it maps each key to
 * one NativeExpressAD, created on first use and asked for count ads on every call. The key object
 * is also the listener given to the SDK ad it creates.
 */
package com.calviria.bashisai.modules

import android.content.Context
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.comm.util.AdError

class NativeExpressADModule(val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    companion object {
        const val REACT_CLASS = "NativeExpressADModule"
        /**
         * Keys compare by posId plus width and height, so a repeated call with the same values
         * reuses the ad. The token matters only when the entry is first created.
         */
        val AD_POOL = mutableMapOf<NativeExpressADKey, NativeExpressAD>()
    }

    private var adHolder: NativeExpressADHolder? = null

    override fun getName(): String {
        return REACT_CLASS
    }

    private fun checkAd() {
        if (AdConfig.INITIAL_READY.not()) {
            AdManagerModule.quickInitialAdConfig(reactContext)
        }
    }

    @ReactMethod
    fun loadExpAd(posId: String, width: Int, height: Int, count: Int, token: String?) {
        checkAd()
        if (adHolder == null) {
            adHolder = NativeExpressADHolder(reactContext)
        }
        adHolder!!.loadAd(posId, width, height, count, token)
    }

    private class NativeExpressADHolder(val reactContext: ReactApplicationContext) {
        /**
         * For example, loadExpAd("p", 300, 200, 3, null) builds the key (p, 300x200), creates or
         * reuses its ad and requests 3 ads.
         */
        fun loadAd(posId: String, width: Int, height: Int, count: Int, token: String?) {
            //将传递进来的参数(dp)封装成ADSize对象
            val size = ADSize(width, height)
            val key = NativeExpressADKey(posId, size)

            //同一广告位和尺寸复用已创建的ad，否则新建并放入池中

            val ad: NativeExpressAD?
            if (AD_POOL.containsKey(key)) {
                ad = AD_POOL[key]
            } else {
                ad = key.createAD(reactContext, token)
                AD_POOL[key] = ad
            }
            ad!!.loadAD(count) //请求加载count条广告
        }
    }

    class NativeExpressADKey(val posId: String, val size: ADSize) : NativeExpressAD.NativeExpressADListener {
        fun createAD(context: Context, token: String?): NativeExpressAD {
            // A null or blank token selects the constructor without a token.
            return if (null == token || token.isBlank()) {
                NativeExpressAD(context, size, posId, this)
            } else {
                NativeExpressAD(context, size, posId, this, token)
            }
        }

        /**
         * Sizes are compared with isMatchSize rather than ADSize's own equals, so sizes built
         * separately with equal width and height still match.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as NativeExpressADKey
            if (posId != other.posId) return false
            if (!size.isMatchSize(other.size)) return false
            return true
        }

        /**
         * Agrees with equals. For posId p and 300x200, the size part is 31*300+200 = 9500, added
         * to 31 times the hash of p.
         */
        override fun hashCode(): Int {
            var result = posId.hashCode()
            result = 31 * result + size.sizeHashCode()
            return result
        }

        override fun onNoAD(error: AdError?) {
        }

        override fun onADLoaded(adViews: MutableList<NativeExpressADView>?) {
        }

        override fun onRenderSuccess(adView: NativeExpressADView?) {
        }

        override fun onRenderFail(adView: NativeExpressADView?) {
        }

        override fun onADExposure(adView: NativeExpressADView?) {
        }

        override fun onADClicked(adView: NativeExpressADView?) {
        }

        override fun onADClosed(adView: NativeExpressADView?) {
        }

        override fun onADLeftApplication(adView: NativeExpressADView?) {
        }
    }
}

/**
 * Compares two sizes by width and height only.
 */
fun ADSize.isMatchSize(size: ADSize): Boolean {
    return width == size.width && height == size.height
}

/**
 * Combines width and height using 31, consistent with isMatchSize. NativeExpressADKey.hashCode
 * uses it.
 */
fun ADSize.sizeHashCode(): Int {
    var result = width
    result = 31 * result + height
    return result
}
