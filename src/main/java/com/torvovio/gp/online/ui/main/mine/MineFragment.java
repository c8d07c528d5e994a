/*
 * Renders the profile tab and routes its taps to other screens. The presenter pushes state into
 * it, either an avatar and name or a logged-out placeholder. initView attaches the fragment, and
 * the presenter answers at once with the current user state. The head image, asset and suggestion
 * items first ask the presenter whether a user is logged in, and open the login screen if not.
 * Setting and rate open without a check, and share reports its result in a snackbar.
 */
package com.torvovio.gp.online.ui.main.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.base.mvp.MvpFragment;
import com.torvovio.gp.online.model.entity.UserInfo;
import com.torvovio.gp.online.ui.login.view.LoginActivity;
import com.torvovio.gp.online.ui.mine.PersonSetActivity;
import com.torvovio.gp.online.ui.mine.SetActivity;
import com.torvovio.gp.online.ui.mine.myasset.AssetActivity;
import com.torvovio.gp.online.ui.mine.suggest.SuggestActivity;
import com.torvovio.gp.online.utils.CommonUtils;
import com.torvovio.gp.online.utils.ImageLoader;
import com.torvovio.gp.online.widget.snackbar.TSnackbar;

import io.reactivex.observers.DisposableObserver;

public class MineFragment extends MvpFragment<MinePresenter> implements MineContract.MineView {
    @BindView(R.id.headImage)
    protected ImageView mHeadImage;
    @BindView(R.id.username)
    protected TextView mUsernameText;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        // attachView synchronously calls showUserInfo or showUnlogin, which write to mHeadImage
        // and mUsernameText, so both must already be bound here.
        presenter.attachView(this);
    }

    @Override
    protected MinePresenter createPresenter() {
        return new MinePresenter();
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
        // The default head drawable is passed to the loader as the image to use in place of the
        // avatar.
        ImageLoader.loadAvatar(getContext(), userInfo.getAvatar(), mHeadImage, R.drawable.icon_head_default_large);
        mUsernameText.setText(userInfo.getName());
    }

    @Override
    public void showUnlogin() {
        // Resets both fields that showUserInfo sets, so a logout clears the avatar as well as the
        // name.
        mHeadImage.setImageResource(R.drawable.icon_head_default_large);
        mUsernameText.setText(R.string.unlogin);
    }

    @OnClick(R.id.headImage)
    public void onHeadClick() {
        // Logged-in users go to personal settings, everyone else to the login screen.
        if (presenter.isLoggedIn()) {
            openPersonSet();
        } else {
            openLogin();
        }
    }

    @OnClick({R.id.suggest, R.id.myAsset, R.id.setting, R.id.rate, R.id.share})
    public void onItemClick(View view) {
        // Only the five ids listed in @OnClick reach this switch. myAsset and suggest are gated by
        // login, while setting and rate are not.
        switch (view.getId()) {
            case R.id.myAsset: {
                if (presenter.isLoggedIn()) {
                    CommonUtils.startActivity(getContext(), AssetActivity.class);
                } else {
                    openLogin();
                }
                break;
            }
            case R.id.setting: {
                CommonUtils.startActivity(getContext(), SetActivity.class);
                break;
            }
            case R.id.rate: {
                CommonUtils.openRate(getActivity());
                break;
            }
            case R.id.share: {
                // Each value emitted by the share observable shows a success snackbar, and an
                // error shows a failure one. Completion shows nothing. The snackbar is anchored to
                // the head image view.
                CommonUtils.share(getContext()).subscribeWith(new DisposableObserver<Object>() {
                    @Override
                    public void onNext(Object value) {
                        TSnackbar.show(mHeadImage, R.string.share_result_success);
                    }

                    @Override
                    public void onError(Throwable e) {
                        TSnackbar.show(mHeadImage, R.string.share_result_failed);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
                break;
            }
            case R.id.suggest: {
                if (presenter.isLoggedIn()) {
                    CommonUtils.startActivity(getContext(), SuggestActivity.class);
                } else {
                    openLogin();
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    private void openPersonSet() {
        CommonUtils.startActivity(getContext(), PersonSetActivity.class);
    }

    /**
     * Reached from the head image, the asset item and the suggestion item whenever no user is
     * logged in.
     */
    private void openLogin() {
        CommonUtils.startActivity(getContext(), LoginActivity.class);
    }
}
