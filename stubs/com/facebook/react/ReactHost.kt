// Stand-in for React Native's ReactHost: starts the React instance for an activity and stops it.
package com.facebook.react

import android.app.Activity
import com.facebook.react.bridge.ReactContext

interface ReactHost {
  val currentReactContext: ReactContext?

  fun onHostResume(activity: Activity?)

  fun onHostDestroy(activity: Activity?)
}
