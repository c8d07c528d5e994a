/*
 * Holds a screen's items in one list whose identity these methods never change, so views keeping
 * the getItems reference see each update. Every mutator except release ends in onDataChanged, an
 * empty hook that subclasses override to react.
 */
package com.torvovio.gp.online.model.repository;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a list of items in one list object, so views built over getItems() see every change.
 * Each change calls onDataChanged.
 */
public class BaseRepository<T> {

    /**
     * The methods here only clear and refill this list, so the reference returned by getItems
     * stays current.
     */
    protected List<T> items = new ArrayList<>();

    public List<T> getItems() {
        return items;
    }

    /**
     * Replaces the items with the given ones and returns the kept list.
     */
    public List<T> setItems(List<T> newItems) {
        // newItems must not be the kept list itself, since clear would empty it before the copy.
        items.clear();
        // null is treated as empty: the list is cleared and onDataChanged still fires.
        if (newItems != null) {
            items.addAll(newItems);
        }
        onDataChanged();
        return items;
    }

    /**
     * Adds the given items after the kept ones and returns the kept list.
     */
    public List<T> appendItems(List<T> newItems) {
        if (newItems != null) {
            items.addAll(newItems);
        }
        onDataChanged();
        return items;
    }

    public void add(T item) {
        items.add(item);
        onDataChanged();
    }

    public void removeItems(List<T> removed) {
        // Drops every element equal to one in removed, duplicates included, using equals.
        items.removeAll(removed);
        onDataChanged();
    }

    public void clear() {
        items.clear();
        onDataChanged();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Drops the kept items when their screen goes; no change is reported.
     */
    public void release() {
        // Skips onDataChanged, so no listener is woken while the screen is going away.
        items.clear();
    }

    protected void onDataChanged() {
    }
}
