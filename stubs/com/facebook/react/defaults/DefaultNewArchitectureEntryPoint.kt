// Stand-in for React Native's DefaultNewArchitectureEntryPoint: load() turns the New Architecture
// flags on (the real one also loads its native libraries, which do not exist on the JVM).
package com.facebook.react.defaults

object DefaultNewArchitectureEntryPoint {
  var fabricEnabled: Boolean = false
    private set

  var bridgelessEnabled: Boolean = false
    private set

  @JvmStatic
  fun load() {
    fabricEnabled = true
    bridgelessEnabled = true
  }
}
