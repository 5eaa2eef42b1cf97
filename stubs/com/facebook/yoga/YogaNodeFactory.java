// Stand-in for Yoga's YogaNodeFactory (Yoga is native code).
package com.facebook.yoga;

public class YogaNodeFactory {
  public static YogaNode create() {
    return new YogaNode();
  }
}
