// Stand-in for GSYVideoPlayer's base player view: no registry serves the library. It inflates
// getLayoutId(), puts a TextureView into the view named "surface_container" (or into itself), wires
// the view named "start" (play/pause), shows the thumb view (in the view named "thumb", else over
// the texture) until playback starts, and keeps the play state and a clock-driven position; it
// decodes nothing. Only one player plays at a time (GSYVideoManager).
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import java.io.File;

public abstract class GSYBaseVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0, CURRENT_STATE_PREPAREING = 1, CURRENT_STATE_PLAYING = 2,
            CURRENT_STATE_PAUSE = 5, CURRENT_STATE_ERROR = 7;

    protected TextureView mTextureView;
    protected View mStartButton, mFullscreenButton, mThumbImageView;
    protected String mUrl, mTitle = "";
    protected File mCachePath;
    protected boolean mCache, mHadPlay, mIfCurrentIsFullscreen, mNeedShowWifiTip = true;
    protected int mRotate, mShowType, mCurrentState = CURRENT_STATE_NORMAL;
    protected VideoAllCallBack mVideoAllCallBack;
    protected GSYVideoProgressListener mProgressListener;
    private long mPlayedMs, mResumedAt;
    private int mStateChanges, mStateChangesAtDown;
    private GSYBaseVideoPlayer mNormalPlayer; // on a fullscreen copy: the player it was made from
    private final Runnable mTick = new Runnable() {
        @Override public void run() {
            if (mCurrentState != CURRENT_STATE_PLAYING) return;
            if (mProgressListener != null) mProgressListener.onProgress(0, 0, getCurrentPositionWhenPlaying(), 0);
            postDelayed(this, 1000);
        }
    };

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = Boolean.TRUE.equals(fullFlag);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context) { this(context, false); }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    protected void init(Context context) {
        if (getLayoutId() != 0) View.inflate(context, getLayoutId(), this);
        mCachePath = new File(context.getCacheDir(), "gsy-video-cache");
        mStartButton = findByName("start");
        View container = findByName("surface_container");
        mTextureView = new TextureView(context);
        ((container instanceof ViewGroup) ? (ViewGroup) container : this).addView(mTextureView, 0,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (getLayoutId() == 0) { // no layout: a centred play button is the whole UI
            ImageView start = new ImageView(context);
            start.setImageResource(android.R.drawable.ic_media_play);
            addView(start, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            mStartButton = start;
        }
        if (mStartButton != null) mStartButton.setOnClickListener(v -> clickStartIcon());
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            private Surface surface;
            @Override public void onSurfaceTextureAvailable(SurfaceTexture st, int w, int h) { onSurfaceAvailable(surface = new Surface(st)); }
            @Override public void onSurfaceTextureSizeChanged(SurfaceTexture st, int w, int h) { if (surface != null) onSurfaceSizeChanged(surface, w, h); }
            @Override public boolean onSurfaceTextureDestroyed(SurfaceTexture st) { if (surface != null) surface.release(); surface = null; return true; }
            @Override public void onSurfaceTextureUpdated(SurfaceTexture st) { }
        });
        GestureDetector gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onDown(MotionEvent e) { return true; }
            @Override public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mStateChanges == mStateChangesAtDown) onClickUiToggle(); // not when a view on top already toggled
                return true;
            }
            @Override public boolean onDoubleTap(MotionEvent e) { touchDoubleUp(); return true; }
        });
        mTextureView.setOnTouchListener((v, e) -> gestures.onTouchEvent(e));
    }

    /** The view of this player's layout whose id has the given name in the app's resources, or null. */
    protected View findByName(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    // Hooks: no renderer, so the surface callbacks only report; a single tap toggles the UI (nothing here).
    protected void onSurfaceAvailable(Surface surface) { }
    protected void onSurfaceSizeChanged(Surface surface, int width, int height) { }
    protected void onClickUiToggle() { }
    protected void touchDoubleUp() { if (mHadPlay) clickStartIcon(); }
    protected void showWifiDialog() { startPlayLogic(); }

    /** True when the source is on the network and the active connection is not Wi-Fi. */
    protected boolean isShowNetConfirm() {
        if (!mNeedShowWifiTip || mUrl == null || !mUrl.startsWith("http")) return false;
        try {
            NetworkInfo info = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            return info != null && info.getType() != ConnectivityManager.TYPE_WIFI;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Takes the global show type (GSYVideoType); without a decoded frame size the texture keeps filling its container. */
    protected void changeTextureViewShowType() {
        mShowType = GSYVideoType.getShowType();
        if (mTextureView != null) mTextureView.setLayoutParams(mTextureView.getLayoutParams());
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) { return setUp(url, cacheWithPlay, null, title); }

    /** Keeps the source; a different url than the current one resets the play state. */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        boolean same = url != null && url.equals(mUrl);
        mUrl = url;
        mCache = cacheWithPlay;
        if (cachePath != null) mCachePath = cachePath;
        mTitle = title == null ? "" : title;
        if (!same) onVideoReset();
        return true;
    }

    /** Takes playback from whichever player had it, then prepares (at once: nothing to decode) and plays. */
    public void startPlayLogic() {
        if (TextUtils.isEmpty(mUrl)) {
            setState(CURRENT_STATE_ERROR);
            if (mVideoAllCallBack != null) mVideoAllCallBack.onPlayError(url(), mTitle, this);
            return;
        }
        GSYVideoManager manager = getGSYVideoManager();
        if (manager.getPlayer() != null && manager.getPlayer() != this) manager.getPlayer().onVideoReset();
        manager.setPlayer(this);
        mPlayedMs = 0;
        setState(CURRENT_STATE_PREPAREING);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onStartPrepared(url(), mTitle, this);
        if (mCurrentState != CURRENT_STATE_PREPAREING) return;
        mHadPlay = true;
        resume();
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPrepared(url(), mTitle, this);
    }

    /** Normal or error: start (asking first off Wi-Fi); playing: pause; paused: resume. */
    public void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR) {
            if (isShowNetConfirm()) showWifiDialog(); else startPlayLogic();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) onVideoPause();
        else if (mCurrentState == CURRENT_STATE_PAUSE) onVideoResume();
    }

    public void onVideoPause() {
        if (mCurrentState != CURRENT_STATE_PLAYING) return;
        mPlayedMs = getCurrentPositionWhenPlaying();
        removeCallbacks(mTick);
        setState(CURRENT_STATE_PAUSE);
    }

    public void onVideoResume() { if (mCurrentState == CURRENT_STATE_PAUSE) resume(); }

    /** Stops and forgets the position; the manager lets go of this player. */
    public void onVideoReset() {
        removeCallbacks(mTick);
        mPlayedMs = 0;
        if (getGSYVideoManager().getPlayer() == this) getGSYVideoManager().setPlayer(null);
        setState(CURRENT_STATE_NORMAL);
    }

    private void resume() {
        mResumedAt = SystemClock.uptimeMillis();
        setState(CURRENT_STATE_PLAYING);
        removeCallbacks(mTick);
        post(mTick);
    }

    /** Cover shown (and tappable to start) while the player is not playing or paused. */
    public void setThumbImageView(View view) {
        if (mThumbImageView != null && mThumbImageView.getParent() instanceof ViewGroup) ((ViewGroup) mThumbImageView.getParent()).removeView(mThumbImageView);
        mThumbImageView = view;
        if (view == null) return;
        View slot = findByName("thumb");
        if (slot instanceof ViewGroup) ((ViewGroup) slot).addView(view, new ViewGroup.LayoutParams(-1, -1));
        else addView(view, Math.min(1, getChildCount()), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        view.setOnClickListener(v -> clickStartIcon());
        setState(mCurrentState);
    }

    private void setState(int state) {
        mStateChanges++;
        mCurrentState = state;
        if (mThumbImageView != null)
            mThumbImageView.setVisibility(state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE ? View.GONE : View.VISIBLE);
        if (mStartButton instanceof ImageView && getLayoutId() == 0)
            ((ImageView) mStartButton).setImageResource(state == CURRENT_STATE_PLAYING
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private String url() { return mUrl == null ? "" : mUrl; }

    public int getCurrentState() { return mCurrentState; }

    public int getCurrentPositionWhenPlaying() {
        long now = SystemClock.uptimeMillis();
        return (int) (mPlayedMs + (mCurrentState == CURRENT_STATE_PLAYING ? now - mResumedAt : 0));
    }

    public GSYVideoManager getGSYVideoManager() { return GSYVideoManager.instance(); }

    public boolean isIfCurrentIsFullscreen() { return mIfCurrentIsFullscreen; }

    public void setVideoAllCallBack(VideoAllCallBack callBack) { mVideoAllCallBack = callBack; }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) { mProgressListener = listener; }

    @Override public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) mStateChangesAtDown = mStateChanges;
        return super.dispatchTouchEvent(e);
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mCurrentState == CURRENT_STATE_PLAYING) { removeCallbacks(mTick); post(mTick); }
    }

    @Override protected void onDetachedFromWindow() {
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }

    /** Lays a copy of this player (made with its (Context, Boolean) constructor) over the activity's content; the copy takes over playback. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        ViewGroup content = contentOf(context);
        GSYBaseVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class, Boolean.class).newInstance(context, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(getClass().getName() + " needs a (Context, Boolean) constructor", e);
        }
        full.mNormalPlayer = this;
        handOver(full);
        content.addView(full, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mVideoAllCallBack != null) mVideoAllCallBack.onEnterFullscreen(url(), mTitle, full);
        return full;
    }

    /** On a fullscreen copy: removes it and gives the play state back to the player it came from. */
    public void clearFullscreenLayout() {
        if (mNormalPlayer != null && getParent() instanceof ViewGroup)
            mNormalPlayer.resolveNormalVideoShow(this, (ViewGroup) getParent(), (GSYVideoPlayer) this);
    }

    /** Back from fullscreen: removes oldF from vp and takes the play state of the fullscreen player. */
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        if (oldF != null && vp != null) vp.removeView(oldF);
        if (gsyVideoPlayer == null) return;
        ((GSYBaseVideoPlayer) gsyVideoPlayer).handOver(this);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onQuitFullscreen(url(), mTitle, this);
    }

    /** Moves source, callbacks and play state to another player; this one goes back to normal. */
    private void handOver(GSYBaseVideoPlayer to) {
        to.mUrl = mUrl; to.mTitle = mTitle; to.mCache = mCache; to.mCachePath = mCachePath;
        to.mHadPlay = mHadPlay; to.mRotate = mRotate;
        to.mVideoAllCallBack = mVideoAllCallBack; to.mProgressListener = mProgressListener;
        int state = mCurrentState;
        to.mPlayedMs = getCurrentPositionWhenPlaying();
        removeCallbacks(mTick);
        if (getGSYVideoManager().getPlayer() == this) getGSYVideoManager().setPlayer(to);
        mPlayedMs = 0;
        setState(CURRENT_STATE_NORMAL);
        if (state == CURRENT_STATE_PLAYING) to.resume(); else to.setState(state);
    }

    public static ViewGroup contentOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
        return ((Activity) context).findViewById(android.R.id.content);
    }
}
