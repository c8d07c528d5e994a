package com.torvovio.gp.online.network.entity;

/**
 * Buys chapters of a manga with the user's credits.
 */
public class PayRequest {
    private Integer user_id;
    private int manga_id;
    private int[] chapter_ids;
    private String pay_type;

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public void setManga_id(int manga_id) {
        this.manga_id = manga_id;
    }

    public void setChapter_ids(int[] chapter_ids) {
        this.chapter_ids = chapter_ids;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }
}
