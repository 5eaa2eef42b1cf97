/*
 * Lists the ad kinds. toString gives the name used inside JS event names, so NATIVE_EXPRESS yields
 * app.events.native.ad[nativeExpress].
 */
package com.calviria.bashisai.modules

enum class AdType {
    SPLASH, BANNER, REWARD, INTERSTITIAL, NATIVE_EXPRESS;

    override fun toString(): String {
        return when (this) {
            SPLASH -> "splash"
            BANNER -> "banner"
            REWARD -> "reward"
            INTERSTITIAL -> "interstitial"
            NATIVE_EXPRESS -> "nativeExpress"
        }
    }
}
