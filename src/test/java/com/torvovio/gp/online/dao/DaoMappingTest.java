/*
 * Robolectric tests that write rows through the DAO session from DaoSessionProvider and read them
 * back through DownloadTaskManager and a query builder. detachAll is called after inserting so
 * that reads cannot be served the inserted objects from the identity scope. Entities must
 * therefore be rebuilt from the stored rows, which checks every mapping, including values kept
 * inside a row: ImageInfo, URL lists, Author and HistoryChapter.
 */
package com.torvovio.gp.online.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torvovio.gp.online.dao.gen.DaoSession;
import com.torvovio.gp.online.dao.gen.HistoryDataDao;
import com.torvovio.gp.online.model.entity.Author;
import com.torvovio.gp.online.model.entity.HistoryData;
import com.torvovio.gp.online.utils.download.DownloadTaskManager;
import com.torvovio.gp.online.utils.download.entity.ChapterTaskInfo;
import com.torvovio.gp.online.utils.download.entity.ImageDownloadTask;
import com.torvovio.gp.online.utils.download.entity.MangaTaskInfo;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaoMappingTest {

    /** Chapter rows belong to a manga through its manga id, images to a chapter through its id. */
    @Test
    public void downloadTasksAreFoundThroughTheFieldsThatHoldTheIds() {
        DaoSession session = DaoSessionProvider.getInstance().getDaoSession();
        MangaTaskInfo manga = new MangaTaskInfo();
        // Manga 7 owns chapters 70 and 71; chapter 80 belongs to manga 8 and must not show up in
        // manga 7's results.
        manga.setMangaId(7);
        manga.setStatus(4);
        session.getMangaTaskInfoDao().insert(manga);
        // Chapter 71 (page index 2) is inserted before 70 (page index 1), so the order 70, 71
        // expected below does not come from insertion order.
        session.getChapterTaskInfoDao().insert(chapter(71, 7, 2, null));
        // Only chapter 70 gets a next-chapter ImageInfo; its url and width are expected back as
        // "Chapter 3" and 73.
        ChapterTaskInfo.ImageInfo next = new ChapterTaskInfo.ImageInfo();
        next.setWidth(73);
        next.setUrl("Chapter 3");
        session.getChapterTaskInfoDao().insert(chapter(70, 7, 1, next));
        session.getChapterTaskInfoDao().insert(chapter(80, 8, 1, null));
        // Chapter 70's images go in with page index 1 before page index 0, yet they are expected
        // back as a.jpg then b.jpg, ordered by page index.
        session.getImageTaskInfoDao().insert(image(70, 1, "http://h/b.jpg"));
        session.getImageTaskInfoDao().insert(image(70, 0, "http://h/a.jpg"));
        session.getImageTaskInfoDao().insert(image(71, 0, "http://h/c.jpg"));
        session.getMangaTaskInfoDao().detachAll();
        session.getChapterTaskInfoDao().detachAll();
        session.getImageTaskInfoDao().detachAll();

        DownloadTaskManager manager = DownloadTaskManager.getInstance();
        List<ChapterTaskInfo> chapters = manager.loadChapterTasks(7);
        assertEquals(Arrays.asList(70, 71), Arrays.asList(chapters.get(0).getChapterId(), chapters.get(1).getChapterId()));
        // findMangaTask(7) must gather both of manga 7's chapters and leave out chapter 80.
        assertEquals(2, manager.findMangaTask(7).getChapters().size());
        ChapterTaskInfo first = chapters.get(0);
        assertEquals("Chapter 3", first.getNextChapter().getUrl());
        assertEquals(Integer.valueOf(73), first.getNextChapter().getWidth());
        // No previous chapter was set, so null must survive the round trip.
        assertNull(first.getPreviousChapter());
        // The two-URL list that chapter() sets must come back whole and in order.
        assertEquals(Arrays.asList("http://h/p1.jpg", "http://h/p2.jpg"), first.getImageUrls());
        List<ImageDownloadTask> images = first.getImageTasks();
        assertEquals("a.jpg", images.get(0).getFileName());
        assertEquals("b.jpg", images.get(1).getFileName());
        // loadImageTasks(70) must give the same order as getImageTasks, so its second entry
        // carries b.jpg's URL.
        assertEquals(images.get(1).getUrl(), manager.loadImageTasks(70).get(1).getUrl());
    }

    @Test
    public void historyKeepsAuthorAndReadChapter() {
        HistoryDataDao dao = DaoSessionProvider.getInstance().getDaoSession().getHistoryDataDao();
        HistoryData data = new HistoryData();
        data.setMangaId(5);
        // The Author is parsed from JSON with Gson and must come back with its name after the
        // round trip.
        data.setAuthor(new Gson().fromJson("{\"id\":3,\"name\":\"Ann\"}", Author.class));
        HistoryData.HistoryChapter chapter = new HistoryData.HistoryChapter();
        chapter.setId(51);
        chapter.setTitle("One");
        data.setReadChapter(chapter);
        data.setUpdateTime(1000L);
        dao.insert(data);
        dao.detachAll();

        // Fetches the single row stored for manga 5; the detachAll above forces it to be rebuilt
        // from the table.
        HistoryData read = dao.queryBuilder().where(HistoryDataDao.Properties.MangaId.eq(5)).unique();
        assertEquals("Ann", read.getAuthor().getName());
        assertEquals(Integer.valueOf(51), read.getReadChapter().getId());
        assertEquals("One", read.getReadChapter().getTitle());
        assertEquals(Long.valueOf(1000L), read.getUpdateTime());
    }

    private static ChapterTaskInfo chapter(int chapterId, int mangaId, int pageIndex, ChapterTaskInfo.ImageInfo next) {
        ChapterTaskInfo task = new ChapterTaskInfo();
        task.setChapterId(chapterId);
        task.setMangaId(mangaId);
        task.setMangaPageIndex(pageIndex);
        task.setNextChapter(next);
        // Every chapter gets the same two page URLs.
        task.setImageUrls(Arrays.asList("http://h/p1.jpg", "http://h/p2.jpg"));
        return task;
    }

    private static ImageDownloadTask image(int chapterId, int index, String url) {
        // The URL goes in through the constructor; the chapter id ties the image to its chapter
        // and the page index places it in order.
        ImageDownloadTask task = new ImageDownloadTask(url);
        task.setChapterId(chapterId);
        task.setPageIndex(index);
        return task;
    }
}
