/*
 * Hosts a native unified ad in a React Native view and reports its events to JS.
 * createContainerView builds the ad container with a hidden MediaView and a FrameLayout,
 * customParent, into which the target-view methods put the JS children. makeADBind gives adData
 * the container plus the click views picked by ad pattern, binds the image views and sends
 * "binded". For video ads, setVideoState("play") waits on a background thread until the ad is
 * bound, then on the UI thread hides customParent's children, shows the MediaView and starts
 * playback; onVideoCompleted reverses that. Video callbacks reach JS as "adVideoPlay" events, and
 * releaseAd destroys the ad data and frees its key.
 */
package com.calviria.bashisai.modules.nativeunfied

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.children
import com.calviria.bashisai.modules.NativeUnifiedADModule
import com.calviria.bashisai.modules.ReactBridgeUtils
import com.calviria.bashisai.modules.toReactMap
import com.calviria.bashisai.utils.ClassUtils
import com.calviria.bashisai.utils.LogUtil
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.UiThreadUtil
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeADMediaListener
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.qq.e.comm.constants.AdPatternType
import com.qq.e.comm.util.AdError

class NativeUnifiedADContainer constructor(private val context: ReactContext) :
    NativeUnifiedADBaseView<NativeAdContainer>(context), NativeADEventListener,
    NativeADMediaListener {

    companion object {
        /**
         * Shared by every container and passed to bindMediaView when playback starts. Autoplay is
         * muted here, but waitForPlay calls setVideoMute(false) before binding, so manual play is
         * heard. The policy value 1 and the duration limits go to the SDK unchanged.
         */
        val DEFAULT_VIDEO_OPTION:VideoOption = VideoOption.Builder().setAutoPlayMuted(true)
            .setAutoPlayPolicy(1)
            .setNeedCoverImage(true)
            .setNeedProgressBar(false)
            .setMaxVideoDuration(100000)
            .setMinVideoDuration(10)
            .setEnableUserControl(false)
            .build()
    }
    /**
     * Parent of the JS children. It stays null until createContainerView runs, so the target-view
     * methods create the container view first.
     */
    private var customParent:FrameLayout? = null
    /**
     * Video surface. It is set in createContainerView, kept GONE until waitForPlay shows it, and
     * hidden again by onVideoCompleted.
     */
    var mediaView:MediaView? = null


    /**
     * The container and the MediaView are built from the current activity, while customParent uses
     * the React context. Both children fill the width and wrap their height.
     */
    override fun createContainerView(): NativeAdContainer {
        val container = NativeAdContainer(reactContext.currentActivity);
        mediaView=MediaView(reactContext.currentActivity);
        // mediaView is added before customParent, so customParent draws above it.
        container.addView(mediaView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ));

        mediaView!!.visibility=GONE;
        //创建自定义的容器，用于按照广告的意图来放置所需要插入的终端控件
        customParent = FrameLayout(reactContext);
        // customParent starts with WRAP_CONTENT height. makeADBind later replaces that with a
        // fixed height.
        customParent!!.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // JS children are not added to this view directly. addTargetView and the related methods
        // route them into customParent.
        container.addView(customParent);

        return container
    }

    /**
     * Full width and content height, the same as createContainerView gives its two children.
     */
    override fun getContainerViewLayoutParams(): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Requires adData, adContainer, customParent and key to be set, because each is read with !!.
     */
    override fun makeADBind() {
        
        val adData = this.adData!!
        adData.setNativeAdEventListener(this);

        val clickAndGroupViewList = findAllADViews(this, NativeUnifiedADViewType.CLICK_VIEW).toMutableList()
        // Collects every ImageView below adContainer, at any depth, in child order.
        val imageViews = findAllImageViews(this.adContainer!!)

        // Image-and-text ads also make every ImageView clickable. Three-image ads add the GROUP_VIEW
        // views. Any other type binds only the CLICK_VIEW views.
        when(adData.adPatternType ){
            // Example: a 1-image ad whose tree has two CLICK_VIEW views and three ImageViews binds
            // five clickable views.
            AdPatternType.NATIVE_2IMAGE_2TEXT,AdPatternType.NATIVE_1IMAGE_2TEXT ->{
                clickAndGroupViewList.addAll(imageViews)
            }
            AdPatternType.NATIVE_3IMAGE ->{
                // GROUP_VIEW views are searched below this view, the same way as the CLICK_VIEW
                // views.
                clickAndGroupViewList.addAll(findAllADViews(this, NativeUnifiedADViewType.GROUP_VIEW))
            }
        }

        LogUtil.debug("广告容器尺寸：$width - $height")
        // null is passed as the third argument. The list built above becomes the clickable views.
        adData.bindAdToView(context.currentActivity, this.adContainer,null,clickAndGroupViewList)

        // bindImageViews is skipped when no ImageView exists, so an ad without images still
        // finishes the bind.
        if(imageViews.isNotEmpty()){
            adData.bindImageViews(imageViews,0);
        }




        // customParent gets this view's current height in place of WRAP_CONTENT. If this runs
        // before layout, that height is 0.
        val layoutParams = customParent!!.layoutParams
        layoutParams.height = height
        customParent!!.layoutParams=layoutParams;
        // Tells JS that the bind finished. videoStatus is null and no data is attached.
        sendStatus("binded",null,null);

    }

    /**
     * Searches depth-first in child order and does not descend into ImageViews. Example: children
     * [FrameLayout holding image A, image B] give [A, B], and an empty group returns an empty
     * list.
     */
    private fun findAllImageViews(view:ViewGroup):MutableList<ImageView>{
        val list = ArrayList<ImageView>()
        if(view.childCount==0){
            return list
        }
        for (item in view.children){
            if(item is ImageView){
                list.add(item)
            }else if(item is ViewGroup){
                list.addAll(findAllImageViews(item))
            }
        }

        return list
    }


    // Polls until the ad is bound, then starts video playback on the UI thread
    private fun waitForPlay(){
        val container = this
        // Checks adBinded every 100 ms on a background thread. It ends without playing once the bind
        // was skipped; bindPending is cleared only after adBinded is set, so it is read first.
        Thread {
            while(!container.adBinded){
                if(!container.bindPending && !container.adBinded){
                    return@Thread
                }
                Thread.sleep(100)
            }
            if(UiThreadUtil.isOnUiThread()){
                // Hides the JS children first, so the MediaView, which sits below customParent,
                // can be seen.
                container.hideOtherAdView()
                mediaView!!.visibility = View.VISIBLE
                val adData = container.adData!!
                adData.setVideoMute(false);
                // container is passed as the media listener, so the onVideo callbacks below fire
                // on this view.
                adData.bindMediaView(mediaView,DEFAULT_VIDEO_OPTION,container);
                adData.startVideo();
            }else{
                UiThreadUtil.runOnUiThread {
                    container.hideOtherAdView()
                    mediaView!!.visibility = View.VISIBLE
                    val adData = container.adData!!
                    adData.setVideoMute(false);
                    adData.bindMediaView(mediaView,DEFAULT_VIDEO_OPTION,container);
                    adData.startVideo();
                }
            }
        }.start()
    }


    /**
     * Requires adData to be set, because the !! throws otherwise. Each "play" starts its own
     * polling thread.
     */
    fun setVideoState(state:String ){
        // Only video ads accept video states. Other types, and unknown state strings, are
        // ignored.
        if(adData!!.adPatternType != AdPatternType.NATIVE_VIDEO){
            LogUtil.debug("非视频类型："+adData!!.adPatternType )
            return
        }
        LogUtil.debug("设置视频状态："+state)
        when(state){
            "play"->{
                waitForPlay();
            }
            "pause"->{
                // mediaView is null only before createContainerView has run.
                if(mediaView==null){
                    return ;
                }
                LogUtil.debug("暂停播放");
                adData!!.pauseVideo()
            }
            "stop"->{
                if(mediaView==null){
                    return ;
                }
                LogUtil.debug("停止播放");
                adData!!.stopVideo()
            }
        }
    }



    /**
     * The ad event callbacks only log. Unlike the video callbacks, they send nothing to JS.
     */
    override fun onADExposed() {
        LogUtil.debug("onADExposed");
    }

    override fun onADClicked() {
        LogUtil.debug("onADClicked");
    }

    override fun onADError(error: AdError?) {
        LogUtil.debug("onADError："+error);
    }

    override fun onADStatusChanged() {
        LogUtil.debug("onADStatusChanged");
    }

    /**
     * Both fields are cleared after release, so a second call does nothing. The manager calls this
     * when React drops the view.
     */
    fun releaseAd(){
        if(adData!=null){
            adData!!.destroy()
            adData=null
        }
        if(key!=null){
            NativeUnifiedADModule.releaseNativeUnifiedADData(key!!)
            key = null;
        }
    }

    override fun onVideoInit() {
        LogUtil.debug("onVideoInit");
        sendVideoStatus("onVideoInit")
    }

    override fun onVideoLoading() {
        LogUtil.debug("onVideoLoading");
        sendVideoStatus("onVideoLoading")
    }

    override fun onVideoReady() {
        LogUtil.debug("onVideoReady");
        sendVideoStatus("onVideoReady")
    }

    override fun onVideoLoaded(videoDuration: Int) {
        LogUtil.debug("onVideoLoaded:$videoDuration");
        // The duration is sent as the event's data.
        sendVideoStatus("onVideoLoaded",videoDuration)
    }

    override fun onVideoStart() {
        LogUtil.debug("onVideoStart");
        sendVideoStatus("onVideoStart")
    }

    override fun onVideoPause() {
        LogUtil.debug("onVideoPause");
        sendVideoStatus("onVideoPause")
    }

    override fun onVideoResume() {
        LogUtil.debug("onVideoResume");
        sendVideoStatus("onVideoResume")
    }

    override fun onVideoCompleted() {
        LogUtil.debug("onVideoCompleted");
        // Undoes waitForPlay: it hides the MediaView and shows customParent's children again.
        mediaView!!.visibility =  GONE;
        hideOtherAdView(VISIBLE)
        sendVideoStatus("onVideoCompleted")
    }

    override fun onVideoError(error: AdError?) {
        LogUtil.debug("onVideoError:"+error);
        // The error is converted to a React map. A null error sends no data.
        sendVideoStatus("onVideoError",if(error!=null) error.toReactMap() else null)
    }

    override fun onVideoStop() {
        LogUtil.debug("onVideoStop");
        sendVideoStatus("onVideoStop")
    }

    override fun onVideoClicked() {
        LogUtil.debug("onVideoClicked");
        sendVideoStatus("onVideoClicked")
    }


    /**
     * Hides by default; pass VISIBLE to restore. Only customParent's children are affected,
     * never mediaView.
     */
    private fun hideOtherAdView(vs:Int = View.GONE){
        if(customParent==null){
            return ;
        }
        // Every child gets the same visibility, so restoring also shows children that were hidden
        // before playback.
        for(item in customParent!!.children){
            item.visibility = vs
        }
    }

    /**
     * Every video event uses adStatus "adVideoPlay", with the callback name as videoStatus.
     */
    private fun sendVideoStatus(status:String,bindData:Any? = null){
        sendStatus("adVideoPlay",status,bindData);
    }

    /**
     * Sends one event shape under a single event name: key, videoStatus, adStatus and optional
     * data. Requires key to be set. Example: onVideoLoaded(15) sends adStatus "adVideoPlay",
     * videoStatus "onVideoLoaded" and data built from 15.
     */
    private fun sendStatus(status:String,videoStatus:String?,bindData:Any? = null) {
        val map = Arguments.createMap()
        map.putMap("key", key!!.toReactMap())
        map.putString("videoStatus",videoStatus)
        map.putString("adStatus", status)
        if(bindData!=null){
            ClassUtils.appendReactWithMap(map,"data",bindData)
        }
        ReactBridgeUtils.sendEvent(context,"app.events.native.ad[NativeUnifiedAD]",map)
    }

    /**
     * When customParent is unset, getAdContainerView() is called first. The !! then requires
     * that customParent now exists.
     */
    override fun addTargetView(child: View,index:Int) {
        if(customParent==null){
            getAdContainerView()
        }
        customParent!!.addView(child,index);
    }

    /**
     * Uses the same lazy creation as addTargetView. An out-of-range index returns null.
     */
    override fun getTargetChildAt(index: Int): View? {
        if(customParent==null){
            getAdContainerView()
        }

        return customParent!!.getChildAt(index);
    }

    override fun removeTargetChildAt(index: Int) {
        if(customParent==null){
            getAdContainerView()
        }
        customParent!!.removeViewAt(index)
    }

    /**
     * Counts only customParent's children, so JS sees its own views and not the MediaView or
     * customParent.
     */
    override fun getTargetChildCount(): Int {
        if(customParent==null){
            getAdContainerView()
        }
        return customParent!!.childCount
    }
}
