// Stand-in for the real-time engine (com.alivc.rtc), which can't be had here: an image placed in a
// mixed transcoding layout.
package com.alivc.rtc;

public class TranscodingImage {
    public enum DisplayType {
        WHEN_NO_VIDEO
    }

    private String url;
    private float alpha;
    private DisplayType display;
    private int x;
    private int y;
    private int width;
    private int height;
    private int zorder;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setDisplay(DisplayType display) {
        this.display = display;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setZorder(int zorder) {
        this.zorder = zorder;
    }
}
