// Stand-in for React Native's JavaOnlyArray: a WritableArray kept in a plain Java list.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Only size, getMap and toArrayList read values back here, while React Native's JavaOnlyArray also
 * reads single entries by type, such as getString, getInt and getType.
 */
public class JavaOnlyArray implements WritableArray {
  private final List<Object> backingList = new ArrayList<>();

  // Nested maps and arrays become plain HashMaps and ArrayLists.
  static Object toJava(Object value) {
    if (value instanceof ReadableMap) {
      return ((ReadableMap) value).toHashMap();
    }
    if (value instanceof ReadableArray) {
      return ((ReadableArray) value).toArrayList();
    }
    return value;
  }

  @Override
  public int size() {
    return backingList.size();
  }

  @Override
  public ReadableMap getMap(int index) {
    return (ReadableMap) backingList.get(index);
  }

  @Override
  public ArrayList<Object> toArrayList() {
    ArrayList<Object> list = new ArrayList<>();
    for (Object value : backingList) {
      list.add(toJava(value));
    }
    return list;
  }

  @Override
  public void pushNull() {
    backingList.add(null);
  }

  @Override
  public void pushString(String value) {
    backingList.add(value);
  }

  @Override
  public void pushInt(int value) {
    backingList.add(value);
  }

  @Override
  public void pushLong(long value) {
    backingList.add(value);
  }

  @Override
  public void pushDouble(double value) {
    backingList.add(value);
  }

  @Override
  public void pushBoolean(boolean value) {
    backingList.add(value);
  }

  @Override
  public void pushMap(ReadableMap value) {
    backingList.add(value);
  }

  @Override
  public void pushArray(ReadableArray value) {
    backingList.add(value);
  }

  @Override
  public String toString() {
    return toArrayList().toString();
  }
}
