package com.torvovio.gp.online.network;

import com.torvovio.gp.online.exception.BaseErrorInfo;
import com.torvovio.gp.online.model.entity.UserInfo;
import com.torvovio.gp.online.network.api.UserApi;
import com.torvovio.gp.online.network.entity.LoginRequest;
import com.torvovio.stub.server.ContentServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.util.UUID;

import io.reactivex.Observable;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Starts the content server on a free loopback port and points ApiClient at it; calls go through
 * createService + flatMap(ApiClient::toSingle) as the app's code does.
 */
public abstract class ServerTest {
    protected static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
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
        return request.flatMap(ApiClient::toSingle).blockingFirst();
    }

    /** The code of the BaseErrorInfo the call ends with. */
    protected static <T> int errorCode(Observable<BaseResponse<T>> request) {
        try {
            call(request);
        } catch (RuntimeException e) {
            Throwable cause = e.getCause();
            assertTrue(String.valueOf(e), cause instanceof BaseErrorInfo);
            return ((BaseErrorInfo) cause).code;
        }
        fail("no error");
        return 0;
    }

    /** A new user, signed in through UserApi.login. */
    protected static UserInfo newUser() {
        LoginRequest request = new LoginRequest.Builder()
                .setId(UUID.randomUUID().toString()).setToken("t").setEmail("reader@example.com").build();
        return call(api(UserApi.class).login(request));
    }
}
