// Stand-in for the Tencent ad SDK: one native unified ad, drawn by the app's own views.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

/**
 * NativeUnifiedAD's Placeholder is the only implementation shown, and it returns null or zero from
 * most getters.
 */
public interface NativeUnifiedADData {
  String getCtaText();

  String getTitle();

  String getDesc();

  String getIconUrl();

  String getImgUrl();

  List<String> getImgList();

  int getAdPatternType();

  boolean isAppAd();

  boolean isWeChatCanvasAd();

  int getAppStatus();

  int getProgress();

  long getDownloadCount();

  int getAppScore();

  double getAppPrice();

  int getVideoDuration();

  int getPictureWidth();

  int getPictureHeight();

  CustomizeVideo getCustomizeVideo();

  String getButtonText();

  NativeUnifiedADAppMiitInfo getAppMiitInfo();

  boolean isValid();

  void setNativeAdEventListener(NativeADEventListener listener);

  void bindAdToView(
      Context context, NativeAdContainer container, FrameLayout.LayoutParams adLogoParams, List<View> clickViews);

  void bindImageViews(List<ImageView> imageViews, int defaultImageRes);

  void bindMediaView(MediaView mediaView, VideoOption videoOption, NativeADMediaListener listener);

  void setVideoMute(boolean mute);

  void startVideo();

  void pauseVideo();

  void stopVideo();

  void destroy();
}
