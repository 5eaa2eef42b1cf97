/*
 * Holds the fixed bundle directory path inside the app's private files and creates that directory
 * when it is missing, logging whether it then exists.
 */
package com.calviria.bashisai.core

import android.util.Log

import java.io.File

object FileUtils {
  const val BUNDLE_DIR = "/data/data/com.calviria.bashisai/files/bundles";
  fun makePrivateDataDir() {
    val filesDir = File(BUNDLE_DIR)
    if (!filesDir.exists()) {
      filesDir.mkdirs()
    }
    Log.d("[bashisai]FileUtils", "dir exists: ${filesDir.exists()}")
  }
}
