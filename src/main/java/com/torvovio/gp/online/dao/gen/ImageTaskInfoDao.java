/*
 * Maps ImageDownloadTask entities to rows of IMAGE_TASK_INFO for greenDAO. bindValues turns an
 * entity into an ordered value array, with the size flag bound as 1 or 0; readEntity reads the
 * same columns back by offset. The key is written back after insert, and
 * _queryChapterTaskInfo_ImageTasks lists a chapter's images by page index.
 */
package com.torvovio.gp.online.dao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvovio.gp.online.utils.download.entity.ImageDownloadTask;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table "IMAGE_TASK_INFO", one row a page image of a chapter download. The columns keep their
 * stored names: SLICED holds whether the file name gave the size, BUFFER_SIZE and CHUNK_SIZE the
 * image's width and height at screen width.
 */
public class ImageTaskInfoDao extends AbstractDao<ImageDownloadTask, Long> {

    public static final String TABLENAME = "IMAGE_TASK_INFO";

    public static class Properties {
        public final static Property RowId = new Property(0, Long.class, "rowId", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        /**
         * Queries use these Properties, so a condition on ImageWidth is a condition on the
         * BUFFER_SIZE column. The primitive-typed properties are the NOT NULL columns.
         */
        public final static Property SizeKnown = new Property(2, boolean.class, "sizeKnown", false, "SLICED");
        public final static Property ImageWidth = new Property(3, int.class, "imageWidth", false, "BUFFER_SIZE");
        public final static Property ImageHeight = new Property(4, int.class, "imageHeight", false, "CHUNK_SIZE");
        public final static Property FileName = new Property(5, String.class, "fileName", false, "FILE_NAME");
        public final static Property SavePath = new Property(6, String.class, "savePath", false, "SAVE_PATH");
        public final static Property State = new Property(7, int.class, "state", false, "STATE");
        public final static Property ChapterId = new Property(8, Integer.class, "chapterId", false, "CHAPTER_ID");
        public final static Property PageIndex = new Property(9, Integer.class, "pageIndex", false, "PAGE_INDEX");
    }

    public ImageTaskInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // The primitive fields map to NOT NULL columns; IF NOT EXISTS keeps an existing table
        // unchanged.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"IMAGE_TASK_INFO\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"URL\" TEXT,\"SLICED\" INTEGER NOT NULL ,"
                + "\"BUFFER_SIZE\" INTEGER NOT NULL ,\"CHUNK_SIZE\" INTEGER NOT NULL ,\"FILE_NAME\" TEXT,"
                + "\"SAVE_PATH\" TEXT,\"STATE\" INTEGER NOT NULL ,\"CHAPTER_ID\" INTEGER,\"PAGE_INDEX\" INTEGER);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ImageDownloadTask entity) {
        stmt.clearBindings();
        // isSizeKnown() is boxed to Boolean and bound as 1 or 0. The int fields box to Integer and
        // are always bound, while a null rowId leaves _id for SQLite to assign.
        Object[] values = {entity.getRowId(), entity.getUrl(), entity.isSizeKnown(), entity.getImageWidth(),
                entity.getImageHeight(), entity.getFileName(), entity.getSavePath(), entity.getState(),
                entity.getChapterId(), entity.getPageIndex()};
        DaoValues.bind(stmt, values);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ImageDownloadTask entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits first in the row, at the given offset.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public ImageDownloadTask readEntity(Cursor cursor, int offset) {
        ImageDownloadTask entity = new ImageDownloadTask();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ImageDownloadTask entity, int offset) {
        entity.setRowId(DaoValues.getLong(cursor, offset));
        entity.setUrl(DaoValues.getString(cursor, offset + 1));
        // NOT NULL columns are read straight into primitives with no null check; the flag is true
        // for any nonzero stored value, e.g. 1.
        entity.setSizeKnown(cursor.getShort(offset + 2) != 0);
        entity.setImageWidth(cursor.getInt(offset + 3));
        entity.setImageHeight(cursor.getInt(offset + 4));
        entity.setFileName(DaoValues.getString(cursor, offset + 5));
        entity.setSavePath(DaoValues.getString(cursor, offset + 6));
        entity.setState(cursor.getInt(offset + 7));
        // Chapter id and page index are nullable and stay null when the column is NULL.
        entity.setChapterId(DaoValues.getInt(cursor, offset + 8));
        entity.setPageIndex(DaoValues.getInt(cursor, offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(ImageDownloadTask entity, long rowId) {
        // The new row id becomes rowId, so the entity maps to its row from now on.
        entity.setRowId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ImageDownloadTask entity) {
        return entity != null ? entity.getRowId() : null;
    }

    @Override
    public boolean hasKey(ImageDownloadTask entity) {
        // greenDAO's save() inserts when rowId is null and updates otherwise.
        return entity.getRowId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** The page images of a chapter (ChapterTaskInfo.getImageTasks), in page order. */
    public List<ImageDownloadTask> _queryChapterTaskInfo_ImageTasks(Integer chapterId) {
        // Example: chapterId 42 returns that chapter's image rows sorted by PAGE_INDEX ascending,
        // so the list index matches page order when page indexes run 0, 1, 2.
        return queryBuilder().where(Properties.ChapterId.eq(chapterId)).orderAsc(Properties.PageIndex).list();
    }
}
