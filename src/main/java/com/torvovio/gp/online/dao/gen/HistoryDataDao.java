/*
 * Maps HistoryData entities to rows of HISTORY_DATA for greenDAO. bindValues flattens an entity
 * into an ordered value array, turning the author and the read chapter into TEXT with their
 * converters. readEntity reads the same columns back by offset and reverses the conversion. Unlike
 * the download DAOs, it keeps no DaoSession reference and attaches nothing to its entities.
 */
package com.torvovio.gp.online.dao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvovio.gp.online.dao.BaseConverter;
import com.torvovio.gp.online.model.entity.Author;
import com.torvovio.gp.online.model.entity.HistoryData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HISTORY_DATA", the reading history kept on the device while logged out.
 */
public class HistoryDataDao extends AbstractDao<HistoryData, Long> {

    public static final String TABLENAME = "HISTORY_DATA";

    /**
     * Ordinals give column positions and must match CREATE TABLE, the bindValues array and the
     * readEntity offsets; Id is the key, stored in _id.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MangaId = new Property(1, Integer.class, "mangaId", false, "MANGA_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Author = new Property(3, String.class, "author", false, "AUTHOR");
        public final static Property ImgUrl = new Property(4, String.class, "imgUrl", false, "IMG_URL");
        public final static Property ReadChapter = new Property(5, String.class, "readChapter", false, "READ_CHAPTER");
        public final static Property UpdateTime = new Property(6, Long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property ChapterCount = new Property(7, Integer.class, "chapterCount", false, "CHAPTER_COUNT");
    }

    /** Stores the history's author as JSON. */
    public static class AuthorConverter extends BaseConverter<Author> {
        @Override
        protected Class<Author> getTypeClass() {
            return Author.class;
        }
    }

    /**
     * One converter instance per column, reused for every row read or written.
     */
    private final AuthorConverter authorConverter = new AuthorConverter();
    private final HistoryData.HistoryChapterConverter readChapterConverter = new HistoryData.HistoryChapterConverter();

    public HistoryDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeat call leave an existing table and its rows as they are.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"HISTORY_DATA\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"MANGA_ID\" INTEGER,\"TITLE\" TEXT,\"AUTHOR\" TEXT,"
                + "\"IMG_URL\" TEXT,\"READ_CHAPTER\" TEXT,\"UPDATE_TIME\" INTEGER,\"CHAPTER_COUNT\" INTEGER);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HistoryData entity) {
        // Clearing old bindings matters because DaoValues.bind skips nulls, which would otherwise
        // keep the previous row's value.
        stmt.clearBindings();
        // Order follows Properties: index 0 is the id, so a new entry with a null id lets SQLite
        // pick _id; UPDATE_TIME is bound as a long.
        Object[] values = {entity.getId(), entity.getMangaId(), entity.getTitle(),
                authorConverter.convertToDatabaseValue(entity.getAuthor()), entity.getImgUrl(),
                readChapterConverter.convertToDatabaseValue(entity.getReadChapter()), entity.getUpdateTime(),
                entity.getChapterCount()};
        DaoValues.bind(stmt, values);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HistoryData entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public HistoryData readEntity(Cursor cursor, int offset) {
        HistoryData entity = new HistoryData();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HistoryData entity, int offset) {
        // Nullable columns come back null rather than 0, so a missing chapter count or update time
        // stays distinct from zero.
        entity.setId(DaoValues.getLong(cursor, offset));
        entity.setMangaId(DaoValues.getInt(cursor, offset + 1));
        entity.setTitle(DaoValues.getString(cursor, offset + 2));
        // A NULL AUTHOR column gives a null author, since BaseConverter maps null to null.
        entity.setAuthor(authorConverter.convertToEntityProperty(DaoValues.getString(cursor, offset + 3)));
        entity.setImgUrl(DaoValues.getString(cursor, offset + 4));
        entity.setReadChapter(readChapterConverter.convertToEntityProperty(DaoValues.getString(cursor, offset + 5)));
        entity.setUpdateTime(DaoValues.getLong(cursor, offset + 6));
        entity.setChapterCount(DaoValues.getInt(cursor, offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(HistoryData entity, long rowId) {
        // The generated row id is written into the entity, so later updates and deletes target
        // this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HistoryData entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(HistoryData entity) {
        // A null id makes greenDAO's save() insert a new row instead of updating.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
