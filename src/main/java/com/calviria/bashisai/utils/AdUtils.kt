/*
 * Offers a ReadableMap-to-LoadAdParams helper whose body returns null for every input.
 */
package com.calviria.bashisai.utils

import com.facebook.react.bridge.ReadableMap
import com.qq.e.comm.constants.LoadAdParams

object AdUtils {
  fun convertLoadParams(readableMap: ReadableMap): LoadAdParams? {
    return null
  }
}
