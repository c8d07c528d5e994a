/*
 * Holds one chapter as Gson reads it from JSON, with its flags, counts, page list and links to the
 * chapters on either side. SerializedName maps most fields to snake_case keys, and each getter and
 * setter only reads or writes its own field. The nested SupportDisplayMode and OtherChapter types
 * carry the orientation flags and a short form of a neighbouring chapter, and DownloadChapterData
 * reuses SupportDisplayMode.
 */
package com.torvovio.gp.online.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Chapter {
    /**
     * This is boxed, so it stays null when the JSON has no id, unlike the int fields below, which
     * fall back to 0 when their key is absent.
     */
    private Integer id;
    private String title;
    @SerializedName("chapter_user")
    private ChapterUser chapterUser;
    @SerializedName("check_status")
    private int checkStatus;
    @SerializedName("comment_count")
    private int commentCount;
    @SerializedName("default_display_mode")
    private int defaultDisplayMode;
    @SerializedName("support_display_mode")
    private SupportDisplayMode supportDisplayMode;
    /**
     * This is kept as a raw int flag, not a boolean, and an absent key reads as 0.
     */
    @SerializedName("is_free")
    private int isFree;
    @SerializedName("like_count")
    private int likeCount;
    @SerializedName("manga_page_index")
    private int mangaPageIndex;
    /**
     * Unlike the other keys this one is camelCase, so the JSON must send previousChapter exactly,
     * and Gson stores it under the shorter field name.
     */
    @SerializedName("previousChapter")
    private OtherChapter prevChapter;
    /**
     * There is no annotation, so Gson matches the key nextChapter by field name, and renaming the
     * field changes the key it reads.
     */
    private OtherChapter nextChapter;
    private Translator translator;
    /**
     * This may be null when the key is missing, and the getter and setter pass the same list
     * reference, so callers share it.
     */
    private List<String> content;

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

    public ChapterUser getChapterUser() {
        return chapterUser;
    }

    public void setChapterUser(ChapterUser chapterUser) {
        this.chapterUser = chapterUser;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public List<String> getContent() {
        return content;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }

    public int getDefaultDisplayMode() {
        return defaultDisplayMode;
    }

    public void setDefaultDisplayMode(int defaultDisplayMode) {
        this.defaultDisplayMode = defaultDisplayMode;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getMangaPageIndex() {
        return mangaPageIndex;
    }

    public void setMangaPageIndex(int mangaPageIndex) {
        this.mangaPageIndex = mangaPageIndex;
    }

    public OtherChapter getPrevChapter() {
        return prevChapter;
    }

    public void setPrevChapter(OtherChapter prevChapter) {
        this.prevChapter = prevChapter;
    }

    public OtherChapter getNextChapter() {
        return nextChapter;
    }

    public void setNextChapter(OtherChapter nextChapter) {
        this.nextChapter = nextChapter;
    }

    public SupportDisplayMode getSupportDisplayMode() {
        return supportDisplayMode;
    }

    public void setSupportDisplayMode(SupportDisplayMode supportDisplayMode) {
        this.supportDisplayMode = supportDisplayMode;
    }

    public Translator getTranslator() {
        return translator;
    }

    public void setTranslator(Translator translator) {
        this.translator = translator;
    }

    /**
     * It holds two int flags, one per orientation, and missing keys leave them at 0.
     */
    public static class SupportDisplayMode {
        private int landscape;
        private int portrait;

        public int getLandscape() {
            return landscape;
        }

        public void setLandscape(int landscape) {
            this.landscape = landscape;
        }

        public int getPortrait() {
            return portrait;
        }

        public void setPortrait(int portrait) {
            this.portrait = portrait;
        }
    }

    /**
     * This is the short form of the previous or next chapter; payCredits is boxed and stays null
     * when absent, while isFree defaults to 0.
     */
    public static class OtherChapter {
        private Integer id;
        private String title;
        @SerializedName("is_free")
        private int isFree;
        @SerializedName("pay_credits")
        private Integer payCredits;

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

        public int getIsFree() {
            return isFree;
        }

        public void setIsFree(int isFree) {
            this.isFree = isFree;
        }

        public Integer getPayCredits() {
            return payCredits;
        }

        public void setPayCredits(Integer payCredits) {
            this.payCredits = payCredits;
        }
    }
}
