// Stand-in for React Native's ReactActivityDelegate: on create it starts the app's React host for
// this activity (which becomes the current activity) and sets a root view where JS would render
// the main component.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactActivityDelegate {
  private final Activity activity;
  private final String mainComponentName;

  public ReactActivityDelegate(ReactActivity activity, String mainComponentName) {
    this.activity = activity;
    this.mainComponentName = mainComponentName;
  }

  public String getMainComponentName() {
    return mainComponentName;
  }

  protected ReactHost getReactHost() {
    return ((ReactApplication) activity.getApplication()).getReactHost();
  }

  public void onCreate(Bundle savedInstanceState) {
    getReactHost().onHostResume(activity);
    activity.setContentView(new FrameLayout(activity));
  }

  public void onDestroy() {
    getReactHost().onHostDestroy(activity);
  }
}
