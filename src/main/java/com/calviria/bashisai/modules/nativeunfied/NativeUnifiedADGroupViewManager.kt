/*
 * Registers NativeUnifiedADGroupView with React Native as RCTNativeUnifiedADGroupView and creates
 * one for each instance. Props and other behavior come from NativeUnifiedADBaseManager.
 */
package com.calviria.bashisai.modules.nativeunfied

import android.widget.FrameLayout
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.ThemedReactContext

@ReactModule(name = NativeUnifiedADGroupViewManager.REACT_CLASS)
class NativeUnifiedADGroupViewManager:NativeUnifiedADBaseManager<FrameLayout,NativeUnifiedADGroupView >(){
    companion object{
        const val REACT_CLASS = "RCTNativeUnifiedADGroupView"
    }


    /**
     * Each React instance gets a new group view built on the themed context.
     */
    override fun createViewInstance(context: ThemedReactContext): NativeUnifiedADGroupView {
        return NativeUnifiedADGroupView(context);
    }

    override fun getName(): String {
        return REACT_CLASS
    }

}
