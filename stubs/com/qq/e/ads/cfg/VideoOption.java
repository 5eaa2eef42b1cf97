// Stand-in for the Tencent ad SDK: how video ads play. The stand-in plays by autoPlayPolicy.
package com.qq.e.ads.cfg;

public class VideoOption {
  public static final int AUTO_PLAY_POLICY_NEVER = 2;

  private final Builder builder;

  private VideoOption(Builder builder) {
    this.builder = builder;
  }

  public int getAutoPlayPolicy() {
    return builder.autoPlayPolicy;
  }

  /**
   * Only autoPlayPolicy is read back, through getAutoPlayPolicy; the other options are stored and
   * ignored, whereas the real SDK applies them to playback.
   */
  public static class Builder {
    private int maxVideoDuration;
    private int minVideoDuration;
    private boolean autoPlayMuted = true;
    private int autoPlayPolicy;
    private boolean needCoverImage = true;
    private boolean enableUserControl;
    private boolean needProgressBar = true;

    public Builder setMaxVideoDuration(int seconds) {
      maxVideoDuration = seconds;
      return this;
    }

    public Builder setMinVideoDuration(int seconds) {
      minVideoDuration = seconds;
      return this;
    }

    public Builder setAutoPlayMuted(boolean muted) {
      autoPlayMuted = muted;
      return this;
    }

    public Builder setAutoPlayPolicy(int policy) {
      autoPlayPolicy = policy;
      return this;
    }

    public Builder setNeedCoverImage(boolean need) {
      needCoverImage = need;
      return this;
    }

    public Builder setEnableUserControl(boolean enable) {
      enableUserControl = enable;
      return this;
    }

    public Builder setNeedProgressBar(boolean need) {
      needProgressBar = need;
      return this;
    }

    public VideoOption build() {
      return new VideoOption(this);
    }
  }
}
