// Stand-in for the Tencent ad SDK: how the user signed in.
package com.qq.e.comm.constants;

public enum LoginType {
  Unknow,
  WeiXin,
  QQ
}
