package com.torvovio.gp.online.network.entity;

/**
 * One page of the mangas whose titles match a keyword.
 */
public class SearchResultRequest {
    private String keyword;
    private String page_no;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPage_no(String page_no) {
        this.page_no = page_no;
    }
}
