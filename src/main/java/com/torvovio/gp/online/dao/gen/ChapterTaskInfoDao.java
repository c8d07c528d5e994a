/*
 * Maps ChapterTaskInfo entities to rows of CHAPTER_TASK_INFO for greenDAO. Writes go through
 * bindValues, which turns the entity into an ordered value array, with the URL list and the
 * chapter objects converted to text. Reads go through readEntity, which pulls the same columns
 * back by offset and runs the converters in reverse. Inserted entities get their new row id
 * written back, and attached entities receive the DaoSession. The query method lists a manga's
 * chapter rows.
 */
package com.torvovio.gp.online.dao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvovio.gp.online.utils.download.entity.ChapterTaskInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table "CHAPTER_TASK_INFO", one row a chapter download. The next and previous chapter
 * are stored as JSON through ChapterTaskInfo.ImageInfoConverter.
 */
public class ChapterTaskInfoDao extends AbstractDao<ChapterTaskInfo, Long> {

    public static final String TABLENAME = "CHAPTER_TASK_INFO";

    /**
     * Each Property's ordinal is its column position. It must match the CREATE TABLE column order,
     * the index in the bindValues array and the readEntity offset, or values land in the wrong
     * column. TaskId is the key, stored in _id.
     */
    public static class Properties {
        public final static Property TaskId = new Property(0, Long.class, "taskId", true, "_id");
        public final static Property ChapterId = new Property(1, Integer.class, "chapterId", false, "CHAPTER_ID");
        public final static Property DefaultDisplayMode = new Property(2, Integer.class, "defaultDisplayMode", false, "DEFAULT_DISPLAY_MODE");
        public final static Property ImageUrls = new Property(3, String.class, "imageUrls", false, "IMAGE_URLS");
        public final static Property MangaPageIndex = new Property(4, Integer.class, "mangaPageIndex", false, "MANGA_PAGE_INDEX");
        public final static Property ChapterName = new Property(5, String.class, "chapterName", false, "CHAPTER_NAME");
        public final static Property Portrait = new Property(6, Integer.class, "portrait", false, "PORTRAIT");
        public final static Property Landscape = new Property(7, Integer.class, "landscape", false, "LANDSCAPE");
        public final static Property IsFree = new Property(8, Integer.class, "isFree", false, "IS_FREE");
        public final static Property NextChapter = new Property(9, String.class, "nextChapter", false, "NEXT_CHAPTER");
        public final static Property PreviousChapter = new Property(10, String.class, "previousChapter", false, "PREVIOUS_CHAPTER");
        public final static Property ImageCount = new Property(11, Integer.class, "imageCount", false, "IMAGE_COUNT");
        public final static Property FinishedCount = new Property(12, Integer.class, "finishedCount", false, "FINISHED_COUNT");
        public final static Property SucceededCount = new Property(13, Integer.class, "succeededCount", false, "SUCCEEDED_COUNT");
        public final static Property MangaId = new Property(14, Integer.class, "mangaId", false, "MANGA_ID");
        public final static Property Status = new Property(15, Integer.class, "status", false, "STATUS");
    }

    private final DaoSession daoSession;
    /**
     * One converter instance per column, reused for every row; they turn the image URL list and
     * the next and previous chapter objects into TEXT and back.
     */
    private final ChapterTaskInfo.StringListConverter imageUrlsConverter = new ChapterTaskInfo.StringListConverter();
    private final ChapterTaskInfo.ImageInfoConverter chapterConverter = new ChapterTaskInfo.ImageInfoConverter();

    public ChapterTaskInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table, so adding a
        // column here does not alter tables already on a device.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"CHAPTER_TASK_INFO\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"CHAPTER_ID\" INTEGER,\"DEFAULT_DISPLAY_MODE\" INTEGER,"
                + "\"IMAGE_URLS\" TEXT,\"MANGA_PAGE_INDEX\" INTEGER,\"CHAPTER_NAME\" TEXT,\"PORTRAIT\" INTEGER,"
                + "\"LANDSCAPE\" INTEGER,\"IS_FREE\" INTEGER,\"NEXT_CHAPTER\" TEXT,\"PREVIOUS_CHAPTER\" TEXT,"
                + "\"IMAGE_COUNT\" INTEGER,\"FINISHED_COUNT\" INTEGER,\"SUCCEEDED_COUNT\" INTEGER,\"MANGA_ID\" INTEGER,"
                + "\"STATUS\" INTEGER);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChapterTaskInfo entity) {
        // Statements are reused across rows; clearing first keeps the previous entity's values out
        // of any parameter that DaoValues.bind skips for null.
        stmt.clearBindings();
        // Array position i binds to SQL parameter i + 1, so the order must follow Properties. A
        // new entity with a null taskId leaves _id NULL and SQLite assigns the next row id.
        Object[] values = {entity.getTaskId(), entity.getChapterId(), entity.getDefaultDisplayMode(),
                imageUrlsConverter.convertToDatabaseValue(entity.getImageUrls()), entity.getMangaPageIndex(),
                entity.getChapterName(), entity.getPortrait(), entity.getLandscape(), entity.getIsFree(),
                chapterConverter.convertToDatabaseValue(entity.getNextChapter()),
                chapterConverter.convertToDatabaseValue(entity.getPreviousChapter()), entity.getImageCount(),
                entity.getFinishedCount(), entity.getSucceededCount(), entity.getMangaId(), entity.getStatus()};
        DaoValues.bind(stmt, values);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChapterTaskInfo entity) {
        // The raw SQLite path is wrapped so both statement kinds share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(ChapterTaskInfo entity) {
        super.attachEntity(entity);
        // greenDAO calls this when the entity joins the session; the entity then holds this
        // DaoSession.
        entity.attachDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read first in the entity's columns, so offset points at _id.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public ChapterTaskInfo readEntity(Cursor cursor, int offset) {
        ChapterTaskInfo entity = new ChapterTaskInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChapterTaskInfo entity, int offset) {
        // Offsets follow the Properties ordinals from the given start offset; a NULL column
        // becomes a null field rather than 0.
        entity.setTaskId(DaoValues.getLong(cursor, offset));
        entity.setChapterId(DaoValues.getInt(cursor, offset + 1));
        entity.setDefaultDisplayMode(DaoValues.getInt(cursor, offset + 2));
        entity.setImageUrls(imageUrlsConverter.convertToEntityProperty(DaoValues.getString(cursor, offset + 3)));
        entity.setMangaPageIndex(DaoValues.getInt(cursor, offset + 4));
        entity.setChapterName(DaoValues.getString(cursor, offset + 5));
        entity.setPortrait(DaoValues.getInt(cursor, offset + 6));
        entity.setLandscape(DaoValues.getInt(cursor, offset + 7));
        entity.setIsFree(DaoValues.getInt(cursor, offset + 8));
        entity.setNextChapter(chapterConverter.convertToEntityProperty(DaoValues.getString(cursor, offset + 9)));
        entity.setPreviousChapter(chapterConverter.convertToEntityProperty(DaoValues.getString(cursor, offset + 10)));
        entity.setImageCount(DaoValues.getInt(cursor, offset + 11));
        entity.setFinishedCount(DaoValues.getInt(cursor, offset + 12));
        entity.setSucceededCount(DaoValues.getInt(cursor, offset + 13));
        entity.setMangaId(DaoValues.getInt(cursor, offset + 14));
        entity.setStatus(DaoValues.getInt(cursor, offset + 15));
    }

    @Override
    protected final Long updateKeyAfterInsert(ChapterTaskInfo entity, long rowId) {
        // After an insert, the SQLite row id becomes the entity's taskId, so later updates and
        // deletes find the row.
        entity.setTaskId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChapterTaskInfo entity) {
        return entity != null ? entity.getTaskId() : null;
    }

    @Override
    public boolean hasKey(ChapterTaskInfo entity) {
        // greenDAO's save() updates when this is true and inserts otherwise; a taskId of 0 still
        // counts as a key.
        return entity.getTaskId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** The chapters of a manga (MangaTaskInfo.getChapters), in chapter order. */
    public List<ChapterTaskInfo> _queryMangaTaskInfo_Chapters(Integer mangaId) {
        // Example: mangaId 7 returns every chapter row with MANGA_ID 7, lowest MANGA_PAGE_INDEX
        // first, as a new list on each call.
        return queryBuilder().where(Properties.MangaId.eq(mangaId)).orderAsc(Properties.MangaPageIndex).list();
    }
}
