/*
 * A read-only Gson holder. id is a String here, unlike the Integer ids of the other entities.
 */
package com.torvovio.gp.online.model.entity;

/**
 * A title that matches what is being typed.
 */
public class BlurSearchData {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
