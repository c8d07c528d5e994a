/*
 * greenDAO converter that writes a value object as Gson JSON text and reads it back into the class
 * the subclass names; null stays null in both directions.
 */
package com.torvovio.gp.online.dao;

import com.google.gson.Gson;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a value object in one text column as JSON. Subclasses name the class to read back.
 */
public abstract class BaseConverter<T> implements PropertyConverter<T, String> {
    /**
     * One Gson instance is shared by every converter subclass.
     */
    private static final Gson GSON = new Gson();

    protected abstract Class<T> getTypeClass();

    @Override
    public T convertToEntityProperty(String databaseValue) {
        return databaseValue == null ? null : GSON.fromJson(databaseValue, getTypeClass());
    }

    @Override
    public String convertToDatabaseValue(T entityProperty) {
        return entityProperty == null ? null : GSON.toJson(entityProperty);
    }
}
