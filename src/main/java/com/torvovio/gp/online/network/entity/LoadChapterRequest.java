package com.torvovio.gp.online.network.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A chapter's pages for a user (null when signed out).
 */
public class LoadChapterRequest {
    @SerializedName("user_id")
    private Integer userId;
    @SerializedName("chapter_id")
    private Integer chapterId;

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setChapterId(Integer chapterId) {
        this.chapterId = chapterId;
    }
}
