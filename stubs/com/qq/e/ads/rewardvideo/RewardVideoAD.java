// Stand-in for the Tencent ad SDK: a reward video that loads one ad; shown, it covers the activity with a
// green placeholder while it "plays", grants the reward (with a transaction id and the
// server-side verification values) and closes.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.AdServer;
import com.qq.e.comm.constants.LoadAdParams;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RewardVideoAD {
  private final Context context;
  private final String posId;
  private final RewardVideoADListener listener;
  private ServerSideVerificationOptions serverSideVerificationOptions;
  private LoadAdParams loadAdParams;
  private boolean loaded;

  /**
   * volumeOn, the token and the LoadAdParams are ignored here.
   */
  public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
    this(context, posId, listener, volumeOn, null);
  }

  public RewardVideoAD(
      Context context, String posId, RewardVideoADListener listener, boolean volumeOn, String token) {
    this.context = context;
    this.posId = posId;
    this.listener = listener;
  }

  public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
    serverSideVerificationOptions = options;
  }

  public void setLoadAdParams(LoadAdParams loadAdParams) {
    this.loadAdParams = loadAdParams;
  }

  public void loadAD() {
    loaded = false;
    AdServer.serve(
        posId,
        listener::onError,
        () -> {
          loaded = true;
          listener.onADLoad();
          listener.onVideoCached();
        });
  }

  public boolean isValid() {
    return loaded;
  }

  /**
   * Shows even when no ad was loaded, and covers only the given context's content view; the real
   * SDK plays the video in its own full-screen activity.
   */
  public void showAD() {
    loaded = false;
    View cover = AdServer.placeholder(context, Color.rgb(0, 150, 70), v -> listener.onADClick());
    if (context instanceof Activity) {
      ((Activity) context).addContentView(cover, new ViewGroup.LayoutParams(-1, -1));
    }
    AdServer.post(
        () -> {
          listener.onADShow();
          listener.onADExpose();
        });
    AdServer.postDelayed(
        () -> {
          Map<String, Object> reward = new HashMap<>();
          reward.put("transId", UUID.randomUUID().toString());
          if (serverSideVerificationOptions != null) {
            reward.put("userId", serverSideVerificationOptions.getUserId());
            reward.put("customData", serverSideVerificationOptions.getCustomData());
          }
          listener.onReward(reward);
          listener.onVideoComplete();
          if (cover.getParent() != null) {
            ((ViewGroup) cover.getParent()).removeView(cover);
          }
          listener.onADClose();
        },
        AdServer.SHOW_MILLIS);
  }
}
