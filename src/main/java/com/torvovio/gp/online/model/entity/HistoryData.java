/*
 * Holds one reading-history entry: the manga, its author, the last chapter read, an update time
 * and a chapter count. It can be filled by Gson from JSON, which can use the no-argument
 * constructor, or built directly through the eight-argument one. HistoryChapterConverter plugs
 * HistoryChapter into BaseConverter.
 */
package com.torvovio.gp.online.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovio.gp.online.dao.BaseConverter;

public class HistoryData {
    /**
     * Expose only matters when the Gson instance is built with
     * excludeFieldsWithoutExposeAnnotation; then id is the only field here that gets read or
     * written. It is a Long, while mangaId is an Integer.
     */
    @Expose
    private Long id;
    @SerializedName("manga_id")
    private Integer mangaId;
    /**
     * The manga_title key maps onto a field named plain title.
     */
    @SerializedName("manga_title")
    private String title;
    private Author author;
    @SerializedName("manga_img_url")
    private String imgUrl;
    @SerializedName("read_chapter")
    private HistoryChapter readChapter;
    @SerializedName("update_time")
    private Long updateTime;
    @SerializedName("chapter_count")
    private Integer chapterCount;

    public HistoryData() {
    }

    /**
     * Each argument goes to its field with no checks, so nulls pass through. The two Long
     * arguments (id, updateTime), the two Integer ones (mangaId, chapterCount) and the two Strings
     * (title, imgUrl) can be swapped and still compile.
     */
    public HistoryData(Long id, Integer mangaId, String title, Author author, String imgUrl, HistoryChapter readChapter, Long updateTime, Integer chapterCount) {
        this.id = id;
        this.mangaId = mangaId;
        this.title = title;
        this.author = author;
        this.imgUrl = imgUrl;
        this.readChapter = readChapter;
        this.updateTime = updateTime;
        this.chapterCount = chapterCount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getMangaId() {
        return mangaId;
    }

    public void setMangaId(Integer mangaId) {
        this.mangaId = mangaId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public HistoryChapter getReadChapter() {
        return readChapter;
    }

    public void setReadChapter(HistoryChapter readChapter) {
        this.readChapter = readChapter;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(Integer chapterCount) {
        this.chapterCount = chapterCount;
    }

    /**
     * It has the same fields as DownloadChapterData.OtherChapter, all boxed and null when absent.
     */
    public static class HistoryChapter {
        private Integer id;
        private String title;
        @SerializedName("manga_page_index")
        private Integer mangaPageIndex;
        @SerializedName("is_free")
        private Integer isFree;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Integer getMangaPageIndex() {
            return mangaPageIndex;
        }

        public void setMangaPageIndex(Integer mangaPageIndex) {
            this.mangaPageIndex = mangaPageIndex;
        }

        public Integer getIsFree() {
            return isFree;
        }

        public void setIsFree(Integer isFree) {
            this.isFree = isFree;
        }
    }

    /**
     * This is the same pattern as FavoriteMangaConverter: it returns the erased type argument as a
     * class token for BaseConverter.
     */
    public static class HistoryChapterConverter extends BaseConverter<HistoryChapter> {

        @Override
        protected Class<HistoryChapter> getTypeClass() {
            return HistoryChapter.class;
        }
    }
}
