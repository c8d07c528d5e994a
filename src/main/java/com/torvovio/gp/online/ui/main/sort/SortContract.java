/*
 * Declares the sort screen's four display states and a retry hook the fragment uses to ask for a
 * reload.
 */
package com.torvovio.gp.online.ui.main.sort;

import com.torvovio.gp.online.base.mvp.BaseView;

public interface SortContract {
    interface SortView extends BaseView {
        public void showLoading();
        public void showSorts();
        public void showEmpty();
        public void showError();
    }

    interface Retryable {
        void retry();
    }
}
