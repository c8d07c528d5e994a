package com.torvovio.gp.online.network.api;

import com.torvovio.gp.online.network.BaseResponse;
import com.torvovio.gp.online.network.entity.LoadChapterRequest;
import com.torvovio.gp.online.ui.read.model.ReadChapterData;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * A chapter's pages for the reader. A paid chapter has content only for a user who bought it.
 */
public interface ChapterApi {

    @POST("chapter/load")
    Observable<BaseResponse<ReadChapterData>> loadChapter(@Body LoadChapterRequest request);
}
