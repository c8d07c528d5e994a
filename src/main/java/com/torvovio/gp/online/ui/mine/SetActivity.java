/*
 * Settings screen that restores the Wi-Fi loading switch from preferences and saves each change
 * back. The logout row is shown only for a logged-in user. The cache-size label is filled by a
 * background task, and clicking the cache row clears the image disk cache off the main thread and
 * then resets the label to defaultCacheSize. The label's text is also what decides whether there
 * is anything to clear. The agreement and help rows open bundled HTML pages, and logout ends the
 * session and closes the screen.
 */
package com.torvovio.gp.online.ui.mine;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.base.view.BaseActivity;
import com.torvovio.gp.online.model.repository.UserRepository;
import com.torvovio.gp.online.ui.common.CommonWebActivity;
import com.torvovio.gp.online.utils.CacheUtils;
import com.torvovio.gp.online.utils.ImageLoader;
import com.torvovio.gp.online.utils.PrefUtils;
import com.torvovio.gp.online.utils.StatusBarUtils;
import com.torvovio.gp.online.widget.SwitchView;
import com.torvovio.gp.online.widget.snackbar.TSnackbar;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SetActivity extends BaseActivity {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.sw_notify)
    SwitchView swNotify;
    @BindView(R.id.sw_wifi)
    SwitchView swWifi;
    @BindView(R.id.tv_cache_size)
    TextView tvCacheSize;

    @BindView(R.id.tv_logout)
    TextView tvLogout;

    /**
     * Text shown once the cache is cleared. clearCache also treats a label equal to this string as
     * having nothing to clear, so both uses must keep the same format.
     */
    private String defaultCacheSize = "0MB";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set;
    }


    @Override
    protected void initData(Bundle saveInstance) {
        setupToolbar();
        // The switch starts from the value saved under "sp_key_wifi_load", or false when nothing
        // is stored. The swWifi listener below writes that same key.
        swWifi.setChecked(PrefUtils.getValue(this, "sp_key_wifi_load", false));
        // Login state is read once here, so the row does not change if the state changes while the
        // screen is open.
        tvLogout.setVisibility(UserRepository.getInstance().isLoginIn() ? View.VISIBLE : View.GONE);
        loadCacheSize();
        // Each callback sets the switch to the state it reports, so the toggle follows the user's
        // tap.
        swNotify.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void onChecked(SwitchView view) {
                view.setChecked(true);
            }

            @Override
            public void onUnchecked(SwitchView view) {
                view.setChecked(false);
            }
        });
        swWifi.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void onChecked(SwitchView view) {
                view.setChecked(true);
                // Saved on each toggle, so the choice survives leaving the screen without any
                // separate save step.
                PrefUtils.putValue(SetActivity.this, "sp_key_wifi_load", true);
            }

            @Override
            public void onUnchecked(SwitchView view) {
                view.setChecked(false);
                PrefUtils.putValue(SetActivity.this, "sp_key_wifi_load", false);
            }
        });
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        // The toolbar's built-in title is hidden, and the text goes into the separate title view
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title.setText(getString(R.string.setting_tittle));
        toolbar.setNavigationIcon(R.drawable.icon_btn_back);
        toolbar.setNavigationOnClickListener(v -> {
            finish();
        });
        StatusBarUtils.adjustForStatusBar(this, toolbar);
    }

    private void loadCacheSize() {
        // The size is measured on the io scheduler and delivered on the main thread, where the
        // label may be changed.
        Observable.create((ObservableEmitter<String> emitter) -> {
            emitter.onNext(CacheUtils.getCacheSize(this));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((String size) -> {
                    // unbind sets tvCacheSize to null, so a size that arrives after that is dropped.
                    if (tvCacheSize != null)
                        tvCacheSize.setText(size);
                });
    }

    private void clearCache() {
        // The label text is the only record of the cache size. Until loadCacheSize delivers, it
        // holds whatever the layout gave it, and an empty text counts as no cache.
        String cacheSize = tvCacheSize.getText().toString();
        if (TextUtils.isEmpty(cacheSize) || cacheSize.equals(defaultCacheSize)) {
            showSnackbar(R.string.setting_no_cache);
        } else {
            // Only the image disk cache is cleared here. onNext(0) just signals that the work is
            // done, and its value is unused.
            Observable.create((ObservableEmitter<Integer> emitter) -> {
                ImageLoader.clearDiskCache();
                emitter.onNext(0);
                emitter.onComplete();
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Integer result) -> {
                        if (tvCacheSize == null)
                            return;
                        showSnackbar(R.string.setting_clear_cache_success);
                        // The label is set to defaultCacheSize rather than measured again, so a
                        // second click shows the no-cache message.
                        tvCacheSize.setText(defaultCacheSize);
                    });
        }
    }

    private void showSnackbar(int resId) {
        // The root of the window's content view is used as the Snackbar parent.
        ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content).getRootView();
        TSnackbar snackbar = TSnackbar.make(rootView, getResources().getString(resId), Snackbar.LENGTH_SHORT, 0);
        // Every message uses the clear-cache icon and the same colours, whatever resId holds.
        snackbar.setIcon(R.drawable.icon_clear_cache);
        snackbar.setBackgroundColor(getResources().getColor(R.color.color_3f3734));
        snackbar.setTextColor(getResources().getColor(R.color.white));
        snackbar.show();
    }

    @OnClick({R.id.tv_agreement, R.id.rl_cache, R.id.tv_help, R.id.tv_logout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_agreement:
                CommonWebActivity.start(this, getString(R.string.copyright), "file:///android_asset/copyright.html");
                break;
            case R.id.rl_cache:
                clearCache();
                break;
            case R.id.tv_help:
                CommonWebActivity.start(this, getString(R.string.setting_help), "file:///android_asset/help_center.html");
                break;
            case R.id.tv_logout:
                UserRepository.getInstance().logout();
                finish();
                break;
        }
    }
}
