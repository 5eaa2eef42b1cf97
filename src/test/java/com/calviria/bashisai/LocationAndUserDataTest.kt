/*
 * Checks the location module and the user data module. For location it covers the privacy
 * agreement, the location fix and the Android id. For user data it covers location and sex, both
 * as sent to the ad SDK and as saved in the AdCache preferences. Fixes are fed through
 * Robolectric's location manager shadow, and location promises are polled with await because they
 * settle later. The last test builds two AdContext objects on the same preferences to show that a
 * new one restores saved values.
 */
package com.calviria.bashisai

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import com.calviria.bashisai.core.LocationManagerModule
import com.calviria.bashisai.core.UserDataModule
import com.calviria.bashisai.modules.AdContext
import com.qq.e.comm.managers.setting.GlobalSetting
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class LocationAndUserDataTest : AppTestBase() {
  private fun located(block: (Result) -> Unit) = Result().also(block).also { await("location") { it.settled } }

  /**
   * Parses the JSON string saved under the key; a missing key throws at the non-null assertion.
   */
  private fun stored(key: String) =
      JSONObject(app.getSharedPreferences("AdCache", Context.MODE_PRIVATE).getString(key, null)!!)

  @Test
  fun getLocationAgreesToPrivacyAndResolvesTheFix() {
    launch()
    val location = module<LocationManagerModule>()
    // Privacy starts not agreed, and getLocation agrees to it, as the check at the end shows.
    assertFalse(Result().also { location.isAgreement(it) }.value as Boolean)
    val fix = Location(LocationManager.GPS_PROVIDER).apply {
      latitude = 31.2
      longitude = 121.5
      altitude = 12.0
      accuracy = 8f
      time = 1_700_000_000_000
    }
    // The fix is simulated on the system location manager so getLocation finds it.
    shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)

    @Suppress("UNCHECKED_CAST")
    val map = (located { location.getLocation(it) }.value as com.facebook.react.bridge.ReadableMap).toHashMap()
    assertEquals(31.2, map["latitude"])
    assertEquals(121.5, map["longitude"])
    assertEquals(12.0, map["altitude"])
    assertEquals(8.0, map["accuracy"])
    assertEquals(1_700_000_000_000, map["time"])
    // A plain fix resolves without a poiList key.
    assertFalse(map.containsKey("poiList"))
    assertTrue(Result().also { location.isAgreement(it) }.value as Boolean)
  }

  @Test
  fun getLocationWithoutAFixRejectsWithTheErrorNumber() {
    launch()
    val location = module<LocationManagerModule>()
    // setupLocationManager alone agrees to privacy; with no simulated fix the promise rejects with
    // code 404.
    location.setupLocationManager()
    assertTrue(Result().also { location.isAgreement(it) }.value as Boolean)
    val result = located { location.getLocation(it) }
    assertEquals("404", result.code)
    assertEquals("no location fix", result.error)
  }

  @Test
  fun setupAndroidIdHandsTheIdToTheLocationManager() {
    launch()
    val location = module<LocationManagerModule>()
    // The id is null until ANDROID_ID is set. Once set, it is resolved and also given to the
    // location manager as its device id.
    assertNull(Result().also { location.setupAndroidID(it) }.value)
    Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
    assertEquals("a1b2c3", Result().also { location.setupAndroidID(it) }.value)
    assertEquals("a1b2c3", LocationManagerModule.getTencentLocationManager(app).deviceID)
  }

  @Test
  fun userLocationAndSexAreKeptAndSentWithAds() {
    launch()
    val userData = module<UserDataModule>()
    val before = System.currentTimeMillis() / 1000
    // A loc_time of 0 is replaced by the current time in seconds, so it falls within five seconds
    // of before; a nonzero time such as 1234 is sent as given.
    userData.updateUserLocation(121.5, 31.2, 0)
    val sent = GlobalSetting.getExtraUserData()
    assertEquals("121.5", sent["lng"])
    assertEquals("31.2", sent["lat"])
    assertTrue(sent["loc_time"]!!.toLong() in before..before + 5)
    // No openid was set in this test, so none is sent.
    assertFalse(sent.containsKey("wxopenid"))
    assertEquals("31.2", stored(AdContext.KEY_OF_EXTRA_DATA).getString(AdContext.KEY_OF_U_LAT))

    userData.updateUserLocation(1.0, 2.0, 1234)
    assertEquals("1234", GlobalSetting.getExtraUserData()["loc_time"])

    userData.setUserSex("female")
    assertEquals("female", stored(AdContext.KEY_OF_LOAD_PARAMS).getString("sex"))
  }

  @Test
  fun aNewAdContextRestoresWhatWasSavedSkippingBlankValues() {
    launch()
    AdContext(app).apply {
      setWxOpenId("openid-1")
      // The blank uin is not restored, so the new context's params have a null uin.
      mergeLoadAdParams(mapOf(AdContext.KEY_OF_APP_ID to "wx-app", AdContext.KEY_OF_UIN to " "))
    }
    val restored = AdContext(app).apply { syncContext() }
    val params = restored.getLoadAdParams()
    assertEquals("openid-1", params.loginOpenid)
    assertEquals("wx-app", params.loginAppId)
    assertNull(params.uin)
  }
}
