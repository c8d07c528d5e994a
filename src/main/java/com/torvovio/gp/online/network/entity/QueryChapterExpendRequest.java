package com.torvovio.gp.online.network.entity;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Asks whether a user bought chapters.
 */
public class QueryChapterExpendRequest {
    @SerializedName("user_id")
    private Integer userId;
    @SerializedName("chapter_ids")
    private List<Integer> chapterIds;

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setChapterIds(List<Integer> chapterIds) {
        this.chapterIds = chapterIds;
    }
}
