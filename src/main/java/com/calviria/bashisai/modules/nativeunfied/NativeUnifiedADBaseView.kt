/*
 * Hosts a loaded native ad inside a React Native view and holds the children React adds to it. The
 * manager calls bindWith, which stores the key and data and makes sure the container exists. After
 * 100 ms it calls makeADBind, but only if the view by then has a non-zero size. Subclasses
 * override makeADBind and createContainerView. React children go into the container from
 * getAdContainerView, which is created once and then reused. The find helpers walk the tree for
 * nested ad views of a given type and report each one's originalView.
 */
package com.calviria.bashisai.modules.nativeunfied

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.children
import com.calviria.bashisai.modules.NativeUnifiedADKey
import com.calviria.bashisai.utils.LogUtil
import com.facebook.react.bridge.ReactContext
import com.qq.e.ads.nativ.NativeUnifiedADData

abstract class NativeUnifiedADBaseView<T : FrameLayout>(val reactContext: ReactContext) : FrameLayout(reactContext) {

    /**
     * bindWith writes key and adData together under lock.
     */
    protected var key: NativeUnifiedADKey? = null
    protected var adData: NativeUnifiedADData? = null
    protected var adContainer: T? = null
    @Volatile
    protected var adBinded = false
    // True from bindWith until its delayed bind has run or been skipped.
    @Volatile
    protected var bindPending = false
    /**
     * Holds the last posted layout pass so that requestLayout can cancel it.
     */
    private var mLayoutRunnable: Runnable? = null
    private val lock = Any()

    fun bindWith(key: NativeUnifiedADKey, data: NativeUnifiedADData) {
        synchronized(lock) {
            this.key = key
            this.adData = data
        }
        getAdContainerView()
        bindPending = true
        // Bind only once the view has been laid out with a real size
        this.postDelayed({
            // With a zero width or height the bind is skipped and is not retried here, while
            // bindPending still clears below.
            if (this@NativeUnifiedADBaseView.width > 0
                && this@NativeUnifiedADBaseView.height > 0
            ) {
                LogUtil.debug("绑定信息流广告：${key.posId},${key.index}->${this@NativeUnifiedADBaseView::class.java.simpleName}")
                makeADBind()
                adBinded = true
            }
            bindPending = false
        }, 100)
    }

    open fun makeADBind() {
    }

    fun getAdContainerView(): T {
        if (adContainer == null) {
            adContainer = createContainerView()
            // A subclass may return this as its own container, and then the step that adds it to
            // itself is skipped.
            if (adContainer != this) {
                addView(adContainer, getContainerViewLayoutParams())
            }
        }
        return adContainer!!
    }

    abstract fun createContainerView(): T

    open fun addTargetView(child: View, index: Int) {
        LogUtil.debug("添加视图：${child::class.java.simpleName}->$index")
        getAdContainerView().addView(child, index)
    }

    open fun getTargetChildAt(index: Int): View? {
        return getAdContainerView().getChildAt(index)
    }

    open fun removeTargetChildAt(index: Int) {
        getAdContainerView().removeViewAt(index)
    }

    open fun getTargetChildCount(): Int {
        return getAdContainerView().childCount
    }

    open fun getContainerViewLayoutParams(): LayoutParams {
        return LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    override fun requestLayout() {
        super.requestLayout()
        // Each call cancels the pass posted before it. Several requests before the next frame
        // therefore end in one re-measure at the view's current exact width and height.
        if (mLayoutRunnable != null) {
            removeCallbacks(mLayoutRunnable)
        }
        mLayoutRunnable = Runnable {
            measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
            layout(left, top, right, bottom)
        }
        post(mLayoutRunnable)
    }

    open fun getADViewType(): NativeUnifiedADViewType {
        return NativeUnifiedADViewType.UNKNOWN
    }

    fun findAllImages() {}
    fun findAllMediaViews(): List<View> {
        return findAllADViews(this, NativeUnifiedADViewType.MEDIA_VIEW)
    }

    protected fun findAllADViews(
        viewGroup: ViewGroup,
        type: NativeUnifiedADViewType
    ): List<View> {
        val views: MutableList<View> = ArrayList()
        if (viewGroup.childCount == 0) {
            return views
        }
        // Every view group is searched, so ad views nested in the JS children are found. A matching
        // view is listed before matches nested inside it.
        for (child in viewGroup.children) {
            // Only NativeUnifiedADBaseView children can match, and their originalView is the view
            // that gets listed.
            if (child is NativeUnifiedADBaseView<*>) {
                if (child.getADViewType() == type) {
                    val v = child.originalView()
                    if (v != null) {
                        views.add(v)
                    }
                }
            }
            if (child is ViewGroup) {
                views.addAll(findAllADViews(child, type))
            }
        }
        return views
    }

    protected fun findOneADView(
        viewGroup: ViewGroup,
        type: NativeUnifiedADViewType
    ): View? {
        if (viewGroup.childCount == 0) {
            return null
        }
        var view: View?
        for (child in viewGroup.children) {
            // Unlike findAllADViews, this only descends into NativeUnifiedADBaseView children, so
            // a match beneath a plain ViewGroup is not found. It returns the first match in
            // depth-first order.
            if (child is NativeUnifiedADBaseView<*>) {
                if (child.getADViewType() === type) {
                    view = child.originalView()
                    if (view != null) {
                        return view
                    }
                }
                view = findOneADView(child, type)
                if (view != null) {
                    return view
                }
            }
        }
        return null
    }

    /**
     * Defaults to this view, and a subclass can report a different view to the find helpers.
     */
    open fun originalView(): View {
        return this
    }
}
