// Stand-in for the Tencent ad SDK: the registration details of an app that an ad offers.
package com.qq.e.ads.nativ;

public interface NativeUnifiedADAppMiitInfo {
  String getAppName();

  String getAuthorName();

  long getPackageSizeBytes();

  String getPermissionsUrl();

  String getPrivacyAgreement();

  String getVersionName();

  String getDescriptionUrl();

  String getIcpNumber();

  String getSuitableAge();

  String getIcpInfoUrl();
}
