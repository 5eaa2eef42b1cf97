/*
 * Registers with React Native the native modules and view managers for ads and WeChat support, so
 * JavaScript can reach them once this package is added to the app's package list.
 */
package com.calviria.bashisai.modules

import com.calviria.bashisai.modules.nativeunfied.NativeUnifiedADClickViewManager
import com.calviria.bashisai.modules.nativeunfied.NativeUnifiedADContainerManager
import com.calviria.bashisai.modules.nativeunfied.NativeUnifiedADGroupViewManager
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class AdPackage : ReactPackage {
    /**
     * Each call builds fresh module instances bound to the given context.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        return mutableListOf(AdManagerModule(reactContext), AdTokenModule(reactContext), NativeExpressADModule(reactContext), NativeUnifiedADModule(reactContext),WxModule(reactContext),WxSetupModule(reactContext))
    }

    /**
     * View managers take no context here; they get it when creating views.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<*, *>> {
        return arrayListOf(SplashViewManager(), BannerViewManager(), NativeExpressADViewManager(), NativeUnifiedADContainerManager(), NativeUnifiedADClickViewManager(), NativeUnifiedADGroupViewManager());
    }

}
