package com.torvovio.gp.online.network.entity;

/**
 * Titles that match a keyword, at most size of them.
 */
public class BlurSearchRequest {
    private String keyword;
    private String size;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
