// Stand-in for the Tencent ad SDK: loads native express ads of one size, one view per requested ad.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.AdServer;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
  public interface NativeExpressADListener {
    void onNoAD(AdError error);

    void onADLoaded(List<NativeExpressADView> adViews);

    void onRenderSuccess(NativeExpressADView adView);

    void onRenderFail(NativeExpressADView adView);

    void onADExposure(NativeExpressADView adView);

    void onADClicked(NativeExpressADView adView);

    void onADClosed(NativeExpressADView adView);

    void onADLeftApplication(NativeExpressADView adView);
  }

  private final Context context;
  private final ADSize size;
  private final String posId;
  private final NativeExpressADListener listener;
  private VideoOption videoOption = new VideoOption.Builder().build();
  private LoadAdParams loadAdParams;

  public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
    this(context, size, posId, listener, null);
  }

  public NativeExpressAD(
      Context context, ADSize size, String posId, NativeExpressADListener listener, String token) {
    this.context = context;
    this.size = size;
    this.posId = posId;
    this.listener = listener;
  }

  public void setVideoOption(VideoOption videoOption) {
    this.videoOption = videoOption;
  }

  public void setAdParams(LoadAdParams loadAdParams) {
    this.loadAdParams = loadAdParams;
  }

  /**
   * Builds exactly count views, all of the pattern type set on AdServer, and ignores the token and
   * LoadAdParams; the real SDK fetches its ads from Tencent's ad server.
   */
  public void loadAD(int count) {
    AdServer.serve(
        posId,
        listener::onNoAD,
        () -> {
          List<NativeExpressADView> views = new ArrayList<>();
          for (int i = 0; i < count; i++) {
            views.add(new NativeExpressADView(context, size, AdServer.patternType, videoOption, listener));
          }
          listener.onADLoaded(views);
        });
  }
}
