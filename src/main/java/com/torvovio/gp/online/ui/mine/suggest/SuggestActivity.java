/*
 * Feedback screen: the user types a suggestion and an optional contact, then taps the right-hand
 * toolbar label to send. The presenter reports back through the loading, toast and close
 * callbacks. initData attaches the presenter, so a send can only work after it has run.
 */
package com.torvovio.gp.online.ui.mine.suggest;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.base.mvp.MvpActivity;
import com.torvovio.gp.online.utils.StatusBarUtils;
import com.torvovio.gp.online.utils.ToastUtils;
import com.torvovio.gp.online.widget.ClearEditText;

public class SuggestActivity extends MvpActivity<SuggestPresenter> implements SuggestContract.SuggestView{
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;

    @BindView(R.id.et_suggest)
    EditText etSuggest;

    @BindView(R.id.et_contract)
    ClearEditText etContract;

    @BindView(R.id.tv_count)
    TextView tvCount;

    @BindView(R.id.title)
    TextView title;

    @Override
    protected SuggestPresenter createPresenter(){
        return new SuggestPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_suggest;
    }

    @Override
    protected void initData(Bundle savedInstanceState){
        initToolbar();

        // The presenter calls back into this view on each submit, so it must be attached before
        // the send label can trigger one.
        presenter.attachView(this);
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);

        // Hides the action bar's own title so only the custom title view shows text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title.setText(getString(R.string.callback));

        toolbar.setNavigationIcon(R.drawable.icon_btn_back);
        toolbar.setNavigationOnClickListener(view -> finish());

        // The right-hand label is the send button; its click reaches sendSuggest through the
        // OnClick binding.
        tvTitleRight.setText(R.string.detail_comment_bar_send);
        tvTitleRight.setVisibility(View.VISIBLE);

        StatusBarUtils.adjustForStatusBar(this,toolbar);
    }

    @Override
    public void showLoading() {
        showProgressDialog("",getString(R.string.loading));
    }

    @Override
    public void hideLoading() {
        hideProgressDialog();
    }

    @Override
    public void showToast(int message) {
        ToastUtils.show(this,getString(message));
    }

    @Override
    public void close() {
        this.finish();
    }

    @OnTextChanged(value = R.id.et_suggest, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onTextChanged(Editable editable){
        // Shows the current length against 500; for example, 12 typed characters show "12/500".
        tvCount.setText(editable.length()+"/500");
    }

    @OnClick(R.id.tv_title_right)
    public void sendSuggest(){
        // Only the suggestion must be non-blank after trimming, and a whitespace-only entry shows
        // a prompt and sends nothing. The contact may be empty and is passed trimmed.
        if (TextUtils.isEmpty(etSuggest.getText().toString().trim())){
            ToastUtils.show(this,getString(R.string.suggestion_text1));
        }else {
            presenter.submit(etSuggest.getText().toString().trim(),etContract.getText().toString().trim());
        }
    }
}
