/*
 * A Gson holder for one page of chapters. page_no is the page number the reply gives, and list is
 * null when the key is missing. Each chapter's chapter_user can be swapped in place through its
 * setters.
 */
package com.torvovio.gp.online.model.entity;

import java.util.List;

/**
 * One page of a manga's chapters.
 */
public class CartoonDetailsListData {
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
        private String create_time;
        /**
         * An int flag, so a missing is_free reads as 0.
         */
        private int is_free;
        private int manga_page_index;
        /**
         * Null when the reply has no purchase marks for this chapter.
         */
        private ChapterUserBean chapter_user;

        public Integer getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getIs_free() {
            return is_free;
        }

        public int getManga_page_index() {
            return manga_page_index;
        }

        public ChapterUserBean getChapter_user() {
            return chapter_user;
        }

        /**
         * Lets the purchase marks of an already loaded chapter be replaced in place.
         */
        public void setChapter_user(ChapterUserBean chapter_user) {
            this.chapter_user = chapter_user;
        }
    }

    public static class ChapterUserBean {
        private int is_pay;

        public int getIs_pay() {
            return is_pay;
        }

        /**
         * Mutable, so a loaded chapter's is_pay can be updated without parsing it again.
         */
        public void setIs_pay(int is_pay) {
            this.is_pay = is_pay;
        }
    }
}
