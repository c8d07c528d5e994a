package com.torvovio.gp.online.dao;

import com.google.gson.Gson;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores an entity's nested object in one database column as JSON.
 */
public abstract class AbstractDao<T> implements PropertyConverter<T, String> {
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
