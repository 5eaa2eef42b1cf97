// Stand-in for the Tencent ad SDK: the view a native unified ad is bound to.
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {
  public NativeAdContainer(Context context) {
    super(context);
  }
}
