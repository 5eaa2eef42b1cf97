// Stand-in for the Tencent ad SDK: a banner that shows one blue placeholder ad per load and, with a refresh
// interval in seconds (0: none), loads the next one after it. It keeps the bidding token it was
// made with.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.qq.e.comm.AdServer;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class UnifiedBannerView extends FrameLayout {
  private final String posId;
  private final UnifiedBannerADListener listener;
  private final String token;
  private final Runnable load = this::answer;
  private LoadAdParams loadAdParams;
  private int refreshSeconds;
  private boolean destroyed;

  public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
    this(activity, posId, listener, null, null);
  }

  public UnifiedBannerView(
      Activity activity,
      String posId,
      UnifiedBannerADListener listener,
      Map<String, String> params,
      String token) {
    super(activity);
    this.posId = posId;
    this.listener = listener;
    this.token = token;
  }

  public String getToken() {
    return token;
  }

  public void setLoadAdParams(LoadAdParams loadAdParams) {
    this.loadAdParams = loadAdParams;
  }

  public void setRefresh(int seconds) {
    refreshSeconds = seconds;
  }

  public void loadAD() {
    AdServer.post(load);
  }

  private void answer() {
    if (destroyed) {
      return;
    }
    AdError error = AdServer.noAd(posId);
    if (error != null) {
      listener.onNoAD(error);
      return;
    }
    removeAllViews();
    addView(AdServer.placeholder(getContext(), Color.BLUE, v -> listener.onADClicked()));
    listener.onADReceive();
    listener.onADExposure();
    if (refreshSeconds > 0) {
      AdServer.postDelayed(load, refreshSeconds * 1000L);
    }
  }

  public void destroy() {
    destroyed = true;
    AdServer.cancel(load);
    removeAllViews();
  }
}
