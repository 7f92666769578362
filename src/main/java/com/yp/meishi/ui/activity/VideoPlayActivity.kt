/*
 * Shows short videos as a full-screen vertical pager and plays the page that is in view.
 * ViewPagerLayoutManager calls back into onInitComplete, onPageSelected and onPageRelease, which
 * start the player in recycler child 0 and release the player of the page being left. The list is
 * shared with CacheConstantsDataUtils.masterDatas: the adapter starts from it, it is cleared when
 * page 1 reloads, and onResume points it back at the adapter's data. Like and collect taps send a
 * request, and on success they flip the item's flag and count on screen. Before the first play, a
 * daily mobile-data check decides between playing, showing a toast or showing a dialog.
 */
package com.yp.meishi.ui.activity

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

import com.garleria.corelibrary.base.BaseActivity
import com.garleria.corelibrary.http.HttpTransformer
import com.garleria.corelibrary.http.RetrofitManager
import com.garleria.corelibrary.manager.UserManager
import com.garleria.corelibrary.status.OnLoadListener
import com.garleria.corelibrary.status.SwipeRecyclerView
import com.garleria.corelibrary.status.hideActionBar
import com.garleria.corelibrary.utils.CommonDialogUtils
import com.garleria.corelibrary.utils.DateUtil
import com.garleria.corelibrary.utils.MathUtil
import com.garleria.corelibrary.utils.NetCheckUtil
import com.garleria.corelibrary.utils.ToastUtils
import com.garleria.corelibrary.widget.OnLoadMoreCompleteListener
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.model.VideoOptionModel
import com.yp.meishi.R
import com.yp.meishi.entity.ShortVideo
import com.yp.meishi.http.HttpObserver
import com.yp.meishi.http.HttpService
import com.yp.meishi.manager.CacheManager
import com.yp.meishi.manager.video.CacheConstantsDataUtils
import com.yp.meishi.manager.video.OnViewPagerListener
import com.yp.meishi.manager.video.SampleVideo
import com.yp.meishi.manager.video.VideoAdapter
import com.yp.meishi.manager.video.ViewPagerLayoutManager
import com.yp.meishi.utils.ClickUtils

class VideoPlayActivity : BaseActivity(), OnViewPagerListener {
    private var mRecyclerView: RecyclerView? = null
    protected var pagerLayoutManager: ViewPagerLayoutManager? = null
    /**
     * Player found in the current page by playVideo and onDoubleClick; pause, resume and destroy
     * all act on this one instance.
     */
    private var mVideoPlayer: SampleVideo? = null
    private var mType = 0
    /**
     * True between onPause and onResume; setPlayStatus pauses playback only while it is set.
     */
    private var isSuspend = false
    private var mPlayBeginTime: Long = 0
    /**
     * Whole seconds, filled by setCurrentPosition from the player's millisecond position.
     */
    private var mCurrentPlayPosition = 0 //当前播放位置（秒）
    /**
     * Adapter index of the page on screen; it starts from the "position" extra and onPageSelected
     * updates it.
     */
    private var mVideoPosition = 0
    /**
     * Page requested from the server; a value of 1 makes requestData clear the shared list before
     * new data arrives.
     */
    private var mPageNum = 1
    private var mKeywords: String? = null
    private var mClassifyId: String? = null
    /**
     * Id of the current item as a string; it is refreshed on init and on every page change.
     */
    private var mOpusId = ""

    /**
     * Taken from the "service" extra; requestData needs it to be non-null.
     */
    private var service: String? = null
    private val videoAdapter by lazy { VideoAdapter(this@VideoPlayActivity) }

    override fun getResId(): Int {
        return R.layout.activity_video_play
    }

    override fun initViews() {
        hideActionBar()
        mPlayBeginTime = System.currentTimeMillis()
        mVideoPosition = intent.getIntExtra("position", 0)
        mPageNum = intent.getIntExtra("page", 1)
        mKeywords = intent.getStringExtra("keywords")
        mClassifyId = intent.getStringExtra("classifyId")
        service = intent.getStringExtra("service")

        val optionModelList: MutableList<VideoOptionModel> = ArrayList()
        val videoOptionModel =
            VideoOptionModel(1, "analyzeduration", 1)
        val videoOptionModel2 =
            VideoOptionModel(1, "probesize", 10240)
        optionModelList.add(videoOptionModel)
        optionModelList.add(videoOptionModel2)
        // Set on the GSYVideoManager singleton, so these options apply to every player started
        // after this point.
        GSYVideoManager.instance().optionModelList = optionModelList

        // The inner RecyclerView of the SwipeRecyclerView wrapper; the wrapper itself keeps the
        // refresh and load-more callbacks.
        mRecyclerView = findViewById<SwipeRecyclerView>(R.id.recycler_view).recyclerView
        pagerLayoutManager = ViewPagerLayoutManager(this, OrientationHelper.VERTICAL)
        pagerLayoutManager!!.setSpeedRatio(0.5)
        pagerLayoutManager!!.setOnViewPagerListener(this)
        mRecyclerView!!.setLayoutManager(pagerLayoutManager)
        mRecyclerView!!.setAdapter(videoAdapter)
        // The adapter starts from the list cached by the previous screen, so the "position" extra
        // indexes into that list.
        videoAdapter.setNewInstance(CacheConstantsDataUtils.masterDatas)
        videoAdapter.onAttachedToRecyclerView(mRecyclerView!!)
        videoAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.getId()) {
                // The collect request is sent only when the login check returns true.
                R.id.iv_paly_sc, R.id.tv_collection -> if (UserManager.isLoginIfNotJumpToLoginActivity(
                        this@VideoPlayActivity
                    )
                ) collectRequest(
                    position
                )

                R.id.iv_paly_share -> if (UserManager.isLoginIfNotJumpToLoginActivity(this@VideoPlayActivity)) {
                    val item = videoAdapter.getItem(position)
                }

                // Likes are also throttled by ClickUtils.isFastClick, so repeated taps do not send
                // duplicate requests.
                R.id.iv_fabulous, R.id.tv_zan_num -> if (ClickUtils.isFastClick() && UserManager.isLoginIfNotJumpToLoginActivity(
                        this@VideoPlayActivity
                    )
                ) good(
                    position
                )

                R.id.iv_back -> finish()
            }
        }
        findViewById<SwipeRecyclerView>(R.id.recycler_view).setOnLoadListener(object : OnLoadListener{
                override fun onRefresh() {
                    // Resetting to page 1 makes requestData clear masterDatas before the fresh
                    // list is applied.
                    mPageNum = 1
                    requestData(false)
                }

                override fun onLoadMore() {
                    mPageNum++
                    requestData(false)
                }
            })
        findViewById<SwipeRecyclerView>(R.id.recycler_view).setOnLoadMoreCompleteListener(object : OnLoadMoreCompleteListener{
                // After more rows are appended, the view scrolls back to the snap position so the
                // pager stays aligned on a whole page.
                override fun onLoadMoreComplete() {
                    if (pagerLayoutManager != null) {
                        val snapPosition = pagerLayoutManager?.findSnapPosition()
                        pagerLayoutManager!!.scrollToPosition(snapPosition!!)
                    }
                }
            })
        // Opens on the video that was chosen on the previous screen.
        mRecyclerView!!.scrollToPosition(mVideoPosition)
    }

    /**
     * Sends the same collect call with 3 and the item id whether the item is collected or not;
     * upItemView uses the local flag to decide which way the toggle goes.
     */
    fun collectRequest(position: Int) {
        val item = videoAdapter.getItem(position)
        val httpService: HttpService = RetrofitManager.getInstance().create(HttpService::class.java)
        httpService.collect(3, item.id).compose(HttpTransformer(this)).subscribe(object :
            HttpObserver<String, String>(this) {
            override fun onSuccess(data: String) {
                upItemView(position, 2)
                UserManager.refreshUserInfo()
            }
        })
    }

    /**
     * Sends the like call for the item and, on success, toggles the like state on screen through
     * upItemView with type 1.
     */
    fun good(position: Int) {
        val item = videoAdapter.getItem(position)
        val httpService: HttpService = RetrofitManager.getInstance().create(HttpService::class.java)
        httpService.good(item.id).compose(HttpTransformer(this)).subscribe(object :
            HttpObserver<String, String>(this) {
            override fun onSuccess(data: String) {
                upItemView(position, 1)
                UserManager.refreshUserInfo()
            }
        })
    }

    /**
     * Type 2 toggles collect and any other value toggles like, changing the icon, the count and
     * the flag together. Example: with is_collect 1 and collect_num 5, the grey icon is set, the
     * count becomes 4, it is shown through MathUtil.formatW, and the flag is set to 0. The views
     * are looked up by position, so the row must be bound at that moment.
     */
    fun upItemView(position: Int, type: Int) {
        val item = videoAdapter.getItem(position)
        val likeIv: ImageView? =
            videoAdapter.getViewByPosition(position, R.id.iv_fabulous) as ImageView?
        val collectIv: ImageView? =
            videoAdapter.getViewByPosition(position, R.id.iv_paly_sc) as ImageView?
        val likeTv: TextView? = videoAdapter.getViewByPosition(position, R.id.tv_zan_num) as TextView?
        val collectTv: TextView? =
            videoAdapter.getViewByPosition(position, R.id.tv_collection) as TextView?
        val shareTv: TextView? =
            videoAdapter.getViewByPosition(position, R.id.tv_share_num) as TextView?
        if (type == 2) {
            if (item.is_collect() > 0) {
                collectIv!!.setImageDrawable(resources.getDrawable(R.drawable.icon_collect))
                item.collect_num = item.collect_num - 1
                collectTv!!.text = MathUtil.formatW(item.collect_num, 1, "w")
                item.set_collect(0)
            } else {
                collectIv!!.setImageDrawable(resources.getDrawable(R.drawable.icon_collect_red))
                item.collect_num = item.collect_num + 1
                collectTv!!.text = MathUtil.formatW(item.collect_num, 1, "w")
                item.set_collect(1)
            }
        } else {
            if (item.is_like() > 0) {
                likeIv!!.setImageDrawable(resources.getDrawable(R.drawable.icon_heart))
                item.like_num = item.like_num - 1
                likeTv!!.text = MathUtil.formatW(item.like_num, 1, "w")
                item.set_like(0)
            } else {
                likeIv!!.setImageDrawable(resources.getDrawable(R.drawable.icon_heart_red))
                item.like_num = item.like_num + 1
                likeTv!!.text = MathUtil.formatW(item.like_num, 1, "w")
                item.set_like(1)
            }
        }
    }

    private fun playVideo() {
        if (mRecyclerView == null) {
            return
        }
        // Child 0 is taken as the page in view, since the pager shows one full-screen item at a
        // time.
        val viewSpecial = mRecyclerView!!.getChildAt(0)
        if (viewSpecial != null) {
            mVideoPlayer = viewSpecial.findViewById(R.id.videoView)
            if (mVideoPlayer != null) {
                mVideoPlayer!!.startPlayLogic()
            }
        }
    }

    fun setPlayStatus() {
        if (isSuspend) {
            setVideoPause()
        }
    }


    /**
     * Pauses only while the player is running; any exception from pause is printed and ignored.
     */
    private fun setVideoPause() {
        if (mVideoPlayer != null) {
            val gsyVideoManager = mVideoPlayer!!.gsyVideoManager
            if (gsyVideoManager != null) {
                if (gsyVideoManager.isPlaying) {
                    try {
                        gsyVideoManager.pause()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Shows the cover again, hides the play icon, drops the callbacks and frees the media player
     * of the given child.
     */
    private fun releaseVideo(index: Int) {
        if (mRecyclerView == null) {
            return
        }
        val item = mRecyclerView!!.getChildAt(index)
        if (item != null) {
            val flCoverImg: FrameLayout = item.findViewById(R.id.fl_cover_img)
            flCoverImg.visibility = View.VISIBLE
            val videoPlayer: SampleVideo = item.findViewById(R.id.videoView)
            if (videoPlayer != null) {
                videoPlayer.ivPlay!!.visibility = View.INVISIBLE
                videoPlayer.setVideoAllCallBack(null)
                videoPlayer.gsyVideoManager.releaseMediaPlayer()
            }
        }
    }


    fun requestData(isFirst: Boolean) {
        val httpService: HttpService = RetrofitManager.getInstance().create(HttpService::class.java)
        httpService.videoList(mPageNum, service = service!!)
            .compose(HttpTransformer(this@VideoPlayActivity))
            .subscribe(object : HttpObserver<List<ShortVideo>, ShortVideo>(isFirst, mPageNum,
                findViewById<SwipeRecyclerView>(R.id.recycler_view),
                videoAdapter
            ) {
                // The shared list is cleared on page 1 before super.onSuccess hands the data to
                // the observer, which also holds the adapter and the swipe view.
                override fun onSuccess(data: List<ShortVideo>) {
                    if (this@VideoPlayActivity.mPageNum == 1) {
                        CacheConstantsDataUtils.masterDatas.clear()
                    }
                    super.onSuccess(data)
                }
            })
    }

    private fun setCurrentPosition() {
        // Milliseconds are turned into whole seconds by integer division, for example 12500
        // becomes 12.
        mVideoPlayer?.let {  mCurrentPlayPosition = it.getCurrentPositionWhenPlaying() / 1000 }
    }

    override fun onPause() {
        super.onPause()
        isSuspend = true
        setVideoPause()
    }

    override fun onResume() {
        super.onResume()
        // Points the shared cache at the adapter's current list, then redraws so that counts
        // changed elsewhere show up again.
        CacheConstantsDataUtils.masterDatas = videoAdapter.data
        videoAdapter.notifyDataSetChanged()
        isSuspend = false
        if (mVideoPlayer != null) {
            val gsyVideoManager = mVideoPlayer!!.gsyVideoManager
            if (gsyVideoManager != null) {
                if (!gsyVideoManager.isPlaying) {
                    try {
                        // If restarting throws, playVideo starts the player of the visible page
                        // again through startPlayLogic.
                        gsyVideoManager.start()
                    } catch (e: Exception) {
                        playVideo()
                    }
                }
            }
        }
        mVideoPlayer?.let { it.ivPlay!!.visibility = View.INVISIBLE }
    }


    override fun onDestroy() {
        // The position is read before super.onDestroy and before every player is released, while
        // the player still has it.
        setCurrentPosition()
        super.onDestroy()
        if (mVideoPlayer != null) {
            mVideoPlayer!!.setVideoAllCallBack(null)
        }
        GSYVideoManager.releaseAllVideos()
    }


    private fun clickLike(position: Int, value: String) {
        val item = videoAdapter.getItem(position)
        val likeIv = videoAdapter.getViewByPosition(mVideoPosition, R.id.iv_fabulous) as ImageView
        val likeTv = videoAdapter.getViewByPosition(mVideoPosition, R.id.tv_zan_num) as TextView
        if (value == "-1") {
            likeTv.text = MathUtil.formatW(0, 1, "w")
        }
    }


    /**
     * Runs after the first layout: it passes the opening index to the layout manager, runs the
     * network check that may start playback, and records the item id, catching an index that is
     * out of range.
     */
    override fun onInitComplete() {
        pagerLayoutManager?.setLastPosition(mVideoPosition)
        showWifiDialog()
        try {
            mOpusId = CacheConstantsDataUtils.masterDatas[mVideoPosition].id.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        onDoubleClick()
    }

    override fun onPageSelected(position: Int, isBottom: Boolean) {
        // The new page starts playing before the index and id are updated; onDoubleClick then
        // attaches the click handler to that page's player.
        playVideo()
        mVideoPosition = position
        try {
            if (CacheConstantsDataUtils.masterDatas.isNotEmpty()){
                mOpusId = CacheConstantsDataUtils.masterDatas[position].id.toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        onDoubleClick()
    }

    override fun onPageRelease(isNext: Boolean, position: Int) {
        setCurrentPosition()
        val index: Int
        // When moving to the next page, child 0 is the page being left; otherwise child 1 is
        // released.
        if (isNext) { //向上滑动
            index = 0
        } else { //向下滑动
            index = 1
        }
        releaseVideo(index)
    }

    override fun loadData() {}

    private fun onDoubleClick() {
        // Also sets mVideoPlayer to this page's player, so the lifecycle methods work on the page
        // that was just selected.
        val view = mRecyclerView!!.getChildAt(0)
        if (view != null) {
            mVideoPlayer = view.findViewById(R.id.videoView)
            mVideoPlayer!!.setVideoOnClickListener {
                setFabulousImg()
            }
        }
    }

    private fun setFabulousImg() {
        // Leaves early when the list is empty, the item is missing or there is no child view; only
        // an unliked item goes on to the login check.
        if (videoAdapter.data.size <= 0) {
            return
        }
        if (videoAdapter.getItem(mVideoPosition) == null) {
            return
        }
        if (videoAdapter.getItem(mVideoPosition)!!.is_like() == 0) {
            if (mRecyclerView!!.getChildAt(0) == null) {
                return
            }
            if (UserManager.isLoginIfNotJumpToLoginActivity(this)) {
            }
        }
    }

    //弹窗
    private fun showWifiDialog() {
        // A value of -1 means no time has been stored yet. Example: a time stored today, on mobile
        // data, with isShowDialog true gives a toast and then plays; with isShowDialog false the
        // dialog is shown instead. On Wi-Fi the video plays at once in every branch.
        if (CacheManager.currentTime != -1L) {
            if (DateUtil.isToday(CacheManager.currentTime)) {
                if (NetCheckUtil.isMobileConnection(this)) { //非wifi
                    if (CacheManager.isShowDialog) {
                        ToastUtils.show("当前为非WiFi环境，请注意流量消耗")
                        playVideo()
                    } else {
                        setWifiDialog()
                    }
                } else { //wifi直接播放
                    playVideo()
                }
            } else { //其他日期
                // On a new day the stored time is updated before the same mobile-data check runs.
                CacheManager.currentTime = System.currentTimeMillis()
                if (NetCheckUtil.isMobileConnection(this)) { //非wifi
                    if (CacheManager.isShowDialog) {
                        ToastUtils.show("当前为非WiFi环境，请注意流量消耗")
                        playVideo()
                    } else {
                        setWifiDialog()
                    }
                } else { //wifi直接播放
                    playVideo()
                }
            }
        } else { //默认弹窗
            if (NetCheckUtil.isMobileConnection(this)) { //非wifi
                // With no stored time, mobile data always brings up the dialog, whatever
                // isShowDialog holds.
                setWifiDialog()
            } else { //wifi直接播放
                playVideo()
            }
            CacheManager.currentTime = System.currentTimeMillis()
        }
    }

    private fun setWifiDialog() {
        CommonDialogUtils.showCommonDialog(
            this,
            "",
            "当前非WiFi环境，播放视频将消耗流量",
            "继续播放",
            "取消播放",
            object : CommonDialogUtils.OnCommonDialogCallBack() {
                override fun confirm() {
                    // Remembering the choice means later checks on the same day only show a toast
                    // before playing.
                    CacheManager.isShowDialog = true
                    playVideo()
                }

                override fun cancel() {
                    // Cancelling clears the choice and closes the player screen, so nothing plays
                    // over mobile data.
                    CacheManager.isShowDialog = false
                    finish()
                }
            })
    }
}
