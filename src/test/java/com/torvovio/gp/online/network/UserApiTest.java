/*
 * Covers the user endpoints of the content server: sign-in and profile edits, favourites, reading
 * history, feedback and the upload signature. Tests go through ServerTest's api and call, so a
 * success gives the decoded entity and a server error becomes a code through errorCode. Some
 * endpoints instead answer normally with a result code inside (0, or -4 below), and the tests tell
 * the two kinds apart. Most tests take a fresh user from newUser; the login test uses a fixed
 * account id because it checks that two sign-ins give the same user.
 */
package com.torvovio.gp.online.network;

import com.torvovio.gp.online.model.entity.ExecuteResultData;
import com.torvovio.gp.online.model.entity.FavoriteData;
import com.torvovio.gp.online.model.entity.HistoryData;
import com.torvovio.gp.online.model.entity.UploadParamData;
import com.torvovio.gp.online.model.entity.UserInfo;
import com.torvovio.gp.online.network.api.HistoryApi;
import com.torvovio.gp.online.network.api.UploadSignApi;
import com.torvovio.gp.online.network.api.UserApi;
import com.torvovio.gp.online.network.entity.AddFavoriteRequest;
import com.torvovio.gp.online.network.entity.HistoryUpdateRequest;
import com.torvovio.gp.online.network.entity.LoginRequest;
import com.torvovio.gp.online.network.entity.MassRemoveRequest;
import com.torvovio.gp.online.network.entity.SaveUserInfoRequest;
import com.torvovio.gp.online.network.entity.SuggestRequest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Sign-in, favourites, history, profile, feedback and the avatar upload. */
public class UserApiTest extends ServerTest {

    /**
     * Adds or cancels one favourite with the same request body, where the flag picks the endpoint,
     * and returns the server's result holder.
     */
    private static ExecuteResultData favorite(boolean add, Integer userId, int mangaId) {
        AddFavoriteRequest request = new AddFavoriteRequest();
        request.setUserId(userId);
        request.setMangaId(mangaId);
        UserApi api = api(UserApi.class);
        return call(add ? api.addFavorite(request) : api.cancelFavorite(request));
    }

    /**
     * Builds the bulk-removal body used by both cancelFavorites and removeHistory, which take the
     * same type.
     */
    private static MassRemoveRequest remove(Integer userId, Integer... mangaIds) {
        MassRemoveRequest request = new MassRemoveRequest();
        request.setUserId(userId);
        request.setMangaIds(Arrays.asList(mangaIds));
        return request;
    }

    @Test
    public void loginKeepsOneUserPerAccountAndProfileEditsStay() {
        // A fixed account id, so the second login with the same request must find the user the
        // first one created.
        LoginRequest request = new LoginRequest.Builder().setId("fb-42").setToken("t").setName("Kim").build();
        UserInfo first = call(api(UserApi.class).login(request));
        assertEquals("Kim", first.getName());

        SaveUserInfoRequest edit = new SaveUserInfoRequest();
        edit.setUserId(first.getId());
        edit.setName("Kim Lee");
        edit.setGender(1);
        // The test only checks that this long comes back unchanged.
        edit.setBirthday(946684800000L);
        assertEquals(0, call(api(UserApi.class).editProfile(edit)).getResultCode());

        // Signing in again keeps the edits instead of taking the name "Kim" from the login
        // request.
        UserInfo again = call(api(UserApi.class).login(request));
        assertEquals(first.getId(), again.getId());
        assertEquals("Kim Lee", again.getName());
        assertEquals(1, again.getGender().intValue());
        assertEquals(946684800000L, again.getBirthday().longValue());
        // A request with no user id is expected to end with code 10002.
        assertEquals(10002, errorCode(api(UserApi.class).editProfile(new SaveUserInfoRequest())));
    }

    @Test
    public void favouritesAreAddedListedAndCancelled() {
        UserInfo user = newUser();
        assertEquals(0, favorite(true, user.getId(), 4).getResultCode());
        // Adding the same favourite twice is not an error: the second answer carries result code
        // -4.
        assertEquals(-4, favorite(true, user.getId(), 4).getResultCode());
        favorite(true, user.getId(), 5);
        favorite(true, user.getId(), 6);
        AddFavoriteRequest unknown = new AddFavoriteRequest();
        unknown.setUserId(user.getId());
        unknown.setMangaId(77);
        // Manga 77 is not in the catalog, and the expected error is 10004.
        assertEquals(10004, errorCode(api(UserApi.class).addFavorite(unknown)));

        List<FavoriteData> favorites = call(api(UserApi.class).getFavorites(user.getId()));
        assertEquals(3, favorites.size());
        // The first entry is expected to be Paper Moon, with latest chapter 404 and no read
        // chapter, since this user has read nothing.
        assertEquals("Paper Moon", favorites.get(0).getManga().getTitle());
        assertEquals(404, favorites.get(0).getLatestChapter().getId().intValue());
        assertNull(favorites.get(0).getReadChapter());

        assertEquals(0, favorite(false, user.getId(), 4).getResultCode());
        // Cancelling follows the same rule and gives -4 for a favourite already gone; the bulk
        // call then empties the list.
        assertEquals(-4, favorite(false, user.getId(), 4).getResultCode());
        call(api(UserApi.class).cancelFavorites(remove(user.getId(), 5, 6)));
        assertEquals(0, call(api(UserApi.class).getFavorites(user.getId())).size());
    }

    @Test
    public void historyKeepsTheLastChapterPerMangaNewestFirst() {
        UserInfo user = newUser();
        List<HistoryUpdateRequest.Item> items = new ArrayList<>();
        // Each row is manga id, chapter id and update time; manga 1 is read twice, chapter 101 at
        // 100 and 102 at 300, so only 102 should be kept for it.
        int[][] reads = {{1, 101, 100}, {2, 201, 200}, {1, 102, 300}};
        for (int[] read : reads) {
            HistoryUpdateRequest.Item item = new HistoryUpdateRequest.Item();
            item.setMangaId(read[0]);
            item.setChapterId(read[1]);
            item.setUpdateTime((long) read[2]);
            items.add(item);
        }
        HistoryUpdateRequest request = new HistoryUpdateRequest();
        request.setUserId(user.getId());
        request.setReadHistories(items);
        assertEquals(0, call(api(HistoryApi.class).updateHistory(request)).getResultCode());

        List<HistoryData> history = call(api(HistoryApi.class).getHistory(user.getId(), 1)).getList();
        // Two entries, not three; manga 1 comes first because its last read, 300, is newer than
        // manga 2's 200, and it shows chapter 102.
        assertEquals(2, history.size());
        assertEquals(1, history.get(0).getMangaId().intValue());
        assertEquals(102, history.get(0).getReadChapter().getId().intValue());
        assertEquals("Sky Harbour", history.get(0).getTitle());

        // Removing manga 1's history leaves only manga 2; a user id that does not exist ends with
        // 10002.
        call(api(HistoryApi.class).removeHistory(remove(user.getId(), 1)));
        history = call(api(HistoryApi.class).getHistory(user.getId(), 1)).getList();
        assertEquals(1, history.size());
        assertEquals(2, history.get(0).getMangaId().intValue());
        assertEquals(10002, errorCode(api(HistoryApi.class).getHistory(9999, 1)));
    }

    @Test
    public void feedbackIsAcceptedOnlyWithText() {
        SuggestRequest request = new SuggestRequest();
        request.setContent("More romance, please");
        request.setContact("reader@example.com");
        // suggest is read with blockingFirst without toSingle, so the raw code is checked
        // directly; content that is only a space is refused with 10001.
        assertEquals(0, api(UserApi.class).suggest(request).blockingFirst().getCode());
        request.setContent(" ");
        assertEquals(10001, api(UserApi.class).suggest(request).blockingFirst().getCode());
    }

    @Test
    public void uploadSignatureNamesAPlaceForTheUsersFile() {
        UserInfo user = newUser();
        UploadParamData param = call(api(UploadSignApi.class).getUploadParam(user.getId(), "avatar.jpg"));
        // The path must start with the user's id as a folder and end with an underscore and the
        // file name; nothing between them is checked.
        assertTrue(param.getCosPath().startsWith("/" + user.getId() + "/"));
        assertTrue(param.getCosPath().endsWith("_avatar.jpg"));
        assertTrue(param.getSign().length() > 0);
        assertEquals(10002, errorCode(api(UploadSignApi.class).getUploadParam(9999, "avatar.jpg")));
    }
}
