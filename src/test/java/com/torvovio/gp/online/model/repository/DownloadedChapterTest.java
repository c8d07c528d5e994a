/*
 * Robolectric test that fetches the download info for manga 3 from a local ContentServer and
 * downloads its first chapter through DownloadTaskManager, pumping the main looper meanwhile. It
 * then stops the server and loads that chapter through ChapterRepository. Every page item must
 * point at a non-empty local file, and the next chapter's item must end the list. Both polling
 * loops share one clock: the download has 20 seconds, and the read has until 20 seconds after that
 * deadline.
 */
package com.torvovio.gp.online.model.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.torvovio.gp.online.model.entity.DownloadData;
import com.torvovio.gp.online.network.ApiClient;
import com.torvovio.gp.online.network.api.DownloadApi;
import com.torvovio.gp.online.ui.read.model.ReadItem;
import com.torvovio.gp.online.utils.BackgroundExecutor;
import com.torvovio.gp.online.utils.download.DownloadTaskManager;
import com.torvovio.gp.online.utils.download.TaskStatus;
import com.torvovio.stub.server.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** A downloaded chapter opens in the reader from its files when the server cannot be reached. */
@RunWith(RobolectricTestRunner.class)
public class DownloadedChapterTest {

    @Test
    public void aDownloadedChapterIsReadFromDiskWhenOffline() throws Exception {
        ContentServer server = ContentServer.start(0);
        ApiClient.setBaseUrl(server.getBaseUrl());
        // Blocks until the download info arrives; its chapter 0 is the one downloaded and later
        // read.
        DownloadData manga = ApiClient.getInstance().createService(DownloadApi.class).getDownloadInfo(3)
                .flatMap(ApiClient::toSingle).blockingFirst();
        // the tasks the app's start restores (on the background executor) are done with first:
        // the restore would mark a task added meanwhile failed
        CountDownLatch restored = new CountDownLatch(1);
        // The latch opens once this no-op has run on the same executor that carries the restore
        // work.
        BackgroundExecutor.getExecutor().execute(restored::countDown);
        restored.await();
        DownloadTaskManager manager = DownloadTaskManager.getInstance();
        // Only the first chapter is submitted for download.
        manager.submitTask(manga, manga.getChapters().subList(0, 1));
        Integer chapterId = manga.getChapters().get(0).getId();
        long end = System.currentTimeMillis() + 20000;
        // Polls the stored task status while idling the main looper so that results posted there
        // get delivered; fails once 20 seconds have passed.
        while (manager.findChapterTask(chapterId).getStatus() != TaskStatus.STATUS_DONE) {
            assertTrue("download timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // With the server stopped, the read below can only be served from disk.
        server.stop();

        List<ReadItem> items = new ArrayList<>();
        // Items are collected in the success callback, and any error fails the test.
        new ChapterRepository().loadChapter(null, chapterId, true, true)
                .subscribe(items::addAll, e -> fail(e.toString()));
        while (items.isEmpty()) {
            // This deadline is 20 seconds past the download deadline, not 20 seconds from now.
            assertTrue("reading timed out", System.currentTimeMillis() < end + 20000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        int pages = 0;
        for (ReadItem item : items) {
            // Items of kind 0 are counted as pages, and each one's URI path must name a file with
            // content.
            if (item.getKind() == 0) {
                pages++;
                assertTrue(item.getImageUrl(), new File(Uri.parse(item.getImageUrl()).getPath()).length() > 0);
            }
        }
        // The page count must equal the length of the chapter's content list, so no page was
        // dropped.
        assertEquals(manga.getChapters().get(0).getContent().size(), pages);
        // the next chapter, kept apart from the previous one, ends the list
        assertEquals(manga.getChapters().get(0).getNextChapter().getId(), items.get(items.size() - 1).getChapterId());
    }
}
