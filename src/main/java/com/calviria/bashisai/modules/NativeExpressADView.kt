/*
 * Shows one native express ad from the com.qq.e SDK inside a React Native view, sized to the
 * view's own layout. loadAd converts the view's pixel size to dp and builds a NativeExpressAD,
 * with mToken only when it is non-blank. It then applies a VideoOption made from the seven prop
 * fields and requests one ad. onADLoaded adds the first returned ad view as a child and renders
 * it; every SDK callback is forwarded to JavaScript as an AdEvent tagged with adId. destroyAdView
 * destroys the held ad view and clears both SDK references before the base class cleanup runs.
 */
package com.calviria.bashisai.modules

import com.calviria.bashisai.utils.pxToDp
import com.facebook.react.uimanager.ThemedReactContext
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressMediaListener
import com.qq.e.ads.nativ.NativeExpressADView as QQNativeExpressADView
import com.qq.e.comm.constants.AdPatternType
import com.qq.e.comm.util.AdError

class NativeExpressADView(val context: ThemedReactContext) : BaseAdView(context),
  NativeExpressAD.NativeExpressADListener,
    NativeExpressMediaListener {

    private var nativeExpressAD: NativeExpressAD? = null
    private var nativeExpressADView: QQNativeExpressADView? = null

    init {
        mDelayLoad = 100
    }

    /**
     * These defaults and any prop values are read only inside loadAd, so a prop changed after a
     * load affects only the next load.
     */
    var maxVideoDuration = 60
    var minVideoDuration = 5
    var autoPlayMuted = true
    var autoPlayPolicy = 1
    var needCoverImage = true
    var enableUserControl = false
    var needProgressBar = false

    override fun loadAd() {

        // width and height are the laid-out pixel size, so before layout both are 0 and the
        // request asks for 0*0 dp. toInt truncates, so 359.7 dp becomes 359.
        val viewWidthDp = reactContext.pxToDp(width.toFloat()).toInt()
        val viewHeightDp = reactContext.pxToDp(height.toFloat()).toInt()
        debugInfo("DP：$viewWidthDp*$viewHeightDp")

        // The ad size is given in dp, the SDK's unit, with or without a token
        nativeExpressAD =
            if (mToken.isNullOrBlank()) {
                NativeExpressAD(context.currentActivity, ADSize(viewWidthDp, viewHeightDp), adId, this)
            } else {
                NativeExpressAD(context.currentActivity, ADSize(viewWidthDp, viewHeightDp), adId, this, mToken)
            }

        val videoOption = VideoOption.Builder()
            .setMaxVideoDuration(maxVideoDuration)
            .setMinVideoDuration(minVideoDuration)
            .setAutoPlayMuted(autoPlayMuted)
            .setAutoPlayPolicy(autoPlayPolicy)
            .setNeedCoverImage(needCoverImage)
            .setEnableUserControl(enableUserControl)
            .setNeedProgressBar(needProgressBar)
            .build()

        // The request asks for one ad; onADLoaded reads only the first element of the list anyway.
        nativeExpressAD?.run {
            setVideoOption(videoOption)
            setAdParams(AdManagerModule.getLoadParams())
            loadAD(1)
        }

        // stopLoop runs as soon as the request is issued, before any callback reports success or
        // failure.
        stopLoop()
    }

    /**
     * The child is destroyed and its reference cleared first, then the NativeExpressAD reference,
     * and only then the base cleanup.
     */
    override fun destroyAdView() {
        nativeExpressADView?.run {
            destroy()
            nativeExpressADView = null
        }
        nativeExpressAD = null
        super.destroyAdView()
    }

    /**
     * The event is sent before onAdFail, so JavaScript sees the error even if the base failure
     * handling changes the view.
     */
    override fun onNoAD(error: AdError?) {
        sendJsMessage(AdEvent(AdType.NATIVE_EXPRESS).statusOf("onNoAD")
            .withAdId(adId)
            .withError(error))
        onAdFail()
    }

    /**
     * A null or empty list does nothing: no event is sent and onAdFail is not called.
     */
    override fun onADLoaded(adList: MutableList<QQNativeExpressADView>?) {
        adList?.let {
            if (adList.isNotEmpty()) {
                val adView = adList[0]
                nativeExpressADView = adView
                // A complaint made through the ad's feedback UI reaches JavaScript as
                // onComplainSuccess.
                nativeExpressADView!!.setNegativeFeedbackListener {
                    sendJsMessage(AdEvent(AdType.NATIVE_EXPRESS).statusOf("onComplainSuccess")
                        .withAdId(adId))
                }
                // Only NATIVE_VIDEO ads get this view as their media listener, so the onVideo*
                // events below fire only for video ads.
                val adData = nativeExpressADView!!.boundData
                if (adData != null &&
                    adData.adPatternType == AdPatternType.NATIVE_VIDEO) {
                    nativeExpressADView!!.setMediaListener(this)
                }
                // The ad view is attached before render, so onRenderSuccess or onRenderFail
                // follows for a view that is already a child.
                addView(nativeExpressADView)
                nativeExpressADView!!.render()
            }
        }
    }

    /**
     * 渲染广告UI时出错
     */
    override fun onRenderFail(adView: QQNativeExpressADView?) {
        sendJsMessage(AdEvent(AdType.NATIVE_EXPRESS).statusOf("onRenderFail")
            .withAdId(adId))
    }

    /**
     * 广告渲染成功
     */
    override fun onRenderSuccess(adView: QQNativeExpressADView?) {
        sendJsMessage(AdEvent(AdType.NATIVE_EXPRESS).statusOf("onRenderSuccess")
            .withAdId(adId))
    }

    /**
     * 广告展现
     */
    override fun onADExposure(adView: QQNativeExpressADView?) {
        sendJsMessage(AdEvent(AdType.NATIVE_EXPRESS).statusOf("onADExposure")
            .withAdId(adId))
    }

    /**
     * 广告点击
     */
    override fun onADClicked(adView: QQNativeExpressADView?) {
        sendJsMessage(AdEvent(AdType.NATIVE_EXPRESS).statusOf("onADClicked")
            .withAdId(adId))
    }

    /**
     * 广告展示后被关闭
     */
    override fun onADClosed(adView: QQNativeExpressADView?) {
        sendJsMessage(AdEvent(AdType.NATIVE_EXPRESS).statusOf("onADClosed")
            .withAdId(adId))
    }

    /**
     * 广告点击离开应用时调用
     */
    override fun onADLeftApplication(adView: QQNativeExpressADView?) {
        sendJsMessage(AdEvent(AdType.NATIVE_EXPRESS).statusOf("onADLeftApplication")
            .withAdId(adId))
    }

    /**
     * 视频广告初始化
     */
    override fun onVideoInit(adView: QQNativeExpressADView?) {
        sendJsMessage(AdEvent(AdType.NATIVE_EXPRESS).statusOf("onVideoInit")
            .withAdId(adId))
    }

    /**
     * 视频广告加载时的提示
     */
    override fun onVideoLoading(adView: QQNativeExpressADView?) {
        sendJsMessage(AdEvent(AdType.NATIVE_EXPRESS).statusOf("onVideoLoading")
            .withAdId(adId))
    }

    /**
     * 视频广告素材加载成功
     */
    override fun onVideoCached(adView: QQNativeExpressADView?) {
        sendJsMessage(AdEvent(AdType.NATIVE_EXPRESS).statusOf("onVideoCached")
            .withAdId(adId))
    }

    /**
     * 视频广告下载成功，通知用户可以播放
     */
    override fun onVideoReady(adView: QQNativeExpressADView?, duration: Long) {
        // duration is passed on unchanged as the event's data.
        sendJsMessage(AdEvent(AdType.NATIVE_EXPRESS).statusOf("onVideoReady")
            .withAdId(adId).withData(duration))
    }

    /**
     * 视频广告开始播放时回调
     */
    override fun onVideoStart(adView: QQNativeExpressADView?) {
        sendJsMessage(AdEvent(AdType.NATIVE_EXPRESS).statusOf("onVideoStart")
            .withAdId(adId))
    }

    /**
     * 视频广告暂停播放时回调
     */
    override fun onVideoPause(adView: QQNativeExpressADView?) {
        sendJsMessage(AdEvent(AdType.NATIVE_EXPRESS).statusOf("onVideoPause")
            .withAdId(adId))
    }

    /**
     * 视频广告播放完成后回调
     */
    override fun onVideoComplete(adView: QQNativeExpressADView?) {
        sendJsMessage(AdEvent(AdType.NATIVE_EXPRESS).statusOf("onVideoComplete")
            .withAdId(adId))
    }

    /**
     * 广告视频加载失败
     */
    override fun onVideoError(adView: QQNativeExpressADView?, error: AdError?) {
        sendJsMessage(AdEvent(AdType.NATIVE_EXPRESS).statusOf("onVideoError")
            .withAdId(adId)
            .withError(error))
    }

    /**
     * 广告视频详情页打开时回调
     */
    override fun onVideoPageOpen(adView: QQNativeExpressADView?) {
        sendJsMessage(AdEvent(AdType.NATIVE_EXPRESS).statusOf("onVideoPageOpen")
            .withAdId(adId))
    }

    /**
     * 广告视频详情页关闭时回调
     */
    override fun onVideoPageClose(adView: QQNativeExpressADView?) {
        sendJsMessage(AdEvent(AdType.NATIVE_EXPRESS).statusOf("onVideoPageClose")
            .withAdId(adId))
    }

}
