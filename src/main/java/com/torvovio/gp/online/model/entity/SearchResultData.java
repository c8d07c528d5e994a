/*
 * A read-only Gson holder for search results. list is null when the reply has no list key, and
 * each item's id is a String, as in SortListData.
 */
package com.torvovio.gp.online.model.entity;

import java.util.List;

/**
 * One page of search results.
 */
public class SearchResultData {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String title;
        private String img_url;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg_url() {
            return img_url;
        }
    }
}
