// Stand-in for the Tencent ad SDK: settings kept for the SDK's requests.
package com.qq.e.comm.managers.setting;

import java.util.HashMap;
import java.util.Map;

public class GlobalSetting {
  private static volatile boolean enableCollectAppInstallStatus;
  private static volatile Map<String, String> extraUserData = new HashMap<>();

  public static void setEnableCollectAppInstallStatus(boolean enable) {
    enableCollectAppInstallStatus = enable;
  }

  public static boolean isEnableCollectAppInstallStatus() {
    return enableCollectAppInstallStatus;
  }

  public static void setExtraUserData(Map<String, String> data) {
    // Keeps a copy, so later edits to the passed map are not seen.
    extraUserData = new HashMap<>(data);
  }

  public static Map<String, String> getExtraUserData() {
    return extraUserData;
  }
}
