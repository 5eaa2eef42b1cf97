/*
 * Exercises the hot-update bundle store, APK install, channel lookup and restart through their
 * native modules on a launched app. Bundle records are JSON strings holding a version name and a
 * dest path under BUNDLE_DIR, which is emptied before every test. The store uses four kinds of
 * file: latest.json for the newest save, bundle.json for the record in use, bundle.back.json for
 * the record a switch replaced, and latest.<version>.json for older latest records. Each test
 * checks which of these a call reads or writes.
 */
package com.calviria.bashisai

import android.content.Intent
import com.calviria.bashisai.core.AkBundleModule
import com.calviria.bashisai.core.AppManagerModule
import com.calviria.bashisai.core.FileUtils
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class CorePackageTest : AppTestBase() {
  private val dir = File(FileUtils.BUNDLE_DIR)

  /**
   * For example, version 1.0.0 gives a dest of index.1.0.0.bundle in the bundle folder.
   */
  private fun bundle(version: String) =
      """{"bundle":{"versionName":"$version"},"dest":"${dir}/index.$version.bundle"}"""

  /**
   * For calls that settle before returning; the value is null when the promise rejected as well as
   * when it resolved with null.
   */
  private fun call(block: (Result) -> Unit) = Result().also(block).value

  @Before
  fun clearBundles() {
    dir.deleteRecursively()
    dir.mkdirs()
  }

  @Test
  fun hotUpdateSavesSwitchesAndRollsBack() {
    launch()
    val bundles = module<AkBundleModule>()
    // The first save resolves null, there being no earlier latest, and the second resolves the
    // record it replaced.
    assertNull(call { bundles.saveLatestBundle(bundle("1.0.0"), it) })
    assertEquals(bundle("1.0.0"), call { bundles.saveLatestBundle(bundle("1.0.1"), it) })
    // the old latest.json is kept under its own version
    assertEquals(bundle("1.0.0"), File(dir, "latest.1.0.0.json").readText())
    // After the saves, the current record is the latest one, 1.0.1.
    assertEquals(bundle("1.0.1"), call { bundles.getCurrentBundle(it) })

    // An unknown version is refused. A known one becomes current, and the previous current record
    // moves to bundle.back.json.
    assertEquals(false, call { bundles.switchBundleVersion("9.9.9", it) })
    assertEquals(true, call { bundles.switchBundleVersion("1.0.0", it) })
    assertEquals(bundle("1.0.0"), call { bundles.getCurrentBundle(it) })
    assertEquals(bundle("1.0.1"), File(dir, "bundle.back.json").readText())

    // Rollback restores the backup as the current record.
    assertEquals(true, call { bundles.rollbackBundle(it) })
    assertEquals(bundle("1.0.1"), call { bundles.getCurrentBundle(it) })
    // with no backup left, rollback falls back to latest.json
    assertEquals(true, call { bundles.rollbackBundle(it) })
    assertEquals(bundle("1.0.1"), File(dir, "bundle.json").readText())

    val source = File.createTempFile("index", ".bundle").apply { writeText("js") }
    // The source is copied into the bundle folder under a name with its version, and the new path
    // is resolved; a missing source resolves false.
    assertEquals("$dir/index.1.0.2.bundle", call { bundles.replaceBundleFile(source.path, "1.0.2", it) })
    assertEquals("js", File(dir, "index.1.0.2.bundle").readText())
    assertEquals(false, call { bundles.replaceBundleFile("$dir/missing.bundle", "1.0.3", it) })
  }

  @Test
  fun emptyBundleDirHasNothingToRollBackOrShow() {
    launch()
    val bundles = module<AkBundleModule>()
    assertEquals(false, call { bundles.rollbackBundle(it) })
    assertNull(call { bundles.getCurrentBundle(it) })
    // A null version resolves false.
    assertEquals(false, call { bundles.switchBundleVersion(null, it) })
  }

  @Test
  fun startLoadsTheSavedBundleDest() {
    File(dir, "bundle.json").writeText(bundle("2.0.0"))
    launch()
    // Launch reads bundle.json and loads its dest as the JS bundle file.
    assertEquals("$dir/index.2.0.0.bundle", react.jsRuntime.jsBundleFile)
  }

  @Test
  fun startWithoutSavedBundleLoadsTheApkAssetAndDropsABlankOne() {
    File(dir, "bundle.json").writeText(" ")
    launch()
    // A blank bundle.json is deleted, and the bundled asset is loaded instead.
    assertEquals("assets://index.android.bundle", react.jsRuntime.jsBundleFile)
    assertFalse(File(dir, "bundle.json").exists())
  }

  @Test
  fun installApkOpensTheInstallerThroughFileProvider() {
    launch()
    val apk = File.createTempFile("app", ".apk").apply { writeText("apk") }
    assertEquals(true, call { module<AkBundleModule>().installApk(apk.path, it) })
    // The APK is copied into the external cache under a fixed name before the installer is opened
    // on it.
    val copy = File(app.externalCacheDir, "com_calviria_bss_download/bss-temp-app.apk")
    assertEquals("apk", copy.readText())
    val intent = shadowOf(activity).nextStartedActivity
    assertEquals(Intent.ACTION_VIEW, intent.action)
    assertEquals("application/vnd.android.package-archive", intent.type)
    assertEquals("content", intent.data!!.scheme)
    assertEquals("com.calviria.bashisai.fileprovider", intent.data!!.authority)
    // The content URI comes from the app's file provider, and read permission is granted with the
    // intent.
    assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    assertEquals(false, call { module<AkBundleModule>().installApk("${apk.path}.missing", it) })
  }

  @Test
  fun channelAndRestart() {
    launch()
    val manager = module<AppManagerModule>()
    assertEquals("nc", call { manager.getChannel(it) })
    val exit = SecurityException("exit")
    val previous = System.getSecurityManager()
    // This security manager turns the process exit into a thrown exception so the test outlives
    // restartApp. Its empty checkPermission lets the previous manager be set back in finally.
    System.setSecurityManager(object : SecurityManager() {
      override fun checkPermission(perm: java.security.Permission) {}
      override fun checkExit(status: Int) = throw exit
    })
    try {
      manager.restartApp()
      fail("restartApp must end the process")
    } catch (e: SecurityException) {
      assertEquals(exit, e)
    } finally {
      System.setSecurityManager(previous)
    }
    // The restart intent starts MainActivity in a new, cleared task.
    val restart = shadowOf(app).nextStartedActivity
    assertEquals(MainActivity::class.java.name, restart.component!!.className)
    assertTrue(restart.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
  }
}
