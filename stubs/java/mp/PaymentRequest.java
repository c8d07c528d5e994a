// Stand-in for the Fortumo carrier-billing SDK's payment request (a billing service, not rebuilt;
// no registry serves it): what to charge, and the intent that opens the carrier payment screen.
package mp;

import android.app.Activity;
import android.content.Intent;

public class PaymentRequest {

    final String serviceId;
    final String productName;
    final boolean consumable;

    PaymentRequest(String serviceId, String productName, boolean consumable) {
        this.serviceId = serviceId;
        this.productName = productName;
        this.consumable = consumable;
    }

    /** Opens the carrier payment screen; its result comes back as a PaymentResponse. */
    public Intent toIntent(Activity activity) {
        Intent intent = new Intent(activity, MpActivity.class);
        intent.putExtra(PaymentResponse.SERVICE_ID, serviceId);
        intent.putExtra(PaymentResponse.PRODUCT_NAME, productName);
        intent.putExtra("consumable", consumable);
        return intent;
    }

    public static class PaymentRequestBuilder {
        private String serviceId;
        private String productName;
        private boolean consumable;

        /**
         * The appSecret argument is ignored in this stub, unlike the Fortumo SDK, which needs the
         * in-app secret to make the payment.
         */
        public PaymentRequestBuilder setService(String serviceId, String appSecret) {
            this.serviceId = serviceId;
            return this;
        }

        public PaymentRequestBuilder setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public PaymentRequestBuilder setConsumable(boolean consumable) {
            this.consumable = consumable;
            return this;
        }

        public PaymentRequest build() {
            return new PaymentRequest(serviceId, productName, consumable);
        }
    }
}
