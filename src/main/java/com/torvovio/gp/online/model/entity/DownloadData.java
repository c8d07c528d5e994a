/*
 * A read-only Gson holder for a manga and its full chapter list. SerializedName maps the
 * snake_case keys to camelCase fields.
 */
package com.torvovio.gp.online.model.entity;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A manga with all its chapters, for choosing downloads.
 */
public class DownloadData {
    private Integer id;
    private String title;
    @SerializedName("img_url")
    private String imgUrl;
    /**
     * Boxed Integer, so this is null when the reply omits show_divider.
     */
    @SerializedName("show_divider")
    private Integer showDivider;
    private Author author;
    @SerializedName("is_finished")
    private int isFinished;
    @SerializedName("update_time")
    private String updateTime;
    /**
     * Filled from the JSON key chapters. It is null rather than empty when that key is absent.
     */
    private List<DownloadChapterData> chapters;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public Integer getShowDivider() {
        return showDivider;
    }

    public Author getAuthor() {
        return author;
    }

    public int getIsFinished() {
        return isFinished;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public List<DownloadChapterData> getChapters() {
        return chapters;
    }
}
