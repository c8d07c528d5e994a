/*
 * Asks whether to upload the locally stored history to the logged-in account, and performs the
 * upload through the data manager's current repository. With no local history it finishes at once.
 * Otherwise every path (yes, no or cancel) ends by finishing the activity, after a snackbar in the
 * upload case. Local history is cleared only after the upload reports success, so a failed upload
 * leaves it in place.
 */
package com.torvovio.gp.online.ui.main.book.history;

import android.os.Bundle;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.base.view.BaseActivity;
import com.torvovio.gp.online.model.entity.HistoryData;
import com.torvovio.gp.online.ui.dialog.CommonDialog;
import com.torvovio.gp.online.ui.main.book.history.repository.LocalHistoryRepository;
import com.torvovio.gp.online.utils.LogUtils;
import com.torvovio.gp.online.widget.snackbar.TSnackbar;

import java.util.List;

public class SyncHistoryActivity extends BaseActivity {

    @BindView(R.id.root_layout)
    protected RelativeLayout mRootContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sync_history;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        List<HistoryData> localHistories = LocalHistoryRepository.getAllHistory();
        if (localHistories == null || localHistories.isEmpty()) {
            finish();
            return;
        }
        CommonDialog dialog = new CommonDialog.Builder(this)
                .setIcon(R.drawable.img_total_app)
                .setMessage(R.string.sync_history_tips)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, (dialog1, which) -> {
                    dialog1.dismiss();
                    showProgressDialog(getString(R.string.sync_history_ing), "");
                    HistoryDataManager dataManager = HistoryDataManager.getInstance();
                    // Uploads through whatever repository is current; when this screen is opened
                    // from the login listener, that is already the new user's remote one.
                    dataManager.getDataSource().saveHistories(localHistories).subscribe(data -> {
                        hideProgressDialog();
                        // Local data is removed only here, after a successful upload, so the next
                        // fresh login finds nothing to sync and this screen finishes at once.
                        LocalHistoryRepository.clearHistory();
                        TSnackbar.make(mRootContainer, R.string.sync_success, new TSnackbar.Callback() {
                            @Override
                            public void onDismissed(TSnackbar snackbar, int event) {
                                // The activity closes only when the snackbar goes away, so the
                                // result message is seen first.
                                finish();
                            }
                        });
                    }, e -> {
                        LogUtils.log("sync failed", e);
                        hideProgressDialog();
                        TSnackbar.make(mRootContainer, R.string.sync_failed, new TSnackbar.Callback() {
                            @Override
                            public void onDismissed(TSnackbar snackbar, int event) {
                                finish();
                            }
                        });
                    });
                })
                .setNegativeButton(R.string.no, (dialog12, which) -> {
                    dialog12.dismiss();
                    finish();
                })
                .create();
        // Any cancel of the dialog also closes the activity, so it never stays open without the
        // prompt.
        dialog.setOnCancelListener(dialog13 -> finish());
        dialog.show();
    }
}
