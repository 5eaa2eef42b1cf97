// Stand-in for React Native's IViewGroupManager: a view manager that adds JS children to its views itself.
package com.facebook.react.uimanager

import android.view.View

interface IViewGroupManager<T : View> {
  fun addView(parent: T, child: View, index: Int)

  fun getChildAt(parent: T, index: Int): View?

  fun removeViewAt(parent: T, index: Int)

  fun getChildCount(parent: T): Int

  fun needsCustomLayoutForChildren(): Boolean
}
