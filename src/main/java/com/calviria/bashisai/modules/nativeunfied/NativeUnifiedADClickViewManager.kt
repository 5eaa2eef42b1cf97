/*
 * Registers the click-area view with React Native under RCTNativeUnifiedADClickView. The base
 * manager handles the adInfo prop and child forwarding, so this class only names the view and
 * creates a fresh NativeUnifiedADClickView for each instance.
 */
package com.calviria.bashisai.modules.nativeunfied

import android.widget.FrameLayout
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.ThemedReactContext

@ReactModule(name = NativeUnifiedADClickViewManager.REACT_CLASS)
class NativeUnifiedADClickViewManager : NativeUnifiedADBaseManager<FrameLayout, NativeUnifiedADClickView>() {
    override fun getName(): String {
        return REACT_CLASS
    }

    override fun createViewInstance(context: ThemedReactContext): NativeUnifiedADClickView {
        return NativeUnifiedADClickView(context)
    }

    companion object {
        const val REACT_CLASS = "RCTNativeUnifiedADClickView"
    }
}
