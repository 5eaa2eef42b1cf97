// Stand-in for the Tencent ad SDK: what an ad view is bound to.
package com.qq.e.comm.pi;

public interface AdData {
  int getAdPatternType();
}
