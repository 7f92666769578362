// Stand-in for GSYVideoPlayer's GSYVideoOptionBuilder: no registry serves the library. Collects the
// options and build(player) sets the player's source, thumb view and listeners. Touch gestures, auto
// rotation, landscape lock, looping and play tag/position only matter to a real decoder and UI:
// they are kept here and readable, not applied.
package com.shuyu.gsyvideoplayer.builder;

import android.view.View;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class GSYVideoOptionBuilder {
    protected View thumbImageView;
    protected String url, videoTitle = "", playTag = "";
    protected boolean isTouchWiget = true, rotateViewAuto = true, looping, lockLand, cacheWithPlay;
    protected int playPosition = -1;
    protected VideoAllCallBack videoAllCallBack;
    protected GSYVideoProgressListener progressListener;

    public GSYVideoOptionBuilder setThumbImageView(View view) { thumbImageView = view; return this; }
    public GSYVideoOptionBuilder setUrl(String url) { this.url = url; return this; }
    public GSYVideoOptionBuilder setVideoTitle(String title) { videoTitle = title; return this; }
    public GSYVideoOptionBuilder setIsTouchWiget(boolean touch) { isTouchWiget = touch; return this; }
    public GSYVideoOptionBuilder setRotateViewAuto(boolean auto) { rotateViewAuto = auto; return this; }
    public GSYVideoOptionBuilder setLooping(boolean looping) { this.looping = looping; return this; }
    public GSYVideoOptionBuilder setLockLand(boolean lock) { lockLand = lock; return this; }
    public GSYVideoOptionBuilder setCacheWithPlay(boolean cache) { cacheWithPlay = cache; return this; }
    public GSYVideoOptionBuilder setPlayTag(String tag) { playTag = tag; return this; }
    public GSYVideoOptionBuilder setPlayPosition(int position) { playPosition = position; return this; }
    public GSYVideoOptionBuilder setVideoAllCallBack(VideoAllCallBack callBack) { videoAllCallBack = callBack; return this; }
    public GSYVideoOptionBuilder setGSYVideoProgressListener(GSYVideoProgressListener listener) { progressListener = listener; return this; }

    public void build(GSYBaseVideoPlayer player) {
        if (thumbImageView != null) player.setThumbImageView(thumbImageView);
        player.setVideoAllCallBack(videoAllCallBack);
        player.setGSYVideoProgressListener(progressListener);
        player.setUp(url, cacheWithPlay, null, videoTitle);
    }
}
