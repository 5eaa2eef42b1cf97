/*
 * Maps the props shared by all ad views onto BaseAdView: posId starts polling, delayLoad and token
 * set the first wait and the fallback token. When a view is dropped, destroyAdView stops its poll
 * thread.
 */
package com.calviria.bashisai.modules

import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.annotations.ReactProp

abstract class BaseAdViewManager<A : BaseAdView> : SimpleViewManager<A>() {
    @ReactProp(name = "posId")
    fun setAdId(view: A, adId: String) {
        view.showAdId(adId)
    }

    @ReactProp(name = "delayLoad")
    fun setDelayLoad(view: A, delayLoad: Int) {
        view.delayLoad(delayLoad)
    }

    @ReactProp(name = "token")
    fun setToken(view: A, token: String) {
        view.withToken(token)
    }

    override fun onDropViewInstance(view: A) {
        super.onDropViewInstance(view)
        view.destroyAdView()
    }
}
