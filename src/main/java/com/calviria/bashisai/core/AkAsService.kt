/*
 * Declares an accessibility service that holds a React context and ignores every event and
 * interruption.
 */
package com.calviria.bashisai.core

import android.accessibilityservice.AccessibilityService
import android.view.accessibility.AccessibilityEvent

import com.facebook.react.bridge.ReactContext

class AkAsService(
  val reactContext: ReactContext
) : AccessibilityService() {
  override fun onAccessibilityEvent(event: AccessibilityEvent?) {
  }
  
  override fun onInterrupt() {
  }
}
