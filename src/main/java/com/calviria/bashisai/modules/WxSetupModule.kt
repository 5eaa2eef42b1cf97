/*
 * Lets JavaScript hand over a WeChat openId: it is stored in the shared AdContext, and
 * syncAdExtraUserData is then called on what the setter returns.
 */
package com.calviria.bashisai.modules

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class WxSetupModule (val reactContext:ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    companion object {
        const val RCT_NAME = "WxSetupModule"
    }

    override fun getName(): String {
        return RCT_NAME;
    }

    @ReactMethod
    fun setOpenid(openId: String) {
        AdContext.getInstance(reactContext).setWxOpenId(openId).syncAdExtraUserData();
    }
}
