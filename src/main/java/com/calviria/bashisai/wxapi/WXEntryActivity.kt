/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent pass the incoming intent to an IWXAPI
 * built with the app ID, and the IWXAPI calls back onReq or onResp. For login responses, onResp
 * turns the SendAuth result into a map and emits it as the "app.wx.auth" event on WxModule's React
 * context. Requests are ignored.
 */
package com.calviria.bashisai.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.calviria.bashisai.core.Constants
import com.calviria.bashisai.modules.ReactBridgeUtils
import com.calviria.bashisai.modules.WxModule
import com.calviria.bashisai.utils.LogUtil
import com.facebook.react.bridge.Arguments
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXEntryActivity : Activity(), IWXAPIEventHandler {
  /**
   * Set in onCreate; onNewIntent relies on this with !!, which the Activity lifecycle orders
   * before it.
   */
  private var api: IWXAPI? = null
  public override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, false)
    try {
      api!!.handleIntent(intent, this)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  override fun onReq(baseReq: BaseReq?) {}
  override fun onResp(baseResp: BaseResp?) {
    try {
      if (baseResp == null) {
        finish()
        return
      }
      // Only auth responses produce an event; other types go straight to finish without notifying
      // JS.
      if (baseResp.type == ConstantsAPI.COMMAND_SENDAUTH) {
        val authResp = baseResp as SendAuth.Resp
        // Maps SDK error codes to strings that JS can compare, e.g. ERR_USER_CANCEL gives "cancel"
        // and any unlisted code gives "unknown".
        val retCode = when (authResp.errCode) {
          BaseResp.ErrCode.ERR_OK -> "success"
          BaseResp.ErrCode.ERR_USER_CANCEL -> "cancel"
          BaseResp.ErrCode.ERR_AUTH_DENIED -> "deny"
          BaseResp.ErrCode.ERR_UNSUPPORT -> "unsupported"
          else -> "unknown"
        }
        val map = Arguments.createMap()
        map.putString("code", authResp.code)
        map.putString("errorCode", retCode)
        map.putString("error", authResp.errStr)
        map.putString("state", authResp.state)
        map.putString("url", authResp.url)
        // If WxModule.wxModule is null, !! throws, the catch logs it and no event reaches JS.
        ReactBridgeUtils.sendEvent(WxModule.wxModule!!.reactContext, "app.wx.auth", map)
      }
    } catch (e: Exception) {
      LogUtil.error(e, javaClass.simpleName)
    }
    // Runs after success, a caught error or a non-auth type, so the activity closes once the
    // response is handled.
    finish()
  }

  public override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    // Makes getIntent return the new intent before it is handled the same way as in onCreate.
    setIntent(intent)
    api!!.handleIntent(intent, this)
    val openid = intent.getStringExtra("openId")
    LogUtil.debug("openid:$openid")
  }
}
