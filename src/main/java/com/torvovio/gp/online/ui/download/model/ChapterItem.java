/*
 * Wraps one chapter's data with two independent flags: selected records the user's choice, and
 * downloaded marks a finished download.
 */
package com.torvovio.gp.online.ui.download.model;

import com.torvovio.gp.online.model.entity.DownloadChapterData;

public class ChapterItem {
    private boolean selected;
    /**
     * Selected items that are also downloaded are left out of ChapterSelector.getSelectableItems,
     * so they are not queued again.
     */
    private boolean downloaded;
    private DownloadChapterData chapterData;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public DownloadChapterData getChapterData() {
        return chapterData;
    }

    public void setChapterData(DownloadChapterData chapterData) {
        this.chapterData = chapterData;
    }
}
