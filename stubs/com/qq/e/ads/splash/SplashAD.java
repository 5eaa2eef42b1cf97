// Stand-in for the Tencent ad SDK: a splash ad fetched once, valid for half an hour, that shows an orange
// placeholder in the given container for a few seconds (a click ends it early), then dismisses.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.AdServer;
import com.qq.e.comm.constants.LoadAdParams;

public class SplashAD {
  private static final long VALID_MILLIS = 30 * 60 * 1000;

  private final Activity activity;
  private final String posId;
  private final SplashADListener listener;
  private LoadAdParams loadAdParams;
  private long expireTimestamp;
  private View shown;
  private final Runnable dismiss = this::dismiss;

  /**
   * fetchDelay and the token are ignored, so a fetch is never cut short by a timeout.
   */
  public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
    this(activity, posId, listener, fetchDelay, null);
  }

  public SplashAD(
      Activity activity, String posId, SplashADListener listener, int fetchDelay, String token) {
    this.activity = activity;
    this.posId = posId;
    this.listener = listener;
  }

  public void setLoadAdParams(LoadAdParams loadAdParams) {
    this.loadAdParams = loadAdParams;
  }

  public void fetchAdOnly() {
    AdServer.serve(
        posId,
        listener::onNoAD,
        () -> {
          expireTimestamp = System.currentTimeMillis() + VALID_MILLIS;
          listener.onADLoaded(expireTimestamp);
        });
  }

  public void fetchFullScreenAdOnly() {
    fetchAdOnly();
  }

  public boolean isValid() {
    return shown == null && System.currentTimeMillis() < expireTimestamp;
  }

  /**
   * Silently does nothing when the ad is not valid, and reports a single onADTick with the full
   * show time instead of a running countdown.
   */
  public void showAd(ViewGroup container) {
    if (!isValid()) {
      return;
    }
    shown = AdServer.placeholder(activity, Color.rgb(255, 140, 0), v -> {
      listener.onADClicked();
      AdServer.cancel(dismiss);
      dismiss();
    });
    container.addView(shown, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    AdServer.post(
        () -> {
          listener.onADPresent();
          listener.onADExposure();
          listener.onADTick(AdServer.SHOW_MILLIS);
        });
    AdServer.postDelayed(dismiss, AdServer.SHOW_MILLIS);
  }

  public void showFullScreenAd(ViewGroup container) {
    showAd(container);
  }

  private void dismiss() {
    if (shown.getParent() != null) {
      ((ViewGroup) shown.getParent()).removeView(shown);
    }
    listener.onADDismissed();
  }
}
