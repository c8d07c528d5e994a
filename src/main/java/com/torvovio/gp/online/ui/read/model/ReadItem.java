/*
 * Describes one entry in the reader's list. kind picks one of ItemType's values, and the two
 * factory methods fill chapter and pay entries with a screen-sized image area. PayInfo carries the
 * text and numbers a pay entry shows.
 */
package com.torvovio.gp.online.ui.read.model;

import android.graphics.drawable.Drawable;

import com.torvovio.gp.online.utils.ScreenUtils;

public class ReadItem {
  /**
   * Both values are negative, so they can't collide with the ItemType values 0 to 2.
   */
  public static final int UNSET = -1;
  public static final int INVALID = -2;
  /**
   * Holds one of ItemType's constants. A ReadItem built with new starts at 0, which is TYPE_PAGE.
   */
  private int kind;
  private int index;
  /**
   * Boxed, so it may be null; the factories store whatever they are given.
   */
  private Integer chapterId;
  private String imageUrl;
  /**
   * In pixels. For chapter and pay items, width and height hold the screen size sampled when the
   * item was built.
   */
  private int imageWidth;
  private int imageHeight;
  /**
   * Stays null until setImage is called; neither factory fills it.
   */
  private Drawable image;
  /**
   * Only createPay sets this; every other item leaves it null.
   */
  private PayInfo payInfo;

  public int getKind() {
    return kind;
  }

  public void setKind(int kind) {
    this.kind = kind;
  }

  public int getIndex() {
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public Integer getChapterId() {
    return chapterId;
  }

  public void setChapterId(Integer chapterId) {
    this.chapterId = chapterId;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public int getImageWidth() {
    return imageWidth;
  }

  public void setImageWidth(int imageWidth) {
    this.imageWidth = imageWidth;
  }

  public int getImageHeight() {
    return imageHeight;
  }

  public void setImageHeight(int imageHeight) {
    this.imageHeight = imageHeight;
  }

  public PayInfo getPayInfo() {
    return payInfo;
  }

  public void setPayInfo(PayInfo payInfo) {
    this.payInfo = payInfo;
  }

  public Drawable getImage() {
    return image;
  }

  public void setImage(Drawable image) {
    this.image = image;
  }

  /**
   * Builds a TYPE_CHAPTER item. Its image size is the screen size sampled at creation and is not
   * refreshed later. imageUrl, image and payInfo stay null.
   */
  public static ReadItem create(Integer chapterId, int index) {
    ReadItem item = new ReadItem();
    item.kind = ItemType.TYPE_CHAPTER;
    item.index = index;
    item.imageWidth = ScreenUtils.getScreenWidth();
    item.imageHeight = ScreenUtils.getScreenHeight();
    item.chapterId = chapterId;
    return item;
  }

  /**
   * Builds a TYPE_PAY item. It works the same way as create but also stores payInfo, and it
   * likewise samples the screen size once at creation.
   */
  public static ReadItem createPay(Integer chapterId, int index, PayInfo payInfo) {
    ReadItem item = new ReadItem();
    item.kind = ItemType.TYPE_PAY;
    item.index = index;
    item.imageWidth = ScreenUtils.getScreenWidth();
    item.imageHeight = ScreenUtils.getScreenHeight();
    item.chapterId = chapterId;
    item.payInfo = payInfo;
    return item;
  }

  /**
   * Values shown on a pay entry. balance is a double and credits a long, and nothing here checks
   * how the two relate.
   */
  public static class PayInfo {
    private Integer id;
    private String chapterTitle;
    private String mangaTitle;
    private Integer mangaId;
    /**
     * Defaults to false until setEnabled is called.
     */
    private boolean enabled;
    private double balance;
    private long credits;

    public Integer getId() {
      return id;
    }

    public void setId(Integer id) {
      this.id = id;
    }

    public String getMangaTitle() {
      return mangaTitle;
    }

    public void setMangaTitle(String mangaTitle) {
      this.mangaTitle = mangaTitle;
    }

    public Integer getMangaId() {
      return mangaId;
    }

    public void setMangaId(Integer mangaId) {
      this.mangaId = mangaId;
    }

    public String getChapterTitle() {
      return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
      this.chapterTitle = chapterTitle;
    }

    public boolean isEnabled() {
      return enabled;
    }

    public void setEnabled(boolean enabled) {
      this.enabled = enabled;
    }

    public long getCredits() {
      return credits;
    }

    public void setCredits(long credits) {
      this.credits = credits;
    }

    public double getBalance() {
      return balance;
    }

    public void setBalance(double balance) {
      this.balance = balance;
    }
  }


  /**
   * Kind values for ReadItem.kind. create sets TYPE_CHAPTER and createPay sets TYPE_PAY, while
   * TYPE_PAGE matches the field's default of 0.
   */
  public static class ItemType {
    public static final int TYPE_PAGE = 0;
    public static final int TYPE_CHAPTER = 1;
    public static final int TYPE_PAY = 2;
  }
}
