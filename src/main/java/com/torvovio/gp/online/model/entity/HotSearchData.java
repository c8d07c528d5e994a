/*
 * A Gson holder for a hot search word. id and title come from the reply, and endPosition is set
 * only locally.
 */
package com.torvovio.gp.online.model.entity;

/**
 * A hot search word: the manga it opens.
 */
public class HotSearchData {
    private Integer id;
    private String title;
    /**
     * transient, so Gson neither reads nor writes it. It holds only a position set through
     * setEndPosition, and is 0 until then.
     */
    private transient int endPosition;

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

    public int getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }
}
