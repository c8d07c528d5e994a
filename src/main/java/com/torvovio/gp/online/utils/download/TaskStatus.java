/*
 * Integer status codes that manga, chapter and image download tasks store and compare.
 */
package com.torvovio.gp.online.utils.download;

/**
 * 下载任务的状态
 */
public interface TaskStatus {
    int STATUS_NONE = 0;
    /**
     * New and reset tasks stay in this state until they finish or are stopped.
     */
    int STATUS_WAITING = 1;
    int STATUS_FAILED = 3;
    int STATUS_DONE = 4;
}
