/*
 * A read-only holder filled by Gson from the field names as written, so action_url and img_url
 * must match the reply's JSON keys.
 */
package com.torvovio.gp.online.model.entity;

/**
 * A home banner: its picture and the page it opens.
 */
public class BannerData {
    private String title;
    private String action_url;
    private String img_url;

    public String getTitle() {
        return title;
    }

    public String getAction_url() {
        return action_url;
    }

    public String getImg_url() {
        return img_url;
    }
}
