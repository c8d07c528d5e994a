/*
 * Drives the bill list for the signed-in user, and each request to the model carries that user's
 * id. loadData shows the loading state and requests a page only when the user is logged in.
 * Otherwise, it reports content straight away without making a request.
 */
package com.torvovio.gp.online.ui.mine.bill;

import com.torvovio.gp.online.base.page.BasePageModel;
import com.torvovio.gp.online.base.page.BasePagePresenter;
import com.torvovio.gp.online.model.entity.BillData;
import com.torvovio.gp.online.model.repository.UserRepository;

public class BillPresenter extends BasePagePresenter<BillData> {
    private UserRepository userRepository = UserRepository.getInstance();

    @Override
    protected BasePageModel<BillData> createModel() {
        return new BillPageModel();
    }

    @Override
    public void loadData() {
        if (userRepository.isLoginIn()) {
            pageView.showLoading();
            pageModel.loadPage(userRepository.getUserInfo().getId());
        } else {
            pageView.showContent(true);
        }
    }

    @Override
    public void refreshData() {
        pageModel.refreshPage(userRepository.getUserInfo().getId());
    }

    @Override
    public void loadMoreData() {
        // Load-more uses loadPage, the same call as the first load, while refreshData uses
        // refreshPage instead.
        pageModel.loadPage(userRepository.getUserInfo().getId());
    }
}
