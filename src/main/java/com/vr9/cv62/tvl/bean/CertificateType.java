package com.vr9.cv62.tvl.bean;

/**
 * One tab of the editor: the title of a group of backgrounds.
 */
public class CertificateType {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
