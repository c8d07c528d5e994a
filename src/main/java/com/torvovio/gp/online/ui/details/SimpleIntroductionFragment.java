/*
 * Shows a cartoon's author and short description in two text views, which are filled only through
 * showIntroduction.
 */
package com.torvovio.gp.online.ui.details;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.base.view.BaseFragment;

public class SimpleIntroductionFragment extends BaseFragment {
    @BindView(R.id.tv_cartoon_author)
    TextView tvCartoonAuthor;
    @BindView(R.id.tv_cartoon_sim_introduction)
    TextView tvCartoonSimIntroduction;

    /**
     * Set once in onAttach and never cleared, so the getView check is what rejects calls after the
     * view is gone.
     */
    private boolean attached;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_simple_instroduction;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
    }

    public void showIntroduction(String author, String description) {
        // Calls made before the view is made or after it is gone are dropped, not queued, so the
        // caller must call again later.
        if (attached && getView() != null) {
            // The author goes through the search_author format string, so the label text comes
            // from resources.
            tvCartoonAuthor.setText(String.format(getString(R.string.search_author), author));
            tvCartoonSimIntroduction.setText(description);
        }
    }
}
