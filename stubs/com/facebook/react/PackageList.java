// Stand-in for the PackageList that React Native's autolinking generates. This app autolinks no
// package, so the list starts empty and MainApplication adds its own packages to it.
package com.facebook.react;

import java.util.ArrayList;

public class PackageList {
  private final ReactNativeHost reactNativeHost;

  public PackageList(ReactNativeHost reactNativeHost) {
    this.reactNativeHost = reactNativeHost;
  }

  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>();
  }
}
