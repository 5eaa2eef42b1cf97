// Stand-in for the Tencent ad SDK (an ad service, not rebuilt): the ad server this stand-in plays. It answers
// no-ad before the SDK has started or for a blank position id; otherwise it serves one plain
// placeholder ad per request (a solid coloured view), with the callbacks posted to the main looper.
// What it serves is a static setting that only a test changes.
package com.qq.e.comm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.qq.e.ads.dfa.GDTApk;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;

import java.util.function.Consumer;

public final class AdServer {
  public static final int ERROR_NOT_STARTED = 2001;
  public static final int ERROR_NO_AD = 5004;
  // How long a splash ad shows and a video plays.
  public static final long SHOW_MILLIS = 5000;

  public static volatile boolean started;
  public static volatile int patternType = AdPatternType.NATIVE_2IMAGE_2TEXT;
  // The downloaded APK served to GDTApkManager, or none.
  public static volatile GDTApk apk;

  private static Handler handler;

  public static void reset() {
    started = false;
    patternType = AdPatternType.NATIVE_2IMAGE_2TEXT;
    apk = null;
  }

  public static AdError notStarted() {
    return started ? null : new AdError(ERROR_NOT_STARTED, "SDK not started");
  }

  public static AdError noAd(String posId) {
    if (!started) {
      return notStarted();
    }
    return posId == null || posId.trim().isEmpty() ? new AdError(ERROR_NO_AD, "no ad") : null;
  }

  // Answers one ad request on the main looper: onNoAd with the error, or onAd when an ad is served.
  public static void serve(String posId, Consumer<AdError> onNoAd, Runnable onAd) {
    post(
        () -> {
          AdError error = noAd(posId);
          if (error != null) {
            onNoAd.accept(error);
          } else {
            onAd.run();
          }
        });
  }

  private static synchronized Handler handler() {
    if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
      handler = new Handler(Looper.getMainLooper());
    }
    return handler;
  }

  public static void post(Runnable runnable) {
    handler().post(runnable);
  }

  public static void postDelayed(Runnable runnable, long delayMillis) {
    handler().postDelayed(runnable, delayMillis);
  }

  public static void cancel(Runnable runnable) {
    handler().removeCallbacks(runnable);
  }

  public static View placeholder(Context context, int color, View.OnClickListener onClick) {
    View view = new View(context);
    view.setBackgroundColor(color);
    view.setOnClickListener(onClick);
    return view;
  }
}
