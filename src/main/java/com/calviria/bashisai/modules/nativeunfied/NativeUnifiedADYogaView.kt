/*
 * A black ReactViewGroup that sizes itself with a private Yoga node. Android measures the
 * children, but the view's measured size comes from the node's layout for the parent's spec sizes.
 */
package com.calviria.bashisai.modules.nativeunfied

import android.graphics.Color
import android.view.View
import com.facebook.react.bridge.ReactContext
import com.facebook.react.views.view.ReactViewGroup
import com.facebook.yoga.YogaFlexDirection
import com.facebook.yoga.YogaNode
import com.facebook.yoga.YogaNodeFactory

class NativeUnifiedADYogaView constructor(context: ReactContext) : ReactViewGroup(context)  {

    /**
     * A standalone node with no children attached, separate from React Native's own layout tree.
     */
    private val yogaNode: YogaNode = YogaNodeFactory.create()


    init {
        yogaNode.flexDirection = YogaFlexDirection.COLUMN
        setBackgroundColor(Color.BLACK)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        // Example: specs of 1080 and 600 pixels give calculateLayout(1080f, 600f). The spec mode
        // is ignored.
        val width = View.MeasureSpec.getSize(widthMeasureSpec).toFloat()
        val height = View.MeasureSpec.getSize(heightMeasureSpec).toFloat()
        // 重新计算父容器中的子视图布局
        yogaNode.calculateLayout(width, height)

        // 遍历所有子节点
        for (i in 0 until childCount) {
            // i stays below childCount, so the child is never null.
            val child = getChildAt(i)!!

            // GONE children are skipped. They take no space and need no measuring.
            if (child.visibility != View.GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec)

            }
        }

        // 由yogaNode计算后的重新设置宽高
        setMeasuredDimension(yogaNode.layoutWidth.toInt(),
            yogaNode.layoutHeight.toInt()
        )
        
    }

}
