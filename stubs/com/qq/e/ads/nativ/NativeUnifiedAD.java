// Stand-in for the Tencent ad SDK: loads native unified ads. Each is a placeholder of the served
// pattern type, titled after its position id and index: bound click views call the event listener
// back on click, bound images show a purple fill, and a bound video plays for a few seconds.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.AdServer;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.constants.LoadAdParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeUnifiedAD {
  private static final int COLOR = Color.rgb(120, 60, 170);

  private final String posId;
  private final NativeADUnifiedListener listener;

  public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
    this.posId = posId;
    this.listener = listener;
  }

  public void loadData(int count, LoadAdParams loadAdParams) {
    AdServer.serve(
        posId,
        listener::onNoAD,
        () -> {
          List<NativeUnifiedADData> ads = new ArrayList<>();
          for (int i = 0; i < count; i++) {
            ads.add(new Placeholder(posId + " #" + i, AdServer.patternType));
          }
          listener.onADLoaded(ads);
        });
  }

  /**
   * Unlike a real ad, it carries only a title and pattern type: texts, URLs, images, app details
   * and counts are null, empty or zero.
   */
  private static final class Placeholder implements NativeUnifiedADData {
    private final String title;
    private final int patternType;
    private NativeADEventListener eventListener;
    private NativeADMediaListener mediaListener;
    private boolean destroyed;
    private boolean mute = true;
    private final Runnable complete = () -> mediaListener.onVideoCompleted();

    Placeholder(String title, int patternType) {
      this.title = title;
      this.patternType = patternType;
    }

    @Override public String getCtaText() { return null; }
    @Override public String getTitle() { return title; }
    @Override public String getDesc() { return null; }
    @Override public String getIconUrl() { return null; }
    @Override public String getImgUrl() { return null; }
    @Override public List<String> getImgList() { return Collections.emptyList(); }
    @Override public int getAdPatternType() { return patternType; }
    @Override public boolean isAppAd() { return false; }
    @Override public boolean isWeChatCanvasAd() { return false; }
    @Override public int getAppStatus() { return 0; }
    @Override public int getProgress() { return 0; }
    @Override public long getDownloadCount() { return 0; }
    @Override public int getAppScore() { return 0; }
    @Override public double getAppPrice() { return 0; }
    @Override public int getPictureWidth() { return 0; }
    @Override public int getPictureHeight() { return 0; }
    @Override public CustomizeVideo getCustomizeVideo() { return null; }
    @Override public String getButtonText() { return null; }
    @Override public NativeUnifiedADAppMiitInfo getAppMiitInfo() { return null; }

    @Override
    public int getVideoDuration() {
      return patternType == AdPatternType.NATIVE_VIDEO ? (int) (AdServer.SHOW_MILLIS / 1000) : 0;
    }

    @Override
    public boolean isValid() {
      return !destroyed;
    }

    @Override
    public void setNativeAdEventListener(NativeADEventListener listener) {
      eventListener = listener;
    }

    /**
     * The container and logo layout params are ignored, so no ad logo is added; only the click
     * views and an exposure callback are wired.
     */
    @Override
    public void bindAdToView(
        Context context, NativeAdContainer container, FrameLayout.LayoutParams adLogoParams, List<View> clickViews) {
      for (View view : clickViews) {
        view.setOnClickListener(v -> eventListener.onADClicked());
      }
      AdServer.post(() -> eventListener.onADExposed());
    }

    /**
     * Paints each image a solid colour instead of loading the ad's images, and ignores
     * defaultImageRes.
     */
    @Override
    public void bindImageViews(List<ImageView> imageViews, int defaultImageRes) {
      for (ImageView image : imageViews) {
        image.setImageDrawable(new ColorDrawable(COLOR));
      }
    }

    /**
     * The VideoOption is ignored, so nothing plays until startVideo is called, and setVideoMute
     * changes nothing audible.
     */
    @Override
    public void bindMediaView(MediaView mediaView, VideoOption videoOption, NativeADMediaListener listener) {
      mediaListener = listener;
      mediaView.removeAllViews();
      mediaView.addView(AdServer.placeholder(mediaView.getContext(), COLOR, v -> listener.onVideoClicked()));
      AdServer.post(
          () -> {
            listener.onVideoInit();
            listener.onVideoLoading();
            listener.onVideoReady();
            listener.onVideoLoaded(getVideoDuration());
          });
    }

    @Override
    public void setVideoMute(boolean mute) {
      this.mute = mute;
    }

    @Override
    public void startVideo() {
      if (mediaListener == null) {
        return;
      }
      AdServer.post(() -> mediaListener.onVideoStart());
      AdServer.postDelayed(complete, AdServer.SHOW_MILLIS);
    }

    @Override
    public void pauseVideo() {
      if (mediaListener == null) {
        return;
      }
      AdServer.cancel(complete);
      AdServer.post(() -> mediaListener.onVideoPause());
    }

    @Override
    public void stopVideo() {
      if (mediaListener == null) {
        return;
      }
      AdServer.cancel(complete);
      AdServer.post(() -> mediaListener.onVideoStop());
    }

    @Override
    public void destroy() {
      destroyed = true;
      AdServer.cancel(complete);
    }
  }
}
