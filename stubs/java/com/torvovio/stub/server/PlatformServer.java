/*
 * Stand-in for the SDK platform server (the sign-in and billing service the login/payment SDK
 * talks to; not rebuilt). It answers the /sdk/... and /api/... paths that the SDK's modules call:
 * accounts registered in memory, login checks the name and the MD5 password, guest and Facebook
 * sign-in make an account, forgot checks the name and the e-mail, app details, notice, payment
 * list, plain one-colour ad pictures, and plain HTML pages for the user centre, payment, notice
 * and terms. The app details carry the Google Play stand-in's key for the app and the app's
 * product, as a configured app's do. The Google Play page hands the purchase to the SDK
 * (http://twgmp/?action=GOOGLEPAY&productId=...); the order check accepts a purchase signed with
 * that key, for a known user, once, and posts the paid order {orderId, productId, extInfo} to the
 * notifyUrl of the pay info the user submitted, with the store's signed purchase.
 *
 * Requests are POSTs with URL-encoded JSON bodies; replies carry "code": "0" OK, 1002 unknown app
 * (no TG_APP_ID header), 1003 wrong name or password, 1004 name taken, 1005 no such user, 1006 the
 * e-mail is not bound to that account.
 *
 * Start alone: java ... com.torvovio.stub.server.PlatformServer [port] (default 8091, as the
 * SDK's tg_server_url setting). In-process: PlatformServer.start(0) on a free loopback port.
 */
package com.torvovio.stub.server;

import com.android.vending.billing.PlayBillingService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PlatformServer {
    public static final int DEFAULT_PORT = 8091;

    private final HttpServer http;
    private final Map<String, Account> accounts = new HashMap<>();
    private final List<JsonObject> reports = new ArrayList<>();
    /** The pay info each user last submitted for Google Play, by user id. */
    private final Map<String, JsonObject> submitted = new HashMap<>();
    /** Google Play order ids already accepted. */
    private final Set<String> accepted = new HashSet<>();
    private int nextUserId = 1000;
    private String billingKey = PlayBillingService.getInstance().getPublicKey(), billingSkus = "credits_100";

    /** One registered account. */
    static class Account {
        final String userId, username, password, email;

        Account(String userId, String username, String password, String email) {
            this.userId = userId;
            this.username = username;
            this.password = password;
            this.email = email;
        }
    }

    private PlatformServer(HttpServer http) {
        this.http = http;
        http.createContext("/", this::handle);
    }

    public static PlatformServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        PlatformServer server = new PlatformServer(http);
        http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        PlatformServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("SDK platform stand-in at " + server.url());
    }

    public String url() {
        return "http://localhost:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The app's Google Play licence key and its SKUs, as the app details hand them to the SDK. */
    public synchronized void setGooglePlay(String publicKey, String... skus) {
        billingKey = publicKey;
        billingSkus = String.join("--", skus);
    }

    /** What the SDK reported (role data and social actions), oldest first. */
    public synchronized List<JsonObject> reports() {
        return new ArrayList<>(reports);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            JsonObject body = body(ex.getRequestBody());
            String appId = ex.getRequestHeaders().getFirst("TG_APP_ID");
            if (path.startsWith("/sdk/user/") && (appId == null || appId.isEmpty())) {
                json(ex, code("1002"));
                return;
            }
            switch (path) {
                case "/sdk/common/v3/details": json(ex, details()); break;
                case "/sdk/user/v3/login": json(ex, login(body)); break;
                case "/sdk/user/v3/guest": json(ex, signIn("guest_" + UUID.randomUUID().toString().substring(0, 8), null)); break;
                case "/sdk/user/v3/facebook": json(ex, signIn("fb_" + str(body, "fbUserId"), null)); break;
                case "/sdk/user/v3/register": json(ex, register(body)); break;
                case "/sdk/user/v3/forgot": json(ex, forgot(body)); break;
                case "/sdk/notice/v3/notice": json(ex, notice()); break;
                case "/sdk/common/v3/payments": json(ex, payments(body)); break;
                case "/api/pay/verifyGoogleNew": json(ex, verifyGoogle(body)); break;
                case "/api/user/userDataAcquisition":
                case "/api/user/socialActionAcquisition": json(ex, report(path, body)); break;
                case "/api/user/getUserCenter": html(ex, userCenter(query.get("userId"))); break;
                case "/api/user/facebookInvite": html(ex, page("Invite friends", "Invite friends to get gifts.")); break;
                case "/api/user/facebookGift": html(ex, page("Gifts", "Gifts for server " + esc(query.get("serverCode")) + ".")); break;
                case "/api/user/userFeedback": html(ex, page("Feedback", "Tell us what you think.")); break;
                case "/api/pay/getConfirmPage": html(ex, page("Confirm payment", esc(str(body, "productDesc")) + ": " + esc(str(body, "dealPrice")))); break;
                case "/api/pay/autoPayment": html(ex, submitPayment(body)); break;
                case "/notice.html": html(ex, page("Notice", "Welcome to the game.")); break;
                case "/fanpage.html": html(ex, page("Fan page", "News and events.")); break;
                default:
                    if (path.startsWith("/ads/")) {
                        adImage(ex, path.contains("1") ? 0xFF2F6FD6 : 0xFF2E9E4F);
                    } else if (path.startsWith("/views/html/")) {
                        html(ex, page(path.contains("policy") ? "Privacy policy" : "Terms of service", "Plain terms."));
                    } else {
                        send(ex, 404, "text/plain", "not found");
                    }
            }
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", String.valueOf(e));
        }
    }

    private synchronized JsonObject details() {
        JsonObject r = new JsonObject();
        r.addProperty("appStatus", "1");
        r.addProperty("kbaipg", billingKey);
        r.addProperty("ibaipg", billingSkus);
        for (String key : new String[] {"iccpp", "iscpp", "stcpp", "isstf", "sistf"}) {
            r.addProperty(key, "");
        }
        r.addProperty("fbFunPage", url() + "/fanpage.html");
        return r;
    }

    private synchronized JsonObject login(JsonObject body) {
        Account account = accounts.get(str(body, "username"));
        if (account == null) {
            return code("1005");
        }
        if (!account.password.equals(str(body, "password"))) {
            return code("1003");
        }
        return signedIn(account);
    }

    /** Signs in the account of this name, made on first use (guest and Facebook accounts). */
    private synchronized JsonObject signIn(String username, String email) {
        Account account = accounts.get(username);
        if (account == null) {
            account = new Account(String.valueOf(nextUserId++), username, "", email);
            accounts.put(username, account);
        }
        return signedIn(account);
    }

    private JsonObject signedIn(Account account) {
        JsonObject r = code("0");
        r.addProperty("username", account.username);
        r.addProperty("user_id", account.userId);
        r.addProperty("access_token", UUID.randomUUID().toString());
        return r;
    }

    private synchronized JsonObject register(JsonObject body) {
        String username = str(body, "username");
        if (username.isEmpty() || str(body, "password").isEmpty()) {
            return code("1003");
        }
        if (accounts.containsKey(username)) {
            return code("1004");
        }
        accounts.put(username, new Account(String.valueOf(nextUserId++), username, str(body, "password"), str(body, "email")));
        return code("0");
    }

    private synchronized JsonObject forgot(JsonObject body) {
        Account account = accounts.get(str(body, "username"));
        if (account == null) {
            return code("1005");
        }
        // an e-mail that is not the one bound to this account, or none bound: 1006
        return code(account.email != null && account.email.equalsIgnoreCase(str(body, "email")) ? "0" : "1006");
    }

    /** An ad picture: a plain placeholder, one solid colour per ad. */
    private static void adImage(HttpExchange ex, int argb) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(120, 160, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 160; y++) {
                image.setRGB(x, y, argb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream out = ex.getResponseBody()) {
            png.writeTo(out);
        }
    }

    private JsonObject notice() {
        JsonObject r = new JsonObject();
        JsonArray promotion = new JsonArray();
        for (int i = 1; i <= 2; i++) {
            JsonObject ad = new JsonObject();
            ad.addProperty("across_url", url() + "/ads/" + i + ".png");
            ad.addProperty("vertical_url", url() + "/ads/" + i + ".png");
            ad.addProperty("download_url", url() + "/fanpage.html?ad=" + i);
            promotion.add(ad);
        }
        r.add("promotion", promotion);
        r.addProperty("notice", url() + "/notice.html");
        return r;
    }

    private JsonObject payments(JsonObject payInfo) {
        JsonObject form = new JsonObject();
        form.addProperty("productDesc", str(payInfo, "productDesc"));
        form.addProperty("productNum", Integer.parseInt(str(payInfo, "productNum").isEmpty() ? "1" : str(payInfo, "productNum")));
        form.addProperty("dealPrice", str(payInfo, "dealPrice"));
        JsonObject r = new JsonObject();
        r.add("form", form);
        r.addProperty("balance", 0);
        r.addProperty("currency", "USD");
        r.addProperty("creditName", "Coins");
        r.addProperty("creditPrice", 1);
        r.addProperty("dealPrice", str(payInfo, "dealPrice"));
        r.addProperty("exchangeDes", "1 USD = 1 Coin");
        r.addProperty("usePlatformCoin", 0);
        JsonArray list = new JsonArray();
        JsonObject googlePlay = new JsonObject();
        googlePlay.addProperty("appId", str(payInfo, "appId"));
        googlePlay.addProperty("currency", "USD");
        googlePlay.addProperty("enable", true);
        googlePlay.addProperty("id", 1);
        googlePlay.addProperty("payType", 1);
        list.add(googlePlay);
        r.add("paymentList", list);
        return r;
    }

    /** The page of the chosen pay type: Google Play (type 1) hands the purchase to the SDK. */
    private synchronized String submitPayment(JsonObject payInfo) {
        if (!"1".equals(str(payInfo, "autoSubmitPayType"))) {
            return page("Payment", "Pay type " + esc(str(payInfo, "autoSubmitPayType")) + " is not paid.");
        }
        submitted.put(str(payInfo, "userId"), payInfo);
        return page("Google Play", esc(str(payInfo, "productDesc")) + ": " + esc(str(payInfo, "dealPrice"))
                + "</p><p><a href=\"http://twgmp/?action=GOOGLEPAY&productId=" + esc(str(payInfo, "productId"))
                + "\">Pay with Google Play</a> <a href=\"http://twgmp/?close\">Close</a>");
    }

    /**
     * A Google Play receipt counts when the store's signature of its purchase data checks out with
     * the app's key, the data names the SKU it is sent for, the user is known and the order is new.
     * The paid order then goes to the notifyUrl of the user's submitted pay info for that product.
     */
    private synchronized JsonObject verifyGoogle(JsonObject body) {
        JsonObject purchase;
        try {
            purchase = JsonParser.parseString(str(body, "backup01")).getAsJsonObject();
        } catch (RuntimeException e) {
            return code("1");
        }
        if (!str(body, "receipt").equals(str(purchase, "productId")) || account(str(body, "userId")) == null
                || !signedByStore(billingKey, str(body, "backup01"), str(body, "backup02")) || accepted.contains(str(purchase, "orderId"))) {
            return code("1");
        }
        JsonObject r = code("0");
        r.addProperty("data", "TG" + str(purchase, "orderId"));
        JsonObject payInfo = submitted.get(str(body, "userId"));
        if (payInfo != null && str(payInfo, "productId").equals(str(body, "receipt")) && !str(payInfo, "notifyUrl").isEmpty()) {
            JsonObject order = new JsonObject();
            order.addProperty("orderId", r.get("data").getAsString());
            order.addProperty("productId", str(body, "receipt"));
            order.addProperty("extInfo", str(payInfo, "extInfo"));
            // the store's signed purchase, for the game's server to check
            order.addProperty("purchase", str(body, "backup01"));
            order.addProperty("signature", str(body, "backup02"));
            if (!notifyPaid(str(payInfo, "notifyUrl"), order)) {
                return code("1");
            }
            submitted.remove(str(body, "userId"));
        }
        accepted.add(str(purchase, "orderId"));
        return r;
    }

    /** Whether the store's signature of the purchase data checks out with the app's key. */
    static boolean signedByStore(String billingKey, String data, String signature) {
        try {
            Signature check = Signature.getInstance("SHA1withRSA");
            check.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(billingKey))));
            check.update(data.getBytes(StandardCharsets.UTF_8));
            return check.verify(Base64.getDecoder().decode(signature));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    /** Posts the paid order to the game's server; true when it answers code 0. */
    private static boolean notifyPaid(String notifyUrl, JsonObject order) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(notifyUrl).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(order.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return "0".equals(str(JsonParser.parseReader(new java.io.InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject(), "code"));
            }
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private synchronized JsonObject report(String path, JsonObject body) {
        body.addProperty("path", path);
        reports.add(body);
        return new JsonObject();
    }

    private Account account(String userId) {
        for (Account a : accounts.values()) {
            if (a.userId.equals(userId)) {
                return a;
            }
        }
        return null;
    }

    private synchronized String userCenter(String userId) {
        Account account = account(userId);
        return page("User centre", (account == null ? "Unknown user" : "Account: " + esc(account.username))
                + "</p><p><a href=\"http://twgmp/?action=SHOWGIFT\">Gifts</a> <a href=\"http://twgmp/?action=SHOWINVITE\">Invite</a>"
                + " <a href=\"http://twgmp/?action=SHOWFEEDBACK\">Feedback</a> <a href=\"http://twgmp/?action=TGLOGOUT\">Log out</a>"
                + " <a href=\"http://twgmp/?close\">Close</a>");
    }

    private static String page(String title, String text) {
        return "<html><head><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
    }

    private static JsonObject code(String code) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        return r;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
                }
            }
        }
        return q;
    }

    private static JsonObject body(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        String text = decode(new String(out.toByteArray(), StandardCharsets.UTF_8)).trim();
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static void json(HttpExchange ex, JsonObject reply) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", reply.toString());
    }

    private static void html(HttpExchange ex, String page) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", page);
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
