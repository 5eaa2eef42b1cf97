// Stand-in for React Native's JavaOnlyMap: a WritableMap kept in a plain Java map. Like the maps the
// bridge hands in, reading a key it lacks throws NoSuchKeyException.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Map;

public class JavaOnlyMap implements WritableMap {
  private final Map<String, Object> backingMap = new HashMap<>();

  @Override
  public boolean hasKey(String name) {
    return backingMap.containsKey(name);
  }

  @Override
  public String getString(String name) {
    // A missing key throws here, unlike React Native's JavaOnlyMap, whose getString returns null.
    if (!backingMap.containsKey(name)) {
      throw new NoSuchKeyException(name);
    }
    return (String) backingMap.get(name);
  }

  @Override
  public int getInt(String name) {
    return ((Number) backingMap.get(name)).intValue();
  }

  @Override
  public HashMap<String, Object> toHashMap() {
    HashMap<String, Object> map = new HashMap<>();
    for (Map.Entry<String, Object> entry : backingMap.entrySet()) {
      map.put(entry.getKey(), JavaOnlyArray.toJava(entry.getValue()));
    }
    return map;
  }

  @Override
  public void putString(String key, String value) {
    backingMap.put(key, value);
  }

  @Override
  public void putInt(String key, int value) {
    backingMap.put(key, value);
  }

  @Override
  public void putLong(String key, long value) {
    backingMap.put(key, value);
  }

  @Override
  public void putDouble(String key, double value) {
    backingMap.put(key, value);
  }

  @Override
  public void putBoolean(String key, boolean value) {
    backingMap.put(key, value);
  }

  @Override
  public void putMap(String key, ReadableMap value) {
    backingMap.put(key, value);
  }

  @Override
  public void putArray(String key, ReadableArray value) {
    backingMap.put(key, value);
  }

  @Override
  public String toString() {
    return toHashMap().toString();
  }
}
