// Stand-in for the Tencent ad SDK: a downloaded APK that an ad brought.
package com.qq.e.ads.dfa;

public class GDTApk {
  private final String title;
  private final String desc;
  private final String appName;
  private final String packageName;
  private final String logoUrl;

  public GDTApk(String title, String desc, String appName, String packageName, String logoUrl) {
    this.title = title;
    this.desc = desc;
    this.appName = appName;
    this.packageName = packageName;
    this.logoUrl = logoUrl;
  }

  public String getTitle() {
    return title;
  }

  public String getDesc() {
    return desc;
  }

  public String getAppName() {
    return appName;
  }

  public String getPackageName() {
    return packageName;
  }

  public String getLogoUrl() {
    return logoUrl;
  }
}
