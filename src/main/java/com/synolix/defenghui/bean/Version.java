package com.synolix.defenghui.bean;

/**
 * The latest app version: v is the version name, url the download path on the app site.
 */
public class Version {
    private String v;
    private String url;

    public String getV() {
        return v;
    }

    public String getUrl() {
        return url;
    }
}
