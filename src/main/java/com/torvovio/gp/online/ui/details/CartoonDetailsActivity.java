package com.torvovio.gp.online.ui.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.model.entity.CartoonDetailsData;
import com.torvovio.gp.online.model.entity.CartoonDetailsListData;
import com.torvovio.gp.online.model.entity.QueryChapterExpendData;
import com.torvovio.gp.online.model.repository.UserRepository;
import com.torvovio.gp.online.network.ApiClient;
import com.torvovio.gp.online.network.api.PaymentApi;
import com.torvovio.gp.online.network.entity.QueryChapterExpendRequest;
import com.torvovio.gp.online.ui.download.view.DownloadActivity;
import com.torvovio.gp.online.ui.login.view.LoginActivity;
import com.torvovio.gp.online.ui.mine.myasset.AssetActivity;
import com.torvovio.gp.online.ui.read.ReadActivity;
import com.torvovio.gp.online.utils.CommonUtils;
import com.torvovio.gp.online.utils.ImageLoader;
import com.torvovio.gp.online.utils.ToastUtils;

import java.util.Collections;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Details of one comic: a header with the favourite button, an introduction tab and the chapter
 * list tab. Chapter taps go through checkReadPermission.
 */
public class CartoonDetailsActivity extends AppCompatActivity implements
        CartoonDetailsContract.CartoonDetailsView, CartoonListFragment.OnChapterChangedListener {
    public static final String KEY_CARTOON_ID = "KEY_CARTOON_ID";

    private CartoonDetailsPresenterImpl presenter;
    private SimpleIntroductionFragment introductionFragment;
    private CartoonListFragment listFragment;
    private ImageView imgCover;
    private TextView tvTitle;
    private TextView tvFavorite;
    private TextView tvTabIntro;
    private TextView tvTabChapters;
    private TextView tvState;
    private Integer cartoonId;
    private Integer chapterId;
    private boolean favorite;

    public static void start(Context context, Integer mangaId) {
        Intent starter = new Intent(context, CartoonDetailsActivity.class);
        starter.putExtra(KEY_CARTOON_ID, mangaId);
        CommonUtils.startActivity(context, starter);
    }

    /**
     * A free chapter, or one the server lists as paid by this user, opens at once. Otherwise a
     * guest is sent to login; a user is asked the server: bought opens, too few credits opens the
     * top-up screen, and enough credits asks to confirm before the callback pays.
     */
    public static void checkReadPermission(Activity activity, CartoonDetailsListData.ListBean chapter, ReadCallback callback) {
        if (chapter.getIs_free() == 1 || (chapter.getChapter_user() != null && chapter.getChapter_user().getIs_pay() == 1)) {
            ReadActivity.start(activity, chapter.getId());
            callback.onReadReady();
            return;
        }
        UserRepository userRepository = UserRepository.getInstance();
        if (!userRepository.isLoginIn()) {
            CommonUtils.startActivity(activity, LoginActivity.class);
            return;
        }
        QueryChapterExpendRequest request = new QueryChapterExpendRequest();
        request.setUserId(userRepository.getUserInfo().getId());
        request.setChapterIds(Collections.singletonList(chapter.getId()));
        ApiClient.getInstance().createService(PaymentApi.class)
                .queryChapterExpend(request)
                .subscribeOn(Schedulers.io())
                .flatMap(ApiClient::toSingle)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> onExpendChecked(activity, chapter, callback, data),
                        e -> ToastUtils.show(activity, R.string.network_unavailable));
    }

    private static void onExpendChecked(Activity activity, CartoonDetailsListData.ListBean chapter,
                                        ReadCallback callback, QueryChapterExpendData data) {
        // The server's balance replaces the cached one, as the reader does after the same query.
        UserRepository.getInstance().getUserInfo().setCreditsBalance(data.getUser().getCreditsBalance());
        UserRepository.getInstance().notifyRefreshUserInfo();
        if (data.getIsPay() != null && data.getIsPay() == 1) {
            ReadActivity.start(activity, chapter.getId());
            callback.onReadReady();
        } else if (data.getIsEnough() == null || data.getIsEnough() != 1) {
            CommonUtils.startActivity(activity, AssetActivity.class);
        } else if (!activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setTitle(chapter.getTitle())
                    .setMessage(R.string.pay_chapter_confirm)
                    .setPositiveButton(R.string.pay_chapter_ok, (dialog, which) -> callback.onPaidReady())
                    .setNegativeButton(R.string.pay_chapter_cancel, null)
                    .show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cartoon_details);
        cartoonId = (Integer) getIntent().getSerializableExtra(KEY_CARTOON_ID);
        imgCover = findViewById(R.id.img_cover);
        tvTitle = findViewById(R.id.tv_title);
        tvFavorite = findViewById(R.id.tv_favorite);
        tvTabIntro = findViewById(R.id.tv_tab_intro);
        tvTabChapters = findViewById(R.id.tv_tab_chapters);
        tvState = findViewById(R.id.tv_details_state);

        introductionFragment = new SimpleIntroductionFragment();
        listFragment = new CartoonListFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frame_introduction, introductionFragment)
                .add(R.id.frame_chapters, listFragment)
                .commitNow();

        tvTabIntro.setOnClickListener(v -> selectTab(false));
        tvTabChapters.setOnClickListener(v -> selectTab(true));
        tvFavorite.setOnClickListener(v -> {
            if (favorite) {
                presenter.removeFromFavorites(cartoonId);
            } else {
                presenter.addToFavorites(cartoonId, chapterId);
            }
        });
        tvState.setOnClickListener(v -> loadDetails());
        findViewById(R.id.tv_download).setOnClickListener(v -> DownloadActivity.start(this, cartoonId));
        selectTab(true);

        presenter = new CartoonDetailsPresenterImpl();
        presenter.attachView(this);
        loadDetails();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from login, payment or the reader: favourite state, locks and position may have changed.
        loadDetails();
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    private void loadDetails() {
        UserRepository userRepository = UserRepository.getInstance();
        Integer userId = userRepository.isLoginIn() ? userRepository.getUserInfo().getId() : null;
        presenter.loadDetails(cartoonId, userId, null);
    }

    private void selectTab(boolean chapters) {
        tvTabChapters.setSelected(chapters);
        tvTabIntro.setSelected(!chapters);
        findViewById(R.id.frame_chapters).setVisibility(chapters ? View.VISIBLE : View.GONE);
        findViewById(R.id.frame_introduction).setVisibility(chapters ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showDetails(CartoonDetailsData data) {
        tvState.setVisibility(View.GONE);
        tvTitle.setText(data.getTitle());
        ImageLoader.load(this, data.getImg_url(), imgCover, 0);
        if (data.getChapter() != null) {
            chapterId = data.getChapter().getId();
        }
        updateFavoriteState(data.getManga_user() != null && data.getManga_user().getFavorited() == 1);
        introductionFragment.showIntroduction(data.getAuthor() == null ? "" : data.getAuthor().getName(), data.getDescription());
        listFragment.showDetails(data);
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showLoadError() {
        tvState.setText(R.string.detail_load_error);
        tvState.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmpty() {
        tvState.setText(R.string.detail_empty);
        tvState.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void onLoginRequired() {
        CommonUtils.startActivity(this, LoginActivity.class);
    }

    @Override
    public void updateFavoriteState(boolean favorite) {
        this.favorite = favorite;
        tvFavorite.setText(favorite ? R.string.detail_remove_favorite : R.string.detail_add_favorite);
    }

    @Override
    public void showToast(int stringId) {
        ToastUtils.show(this, stringId);
    }

    @Override
    public void onChapterChanged(CartoonDetailsListData.ListBean chapter) {
        chapterId = chapter.getId();
    }

    public interface ReadCallback {
        void onReadReady();

        void onPaidReady();
    }
}
