/*
 * Tracks a manga's chapter download tasks from the DownloadTaskManager singleton. It indexes each
 * task's position by chapter id and caches the on-disk size of finished chapters. The constructor
 * registers a repository listener at once. Progress and change events are then mapped to the
 * task's list position and passed to the one TaskListener, and each successful finish re-measures
 * that chapter's folder. loadTasks must run before positions or sizes exist, and observeTasks
 * unregisters the repository listener.
 */
package com.torvovio.gp.online.ui.download.model;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.torvovio.gp.online.utils.CacheUtils;
import com.torvovio.gp.online.utils.CommonUtils;
import com.torvovio.gp.online.utils.LogUtils;
import com.torvovio.gp.online.utils.download.DownloadTaskManager;
import com.torvovio.gp.online.utils.download.TaskStatus;
import com.torvovio.gp.online.utils.download.entity.ChapterTaskInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TaskManager {
    private Integer mangaId;
    private DownloadTaskManager repository;
    private List<ChapterTaskInfo> tasks;

    /**
     * Maps a chapter id to its index in tasks. It is rebuilt on each loadTasks, so it matches only
     * the list from the latest load.
     */
    private SparseIntArray progressIndex;
    /**
     * Maps a chapter id to its folder size in bytes; only chapters whose task status is DONE are
     * stored.
     */
    private SparseArray<Long> finishedSizes;

    private TaskListener listener;

    public TaskManager(Integer mangaId) {
        this.mangaId = mangaId;
        this.progressIndex = new SparseIntArray();
        this.tasks = new ArrayList<>();
        this.finishedSizes = new SparseArray<>();
        repository = DownloadTaskManager.getInstance();
        // Registration happens before any listener is set, so events that arrive earlier are
        // dropped by the null checks in taskListener.
        repository.addChapterListener(mangaId, taskListener);
    }

    /**
     * Builds the list when subscribed. It emits the tasks once and never calls onComplete, so a
     * subscriber stays subscribed until it is disposed. A null mangaId makes checkNotNull fail
     * inside the emitter.
     */
    public Observable<List<ChapterTaskInfo>> loadTasks() {
        return Observable.create((ObservableOnSubscribe<List<ChapterTaskInfo>>) emitter -> {
            CommonUtils.checkNotNull(mangaId, "mangaId cannot be null");
            final List<ChapterTaskInfo> chapterTasks = repository.loadChapterTasks(mangaId);
            // 索引进度索引
            progressIndex.clear();
            tasks.clear();
            if (chapterTasks != null) {
                for (int i = 0; i < chapterTasks.size(); i++) {
                    final ChapterTaskInfo task = chapterTasks.get(i);
                    progressIndex.put(task.getChapterId(), i);
                    tasks.add(task);
                }
            }
            // 分别获取文件完成时的大小
            updateFinishedSizes();
            emitter.onNext(tasks);
        });
    }

    /**
     * Returns 0 for chapters never measured, including those that are not finished.
     */
    public long getFinishedSize(Integer chapterId) {
        final Long size = finishedSizes.get(chapterId);
        return size == null ? 0L : size;
    }

    private void updateFinishedSizes() {
        if (tasks == null || tasks.size() <= 0) {
            return;
        }
        for (ChapterTaskInfo task : tasks) {
            updateFinishedSize(task);
        }
    }

    /**
     * Looks up the repository's current task, so the size is measured against its latest status
     * rather than the copy held in tasks.
     */
    private void refreshTask(Integer chapterId) {
        final ChapterTaskInfo task = repository.findChapterTask(chapterId);
        if (task != null) {
            updateFinishedSize(task);
        }
    }

    public void resumeAll() {
        repository.resetMangaTask(mangaId);
    }

    public void pauseAll() {
        repository.pauseManga(mangaId);
    }

    public void pauseTask(ChapterTaskInfo info) {
        repository.pauseChapterTask(info);
    }

    public void resumeTask(ChapterTaskInfo info) {
        repository.resetChapterTask(info);
    }

    /**
     * Only DONE tasks are measured; others leave the cache untouched. If
     * measuring fails, the error is logged and any earlier size for that chapter stays.
     */
    private void updateFinishedSize(ChapterTaskInfo task) {
        if (task == null || task.getStatus() != TaskStatus.STATUS_DONE) {
            return;
        }
        final String chapterDir =
                DownloadTaskManager.getChapterDir(task.getMangaId(), task.getChapterId());
        final File folder = new File(chapterDir);
        try {
            final long size = CacheUtils.getFolderSize(folder);
            finishedSizes.put(task.getChapterId(), size);
        } catch (Exception e) {
            LogUtils.error("get finished task size error", e);
        }
    }

    /**
     * Removes the listener added in the constructor; after this, repository events no longer reach
     * the TaskListener.
     */
    public void observeTasks() {
        repository.removeChapterListener(mangaId, taskListener);
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    public interface TaskListener {
        void onProgress(int progress);
    }

    private DownloadTaskManager.TaskListener taskListener = new DownloadTaskManager.TaskListener() {
        @Override
        public void onChanged(Integer chapterId) {
            if (listener != null) {
                // SparseIntArray.get returns 0 for an unknown chapter id, so an unindexed chapter
                // reports position 0.
                final int progress = progressIndex.get(chapterId);
                listener.onProgress(progress);
            }
        }

        @Override
        public void onProgress(Integer chapterId, int total, int succeeded) {
            if (listener != null) {
                int progress = progressIndex.get(chapterId);
                listener.onProgress(progress);
            }
        }

        // Failed finishes trigger no re-measurement and no callback; success only refreshes the
        // size cache and does not notify the listener.
        @Override
        public void onFinished(Integer chapterId, boolean success) {
            if (success) {
                refreshTask(chapterId);
            }
        }
    };
}
