/*
 * A read-only Gson holder for one ranking page, with fields named after the JSON keys.
 */
package com.torvovio.gp.online.model.entity;

import java.util.List;

/**
 * One page of a ranking.
 */
public class RankData {
    /**
     * Reads as 0 when the reply omits page_no.
     */
    private int page_no;
    private List<ListBean> list;

    public int getPage_no() {
        return page_no;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private Integer id;
        private String title;
        private String img_url;
        /**
         * Null when the reply has no latest chapter. Its manga_page_index can only be read after a
         * null check.
         */
        private LatestChapter latest_chapter;

        public Integer getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg_url() {
            return img_url;
        }

        public LatestChapter getLatest_chapter() {
            return latest_chapter;
        }
    }

    public static class LatestChapter {
        private int manga_page_index;

        public int getManga_page_index() {
            return manga_page_index;
        }
    }
}
