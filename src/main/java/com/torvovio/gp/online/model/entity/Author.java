/*
 * A plain holder of an author's id and name, filled by Gson. id is an Integer, so it stays null
 * when the reply omits it.
 */
package com.torvovio.gp.online.model.entity;

/**
 * A manga's author.
 */
public class Author {
    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
