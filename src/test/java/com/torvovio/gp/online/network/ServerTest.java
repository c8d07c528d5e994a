/*
 * Base class for the network tests: it starts one content server per test class on a free loopback
 * port and points ApiClient at it before any test runs. Tests reach the server only through api,
 * which creates the app's service interfaces, and call, which unwraps a BaseResponse with
 * ApiClient.toSingle and blocks for the first value, so a server error arrives as a thrown
 * exception that errorCode unpacks. newUser signs in a fresh account for each test that needs one.
 * topUp plays a whole credit purchase against a separate platform server, which then reports it to
 * the content server.
 */
package com.torvovio.gp.online.network;

import com.android.vending.billing.PlayBillingService;
import com.torvovio.gp.online.exception.BaseErrorInfo;
import com.torvovio.gp.online.model.entity.UserInfo;
import com.torvovio.gp.online.network.api.UserApi;
import com.torvovio.gp.online.network.entity.LoginRequest;
import com.torvovio.stub.server.ContentServer;
import com.torvovio.stub.server.PlatformServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.UUID;

import io.reactivex.Observable;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Starts the content server on a free loopback port and points ApiClient at it; calls go through
 * createService + flatMap(ApiClient::toSingle) as the app's code does.
 */
public abstract class ServerTest {
    /**
     * Set in startServer and stopped in stopServer; the subclasses share it only within one
     * class's run.
     */
    protected static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so test classes never clash; the base URL must
        // be set before api creates any service.
        server = ContentServer.start(0);
        ApiClient.setBaseUrl(server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    protected static <T> T api(Class<T> service) {
        return ApiClient.getInstance().createService(service);
    }

    protected static <T> T call(Observable<BaseResponse<T>> request) {
        // toSingle turns an error response into a failed stream, so blockingFirst throws instead
        // of returning a value.
        return request.flatMap(ApiClient::toSingle).blockingFirst();
    }

    /** The code of the BaseErrorInfo the call ends with. */
    protected static <T> int errorCode(Observable<BaseResponse<T>> request) {
        // The thrown exception's cause must be the BaseErrorInfo, otherwise the assertion fails
        // and prints the exception as it was thrown.
        try {
            call(request);
        } catch (RuntimeException e) {
            Throwable cause = e.getCause();
            assertTrue(String.valueOf(e), cause instanceof BaseErrorInfo);
            return ((BaseErrorInfo) cause).code;
        }
        // A call that succeeds fails the test; the return after fail is never reached.
        fail("no error");
        return 0;
    }

    /**
     * Credits bought as the app buys them: a Google Play purchase the test pays for (its own
     * setPurchase), submitted to and checked by the SDK platform stand-in, which tells this server.
     */
    protected static void topUp(int userId) throws IOException, JSONException {
        // The platform server lives only for this top-up and is stopped in finally, even when a
        // step throws.
        PlatformServer platform = PlatformServer.start(0);
        try {
            // The platform hands out a guest SDK user, and that id goes into the order with the
            // app id and the product.
            String sdkUser = new JSONObject(post(platform.url() + "/sdk/user/v3/guest", new JSONObject())).getString("user_id");
            JSONObject order = new JSONObject().put("appId", "app-1").put("userId", sdkUser).put("productId", "credits_100");
            // Posted as a copy, so the later verify request does not carry these extras; extInfo
            // holds the content server's user id, and notifyUrl points the platform at this
            // server's pay/notify.
            post(platform.url() + "/api/pay/autoPayment", new JSONObject(order.toString()).put("autoSubmitPayType", 1)
                    .put("extInfo", String.valueOf(userId)).put("notifyUrl", server.getBaseUrl() + "pay/notify"));
            // buy is only paid after setPurchase for the same product; the two strings it returns
            // go to the platform as backup01 and backup02 for checking.
            PlayBillingService.getInstance().setPurchase("credits_100");
            String[] purchase = PlayBillingService.getInstance().buy("credits_100", order.toString());
            PlayBillingService.getInstance().consume("credits_100");
            post(platform.url() + "/api/pay/verifyGoogleNew",
                    order.put("receipt", "credits_100").put("backup01", purchase[0]).put("backup02", purchase[1]));
        } finally {
            platform.stop();
        }
    }

    /** Posts as the SDK does: URL-encoded JSON with the app's id. */
    private static String post(String url, JSONObject body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        // Carries the same app id as the order bodies.
        c.setRequestProperty("TG_APP_ID", "app-1");
        try (OutputStream out = c.getOutputStream()) {
            // The whole JSON text is URL-encoded and written as the raw body, not as a form field.
            out.write(URLEncoder.encode(body.toString(), "UTF-8").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter makes Scanner return the whole response as one token; an empty
            // response would throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** A new user, signed in through UserApi.login. */
    protected static UserInfo newUser() {
        // A random id makes every call a new account, so users never share favourites, history or
        // credits.
        LoginRequest request = new LoginRequest.Builder()
                .setId(UUID.randomUUID().toString()).setToken("t").setEmail("reader@example.com").build();
        return call(api(UserApi.class).login(request));
    }
}
