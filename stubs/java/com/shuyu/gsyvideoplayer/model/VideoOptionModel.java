// Stand-in for GSYVideoPlayer's VideoOptionModel: no registry serves the library; one player option
// (category, name, value) kept as given.
package com.shuyu.gsyvideoplayer.model;

public class VideoOptionModel {
    private final int category, valueInt;
    private final String name;

    public VideoOptionModel(int category, String name, int value) {
        this.category = category;
        this.name = name;
        this.valueInt = value;
    }

    public int getCategory() { return category; }
    public String getName() { return name; }
    public int getValueInt() { return valueInt; }
}
