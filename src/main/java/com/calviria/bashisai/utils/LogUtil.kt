/*
 * Wraps Android logging, prefixing every tag with [bashisai] for one shared filter.
 */
package com.calviria.bashisai.utils

import android.util.Log

object LogUtil {
  fun debug(msg: String, tag: String = "Log") {
    Log.d("[bashisai]$tag", msg)
  }

  fun error(e: Throwable, tag: String = "Log") {
    Log.e("[bashisai]$tag", "运行出错", e)
  }
}
