/*
 * An ad click area that acts as its own container, so React children attach directly to it, and
 * that reports itself as CLICK_VIEW to the find helpers.
 */
package com.calviria.bashisai.modules.nativeunfied

import android.widget.FrameLayout
import com.facebook.react.bridge.ReactContext

class NativeUnifiedADClickView(context: ReactContext) : NativeUnifiedADBaseView<FrameLayout>(context) {

    override fun getADViewType(): NativeUnifiedADViewType {
        return NativeUnifiedADViewType.CLICK_VIEW
    }

    override fun createContainerView(): FrameLayout {
        return this
    }

}
