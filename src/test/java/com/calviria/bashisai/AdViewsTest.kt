/*
 * Creates the React view managers for banner, splash and native express ads the way the running
 * app does, attaches each view to the activity with a size, and sets its props. It then checks the
 * events JS receives and the SDK views added as children. In every helper and test the ad id is
 * set last, after delay, token, refresh or size. The load is then awaited on the looper until the
 * child or event appears. AdServer fields picked per test decide three things: whether the SDK has
 * an ad, whether it started, and which pattern type it reports. The last test checks the native
 * express preload pool.
 */
package com.calviria.bashisai

import android.view.View
import android.widget.FrameLayout
import com.calviria.bashisai.modules.AdTokenModule
import com.calviria.bashisai.modules.BaseAdView
import com.calviria.bashisai.modules.BannerView
import com.calviria.bashisai.modules.BannerViewManager
import com.calviria.bashisai.modules.NativeExpressADModule
import com.calviria.bashisai.modules.NativeExpressADView
import com.calviria.bashisai.modules.NativeExpressADViewManager
import com.calviria.bashisai.modules.SplashView
import com.calviria.bashisai.modules.SplashViewManager
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.comm.AdServer
import com.qq.e.comm.constants.AdPatternType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import com.qq.e.ads.nativ.NativeExpressADView as SdkExpressView

class AdViewsTest : AppTestBase() {
  private val banner = "app.events.native.ad[banner]"
  private val splash = "app.events.native.ad[splash]"
  private val express = "app.events.native.ad[nativeExpress]"

  /**
   * Builds a manager by its React class name from the app's instance manager; the cast to the
   * caller's type is unchecked.
   */
  @Suppress("UNCHECKED_CAST")
  private fun <M> manager(name: String) = app.reactNativeHost.reactInstanceManager.createViewManager(name) as M

  /** Makes the view as the React host does and attaches it to the activity with a size. */
  private fun <V : View> attach(view: V, width: Int = 400, height: Int = 200): V {
    activity.addContentView(view, FrameLayout.LayoutParams(width, height))
    return view
  }

  private fun bannerWith(token: String?): UnifiedBannerView {
    val banners = manager<BannerViewManager>(BannerViewManager.REACT_CLASS)
    val view = attach(banners.createView(themed()))
    token?.let { banners.setToken(view, it) }
    // Zero delay so the load is not held back; the await then waits until the SDK banner is the
    // view's only child.
    banners.setDelayLoad(view, 0)
    banners.setAdId(view, "banner-1")
    await("banner load") { view.childCount == 1 }
    return view.getChildAt(0) as UnifiedBannerView
  }

  @Test
  fun bannerLoadsRefreshesAndIsDestroyedOnDrop() {
    launch()
    val banners = manager<BannerViewManager>(BannerViewManager.REACT_CLASS)
    val view = attach(banners.createView(themed()))
    // A 30-second refresh: after 30 000 ms of looper time a second receive and exposure pair
    // arrives, taking the count from 2 to 4.
    banners.setRefresh(view, 30)
    banners.setDelayLoad(view, 0)
    banners.setAdId(view, "banner-1")
    await("banner events") { statuses(banner) == listOf("onADReceive", "onADExposure") }
    val sdkBanner = view.getChildAt(0) as UnifiedBannerView
    assertEquals(1, sdkBanner.childCount)
    idle(30_000)
    assertEquals(4, statuses(banner).size)

    // Dropping the view empties the SDK banner and ends the refresh, so another 60 seconds adds no
    // events.
    banners.onDropViewInstance(view)
    assertEquals(0, sdkBanner.childCount)
    idle(60_000)
    assertEquals(4, statuses(banner).size)
  }

  @Test
  fun bannerWithoutAnAdSendsOnNoAd() {
    launch()
    // With the SDK not started the banner gets onNoAD, carrying the not-started error code.
    AdServer.started = false
    bannerWith(null)
    await("no ad") { statuses(banner) == listOf("onNoAD") }
    assertEquals(AdServer.ERROR_NOT_STARTED, (events(banner)[0]["adError"] as Map<*, *>)["errorCode"])
  }

  @Test
  fun tokenPropReachesTheLoadUnlessASharedTokenWasSetOnce() {
    launch()
    // The prop token reaches the SDK banner. Right after setAdToken the next banner uses the
    // shared token instead, and the banner after that is back to the prop token.
    assertEquals("prop-token", bannerWith("prop-token").token)
    module<AdTokenModule>().setAdToken("shared-token")
    assertEquals("shared-token", bannerWith("prop-token").token)
    assertEquals("prop-token", bannerWith("prop-token").token)
  }

  @Test
  fun fullScreenSplashHidesSystemUiWhileItShows() {
    launch()
    val splashes = manager<SplashViewManager>(SplashViewManager.REACT_CLASS)
    val view = attach(splashes.createView(themed()))
    // Full screen hides the system UI while the splash shows; once it is dismissed the flags are
    // back to layout-stable only.
    splashes.setFullScreen(view, true)
    splashes.setDelayLoad(view, 0)
    splashes.setAdId(view, "splash-1")
    await("splash shown") { statuses(splash).contains("onADExposure") }
    val loaded = events(splash)[0]
    assertEquals("onADLoaded", loaded["status"])
    // The first event, onADLoaded, carries a Long time later than now.
    assertTrue((loaded["adData"] as Long) > System.currentTimeMillis())
    val decor = activity.window.decorView
    assertTrue(decor.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN != 0)
    assertEquals(1, view.childCount)

    // Advancing SHOW_MILLIS runs the splash through tick to dismissal, which restores the flags
    // and removes the ad child.
    idle(AdServer.SHOW_MILLIS)
    assertEquals(listOf("onADLoaded", "onADPresent", "onADExposure", "onADTick", "onADDismissed"), statuses(splash))
    assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, decor.systemUiVisibility)
    assertEquals(0, view.childCount)

    // the SDK reports a load for the ad, now invalid: it is never shown, so the bars stay
    view.onADLoaded(System.currentTimeMillis())
    // The repeated load reports false as its data, where the first load carried a time.
    assertEquals(false, events(splash).last()["adData"])
    assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, decor.systemUiVisibility)
  }

  @Test
  fun splashDroppedDuringItsDelayOrFetchEndsQuietly() {
    launch()
    // Exceptions from other threads are collected here instead of ending the run, so the test can
    // assert there were none; the old handler is restored in finally.
    val uncaught = mutableListOf<Throwable>()
    val handler = Thread.getDefaultUncaughtExceptionHandler()
    Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught.add(e) }
    try {
      val splashes = manager<SplashViewManager>(SplashViewManager.REACT_CLASS)
      val view = attach(splashes.createView(themed()))
      // A 60-second delay keeps the loop thread waiting, so the refresh and drop below happen
      // while the delayed load is still pending.
      splashes.setDelayLoad(view, 60_000)
      splashes.setAdId(view, "splash-1")
      // The loop thread is a private field of BaseAdView, read by reflection so the test can join
      // it after the drop.
      val loop = BaseAdView::class.java.getDeclaredField("loopThread").apply { isAccessible = true }.get(view) as Thread
      // the load the loop posts, run while its delay still holds the loop
      view.refreshAd()
      splashes.onDropViewInstance(view)
      // Joined with a five-second limit; after that there must be no uncaught throwable and no
      // splash event.
      loop.join(5_000)
      idle()
      assertEquals(listOf<Throwable>(), uncaught)
      assertEquals(listOf<Any?>(), statuses(splash))
    } finally {
      Thread.setDefaultUncaughtExceptionHandler(handler)
    }
  }

  private fun expressView(configure: (NativeExpressADViewManager, NativeExpressADView) -> Unit): SdkExpressView {
    val manager = manager<NativeExpressADViewManager>(NativeExpressADViewManager.REACT_CLASS)
    val view = attach(manager.createView(themed()))
    configure(manager, view)
    manager.setAdId(view, "express-1")
    await("express render") { statuses(express).contains("onRenderSuccess") }
    return view.getChildAt(0) as SdkExpressView
  }

  @Test
  @Config(qualifiers = "xhdpi")
  fun nativeExpressIsSizedInDpWithAToken() {
    launch()
    val ad = expressView { manager, view -> manager.setToken(view, "bid") }
    // 400 x 200 px at density 2 is 200 x 100 dp, which the SDK lays out as 400 x 200 px again
    val size = ad.getChildAt(0).layoutParams
    assertEquals(400, size.width)
    assertEquals(200, size.height)
    assertEquals(listOf("onRenderSuccess", "onADExposure"), statuses(express))
  }

  @Test
  fun nativeExpressVideoReportsMediaEventsByItsVideoOption() {
    launch()
    // A video pattern type makes the express ad report media events after render and exposure;
    // autoplay policy 2 is the option set here.
    AdServer.patternType = AdPatternType.NATIVE_VIDEO
    expressView { manager, view -> manager.setAutoPlayPolicy(view, 2) }
    assertEquals(
        listOf("onRenderSuccess", "onADExposure", "onVideoInit", "onVideoLoading", "onVideoReady", "onVideoCached"),
        statuses(express))
    // The fifth event, onVideoReady, carries SHOW_MILLIS as its data.
    assertEquals(AdServer.SHOW_MILLIS, events(express)[4]["adData"])
  }

  @Test
  fun preloadPoolsOneAdPerPositionAndSize() {
    launch()
    val preload = module<NativeExpressADModule>()
    // The pool keys ads by position and size. The same position and size reuse the pooled ad even
    // with a new count and token, while a new width adds a second entry.
    preload.loadExpAd("express-1", 300, 200, 2, null)
    val first = NativeExpressADModule.AD_POOL.values.single()
    preload.loadExpAd("express-1", 300, 200, 1, "token")
    assertSame(first, NativeExpressADModule.AD_POOL.values.single())
    preload.loadExpAd("express-1", 320, 200, 1, null)
    assertEquals(2, NativeExpressADModule.AD_POOL.size)
    assertNotEquals(first, NativeExpressADModule.AD_POOL.values.last())
  }
}
