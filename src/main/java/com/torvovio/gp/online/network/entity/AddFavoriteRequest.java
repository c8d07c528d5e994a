package com.torvovio.gp.online.network.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Adds or cancels a favorite.
 */
public class AddFavoriteRequest {
    @SerializedName("user_id")
    private Integer userId;
    @SerializedName("manga_id")
    private Integer mangaId;
    @SerializedName("chapter_id")
    private Integer chapterId;

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setMangaId(Integer mangaId) {
        this.mangaId = mangaId;
    }

    public void setChapterId(Integer chapterId) {
        this.chapterId = chapterId;
    }
}
