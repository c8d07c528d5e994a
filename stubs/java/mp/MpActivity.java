// Stand-in for the Fortumo carrier payment screen (see PaymentRequest). No carrier bills this
// device, so every payment ends failed and unpaid.
package mp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns a failed result at once without showing any payment screen, unlike Fortumo's
        // MpActivity, which lets the user pay.
        Intent result = new Intent(getIntent());
        result.putExtra(PaymentResponse.BILLING_STATUS, PaymentResponse.MESSAGE_STATUS_FAILED);
        result.putExtra("date", System.currentTimeMillis());
        setResult(RESULT_OK, result);
        finish();
    }
}
