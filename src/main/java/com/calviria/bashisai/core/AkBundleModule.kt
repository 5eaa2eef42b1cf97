/*
 * Manages JavaScript bundle manifests in FileUtils.BUNDLE_DIR for JavaScript callers. latest.json
 * is the newest saved manifest, and older ones are kept as latest.<versionName>.json. bundle.json
 * is the active manifest whose "dest" path the application hands to React Native, and
 * bundle.back.json keeps the previously active one for rollback. saveLatestBundle and
 * switchBundleVersion replace bundle.json, and rollbackBundle restores it. replaceBundleFile
 * copies a bundle into the directory under a versioned name, and installApk opens the system
 * installer.
 */
package com.calviria.bashisai.core

import android.content.Intent
import android.util.Log

import androidx.core.content.FileProvider

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

import java.io.File

import org.json.JSONObject

class AkBundleModule(val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
  companion object {
    const val REACT_CLASS = "AkBundleModule"
    fun getJSBundleFile(): String? {
      val dir = File(FileUtils.BUNDLE_DIR)
      val currentFile = File(dir, "bundle.json")
      // 如果不存在，则尝试读取apk内置的bundle。
      if (currentFile.exists() && currentFile.isFile) {
        val content = currentFile.readText()
        if (content.isBlank()) {
          currentFile.delete()
          return null
        }
        // JSONObject throws on malformed text, and that exception leaves getJSBundleFile uncaught.
        val json = JSONObject(content)
        if (json.has("dest")) {
          val dest = json.getString("dest")
          Log.d("[bashisai]Bundle", "${currentFile} 文件存在\t$dest")
          return dest
        }
      }
      return null
    }
  }
  
  override fun getName(): String = REACT_CLASS
  
  @ReactMethod
  fun saveLatestBundle(str: String, promise: Promise) {
    val latest = File(FileUtils.BUNDLE_DIR, "latest.json")
    var back: String? = null
    if (latest.exists() && latest.isFile) {
      // 如果存在latest，备份旧的latest
      back = latest.readText()
      // 如果存在，需要备份当前latest，命名latest.json为：latest.1.0.1.json
      val bashisai = JSONObject(back).getJSONObject("bundle")
      // If the old latest.json has bundle.versionName "1.0.1", it is moved to latest.1.0.1.json,
      // and without that key it goes to latest.0.0.1.json. An existing backup with the same name
      // is deleted first.
      val versionName = if (bashisai.has("versionName")) {
        bashisai.getString("versionName")
      } else {
        "0.0.1"
      }
      val backup = File(FileUtils.BUNDLE_DIR, "latest.$versionName.json")
      if (backup.exists()) {
        Log.d("[bashisai]Bundle", "已存在备份：${backup}")
        backup.delete()
      }
      latest.renameTo(backup)
    }
    // 重新创建一个新的latest.
    latest.createNewFile()
    latest.writeText(str)
    // 将latest.json复制一份到bundle.json
    val bundleFile = File(FileUtils.BUNDLE_DIR, "bundle.json")
    if (bundleFile.exists()) {
      // Kotlin's copyTo without overwrite throws if the target exists, hence the delete before
      // each copy here and below.
      bundleFile.delete()
    }
    latest.copyTo(bundleFile)
    Log.d("[bashisai]Bundle", "写入成功！")
    // Resolves with the previous latest.json text, or null when none existed.
    promise.resolve(back)
  }
  
  @ReactMethod
  fun switchBundleVersion(version: String?, promise: Promise) {
    // For example, version "1.0.1" selects latest.1.0.1.json, while null or blank selects
    // latest.json.
    val file =
        File(FileUtils.BUNDLE_DIR, if (!version.isNullOrBlank()) "latest.$version.json" else "latest.json")
    if (!file.exists() || !file.isFile) {
      promise.resolve(false)
    } else {
      val bundleFile = File(FileUtils.BUNDLE_DIR, "bundle.json")
      val bundleBackFile = File(FileUtils.BUNDLE_DIR, "bundle.back.json")
      // Only one level of backup is kept, so the current bundle.json replaces any older
      // bundle.back.json.
      bundleBackFile.delete()
      if (bundleFile.exists() && bundleFile.isFile) {
        bundleFile.copyTo(bundleBackFile)
      }
      bundleFile.delete()
      file.copyTo(bundleFile)
      promise.resolve(true)
    }
  }
  
  @ReactMethod
  fun replaceBundleFile(bundleFile: String, version: String, promise: Promise) {
    val bundle = File(bundleFile)
    Log.d("[bashisai]Bundle", "bundle file ${bundle.absolutePath}")
    if (!bundle.exists()) {
      promise.resolve(false)
    } else {
      // For example, version "2.3" gives index.2.3.bundle. The resolved absolute path is returned
      // to JavaScript.
      val indexBundleFile = File(FileUtils.BUNDLE_DIR, "index.${version}.bundle")
      if (indexBundleFile.exists()) {
        indexBundleFile.delete()
      }
      bundle.copyTo(indexBundleFile)
      promise.resolve(indexBundleFile.absolutePath)
    }
  }
  
  @ReactMethod
  fun rollbackBundle(promise: Promise) {
    val file = File(FileUtils.BUNDLE_DIR, "bundle.json")
    val back = File(FileUtils.BUNDLE_DIR, "bundle.back.json")
    // The backup is consumed on use, so a second rollback in a row falls through to restoring
    // latest.json.
    if (back.exists() && back.isFile) {
      file.delete()
      file.createNewFile()
      back.copyTo(file, true)
      back.delete()
      promise.resolve(true)
    } else {
      val latest = File(FileUtils.BUNDLE_DIR, "latest.json")
      if (!latest.exists() || !latest.isFile) {
        promise.resolve(false)
      } else {
        file.delete()
        file.createNewFile()
        latest.copyTo(file, true)
        promise.resolve(true)
      }
    }
  }
  
  @ReactMethod
  fun getCurrentBundle(promise: Promise) {
    var bundleFile: File? = File(FileUtils.BUNDLE_DIR, "bundle.json")
    val latestFile = File(FileUtils.BUNDLE_DIR, "latest.json")
    // Falls back to latest.json when bundle.json is absent. Resolves null when neither file
    // exists.
    if (!bundleFile!!.exists() || !bundleFile.isFile) {
      bundleFile = if (latestFile.exists() && latestFile.isFile) latestFile else null
    }
    if (bundleFile == null || !bundleFile.exists()) {
      promise.resolve(null)
    } else {
      promise.resolve(bundleFile.readText())
    }
  }
  
  @ReactMethod
  fun installApk(apkFilePath: String, promise: Promise) {
    val apkFile = File(apkFilePath);
    if (!apkFile.exists()) {
      promise.resolve(false)
      return
    }
    val externalCacheDir = reactContext.externalCacheDir
    // The APK is copied into the external cache so that FileProvider can share it. The authority
    // built below must match a provider the app declares.
    val tempApkFile = File(externalCacheDir, "com_calviria_bss_download/bss-temp-app.apk")
    try {
      tempApkFile.parentFile?.mkdirs()
      if (tempApkFile.exists()) {
        tempApkFile.delete()
      }
      // 1. 复制文件
      apkFile.copyTo(tempApkFile)
      // 2. 打开安装窗口。
      val intent = Intent(Intent.ACTION_VIEW)
      // The read grant lets the installer open the content URI.
      intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
      intent.setDataAndType(
        FileProvider.getUriForFile(
          reactContext,
          "${reactContext.packageName}.fileprovider",
          tempApkFile
        ),
        "application/vnd.android.package-archive"
      )
      // Needs a foreground activity. Without one, the !! throws and the promise is rejected with
      // code "1001".
      reactContext.currentActivity!!.startActivity(intent);
      promise.resolve(true)
    } catch (e: Exception) {
      promise.reject("1001", e)
    }
  }
}
