/*
 * Plain holder with getters and setters only; nothing checks or converts the values. mangaId is a
 * boxed Integer and may be null, while the other numbers stay 0 until set.
 */
package com.torvovio.gp.online.ui.read.model;

/**
 * The manga that the reader's chapter panel heads its list with: title, whether it is finished
 * (0 means still running), chapter count and latest update time.
 */
public class MangaSummary {
  private Integer mangaId;
  private String title;
  private int chapterCount;
  /**
   * Kept as an int flag rather than a boolean, and returned unchanged by getIsFinished.
   */
  private int isFinished;
  private long latestUpdateTime;

  public Integer getMangaId() {
    return mangaId;
  }

  public void setMangaId(Integer mangaId) {
    this.mangaId = mangaId;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public int getChapterCount() {
    return chapterCount;
  }

  public void setChapterCount(int chapterCount) {
    this.chapterCount = chapterCount;
  }

  public void setIsFinished(int isFinished) {
    this.isFinished = isFinished;
  }

  public int getIsFinished() {
    return isFinished;
  }

  public long getLatestUpdateTime() {
    return latestUpdateTime;
  }

  public void setLatestUpdateTime(long latestUpdateTime) {
    this.latestUpdateTime = latestUpdateTime;
  }
}
