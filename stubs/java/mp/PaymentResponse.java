// Stand-in for the Fortumo carrier-billing SDK's payment result (see PaymentRequest): read from the
// result intent of the carrier payment screen.
package mp;

import android.content.Intent;

import java.util.Date;

public class PaymentResponse {

    public static final int MESSAGE_STATUS_PENDING = 1;
    public static final int MESSAGE_STATUS_BILLED = 2;
    public static final int MESSAGE_STATUS_FAILED = 3;

    static final String SERVICE_ID = "service_id";
    static final String PRODUCT_NAME = "product_name";
    static final String BILLING_STATUS = "billing_status";

    private final Intent data;

    public PaymentResponse(Intent data) {
        this.data = data;
    }

    public int getBillingStatus() {
        return data.getIntExtra(BILLING_STATUS, MESSAGE_STATUS_FAILED);
    }

    public String getCreditAmount() {
        return data.getStringExtra("credit_amount");
    }

    public String getCreditName() {
        return data.getStringExtra("credit_name");
    }

    public long getMessageId() {
        return data.getLongExtra("message_id", 0);
    }

    public String getPaymentCode() {
        return data.getStringExtra("payment_code");
    }

    public String getPriceAmount() {
        return data.getStringExtra("price_amount");
    }

    public String getPriceCurrency() {
        return data.getStringExtra("price_currency");
    }

    public String getProductName() {
        return data.getStringExtra(PRODUCT_NAME);
    }

    public String getServiceId() {
        return data.getStringExtra(SERVICE_ID);
    }

    public String getSku() {
        return data.getStringExtra("sku");
    }

    public String getUserId() {
        return data.getStringExtra("user_id");
    }

    public Date getDate() {
        return new Date(data.getLongExtra("date", 0));
    }
}
