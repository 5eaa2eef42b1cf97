// Stand-in for React Native's DefaultReactHost: the process keeps one ReactHost, built on the
// instance of the given ReactNativeHost.
package com.facebook.react.defaults

import android.app.Activity
import android.content.Context
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.bridge.ReactContext

object DefaultReactHost {
  private var reactHost: ReactHost? = null
  private var hostOf: ReactNativeHost? = null

  @JvmStatic
  @Synchronized
  fun getDefaultReactHost(context: Context, reactNativeHost: ReactNativeHost): ReactHost {
    // A different ReactNativeHost rebuilds the host here, while React Native keeps the first one
    // it built.
    if (reactHost == null || hostOf !== reactNativeHost) {
      hostOf = reactNativeHost
      reactHost = object : ReactHost {
        override val currentReactContext: ReactContext?
          get() = reactNativeHost.reactInstanceManager.currentReactContext

        override fun onHostResume(activity: Activity?) =
            reactNativeHost.reactInstanceManager.onHostResume(activity)

        override fun onHostDestroy(activity: Activity?) =
            reactNativeHost.reactInstanceManager.onHostDestroy(activity)
      }
    }
    return reactHost!!
  }
}
