package com.vr9.cv62.tvl.bean;

/**
 * One background entry of the editor's grid: color is the thumbnail's image resource, originSrc
 * the background applied to the photo frame.
 */
public class BackgroundBean {

    private boolean select;
    private String title;
    private int color;
    private int originSrc;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getOriginSrc() {
        return originSrc;
    }

    public void setOriginSrc(int originSrc) {
        this.originSrc = originSrc;
    }
}
