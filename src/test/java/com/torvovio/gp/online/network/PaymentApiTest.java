/*
 * Tests the paid-chapter flow from end to end: a new user gets credits through ServerTest.topUp,
 * asks whether chapters are paid and affordable, buys one, and then finds the purchase in the
 * chapter list and the bills. The helpers pay and expend build the two payment requests, so tests
 * differ only in user and chapter ids. Each test signs in its own user with newUser, so balances
 * and bills never carry over from one test to another. The numbers follow from one top-up and a
 * 10-credit chapter: the balance ends at 90, so the top-up gave 100.
 */
package com.torvovio.gp.online.network;

import com.torvovio.gp.online.model.entity.BillData;
import com.torvovio.gp.online.model.entity.CartoonDetailsListData;
import com.torvovio.gp.online.model.entity.QueryChapterExpendData;
import com.torvovio.gp.online.model.entity.UserInfo;
import com.torvovio.gp.online.network.api.CartoonDetailsApi;
import com.torvovio.gp.online.network.api.PaymentApi;
import com.torvovio.gp.online.network.api.UserApi;
import com.torvovio.gp.online.network.entity.CartoonDetailsListRequest;
import com.torvovio.gp.online.network.entity.PayRequest;
import com.torvovio.gp.online.network.entity.PayResponse;
import com.torvovio.gp.online.network.entity.QueryChapterExpendRequest;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Buying paid chapters with credits, what a user bought, and the bills. */
public class PaymentApiTest extends ServerTest {

    /**
     * Builds a purchase of the given chapters of one manga, always with pay type "read"; the user
     * id goes through unchecked, so an unknown id reaches the server.
     */
    private static PayRequest pay(Integer userId, int mangaId, int... chapterIds) {
        PayRequest request = new PayRequest();
        request.setUser_id(userId);
        request.setManga_id(mangaId);
        request.setChapter_ids(chapterIds);
        request.setPay_type("read");
        return request;
    }

    /**
     * Asks whether the user has paid for the listed chapters and whether the balance covers them,
     * and returns the decoded answer or fails the test on an error.
     */
    private static QueryChapterExpendData expend(Integer userId, Integer... chapterIds) {
        QueryChapterExpendRequest request = new QueryChapterExpendRequest();
        request.setUserId(userId);
        request.setChapterIds(Arrays.asList(chapterIds));
        return call(api(PaymentApi.class).queryChapterExpend(request));
    }

    @Test
    public void buyingAChapterDeductsCreditsAndIsRemembered() throws Exception {
        UserInfo user = newUser();
        // The third argument is the delta for comparing doubles; a new user starts at zero.
        assertEquals(0, user.getCreditsBalance(), 0);
        topUp(user.getId());
        // Chapter 103 is not bought yet, but the topped-up balance covers it (isEnough 1).
        QueryChapterExpendData before = expend(user.getId(), 103);
        assertEquals(0, before.getIsPay().intValue());
        assertEquals(1, before.getIsEnough().intValue());

        // Result code 0 and a balance of 90, so chapter 103 cost 10 credits.
        PayResponse paid = call(api(PaymentApi.class).payChapter(pay(user.getId(), 1, 103)));
        assertEquals(0, paid.getResultCode());
        assertEquals(90, paid.getCreditsBalance(), 0);

        // Free chapter 101 asked for together with the bought 103 gives isPay 1, and the user
        // entry shows the balance after the purchase; chapter 104 asked for alone is still unpaid.
        QueryChapterExpendData after = expend(user.getId(), 101, 103);
        assertEquals(1, after.getIsPay().intValue());
        assertEquals(90, after.getUser().getCreditsBalance(), 0);
        assertEquals(0, expend(user.getId(), 104).getIsPay().intValue());
        CartoonDetailsListData list = call(api(CartoonDetailsApi.class).getCartoonChapters(new CartoonDetailsListRequest(1, 1, 0, user.getId())));
        // With the user's id the third row of manga 1's ascending list shows is_pay 1, where the
        // anonymous list in MangaApiTest shows 0.
        assertEquals(1, list.getList().get(2).getChapter_user().getIs_pay());

        // Paying again for a bought chapter costs nothing.
        assertEquals(90, call(api(PaymentApi.class).payChapter(pay(user.getId(), 1, 103))).getCreditsBalance(), 0);

        // Only two bills, the top-up and one purchase, so the repeat payment wrote none; the
        // purchase (type 3) at index 0 before the earlier top-up (type 1) shows the newest comes
        // first.
        List<BillData> bills = call(api(UserApi.class).getBills(user.getId(), 1)).getList();
        assertEquals(2, bills.size());
        assertEquals(1, bills.get(1).getType().intValue());
        assertEquals(3, bills.get(0).getType().intValue());
        // The bill carries its manga and chapter: Sky Harbour, page index 3, and a change of -10
        // credits.
        assertEquals("Sky Harbour", bills.get(0).getManga().getTitle());
        assertEquals(3, bills.get(0).getManga().getChapter().getMangaPageIndex());
        assertEquals(-10, bills.get(0).getCreditsChangeDetail(), 0);
    }

    @Test
    public void aPurchaseBeyondTheBalanceIsRefused() {
        UserInfo user = newUser(); // no credits
        // With no credits, the two chapters together are not affordable.
        assertEquals(0, expend(user.getId(), 103, 104).getIsEnough().intValue());

        // The refusal is a normal answer, not an error: result code -1 with the balance still 0,
        // nothing bought and no bill written.
        PayResponse refused = call(api(PaymentApi.class).payChapter(pay(user.getId(), 1, 103, 104)));
        assertEquals(-1, refused.getResultCode());
        assertEquals(0, refused.getCreditsBalance(), 0);
        assertEquals(0, expend(user.getId(), 103).getIsPay().intValue());
        assertEquals(0, call(api(UserApi.class).getBills(user.getId(), 1)).getList().size());
    }

    @Test
    public void unknownUsersAndChaptersAreErrors() {
        // User 9999 was never created and is expected to give code 10002; chapter 103 paid for
        // under manga 2, and a chapter id 999, are both expected to give 10004.
        assertEquals(10002, errorCode(api(PaymentApi.class).payChapter(pay(9999, 1, 103))));
        UserInfo user = newUser();
        assertEquals(10004, errorCode(api(PaymentApi.class).payChapter(pay(user.getId(), 2, 103))));
        QueryChapterExpendRequest request = new QueryChapterExpendRequest();
        request.setUserId(user.getId());
        request.setChapterIds(Collections.singletonList(999));
        assertEquals(10004, errorCode(api(PaymentApi.class).queryChapterExpend(request)));
    }
}
