package com.torvovio.gp.online.ui.mine.myasset;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.api.callback2.ExtendedShareListener;
import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.model.entity.UserInfo;
import com.torvovio.gp.online.model.repository.UserRepository;

/**
 * The user's credit balance, and a top-up through the SDK's payment sheet.
 */
public class AssetActivity extends AppCompatActivity {
    private static final String PRODUCT_ID = "credits_100";
    private static final float PRODUCT_PRICE = 0.99f;

    private TextView tvBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asset);
        tvBalance = findViewById(R.id.tv_balance);
        findViewById(R.id.tv_recharge).setOnClickListener(v -> recharge());
    }

    @Override
    protected void onResume() {
        super.onResume();
        showBalance();
    }

    private void showBalance() {
        UserInfo userInfo = UserRepository.getInstance().getUserInfo();
        tvBalance.setText(getString(R.string.asset_balance, userInfo == null ? 0d : userInfo.getCreditsBalance()));
    }

    private void recharge() {
        UserInfo userInfo = UserRepository.getInstance().getUserInfo();
        String userId = userInfo == null ? null : String.valueOf(userInfo.getId());
        TGSDK.getInstance().payWithActivity(this, PRODUCT_ID, 1, PRODUCT_PRICE,
                getString(R.string.asset_recharge), userId, null, new ExtendedShareListener() {
                    @Override
                    public void onOpen() {
                    }

                    @Override
                    public void onResult(String entityId, String result) {
                        showBalance();
                    }

                    @Override
                    public void onClose() {
                        showBalance();
                    }
                });
    }
}
