package com.torvovio.gp.online.ui.read.model;

/**
 * Reading position in a chapter: pageIndex out of totalPages, plus a timestamp. Nothing here
 * checks that pageIndex is below totalPages.
 */
public class ReadHistory {
  private Integer chapterId;
  private String title;
  private int totalPages;
  private int pageIndex;
  private long timestamp;

  public Integer getChapterId() {
    return chapterId;
  }

  public void setChapterId(Integer chapterId) {
    this.chapterId = chapterId;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public int getTotalPages() {
    return totalPages;
  }

  public void setTotalPages(int totalPages) {
    this.totalPages = totalPages;
  }

  public void setPageIndex(int pageIndex) {
    this.pageIndex = pageIndex;
  }

  public int getPageIndex() {
    return pageIndex;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }
}
