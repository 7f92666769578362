// Stand-in for GSYVideoPlayer's GSYVideoProgressListener: no registry serves the library; called
// about once a second while a player plays (position in ms; progress and duration 0, nothing is decoded).
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {
    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
