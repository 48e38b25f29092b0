package com.vr9.cv62.tvl.bean;

import org.litepal.crud.LitePalSupport;

/**
 * The saved record of an exported ID photo: when it was made and where its source photo lies.
 */
public class IDPhoto extends LitePalSupport {

    private String time;
    private String currentTime;
    private String filePath;

    public void setTime(String time) {
        this.time = time;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
