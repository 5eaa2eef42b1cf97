// Stand-in for Yoga (React Native's native layout engine, which cannot run on the JVM).
package com.facebook.yoga;

public enum YogaFlexDirection {
  COLUMN
}
