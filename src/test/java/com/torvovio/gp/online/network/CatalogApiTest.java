/*
 * Checks the CatalogApi, CategoryApi and SearchApi endpoints against the data a ContentServer
 * serves, using ServerTest's helpers. call() yields a response's data, and errorCode() yields the
 * code of a failed response. The expected titles, counts, ids and codes are those of the served
 * data files.
 */
package com.torvovio.gp.online.network;

import com.torvovio.gp.online.model.entity.BannerData;
import com.torvovio.gp.online.model.entity.BlurSearchData;
import com.torvovio.gp.online.model.entity.RankData;
import com.torvovio.gp.online.model.entity.SearchResultData;
import com.torvovio.gp.online.model.entity.SortData;
import com.torvovio.gp.online.model.entity.SortListData;
import com.torvovio.gp.online.model.entity.SpecialTopicData;
import com.torvovio.gp.online.network.api.CatalogApi;
import com.torvovio.gp.online.network.api.CategoryApi;
import com.torvovio.gp.online.network.api.SearchApi;
import com.torvovio.gp.online.network.entity.BlurSearchRequest;
import com.torvovio.gp.online.network.entity.SearchResultRequest;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Home data, rankings, categories and search. */
public class CatalogApiTest extends ServerTest {

    @Test
    public void homeBannersAndTopicRowsComeFromTheDataFile() {
        List<BannerData> banners = call(api(CatalogApi.class).getBanners());
        assertEquals("Sky Harbour", banners.get(0).getTitle());
        // Image URLs come back as full addresses ending in the server's images path.
        assertTrue(banners.get(0).getImg_url().endsWith("/images/750_350_banner1.jpg"));

        List<SpecialTopicData> topics = call(api(CatalogApi.class).getColumns());
        assertEquals(2, topics.size());
        for (SpecialTopicData topic : topics) {
            // Every topic row must hold at least three mangas.
            assertTrue(topic.getMangas().size() >= 3);
        }
        SpecialTopicData.MangasBean first = topics.get(0).getMangas().get(0);
        assertEquals(1, Integer.valueOf(first.getId()).intValue());
        assertEquals("Airships over a city of bridges", first.getEditor_subtitle());
    }

    @Test
    public void rankingsAreOrderedAndUnknownRankingsFail() {
        // Page 1 of weeklyRank holds six entries, with Sky Harbour first and its latest chapter at
        // page index 4.
        RankData weekly = call(api(CatalogApi.class).getRankList("weeklyRank", 1));
        assertEquals(6, weekly.getList().size());
        assertEquals("Sky Harbour", weekly.getList().get(0).getTitle());
        assertEquals(4, weekly.getList().get(0).getLatest_chapter().getManga_page_index());

        RankData finished = call(api(CatalogApi.class).getRankList("finishedRank", 1));
        assertEquals(3, finished.getList().size());
        assertEquals("Iron Garden", finished.getList().get(0).getTitle());

        // dailyRank is not served and gives error code 10004.
        assertEquals(10004, errorCode(api(CatalogApi.class).getRankList("dailyRank", 1)));
    }

    @Test
    public void categoriesListTheirMangasNewestFirst() {
        List<SortData> sorts = call(api(CategoryApi.class).getCategories());
        assertEquals(2, sorts.size());
        // The second category's colour is #d0487a; its id, not a fixed number, is used for the
        // listing below.
        assertEquals("#d0487a", sorts.get(1).getColor());

        SortListData romance = call(api(CategoryApi.class).getCategoryList(sorts.get(1).getId(), "new", 1));
        assertEquals(3, romance.getList().size());
        // Sorted by new, this category lists Paper Moon first.
        assertEquals("Paper Moon", romance.getList().get(0).getTitle());
        // Page 2 of category 2 comes back as an empty list rather than an error.
        assertEquals(0, call(api(CategoryApi.class).getCategoryList(2, "new", 2)).getList().size());

        // Category 99 gives the same 10004 as an unserved ranking.
        assertEquals(10004, errorCode(api(CategoryApi.class).getCategoryList(99, "new", 1)));
    }

    @Test
    public void searchMatchesTitles() {
        assertEquals(6, call(api(SearchApi.class).getHotSearch()).size());

        BlurSearchRequest blur = new BlurSearchRequest();
        // Keyword moon with size 20 matches one title, whose id comes back as the string "4".
        blur.setKeyword("moon");
        blur.setSize("20");
        List<BlurSearchData> titles = call(api(SearchApi.class).getBlurSearch(blur));
        assertEquals(1, titles.size());
        assertEquals("4", titles.get(0).getId());

        SearchResultRequest search = new SearchResultRequest();
        // The keyword matches inside titles, not only at their start: "er" hits Paper Moon and
        // Winter Letters.
        search.setKeyword("er");
        search.setPage_no("1");
        SearchResultData result = call(api(SearchApi.class).getSearchResult(search));
        assertEquals(2, result.getList().size()); // Paper Moon, Winter Letters

        search.setKeyword("nothing like this");
        // A keyword with no match gives error 10005 instead of an empty list.
        assertEquals(10005, errorCode(api(SearchApi.class).getSearchResult(search)));
    }
}
