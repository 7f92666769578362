// Stand-in for GSYVideoPlayer's GSYVideoManager singleton: no registry serves the library; see
// GSYVideoBaseManager. Adds the static helpers the app calls.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.view.ViewGroup;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class GSYVideoManager extends GSYVideoBaseManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    public static GSYVideoManager instance() { return INSTANCE; }

    /** Stops whichever player is playing. */
    public static void releaseAllVideos() { INSTANCE.releaseMediaPlayer(); }

    /** Leaves fullscreen if a fullscreen player lies over the activity's content; true if one did. */
    public static boolean backFromWindowFull(Context context) {
        ViewGroup content = GSYBaseVideoPlayer.contentOf(context);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i) instanceof GSYBaseVideoPlayer && ((GSYBaseVideoPlayer) content.getChildAt(i)).isIfCurrentIsFullscreen()) {
                ((GSYBaseVideoPlayer) content.getChildAt(i)).clearFullscreenLayout();
                return true;
            }
        }
        return false;
    }
}
