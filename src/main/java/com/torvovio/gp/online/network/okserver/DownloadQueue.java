package com.torvovio.gp.online.network.okserver;

import com.torvovio.gp.online.network.okserver.request.GetRequest;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Runs file downloads on one OkHttp client; its dispatcher queues the calls. Calls carry a tag
 * (DownloadTaskManager uses the chapter id) so that a chapter's downloads can be cancelled together.
 */
public final class DownloadQueue {
    private static final DownloadQueue INSTANCE = new DownloadQueue();

    private final OkHttpClient client = new OkHttpClient();

    private DownloadQueue() {
    }

    public static DownloadQueue getInstance() {
        return INSTANCE;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public OkHttpClient getClient() {
        return client;
    }

    /** Cancels every queued or running call with this tag. */
    public void cancel(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
