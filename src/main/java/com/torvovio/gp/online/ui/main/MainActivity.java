/*
 * Hosts the four main tabs in one container and shows one tab fragment at a time. Home is created
 * and added in initData; the other three are created on first selection and then kept. Switching
 * hides the old fragment and adds or shows the new one, so each tab keeps its views and state. An
 * event-bus subscription lets any screen jump back to home, and the registration is undone in
 * onDestroy. Back is offered to the shelf tab first, then needs a second press within two seconds
 * to leave.
 */
package com.torvovio.gp.online.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.base.view.BaseActivity;
import com.torvovio.gp.online.base.view.BaseFragment;
import com.torvovio.gp.online.event.EventBusHelper;
import com.torvovio.gp.online.event.entity.GoHomeEvent;
import com.torvovio.gp.online.event.entity.RefreshSortEvent;
import com.torvovio.gp.online.ui.main.book.BookFragment;
import com.torvovio.gp.online.ui.main.home.HomeFragment;
import com.torvovio.gp.online.ui.main.mine.MineFragment;
import com.torvovio.gp.online.ui.main.sort.SortFragment;
import com.torvovio.gp.online.utils.SdkCallbackHelper;
import com.torvovio.gp.online.utils.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面Activity,此Activity包含四个Fragment
 */
public class MainActivity extends BaseActivity {


    @BindView(R.id.main_tab1)
    View mTab1;
    @BindView(R.id.main_tab2)
    View mTab2;
    @BindView(R.id.main_tab3)
    View mTab3;
    @BindView(R.id.main_tab4)
    View mTab4;

    /**
     * Index i of this array, of tabViews and of the main_tab_titles array all describe the same
     * tab, so the three orders must match.
     */
    private final int[] tabIconResIds = {
            R.drawable.tab_main_home_selector, R.drawable.tab_main_sort_selector,
            R.drawable.tab_main_book_selector, R.drawable.tab_main_mine_selector};

    private View[] tabViews;

    /**
     * switchFragment hides this before showing another fragment, so it must be the fragment
     * currently in the container.
     */
    protected BaseFragment currentFragment; // 当前
    private HomeFragment homeFragment;
    private SortFragment sortFragment;
    private BookFragment bookFragment;
    private MineFragment mineFragment;
    /**
     * selectTab compares against this to ignore a tap on the tab already shown.
     */
    private int currentTabIndex = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The registration lets onGoHomeEvent receive events; it is undone in onDestroy.
        EventBusHelper.register(this);
        SdkCallbackHelper.autoLoginSdk(this);
        setSwipeBackEnabled(false);
        homeFragment = new HomeFragment();
        // Home is added directly instead of through selectTab, because selectTab skips an index
        // equal to currentTabIndex, which starts at 0. Tab fragments restored from a saved state
        // are removed first, so only the new home fragment shows.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.main_container) {
                ft.remove(fragment);
            }
        }
        ft.add(R.id.main_container, homeFragment).commitAllowingStateLoss();
        currentFragment = homeFragment;
        currentTabIndex = 0;
        initTabs();
        selectTab(currentTabIndex);
    }

    /**
     * Delivered on the main thread because it changes view state and commits fragment
     * transactions.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoHomeEvent(GoHomeEvent event) {
        selectTab(0);
    }

    private void initTabs() {
        tabViews = new View[]{mTab1, mTab2, mTab3, mTab4};
        // The titles array needs at least four entries, or the loop below throws
        // ArrayIndexOutOfBoundsException.
        String[] tabTitles = getResources().getStringArray(R.array.main_tab_titles);
        // Home's selected state is set here because the selectTab(0) call in initData does nothing
        // while currentTabIndex is 0.
        tabViews[0].setSelected(true);

        for (int index = 0; index < tabViews.length; index++) {
            bindTab(index, tabTitles[index], tabIconResIds[index]);
        }
    }

    private void bindTab(final int index, String title, int iconResId) {
        View tabView = tabViews[index];
        ImageView iconIv = tabView.findViewById(R.id.tab_icon_iv);
        TextView titleTv = tabView.findViewById(R.id.tab_title_tv);
        iconIv.setImageResource(iconResId);
        titleTv.setText(title);
        // index is captured per tab, so each click listener selects its own tab.
        tabViews[index].setOnClickListener(v -> selectTab(index));
    }

    private void selectTab(int index) {
        // Reselecting the shown tab does nothing: no transaction and no refresh event.
        if (currentTabIndex != index) {
            for (int i = 0; i < tabViews.length; i++) {
                tabViews[i].setSelected(i == index);
            }

            switch (index) {
                case 0:
                    if (homeFragment == null) {
                        homeFragment = new HomeFragment();
                    }
                    switchFragment(getSupportFragmentManager().beginTransaction(), homeFragment);
                    break;
                case 1:
                    if (sortFragment == null) {
                        sortFragment = new SortFragment();
                    }
                    switchFragment(getSupportFragmentManager().beginTransaction(), sortFragment);
                    // Posted on every switch to the sort tab, not only the first, so subscribers
                    // can refresh its data each time it is shown.
                    EventBusHelper.post(new RefreshSortEvent());
                    break;
                case 2:
                    if (bookFragment == null) {
                        bookFragment = new BookFragment();
                    }
                    switchFragment(getSupportFragmentManager().beginTransaction(), bookFragment);
                    break;
                case 3:
                    if (mineFragment == null) {
                        mineFragment = new MineFragment();
                    }
                    switchFragment(getSupportFragmentManager().beginTransaction(), mineFragment);
                    break;
                default:
                    break;
            }
            // Recorded after the switch, so the next call compares against the tab now shown.
            currentTabIndex = index;
        }
    }

    /**
     * 切换fragment
     */
    protected void switchFragment(FragmentTransaction ft, Fragment fragment) {
        // Hiding instead of removing keeps the old fragment's view and state.
        // commitAllowingStateLoss lets a switch happen after the state is saved without an
        // exception, at the cost of that transaction not being in the saved state.
        if (currentFragment != fragment) {
            if (!fragment.isAdded()) {
                ft.hide(currentFragment).add(R.id.main_container, fragment).commitAllowingStateLoss();
            } else {
                ft.hide(currentFragment).show(fragment).commitAllowingStateLoss();
            }
            // The cast means every fragment passed here must be a BaseFragment.
            currentFragment = (BaseFragment) fragment;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @BindString(R.string.toast_confirm_exit)
    String app_exit;

    /**
     * Starts at 0, so the first back press is always more than 2000 ms later and shows the toast.
     */
    private long lastBackPressedTime;
    private final int exitIntervalMillis = 2000;

    /**
     * Example: presses at 10,000 ms and 11,500 ms differ by 1,500, which is not over 2,000, so the
     * second one leaves; presses at 10,000 and 12,500 differ by 2,500, so the toast shows again
     * and the timer restarts.
     */
    @Override
    public void onBackPressed() {
        if (currentFragment instanceof BookFragment) {
            if (((BookFragment) currentFragment).handleBackPressed()) {
                return;
            }
        }
        if ((System.currentTimeMillis() - lastBackPressedTime) > exitIntervalMillis) {
            ToastUtils.show(this, app_exit);
            lastBackPressedTime = System.currentTimeMillis();
        } else {
            // 退出App
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent would keep returning the intent that first started the activity.
        setIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK sees the result before super dispatches it onward.
        SdkCallbackHelper.onSdkActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops the bus from holding and calling into a destroyed activity.
        SdkCallbackHelper.destroySession();
        EventBusHelper.unregister(this);
        super.onDestroy();
    }
}
