package com.vr9.cv62.tvl;

/**
 * The download screen of an image photo (type 8); it shows its photo as DownloadActivity does.
 */
public class DownloadImageActivity extends DownloadActivity {
}
