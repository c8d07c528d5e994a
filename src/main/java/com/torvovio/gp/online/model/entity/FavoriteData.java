/*
 * Holds one favourites entry as read from JSON: the manga, the chapter last read, the latest
 * chapter and the author. The nested FavoriteChapter and FavoriteChapterUser turn their boxed
 * flags into booleans that are true only for 1. FavoriteMangaConverter plugs FavoriteManga into
 * BaseConverter.
 */
package com.torvovio.gp.online.model.entity;

import com.google.gson.annotations.SerializedName;
import com.torvovio.gp.online.dao.BaseConverter;

public class FavoriteData {

    private FavoriteManga manga;
    /**
     * readChapter and latestChapter share the FavoriteChapter type but come from different keys,
     * and either may be null if its key is missing.
     */
    @SerializedName("read_chapter")
    private FavoriteChapter readChapter;
    @SerializedName("latest_chapter")
    private FavoriteChapter latestChapter;
    private Author author;

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public FavoriteChapter getLatestChapter() {
        return latestChapter;
    }

    public void setLatestChapter(FavoriteChapter latestChapter) {
        this.latestChapter = latestChapter;
    }

    public FavoriteManga getManga() {
        return manga;
    }

    public void setManga(FavoriteManga manga) {
        this.manga = manga;
    }

    public FavoriteChapter getReadChapter() {
        return readChapter;
    }

    public void setReadChapter(FavoriteChapter readChapter) {
        this.readChapter = readChapter;
    }

    public static class FavoriteManga {
        /**
         * All fields are boxed, so absent keys stay null.
         */
        private Integer id;
        @SerializedName("check_status")
        private Integer checkStatus;
        @SerializedName("hot_count")
        private Integer hotCount;
        /**
         * This is kept as the raw string from img_url and is not parsed or checked here.
         */
        @SerializedName("img_url")
        private String imgUrl;
        private String title;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public Integer getCheckStatus() {
            return checkStatus;
        }

        public void setCheckStatus(Integer checkStatus) {
            this.checkStatus = checkStatus;
        }

        public Integer getHotCount() {
            return hotCount;
        }

        public void setHotCount(Integer hotCount) {
            this.hotCount = hotCount;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public static class FavoriteChapter {
        private Integer id;
        private String title;
        @SerializedName("is_free")
        private Integer isFree;
        @SerializedName("manga_page_index")
        private Integer mangaPageIndex;
        /**
         * There is no getter or setter for this here, so Gson fills it through reflection.
         */
        @SerializedName("chapter_user")
        private FavoriteChapterUser chapterUser;

        /**
         * Null, 0 or any value other than 1 gives false, so an is_free of 2 reads as not free, and
         * the null check keeps the comparison from unboxing null.
         */
        public boolean isFree() {
            return isFree != null && isFree == 1;
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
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

        public Integer getIsFree() {
            return isFree;
        }

        public void setIsFree(Integer isFree) {
            this.isFree = isFree;
        }
    }

    /**
     * Its only field has no setter, so only Gson's reflection fills it.
     */
    public static class FavoriteChapterUser {
        private Integer liked;

        /**
         * The rule matches isFree: the result is true only when liked is exactly 1 and false for
         * null.
         */
        public boolean isLiked() {
            return liked != null && liked == 1;
        }
    }

    /**
     * This supplies FavoriteManga.class as a runtime class token, since the generic argument is
     * erased. The return type forces it to match BaseConverter's type argument.
     */
    public static class FavoriteMangaConverter extends BaseConverter<FavoriteManga> {

        @Override
        protected Class<FavoriteData.FavoriteManga> getTypeClass() {
            return FavoriteManga.class;
        }
    }
}
