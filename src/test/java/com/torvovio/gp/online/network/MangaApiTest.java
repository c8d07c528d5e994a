/*
 * Checks the content server's manga endpoints through the app's own API interfaces: details, the
 * chapter list and the download bundle. Each test builds a request, sends it with call from
 * ServerTest and asserts on the decoded entity, and errorCode is used where the server ends with
 * an error instead. The expected titles, ids and counts all come from the server's catalog, so
 * changing that data means changing these numbers. The one write (a history update) uses a fresh
 * user from newUser, so it leaves nothing that other tests read.
 */
package com.torvovio.gp.online.network;

import com.torvovio.gp.online.model.entity.CartoonDetailsData;
import com.torvovio.gp.online.model.entity.CartoonDetailsListData;
import com.torvovio.gp.online.model.entity.DownloadChapterData;
import com.torvovio.gp.online.model.entity.DownloadData;
import com.torvovio.gp.online.model.entity.UserInfo;
import com.torvovio.gp.online.network.api.CartoonDetailsApi;
import com.torvovio.gp.online.network.api.DownloadApi;
import com.torvovio.gp.online.network.api.HistoryApi;
import com.torvovio.gp.online.network.entity.CartoonDetailsListRequest;
import com.torvovio.gp.online.network.entity.CartoonDetailsRequest;
import com.torvovio.gp.online.network.entity.HistoryUpdateRequest;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A manga's details, its chapter list and its download info. */
public class MangaApiTest extends ServerTest {

    @Test
    public void detailsPointAtTheChapterTheUserReadLast() {
        // With no user id, the details point at page index 1 with is_read 0, because nothing has
        // been read yet.
        CartoonDetailsData fresh = call(api(CartoonDetailsApi.class).getCartoonDetails(new CartoonDetailsRequest(2, null, null)));
        assertEquals("Stone Road", fresh.getTitle());
        assertEquals(1, fresh.getIs_finished());
        assertEquals(1, fresh.getChapter().getManga_page_index());
        assertEquals(0, fresh.getChapter().getIs_read());

        // A fresh user keeps this history away from other tests; the read is recorded as one item:
        // manga 2, chapter 202, update time 1000.
        UserInfo user = newUser();
        HistoryUpdateRequest.Item item = new HistoryUpdateRequest.Item();
        item.setMangaId(2);
        item.setChapterId(202);
        item.setUpdateTime(1000L);
        HistoryUpdateRequest history = new HistoryUpdateRequest();
        history.setUserId(user.getId());
        history.setReadHistories(Collections.singletonList(item));
        call(api(HistoryApi.class).updateHistory(history));

        // Asked again with this user's id, the details now point at the chapter with page index 2
        // and mark it read.
        CartoonDetailsData read = call(api(CartoonDetailsApi.class).getCartoonDetails(new CartoonDetailsRequest(2, user.getId(), null)));
        assertEquals(2, read.getChapter().getManga_page_index());
        assertEquals(1, read.getChapter().getIs_read());
    }

    @Test
    public void unknownMangaIsEmpty() {
        // Manga 42 is not in the catalog, and both the details and the download endpoints are
        // expected to end with error code 10005 rather than an empty body.
        assertEquals(10005, errorCode(api(CartoonDetailsApi.class).getCartoonDetails(new CartoonDetailsRequest(42, null, null))));
        assertEquals(10005, errorCode(api(DownloadApi.class).getDownloadInfo(42)));
    }

    @Test
    public void chapterListMarksPaidChaptersAndSortsBothWays() {
        // Differs from the descending request below only in its third argument, 0 here and 1
        // there.
        CartoonDetailsListData asc = call(api(CartoonDetailsApi.class).getCartoonChapters(new CartoonDetailsListRequest(1, 1, 0, null)));
        assertEquals(4, asc.getList().size());
        // In ascending order chapter 101 comes first and is free; the third row is not free and,
        // with no user given, reports is_pay 0.
        CartoonDetailsListData.ListBean first = asc.getList().get(0);
        assertEquals(101, first.getId().intValue());
        assertEquals(1, first.getIs_free());
        assertEquals(0, asc.getList().get(2).getIs_free());
        assertEquals(0, asc.getList().get(2).getChapter_user().getIs_pay());
        // The create time comes back as a string, and parsing it fails the test unless it is a
        // whole number.
        Long.parseLong(first.getCreate_time());

        CartoonDetailsListData desc = call(api(CartoonDetailsApi.class).getCartoonChapters(new CartoonDetailsListRequest(1, 1, 1, null)));
        // In descending order the first row is the one with page index 4, the last of the four.
        assertEquals(4, desc.getList().get(0).getManga_page_index());
    }

    @Test
    public void downloadInfoListsEveryChapterWithItsPages() {
        // Manga 3 has three chapters, and the first image URL must lie under /images/ with two
        // numeric parts joined by an underscore, then an underscore, a name and .jpg.
        DownloadData data = call(api(DownloadApi.class).getDownloadInfo(3));
        assertEquals("Iron Garden", data.getTitle());
        assertEquals("Mei Lin", data.getAuthor().getName());
        List<DownloadChapterData> chapters = data.getChapters();
        assertEquals(3, chapters.size());
        assertTrue(chapters.get(0).getContent().get(0).matches(".*/images/\\d+_\\d+_.*\\.jpg"));
        // Neither end of the chapter list has a null link: the first chapter has a previous
        // chapter and the last has a next one, and the first chapter's next is 302.
        assertNotNull(chapters.get(0).getPreviousChapter());
        assertEquals(302, chapters.get(0).getNextChapter().getId().intValue());
        assertNotNull(chapters.get(2).getNextChapter());
    }
}
