package com.torvovio.gp.online.network.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A manga's details for a user (null when signed out).
 */
public class CartoonDetailsRequest {
    @SerializedName("manga_id")
    private Integer cartoonId;
    @SerializedName("user_id")
    private Integer userId;
    @SerializedName("chapter_no")
    private Integer chapterNo;

    public CartoonDetailsRequest(Integer cartoonId, Integer userId, Integer chapterNo) {
        this.cartoonId = cartoonId;
        this.userId = userId;
        this.chapterNo = chapterNo;
    }
}
