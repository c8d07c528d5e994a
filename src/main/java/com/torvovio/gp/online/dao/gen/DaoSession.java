/*
 * Builds one DAO per entity type over a shared database and registers each under its entity class,
 * so generic session calls such as insert or load find the right DAO. Every DAO gets a
 * session-scoped identity cache. createAllTables sets up the schema and can run again on an
 * existing schema without error.
 */
package com.torvovio.gp.online.dao.gen;

import com.torvovio.gp.online.model.entity.HistoryData;
import com.torvovio.gp.online.utils.download.entity.ChapterTaskInfo;
import com.torvovio.gp.online.utils.download.entity.ImageDownloadTask;
import com.torvovio.gp.online.utils.download.entity.MangaTaskInfo;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The app's DAOs over one database; each keeps one entity instance per row (session scope).
 */
public class DaoSession extends AbstractDaoSession {
    private final MangaTaskInfoDao mangaTaskInfoDao;
    private final ChapterTaskInfoDao chapterTaskInfoDao;
    private final ImageTaskInfoDao imageTaskInfoDao;
    private final HistoryDataDao historyDataDao;

    public DaoSession(Database db) {
        super(db);
        // Each DAO receives this session; the chapter and manga DAOs hand it on to their entities.
        mangaTaskInfoDao = new MangaTaskInfoDao(config(db, MangaTaskInfoDao.class), this);
        chapterTaskInfoDao = new ChapterTaskInfoDao(config(db, ChapterTaskInfoDao.class), this);
        imageTaskInfoDao = new ImageTaskInfoDao(config(db, ImageTaskInfoDao.class), this);
        historyDataDao = new HistoryDataDao(config(db, HistoryDataDao.class), this);
        registerDao(MangaTaskInfo.class, mangaTaskInfoDao);
        registerDao(ChapterTaskInfo.class, chapterTaskInfoDao);
        // ImageDownloadTask is the entity class stored by ImageTaskInfoDao.
        registerDao(ImageDownloadTask.class, imageTaskInfoDao);
        registerDao(HistoryData.class, historyDataDao);
    }

    private static DaoConfig config(Database db, Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>> daoClass) {
        DaoConfig config = new DaoConfig(db, daoClass);
        // Session scope caches entities by key: loading the same row twice returns the same
        // object, so a change made to it is seen by every holder of that object.
        config.initIdentityScope(IdentityScopeType.Session);
        return config;
    }

    /** Creates the tables that do not exist yet. */
    public static void createAllTables(Database db) {
        // Each call uses IF NOT EXISTS, so existing tables and their rows are kept.
        MangaTaskInfoDao.createTable(db, true);
        ChapterTaskInfoDao.createTable(db, true);
        ImageTaskInfoDao.createTable(db, true);
        HistoryDataDao.createTable(db, true);
    }

    public MangaTaskInfoDao getMangaTaskInfoDao() {
        return mangaTaskInfoDao;
    }

    public ChapterTaskInfoDao getChapterTaskInfoDao() {
        return chapterTaskInfoDao;
    }

    public ImageTaskInfoDao getImageTaskInfoDao() {
        return imageTaskInfoDao;
    }

    public HistoryDataDao getHistoryDataDao() {
        return historyDataDao;
    }
}
