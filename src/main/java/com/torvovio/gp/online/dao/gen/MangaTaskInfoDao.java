/*
 * Maps MangaTaskInfo entities to rows of MANGA_TASK_INFO for greenDAO, where several fields live
 * in columns whose names differ from the fields. bindValues flattens an entity into an ordered
 * value array and readEntity reads it back by offset, both following the Properties ordinals; the
 * column names matter only to SQL. Inserted entities get their row id back as taskId, and every
 * entity the session manages receives the DaoSession.
 */
package com.torvovio.gp.online.dao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvovio.gp.online.utils.download.entity.MangaTaskInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MANGA_TASK_INFO", one row a manga download. The columns keep their stored names:
 * STATUS holds the show-divider flag, CHAPTER_COUNT the author id, PRIORITY the status, PROGRESS the
 * chapter count, TOTAL_PAGES the finished and DOWNLOADED_PAGES the fully successful chapters.
 */
public class MangaTaskInfoDao extends AbstractDao<MangaTaskInfo, Long> {

    public static final String TABLENAME = "MANGA_TASK_INFO";

    /**
     * Always filter and sort through these Properties: Properties.ChapterCount.eq(10) becomes a
     * condition on PROGRESS, whereas a raw query on CHAPTER_COUNT would match author ids. Ordinals
     * must match the CREATE TABLE order, the bindValues array and the readEntity offsets.
     */
    public static class Properties {
        public final static Property TaskId = new Property(0, Long.class, "taskId", true, "_id");
        public final static Property MangaId = new Property(1, Integer.class, "mangaId", false, "MANGA_ID");
        public final static Property MangaName = new Property(2, String.class, "mangaName", false, "MANGA_NAME");
        public final static Property CoverUrl = new Property(3, String.class, "coverUrl", false, "COVER_URL");
        public final static Property AuthorId = new Property(4, Integer.class, "authorId", false, "CHAPTER_COUNT");
        public final static Property Author = new Property(5, String.class, "author", false, "AUTHOR");
        public final static Property ShowDivider = new Property(6, Integer.class, "showDivider", false, "STATUS");
        public final static Property ChapterCount = new Property(7, Integer.class, "chapterCount", false, "PROGRESS");
        public final static Property FinishedCount = new Property(8, Integer.class, "finishedCount", false, "TOTAL_PAGES");
        public final static Property SucceededCount = new Property(9, Integer.class, "succeededCount", false, "DOWNLOADED_PAGES");
        public final static Property Status = new Property(10, Integer.class, "status", false, "PRIORITY");
        public final static Property CreatedAt = new Property(11, Long.class, "createdAt", false, "CREATED_AT");
    }

    private final DaoSession daoSession;

    public MangaTaskInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // Column order here sets positions 0 to 11; IF NOT EXISTS leaves a table already on the
        // device unchanged.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"MANGA_TASK_INFO\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"MANGA_ID\" INTEGER,\"MANGA_NAME\" TEXT,"
                + "\"COVER_URL\" TEXT,\"CHAPTER_COUNT\" INTEGER,\"AUTHOR\" TEXT,\"STATUS\" INTEGER,\"PROGRESS\" INTEGER,"
                + "\"TOTAL_PAGES\" INTEGER,\"DOWNLOADED_PAGES\" INTEGER,\"PRIORITY\" INTEGER,\"CREATED_AT\" INTEGER);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MangaTaskInfo entity) {
        stmt.clearBindings();
        // Example: authorId sits at index 4 and binds to parameter 5, the CHAPTER_COUNT column; a
        // null taskId leaves _id for SQLite to assign.
        Object[] values = {entity.getTaskId(), entity.getMangaId(), entity.getMangaName(), entity.getCoverUrl(),
                entity.getAuthorId(), entity.getAuthor(), entity.getShowDivider(), entity.getChapterCount(),
                entity.getFinishedCount(), entity.getSucceededCount(), entity.getStatus(), entity.getCreatedAt()};
        DaoValues.bind(stmt, values);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MangaTaskInfo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(MangaTaskInfo entity) {
        super.attachEntity(entity);
        // The entity is handed this DaoSession whenever greenDAO attaches it to the session.
        entity.attachDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column, read at offset.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public MangaTaskInfo readEntity(Cursor cursor, int offset) {
        MangaTaskInfo entity = new MangaTaskInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MangaTaskInfo entity, int offset) {
        // Every column is nullable here and is read into a boxed field, so NULL stays null instead
        // of 0.
        entity.setTaskId(DaoValues.getLong(cursor, offset));
        entity.setMangaId(DaoValues.getInt(cursor, offset + 1));
        entity.setMangaName(DaoValues.getString(cursor, offset + 2));
        entity.setCoverUrl(DaoValues.getString(cursor, offset + 3));
        entity.setAuthorId(DaoValues.getInt(cursor, offset + 4));
        entity.setAuthor(DaoValues.getString(cursor, offset + 5));
        entity.setShowDivider(DaoValues.getInt(cursor, offset + 6));
        entity.setChapterCount(DaoValues.getInt(cursor, offset + 7));
        entity.setFinishedCount(DaoValues.getInt(cursor, offset + 8));
        entity.setSucceededCount(DaoValues.getInt(cursor, offset + 9));
        entity.setStatus(DaoValues.getInt(cursor, offset + 10));
        // CREATED_AT comes back as a Long, matching how bindValues stored it as a long.
        entity.setCreatedAt(DaoValues.getLong(cursor, offset + 11));
    }

    @Override
    protected final Long updateKeyAfterInsert(MangaTaskInfo entity, long rowId) {
        // The new row id becomes taskId, so later updates and deletes reach this row.
        entity.setTaskId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MangaTaskInfo entity) {
        // A null entity yields a null key rather than an exception.
        return entity != null ? entity.getTaskId() : null;
    }

    @Override
    public boolean hasKey(MangaTaskInfo entity) {
        // greenDAO's save() inserts when taskId is null and updates otherwise.
        return entity.getTaskId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
