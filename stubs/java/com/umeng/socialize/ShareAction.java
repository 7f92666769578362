// Stand-in for Umeng share's ShareAction: no registry serves the library, and no client app is
// called. It keeps platform, media, text and subject; share() records itself as getLastShared()
// and reports to its UMShareListener: onStart, then onResult, or onError when there is nothing
// to share (nothing is reported without a platform).
package com.umeng.socialize;

import android.app.Activity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    private static ShareAction lastShared;

    private final Activity activity;
    private final List<Object> media = new ArrayList<>();
    private SHARE_MEDIA platform;
    private String text, subject;
    private UMShareListener callback;

    public ShareAction(Activity activity) { this.activity = activity; }

    public ShareAction setPlatform(SHARE_MEDIA platform) { this.platform = platform; return this; }
    public ShareAction withMedia(UMWeb web) { media.add(web); return this; }
    public ShareAction withMedia(UMImage image) { media.add(image); return this; }
    public ShareAction withText(String text) { this.text = text; return this; }
    public ShareAction withSubject(String subject) { this.subject = subject; return this; }
    public ShareAction setCallback(UMShareListener listener) { callback = listener; return this; }

    public Activity getActivity() { return activity; }
    public SHARE_MEDIA getPlatform() { return platform; }
    public List<Object> getMedia() { return media; }
    public String getText() { return text; }
    public String getSubject() { return subject; }

    /** The last ShareAction whose share() ran, or null. */
    public static ShareAction getLastShared() { return lastShared; }

    public void share() {
        lastShared = this;
        if (callback == null || platform == null) return;
        callback.onStart(platform);
        if (media.isEmpty() && text == null && subject == null) callback.onError(platform, new IllegalStateException("nothing to share"));
        else callback.onResult(platform);
    }
}
