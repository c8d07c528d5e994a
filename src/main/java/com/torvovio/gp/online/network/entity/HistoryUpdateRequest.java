package com.torvovio.gp.online.network.entity;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Records what the user read last in each manga.
 */
public class HistoryUpdateRequest {
    @SerializedName("user_id")
    private Integer userId;
    @SerializedName("read_histories")
    private List<Item> readHistories;

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setReadHistories(List<Item> readHistories) {
        this.readHistories = readHistories;
    }

    public static class Item {
        @SerializedName("manga_id")
        private Integer mangaId;
        @SerializedName("chapter_id")
        private Integer chapterId;
        @SerializedName("update_time")
        private Long updateTime;

        public void setMangaId(Integer mangaId) {
            this.mangaId = mangaId;
        }

        public void setChapterId(Integer chapterId) {
            this.chapterId = chapterId;
        }

        public void setUpdateTime(Long updateTime) {
            this.updateTime = updateTime;
        }
    }
}
