package com.calviria.bashisai

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.WindowManager

import com.calviria.bashisai.core.Constants
import com.calviria.bashisai.modules.WxModule
import com.calviria.bashisai.utils.LogUtil
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class MainActivity : ReactActivity() {
  
  companion object {
    var ACTIVITY: MainActivity? = null
  }
  
  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  override fun getMainComponentName(): String = "YptNc843"

  /**
   * Returns the instance of the [ReactActivityDelegate]. We use [DefaultReactActivityDelegate]
   * which allows you to enable New Architecture with a single boolean flag [fabricEnabled]
   */
  override fun createReactActivityDelegate(): ReactActivityDelegate =
      DefaultReactActivityDelegate(this, mainComponentName, DefaultNewArchitectureEntryPoint.fabricEnabled)
  
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(null)
    ACTIVITY = this
    initWX()
  }
  
  fun hideSystemUI() {
    // Enables sticky immersive mode.
    val mDecorView: View = window.decorView
    mDecorView.systemUiVisibility = (
        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            // Set the content to appear under the system bars so that the
            // content doesn't resize when the system bars hide and show.
            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            // Hide the nav bar and status bar
            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_FULLSCREEN)
    mDecorView.setOnSystemUiVisibilityChangeListener { hideSystemUI() }
    // 强制刘海屏应用全屏显示，内容延伸至刘海区
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      val lp: WindowManager.LayoutParams = window.attributes
      lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
      window.attributes = lp
    }
  }
  
  // Shows the system bars, keeping only the stable layout flag, and ends the sticky re-hiding.
  fun showSystemUI() {
    val mDecorView: View = window.decorView
    mDecorView.setOnSystemUiVisibilityChangeListener(null)
    mDecorView.systemUiVisibility = (
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        )
  }
  
  private val wxReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
      WxModule.wxApi!!.registerApp(Constants.WX_APP_ID)
    }
  }
  
  private fun initWX() {
    WxModule.wxApi = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, true)
    WxModule.wxApi!!.registerApp(Constants.WX_APP_ID)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      registerReceiver(wxReceiver, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"), Context.RECEIVER_NOT_EXPORTED)
    } else {
      registerReceiver(wxReceiver, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
    }
  }
  
  override fun onDestroy() {
    super.onDestroy()
    unregisterReceiver(wxReceiver)
  }
  
  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    val openId = intent.getStringExtra("openId")
    LogUtil.debug("openid:$openId")
  }
  
  private fun startAkService() {
    val intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
    startActivity(intent)
  }
  
  override fun onWindowFocusChanged(hasFocus: Boolean) {
    super.onWindowFocusChanged(hasFocus)
  }
}
