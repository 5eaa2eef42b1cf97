// Stand-in for the Tencent ad SDK: a native ad video the app plays itself.
package com.qq.e.ads.nativ;

public interface CustomizeVideo {
  String getVideoUrl();
}
