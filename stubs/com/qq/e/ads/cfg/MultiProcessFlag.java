// Stand-in for the Tencent ad SDK: whether the SDK runs in several processes.
package com.qq.e.ads.cfg;

public class MultiProcessFlag {
  private static volatile boolean multiProcess;

  public static void setMultiProcess(boolean multiProcess) {
    MultiProcessFlag.multiProcess = multiProcess;
  }
}
