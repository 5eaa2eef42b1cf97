/*
 * Robolectric tests of WeChat sign-in, from the request the app sends to the answer handed on to
 * JS, each starting with launch(). The first test replaces WxModule.wxApi with a proxy that
 * records every call. It then checks the request the module sends, and that WeChat's refresh
 * broadcast registers the app again only while the activity lives. The other tests build
 * WXEntryActivity themselves, feed it SendAuth responses and compare what events and statuses
 * report for the auth name.
 */
package com.calviria.bashisai

import android.content.Intent
import com.calviria.bashisai.core.Constants
import com.calviria.bashisai.modules.WxModule
import com.calviria.bashisai.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class WeChatSignInTest : AppTestBase() {
  private val auth = "app.wx.auth"

  /** Keeps the calls the app makes to the WeChat API. */
  private fun recordingApi(calls: MutableList<Pair<String, Any?>>) =
      Proxy.newProxyInstance(IWXAPI::class.java.classLoader, arrayOf(IWXAPI::class.java)) { _, method, args ->
        calls.add(method.name to args?.firstOrNull())
        // Boolean methods such as sendReq answer true, and every other method answers null, which
        // would fail for any other primitive return type.
        if (method.returnType == Boolean::class.javaPrimitiveType) true else null
      } as IWXAPI

  @Test
  fun authRequestGoesThroughTheRegisteredApi() {
    launch()
    // the real OpenSDK refuses to send without WeChat installed
    assertFalse(WxModule.wxApi!!.sendReq(SendAuth.Req()))
    val calls = mutableListOf<Pair<String, Any?>>()
    WxModule.wxApi = recordingApi(calls)
    module<WxModule>().reqWxAuth("state-1", "ext-1")
    // single() fails if the module made any call besides sendReq.
    val req = calls.single().second as SendAuth.Req
    assertEquals("sendReq", calls.single().first)
    assertEquals("snsapi_userinfo,snsapi_contact", req.scope)
    assertEquals("state-1", req.state)
    assertEquals("ext-1", req.extData)

    // WeChat's refresh broadcast registers the app again, until the activity is gone
    val refresh = Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP").setPackage(app.packageName)
    app.sendBroadcast(refresh)
    idle()
    assertEquals("registerApp" to Constants.WX_APP_ID, calls.last())
    controller.pause().stop().destroy()
    app.sendBroadcast(refresh)
    idle()
    // The two calls are the sendReq and the registerApp from the first broadcast, so the broadcast
    // after destroy added none.
    assertEquals(2, calls.size)
  }

  private fun entry() = Robolectric.buildActivity(WXEntryActivity::class.java, Intent()).setup().get()

  private fun respond(errCode: Int): WXEntryActivity {
    val entry = entry()
    entry.onResp(SendAuth.Resp().apply {
      code = "code-1"
      this.errCode = errCode
      errStr = "err"
      state = "state-1"
      url = "wx://auth"
    })
    // Whatever its error code, a response must finish the activity.
    assertTrue(entry.isFinishing)
    return entry
  }

  @Test
  fun authResponseReachesJs() {
    launch()
    val entry = respond(BaseResp.ErrCode.ERR_OK)
    val api = WXEntryActivity::class.java.getDeclaredField("api").apply { isAccessible = true }.get(entry)
    // appId is read, by reflection, from the superclass of the activity's private api object.
    val appId = api.javaClass.superclass.getDeclaredField("appId").apply { isAccessible = true }.get(api)
    assertEquals(Constants.WX_APP_ID, appId)
    assertEquals(
        mapOf("code" to "code-1", "errorCode" to "success", "error" to "err", "state" to "state-1", "url" to "wx://auth"),
        events(auth).single())
  }

  @Test
  fun cancelledAndEmptyResponses() {
    launch()
    respond(BaseResp.ErrCode.ERR_USER_CANCEL)
    respond(BaseResp.ErrCode.ERR_SENT_FAILED)
    assertEquals(listOf("cancel", "unknown"), statuses(auth, "errorCode"))
    val entry = entry()
    entry.onResp(null)
    assertTrue(entry.isFinishing)
    // A null response also finishes the activity but emits nothing, so the two earlier events stay
    // the only ones.
    assertEquals(2, events(auth).size)
  }
}
