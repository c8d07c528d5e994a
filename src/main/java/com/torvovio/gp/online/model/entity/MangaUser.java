/*
 * A read-only Gson holder. A missing favorited reads as 0, so it is not a favorite.
 */
package com.torvovio.gp.online.model.entity;

/**
 * The reading user's marks on a manga: favorited is 1 when it is a favorite.
 */
public class MangaUser {
    private int favorited;

    public int getFavorited() {
        return favorited;
    }
}
