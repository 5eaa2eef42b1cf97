package com.calviria.bashisai.modules.nativeunfied

import android.widget.FrameLayout
import com.facebook.react.bridge.ReactContext

/**
 * Marks a subtree that three-image ads bind along with the click views.
 */
class NativeUnifiedADGroupView constructor(context: ReactContext) : NativeUnifiedADBaseView<FrameLayout>(context) {


    override fun getADViewType(): NativeUnifiedADViewType {
        return NativeUnifiedADViewType.GROUP_VIEW
    }

    /**
     * The view is its own container, with no extra wrapper.
     */
    override fun createContainerView(): FrameLayout {
        return this
    }


}
