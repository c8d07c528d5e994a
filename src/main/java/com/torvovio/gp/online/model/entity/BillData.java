/*
 * A read-only Gson holder for one credit-history line. SerializedName maps the reply's snake_case
 * keys to camelCase fields. The nested Commodity, Manga and Chapter hold the price paid and the
 * chapter bought, and each is null when the reply omits it.
 */
package com.torvovio.gp.online.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A line of the user's credit history: type 1 recharge, 2 no data, 3 purchase.
 */
public class BillData {
    /**
     * A boxed Integer, so a missing type stays null and must be checked before unboxing.
     */
    private Integer type;
    /**
     * A long, so a missing operate_time reads as 0 rather than null.
     */
    @SerializedName("operate_time")
    private long operateTime;
    private Commodity commodity;
    private Manga manga;
    /**
     * Boxed, so this is null when the reply has no change amount.
     */
    @SerializedName("credits_change_detail")
    private Double creditsChangeDetail;

    public Integer getType() {
        return type;
    }

    public long getOperateTime() {
        return operateTime;
    }

    public Commodity getCommodity() {
        return commodity;
    }

    public Manga getManga() {
        return manga;
    }

    public Double getCreditsChangeDetail() {
        return creditsChangeDetail;
    }

    public static class Commodity {
        private String money;
        private String currency;

        public String getMoney() {
            return money;
        }

        public String getCurrency() {
            return currency;
        }
    }

    public static class Manga {
        private String title;
        private Chapter chapter;

        public String getTitle() {
            return title;
        }

        public Chapter getChapter() {
            return chapter;
        }
    }

    public static class Chapter {
        /**
         * A primitive, so a missing manga_page_index reads as 0.
         */
        @SerializedName("manga_page_index")
        private int mangaPageIndex;

        public int getMangaPageIndex() {
            return mangaPageIndex;
        }
    }
}
