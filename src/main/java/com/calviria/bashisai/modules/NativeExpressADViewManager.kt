/*
 * Registers NativeExpressADView with React Native as "RCTNativeExpressView" and creates one view
 * per JavaScript element. Seven props are copied onto the view's video option fields. Each setter
 * only stores its value; the value reaches the SDK when the view next runs loadAd.
 */
package com.calviria.bashisai.modules

import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

/**
 * The annotation and getName both read REACT_CLASS, so the registered module name and the
 * component name stay equal.
 */
@ReactModule(name = NativeExpressADViewManager.REACT_CLASS)
class NativeExpressADViewManager : BaseAdViewManager<NativeExpressADView>() {

    companion object {
        const val REACT_CLASS = "RCTNativeExpressView"
    }

    override fun getName(): String = REACT_CLASS

    /**
     * Each JavaScript element gets its own view, so prop values are never shared between elements.
     */
    override fun createViewInstance(reactContext: ThemedReactContext): NativeExpressADView {
        return NativeExpressADView(reactContext)
    }

    @ReactProp(name = "maxVideoDuration")
    fun setMaxVideoDuration(view: NativeExpressADView, maxVideoDuration: Int) {
        view.maxVideoDuration = maxVideoDuration
    }

    @ReactProp(name = "minVideoDuration")
    fun setMinVideoDuration(view: NativeExpressADView, minVideoDuration: Int) {
        view.minVideoDuration = minVideoDuration
    }

    @ReactProp(name = "autoPlayMuted")
    fun setAutoPlayMuted(view: NativeExpressADView, autoPlayMuted: Boolean) {
        view.autoPlayMuted = autoPlayMuted
    }

    /**
     * The Int passes unchecked to VideoOption.Builder.setAutoPlayPolicy; the view's default is 1.
     */
    @ReactProp(name = "autoPlayPolicy")
    fun setAutoPlayPolicy(view: NativeExpressADView, autoPlayPolicy: Int) {
        view.autoPlayPolicy = autoPlayPolicy
    }

    @ReactProp(name = "needCoverImage")
    fun setNeedCoverImage(view: NativeExpressADView, needCoverImage: Boolean) {
        view.needCoverImage = needCoverImage
    }

    @ReactProp(name = "enableUserControl")
    fun setEnableUserControl(view: NativeExpressADView, enableUserControl: Boolean) {
        view.enableUserControl = enableUserControl
    }

    @ReactProp(name = "needProgressBar")
    fun setNeedProgressBar(view: NativeExpressADView, needProgressBar: Boolean) {
        view.needProgressBar = needProgressBar
    }

}
