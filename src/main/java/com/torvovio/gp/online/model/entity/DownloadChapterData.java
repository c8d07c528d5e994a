/*
 * Holds a chapter as read from JSON for download, close to Chapter but with fewer fields. Every
 * number is a boxed Integer, so an absent key stays null rather than 0, and callers must check
 * before unboxing. It reuses Chapter.SupportDisplayMode and defines its own OtherChapter, which
 * carries a page index instead of pay credits.
 */
package com.torvovio.gp.online.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DownloadChapterData {
    private Integer id;
    private String title;
    /**
     * This is null when the key is missing, so unboxing it straight into an int would throw a
     * NullPointerException.
     */
    @SerializedName("is_free")
    private Integer isFree;
    @SerializedName("manga_page_index")
    private Integer mangaPageIndex;
    @SerializedName("default_display_mode")
    private Integer defaultDisplayMode;
    /**
     * It has the same shape as Chapter's content and is null if the key is absent.
     */
    private List<String> content;
    @SerializedName("support_display_mode")
    private Chapter.SupportDisplayMode supportDisplayMode;
    /**
     * Neither link has an annotation, so Gson reads the keys nextChapter and previousChapter by
     * field name; that second key is the one Chapter maps onto prevChapter.
     */
    private OtherChapter nextChapter;
    private OtherChapter previousChapter;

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

    public Integer getIsFree() {
        return isFree;
    }

    public void setIsFree(Integer isFree) {
        this.isFree = isFree;
    }

    public Integer getMangaPageIndex() {
        return mangaPageIndex;
    }

    public void setMangaPageIndex(Integer mangaPageIndex) {
        this.mangaPageIndex = mangaPageIndex;
    }

    public Integer getDefaultDisplayMode() {
        return defaultDisplayMode;
    }

    public void setDefaultDisplayMode(Integer defaultDisplayMode) {
        this.defaultDisplayMode = defaultDisplayMode;
    }

    public List<String> getContent() {
        return content;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }

    public Chapter.SupportDisplayMode getSupportDisplayMode() {
        return supportDisplayMode;
    }

    public void setSupportDisplayMode(Chapter.SupportDisplayMode supportDisplayMode) {
        this.supportDisplayMode = supportDisplayMode;
    }

    public OtherChapter getNextChapter() {
        return nextChapter;
    }

    public void setNextChapter(OtherChapter nextChapter) {
        this.nextChapter = nextChapter;
    }

    public OtherChapter getPreviousChapter() {
        return previousChapter;
    }

    public void setPreviousChapter(OtherChapter previousChapter) {
        this.previousChapter = previousChapter;
    }

    /**
     * It is separate from Chapter.OtherChapter: it adds manga_page_index, drops pay_credits, and
     * boxes all its numbers.
     */
    public static class OtherChapter {
        private Integer id;
        @SerializedName("is_free")
        private Integer isFree;
        @SerializedName("manga_page_index")
        private Integer mangaPageIndex;
        private String title;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public Integer getIsFree() {
            return isFree;
        }

        public void setIsFree(Integer isFree) {
            this.isFree = isFree;
        }

        public Integer getMangaPageIndex() {
            return mangaPageIndex;
        }

        public void setMangaPageIndex(Integer mangaPageIndex) {
            this.mangaPageIndex = mangaPageIndex;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
