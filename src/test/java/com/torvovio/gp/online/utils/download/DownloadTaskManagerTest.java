/*
 * Drives the download task manager singleton through pausing, resuming, deleting and submitting
 * again, and checks the manga, chapter and image rows it keeps and the folders it writes. Most
 * tests seed rows straight into the DAO session with waitingManga, whose image addresses go to
 * port 1 of the loopback, so a fetch of them cannot succeed. Two tests instead fetch a real
 * chapter list through ServerTest and wait on the main looper for the downloads. The manager and
 * session are shared by all tests, so each test uses its own manga and chapter ids. waitForRestore
 * runs before each test so that tasks restored at start don't mix with seeded ones.
 */
package com.torvovio.gp.online.utils.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.torvovio.gp.online.MainLooperWait;
import com.torvovio.gp.online.dao.DaoSessionProvider;
import com.torvovio.gp.online.dao.gen.DaoSession;
import com.torvovio.gp.online.model.entity.DownloadData;
import com.torvovio.gp.online.network.ServerTest;
import com.torvovio.gp.online.network.api.DownloadApi;
import com.torvovio.gp.online.network.okserver.DownloadQueue;
import com.torvovio.gp.online.ui.download.model.TaskManager;
import com.torvovio.gp.online.utils.BackgroundExecutor;
import com.torvovio.gp.online.utils.download.entity.ChapterTaskInfo;
import com.torvovio.gp.online.utils.download.entity.ImageDownloadTask;
import com.torvovio.gp.online.utils.download.entity.MangaTaskInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import okhttp3.Dispatcher;

/** Stopping, resuming, deleting and submitting again the tasks of a manga. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskManagerTest extends ServerTest {
    private final DownloadTaskManager manager = DownloadTaskManager.getInstance();
    private final DaoSession session = DaoSessionProvider.getInstance().getDaoSession();

    /** The tasks restored at start are done with before a test adds its own. */
    @Before
    public void waitForRestore() throws InterruptedException {
        // await returns once the executor has run this countdown; restore work queued earlier is
        // finished by then only if the executor runs its tasks one at a time in order.
        CountDownLatch restored = new CountDownLatch(1);
        BackgroundExecutor.getExecutor().execute(restored::countDown);
        restored.await();
    }

    @Test
    public void stoppingAWaitingChapterFailsItsUnfinishedImages() {
        waitingManga(31, 3101);

        // Trace: the chapter starts with 1 of 2 images finished. Pausing fails the waiting image,
        // so finished becomes 2 and equals the image count, and image 0 stays done. The manga's
        // only chapter now counts as finished, which gives the manga 1 finished and a failed
        // status.
        manager.pauseManga(31);

        ChapterTaskInfo chapter = manager.findChapterTask(3101);
        // getStatus gives a boxed Integer, so the expected value is boxed too; assertEquals then
        // compares objects instead of meeting an ambiguous overload.
        assertEquals(Integer.valueOf(TaskStatus.STATUS_FAILED), chapter.getStatus());
        assertEquals(chapter.getImageCount(), chapter.getFinishedCount());
        assertEquals(TaskStatus.STATUS_DONE, manager.loadImageTasks(3101).get(0).getState());
        assertEquals(TaskStatus.STATUS_FAILED, manager.loadImageTasks(3101).get(1).getState());
        MangaTaskInfo manga = manager.findMangaTask(31);
        assertEquals(Integer.valueOf(1), manga.getFinishedCount());
        assertEquals(Integer.valueOf(TaskStatus.STATUS_FAILED), manga.getStatus());
    }

    @Test
    public void deletingAMangaRemovesItsRowsAndFolderOnly() throws Exception {
        waitingManga(32, 3201);
        waitingManga(33, 3301);
        File page = new File(DownloadTaskManager.getChapterDir(32, 3201), "1.jpg");
        // mkdirs returns false when the folder already exists, so this holds only for a fresh
        // chapter folder; the empty page gives deleteMangaTask a real folder to remove.
        assertTrue(page.getParentFile().mkdirs() && page.createNewFile());

        manager.deleteMangaTask(manager.findMangaTask(32));

        assertNull(manager.findMangaTask(32));
        assertNull(manager.findChapterTask(3201));
        assertTrue(manager.loadImageTasks(3201).isEmpty());
        assertFalse(new File(DownloadTaskManager.getMangaDir(32)).exists());
        assertEquals(2, manager.loadImageTasks(3301).size());
    }

    @Test
    public void aChapterPausedWhileItDownloadsIsDownloadedWhenResumed() {
        // Manga 4's chapter list comes from the test server, so its images are real downloads,
        // unlike the seeded rows.
        DownloadData manga = call(api(DownloadApi.class).getDownloadInfo(4));
        TaskManager tasks = new TaskManager(4);
        manager.submitTask(manga, manga.getChapters().subList(0, 1));
        ChapterTaskInfo chapter = manager.findChapterTask(manga.getChapters().get(0).getId());

        tasks.pauseTask(chapter);
        // The pause takes effect at once: the status is already failed when pauseTask returns,
        // before any looper runs.
        assertEquals(Integer.valueOf(TaskStatus.STATUS_FAILED), chapter.getStatus());
        tasks.resumeTask(chapter);

        // The condition reads the object found after submission, so the wait ends only if the
        // manager updates that same instance. With only one chapter submitted, the manga must then
        // be done as well.
        MainLooperWait.until(20000, () -> chapter.getStatus() == TaskStatus.STATUS_DONE);
        assertEquals(Integer.valueOf(TaskStatus.STATUS_DONE), manager.findMangaTask(4).getStatus());
    }

    @Test
    public void aChapterSubmittedAgainWhileItDownloadsCountsEachImageOnce() {
        DownloadData manga = call(api(DownloadApi.class).getDownloadInfo(2));
        manager.submitTask(manga, manga.getChapters().subList(0, 1));
        // The second submission comes before the first download has finished, so both cover the
        // same images; the finished count must still end equal to the image count, not above it.
        manager.submitTask(manga, manga.getChapters().subList(0, 1));

        Dispatcher downloads = DownloadQueue.getInstance().getClient().dispatcher();
        // Waits until the download client has no running or queued calls, so every image fetch has
        // ended.
        MainLooperWait.until(20000, () -> downloads.runningCallsCount() + downloads.queuedCallsCount() == 0);
        // Runs whatever is still posted to the main looper, so that work has run before the counts
        // are read.
        ShadowLooper.idleMainLooper();
        ChapterTaskInfo chapter = manager.findChapterTask(manga.getChapters().get(0).getId());
        assertEquals(Integer.valueOf(TaskStatus.STATUS_DONE), chapter.getStatus());
        assertEquals(chapter.getImageCount(), chapter.getFinishedCount());
    }

    @Test
    public void pausingAllStopsAChapterThatWasResumedAlone() {
        waitingManga(36, 3601);
        TaskManager tasks = new TaskManager(36);
        ChapterTaskInfo chapter = manager.findChapterTask(3601);
        // The chapter is paused and resumed on its own before the pause of all, which must still
        // reach it.
        tasks.pauseTask(chapter);
        tasks.resumeTask(chapter);

        tasks.pauseAll();

        assertEquals(Integer.valueOf(TaskStatus.STATUS_FAILED), chapter.getStatus());
    }

    @Test
    public void pausingAllStopsAChapterAddedAfterAnEarlierPause() {
        waitingManga(37, 3701);
        TaskManager tasks = new TaskManager(37);
        tasks.pauseAll();
        // A second chapter for manga 37, submitted after the first pauseAll, so the second
        // pauseAll has to cover a task that did not exist at the first.
        DownloadData spec = oneChapter(37, 3702);
        manager.submitTask(spec, spec.getChapters());

        tasks.pauseAll();

        assertEquals(Integer.valueOf(TaskStatus.STATUS_FAILED), manager.findChapterTask(3702).getStatus());
    }

    @Test
    public void resumingAllAfterAChapterWasDeletedRestartsTheOthers() {
        waitingManga(38, 3801);
        DownloadData spec = oneChapter(38, 3802);
        manager.submitTask(spec, spec.getChapters());
        TaskManager tasks = new TaskManager(38);
        tasks.pauseAll();
        // The deleted chapter was paused along with 3801; resumeAll must skip it and still put
        // 3801 back to waiting.
        manager.deleteChapterTask(manager.findChapterTask(3802));

        tasks.resumeAll();

        assertEquals(Integer.valueOf(TaskStatus.STATUS_WAITING), manager.findChapterTask(3801).getStatus());
    }

    @Test
    public void deletingTheDoneChapterOfAMangaWithAFailedOneLeavesItFailed() {
        waitingManga(34, 3401);
        // Pausing fails 3401 as in the first test, which leaves the manga failed with its one
        // chapter finished.
        manager.pauseManga(34);
        ChapterTaskInfo done = new ChapterTaskInfo();
        done.setChapterId(3402);
        done.setMangaId(34);
        done.setStatus(TaskStatus.STATUS_DONE);
        done.setImageCount(1);
        done.setFinishedCount(1);
        done.setSucceededCount(1);
        session.getChapterTaskInfoDao().insert(done);
        // These counts are changed only on the object findMangaTask returns and are not written
        // through the DAO. They reach deleteChapterTask only if the manager hands out and reads
        // that same instance.
        MangaTaskInfo manga = manager.findMangaTask(34);
        manga.setChapterCount(2);
        manga.setFinishedCount(2);
        manga.setSucceededCount(1);

        // Before the delete the manga has 2 chapters, both finished and 1 succeeded. Removing the
        // succeeded one leaves only the failed chapter, so the manga must stay failed rather than
        // turn done.
        manager.deleteChapterTask(done);

        assertEquals(Integer.valueOf(TaskStatus.STATUS_FAILED), manager.findMangaTask(34).getStatus());
    }

    @Test
    public void submittingADownloadedChapterAgainKeepsItsOneRow() {
        waitingManga(35, 3501);
        ChapterTaskInfo chapter = manager.findChapterTask(3501);
        chapter.setStatus(TaskStatus.STATUS_DONE);
        session.getChapterTaskInfoDao().update(chapter);
        DownloadData spec = oneChapter(35, 3501);

        // Submitting the same chapter id again must neither reset its done status nor add a second
        // chapter to the manga's count.
        manager.submitTask(spec, spec.getChapters());

        assertEquals(Integer.valueOf(TaskStatus.STATUS_DONE), manager.findChapterTask(3501).getStatus());
        assertEquals(Integer.valueOf(1), manager.findMangaTask(35).getChapterCount());
    }

    /** The download of one chapter of one image, at an address that refuses. */
    private static DownloadData oneChapter(int mangaId, int chapterId) {
        // Gson parses leniently, so the unquoted names and the single-quoted address are read. The
        // address uses port 1 of the loopback like the seeded images, so a fetch of it fails.
        return new Gson().fromJson("{id:" + mangaId + ",chapters:[{id:" + chapterId + ",content:['http://127.0.0.1:1/"
                + chapterId + "/0.jpg'],support_display_mode:{}}]}", DownloadData.class);
    }

    /** A manga with one chapter of two images, the first downloaded, the second still waiting. */
    private void waitingManga(int mangaId, int chapterId) {
        MangaTaskInfo manga = new MangaTaskInfo();
        manga.setMangaId(mangaId);
        manga.setStatus(TaskStatus.STATUS_WAITING);
        // The manga starts with its one chapter unfinished, so a later pause is what moves its
        // finished count to 1.
        manga.setChapterCount(1);
        manga.setFinishedCount(0);
        manga.setSucceededCount(0);
        session.getMangaTaskInfoDao().insert(manga);
        ChapterTaskInfo chapter = new ChapterTaskInfo();
        chapter.setChapterId(chapterId);
        chapter.setMangaId(mangaId);
        chapter.setStatus(TaskStatus.STATUS_WAITING);
        // Two images, one finished and succeeded, matching image 0 being done below; the tests
        // rely on exactly this 1 of 2.
        chapter.setImageCount(2);
        chapter.setFinishedCount(1);
        chapter.setSucceededCount(1);
        session.getChapterTaskInfoDao().insert(chapter);
        for (int i = 0; i < 2; i++) {
            // Each image row is inserted straight through the DAO, bypassing the manager, so the
            // manager's find and load methods must read it from there.
            ImageDownloadTask image = new ImageDownloadTask("http://127.0.0.1:1/" + chapterId + "/" + i + ".jpg");
            image.setChapterId(chapterId);
            image.setPageIndex(i);
            image.setState(i == 0 ? TaskStatus.STATUS_DONE : TaskStatus.STATUS_WAITING);
            session.getImageTaskInfoDao().insert(image);
        }
    }
}
