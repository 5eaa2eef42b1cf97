/*
 * Shows a banner ad inside a React Native view and reports its ad SDK callbacks to JS. The polling
 * thread in BaseAdView calls refreshAd, which reaches loadAd here. loadAd builds a new
 * UnifiedBannerView, fills the view with it, applies the shared load parameters and starts the
 * load. It then stops the polling and passes the refresh value to the SDK banner. This object is
 * also the banner's listener, so each SDK callback becomes an AdEvent of type BANNER sent to JS.
 */
package com.calviria.bashisai.modules

import com.calviria.bashisai.utils.LogUtil
import com.facebook.react.uimanager.ThemedReactContext
import com.qq.e.ads.banner2.UnifiedBannerADListener
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.comm.util.AdError

class BannerView(themedContext: ThemedReactContext) : BaseAdView(themedContext), UnifiedBannerADListener {
    private var ad: UnifiedBannerView? = null
    /**
     * Refresh value passed to the SDK banner. It defaults to 30 and is replaced by the refresh
     * prop through withRefresh.
     */
    private var mRefresh = 30
    override fun loadAd() {
        // The previous banner is destroyed so its own refresh stops.
        ad?.destroy()
        // A null or blank token selects the constructor without a token. Otherwise the token goes
        // to the five-argument constructor.
        if (null == mToken || mToken!!.isBlank()) {
            ad = UnifiedBannerView(reactContext.currentActivity, adId, this)
        } else {
            ad = UnifiedBannerView(reactContext.currentActivity, adId, this, null, mToken)
        }
        // Removing the old children first leaves one banner in the view, sized to fill it.
        removeAllViews()
        addView(ad, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        ad!!.setLoadAdParams(AdContext.getInstance(reactContext).getLoadAdParams())
        ad!!.loadAD()
        LogUtil.debug("加载横幅广告：$adId", "BannerView")
        // Stopping the loop here makes the first poll that loads the banner also the last one. A
        // new poll thread starts only when showAdId runs again.
        stopLoop()
        // mRefresh is read only here, so a refresh prop set after this load applies from the next
        // loadAd call.
        ad!!.setRefresh(mRefresh)
    }

    /**
     * Unlike the base check, this also sets adLoadStatus back to READY on every poll where adId is
     * set. As a result the loop's status condition does not hold a banner back.
     */
    override fun checkAdParamsStatus(): AdParamsStatus {
        return if (adId.isNullOrBlank()) {
            AdParamsStatus.PARAMS_INVALID
        } else {
            adLoadStatus = AdLoadStatus.READY
            AdParamsStatus.PARAMS_READY
        }
    }

    fun withRefresh(refresh: Int) {
        this.mRefresh = refresh
    }

    /**
     * The SDK banner is destroyed before the base class stops the polling thread.
     */
    override fun destroyAdView() {
        ad?.also {
            it.destroy()
            ad = null
        }
        super.destroyAdView()
    }

    /**
     * Each callback sends an AdEvent whose status is the callback's own name. For example, a
     * failed request emits app.events.native.ad[banner] with status onNoAD, the adId and the
     * error.
     */
    override fun onNoAD(adError: AdError?) {
        //广告请求失败
        sendJsMessage(AdEvent(AdType.BANNER).statusOf("onNoAD").withAdId(adId).withError(adError))
    }

    override fun onADReceive() {
        //广告请求成功
        sendJsMessage(AdEvent(AdType.BANNER).statusOf("onADReceive").withAdId(adId))
    }

    override fun onADExposure() {
        //广告曝光
        sendJsMessage(AdEvent(AdType.BANNER).statusOf("onADExposure").withAdId(adId))
    }

    override fun onADClosed() {
        //广告被点击关闭
        sendJsMessage(AdEvent(AdType.BANNER).statusOf("onADClosed").withAdId(adId))
    }

    override fun onADClicked() {
        //广告被点击
        sendJsMessage(AdEvent(AdType.BANNER).statusOf("onADClicked").withAdId(adId))
    }

    override fun onADLeftApplication() {
        // 广告点击离开应用
        sendJsMessage(AdEvent(AdType.BANNER).statusOf("onADLeftApplication").withAdId(adId))
    }
}
