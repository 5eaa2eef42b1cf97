/*
 * Launches the app and checks the state its start leaves behind. It expects native libraries
 * loaded, the Fabric flag on, the ad SDK ready, install-status collection on for the nc channel,
 * and the bundle folder created. It also expects exactly the ten native modules and six view
 * managers listed. Finally it checks that the WX API was built and that the activity is both
 * MainActivity.ACTIVITY and React's current activity.
 */
package com.calviria.bashisai

import com.calviria.bashisai.core.FileUtils
import com.calviria.bashisai.modules.AdConfig
import com.calviria.bashisai.modules.WxModule
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.soloader.SoLoader
import com.qq.e.comm.managers.setting.GlobalSetting
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class AppStartTest : AppTestBase() {
  @Test
  fun startRegistersEveryModuleAndViewManager() {
    launch()
    assertTrue(SoLoader.isInitialized())
    assertTrue(DefaultNewArchitectureEntryPoint.fabricEnabled)
    assertTrue(AdConfig.INITIAL_READY)
    // channel nc turns install-status collection on
    assertTrue(GlobalSetting.isEnableCollectAppInstallStatus())
    assertTrue(File(FileUtils.BUNDLE_DIR).isDirectory)
    val modules = react.nativeModules.map { it.name }
    val viewManagers = app.reactNativeHost.reactInstanceManager.viewManagers.keys
    // Printed so a failing set comparison shows what was actually registered.
    println("Native modules: $modules\nView managers: $viewManagers")
    assertEquals(
        setOf("AdManagerModule", "AdTokenModule", "NativeExpressADModule", "NativeUnifiedADModule",
            "WxModule", "WxSetupModule", "AkBundleModule", "AppManagerModule", "LocationManagerModule",
            "UserDataModule"),
        modules.toSet())
    assertEquals(
        setOf("RCTSplashView", "RCTBannerView", "RCTNativeExpressView", "RCTNativeUnifiedADContainerView",
            "RCTNativeUnifiedADClickView", "RCTNativeUnifiedADGroupView"),
        viewManagers)
    assertNotNull(WxModule.wxApi)
    assertSame(activity, MainActivity.ACTIVITY)
    assertSame(activity, react.currentActivity)
  }
}
