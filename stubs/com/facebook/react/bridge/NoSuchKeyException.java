// Stand-in for React Native's NoSuchKeyException: thrown when a bridge map is read at a key it lacks.
package com.facebook.react.bridge;

public class NoSuchKeyException extends RuntimeException {
  public NoSuchKeyException(String name) {
    super(name);
  }
}
