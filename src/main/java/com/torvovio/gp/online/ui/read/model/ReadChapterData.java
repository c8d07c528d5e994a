/*
 * Holds one chapter-reading record in the shape Gson maps it: the @SerializedName annotations tie
 * snake_case JSON keys such as img_url and chapter_count to the camelCase fields, and plain
 * getters and setters expose them. The nested Author, MangaUser and Chapter objects come in
 * through the same mapping.
 */
package com.torvovio.gp.online.ui.read.model;

import com.google.gson.annotations.SerializedName;
import com.torvovio.gp.online.model.entity.Author;
import com.torvovio.gp.online.model.entity.Chapter;
import com.torvovio.gp.online.model.entity.MangaUser;
import com.torvovio.gp.online.utils.DataModel;

public class ReadChapterData implements DataModel {

  /**
   * Boxed, so it stays null when the JSON has no id, unlike the int fields, which read as 0.
   */
  private Integer id;
  private String title;
  @SerializedName("img_url")
  private String imgUrl;
  private Author author;
  /**
   * Primitive: if the key is absent or null, Gson leaves the default 0, so a count of 0 can't be
   * told apart from a missing one. The same holds for hotCount and showDivider.
   */
  @SerializedName("chapter_count")
  private int chapterCount;
  @SerializedName("hot_count")
  private int hotCount;
  @SerializedName("manga_user")
  private MangaUser mangaUser;
  /**
   * Stored as an int rather than a boolean, so callers compare it with a number.
   */
  @SerializedName("show_divider")
  private int showDivider;
  private Chapter chapter;
  /**
   * Boxed like id, so a missing key gives null rather than 0.
   */
  @SerializedName("is_finished")
  private Integer isFinished;
  /**
   * Two update-time fields sit side by side, a numeric one held as Long and a text one held as
   * String. Nothing here converts one into the other.
   */
  @SerializedName("latest_update_time")
  private Long latestUpdateTime;
  @SerializedName("update_time")
  private String updateTime;

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getImgUrl() {
    return imgUrl;
  }

  public void setImgUrl(String imgUrl) {
    this.imgUrl = imgUrl;
  }

  public Author getAuthor() {
    return author;
  }

  public void setAuthor(Author author) {
    this.author = author;
  }

  public int getChapterCount() {
    return chapterCount;
  }

  public void setChapterCount(int chapterCount) {
    this.chapterCount = chapterCount;
  }

  public int getHotCount() {
    return hotCount;
  }

  public void setHotCount(int hotCount) {
    this.hotCount = hotCount;
  }

  public MangaUser getMangaUser() {
    return mangaUser;
  }

  public void setMangaUser(MangaUser mangaUser) {
    this.mangaUser = mangaUser;
  }

  public int getShowDivider() {
    return showDivider;
  }

  public void setShowDivider(int showDivider) {
    this.showDivider = showDivider;
  }

  public Chapter getChapter() {
    return chapter;
  }

  public void setChapter(Chapter chapter) {
    this.chapter = chapter;
  }

  public Integer getIsFinished() {
    return isFinished;
  }

  public void setIsFinished(Integer isFinished) {
    this.isFinished = isFinished;
  }

  public Long getLatestUpdateTime() {
    return latestUpdateTime;
  }

  public void setLatestUpdateTime(Long latestUpdateTime) {
    this.latestUpdateTime = latestUpdateTime;
  }

  public String getUpdateTime() {
    return updateTime;
  }

  public void setUpdateTime(String updateTime) {
    this.updateTime = updateTime;
  }
}
