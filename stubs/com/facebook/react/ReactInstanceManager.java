// Stand-in for React Native's ReactInstanceManager. The real one starts the JS engine and the
// native bridge, which cannot run on the JVM; this one builds the ReactApplicationContext, creates
// every package's native modules (registered by getName()) and view managers, and hands the JS
// bundle file to the JS side stand-in (JSRuntime).
package com.facebook.react;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.JSRuntime;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {
  private final Context applicationContext;
  private final List<ReactPackage> packages;
  private final String jsBundleFile;
  private final String jsMainModuleName;
  private final Map<String, ViewManager<?, ?>> viewManagers = new LinkedHashMap<>();
  private ReactApplicationContext currentReactContext;

  public ReactInstanceManager(
      Context applicationContext, List<ReactPackage> packages, String jsBundleFile, String jsMainModuleName) {
    this.applicationContext = applicationContext;
    this.packages = packages;
    this.jsBundleFile = jsBundleFile;
    this.jsMainModuleName = jsMainModuleName;
  }

  public String getJSBundleFile() {
    return jsBundleFile;
  }

  public synchronized ReactContext getCurrentReactContext() {
    return currentReactContext;
  }

  /**
   * In this stub the context is built at once on the calling thread, and only the first time;
   * React Native builds it in the background from createReactContextInBackground.
   */
  public synchronized void createReactContext() {
    if (currentReactContext != null) {
      return;
    }
    ReactApplicationContext context = new ReactApplicationContext(applicationContext);
    Map<String, NativeModule> modules = new LinkedHashMap<>();
    for (ReactPackage reactPackage : packages) {
      for (NativeModule module : reactPackage.createNativeModules(context)) {
        modules.put(module.getName(), module);
      }
      for (ViewManager<?, ?> manager : reactPackage.createViewManagers(context)) {
        viewManagers.put(manager.getName(), manager);
      }
    }
    context.initialize(new JSRuntime(jsBundleFile, jsMainModuleName), modules);
    currentReactContext = context;
  }

  public synchronized Map<String, ViewManager<?, ?>> getViewManagers() {
    return viewManagers;
  }

  public ViewManager<?, ?> createViewManager(String name) {
    return getViewManagers().get(name);
  }

  public void onHostResume(Activity activity) {
    // Unlike React Native's onHostResume, this starts the instance itself.
    createReactContext();
    currentReactContext.onHostResume(activity);
  }

  public void onHostDestroy(Activity activity) {
    ReactContext context = getCurrentReactContext();
    if (context != null) {
      context.onHostDestroy(activity);
    }
  }
}
