/*
 * Loads a manga's downloadable chapters from the API and keeps them as ChapterItem objects with
 * selection and download flags. loadChapters fetches the data, and buildItems replaces the item
 * list and resets the counters. After that, the setters change flags by position or chapter id and
 * report each real change to a single SelectionListener. selectedCount and allSelected are kept in
 * step with the items, so every flag change must go through these methods and not through
 * ChapterItem directly.
 */
package com.torvovio.gp.online.ui.download.model;

import com.torvovio.gp.online.model.entity.DownloadChapterData;
import com.torvovio.gp.online.model.entity.DownloadData;
import com.torvovio.gp.online.network.ApiClient;
import com.torvovio.gp.online.network.api.DownloadApi;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class ChapterSelector {

    private DownloadApi api;
    /**
     * Holds the most recently loaded response; it is null until loadChapters has emitted.
     */
    private DownloadData downloadData;
    private List<ChapterItem> items;
    /**
     * Cached select-all state; it flips to true only when the last unselected item gets selected,
     * and to false on any deselect.
     */
    private boolean allSelected;
    /**
     * Number of selected items; it is kept equal to the count of items whose isSelected is true.
     */
    private int selectedCount;

    private SelectionListener listener;

    public ChapterSelector() {
        api = ApiClient.getInstance().createService(DownloadApi.class);
        this.items = new ArrayList<>();
    }

    /**
     * observeOn comes before the flatMaps, so buildItems, and with it every change to items and
     * the counters, runs on the Android main thread.
     */
    public Observable<List<ChapterItem>> loadChapters(Integer mangaId) {
        return api.getDownloadInfo(mangaId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(ApiClient::toSingle)
                .flatMap(this::buildItems);
    }

    /**
     * The work is deferred until subscription, so each subscription rebuilds the list from data.
     * Earlier items, selections and download marks are discarded.
     */
    private Observable<List<ChapterItem>> buildItems(DownloadData data) {

        return Observable.create((ObservableOnSubscribe<List<ChapterItem>>) emitter -> {
            this.downloadData = data;
            // The same list instance is cleared and refilled, so references returned earlier by
            // getItems see the new contents.
            this.items.clear();
            for (DownloadChapterData chapterData : data.getChapters()) {
                ChapterItem item = new ChapterItem();
                item.setChapterData(chapterData);
                item.setDownloaded(false);
                item.setSelected(false);
                items.add(item);
            }
            selectedCount = 0;
            allSelected = false;
            emitter.onNext(items);
            emitter.onComplete();
        });
    }

    public DownloadData getDownloadData() {
        return downloadData;
    }

    public List<ChapterItem> getItems() {
        return items;
    }

    /**
     * Example: with 3 items and 2 selected, selecting the third raises the count to 3 and reports
     * it, then finds every item selected and reports allSelected true. Deselecting any item later
     * drops the count to 2 and reports allSelected false. Repeating the current state returns
     * early and fires nothing.
     */
    public void setItemSelected(int position, boolean selected) {
        if (items.get(position).isSelected() == selected) {
            return;
        }
        items.get(position).setSelected(selected);
        if (listener != null) {
            listener.onSelectionChanged();
        }
        if (selected) {
            selectedCount++;
            if (listener != null) {
                listener.onSelectedCountChanged(selectedCount);
            }
            // The full scan is only done while allSelected is false, so the common case costs one
            // pass over the items.
            if (!allSelected && isAllItemsSelected()) {
                allSelected = true;
                if (listener != null) {
                    listener.onAllSelectedChanged(allSelected);
                }
            }
        } else {
            selectedCount--;
            if (listener != null) {
                listener.onSelectedCountChanged(selectedCount);
            }
            if (allSelected) {
                allSelected = false;
                if (listener != null) {
                    listener.onAllSelectedChanged(allSelected);
                }
            }
        }
    }

    private boolean isAllItemsSelected() {
        for (ChapterItem item : items) {
            if (!item.isSelected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Changes only the downloaded flag; the selection counters stay as they are.
     * onSelectionChanged fires just when the flag actually changes.
     */
    public void setItemDownloaded(int position, boolean downloaded) {
        if (items.get(position).isDownloaded() == downloaded) {
            return;
        }
        items.get(position).setDownloaded(downloaded);
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }

    /**
     * Matches on getChapterData().getId() and stops at the first match. An unknown id, a null id
     * or an empty list leaves everything unchanged with no callback.
     */
    public void setItemDownloadedById(Integer chapterId, boolean downloaded) {
        if (chapterId == null || items == null || items.isEmpty()) {
            return;
        }
        for (ChapterItem item : items) {
            if (chapterId.equals(item.getChapterData().getId())) {
                if (item.isDownloaded() == downloaded) {
                    break;
                }
                item.setDownloaded(downloaded);
                if (listener != null) {
                    listener.onSelectionChanged();
                }
                break;
            }
        }
    }

    /**
     * Sets every item at once, then reports in this order: all-selected state, selection change,
     * then the count if it differs. With 5 items and 2 selected, selecting all reports true and
     * then a count of 5. On an empty list, selecting all makes allSelected true while the count
     * stays 0, so no count callback fires.
     */
    public void setAllSelected(boolean selected) {
        if (allSelected == selected) {
            return;
        }
        // 之前未全选，本次改为全选，则设选中状态；
        // 否则已全选，本次改为取消全选，则设未选中状态
        for (ChapterItem item : items) {
            item.setSelected(selected);
        }
        allSelected = selected;
        if (listener != null) {
            listener.onAllSelectedChanged(allSelected);
            listener.onSelectionChanged();
        }
        if (allSelected) {
            if (selectedCount != items.size()) {
                selectedCount = items.size();
                if (listener != null) {
                    listener.onSelectedCountChanged(selectedCount);
                }
            }
        } else {
            if (selectedCount != 0) {
                selectedCount = 0;
                if (listener != null) {
                    listener.onSelectedCountChanged(selectedCount);
                }
            }
        }
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    /**
     * Returns null, not an empty list, when there are no items. Otherwise it returns a new list of
     * items that are selected but not yet downloaded. For example, with 4 items where 3 are
     * selected and 1 of those is downloaded, it returns 2 items.
     */
    public List<ChapterItem> getSelectableItems() {
        if (items == null || items.isEmpty()) {
            return null;
        }
        final ArrayList<ChapterItem> downloads = new ArrayList<>();
        for (ChapterItem item : items) {
            if (!item.isDownloaded() && item.isSelected()) {
                downloads.add(item);
            }
        }
        return downloads;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * The selector holds only one listener at a time; each setListener call replaces the previous
     * one.
     */
    public interface SelectionListener {
        void onSelectionChanged();

        void onAllSelectedChanged(boolean selected);

        void onSelectedCountChanged(int selected);
    }
}
