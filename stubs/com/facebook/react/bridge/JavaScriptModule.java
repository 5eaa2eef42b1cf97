// Stand-in for React Native's JavaScriptModule: an interface whose calls go to the JS side.
package com.facebook.react.bridge;

public interface JavaScriptModule {}
