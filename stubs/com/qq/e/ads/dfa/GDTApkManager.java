// Stand-in for the Tencent ad SDK: answers with the downloaded APK the ad server holds, or an error.
package com.qq.e.ads.dfa;

import android.content.Context;

import com.qq.e.comm.AdServer;
import com.qq.e.comm.util.AdError;

public class GDTApkManager {
  private final IGDTApkListener listener;

  public GDTApkManager(Context context, IGDTApkListener listener) {
    this.listener = listener;
  }

  public void loadGDTApk() {
    AdServer.post(
        () -> {
          AdError error = AdServer.notStarted();
          GDTApk apk = AdServer.apk;
          if (error == null && apk == null) {
            error = new AdError(AdServer.ERROR_NO_AD, "no downloaded apk");
          }
          if (error != null) {
            listener.onError(error);
          } else {
            listener.onApkLoad(apk);
          }
        });
  }
}
