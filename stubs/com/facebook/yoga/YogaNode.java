// Stand-in for Yoga's YogaNode (Yoga is native code). A lone root node with no style size is laid
// out to fill the size it is given.
package com.facebook.yoga;

public class YogaNode {
  private YogaFlexDirection flexDirection = YogaFlexDirection.COLUMN;
  private float layoutWidth;
  private float layoutHeight;

  public YogaFlexDirection getFlexDirection() {
    return flexDirection;
  }

  public void setFlexDirection(YogaFlexDirection flexDirection) {
    this.flexDirection = flexDirection;
  }

  public void calculateLayout(float width, float height) {
    layoutWidth = width;
    layoutHeight = height;
  }

  public float getLayoutWidth() {
    return layoutWidth;
  }

  public float getLayoutHeight() {
    return layoutHeight;
  }
}
