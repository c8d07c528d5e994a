/*
 * Shows chapter index, reading progress, network type, clock and battery on a reading screen.
 * Every update method posts a Message to a StatusHandler created on the inflating thread, so
 * callers on any thread reach the views only through the handler; the handler in turn reads the
 * view through a weak reference. Network state arrives both from an initial probe and from event
 * bus events, and battery state arrives from a receiver for ACTION_BATTERY_CHANGED. The clock
 * message posts itself again every 30 seconds. release undoes the binding, the event bus
 * registration and the receiver, and drops pending messages.
 */
package com.torvovio.gp.online.ui.read.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.event.EventBusHelper;
import com.torvovio.gp.online.event.entity.NetworkChangedEvent;
import com.torvovio.gp.online.utils.CommonUtils;
import com.torvovio.gp.online.utils.LogUtils;
import com.torvovio.gp.online.utils.NetworkUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;

public class ReadStatusBar extends RelativeLayout {

    private static final int MSG_CHAPTER_INDEX = 1;
    private static final int MSG_PROGRESS = 2;
    private static final int MSG_NETWORK = 3;
    private static final int MSG_TIME = 4;
    private static final int MSG_BATTERY = 5;
    private static final int MSG_CHARGING = 6;

    /**
     * Delay in milliseconds between clock refreshes.
     */
    private static final long TIME_REFRESH_INTERVAL = 30000;

    @BindView(R.id.chapter_index_text)
    protected TextView mChapterIndexText;
    @BindView(R.id.battery_progress)
    protected TextView mBatteryProgressText;
    @BindView(R.id.progress_text)
    protected TextView mReadProgressText;
    @BindView(R.id.network_status_text)
    protected TextView mNetworkStatusText;
    @BindView(R.id.time_text)
    protected TextView mTimeText;
    @BindView(R.id.battery_image)
    protected ImageView mBatteryLevelImage;
    @BindView(R.id.battery_icon_image)
    protected ImageView mBatteryIconImage;

    private Unbinder unbinder;
    private StatusHandler handler;
    private BatteryReceiver batteryReceiver;

    private int totalCount;

    public ReadStatusBar(Context context) {
        super(context);
    }

    public ReadStatusBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadStatusBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        unbinder = ButterKnife.bind(this);
        EventBusHelper.register(this);
        handler = new StatusHandler(this);
        int netType = NetworkUtils.getNetType(getContext());
        // A net type of -1 counts as disconnected; the initial state is shown this way before any
        // network event arrives.
        boolean connected = netType != -1;
        updateNetwork(connected, netType);
        requestTimeUpdate();
        batteryReceiver = new BatteryReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Battery changes are delivered as a sticky broadcast, so registering here also delivers
        // the current value straight away.
        getContext().registerReceiver(batteryReceiver, filter);
    }

    public void requestTimeUpdate() {
        // 更新时间状态
        handler.sendEmptyMessage(MSG_TIME);
    }

    public void updateChapterIndex(int chapter) {
        // 更新章节信息
        Message msg = handler.obtainMessage(MSG_CHAPTER_INDEX, chapter, -1);
        handler.sendMessage(msg);
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void updateReadProgress(int progress) {
        // 更新阅读进度
        Message msg = handler.obtainMessage(MSG_PROGRESS, progress, totalCount);
        handler.sendMessage(msg);
    }

    public void updateNetwork(boolean connected, int netType) {
        // 更新网络状态
        Message msg = handler.obtainMessage(MSG_NETWORK, connected ? 1 : 0, netType);
        handler.sendMessage(msg);
    }

    public void updateBattery(int level, int scale) {
        // 更新电池状态
        Message msg = handler.obtainMessage(MSG_BATTERY, level, scale);
        handler.sendMessage(msg);
    }

    public void updateCharging(boolean charging) {
        // 更新充电状态
        Message msg = handler.obtainMessage(MSG_CHARGING, charging);
        handler.sendMessage(msg);
    }

    @Subscribe
    public void onNetworkChanged(NetworkChangedEvent event) {
        // 更新网络状态
        updateNetwork(event.isConnected(), event.getNetType());
    }

    public void setChapterIndexText(String index) {
        // Each setter checks for null because after release unbinds the views, any message still
        // handled would otherwise write to cleared fields.
        if (mChapterIndexText != null) {
            mChapterIndexText.setText(index);
        }
    }

    public void setBatteryProgressText(String batteryProgress) {
        if (mBatteryProgressText != null) {
            mBatteryProgressText.setText(batteryProgress);
        }
    }

    public void setBatteryImageLevel(int level) {
        if (mBatteryLevelImage != null) {
            mBatteryLevelImage.setImageLevel(level);
        }
    }

    public void setReadProgressText(String readProgress) {
        if (mReadProgressText != null) {
            mReadProgressText.setText(readProgress);
        }
    }

    public void setNetworkStatusText(String networkStatus) {
        if (mNetworkStatusText != null) {
            mNetworkStatusText.setText(networkStatus);
        }
    }

    public void setNetworkStatusText(@StringRes int networkStatus) {
        if (mNetworkStatusText != null) {
            mNetworkStatusText.setText(networkStatus);
        }
    }

    public void setTimeText(String time) {
        if (mTimeText != null) {
            mTimeText.setText(time);
        }
    }

    public void setChargingViewVisibility(boolean visible) {
        if (mBatteryIconImage != null) {
            mBatteryIconImage.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The order matters: removing callbacks also stops the self-reposting clock message, which
     * otherwise keeps running after the views are unbound.
     */
    public void release() {
        unbinder.unbind();
        EventBusHelper.unregister(this);
        getContext().unregisterReceiver(batteryReceiver);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Holds the bar weakly so a pending delayed clock message does not keep the view alive; once
     * it has been collected, messages are dropped.
     */
    private static class StatusHandler extends Handler {

        private WeakReference<ReadStatusBar> barRef;

        private StatusHandler(ReadStatusBar bar) {
            this.barRef = new WeakReference<ReadStatusBar>(bar);
        }

        @Override
        public void handleMessage(Message msg) {
            ReadStatusBar bar = barRef.get();
            if (bar == null) return;
            switch (msg.what) {
                case MSG_CHAPTER_INDEX:
                    int chapter = msg.arg1;
                    String chapterText = bar.getResources().getString(R.string.chapter_index, chapter);
                    bar.setChapterIndexText(chapterText);
                    break;
                case MSG_PROGRESS:
                    int progress = msg.arg1;
                    // Clamps progress to between 1 and the total: with a total of 20, 0 becomes 1
                    // and 25 becomes 20, and the text is built from the clamped value and the
                    // total.
                    if (progress < 1) progress = 1;
                    else if (progress > msg.arg2) progress = msg.arg2;
                    String progressText = bar.getResources().getString(R.string.one_percent_second, progress, msg.arg2);
                    bar.setReadProgressText(progressText);
                    break;
                case MSG_NETWORK:
                    boolean connected = msg.arg1 == 1;
                    // Stays on the offline text when disconnected, and also for any connected type
                    // code not matched below.
                    int netStatus = R.string.offline;
                    if (connected) {
                        // network type codes as reported by NetworkUtils
                        int netType = msg.arg2;
                        if (netType == 1) {
                            netStatus = R.string.net_WIFI;
                        } else if (netType == 4) {
                            netStatus = R.string.net_2G;
                        } else if (netType == 5) {
                            netStatus = R.string.net_3G;
                        } else if (netType == 6) {
                            netStatus = R.string.net_4G;
                        }
                    }
                    bar.setNetworkStatusText(netStatus);
                    break;
                case MSG_TIME:
                    String time = CommonUtils.formatDate(System.currentTimeMillis(), "HH:mm");
                    bar.setTimeText(time);
                    // Reposts itself, so one requestTimeUpdate call keeps the clock refreshing
                    // until release removes the pending message.
                    sendEmptyMessageDelayed(MSG_TIME, TIME_REFRESH_INTERVAL);
                    break;
                case MSG_BATTERY:
                    int level = msg.arg1;
                    int scale = msg.arg2;
                    // Integer percentage: level 45 with scale 50 gives 90%. The image level
                    // receives the raw level, not the percentage.
                    String batteryText = (level * 100 / scale) + "%";
                    bar.setBatteryProgressText(batteryText);
                    bar.setBatteryImageLevel(level);
                    break;
                case MSG_CHARGING:
                    boolean charging = (boolean) msg.obj;
                    bar.setChargingViewVisibility(charging);
                    break;
            }
        }
    }

    private class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // The defaults, level 0 and scale 100, apply when the intent lacks these extras.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                LogUtils.log("battery changed", "level = " + level + ", scale = " + scale);
                // 更新电池更新
                updateBattery(level, scale);
                int batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_NOT_CHARGING);
                // A full battery also counts as charging, so the charging icon stays visible while
                // a full device remains plugged in.
                boolean isCharging = batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING
                        || batteryStatus == BatteryManager.BATTERY_STATUS_FULL;
                // 更新充电状态
                updateCharging(isCharging);
            }
        }
    }
}
