/*
 * Checks ChapterApi.loadChapter against the ContentServer through ServerTest's helpers. Free
 * chapter 102 loads without a user and comes with its pages and neighbours. Chapter 103 answers
 * with error 10005, with or without a user, until a new user is topped up and pays for it through
 * PaymentApi. Buying 103 opens only 103: chapter 104 and the unknown chapter 999 still give 10005.
 */
package com.torvovio.gp.online.network;

import com.torvovio.gp.online.model.entity.Chapter;
import com.torvovio.gp.online.model.entity.UserInfo;
import com.torvovio.gp.online.network.api.ChapterApi;
import com.torvovio.gp.online.network.api.PaymentApi;
import com.torvovio.gp.online.network.entity.LoadChapterRequest;
import com.torvovio.gp.online.network.entity.PayRequest;
import com.torvovio.gp.online.ui.read.model.ReadChapterData;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A chapter's pages for the reader: a paid chapter only for the user who bought it. */
public class ChapterApiTest extends ServerTest {

    /**
     * userId may be null, which makes a request without a user.
     */
    private static LoadChapterRequest load(Integer userId, int chapterId) {
        LoadChapterRequest request = new LoadChapterRequest();
        request.setUserId(userId);
        request.setChapterId(chapterId);
        return request;
    }

    @Test
    public void aFreeChapterHasSizedPagesAndItsNeighbours() {
        ReadChapterData data = call(api(ChapterApi.class).loadChapter(load(null, 102)));
        assertEquals("Sky Harbour", data.getTitle());
        Chapter chapter = data.getChapter();
        assertEquals(3, chapter.getContent().size());
        // Each page URL ends in /images/720_1080_page, a single digit and .jpg.
        assertTrue(chapter.getContent().get(0).matches(".*/images/720_1080_page\\d\\.jpg"));
        assertEquals(101, chapter.getPrevChapter().getId().intValue());
        assertEquals(103, chapter.getNextChapter().getId().intValue());
        // The next chapter, 103, the one the following test buys, carries isFree 0 and payCredits
        // 10.
        assertEquals(0, chapter.getNextChapter().getIsFree());
        assertEquals(10, chapter.getNextChapter().getPayCredits().intValue());
    }

    @Test
    public void aPaidChapterIsWithdrawnUntilBought() throws Exception {
        UserInfo user = newUser();
        assertEquals(10005, errorCode(api(ChapterApi.class).loadChapter(load(null, 103))));
        assertEquals(10005, errorCode(api(ChapterApi.class).loadChapter(load(user.getId(), 103))));

        // The same user id is topped up first and then pays.
        topUp(user.getId());
        PayRequest pay = new PayRequest();
        pay.setUser_id(user.getId());
        pay.setManga_id(1);
        // Only chapter 103 of manga 1 is paid for, with pay type read.
        pay.setChapter_ids(new int[]{103});
        pay.setPay_type("read");
        call(api(PaymentApi.class).payChapter(pay));

        assertEquals(3, call(api(ChapterApi.class).loadChapter(load(user.getId(), 103))).getChapter().getContent().size());
        assertEquals(10005, errorCode(api(ChapterApi.class).loadChapter(load(user.getId(), 104))));
        assertEquals(10005, errorCode(api(ChapterApi.class).loadChapter(load(user.getId(), 999))));
    }
}
