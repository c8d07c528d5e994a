/*
 * The single call a category grid makes to ask its presenter for titles.
 */
package com.torvovio.gp.online.ui.main.sort.sortlist.contract;

/**
 * Loads one page of a category's titles in the given order; pages count from 1.
 */
public interface SortListPresenterApi {
    void loadPage(int cate_id, String orderby, int pageNum);
}
