// Stand-in for SoLoader, which loads React Native's native libraries: those do not exist on the
// JVM, and the real SoLoader throws under Robolectric. init records that loading was set up.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
  private static ExternalSoMapping externalSoMapping;

  public static synchronized void init(Context context, ExternalSoMapping mapping) {
    externalSoMapping = mapping;
  }

  public static synchronized boolean isInitialized() {
    return externalSoMapping != null;
  }
}
