// Stand-in for GSYVideoPlayer's GSYVideoType: no registry serves the library; keeps the global show
// type (0 default, 4 full crop, ...) that players read in changeTextureViewShowType().
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    private static int showType = 0;

    public static int getShowType() { return showType; }
    public static void setShowType(int type) { showType = type; }
}
