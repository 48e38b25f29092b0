package com.vr9.cv62.tvl.bean;

/**
 * The saved record of an exported image photo (type 8), kept in a table of its own.
 */
public class ImagePhoto extends IDPhoto {
}
