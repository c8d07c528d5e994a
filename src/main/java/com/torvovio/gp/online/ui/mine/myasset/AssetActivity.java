/*
 * Shows the signed-in user's credit balance and starts a top-up through the payment SDK. The
 * balance always comes from UserRepository's current user: it is drawn on resume, whenever the
 * repository reports a loaded user, and when the payment sheet closes. After a payment result the
 * activity asks the repository to log in again, and the reload reaches userListener, which redraws
 * the balance.
 */
package com.torvovio.gp.online.ui.mine.myasset;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.api.listener.ExtendedShareListener;
import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.model.entity.UserInfo;
import com.torvovio.gp.online.model.repository.UserRepository;
import com.torvovio.gp.online.network.ApiClient;
import com.torvovio.gp.online.ui.mine.bill.BillActivity;

/**
 * The user's credit balance, a top-up through the SDK's payment sheet, and the credit history.
 * The platform tells the content server of a paid top-up (notifyUrl); the balance shown after a
 * result is the server's, read again through the user's login.
 */
public class AssetActivity extends AppCompatActivity {
    private static final String PRODUCT_ID = "credits_100";
    private static final float PRODUCT_PRICE = 0.99f;
    private static final String NOTIFY_PATH = "pay/notify";

    private TextView tvBalance;
    /**
     * Registered in onCreate and removed in onDestroy, so the repository stops calling into this
     * activity once it is gone.
     */
    private final UserRepository.UserListener userListener = new UserRepository.UserListener() {
        @Override
        public void onUserLoaded(UserInfo userInfo, boolean fromCache) {
            showBalance();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asset);
        tvBalance = findViewById(R.id.tv_balance);
        findViewById(R.id.tv_recharge).setOnClickListener(v -> recharge());
        findViewById(R.id.tv_bill).setOnClickListener(v -> startActivity(new Intent(this, BillActivity.class)));
        UserRepository.getInstance().addObserver(userListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showBalance();
    }

    @Override
    protected void onDestroy() {
        UserRepository.getInstance().removeObserver(userListener);
        super.onDestroy();
    }

    private void showBalance() {
        UserInfo userInfo = UserRepository.getInstance().getUserInfo();
        // With no user the balance shows as 0.
        tvBalance.setText(getString(R.string.asset_balance, userInfo == null ? 0d : userInfo.getCreditsBalance()));
    }

    private void recharge() {
        UserInfo userInfo = UserRepository.getInstance().getUserInfo();
        // This is null when nobody is signed in; otherwise it is the user's id as text, passed to
        // the SDK with the payment.
        String userId = userInfo == null ? null : String.valueOf(userInfo.getId());
        TGSDK.getInstance().payWithActivity(this, PRODUCT_ID, 1, PRODUCT_PRICE,
                getString(R.string.asset_recharge), userId, ApiClient.getBaseUrl() + NOTIFY_PATH, new ExtendedShareListener() {
                    @Override
                    public void onOpen() {
                    }

                    @Override
                    public void onResult(String entityId, String result) {
                        // entityId and result are not read; any result, paid or not, starts the
                        // reload.
                        UserRepository.getInstance().autoLogin();
                    }

                    @Override
                    public void onClose() {
                        // Redraws from the cached user right away; if a reload is still running,
                        // userListener redraws again once it lands.
                        showBalance();
                    }
                });
    }
}
