// Stand-in for React Native's ReactNativeHost: holds the app's packages and JS bundle settings and
// builds the one React instance from them when it is first asked for.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
  private final Application application;
  private ReactInstanceManager reactInstanceManager;

  protected ReactNativeHost(Application application) {
    this.application = application;
  }

  public synchronized ReactInstanceManager getReactInstanceManager() {
    if (reactInstanceManager == null) {
      reactInstanceManager = createReactInstanceManager();
    }
    return reactInstanceManager;
  }

  // React Native reads the bundle file here, when it builds the instance: a file on disk wins
  // over the bundle packed in the APK's assets.
  protected ReactInstanceManager createReactInstanceManager() {
    String bundleFile = getJSBundleFile();
    return new ReactInstanceManager(
        application,
        getPackages(),
        bundleFile != null ? bundleFile : "assets://" + getBundleAssetName(),
        getJSMainModuleName());
  }

  protected String getJSMainModuleName() {
    return "index.android";
  }

  protected String getJSBundleFile() {
    return null;
  }

  protected String getBundleAssetName() {
    return "index.android.bundle";
  }

  public abstract boolean getUseDeveloperSupport();

  protected abstract List<ReactPackage> getPackages();
}
