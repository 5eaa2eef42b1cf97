/*
 * Registers the RCTBannerView component. React Native creates one BannerView per element, the
 * shared props come from BaseAdViewManager, and the refresh prop is added here.
 */
package com.calviria.bashisai.modules

import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

@ReactModule(name = BannerViewManager.REACT_CLASS)
class BannerViewManager : BaseAdViewManager<BannerView>() {

    companion object {
        const val REACT_CLASS = "RCTBannerView"
    }

    override fun getName(): String {
        return REACT_CLASS
    }

    override fun createViewInstance(reactContext: ThemedReactContext): BannerView {
        return BannerView(reactContext)
    }

    /**
     * The value is stored on the view and reaches the SDK only when the view next runs loadAd.
     */
    @ReactProp(name = "refresh")
    fun setRefresh(view: BannerView, refresh: Int) {
        view.withRefresh(refresh)
    }
}
