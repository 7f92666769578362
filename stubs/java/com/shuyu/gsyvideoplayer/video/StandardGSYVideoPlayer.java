// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer: no registry serves the library. Adds the
// fullscreen button (the view named "fullscreen", its image set by setEnlargeImageRes /
// setShrinkImageRes) and a Wi-Fi confirmation dialog; decodes nothing.
package com.shuyu.gsyvideoplayer.video;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/**
 * Plays nothing and, with getLayoutId() fixed at 0, inflates no layout, so the fullscreen button
 * is found only when a subclass supplies a layout that names one; the library's
 * StandardGSYVideoPlayer inflates its own standard layout with full controls.
 */
public class StandardGSYVideoPlayer extends GSYVideoPlayer {
    protected int mEnlargeImageRes, mShrinkImageRes;

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) { super(context, fullFlag); }
    public StandardGSYVideoPlayer(Context context) { super(context); }
    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) { super(context, attrs); }

    /** 0: no layout of its own, the base class builds a play button. */
    @Override public int getLayoutId() { return 0; }

    @Override protected void init(Context context) {
        super.init(context);
        mFullscreenButton = findByName("fullscreen");
        if (mFullscreenButton != null) mFullscreenButton.setOnClickListener(v -> {
            if (mIfCurrentIsFullscreen) clearFullscreenLayout(); else startWindowFullscreen(getContext(), true, true);
        });
    }

    public void setEnlargeImageRes(int res) { mEnlargeImageRes = res; showFullscreenImage(); }

    public void setShrinkImageRes(int res) { mShrinkImageRes = res; showFullscreenImage(); }

    private void showFullscreenImage() {
        int res = mIfCurrentIsFullscreen ? mShrinkImageRes : mEnlargeImageRes;
        if (mFullscreenButton instanceof ImageView && res != 0) ((ImageView) mFullscreenButton).setImageResource(res);
    }

    @Override public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        GSYBaseVideoPlayer full = super.startWindowFullscreen(context, actionBar, statusBar);
        if (full instanceof StandardGSYVideoPlayer) {
            ((StandardGSYVideoPlayer) full).mEnlargeImageRes = mEnlargeImageRes;
            ((StandardGSYVideoPlayer) full).setShrinkImageRes(mShrinkImageRes);
        }
        return full;
    }

    /** Asks before playing off Wi-Fi. */
    @Override protected void showWifiDialog() {
        new AlertDialog.Builder(getContext()).setMessage("Not on Wi-Fi: play anyway?")
                .setPositiveButton(android.R.string.ok, (d, w) -> startPlayLogic())
                .setNegativeButton(android.R.string.cancel, null).show();
    }
}
