/*
 * Base for the Robolectric tests. It launches MainActivity through an activity controller, reaches
 * the running app's React context, native modules and view managers, and reads what JS was sent
 * from the emit calls recorded on the JS runtime. Time is driven by idling the main looper. Tests
 * either idle for a fixed span of looper time or, in await, in 20 ms steps while real time also
 * passes, so results posted from other threads can land. Result implements Promise and records how
 * it settled. After each test the reset restores the process-wide state the app keeps in static
 * fields.
 */
package com.calviria.bashisai

import android.os.Looper
import com.calviria.bashisai.core.LocationManagerModule
import com.calviria.bashisai.modules.AdConfig
import com.calviria.bashisai.modules.AdContext
import com.calviria.bashisai.modules.AdManagerModule
import com.calviria.bashisai.modules.NativeExpressADModule
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.qq.e.comm.AdServer
import com.qq.e.comm.managers.setting.GlobalSetting
import java.time.Duration
import org.junit.After
import org.junit.Assert.fail
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Launches the app as Android would and reads what its JS side received. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
  lateinit var controller: ActivityController<MainActivity>
  val activity: MainActivity get() = controller.get()

  val app: MainApplication get() = RuntimeEnvironment.getApplication() as MainApplication
  val react: ReactApplicationContext
    get() = app.reactNativeHost.reactInstanceManager.currentReactContext as ReactApplicationContext

  fun launch(): MainActivity {
    // Idles before building so pending looper work runs first, then again after setup so start
    // work posted to the looper finishes before the test reads state.
    idle()
    controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    idle()
    return activity
  }

  /**
   * Fails with a NullPointerException if the module is not registered, because of the non-null
   * assertion.
   */
  inline fun <reified T : NativeModule> module(): T = react.getNativeModule(T::class.java)!!

  fun themed() = ThemedReactContext(react, activity)

  fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

  /** Every event JS received under this name, as plain maps. */
  fun events(name: String): List<Map<String, Any?>> =
      react.jsRuntime.calls
          .filter { it.method == "emit" && it.args[0] == name }
          .map { (it.args[1] as ReadableMap).toHashMap() }

  /**
   * Reads one key from every event in order; an event without the key gives null.
   */
  fun statuses(name: String, key: String = "status") = events(name).map { it[key] }

  /** Runs the main looper, in real and looper time, until the condition holds. */
  fun await(what: String, seconds: Int = 5, condition: () -> Boolean) {
    // The deadline is in real time. Each round idles 20 ms of looper time, checks, then sleeps 10
    // ms so background threads can post their results; for example, the default 5 seconds allows
    // about 160 rounds at most.
    val end = System.currentTimeMillis() + seconds * 1000
    while (System.currentTimeMillis() < end) {
      idle(20)
      if (condition()) return
      Thread.sleep(10)
    }
    fail("timed out waiting for $what")
  }

  class Result : Promise {
    var settled = false
    var value: Any? = null
    var code: String? = null
    var error: Any? = null

    override fun resolve(value: Any?) = settle(value, null, null)
    override fun reject(code: String, message: String?) = settle(null, code, message)
    override fun reject(code: String, throwable: Throwable) = settle(null, code, throwable)
    override fun reject(code: String, userInfo: WritableMap) = settle(null, code, userInfo)
    /**
     * A bare throwable is recorded under code EUNSPECIFIED.
     */
    override fun reject(throwable: Throwable) = settle(null, "EUNSPECIFIED", throwable)

    private fun settle(value: Any?, code: String?, error: Any?) {
      // A second resolve or reject throws at once, so a module that settles one promise twice
      // fails the test.
      check(!settled) { "promise settled twice" }
      settled = true
      this.value = value
      this.code = code
      this.error = error
    }
  }

  /** The app keeps process-wide state; each test starts as a fresh process would. */
  @After
  fun resetProcessState() {
    AdConfig.INITIAL_READY = false
    AdManagerModule.apply {
      APP_ID = "YOUR_GDT_APP_ID"
      userId = null
      wxOpenId = null
      UIN = null
      loginAppId = "YOUR_WX_APP_ID"
    }
    NativeExpressADModule.AD_POOL.clear()
    AdServer.reset()
    GlobalSetting.setExtraUserData(emptyMap())
    // Clears private statics by reflection: INSTANCE and LOCATION_MANAGER go back to null and
    // PRIVACY_AGREED back to false, so the next test builds them anew.
    for ((type, field) in listOf(AdContext::class.java to "INSTANCE",
        LocationManagerModule::class.java to "LOCATION_MANAGER", LocationManagerModule::class.java to "PRIVACY_AGREED")) {
      type.getDeclaredField(field).apply { isAccessible = true }.set(null, if (field == "PRIVACY_AGREED") false else null)
    }
  }
}
