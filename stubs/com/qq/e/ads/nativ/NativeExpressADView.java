// Stand-in for the Tencent ad SDK: one native express ad. render() lays out a green placeholder of the ad's
// dp size; a click reaches the listener, a long press files a complaint. A video ad plays through
// its media listener unless its VideoOption says never to auto-play.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.AdServer;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.pi.AdData;

public class NativeExpressADView extends FrameLayout {
  private final ADSize size;
  private final int patternType;
  private final VideoOption videoOption;
  private final NativeExpressAD.NativeExpressADListener listener;
  private NativeExpressMediaListener mediaListener;
  private NegativeFeedbackListener negativeFeedbackListener;

  NativeExpressADView(
      Context context,
      ADSize size,
      int patternType,
      VideoOption videoOption,
      NativeExpressAD.NativeExpressADListener listener) {
    super(context);
    this.size = size;
    this.patternType = patternType;
    this.videoOption = videoOption;
    this.listener = listener;
  }

  public AdData getBoundData() {
    return () -> patternType;
  }

  public void setMediaListener(NativeExpressMediaListener mediaListener) {
    this.mediaListener = mediaListener;
  }

  public void setNegativeFeedbackListener(NegativeFeedbackListener listener) {
    negativeFeedbackListener = listener;
  }

  /**
   * Rendering always succeeds here, so onRenderFail is never called, and a video ad starts but
   * never reports completion, pause or error.
   */
  public void render() {
    float density = getResources().getDisplayMetrics().density;
    View ad = AdServer.placeholder(getContext(), Color.rgb(0, 120, 90), v -> listener.onADClicked(this));
    ad.setOnLongClickListener(
        v -> {
          if (negativeFeedbackListener != null) {
            negativeFeedbackListener.onComplainSuccess();
          }
          return true;
        });
    removeAllViews();
    addView(ad, new LayoutParams(Math.round(size.getWidth() * density), Math.round(size.getHeight() * density)));
    AdServer.post(
        () -> {
          listener.onRenderSuccess(this);
          listener.onADExposure(this);
          if (patternType == AdPatternType.NATIVE_VIDEO && mediaListener != null) {
            mediaListener.onVideoInit(this);
            mediaListener.onVideoLoading(this);
            mediaListener.onVideoReady(this, AdServer.SHOW_MILLIS);
            mediaListener.onVideoCached(this);
            if (videoOption.getAutoPlayPolicy() != VideoOption.AUTO_PLAY_POLICY_NEVER) {
              mediaListener.onVideoStart(this);
            }
          }
        });
  }

  public void destroy() {
    removeAllViews();
    mediaListener = null;
  }
}
