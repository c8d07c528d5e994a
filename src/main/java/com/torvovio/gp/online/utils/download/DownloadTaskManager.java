package com.torvovio.gp.online.utils.download;

import android.net.Uri;
import android.os.Environment;

import com.torvovio.gp.online.dao.DaoSessionProvider;
import com.torvovio.gp.online.dao.gen.ChapterTaskInfoDao;
import com.torvovio.gp.online.dao.gen.DaoSession;
import com.torvovio.gp.online.dao.gen.ImageTaskInfoDao;
import com.torvovio.gp.online.dao.gen.MangaTaskInfoDao;
import com.torvovio.gp.online.model.entity.Author;
import com.torvovio.gp.online.model.entity.Chapter;
import com.torvovio.gp.online.model.entity.DownloadChapterData;
import com.torvovio.gp.online.model.entity.DownloadData;
import com.torvovio.gp.online.network.okserver.DownloadQueue;
import com.torvovio.gp.online.ui.read.model.ReadChapterData;
import com.torvovio.gp.online.utils.BackgroundExecutor;
import com.torvovio.gp.online.utils.CacheUtils;
import com.torvovio.gp.online.utils.download.entity.ChapterTaskInfo;
import com.torvovio.gp.online.utils.download.entity.ImageDownloadTask;
import com.torvovio.gp.online.utils.download.entity.MangaTaskInfo;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 专门的管理类, 管理所有的下载任务
 */
public final class DownloadTaskManager {
    // 下载的根目录
    private static final String DOWNLOAD_ROOT = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "Torvovio_download" + File.separator;

    /**
     * 漫画任务, 用于管理下载任务
     */
    private MangaTaskInfoDao mangaDao;
    /**
     * 章节任务, 用于管理图片下载任务
     */
    private ChapterTaskInfoDao chapterDao;
    /**
     * 图片任务, 用于执行下载
     */
    private ImageTaskInfoDao imageDao;

    /**
     * The DAOs come from the shared DaoSession; this constructor only runs through
     * SingletonHolder, so one set of DAOs serves the whole app.
     */
    private DownloadTaskManager() {
        DaoSession session = DaoSessionProvider.getInstance().getDaoSession();

        mangaDao = session.getMangaTaskInfoDao();
        chapterDao = session.getChapterTaskInfoDao();
        imageDao = session.getImageTaskInfoDao();
    }

    /**
     * 重新恢复任务列表.
     */
    public void restoreTasks() {
        // This runs on the background executor, not the caller's thread. pauseMangaTask only
        // touches mangas still WAITING, so any left WAITING are finished off as FAILED rather than
        // left pending.
        BackgroundExecutor.getExecutor().execute(() -> {
            List<MangaTaskInfo> mangaTasks = mangaDao.loadAll();
            if (mangaTasks != null && !mangaTasks.isEmpty()) {
                MangaTaskInfo task;
                for (int index = 0, size = mangaTasks.size(); index < size; index++) {
                    task = mangaTasks.get(index);
                    pauseMangaTask(task);
                }
            }
        });
    }

    /**
     * 添加漫画下载任务
     * @param spec 漫画基础信息
     * @param cs 下载的漫画章节
     */
    public void submitTask(DownloadData spec, List<DownloadChapterData> cs) {
        // For a known manga, only chapters that addChapterTask reports as new raise its chapter
        // count.
        MangaTaskInfo task = findMangaTask(spec.getId());
        if (task != null) {
            // 仅处理新增的下载章节内容
            Integer num = task.getChapterCount();
            for (DownloadChapterData data : cs) {
                if (addChapterTask(spec.getId(), data)) {
                    num = num + 1;
                }
            }
            // equals is used because both sides are boxed Integers. A DONE manga with no new
            // chapters is left as it is; otherwise it goes back to WAITING. The status must be
            // non-null, since it is unboxed here.
            if (!num.equals(task.getChapterCount()) || task.getStatus() != TaskStatus.STATUS_DONE) {
                // Its chapter list, cached by getChapters, takes in the new chapters.
                task.clearChapters();
                task.setChapterCount(num);
                task.setStatus(Integer.valueOf(TaskStatus.STATUS_WAITING));
                mangaDao.update(task);
                notifyMangaListeners(task);
            }
        } else {
            // 新增漫画下载任务
            task = new MangaTaskInfo();

            task.setMangaId(spec.getId());
            task.setMangaName(spec.getTitle());
            task.setCoverUrl(spec.getImgUrl());
            task.setShowDivider(spec.getShowDivider());
            Author author = spec.getAuthor();
            task.setAuthorId(author != null ? author.getId() : null);
            task.setAuthor(author != null ? author.getName() : null);
            // The counters start at zero; the chapter count is set below.
            task.setStatus(Integer.valueOf(TaskStatus.STATUS_WAITING));
            task.setFinishedCount(Integer.valueOf(0));
            task.setSucceededCount(Integer.valueOf(0));

            // createdAt is the sort key used by loadAllMangaTasks.
            task.setCreatedAt(Long.valueOf(new Date().getTime()));

            mangaDao.insert(task);
            Integer num = 0;
            for (DownloadChapterData data : cs) {
                if (addChapterTask(spec.getId(), data)) {
                    num = num + 1;
                }
            }
            task.setChapterCount(num);
            mangaDao.update(task);

            notifyMangaListeners(task);
        }
    }

    /**
     * 重置漫画下载任务<br/>
     * 仅处理状态不为 {@link TaskStatus#STATUS_DONE} 的任务
     * @param taskId 任务 ID
     */
    public void resetMangaTask(Integer taskId) {
        MangaTaskInfo task = findMangaTask(taskId);
        if (task != null) {
            resetMangaTask(task);
        }
    }

    /**
     * 重置章节下载任务<br/>
     * 仅处理状态为 {@link TaskStatus#STATUS_FAILED} 的任务; a chapter still downloading keeps its
     * downloads
     * @param taskId 任务 ID
     */
    public void resetChapterTask(Integer taskId) {
        ChapterTaskInfo task = findChapterTask(taskId);
        if (task != null) {
            resetChapterTask(task);
        }
    }

    /**
     * 重置漫画下载任务<br/>
     * 仅处理状态不为 {@link TaskStatus#STATUS_DONE} 的任务
     * @param task 漫画下载任务
     */
    public void resetMangaTask(MangaTaskInfo task) {
        // DONE mangas are skipped, and a manga with no chapters keeps its status unchanged.
        if (task != null && task.getStatus() != TaskStatus.STATUS_DONE) {
            List<ChapterTaskInfo> cs = task.getChapters();
            if (cs != null && !cs.isEmpty()) {
                for (ChapterTaskInfo t : cs) {
                    resetChapterTask(t);
                }
                task.setStatus(Integer.valueOf(TaskStatus.STATUS_WAITING));

                mangaDao.update(task);

                notifyMangaListeners(task);
            }
        }
    }

    /**
     * 根据漫画 ID 获取数据任务信息
     * @param mangaId 漫画 ID
     * @return 数据任务信息, 没有时返回 null
     */
    public MangaTaskInfo findMangaTask(Integer mangaId) {
        return mangaDao.queryBuilder().where(MangaTaskInfoDao.Properties.MangaId.eq(mangaId)).unique();
    }

    /**
     * 根据章节 ID 获取章节下载的数据信息
     * @param chapterId 章节 ID
     * @return 章节下载的数据信息, 没有时返回 null
     */
    public ChapterTaskInfo findChapterTask(Integer chapterId) {
        return chapterDao.queryBuilder().where(ChapterTaskInfoDao.Properties.ChapterId.eq(chapterId)).unique();
    }

    // 根据下载 URL 获取图片下载的数据信息
    private ImageDownloadTask findImageTask(String url) {
        return imageDao.queryBuilder().where(ImageTaskInfoDao.Properties.Url.eq(url)).unique();
    }

    /**
     * 重置章节下载任务<br/>
     * 仅处理状态为 {@link TaskStatus#STATUS_FAILED} 的任务; a chapter still downloading keeps its
     * downloads
     * @param chapterTask 章节下载任务
     */
    public void resetChapterTask(ChapterTaskInfo chapterTask) {
        // getImageTasks must not return null here.
        if (chapterTask != null && chapterTask.getStatus() == TaskStatus.STATUS_FAILED) {
            for (ImageDownloadTask t : chapterTask.getImageTasks()) {
                resetImageTask(t);
            }
            chapterTask.setStatus(Integer.valueOf(TaskStatus.STATUS_WAITING));
            chapterDao.update(chapterTask);
            notifyChapterListeners(chapterTask);
            // Its manga is downloading again as well, so that stopping the manga reaches it.
            MangaTaskInfo mt = findMangaTask(chapterTask.getMangaId());
            mt.setStatus(Integer.valueOf(TaskStatus.STATUS_WAITING));
            mangaDao.update(mt);
            notifyMangaListeners(mt);
        }
    }

    /**
     * 重置图片下载任务<br/>
     * 仅处理数据状态不为 {@link TaskStatus#STATUS_DONE} 的任务
     * @param task 下载任务数据
     */
    private void resetImageTask(ImageDownloadTask task) {
        // Both lookups below must find a row, because ct and mt are dereferenced directly.
        if (task != null && task.getState() != TaskStatus.STATUS_DONE) {
            ChapterTaskInfo ct = findChapterTask(task.getChapterId());
            MangaTaskInfo mt = findMangaTask(ct.getMangaId());

            // A FAILED image was already counted as finished, so it is taken back out. If all
            // images had finished, the chapter was counted as a finished chapter of the manga,
            // which drops as well. Example: with 10 images, 10 finished become 9 and 3 finished
            // chapters become 2.
            if (task.getState() == TaskStatus.STATUS_FAILED) {
                // 原来是失败的任务, 因此需要重新计算进度
                if (ct.getFinishedCount().equals(ct.getImageCount())) {
                    mt.setFinishedCount(Integer.valueOf(mt.getFinishedCount() - 1));
                }
                ct.setFinishedCount(Integer.valueOf(ct.getFinishedCount() - 1));
            }

            // A new ImageStatusConsumer is attached every time the download is started again.
            startDownload(task);
            imageDao.update(task);
        }
    }

    /**
     * 添加任务状态监听器
     * @param mangaId 漫画 ID
     * @param l 监听器
     */
    public void addChapterListener(Integer mangaId, TaskListener l) {
        if (mangaId != null && l != null) {
            // This map is keyed by manga ID. Chapter notifications look it up with the chapter's
            // manga ID.
            List<TaskListener> ls = chapterListeners.get(mangaId);
            if (ls == null) {
                ls = Collections.synchronizedList(new ArrayList<>());
                chapterListeners.put(mangaId, ls);
            }
            ls.add(l);
        }
    }

    /**
     * 删除监听, 不再监听
     * @param mangaId 漫画 ID
     * @param l 监听器
     */
    public void removeChapterListener(Integer mangaId, TaskListener l) {
        if (chapterListeners != null && !chapterListeners.isEmpty() && l != null) {
            List<TaskListener> ls = chapterListeners.get(mangaId);
            if (ls != null && !ls.isEmpty()) {
                ls.remove(l);
            }
        }
    }

    /**
     * 添加任务状态监听器
     * @param l 监听器
     */
    public void addGlobalListener(TaskListener l) {
        if (l != null) {
            globalListeners.add(l);
        }
    }

    /**
     * 删除监听, 不再监听
     * @param l 监听器
     */
    public void removeGlobalListener(TaskListener l) {
        if (globalListeners != null && !globalListeners.isEmpty() && l != null) {
            globalListeners.remove(l);
        }
    }

    /**
     * 监听漫画级别的更新, 及章节下载完成(章节状态变更为 {@link TaskStatus#STATUS_FAILED} 或
     * {@link TaskStatus#STATUS_DONE})
     * @param mangaId 漫画 ID
     * @param l 监听器
     */
    public void addMangaListener(Integer mangaId, TaskListener l) {
        if (l != null && mangaId != null) {
            List<TaskListener> ls = mangaListeners.get(mangaId);
            if (ls == null) {
                ls = Collections.synchronizedList(new ArrayList<>());
                mangaListeners.put(mangaId, ls);
            }
            ls.add(l);
        }
    }

    /**
     * 删除监听, 不再监听
     * @param mangaId 漫画 ID
     * @param l 监听器
     */
    public void removeMangaListener(Integer mangaId, TaskListener l) {
        if (mangaId != null && l != null) {
            List<TaskListener> ls = mangaListeners.get(mangaId);
            if (ls != null && !ls.isEmpty()) {
                ls.remove(l);
            }
        }
    }

    /**
     * 获取章节的下载目录
     * @param mangaId 漫画 ID
     * @param chapterId 章节 ID
     * @return 章节的下载目录
     */
    public static String getChapterDir(Integer mangaId, Integer chapterId) {
        // This must match the savePath built in addImageTask, because deleteChapterTask removes
        // this directory.
        return DOWNLOAD_ROOT + mangaId + File.separator + chapterId + File.separator;
    }

    public static String getMangaDir(Integer mangaId) {
        return DOWNLOAD_ROOT + mangaId + File.separator;
    }

    private Map<Integer, List<TaskListener>> chapterListeners = new ConcurrentHashMap<>();
    private List<TaskListener> globalListeners = Collections.synchronizedList(new ArrayList<>());
    private Map<Integer, List<TaskListener>> mangaListeners = new ConcurrentHashMap<>();
    // 各章节正在进行的图片下载, by chapter ID
    private Map<Integer, CompositeDisposable> downloads = new ConcurrentHashMap<>();

    /**
     * This is the holder idiom: the instance is created on the first getInstance call, and JVM
     * class initialisation makes that happen exactly once.
     */
    private static class SingletonHolder {
        private static DownloadTaskManager instance = new DownloadTaskManager();
    }

    public static DownloadTaskManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 添加新的下载任务
     * @param mangaId 漫画 ID
     * @param cd 章节数据
     * @return true - 添加了新任务
     */
    private boolean addChapterTask(Integer mangaId, DownloadChapterData cd) {
        ChapterTaskInfo chapterTask = findChapterTask(cd.getId());
        // A missing chapter gets a new row and new image tasks and counts as added. Any existing
        // chapter is reset (only a FAILED one starts again) and not counted.
        if (chapterTask == null) {
            chapterTask = new ChapterTaskInfo();
            // 设置漫画所需的参数
            chapterTask.setChapterId(cd.getId());
            chapterTask.setChapterName(cd.getTitle());
            chapterTask.setImageUrls(cd.getContent());
            chapterTask.setDefaultDisplayMode(cd.getDefaultDisplayMode());
            chapterTask.setLandscape(cd.getSupportDisplayMode().getLandscape());
            chapterTask.setPortrait(cd.getSupportDisplayMode().getPortrait());
            // The parent manga and the chapter listeners are both found through the manga ID.
            chapterTask.setMangaId(mangaId);
            chapterTask.setIsFree(cd.getIsFree());
            chapterTask.setMangaPageIndex(cd.getMangaPageIndex());

            // 设置章节设定的参数信息
            DownloadChapterData.OtherChapter oc = cd.getNextChapter();
            ChapterTaskInfo.ImageInfo ii = new ChapterTaskInfo.ImageInfo();
            if (oc != null) {
                ii.setWidth(oc.getId());
                ii.setUrl(oc.getTitle());
                ii.setHeight(oc.getIsFree());
                ii.setSize(oc.getMangaPageIndex());
                chapterTask.setNextChapter(ii);
            }

            oc = cd.getPreviousChapter();
            ii = new ChapterTaskInfo.ImageInfo();
            if (oc != null) {
                ii.setWidth(oc.getId());
                ii.setUrl(oc.getTitle());
                ii.setHeight(oc.getIsFree());
                ii.setSize(oc.getMangaPageIndex());
                chapterTask.setPreviousChapter(ii);
            }

            // A chapter with no images is already 0 of 0 finished.
            chapterTask.setImageCount(Integer.valueOf(cd.getContent().size()));
            chapterTask.setSucceededCount(Integer.valueOf(0));
            chapterTask.setFinishedCount(Integer.valueOf(0));

            chapterTask.setStatus(Integer.valueOf(TaskStatus.STATUS_WAITING));
            chapterDao.insert(chapterTask);
            // 添加新任务
            for (int i = 0, size = cd.getContent().size(); i < size; i++) {
                String url = cd.getContent().get(i);
                addImageTask(mangaId, cd.getId(), url, i);
            }
            notifyChapterListeners(chapterTask);
            return true;
        }
        resetChapterTask(chapterTask);
        return false;
    }

    /**
     * 添加一张图片的下载任务
     * @param mangaId 漫画 ID
     * @param chapterId 章节 ID
     * @param u 下载 URL
     * @param i 指定索引
     */
    private void addImageTask(Integer mangaId, Integer chapterId, String u, int i) {
        ImageDownloadTask task = findImageTask(u);
        // Images are matched by URL. A missing or DONE image is downloaded again; any other is
        // reset.
        if (task == null || task.getState() == TaskStatus.STATUS_DONE) {
            task = new ImageDownloadTask(u);
            task.setChapterId(chapterId);
            // This is the same path as getChapterDir(mangaId, chapterId).
            task.setSavePath(DOWNLOAD_ROOT + mangaId + File.separator + chapterId + File.separator);
            task.setPageIndex(Integer.valueOf(i));

            imageDao.insert(task);
            startDownload(task);
        } else {
            resetImageTask(task);
        }
    }

    // 开始图片下载; it is kept under its chapter ID so that cancelDownload can end it.
    private void startDownload(ImageDownloadTask task) {
        CompositeDisposable ds = downloads.get(task.getChapterId());
        if (ds == null) {
            ds = new CompositeDisposable();
            downloads.put(task.getChapterId(), ds);
        }
        ds.add(task.download().subscribe(new ImageStatusConsumer(task)));
    }

    private void markImageFailed(ImageDownloadTask task) {
        // Only WAITING and NONE become FAILED; DONE and FAILED images keep their result.
        if (task.getState() == TaskStatus.STATUS_WAITING || task.getState() == TaskStatus.STATUS_NONE) {
            task.setState(TaskStatus.STATUS_FAILED);
        }
    }

    public void deleteChapterTask(ChapterTaskInfo task) {
        if (task != null && task.getChapterId() != null) {
            // Downloads for the chapter are cancelled before its rows and directory are removed.
            cancelDownload(task.getChapterId());

            deleteChapterImages(task);
            // 同时删除章节保存的目录
            CacheUtils.delete(getChapterDir(task.getMangaId(), task.getChapterId()), true);

            MangaTaskInfo mt = findMangaTask(task.getMangaId());
            // A complete chapter (all its images finished) was counted as finished, and as
            // succeeded too when all its images succeeded, so it comes out of those counts
            // as well as out of the chapter count. Example: 3 chapters with 2
            // finished, deleting a finished one, leaves 2 chapters with 1 finished. The manga row
            // must exist.
            if (task.getFinishedCount().equals(task.getImageCount())) {
                mt.setFinishedCount(Integer.valueOf(mt.getFinishedCount() - 1));
                if (task.getSucceededCount() >= task.getFinishedCount()) {
                    mt.setSucceededCount(Integer.valueOf(mt.getSucceededCount() - 1));
                }
            }
            mt.setChapterCount(Integer.valueOf(mt.getChapterCount() - 1));
            mt.clearChapters();
            mangaDao.update(mt);
            updateMangaStatus(mt);
        }
    }

    public void deleteMangaTask(MangaTaskInfo task) {
        if (task != null && task.getMangaId() != null) {
            // The rows are removed first, then the whole manga directory with every chapter folder
            // under it.
            deleteMangaChapters(task);
            // 同时删除漫画保存的目录
            CacheUtils.delete(getMangaDir(task.getMangaId()), true);
        }
    }

    private void deleteChapterImages(ChapterTaskInfo task) {
        if (task != null && task.getChapterId() != null) {
            // 删除图片关联的任务
            imageDao.queryBuilder().where(ImageTaskInfoDao.Properties.ChapterId.eq(task.getChapterId())).buildDelete().executeDeleteWithoutDetachingEntities();
            // 删除章节下载任务
            chapterDao.delete(task);
        }
    }

    private void deleteMangaChapters(MangaTaskInfo task) {
        if (task != null && task.getMangaId() != null) {
            // 停止下载任务
            List<ChapterTaskInfo> cs = task.getChapters();
            // Each chapter's downloads are cancelled before any rows are deleted.
            if (cs != null && !cs.isEmpty()) {
                for (ChapterTaskInfo c : cs) {
                    cancelDownload(c.getChapterId());
                }
            }

            // 清理图片下载任务: the image rows of each chapter of this manga (greenDAO deletes
            // through no join).
            if (cs != null) {
                for (ChapterTaskInfo c : cs) {
                    imageDao.queryBuilder().where(ImageTaskInfoDao.Properties.ChapterId.eq(c.getChapterId()))
                            .buildDelete().executeDeleteWithoutDetachingEntities();
                }
            }

            // Chapters are removed after their images, and the manga row last.
            chapterDao.queryBuilder().where(ChapterTaskInfoDao.Properties.MangaId.eq(task.getMangaId()))
                    .buildDelete().executeDeleteWithoutDetachingEntities();

            mangaDao.delete(task);
        }
    }

    /**
     * 停止处于等待状态的漫画任务, 其中等待中的章节标记为失败
     * @param task 数据
     */
    public void pauseMangaTask(MangaTaskInfo task) {
        // Only a WAITING manga is handled,
        // and each of its WAITING chapters ends as FAILED.
        if (task != null && task.getStatus() == TaskStatus.STATUS_WAITING) {
            List<ChapterTaskInfo> cts = task.getChapters();
            if (cts != null && !cts.isEmpty()) {
                for (ChapterTaskInfo ct : cts) {
                    pauseChapterTask(ct);
                }
            }
        }
    }

    /**
     * 停止处于等待状态的章节任务, 未完成的图片标记为失败, 章节状态变更为
     * {@link TaskStatus#STATUS_FAILED}
     *
     * @param task 数据
     */
    public void pauseChapterTask(ChapterTaskInfo task) {
        // Only WAITING chapters are handled. Unfinished images become FAILED, and the chapter is
        // counted as finished.
        if (task != null && task.getStatus() == TaskStatus.STATUS_WAITING) {
            List<ImageDownloadTask> ts = task.getImageTasks();
            if (ts != null && !ts.isEmpty()) {
                for (ImageDownloadTask t : ts) {
                    markImageFailed(t);
                }
                imageDao.updateInTx(ts);
                // Every image now counts as finished. updateChapterStatus below then sets DONE if
                // the succeeded images reach the finished ones, and FAILED otherwise.
                task.setFinishedCount(task.getImageCount());
            }
            // 停止下载
            cancelDownload(task.getChapterId());
            task.setStatus(Integer.valueOf(TaskStatus.STATUS_FAILED));
            chapterDao.update(task);
            // 更新任务状态
            updateChapterStatus(task);
            MangaTaskInfo mt = findMangaTask(task.getMangaId());
            // The chapter now counts as a finished chapter of its manga; the manga row must exist.
            mt.setFinishedCount(Integer.valueOf(mt.getFinishedCount() + 1));
            mangaDao.update(mt);
            updateMangaStatus(mt);
        }
    }

    /**
     * 根据漫画 ID 停止处于等待状态的漫画任务
     * @param mangaId 漫画 ID
     */
    public void pauseManga(Integer mangaId) {
        MangaTaskInfo task = findMangaTask(mangaId);
        if (task != null) {
            pauseMangaTask(task);
        }
    }

    /**
     * 根据章节 ID 停止处于等待状态的章节任务
     * @param chapterId 章节 ID
     */
    public void pauseChapter(Integer chapterId) {
        ChapterTaskInfo task = findChapterTask(chapterId);
        if (task != null) {
            pauseChapterTask(task);
        }
    }

    /**
     * 取消章节的下载: its images' status is no longer updated by them, since the stop has already
     * counted every unfinished image as failed.
     * @param chapterId 章节 ID
     */
    private void cancelDownload(Integer chapterId) {
        CompositeDisposable ds = downloads.remove(chapterId);
        if (ds != null) {
            ds.dispose();
        }
        DownloadQueue.getInstance().cancel(chapterId);
    }

    private void notifyChapterListeners(ChapterTaskInfo tk) {
        if (tk != null) {
            Integer chapterId = tk.getChapterId();
            if (chapterId != null) {
                Integer mangaId = tk.getMangaId();
                // Listeners registered for the manga receive the chapter ID.
                List<TaskListener> ls = chapterListeners.get(mangaId);
                if (ls != null && !ls.isEmpty()) {
                    for (TaskListener l : ls) {
                        l.onChanged(chapterId);
                    }
                }
            }
        }
    }

    /**
     * 通知漫画任务有变化
     * @param tk 漫画下载的进度数据
     */
    private void notifyMangaListeners(MangaTaskInfo tk) {
        if (tk != null) {
            Integer mangaId = tk.getMangaId();
            if (mangaId != null) {
                List<TaskListener> ls = mangaListeners.get(mangaId);
                if (ls != null && !ls.isEmpty()) {
                    for (TaskListener l : ls) {
                        l.onChanged(mangaId);
                    }
                }
                // Global listeners are told about every manga.
                if (globalListeners != null && !globalListeners.isEmpty()) {
                    for (TaskListener l : globalListeners) {
                        l.onChanged(mangaId);
                    }
                }
            }
        }
    }

    /**
     * 漫画中图片下载状态更新
     * @param data 章节数据
     */
    private void updateChapterStatus(ChapterTaskInfo data) {
        if (data != null) {
            Integer chapterId = data.getChapterId();
            if (chapterId != null) {
                // Example: 10 images, all 10 finished, 7 successful. That is finished but not
                // done, so the status is FAILED; with 10 successful it is DONE. While still
                // running, onProgress gets the image total and the success count.
                Integer total = data.getImageCount();
                Integer finished = data.getFinishedCount();
                Integer succeeded = data.getSucceededCount();
                boolean progress = finished < total;
                boolean done = false;
                if (!progress) {
                    done = (succeeded >= finished);
                    data.setStatus(Integer.valueOf(done ? TaskStatus.STATUS_DONE : TaskStatus.STATUS_FAILED));
                    chapterDao.update(data);
                    downloads.remove(chapterId);
                }
                List<TaskListener> ls = chapterListeners.get(data.getMangaId());
                if (ls != null && !ls.isEmpty()) {
                    for (TaskListener l : ls) {
                        if (progress) {
                            l.onProgress(chapterId, total, succeeded);
                        } else {
                            l.onFinished(chapterId, done);
                        }
                    }
                }
            }
        }
    }

    /**
     * 漫画数据状态更新
     * @param data 选集, 即漫画数据
     */
    private void updateMangaStatus(MangaTaskInfo data) {
        if (data != null) {
            Integer mangaId = data.getMangaId();
            if (mangaId != null) {
                // Example: 5 chapters, 5 finished, 4 fully successful gives FAILED; 5 successful
                // gives DONE. A manga counts as done only when successful chapters reach the
                // chapter count.
                Integer total = data.getChapterCount();
                Integer finished = data.getFinishedCount();
                Integer succeeded = data.getSucceededCount();
                boolean progress = finished < total;
                boolean done = false;
                if (!progress) {
                    done = (succeeded >= total);
                    data.setStatus(Integer.valueOf(done ? TaskStatus.STATUS_DONE : TaskStatus.STATUS_FAILED));
                    mangaDao.update(data);
                }
                List<TaskListener> ls = mangaListeners.get(mangaId);
                if (ls != null && !ls.isEmpty()) {
                    for (TaskListener l : ls) {
                        if (progress) {
                            l.onProgress(mangaId, total, succeeded);
                        } else {
                            l.onFinished(mangaId, done);
                        }
                    }
                }
                // 更新全局的内容
                if (globalListeners != null && !globalListeners.isEmpty()) {
                    for (TaskListener l : globalListeners) {
                        if (progress) {
                            l.onProgress(mangaId, total, succeeded);
                        } else {
                            l.onFinished(mangaId, done);
                        }
                    }
                }
            }
        }
    }

    /**
     * 观察图片下载状态, 更新章节和漫画的进度
     */
    private class ImageStatusConsumer implements Consumer<Integer> {
        /**
         * ct and mt are looked up once, at construction, and later updates go to these instances.
         * Both rows must already exist when the consumer is built.
         */
        private ChapterTaskInfo ct;
        private MangaTaskInfo mt;
        private ImageDownloadTask task;

        private ImageStatusConsumer(ImageDownloadTask task) {
            this.task = task;

            this.ct = findChapterTask(task.getChapterId());
            this.mt = findMangaTask(ct.getMangaId());
        }

        @Override
        public void accept(Integer state) throws Exception {
            onImageStatus(state);
        }

        public void onImageStatus(Integer state) throws Exception {
            Integer finished = this.ct.getFinishedCount();
            Integer succeeded = this.ct.getSucceededCount();
            Integer total = this.ct.getImageCount();

            // The cases fall through on purpose. DONE raises the succeeded and then the finished
            // count; FAILED raises only the finished count; other states change no counter.
            switch (state) {
                case TaskStatus.STATUS_DONE:
                    succeeded ++;
                    ct.setSucceededCount(succeeded);
                case TaskStatus.STATUS_FAILED:
                    finished ++;
                    ct.setFinishedCount(finished);
                    chapterDao.update(ct);
                    updateChapterStatus(ct);
                default:
            }
            imageDao.update(task);
            // Once the chapter is complete, it is counted as a finished chapter of the manga. It
            // is also counted as successful when every finished image succeeded.
            if (finished >= total) {
                if (succeeded >= finished) {
                    mt.setSucceededCount(mt.getSucceededCount() + 1);
                }
                mt.setFinishedCount(mt.getFinishedCount() + 1);

                mangaDao.update(mt);
                updateMangaStatus(mt);
            }
        }
    }

    /**
     * 任务监听器
     */
    public interface TaskListener {
        /**
         * 任务有变化
         * @param taskId 任务 ID
         */
        void onChanged(Integer taskId);

        /**
         * 任务进度更新
         * @param taskId 任务 ID
         * @param total 总数量
         * @param succ 成功的数量
         */
        void onProgress(Integer taskId, int total, int succ);

        /**
         * 任务结束
         * @param taskId 任务 ID
         * @param succ 是否成功结束
         */
        void onFinished(Integer taskId, boolean succ);
    }

    /**
     * 加载全部的漫画任务
     * @return 漫画任务列表
     */
    public List<MangaTaskInfo> loadAllMangaTasks() {
        return mangaDao.queryBuilder()
                .orderAsc(MangaTaskInfoDao.Properties.CreatedAt)
                .list();
    }

    /**
     * 漫画下面的所有章节下载
     * @param mangaId 漫画 ID
     * @return 章节任务列表
     */
    public List<ChapterTaskInfo> loadChapterTasks(Integer mangaId) {
        return chapterDao.queryBuilder()
                .where(ChapterTaskInfoDao.Properties.MangaId.eq(mangaId))
                .orderAsc(ChapterTaskInfoDao.Properties.MangaPageIndex)
                .list();
    }

    /**
     * 读取已下载的章节: the chapter as the reader loads it, from its finished download, its pages
     * being the saved files. A chapter that is not fully downloaded gives the error instead.
     * @param chapterId 章节 ID
     * @param error 章节未下载时返回的错误
     * @return 章节数据
     */
    public Observable<ReadChapterData> loadDownloadedChapter(Integer chapterId, Throwable error) {
        ChapterTaskInfo ct = findChapterTask(chapterId);
        if (ct == null || ct.getStatus() != TaskStatus.STATUS_DONE) {
            return Observable.error(error);
        }
        Chapter chapter = new Chapter();
        chapter.setId(chapterId);
        chapter.setTitle(ct.getChapterName());
        chapter.setDefaultDisplayMode(ct.getDefaultDisplayMode());
        Chapter.SupportDisplayMode modes = new Chapter.SupportDisplayMode();
        modes.setLandscape(ct.getLandscape());
        modes.setPortrait(ct.getPortrait());
        chapter.setSupportDisplayMode(modes);
        chapter.setIsFree(ct.getIsFree());
        chapter.setMangaPageIndex(ct.getMangaPageIndex());
        chapter.setNextChapter(toOtherChapter(ct.getNextChapter()));
        chapter.setPrevChapter(toOtherChapter(ct.getPreviousChapter()));
        List<String> pages = new ArrayList<>();
        for (ImageDownloadTask t : loadImageTasks(chapterId)) {
            pages.add(Uri.fromFile(new File(t.getSavePath(), t.getFileName())).toString());
        }
        chapter.setContent(pages);

        MangaTaskInfo mt = findMangaTask(ct.getMangaId());
        ReadChapterData data = new ReadChapterData();
        data.setId(mt.getMangaId());
        data.setTitle(mt.getMangaName());
        data.setImgUrl(mt.getCoverUrl());
        Author author = new Author();
        author.setId(mt.getAuthorId());
        author.setName(mt.getAuthor());
        data.setAuthor(author);
        data.setShowDivider(mt.getShowDivider());
        data.setChapter(chapter);
        return Observable.just(data);
    }

    private static Chapter.OtherChapter toOtherChapter(ChapterTaskInfo.ImageInfo info) {
        if (info == null) {
            return null;
        }
        Chapter.OtherChapter other = new Chapter.OtherChapter();
        other.setId(info.getWidth());
        other.setTitle(info.getUrl());
        other.setIsFree(info.getHeight());
        return other;
    }

    /**
     * 加载章节下载的所有图片信息
     * @param chapterId 章节 ID
     * @return 图片下载列表
     */
    public List<ImageDownloadTask> loadImageTasks(Integer chapterId) {
        return imageDao.queryBuilder()
                .where(ImageTaskInfoDao.Properties.ChapterId.eq(chapterId))
                .orderAsc(ImageTaskInfoDao.Properties.PageIndex)
                .list();
    }
}
