/*
 * Tests native unified ads. The module loads ads and resolves them as an array of maps keyed by
 * position, request id and index. A container view bound to one of those maps registers its child
 * views for clicks, plays video on request, and releases the ad when dropped. Bind, video and play
 * events all reach JS under one event name, and tests read their adStatus and videoStatus keys
 * separately. Clicks are seen through the log tag, and the AdServer pattern type picks image,
 * three-image or video ads.
 */
package com.calviria.bashisai

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.calviria.bashisai.modules.NativeUnifiedADKey
import com.calviria.bashisai.modules.NativeUnifiedADModule
import com.calviria.bashisai.modules.nativeunfied.NativeUnifiedADClickViewManager
import com.calviria.bashisai.modules.nativeunfied.NativeUnifiedADContainer
import com.calviria.bashisai.modules.nativeunfied.NativeUnifiedADContainerManager
import com.calviria.bashisai.modules.nativeunfied.NativeUnifiedADGroupViewManager
import com.facebook.react.bridge.ReadableArray
import com.qq.e.comm.AdServer
import com.qq.e.comm.constants.AdPatternType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog

class NativeUnifiedADTest : AppTestBase() {
  private val event = "app.events.native.ad[NativeUnifiedAD]"
  /**
   * Made lazily because the React instance manager's views can only be created after launch.
   */
  private val containers by lazy {
    app.reactNativeHost.reactInstanceManager.createViewManager(NativeUnifiedADContainerManager.REACT_CLASS)
        as NativeUnifiedADContainerManager
  }

  /**
   * Loads count ads and waits for the promise, since loadAD settles later.
   */
  private fun load(posId: String, count: Int, reqId: String) =
      Result().also { module<NativeUnifiedADModule>().loadAD(posId, count, reqId, it) }
          .also { await("loadAD") { it.settled } }

  /** Renders a container for the first loaded ad, holding the given children, and waits for the bind. */
  private fun bound(ads: ReadableArray, vararg children: View): NativeUnifiedADContainer {
    val container = containers.createView(themed())
    activity.addContentView(container, FrameLayout.LayoutParams(400, 300))
    // Children are added through the manager before the ad info is set, so they are in place when
    // the ad binds.
    children.forEachIndexed { index, child -> containers.addView(container, child, index) }
    containers.nativeUnifiedInfo(container, ads.getMap(0))
    // The bind is complete once a binded adStatus arrives.
    await("bind") { statuses(event, "adStatus").contains("binded") }
    return container
  }

  @Test
  fun loadBindClickAndReleaseOnDrop() {
    launch()
    val ads = load("unified-1", 2, "req-1").value as ReadableArray
    val first = ads.toArrayList()[0] as Map<*, *>
    // Each ad map carries its index in the load, here 0 and 1 for a count of 2.
    assertEquals(listOf(0, 1), ads.toArrayList().map { (it as Map<*, *>)["adIndex"] })
    assertEquals("unified-1", first["posId"])
    assertEquals("req-1", first["reqId"])
    assertEquals(AdPatternType.NATIVE_2IMAGE_2TEXT, first["adPatternType"])

    val clicks = app.reactNativeHost.reactInstanceManager.createViewManager(NativeUnifiedADClickViewManager.REACT_CLASS)
        as NativeUnifiedADClickViewManager
    val clickView = clicks.createView(themed())
    val image = ImageView(activity)
    // The click view sits one level down inside a plain layout; together with the image the
    // container counts two target children.
    val jsView = FrameLayout(activity).apply { addView(clickView) }
    val container = bound(ads, jsView, image)
    assertEquals(2, container.getTargetChildCount())
    val binded = events(event).single()
    assertEquals(mapOf("posId" to "unified-1", "adIndex" to 0, "reqId" to "req-1"), binded["key"])

    clickView.performClick()
    assertTrue(ShadowLog.getLogsForTag("[bashisai]Log").any { it.msg == "onADClicked" })
    // A click on the nested view is logged as onADClicked, and the image holds a ColorDrawable
    // after the bind.
    assertTrue(image.drawable is ColorDrawable)
    // only video ads take a video state
    containers.setPlayState(container, "play")
    idle(AdServer.SHOW_MILLIS)
    assertEquals(listOf("binded"), statuses(event, "adStatus"))

    val key = NativeUnifiedADKey("unified-1", "req-1", 0)
    val data = NativeUnifiedADModule.getNativeUnifiedADData(key)!!
    // Dropping the container removes the ad from the module's store and makes it invalid.
    containers.onDropViewInstance(container)
    assertNull(NativeUnifiedADModule.getNativeUnifiedADData(key))
    assertFalse(data.isValid)
  }

  @Test
  fun groupViewsAreClickableForThreeImageAds() {
    launch()
    AdServer.patternType = AdPatternType.NATIVE_3IMAGE
    val groups = app.reactNativeHost.reactInstanceManager.createViewManager(NativeUnifiedADGroupViewManager.REACT_CLASS)
        as NativeUnifiedADGroupViewManager
    val group = groups.createView(themed())
    val image = ImageView(activity).also { groups.addView(group, it, 0) }
    bound(load("unified-3", 1, "req-3").value as ReadableArray, group)
    group.performClick()
    assertTrue(ShadowLog.getLogsForTag("[bashisai]Log").any { it.msg == "onADClicked" })
    assertTrue(image.drawable is ColorDrawable)
  }

  @Test
  fun videoPlaysPausesStopsAndCompletes() {
    launch()
    AdServer.patternType = AdPatternType.NATIVE_VIDEO
    val child = View(activity)
    val container = bound(load("video-1", 1, "req-v").value as ReadableArray, child)
    // Keeps only the events that carry a videoStatus.
    val video = { statuses(event, "videoStatus").filterNotNull() }

    containers.setPlayState(container, "play")
    await("play") { video().contains("onVideoStart") }
    assertEquals(listOf("onVideoInit", "onVideoLoading", "onVideoReady", "onVideoLoaded", "onVideoStart"), video())
    // While the video plays the child view is hidden and the media view shown; after completion
    // this flips back.
    assertEquals(View.GONE, child.visibility)
    assertEquals(View.VISIBLE, container.mediaView!!.visibility)
    // Pause and stop are sent back to back and both are reported after one idle.
    containers.setPlayState(container, "pause")
    containers.setPlayState(container, "stop")
    idle()
    assertEquals(listOf("onVideoPause", "onVideoStop"), video().takeLast(2))

    containers.setPlayState(container, "play")
    await("replay") { video().count { it == "onVideoStart" } == 2 }
    idle(AdServer.SHOW_MILLIS)
    assertEquals("onVideoCompleted", video().last())
    assertEquals(View.VISIBLE, child.visibility)
    assertEquals(View.GONE, container.mediaView!!.visibility)
    assertEquals(setOf("binded", "adVideoPlay"), statuses(event, "adStatus").toSet())
  }

  @Test
  fun loadWithoutAnAdRejectsWithTheSdkError() {
    launch()
    // The private holder pool is read by reflection to compare its size before and after the load.
    val holders = NativeUnifiedADModule::class.java.getDeclaredField("AD_HOLDER_POOL")
        .apply { isAccessible = true }.get(null) as List<*>
    val held = holders.size
    val result = load(" ", 1, "req-0")
    // A blank position id gives no ad, so the promise rejects with the SDK's no-ad code as text
    // and the message no ad.
    assertEquals(AdServer.ERROR_NO_AD.toString(), result.code)
    assertEquals("no ad", result.error)
    // no ad key is made, so the load's holder is released at once
    assertEquals(held, holders.size)
  }

  @Test
  fun playOnAZeroSizeVideoAdEndsItsWait() {
    launch()
    AdServer.patternType = AdPatternType.NATIVE_VIDEO
    val ads = load("video-0", 1, "req-z").value as ReadableArray
    val container = containers.createView(themed())
    // A zero-size container for a video ad; the play request below must not leave a waiting thread
    // running or send any status.
    activity.addContentView(container, FrameLayout.LayoutParams(0, 0))
    containers.nativeUnifiedInfo(container, ads.getMap(0))
    idle(200)
    // Threads present before play are recorded, so only new threads named Thread- are joined, each
    // for up to two seconds.
    val before = Thread.getAllStackTraces().keys
    containers.setPlayState(container, "play")
    val waits = Thread.getAllStackTraces().keys.filter { it !in before && it.name.startsWith("Thread-") }
    waits.forEach { it.join(2_000) }
    assertEquals(listOf<Thread>(), waits.filter { it.isAlive })
    idle(AdServer.SHOW_MILLIS)
    assertEquals(listOf<Any?>(), statuses(event, "adStatus"))
  }
}
