/*
 * Exposes a JS method that sends a WeChat authorization request through a shared IWXAPI, and keeps
 * the latest module instance in a static field.
 */
package com.calviria.bashisai.modules

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI

class WxModule(val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    companion object {
        const val REACT_CLASS = "WxModule"
        /**
         * Must be assigned before reqWxAuth runs, or the !! call throws.
         */
        var wxApi:IWXAPI? = null
        var wxModule:WxModule?=null
    }

    init {
        // Each new instance replaces the previous one.
        wxModule = this
    }
    override fun getName(): String {
        return REACT_CLASS
    }

    @ReactMethod
    fun reqWxAuth(state:String,extData:String){
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo,snsapi_contact"
        req.state = state
        req.extData = extData
        wxApi!!.sendReq(req)
    }
}
