/*
 * Shows a splash ad inside a React Native view and reports each SDK callback to JavaScript as a
 * SPLASH event tagged with the ad id. checkAdParamsStatus marks the view READY when adId is not
 * blank. loadAd then builds a SplashAD with 1500 as its fourth argument, applies the shared load
 * parameters and only fetches the ad. onADLoaded shows the ad itself, either full-screen or
 * normal. fullScreen also decides whether the system UI is hidden on load and restored on
 * dismissal. The splashAD field is shared between loading, the callbacks and reset.
 */
package com.calviria.bashisai.modules

import com.calviria.bashisai.MainActivity
import com.facebook.react.uimanager.ThemedReactContext
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError

class SplashView(val themedContext: ThemedReactContext) : BaseAdView(themedContext),
    SplashADListener {
    /**
     * Read at fetch, load and dismiss time, so its value at each of those moments decides which
     * path runs.
     */
    var fullScreen: Boolean = false
    private var splashAD: SplashAD? = null

    override fun resetAd() {
        if (splashAD != null) {
            splashAD = null
        }
        super.resetAd()
    }

    override fun loadAd() {
        debugInfo("开屏广告：${mToken} $fullScreen")
        // A null or blank token picks the constructor without it; otherwise the token is passed as
        // the fifth argument.
        splashAD = if (mToken.isNullOrBlank()) {
            SplashAD(
                MainActivity.ACTIVITY,
                adId,
                this,
                1500
            )
        } else {
            SplashAD(
                MainActivity.ACTIVITY,
                adId,
                this,
                1500,
                mToken
            )
        }
        splashAD?.setLoadAdParams(AdContext.getInstance(reactContext).getLoadAdParams())
        // Fetch-only calls leave display to onADLoaded.
        if (fullScreen) {
            splashAD?.fetchFullScreenAdOnly()
        } else {
            splashAD?.fetchAdOnly()
        }
        onAdPending()
        stopLoop()
    }

    override fun destroyAdView() {
        resetAd()
        super.destroyAdView()
    }

    override fun checkAdParamsStatus(): AdParamsStatus {
        // A null or blank id is rejected and adLoadStatus is left unchanged.
        return if (adId.isNullOrBlank()) {
            AdParamsStatus.PARAMS_INVALID
        } else {
            adLoadStatus = AdLoadStatus.READY
            AdParamsStatus.PARAMS_READY
        }
    }

    override fun onADDismissed() {
        sendJsMessage(AdEvent(AdType.SPLASH).statusOf("onADDismissed").withAdId(adId))
        if (fullScreen) {
            MainActivity.ACTIVITY!!.showSystemUI()
        }
    }

    override fun onNoAD(error: AdError?) {
        sendJsMessage(AdEvent(AdType.SPLASH).statusOf("onNoAD").withAdId(adId).withError(error))
        onAdFail()
    }

    override fun onADPresent() {
        sendJsMessage(AdEvent(AdType.SPLASH).statusOf("onADPresent").withAdId(adId))
    }

    override fun onADClicked() {
        sendJsMessage(AdEvent(AdType.SPLASH).statusOf("onADClicked").withAdId(adId))
    }


    override fun onADTick(millisUntilExpired: Long) {
        sendJsMessage(
            AdEvent(AdType.SPLASH).statusOf("onADTick").withAdId(adId).withData(millisUntilExpired)
        )
    }

    override fun onADExposure() {
        sendJsMessage(AdEvent(AdType.SPLASH).statusOf("onADExposure").withAdId(adId))
    }

    override fun onADLoaded(expireTimestamp: Long) {
        debugSelfSize();
        onAdSuccess()
        // Full-screen mode hides the system UI before a valid ad is shown, as only a shown ad is
        // dismissed and restores it.
        if (fullScreen && splashAD?.isValid == true) {
            MainActivity.ACTIVITY!!.hideSystemUI()
        }
        // The view was reset or destroyed while the fetch was pending.
        val ad = splashAD ?: return
        if (ad.isValid) {
            sendJsMessage(
                AdEvent(AdType.SPLASH).statusOf("onADLoaded").withAdId(adId).withData(
                    expireTimestamp
                )
            )
            if (fullScreen) {
                ad.showFullScreenAd(this);
            } else {
                ad.showAd(this)
            }
        } else {
            // A loaded but invalid ad reports false as its data instead of the expiry timestamp.
            sendJsMessage(
                AdEvent(AdType.SPLASH).statusOf("onADLoaded").withAdId(adId).withData(false)
            )
        }
    }

}
