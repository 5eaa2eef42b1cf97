// Stand-in for React Native's ReactContext: the context native modules and views share, with the
// registered native modules, the JS side and the current activity.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class ReactContext extends ContextWrapper {
  private JSRuntime jsRuntime;
  private Map<String, NativeModule> nativeModules = Collections.emptyMap();
  private WeakReference<Activity> currentActivity;

  public ReactContext(Context base) {
    super(base);
  }

  public void initialize(JSRuntime jsRuntime, Map<String, NativeModule> nativeModules) {
    this.jsRuntime = jsRuntime;
    this.nativeModules = nativeModules;
  }

  public JSRuntime getJSRuntime() {
    return jsRuntime;
  }

  public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
    if (jsRuntime == null) {
      throw new IllegalStateException("The React instance has not started: no JS side to call");
    }
    return jsRuntime.getJSModule(jsInterface);
  }

  public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
    for (NativeModule module : getNativeModules()) {
      if (nativeModuleInterface.isInstance(module)) {
        return nativeModuleInterface.cast(module);
      }
    }
    return null;
  }

  public NativeModule getNativeModule(String moduleName) {
    return nativeModules.get(moduleName);
  }

  public Collection<NativeModule> getNativeModules() {
    return nativeModules.values();
  }

  public Activity getCurrentActivity() {
    return currentActivity == null ? null : currentActivity.get();
  }

  public void onHostResume(Activity activity) {
    // Only records the activity; React Native's ReactContext also tells its lifecycle listeners
    // that the host resumed.
    currentActivity = new WeakReference<>(activity);
  }

  public void onHostDestroy(Activity activity) {
    if (getCurrentActivity() == activity) {
      currentActivity = null;
    }
  }
}
