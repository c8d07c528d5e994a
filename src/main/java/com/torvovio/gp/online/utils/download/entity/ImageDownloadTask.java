package com.torvovio.gp.online.utils.download.entity;

import com.torvovio.gp.online.network.okserver.DownloadQueue;
import com.torvovio.gp.online.network.okserver.callback.FileCallback;
import com.torvovio.gp.online.network.okserver.model.Response;
import com.torvovio.gp.online.network.okserver.request.GetRequest;
import com.torvovio.gp.online.network.okserver.request.Request;
import com.torvovio.gp.online.utils.LogUtils;
import com.torvovio.gp.online.utils.ScreenUtils;
import com.torvovio.gp.online.utils.download.TaskStatus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

/**
 * One image of a chapter download, with its save location and state. The URL-only constructor
 * derives the file name and image size from the URL.
 */
public class ImageDownloadTask {
    private Long rowId;
    private String url;
    private boolean sizeKnown;
    private int imageWidth;
    private int imageHeight;
    private String fileName;
    private String savePath;
    private int state;
    private Integer chapterId;
    private Integer pageIndex;

    /**
     * savePath, chapterId, pageIndex and rowId are left unset here.
     */
    public ImageDownloadTask(String imageUrl) {
        parseFileName(imageUrl);
    }

    public ImageDownloadTask(Long rowId, String url, boolean sizeKnown, int imageWidth,
                             int imageHeight, String fileName, String savePath, int state, Integer chapterId,
                             Integer pageIndex) {
        this.rowId = rowId;
        this.url = url;
        this.sizeKnown = sizeKnown;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.fileName = fileName;
        this.savePath = savePath;
        this.state = state;
        this.chapterId = chapterId;
        this.pageIndex = pageIndex;
    }

    public ImageDownloadTask() {
    }

    /**
     * These defaults apply when the file name carries no size. imageWidth is the screen width and
     * imageHeight is half of it, so a 1080 wide screen gives 540.
     */
    private void parseFileName(String imgUrl) {
        int screenWidth = ScreenUtils.getScreenWidth();
        url = imgUrl;
        imageWidth = screenWidth;
        imageHeight = screenWidth / 2;
        sizeKnown = false;

        // With no '/', fileName stays null and the defaults are kept.
        int lastIndex = imgUrl.lastIndexOf('/');
        if (lastIndex != -1) {
            fileName = imgUrl.substring(lastIndex + 1);
            // file names of the form "<width>_<height>_..." carry the image size
            String[] fileNames = fileName.split("_");
            // At least three '_' parts are needed, so "800_2400.jpg" is not parsed. A non-numeric
            // width or height keeps the defaults.
            if (fileNames.length > 2) {
                try {
                    int jpgWidth = Integer.valueOf(fileNames[0]);
                    int jpgHeight = Integer.valueOf(fileNames[1]);
                    imageWidth = screenWidth;
                    // Scales the image height to screen width. With a 1080 screen and
                    // "800_2400_p.jpg", this gives 1080 * 2400 / 800 = 3240. The product is taken
                    // first, in int.
                    imageHeight = screenWidth * jpgHeight / jpgWidth;
                    sizeKnown = true;
                } catch (NumberFormatException ignore) {
                }
            }
        }
    }

    /**
     * Cold observable: each subscription resets state to 0 and starts a new request. A failure
     * ends with the value 3 followed by onComplete, never onError, so subscribers must check the
     * last value. Once the subscription is disposed, the request's callbacks leave state alone.
     */
    public Observable<Integer> download() {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                state = TaskStatus.STATUS_NONE;
                emitter.onNext(state);
                // Tagged with the chapter id (which may be null), so cancelling the chapter ends it.
                GetRequest request = DownloadQueue.get(url).tag(chapterId);
                request.execute(new FileCallback(savePath, fileName) {
                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        if (emitter.isDisposed()) {
                            return;
                        }
                        state = TaskStatus.STATUS_WAITING;
                        emitter.onNext(state);
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        if (emitter.isDisposed()) {
                            return;
                        }
                        state = TaskStatus.STATUS_DONE;
                        emitter.onNext(state);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        LogUtils.error("download image failed", response.getException());
                        if (emitter.isDisposed()) {
                            return;
                        }
                        state = TaskStatus.STATUS_FAILED;
                        emitter.onNext(state);
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    public Long getRowId() {
        return this.rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSizeKnown() {
        return this.sizeKnown;
    }

    public void setSizeKnown(boolean sizeKnown) {
        this.sizeKnown = sizeKnown;
    }

    public int getImageWidth() {
        return this.imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return this.imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSavePath() {
        return this.savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Integer getChapterId() {
        return this.chapterId;
    }

    public void setChapterId(Integer chapterId) {
        this.chapterId = chapterId;
    }

    public Integer getPageIndex() {
        return this.pageIndex;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }
}
