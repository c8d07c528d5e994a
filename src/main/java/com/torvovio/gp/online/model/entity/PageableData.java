/*
 * A generic Gson holder. list is null when the reply has no list key.
 */
package com.torvovio.gp.online.model.entity;

import java.util.List;

/**
 * One page of a list.
 */
public class PageableData<T> {
    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
