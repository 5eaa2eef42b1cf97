// Stand-in for the Tencent ad SDK: the sign-in values sent with an ad request.
package com.qq.e.comm.constants;

public class LoadAdParams {
  private String loginOpenid;
  private String loginAppId;
  private String uin;
  /**
   * Defaults to Unknow, so an unset login type is never null here.
   */
  private LoginType loginType = LoginType.Unknow;

  public String getLoginOpenid() {
    return loginOpenid;
  }

  public void setLoginOpenid(String loginOpenid) {
    this.loginOpenid = loginOpenid;
  }

  public String getLoginAppId() {
    return loginAppId;
  }

  public void setLoginAppId(String loginAppId) {
    this.loginAppId = loginAppId;
  }

  public String getUin() {
    return uin;
  }

  public void setUin(String uin) {
    this.uin = uin;
  }

  public LoginType getLoginType() {
    return loginType;
  }

  public void setLoginType(LoginType loginType) {
    this.loginType = loginType;
  }
}
