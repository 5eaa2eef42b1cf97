/*
 * Supplies React Native with the four core native modules on each creation call and no view
 * managers. MainApplication adds this package beside the autolinked ones.
 */
package com.calviria.bashisai.core

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class CorePackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
    return mutableListOf(
      AkBundleModule(reactContext),
      AppManagerModule(reactContext),
      LocationManagerModule(reactContext),
      UserDataModule(reactContext)
    )
  }
  
  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
    return emptyList()
  }
}
