/*
 * Sets up the React Native host for the app. It adds two hand-registered packages to the
 * autolinked list and takes the JavaScript bundle path from AkBundleModule. At process start it
 * loads native libraries, creates the bundle directory and configures the ad SDK according to the
 * assets channel.
 */
package com.calviria.bashisai

import android.app.Application
import com.calviria.bashisai.core.AkBundleModule
import com.calviria.bashisai.core.AppManagerModule
import com.calviria.bashisai.core.CorePackage
import com.calviria.bashisai.core.FileUtils
import com.calviria.bashisai.modules.AdManagerModule
import com.calviria.bashisai.modules.AdPackage
import com.calviria.bashisai.utils.LogUtil
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactHost
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.react.soloader.OpenSourceMergedSoMapping
import com.facebook.soloader.SoLoader
import com.qq.e.comm.managers.setting.GlobalSetting

class MainApplication : Application(), ReactApplication {

  override val reactNativeHost: ReactNativeHost = object : DefaultReactNativeHost(this) {
    override fun getPackages(): List<ReactPackage> =
        PackageList(this).packages.apply {
          // Packages that cannot be autolinked are added manually here.
          add(AdPackage())
          add(CorePackage())
        }

    override fun getJSMainModuleName(): String = "index"

    // Returns the "dest" path recorded in bundle.json, or null when that file is missing, blank or
    // has no "dest". On null, React Native loads the bundle packaged in the APK instead.
    override fun getJSBundleFile(): String? = AkBundleModule.getJSBundleFile()

    override fun getUseDeveloperSupport(): Boolean = false

    override val isNewArchEnabled: Boolean = true
    override val isHermesEnabled: Boolean = true
  }

  override val reactHost: ReactHost
    get() = DefaultReactHost.getDefaultReactHost(applicationContext, reactNativeHost)

  override fun onCreate() {
    super.onCreate()
    SoLoader.init(this, OpenSourceMergedSoMapping)
    DefaultNewArchitectureEntryPoint.load()
    // Creates the bundle directory so that AkBundleModule's later file writes there have an
    // existing parent.
    FileUtils.makePrivateDataDir()
    val channel = AppManagerModule.getAssetsChannel(this)
    LogUtil.debug("渠道：${channel}")
    // Only "nc" turns on install-status collection and runs the quick ad setup. "nc" is also what
    // getAssetsChannel returns when channel.json has no "chanel" key, and any other value turns
    // collection off.
    if (channel == "nc") {
      GlobalSetting.setEnableCollectAppInstallStatus(true);
      AdManagerModule.quickInitialAdConfig(this)
    } else  {
      GlobalSetting.setEnableCollectAppInstallStatus(false);
    }
  }
}
