package com.torvovio.gp.online.network.api;

import com.torvovio.gp.online.model.entity.DownloadData;
import com.torvovio.gp.online.network.BaseResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * A manga with every chapter's pages, for downloading.
 */
public interface DownloadApi {

    @GET("manga/download")
    Observable<BaseResponse<DownloadData>> getDownloadInfo(@Query("manga_id") Integer mangaId);
}
