package com.vr9.cv62.tvl.bean;

/**
 * The export record of an image photo (type 8); it holds the same fields as an ID photo's.
 */
public class HistoryImageInfo extends HistoryInfo {

    private static final long serialVersionUID = 1L;
}
