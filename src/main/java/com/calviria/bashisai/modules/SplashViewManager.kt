/*
 * Registers RCTSplashView with React Native. Each JS instance gets a new SplashView, and the
 * fullScreen prop is copied onto that view for its later load and callbacks.
 */
package com.calviria.bashisai.modules

import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

@ReactModule(name = SplashViewManager.REACT_CLASS)
class SplashViewManager : BaseAdViewManager<SplashView>() {
    override fun createViewInstance(reactContext: ThemedReactContext): SplashView {
        return SplashView(reactContext)
    }

    @ReactProp(name = "fullScreen")
    fun setFullScreen(v: SplashView, fullScreen: Boolean) {
        v.fullScreen = fullScreen
    }

    override fun getName(): String {
        return REACT_CLASS
    }

    companion object {
        /**
         * Must match what getName returns and the annotation.
         */
        const val REACT_CLASS = "RCTSplashView"
    }
}
