/*
 * Exposes app-level actions to JavaScript: restarting the app and reporting the channel read from
 * channel.json in assets. The application uses the same channel lookup at startup. Also defines
 * the line-joining InputStream reader used for that file.
 */
package com.calviria.bashisai.core

import android.content.Context
import android.content.Intent

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

import org.json.JSONObject

class AppManagerModule(val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
  companion object {
    const val RCT_NAME = "AppManagerModule"
    fun getAssetsChannel(context: Context): String {
      val input = context.assets.open("channel.json")
      val json = JSONObject(input.readText())
      // Reads the key "chanel" and defaults to "nc". A missing channel.json makes assets.open
      // throw instead.
      return json.optString("chanel", "nc")
    }
  }
  
  override fun getName(): String = RCT_NAME
  
  @ReactMethod
  fun restartApp() {
    val packageManager = reactContext.packageManager
    val intent = packageManager.getLaunchIntentForPackage(reactContext.packageName)
    // Starts the launcher activity in a cleared task, then exits the process with status 0 so the
    // app comes back up in a fresh process.
    val restartIntent = Intent.makeRestartActivityTask(intent!!.component)
    reactContext.startActivity(restartIntent)
    Runtime.getRuntime().exit(0)
  }
  
  @ReactMethod
  fun getChannel(promise: Promise) {
    promise.resolve(getAssetsChannel(reactContext))
  }
}

// Reads all lines, joined without line breaks.
fun InputStream.readText(): String {
  // use closes the reader and its stream even when reading throws.
  return BufferedReader(InputStreamReader(this)).use { reader ->
    val builder = StringBuilder()
    while (true) {
      val line = reader.readLine() ?: break
      builder.append(line)
    }
    builder.toString()
  }
}
