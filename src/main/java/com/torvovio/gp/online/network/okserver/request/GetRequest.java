package com.torvovio.gp.online.network.okserver.request;

import android.os.Handler;
import android.os.Looper;

import com.torvovio.gp.online.network.okserver.DownloadQueue;
import com.torvovio.gp.online.network.okserver.callback.FileCallback;
import com.torvovio.gp.online.network.okserver.model.Response;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * A GET that saves the body to a file. The callback is called on the main thread: onStart at once,
 * then onSuccess with the file or onError with the cause.
 */
public class GetRequest extends Request<File, GetRequest> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public GetRequest(String url) {
        super(url);
    }

    public void execute(final FileCallback callback) {
        MAIN.post(() -> callback.onStart(this));
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).tag(tag).get().build();
        DownloadQueue.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.onError(Response.<File>error(e)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    File file = callback.convertResponse(response);
                    MAIN.post(() -> callback.onSuccess(Response.success(file)));
                } catch (IOException e) {
                    MAIN.post(() -> callback.onError(Response.<File>error(e)));
                } finally {
                    response.close();
                }
            }
        });
    }
}
