package com.torvovio.gp.online.network.entity;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Removes several mangas from a user's list.
 */
public class MassRemoveRequest {
    @SerializedName("user_id")
    private Integer userId;
    @SerializedName("manga_ids")
    private List<Integer> mangaIds;

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setMangaIds(List<Integer> mangaIds) {
        this.mangaIds = mangaIds;
    }
}
