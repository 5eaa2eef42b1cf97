/*
 * Exposes a React Native module named AdTokenModule. JS calls setAdToken to put a token into the
 * shared AdContext, and BaseAdView.refreshToken reads it before each ad load.
 */
package com.calviria.bashisai.modules

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class AdTokenModule(val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    companion object {
        const val RCT_NAME = "AdTokenModule"
    }

    override fun getName(): String {
        return RCT_NAME
    }

    @ReactMethod
    fun setAdToken(token: String) {
        AdContext.getInstance(reactContext).setCurrentToken(token)
    }
}
