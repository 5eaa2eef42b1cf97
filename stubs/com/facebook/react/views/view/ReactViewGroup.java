// Stand-in for React Native's ReactViewGroup: the native view of a JS View. JS lays out its children
// itself, so onLayout leaves them where they are.
package com.facebook.react.views.view;

import android.content.Context;
import android.view.ViewGroup;

public class ReactViewGroup extends ViewGroup {
  public ReactViewGroup(Context context) {
    super(context);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {}
}
