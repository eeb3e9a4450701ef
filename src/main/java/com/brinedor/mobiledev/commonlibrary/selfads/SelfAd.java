package com.brinedor.mobiledev.commonlibrary.selfads;

/**
 * One entry of the "ads" array, filled by Gson: each JSON key has the name of its field. url is the
 * ad link whose "Location" header leads to the store page.
 */
public class SelfAd {
    private String title;
    private String icon;
    private String description;
    private String action;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    public String getAction() {
        return action;
    }

    public String getUrl() {
        return url;
    }
}
