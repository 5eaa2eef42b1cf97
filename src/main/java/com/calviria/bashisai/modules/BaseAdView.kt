/*
 * Base for ad views inside React Native. It loads an ad only once the view has a size, an adId and
 * a ready ad config. showAdId starts a background thread that sleeps for mDelayLoad and then
 * checks every 400 ms. Each check that passes posts refreshAd to the UI thread; refreshAd resets
 * the status, picks up the current token and calls the subclass's loadAd. lockObj guards looping
 * and adLoadStatus, which are shared between that thread and the UI thread. stopLoop, called from
 * destroyAdView or from a subclass, ends the polling.
 */
package com.calviria.bashisai.modules

import android.widget.FrameLayout
import com.calviria.bashisai.utils.LogUtil
import com.facebook.react.uimanager.ThemedReactContext

abstract class BaseAdView(protected val reactContext: ThemedReactContext) : FrameLayout(reactContext) {

    protected var adId: String? = null
    private var loopThread: Thread? = null
    private var looping = false
    private var mLayoutRunnable: Runnable? = null
    protected var mToken: String? = null
    protected var mDelayLoad: Long = 50
    /**
     * Only READY lets a poll load. onAdPending, onAdSuccess and onAdFail move the status away from
     * READY, and resetAd brings it back. While the status is PENDING, every 400 ms tick only logs
     * and waits.
     */
    protected var adLoadStatus = AdLoadStatus.READY
    /**
     * Monitor shared by the poll thread, stopLoop and the status setters.
     */
    private val lockObj = Object()

    /**
     * Each call cancels the pass posted before it and posts a new one. A burst of requests
     * therefore ends in one measure and layout at the view's current bounds. This gives children
     * added from native code, such as the banner, a real size.
     */
    override fun requestLayout() {
        super.requestLayout()
        mLayoutRunnable?.also {
            removeCallbacks(it)
        }
        mLayoutRunnable = Runnable {
            measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
            layout(left, top, right, bottom)
        }.also {
            post(it)
        }
    }

    /**
     * Entry point for the posId prop: it stores the id and starts polling. A second call while
     * polling only changes the id that the next poll reads.
     */
    fun showAdId(adId: String?) {
        this.adId = adId
        debugInfo("广告ID：$adId")
        startLoop()
    }

    protected abstract fun loadAd()

    fun delayLoad(delay: Int) {
        mDelayLoad = delay.toLong()
    }

    fun withToken(token: String) {
        this.mToken = token
    }

    /**
     * A thread is built only when none exists, and it is started under lockObj only if looping is
     * still false, so repeated calls do not start a second thread.
     */
    private fun startLoop() {
        if (looping) {
            return
        }
        if (loopThread == null) {
            this.loopThread = Thread {
                try {
                    // The delay is read once when the thread starts, so a delayLoad prop set later
                    // affects only the next thread. With the default of 50 ms, the first check
                    // runs about 450 ms after start.
                    val delayLoad = getDelayLoad()
                    if (delayLoad > 0) {
                        Thread.sleep(delayLoad)
                    }
                    while (looping) {
                        try {
                            // An interrupt from stopLoop lands in the inner catch; the while test
                            // then sees looping as false and the thread ends. Other exceptions are
                            // swallowed and polling continues.
                            Thread.sleep(400)
                            synchronized(lockObj) {
                                if (AdConfig.INITIAL_READY
                                    && isValid()
                                    && checkAdParamsStatus() == AdParamsStatus.PARAMS_READY
                                    && adLoadStatus == AdLoadStatus.READY
                                ) {
                                    // refreshAd runs later on the UI thread while the poll keeps
                                    // going. A subclass that should load only once must stop the
                                    // loop or change adLoadStatus in loadAd.
                                    runOnUIThread { refreshAd() }
                                } else {
                                    // When the config is not ready, this asks AdManagerModule to
                                    // initialise it, and the next tick checks again.
                                    if (!AdConfig.INITIAL_READY) {
                                        AdManagerModule.quickInitialAdConfig(reactContext.reactApplicationContext)
                                    }
                                    debugInfo("无效的广告：${adId}")
                                }
                            }
                        } catch (e: Exception) {
                        }
                    }
                } catch (e: InterruptedException) {
                    // stopLoop interrupted the initial delay; the thread just ends.
                }
            }
        }
        synchronized(lockObj) {
            if (!looping) {
                looping = true
                loopThread?.also {
                    it.start()
                }
            }
        }
    }

    protected open fun getDelayLoad(): Long {
        return mDelayLoad
    }

    /**
     * Clearing loopThread lets a later showAdId build a new thread. The interrupt ends a thread
     * that is sleeping in either the first delay or a 400 ms wait.
     */
    protected fun stopLoop() {
        synchronized(lockObj) {
            looping = false
            try {
                loopThread?.interrupt()
            } catch (e: Exception) {
                LogUtil.error(e, javaClass.simpleName)
            }
            loopThread = null
        }
    }

    /**
     * The order matters: the status goes back to READY, then the token is taken from AdContext,
     * then the subclass load runs and uses mToken.
     */
    open fun refreshAd() {
        debugInfo("刷新广告")
        resetAd()
        refreshToken()
        loadAd()
    }

    open fun refreshToken() {
        // A token from AdTokenModule.setAdToken wins once; without one the prop's token stays.
        AdContext.getInstance(reactContext).getCurrentToken()?.let { this.mToken = it }
    }

    protected fun debugSelfSize() {
        debugInfo("高：${width}*$height")
    }

    protected open fun resetAd() {
        debugInfo("重置广告")
        adLoadStatus = AdLoadStatus.READY
    }

    protected open fun checkAdParamsStatus(): AdParamsStatus {
        if (adId.isNullOrBlank()) {
            return AdParamsStatus.PARAMS_INVALID
        }
        return AdParamsStatus.PARAMS_READY
    }

    /**
     * The bracketed part of the event name comes from AdType.toString, so JS can listen per ad
     * kind.
     */
    protected fun sendJsMessage(adEvent: AdEvent) {
        ReactBridgeUtils.sendEvent(reactContext, "app.events.native.ad[${adEvent.adType}]", adEvent.toReactBridgeMap())
    }

    open fun destroyAdView() {
        stopLoop()
    }

    /**
     * A view with zero width or height never loads, because the poll requires both to be positive.
     */
    protected open fun isValid(): Boolean {
        return width > 0 && height > 0
    }

    /**
     * These setters take lockObj so the poll thread reads a consistent status during its check.
     */
    protected fun onAdSuccess() {
        synchronized(lockObj) {
            adLoadStatus = AdLoadStatus.SUCCESS
        }
    }

    protected fun onAdFail() {
        synchronized(lockObj) {
            adLoadStatus = AdLoadStatus.FAIL
        }
    }

    protected fun onAdPending() {
        synchronized(lockObj) {
            adLoadStatus = AdLoadStatus.PENDING
        }
    }

    protected fun debugInfo(msg: String) {
        LogUtil.debug(msg, javaClass.simpleName)
    }

    protected fun runOnUIThread(runnable: Runnable) {
        post(runnable)
    }
}
