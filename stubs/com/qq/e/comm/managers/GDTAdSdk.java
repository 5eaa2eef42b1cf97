// Stand-in for the Tencent ad SDK: init records the app id; start reports success when an app id was given,
// else failure, on the main looper.
package com.qq.e.comm.managers;

import android.content.Context;

import com.qq.e.comm.AdServer;

public class GDTAdSdk {
  public interface OnStartListener {
    void onStartSuccess();

    void onStartFailed(Exception e);
  }

  private static volatile String appId;

  public static void initWithoutStart(Context context, String appId) {
    GDTAdSdk.appId = appId;
  }

  public static void start(OnStartListener listener) {
    String id = appId;
    AdServer.post(
        () -> {
          if (id == null || id.trim().isEmpty()) {
            listener.onStartFailed(new IllegalStateException("No app id: call initWithoutStart first"));
          } else {
            AdServer.started = true;
            listener.onStartSuccess();
          }
        });
  }
}
