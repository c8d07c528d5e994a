/*
 * A read-only Gson holder for a category. id is a primitive int, so a missing id reads as 0, and
 * color is kept as the raw string from the reply.
 */
package com.torvovio.gp.online.model.entity;

/**
 * A category.
 */
public class SortData {
    private int id;
    private String title;
    private String description;
    private String color;
    private String img_url;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getColor() {
        return color;
    }

    public String getImg_url() {
        return img_url;
    }
}
