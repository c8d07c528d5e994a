/*
 * Builds and keeps the reader's continuous page list. loadChapter fetches a chapter from the
 * server and falls back to a downloaded copy on error. It hands the chapter to buildPages, which
 * turns each content URL into a page item and joins those pages to pageList, with at most one
 * placeholder for the previous chapter at the head and one for the next chapter at the tail.
 * chapterCache maps each chapter id to its data, page count and start position in pageList, and
 * updatePageIndexes recomputes those positions after each load.
 */
package com.torvovio.gp.online.model.repository;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.MainApplication;
import com.torvovio.gp.online.exception.BaseErrorInfo;
import com.torvovio.gp.online.model.entity.Chapter;
import com.torvovio.gp.online.network.ApiClient;
import com.torvovio.gp.online.network.api.ChapterApi;
import com.torvovio.gp.online.network.entity.LoadChapterRequest;
import com.torvovio.gp.online.ui.read.model.ReadChapterData;
import com.torvovio.gp.online.ui.read.model.ReadItem;
import com.torvovio.gp.online.ui.read.model.ReadPosition;
import com.torvovio.gp.online.utils.BitmapUtils;
import com.torvovio.gp.online.utils.ScreenUtils;
import com.torvovio.gp.online.utils.download.DownloadTaskManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;
import java.util.List;

/**
 * 用于管理章节缓存
 */
public class ChapterRepository {
    /**
     * Keyed by chapter id. An entry's startIndex only matches pageList as it stood at the last
     * updatePageIndexes call.
     */
    private SparseArray<ChapterCacheEntry> chapterCache = new SparseArray<>();
    /**
     * Pages of loaded chapters in reading order, bracketed by placeholder items built with
     * ReadItem.create, using -1 for the previous chapter and -2 for the next.
     */
    private LinkedList<ReadItem> pageList = new LinkedList<>();
    /**
     * Keyed by zero-based page index within a chapter, so page 3 of every chapter shares one
     * drawable.
     */
    private SparseArray<Drawable> drawableCache = new SparseArray<>();
    private ChapterApi chapterApi;

    public ChapterRepository() {
        chapterApi = ApiClient.getInstance().createService(ChapterApi.class);
    }

    /**
     * The request runs on the io scheduler. Every later step, including buildPages and its changes
     * to pageList, runs on the main thread because observeOn precedes both flatMaps. Any error
     * from the request or from toSingle is replaced by DownloadTaskManager's downloaded copy,
     * which also receives the original error.
     */
    public Observable<List<ReadItem>> loadChapter(Integer userId, Integer chapterId, boolean shouldClear, boolean toLeft) {
        LoadChapterRequest request = new LoadChapterRequest();
        request.setUserId(userId);
        request.setChapterId(chapterId);
        return chapterApi.loadChapter(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ApiClient::toSingle)
                .onErrorResumeNext((Throwable e) -> DownloadTaskManager.getInstance().loadDownloadedChapter(chapterId, e))
                .flatMap(chapterData -> buildPages(chapterData, shouldClear, toLeft));
    }

    /**
     * Returns the live list, not a copy, so callers see later loads and their own edits shift the
     * positions updatePageIndexes works from.
     */
    public LinkedList<ReadItem> getPageList() {
        return pageList;
    }

    /**
     * An exception thrown inside Observable.create reaches the subscriber as onError. A chapter
     * with no id or no content therefore ends the stream with BaseErrorInfo 10005 and leaves
     * pageList untouched. On success the list itself is emitted once, then the stream completes.
     */
    private Observable<List<ReadItem>> buildPages(final ReadChapterData data, final boolean shouldClear, final boolean toLeft) {
        return Observable.create(emitter -> {
            if (data == null || data.getChapter() == null || data.getChapter().getId() == null
                    || data.getChapter().getContent() == null || data.getChapter().getContent().isEmpty()) {
                // 无章节内容，无法创建 ReadItem
                throw new BaseErrorInfo(10005, "Chapter is null, return withdraw");
            } else {
                List<ReadItem> pages = createPages(data.getChapter());
                ChapterCacheEntry entry = new ChapterCacheEntry();
                entry.setData(data);
                entry.setPageCount(pages.size());
                if (shouldClear) {
                    // The chapters of the replaced list leave the cache with their pages.
                    chapterCache.clear();
                    pageList.clear();
                    pageList.addAll(pages);
                } else {
                    // Without shouldClear the list must already hold at least one item, as after a
                    // clearing load. The placeholder on the side that receives the new pages is
                    // dropped so that adjacent chapters' pages stay contiguous.
                    if (!toLeft && pageList.getFirst().getKind() != ReadItem.ItemType.TYPE_PAGE) {
                        pageList.removeFirst();
                    }
                    if (toLeft && pageList.getLast().getKind() != ReadItem.ItemType.TYPE_PAGE) {
                        pageList.removeLast();
                    }

                    // With toLeft the new chapter goes after the current last page; otherwise it
                    // goes before the first page.
                    if (toLeft) {
                        pageList.addAll(pages);
                    } else {
                        pageList.addAll(0, pages);
                    }
                }
                chapterCache.put(data.getChapter().getId(), entry);
                // A placeholder is added only on the side where the new pages went. Example:
                // [prev, A0..A4, next] loaded with B and toLeft becomes [prev, A0..A4, B0..B2,
                // nextOfB].
                if (shouldClear || !toLeft) {
                    Chapter.OtherChapter prevChapter = data.getChapter().getPrevChapter();
                    if (prevChapter != null) {
                        // 上一章占位项
                        ReadItem prevItem = ReadItem.create(prevChapter.getId(), -1);
                        pageList.addFirst(prevItem);
                    }
                }
                if (shouldClear || toLeft) {
                    Chapter.OtherChapter nextChapter = data.getChapter().getNextChapter();
                    if (nextChapter != null) {
                        // 下一章占位项
                        ReadItem nextItem = ReadItem.create(nextChapter.getId(), -2);
                        pageList.addLast(nextItem);
                    }
                }
                // Runs after the placeholders are added, because it skips a leading placeholder to
                // find the first page.
                updatePageIndexes();
                emitter.onNext(pageList);
                emitter.onComplete();
            }
        });
    }

    /**
     * Starts past a leading placeholder, records the current position as that chapter's
     * startIndex, jumps ahead by its pageCount and stops at the first non-page item. Example: for
     * [prev, A0..A4, B0..B2, next], A gets 1 and i becomes 6, B gets 6 and i becomes 9, and the
     * next placeholder ends the loop. Every page's chapter must be in chapterCache and its pages
     * must be contiguous.
     */
    private void updatePageIndexes() {
        int startPos = pageList.getFirst().getKind() != ReadItem.ItemType.TYPE_PAGE ? 1 : 0;
        for (int i = startPos; i < pageList.size();) {
            ReadItem item = pageList.get(i);
            if (item.getKind() == ReadItem.ItemType.TYPE_PAGE) {
                ChapterCacheEntry entry = chapterCache.get(item.getChapterId());
                entry.setStartIndex(i);
                i += entry.getPageCount();
            } else {
                break;
            }
        }
    }

    /**
     * 根据章节Id获取章节内容
     */
    public ReadChapterData getChapterData(Integer chapterId) {
        // Returns null when the chapter is not cached, for example after a shouldClear load
        // dropped it.
        if (chapterCache != null && chapterCache.get(chapterId) != null) {
            return chapterCache.get(chapterId).getData();
        } else {
            return null;
        }
    }

    /**
     * 根据章节Id获取章节缓存内容
     */
    public ChapterCacheEntry getChapterCache(Integer chapterId) {
        if (chapterCache != null) {
            return chapterCache.get(chapterId);
        } else {
            return null;
        }
    }

    /**
     * 获取当前章节在多章节页面中的起始索引
     * @param chapterId 当前章节Id
     * @return 当前章节在多章节页面中的起始索引
     */
    public int getChapterStartIndex(Integer chapterId) {
        // -1 means the chapter is not cached. insertPage and insertPages do not update this value.
        if (chapterCache != null && chapterCache.get(chapterId) != null) {
            return chapterCache.get(chapterId).getStartIndex();
        } else {
            return -1;
        }
    }

    /**
     * 在多章节页面列表中插入一项
     * @param position 插入的位置
     * @param item 插入项
     */
    public void insertPage(int position, ReadItem item) {
        // Null items and out-of-range positions are ignored without notice, and start indexes are
        // not recomputed.
        if (item != null && position >= 0 && position <= pageList.size()) {
            pageList.add(position, item);
        }
    }

    /**
     * 在多章节页面列表中插入多项
     * @param position 插入的位置
     * @param items 插入项值
     */
    public void insertPages(int position, List<ReadItem> items) {
        if (items != null && items.size() > 0 && position >= 0 && position <= pageList.size()) {
            pageList.addAll(position, items);
        }
    }

    /**
     * ReadPosition.parse splits each content string into an image URL and its size, and index is
     * the page's zero-based position within this chapter. The local pageList shadows the field, so
     * nothing reaches the shared list here. An empty chapter yields null, a case buildPages
     * rejects before calling this.
     */
    private List<ReadItem> createPages(Chapter chapter) {
        if (chapter != null && chapter.getContent() != null && !chapter.getContent().isEmpty()) {
            List<ReadItem> pageList = new LinkedList<>();
            List<String> chapterContent = chapter.getContent();
            int count = chapterContent.size();
            for (int i = 0; i < count; i++) {
                String url = chapterContent.get(i);
                ReadItem item = new ReadItem();
                ReadPosition position = ReadPosition.parse(url);
                item.setKind(ReadItem.ItemType.TYPE_PAGE);
                item.setChapterId(chapter.getId());
                item.setImageWidth(position.getWidth());
                item.setImageHeight(position.getHeight());
                item.setImageUrl(withImageQuality(position.getUrl()));
                item.setIndex(i);
                item.setImage(createPageDrawable(i));
                pageList.add(item);
            }
            return pageList;
        }
        return null;
    }

    /**
     * The bitmap measures three 30 dp margins wide and two high, so 90x60 dp, and shows the
     * one-based number: index 0 shows "1". It is built once per index and reused by every chapter.
     */
    private Drawable createPageDrawable(int pageNum) {
        if (drawableCache.get(pageNum, null) == null) {
            Context context = MainApplication.getContext();
            int horizontalMargin = ScreenUtils.dp2px(context, 30.0F);
            int verticalMargin = ScreenUtils.dp2px(context, 30.0F);
            int desiredWidth = horizontalMargin * 3;
            int desiredHeight = verticalMargin * 2;
            Bitmap bitmap = BitmapUtils.createTextBitmap(desiredWidth, desiredHeight, String.valueOf(pageNum + 1),
                    context.getResources().getColor(R.color.color_2b2e32), Color.WHITE,
                    ScreenUtils.dp2px(context, 30.0F));
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            drawableCache.put(pageNum, drawable);
        }
        return drawableCache.get(pageNum);
    }

    /**
     * The suffix starts with '?', so it becomes the query string of each page image URL.
     */
    private String withImageQuality(String url) {
        return url + "?imageMogr2/quality/30";
    }

    /**
     * 清除缓存
     */
    public void clearCache() {
        // Also drops the page-number drawables. Afterwards getChapterStartIndex returns -1 for
        // every chapter until the next load.
        if (chapterCache != null) {
            chapterCache.clear();
        }
        if (pageList != null) {
            pageList.clear();
        }
        if (drawableCache != null) {
            drawableCache.clear();
        }
    }

    /**
     * 阅读页面章节缓存项
     */
    public class ChapterCacheEntry {
        private ReadChapterData data;
        /**
         * Position of the chapter's first page in pageList, written by updatePageIndexes.
         */
        private int startIndex;
        /**
         * Number of page items created for the chapter; updatePageIndexes uses it to jump past the
         * chapter.
         */
        private int pageCount;

        public ReadChapterData getData() {
            return data;
        }

        public void setData(ReadChapterData data) {
            this.data = data;
        }

        public int getStartIndex() {
            return startIndex;
        }

        public void setStartIndex(int startIndex) {
            this.startIndex = startIndex;
        }

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }
    }
}
