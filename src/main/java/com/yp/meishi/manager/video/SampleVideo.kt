/*
 * A video player built on StandardGSYVideoPlayer with its own layout, adding a cover thumbnail and
 * a play icon that toggles playback and shows only while not playing. Whenever the surface becomes
 * available or changes size, the texture view's mirror or flip transform is applied again. Source
 * index, transform, show text and url list are copied into the fullscreen player when it opens and
 * copied back when the normal view returns, and the list is then set up again. Double taps go to a
 * registered VideoOnClickListener.
 */
package com.yp.meishi.manager.video

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer
import com.yp.meishi.R
import java.io.File

class SampleVideo : StandardGSYVideoPlayer {
    private var surfaceContainer: FrameLayout? = null
    /**
     * Index into mUrlList used by both list setUp overloads; in this file it starts at 0 and only
     * changes by copying between players.
     */
    private var mSourcePosition = 0
    private var mType = 0
    /**
     * Selects the transform in resolveTransform: 0 leaves the image as is, 1 mirrors it
     * horizontally, 2 flips it vertically, and any other value leaves the current transform in
     * place.
     */
    private var mTransformSize = 0
    var ivCoverThumb: ImageView? = null
        private set
    var ivPlay: ImageView? = null
    /**
     * Empty until a list setUp runs, which also makes resolveNormalVideoShow skip its setUp call.
     */
    private var mUrlList: List<SwitchVideoModel> = ArrayList()
    private var mTypeText = "标准"
    private var callback: VideoOnClickListener? = null

    fun getSurfaceContainer(): FrameLayout? {
        return surfaceContainer
    }

    constructor(context: Context, fullFlag: Boolean?) : super(context, fullFlag) {}

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    override fun init(context: Context) {
        super.init(context)
        surfaceContainer = findViewById(R.id.surface_container)
        ivCoverThumb = findViewById(R.id.iv_cover_thumb)
        ivPlay = findViewById(R.id.iv_play)
        resolveTypeUI()
        // Toggles on ACTION_DOWN but returns false, so the touch is not consumed and the rest of
        // the gesture still reaches the view's other handlers.
        ivPlay?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    onClickUiToggle()
                }
                return false
            }
        })
    }

    override fun onSurfaceSizeChanged(surface: Surface, width: Int, height: Int) {
        super.onSurfaceSizeChanged(surface, width, height)
        resolveTransform()
    }

    override fun onSurfaceAvailable(surface: Surface) {
        super.onSurfaceAvailable(surface)
        resolveRotateUI()
        resolveTransform()
    }

    /**
     * Scales about the view's centre line. For example, with width 1080 the pivot x is 540, and
     * scale -1 maps x to 1080 - x, which mirrors the frame. Case 2 uses half the height as the
     * pivot in the same way.
     */
    protected fun resolveTransform() {
        when (mTransformSize) {
            0 -> {
                val matrix = Matrix()
                matrix.setScale(1f, 1f, (mTextureView.width / 2).toFloat(), 0f)
                mTextureView.setTransform(matrix)
                mTextureView.invalidate()
            }
            1 -> {
                val matrix = Matrix()
                matrix.setScale(-1f, 1f, (mTextureView.width / 2).toFloat(), 0f)
                mTextureView.setTransform(matrix)
                mTextureView.invalidate()
            }
            2 -> {
                val matrix = Matrix()
                matrix.setScale(1f, -1f, 0f, (mTextureView.height / 2).toFloat())
                mTextureView.setTransform(matrix)
                mTextureView.invalidate()
            }
            else -> {
            }
        }
    }

    /**
     * The play icon's visibility is decided from currentState as it stands after clickStartIcon
     * has acted, so the icon hides while playing.
     */
    override fun onClickUiToggle() {
        clickStartIcon()
        if (currentState == CURRENT_STATE_PLAYING) {
            ivPlay!!.visibility = View.INVISIBLE
        } else {
            ivPlay!!.visibility = View.VISIBLE
        }
    }

    fun setVideoOnClickListener(videoOnClickListener: VideoOnClickListener) {
        this.callback = videoOnClickListener
    }

    /**
     * Double taps go only to the registered callback and do nothing if none is set.
     */
    override fun touchDoubleUp() {
        callback?.onDoubleClick()
    }

    /**
     * Has no body, so nothing is shown when the player asks for the wifi dialog, including from
     * showTipWifiDialog.
     */
    override fun showWifiDialog() {}

    override fun getLayoutId(): Int {
        return R.layout.sample_video
    }

    /**
     * 通过url切换清晰度
     *
     * @param url                        播放url
     * @param cacheWithPlay              是否边播边缓存
     * @param title                      title
     */
    fun setUp(url: List<SwitchVideoModel>, cacheWithPlay: Boolean, title: String): Boolean {
        // The list must hold an entry at mSourcePosition; an empty list throws here.
        mUrlList = url
        return setUp(url[mSourcePosition].url, cacheWithPlay, title)
    }

    /**
     * 通过url切换清晰度
     *
     * @param url                        播放url
     * @param cacheWithPlay              是否边播边缓存
     * @param cachePath                  缓存路径
     * @param title                      title
     */
    fun setUp(url: List<SwitchVideoModel>, cacheWithPlay: Boolean, cachePath: File?, title: String): Boolean {
        mUrlList = url
        return setUp(url[mSourcePosition].url, cacheWithPlay, cachePath, title)
    }

    //注意，这样创建的布局返回的是SampleVideo
    override fun startWindowFullscreen(context: Context, actionBar: Boolean, statusBar: Boolean): GSYBaseVideoPlayer {
        // The cast relies on the fullscreen player being created from this class's layout and
        // type; the state copied below keeps that player on the same source and transform.
        val sampleVideo = super.startWindowFullscreen(context, actionBar, statusBar) as SampleVideo
        sampleVideo.mSourcePosition = mSourcePosition
        sampleVideo.mType = mType
        sampleVideo.mTransformSize = mTransformSize
        sampleVideo.mUrlList = mUrlList
        sampleVideo.mTypeText = mTypeText
        sampleVideo.resolveTypeUI()
        return sampleVideo
    }

    override fun resolveNormalVideoShow(oldF: View, vp: ViewGroup, gsyVideoPlayer: GSYVideoPlayer?) {
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer)
        if (gsyVideoPlayer != null) {
            val sampleVideo: SampleVideo = gsyVideoPlayer as SampleVideo
            mSourcePosition = sampleVideo.mSourcePosition
            mType = sampleVideo.mType
            mTransformSize = sampleVideo.mTransformSize
            mTypeText = sampleVideo.mTypeText
            // Re-runs setUp with the list restored from the fullscreen player's position, so the
            // returning normal view points at the same source; a player set up with a plain url
            // has no list and keeps its url.
            if (mUrlList.isNotEmpty()) setUp(mUrlList, mCache, mCachePath, mTitle)
            resolveTypeUI()
        }
    }

    /**
     * Applies the stored rotation only once playback has happened; before that the call returns at
     * once.
     */
    private fun resolveRotateUI() {
        if (!mHadPlay) {
            return
        }
        mTextureView!!.rotation = mRotate.toFloat()
        mTextureView!!.requestLayout()
    }

    /**
     * 处理显示
     */
    private fun resolveTypeUI() {
        // The show type is set through a static GSYVideoType call, so it applies to every player.
        // Resetting it to 0 here also clears crop mode on init and on each fullscreen switch.
        GSYVideoType.setShowType(0)
        changeTextureViewShowType()
        if (mTextureView != null) mTextureView!!.requestLayout()
    }

    /**
     * Crop mode (4) fills the view by cropping, and 0 is the default fit. The texture view is
     * re-laid out so the change shows at once.
     */
    fun setScreenCropModel(crop: Boolean) {
        if (crop) {
            // 全屏裁剪
            GSYVideoType.setShowType(4)
        } else {
            GSYVideoType.setShowType(0)
        }
        changeTextureViewShowType()
        if (mTextureView != null) mTextureView!!.requestLayout()
    }

    fun showTipWifiDialog() {
        // When a network confirmation is required this goes to showWifiDialog; otherwise playback
        // starts directly.
        if (isShowNetConfirm()) showWifiDialog() else startPlayLogic()
    }
}
