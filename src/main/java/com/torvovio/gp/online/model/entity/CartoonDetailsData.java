/*
 * A read-only Gson holder for a manga's detail reply, with fields named after the JSON keys. The
 * nested author, manga_user and chapter are null when the reply omits them, while the int counters
 * and flags fall back to 0.
 */
package com.torvovio.gp.online.model.entity;

/**
 * A manga's details, with the chapter the user reads (or the first).
 */
public class CartoonDetailsData {
    private Integer id;
    private String title;
    private String img_url;
    private String description;
    private Author author;
    private int chapter_count;
    private int hot_count;
    /**
     * An int flag, so a missing is_finished reads as 0.
     */
    private int is_finished;
    private String update_time;
    /**
     * Holds favorited. It is null when the reply has no user marks, so check it before calling
     * getFavorited.
     */
    private MangaUser manga_user;
    private ChapterBean chapter;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getDescription() {
        return description;
    }

    public Author getAuthor() {
        return author;
    }

    public int getChapter_count() {
        return chapter_count;
    }

    public int getHot_count() {
        return hot_count;
    }

    public int getIs_finished() {
        return is_finished;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public MangaUser getManga_user() {
        return manga_user;
    }

    public ChapterBean getChapter() {
        return chapter;
    }

    /**
     * The user's current chapter. id is boxed and may be null, while manga_page_index and is_read
     * default to 0 when absent.
     */
    public static class ChapterBean {
        private Integer id;
        private int manga_page_index;
        private int is_read;

        public Integer getId() {
            return id;
        }

        public int getManga_page_index() {
            return manga_page_index;
        }

        public int getIs_read() {
            return is_read;
        }
    }
}
