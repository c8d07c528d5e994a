/*
 * A read-only Gson holder for one page of a category's mangas, with fields named after the JSON
 * keys. page_no reads as 0 when absent.
 */
package com.torvovio.gp.online.model.entity;

import java.util.List;

/**
 * One page of a category's mangas.
 */
public class SortListData {
    private int page_no;
    private List<ListBean> list;

    public int getPage_no() {
        return page_no;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Holds its id as a String, while CategoryApi takes category ids as int.
     */
    public static class ListBean {
        private String id;
        private String title;
        private String editor_subtitle;
        private String img_url;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getEditor_subtitle() {
            return editor_subtitle;
        }

        public String getImg_url() {
            return img_url;
        }
    }
}
