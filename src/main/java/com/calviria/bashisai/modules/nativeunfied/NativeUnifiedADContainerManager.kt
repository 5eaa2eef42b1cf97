/*
 * Registers the ad container view with React Native as RCTNativeUnifiedADContainerView and creates
 * a NativeUnifiedADContainer for each instance. It forwards the videoState prop to setVideoState
 * and releases the ad when React drops the view.
 */
package com.calviria.bashisai.modules.nativeunfied

import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.qq.e.ads.nativ.widget.NativeAdContainer

@ReactModule(name = NativeUnifiedADContainerManager.REACT_CLASS)
class NativeUnifiedADContainerManager:NativeUnifiedADBaseManager<NativeAdContainer,NativeUnifiedADContainer>(){
    
    companion object{
        const val REACT_CLASS = "RCTNativeUnifiedADContainerView"
    }



    /**
     * Tells React Native that this view lays out its own children instead of the framework
     * positioning them.
     */
    override fun needsCustomLayoutForChildren(): Boolean {
        return true;
    }


    override fun createViewInstance(context: ThemedReactContext): NativeUnifiedADContainer {
        return NativeUnifiedADContainer(context);
    }

    override fun getName(): String {
        return REACT_CLASS
    }

    override fun onDropViewInstance(view: NativeUnifiedADContainer) {
        view.releaseAd();
        // The ad is released before the base cleanup runs.
        super.onDropViewInstance(view)
    }

    @ReactProp(name = "videoState")
    fun setPlayState(v:NativeUnifiedADContainer,state:String){
        v.setVideoState(state);
    }




}
