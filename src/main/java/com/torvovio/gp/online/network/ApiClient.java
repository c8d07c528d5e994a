/*
 * Holds one lazily built Retrofit with Gson conversion and RxJava2 call adapters, from which the
 * API interfaces are created. getBaseUrl resolves the server address on first use and caches it.
 * setBaseUrl replaces the address and drops the instance, so the next getInstance rebuilds
 * Retrofit. toSingle turns each BaseResponse into an Observable that emits the data or a
 * BaseErrorInfo, and posts a token-invalid event along the way.
 */
package com.torvovio.gp.online.network;

import com.google.gson.Gson;
import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.MainApplication;
import com.torvovio.gp.online.event.EventBusHelper;
import com.torvovio.gp.online.event.entity.UserTokenInvalidEvent;
import com.torvovio.gp.online.exception.BaseErrorInfo;

import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the content server. The base URL is the setting
 * R.string.api_base_url, unless the system property "api.base.url" or setBaseUrl gives another.
 */
public class ApiClient {
    /** The content server's code for empty or withdrawn content. */
    public static final int CODE_EMPTY = 10005;
    /** The content server's code for a user it does not know: the session is no longer valid. */
    public static final int CODE_TOKEN_INVALID = 10002;

    /**
     * volatile, so the double-checked locking in getInstance gives other threads a fully built
     * client.
     */
    private static volatile ApiClient instance;
    private static String baseUrl;

    private final Gson gson = new Gson();
    private final Retrofit retrofit;

    private ApiClient(String url) {
        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                // Checked again under the lock, so two threads that pass the first check together
                // build only one client.
                if (instance == null) {
                    instance = new ApiClient(getBaseUrl());
                }
            }
        }
        return instance;
    }

    /** Points the services made from now on at another server. */
    public static synchronized void setBaseUrl(String url) {
        baseUrl = url;
        // Clearing instance forces the next getInstance to rebuild Retrofit with the new URL.
        instance = null;
    }

    public static String getBaseUrl() {
        if (baseUrl == null) {
            String url = System.getProperty("api.base.url");
            // A system property wins over the resource. Either way the value is cached, so later
            // property changes are ignored until setBaseUrl. Retrofit rejects a base URL that does
            // not end in '/'.
            baseUrl = url != null ? url : MainApplication.getContext().getString(R.string.api_base_url);
        }
        return baseUrl;
    }

    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }

    public Gson getGson() {
        return gson;
    }

    /**
     * Emits the reply's data on code 0; any other code, or no data, is a BaseErrorInfo. An invalid
     * session is also posted as a UserTokenInvalidEvent.
     */
    public static <T> Observable<T> toSingle(BaseResponse<T> response) {
        // Posted before the error is built, so session handling runs even if the caller ignores
        // the error.
        if (response.getCode() == CODE_TOKEN_INVALID) {
            EventBusHelper.post(new UserTokenInvalidEvent());
        }
        if (response.getCode() != 0) {
            // For example, code 10002 first posts the event, then ends here as
            // BaseErrorInfo(10002, msg).
            return Observable.error(new BaseErrorInfo(response.getCode(), response.getMessage()));
        }
        // A code-0 reply with null data becomes CODE_EMPTY, since Observable.just rejects null.
        if (response.getData() == null) {
            return Observable.error(new BaseErrorInfo(CODE_EMPTY, response.getMessage()));
        }
        return Observable.just(response.getData());
    }
}
