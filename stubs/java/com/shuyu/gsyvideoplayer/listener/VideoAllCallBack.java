// Stand-in for GSYVideoPlayer's VideoAllCallBack: no registry serves the library; the play events a
// player reports (objects: title, player).
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    void onStartPrepared(String url, Object... objects);
    void onPrepared(String url, Object... objects);
    void onPlayError(String url, Object... objects);
    void onEnterFullscreen(String url, Object... objects);
    void onQuitFullscreen(String url, Object... objects);
}
