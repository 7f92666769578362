// Stand-in for GSYVideoPlayer's shared player manager: no registry serves the library. It points at
// the one player that has playback (players hand it over in startPlayLogic) and forwards pause,
// start and release to it; it decodes nothing.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import java.util.ArrayList;
import java.util.List;

public class GSYVideoBaseManager {
    public static final String TAG = "GSYVideoBaseManager";

    protected GSYBaseVideoPlayer player;
    protected List<VideoOptionModel> optionModelList = new ArrayList<>();

    public GSYBaseVideoPlayer getPlayer() { return player; }
    public void setPlayer(GSYBaseVideoPlayer player) { this.player = player; }

    /** Player options (kept; nothing decodes, so nothing reads them). */
    public List<VideoOptionModel> getOptionModelList() { return optionModelList; }
    public void setOptionModelList(List<VideoOptionModel> list) { optionModelList = list; }

    public boolean isPlaying() { return player != null && player.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING; }
    public void pause() { if (player != null) player.onVideoPause(); }
    public void start() { if (player != null) player.onVideoResume(); }
    public void releaseMediaPlayer() { if (player != null) player.onVideoReset(); }
}
