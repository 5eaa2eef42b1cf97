// Stand-in for the Tencent ad SDK: told when the user has complained about an ad.
package com.qq.e.comm.listeners;

public interface NegativeFeedbackListener {
  void onComplainSuccess();
}
