/*
 * Exposes a native ad view to React Native. The adInfo prop names an ad by position id, request id
 * and index. The matching loaded ad data is looked up in NativeUnifiedADModule and bound to the
 * view. Every child React adds, reads or removes goes to the view's inner container rather than to
 * the view itself. Subclasses supply the concrete view and container types.
 */
package com.calviria.bashisai.modules.nativeunfied

import android.view.View
import android.widget.FrameLayout
import com.calviria.bashisai.modules.NativeUnifiedADKey
import com.calviria.bashisai.modules.NativeUnifiedADModule
import com.calviria.bashisai.utils.LogUtil
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.IViewGroupManager
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.annotations.ReactProp
import com.qq.e.ads.nativ.NativeUnifiedADData

abstract class NativeUnifiedADBaseManager<C : FrameLayout, T : NativeUnifiedADBaseView<C>> : SimpleViewManager<T>(), IViewGroupManager<T> {

    @ReactProp(name = "adInfo")
    fun nativeUnifiedInfo(v: T, adInfo: ReadableMap) {
        // posId and reqId must be present, because a null here fails the !! assertion when the key
        // is built.
        val posId = adInfo.getString("posId")
        val reqId = adInfo.getString("reqId")
        val index = adInfo.getInt("adIndex")
        val key = NativeUnifiedADKey(posId!!, reqId!!, index)
        val adData = NativeUnifiedADModule.getNativeUnifiedADData(key)
        // If no ad is loaded for this key, the view is left unbound and nothing else happens.
        if (adData == null) {
            LogUtil.debug("未获取绑定信息流广告信息：$key")
            return
        }
        v.bindWith(key, adData)
    }

    override fun addView(parent: T, child: View, index: Int) {
        parent.addTargetView(child, index)
    }

    override fun getChildAt(parent: T, index: Int): View? {
        return parent.getTargetChildAt(index)
    }

    override fun removeViewAt(parent: T, index: Int) {
        parent.removeTargetChildAt(index)
    }

    override fun getChildCount(parent: T): Int {
        return parent.getTargetChildCount()
    }

    /**
     * React Native keeps laying out the forwarded children itself.
     */
    override fun needsCustomLayoutForChildren(): Boolean {
        return false
    }
}
