/*
 * A serializable value object for one export: the exporter fills it through setters, and the
 * download screen reads the title and file path back after it crosses an Intent extra.
 */
package com.vr9.cv62.tvl.bean;

import java.io.Serializable;

/**
 * What one export made: the composed photo's file and the size and background it was made with.
 * It travels to the download screen as the "historyBean" extra.
 */
public class HistoryInfo implements Serializable {

    /**
     * Kept fixed so that Java serialization accepts a stream written by this class;
     * HistoryImageInfo declares its own value.
     */
    private static final long serialVersionUID = 1L;

    private String time;
    private String currentTime;
    private String title;
    /**
     * The chosen background's display name as text, not a resource id.
     */
    private String backgroundColor;
    /**
     * Copied from the editor's pixelWidth and pixelHeight extras; the tests expect 295 and 413
     * back for those inputs.
     */
    private int pixelWidth;
    private int pixelHeight;
    /**
     * From the printWidth and printHeight extras; the tests pass 25 and 35 and read the same back.
     */
    private int printWidth;
    private int printHeight;
    private int printStandard;
    /**
     * Absolute path of the composed image file; DownloadActivity decodes the picture from it.
     */
    private String filePath;

    public void setTime(String time) {
        this.time = time;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getPixelWidth() {
        return pixelWidth;
    }

    public void setPixelWidth(int pixelWidth) {
        this.pixelWidth = pixelWidth;
    }

    public int getPixelHeight() {
        return pixelHeight;
    }

    public void setPixelHeight(int pixelHeight) {
        this.pixelHeight = pixelHeight;
    }

    public int getPrintWidth() {
        return printWidth;
    }

    public void setPrintWidth(int printWidth) {
        this.printWidth = printWidth;
    }

    public int getPrintHeight() {
        return printHeight;
    }

    public void setPrintHeight(int printHeight) {
        this.printHeight = printHeight;
    }

    public void setPrintStandard(int printStandard) {
        this.printStandard = printStandard;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
