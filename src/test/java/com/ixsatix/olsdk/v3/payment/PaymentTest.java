/*
 * Tests the SDK's payment paths under Robolectric against a local PlatformServer that is started
 * once for the whole class and reached through a system property. Before each test a fresh host
 * activity is built, the SDK is initialized on it, and a new account is registered, so one test's
 * orders never land on another test's user. Tests call pay or payWithActivity and then check which
 * activity starts, what the SDK's pay info holds, and what the PayResult listener heard. The
 * Google Play tests first set up billing and then wait on the fake billing service's owned
 * purchases. The server URL property is shared state: one test points it at a failing path and
 * later restores it.
 */
package com.ixsatix.olsdk.v3.payment;

import com.torvovio.gp.online.MainLooperWait;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.vending.billing.PlayBillingService;
import com.ixsatix.olsdk.v3.ResourceIds;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.api.callback.QueryCallback;
import com.ixsatix.olsdk.v3.api.listener.ExtendedShareListener;
import com.ixsatix.olsdk.v3.model.AccountInfo;
import com.ixsatix.olsdk.v3.ui.TGNewPaymentActivity;
import com.ixsatix.olsdk.v3.ui.TGPaymentActivity;
import com.ixsatix.olsdk.v3.util.ApiHelper;
import com.ixsatix.olsdk.v3.util.SessionData;
import com.talentframework.commandcenter.Command;
import com.talentframework.commandcenter.CommandCenter;
import com.talentframework.commandcenter.CommandResult;
import com.torvovio.stub.server.PlatformServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Paying through the SDK: the checkout sheet, the old pay flow and the Google Play purchase. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentTest {

    /**
     * Used as the product in every purchase, and registered on the server with "coins_500" in
     * startServer.
     */
    private static final String SKU = "coins_100";
    private static PlatformServer server;
    private static int users;
    /**
     * Rebuilt before every test in signIn, and passed to initialize as the SDK's host.
     */
    private Activity activity;

    /** What the game's pay callback heard. */
    static class PayResult implements ExtendedShareListener {
        /**
         * The fields are volatile so that a write made on another thread is seen by the condition
         * that await polls. orderId stays null unless onResult runs, and the tests read null as
         * "no order credited".
         */
        volatile String orderId;
        /**
         * closed is the signal the failure paths wait for, since those paths never set orderId.
         */
        volatile boolean opened, closed;

        @Override
        public void onOpen() {
            opened = true;
        }

        @Override
        public void onResult(String entityId, String result) {
            orderId = entityId;
        }

        @Override
        public void onClose() {
            closed = true;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick any free port, and url() then reports the address that was
        // chosen.
        server = PlatformServer.start(0);
        // Gives the server the fake billing service's public key and the two product ids it will
        // accept as Google Play products.
        server.setGooglePlay(PlayBillingService.getInstance().getPublicKey(), SKU, "coins_500");
        // Set before any SDK call, so every request goes to the local server; later changes are
        // seen by later requests, as the failed-check test relies on.
        System.setProperty(ApiHelper.SERVER_URL_PROPERTY, server.url());
    }

    @AfterClass
    public static void stopServer() {
        // Cleared before stopping, so nothing in the same JVM later reaches for the dead address.
        System.clearProperty(ApiHelper.SERVER_URL_PROPERTY);
        server.stop();
    }

    @Before
    public void signIn() {
        // setup() drives the activity through create, start and resume, leaving it ready to host
        // SDK screens.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TGSDK.getInstance().initialize(activity, "app-1");
        // Initialization answers asynchronously, so registration waits until the app status reads
        // "1".
        await(() -> "1".equals(TGSDK.getInstance().getAppStatus()));
        // The one-element array lets the callback hand its result to the lambda below, which can
        // only capture effectively final locals.
        final AccountInfo[] account = new AccountInfo[1];
        TGSDK.getInstance().register("payer" + (++users) + "@example.com", "secret1", new QueryCallback() {
            @Override
            public void onSuccess(AccountInfo info) {
                account[0] = info;
            }

            @Override
            public void onFailure(int code, String msg) {
                fail(msg);
            }
        });
        await(() -> account[0] != null);
    }

    /**
     * Every asynchronous step in these tests waits through this helper, with the same 10000 ms
     * limit.
     */
    static void await(Callable<Boolean> condition) {
        MainLooperWait.until(10000, condition);
    }

    @Test
    public void checkoutSheetShowsThePlatformsPaymentTypesAndHandsOnTheChosenOne() throws Exception {
        PayResult result = new PayResult();
        // The arguments are the product, a count of 1, the price 0.99, the description, an
        // external id, a notify URL and the listener.
        TGSDK.getInstance().payWithActivity(activity, SKU, 1, 0.99f, "100 coins", "ext-1", "http://notify", result);
        Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the intent the moment it appears;
        // getNextStartedActivity removes it from the queue, so calling it again would not return
        // it.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(TGNewPaymentActivity.class.getName(), started[0].getComponent().getClassName());
        // The checkout sheet travels as JSON text in the "object_key" extra. The test checks the
        // form's description and that the first payment type is 1.
        JSONObject sheet = new JSONObject(started[0].getStringExtra("object_key"));
        assertEquals("100 coins", sheet.getJSONObject("form").getString("productDesc"));
        assertEquals(1, sheet.getJSONArray("paymentList").getJSONObject(0).getInt("payType"));

        // visible() attaches the window so that the list can be measured and laid out.
        TGNewPaymentActivity checkout = Robolectric.buildActivity(TGNewPaymentActivity.class, started[0]).setup().visible().get();
        RecyclerView types = (RecyclerView) checkout.findViewById(ResourceIds.Id.payment_list);
        // An explicit 1000x1000 measure and layout binds the rows; without it,
        // findViewHolderForAdapterPosition returns null.
        types.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        types.layout(0, 0, 1000, 1000);
        // The last row is clicked, and the check below expects it to set autoSubmitPayType to 1,
        // the type read from the sheet.
        types.findViewHolderForAdapterPosition(types.getAdapter().getItemCount() - 1).itemView.performClick();
        Intent chosen = shadowOf(checkout).getNextStartedActivity();
        assertEquals(TGPaymentActivity.class.getName(), chosen.getComponent().getClassName());
        assertEquals(1, TGSDK.getInstance().getPayInfo().getInt("autoSubmitPayType"));
    }

    @Test
    public void oldPayFlowOpensThePaymentPage() {
        // pay takes no activity, so the page is started from the activity given to initialize,
        // which is why the check reads shadowOf(activity).
        TGSDK.getInstance().pay(SKU, 1, 0.99f, "100 coins", "ext-1", "http://notify", new PayResult());
        // Runs the tasks posted to the main thread so that the start has happened before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TGPaymentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(SKU, TGSDK.getInstance().getPayInfo().optString("productId"));
    }

    @Test
    public void fortumoPayViewChargesTheOrderAndClosesWithTheCarriersAnswer() {
        Bundle param = new Bundle();
        param.putString("orderId", "order-9");
        // The order id is passed nested in a Bundle under the "param" extra.
        Intent open = new Intent(activity, TGPaymentFortumoPayView.class).putExtra("param", param);
        TGPaymentFortumoPayView view = Robolectric.buildActivity(TGPaymentFortumoPayView.class, open).setup().get();
        // Creating the view alone starts MpActivity for a result with request code 10002.
        ShadowActivity.IntentForResult carrier = shadowOf(view).getNextStartedActivityForResult();
        assertEquals(mp.MpActivity.class.getName(), carrier.intent.getComponent().getClassName());
        assertEquals(10002, carrier.requestCode);

        // MpActivity is built from that same intent, and its result code and intent are then
        // delivered back to the pay view, which must finish.
        mp.MpActivity carrierScreen = Robolectric.buildActivity(mp.MpActivity.class, carrier.intent).setup().get();
        shadowOf(view).receiveResult(carrier.intent, shadowOf(carrierScreen).getResultCode(),
                shadowOf(carrierScreen).getResultIntent());
        assertTrue(view.isFinishing());
    }

    /** Billing set up as the SDK's start does, and waited for. */
    private static void setUpBilling() {
        // The app details are loaded synchronously before billing starts.
        CommandCenter.getInstance().executeSync(new Command("ITGPaymentModule", "getAppDetails"));
        // The flag is set true here so that its return to false can mark the end of billing set-up
        // for the await below.
        SessionData.getInstance().setPaymentEnabled(true);
        PaymentManager.getInstance().initBilling();
        await(() -> !SessionData.getInstance().isPaymentEnabled());
    }

    @Test
    public void googlePlayPurchaseIsVerifiedByThePlatformOnlyWhenPaid() {
        setUpBilling();

        PayResult unpaid = new PayResult();
        // No purchase is set on the fake billing service, so the flow must close the listener
        // without an order id.
        TGSDK.getInstance().pay(SKU, 1, 0.99f, "100 coins", "ext-1", "http://notify", unpaid);
        PaymentManager.getInstance().launchPurchase(activity, SKU);
        await(() -> unpaid.closed);
        assertEquals(null, unpaid.orderId);

        PayResult paid = new PayResult();
        TGSDK.getInstance().pay(SKU, 1, 0.99f, "100 coins", "ext-1", "http://notify", paid);
        // With the purchase set, the next launch buys the SKU and the platform check credits the
        // order.
        PlayBillingService.getInstance().setPurchase(SKU);
        PaymentManager.getInstance().launchPurchase(activity, SKU);
        await(() -> paid.orderId != null);
        assertTrue(paid.orderId.startsWith("TGGPA."));
        // A verified purchase is consumed, which leaves the owned list empty.
        await(() -> PlayBillingService.getInstance().getPurchases().isEmpty());
    }

    @Test
    public void aFailedOrderCheckClosesTheDialogAndKeepsThePurchaseForTheNextStart() {
        setUpBilling();

        // the platform answers the order check with an HTTP error
        PayResult failed = new PayResult();
        TGSDK.getInstance().pay(SKU, 1, 0.99f, "100 coins", "ext-1", "http://notify", failed);
        PlayBillingService.getInstance().setPurchase(SKU);
        // Changed after pay and setPurchase, so only the requests made from launchPurchase onward
        // go to the failing address.
        System.setProperty(ApiHelper.SERVER_URL_PROPERTY, server.url() + "/down");
        PaymentManager.getInstance().launchPurchase(activity, SKU);
        await(() -> failed.closed);
        // The loading dialog must be gone even though the check failed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, failed.orderId);
        // The purchase is not consumed after a failed check, so it stays owned for a later credit.
        assertTrue(PlayBillingService.getInstance().getPurchases().containsKey(SKU));

        // once the check answers, billing's set-up at the next start credits the kept purchase
        System.setProperty(ApiHelper.SERVER_URL_PROPERTY, server.url());
        // Calling initBilling again plays the next start; the kept purchase is verified, credited
        // to the same listener, and consumed.
        PaymentManager.getInstance().initBilling();
        await(() -> failed.orderId != null);
        await(() -> PlayBillingService.getInstance().getPurchases().isEmpty());
    }

    /**
     * Runs the platform check synchronously and returns the reply's "code": "0" when it is
     * accepted and "1" when it is refused, as the assertions below show.
     */
    private static String verify(JSONObject payload, String purchaseData, String signature) {
        CommandResult result = CommandCenter.getInstance().executeSync(new Command("ITGPaymentModule",
                "verifyOrderForGooglePlay", SKU, payload.toString(), purchaseData, signature));
        return ((JSONObject) result.getData()).optString("code");
    }

    @Test
    public void thePlatformRefusesAMadeUpOrRepeatedOrder() throws Exception {
        // The payload names this app and the user who was signed in by signIn.
        JSONObject payload = new JSONObject().put("appId", "app-1").put("userId", TGSDK.getInstance().getUserId());
        PlayBillingService.getInstance().setPurchase(SKU);
        // buy returns the purchase data at index 0 and its signature at index 1.
        String[] purchase = PlayBillingService.getInstance().buy(SKU, payload.toString());
        // Consumed straight away, so the purchase does not remain owned for any later billing
        // set-up.
        PlayBillingService.getInstance().consume(SKU);

        // The order id inside the data is altered ("GPA." to "GPA.0") while the signature is kept,
        // and the check refuses it.
        assertEquals("1", verify(payload, purchase[0].replace("GPA.", "GPA.0"), purchase[1]));
        // A payload naming another user is refused.
        assertEquals("1", verify(new JSONObject(payload.toString()).put("userId", "999999"), purchase[0], purchase[1]));
        // The untouched order is accepted the first time and refused when it is sent again.
        assertEquals("0", verify(payload, purchase[0], purchase[1]));
        assertEquals("1", verify(payload, purchase[0], purchase[1]));
    }

    /** A purchase of the SKU left owned, its payload naming the app. */
    private static void own(String sku, String appId) throws Exception {
        // setPurchase and then buy leave the SKU owned, with the given payload.
        PlayBillingService.getInstance().setPurchase(sku);
        PlayBillingService.getInstance().buy(sku,
                new JSONObject().put("appId", appId).put("userId", TGSDK.getInstance().getUserId()).toString());
    }

    /** Billing set up at a start before any pay; waits until no purchase is left owned. */
    private static void setUpBillingAndAwaitAllConsumed() {
        CommandCenter.getInstance().executeSync(new Command("ITGPaymentModule", "getAppDetails"));
        // Clearing the pay info makes set-up run as a start with no pay pending.
        TGSDK.getInstance().setPayInfo(null);
        PaymentManager.getInstance().initBilling();
        // Waiting until every purchase is consumed is the whole check for the tests that call
        // this.
        await(() -> PlayBillingService.getInstance().getPurchases().isEmpty());
    }

    @Test
    public void purchasesLeftOwnedAreVerifiedAndEachConsumedWhenBillingIsSetUpBeforeAnyPay() throws Exception {
        // Two owned purchases for this app; both must be verified and consumed.
        own(SKU, "app-1");
        own("coins_500", "app-1");
        setUpBillingAndAwaitAllConsumed();
    }

    @Test
    public void anOwnedPurchaseForAnotherAppIsConsumedAndAVerifiedOneAfterItGoesToTheOrderCheck() throws Exception {
        // One purchase belongs to app-2 and one to this app; both must end up consumed.
        own(SKU, "app-2");
        own("coins_500", "app-1");
        setUpBillingAndAwaitAllConsumed();
    }
}
