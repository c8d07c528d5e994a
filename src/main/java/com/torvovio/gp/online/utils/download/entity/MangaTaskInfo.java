/*
 * Persisted record of one manga's download task, handled through greenDAO in the same way as the
 * chapter task entity. It holds the manga's display data, chapter counters, a status and a
 * creation time, plus a lazily loaded list of ChapterTaskInfo rows matched on mangaId through the
 * DaoSession. attachDaoSession must be called first; until then getChapters, update, delete and
 * refresh throw DaoException.
 */
package com.torvovio.gp.online.utils.download.entity;

import com.torvovio.gp.online.dao.gen.ChapterTaskInfoDao;
import com.torvovio.gp.online.dao.gen.DaoSession;
import com.torvovio.gp.online.dao.gen.MangaTaskInfoDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class MangaTaskInfo {
    private Long taskId;
    private Integer mangaId;
    private String mangaName;
    private String coverUrl;
    private Integer authorId;
    private String author;
    private Integer showDivider;
    private Integer chapterCount;
    private Integer finishedCount;
    private Integer succeededCount;
    private Integer status;
    private Long createdAt;

    /**
     * Null until the first getChapters call and again after clearChapters; neither constructor
     * sets it.
     */
    private List<ChapterTaskInfo> chapters;
    /**
     * Transient so it is not serialized with the entity; getChapters needs it to reach the
     * chapter-task DAO.
     */
    private transient DaoSession daoSession;
    /**
     * Null whenever daoSession is null, which is what makes update, delete and refresh throw.
     */
    private transient MangaTaskInfoDao mangaTaskDao;

    /**
     * Sets every stored column; chapters and both session fields stay null until attachDaoSession
     * and the first getChapters call.
     */
    public MangaTaskInfo(Long taskId, Integer mangaId, String mangaName,
                         String coverUrl, Integer authorId, String author,
                         Integer showDivider, Integer chapterCount, Integer finishedCount,
                         Integer succeededCount, Integer status, Long createdAt) {
        this.taskId = taskId;
        this.mangaId = mangaId;
        this.mangaName = mangaName;
        this.coverUrl = coverUrl;
        this.authorId = authorId;
        this.author = author;
        this.showDivider = showDivider;
        this.chapterCount = chapterCount;
        this.finishedCount = finishedCount;
        this.succeededCount = succeededCount;
        this.status = status;
        this.createdAt = createdAt;
    }

    public MangaTaskInfo() {
    }

    public Long getTaskId() {
        return this.taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public Integer getMangaId() {
        return this.mangaId;
    }

    public void setMangaId(Integer mangaId) {
        this.mangaId = mangaId;
    }

    public String getMangaName() {
        return this.mangaName;
    }

    public void setMangaName(String mangaName) {
        this.mangaName = mangaName;
    }

    public String getCoverUrl() {
        return this.coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public Integer getAuthorId() {
        return this.authorId;
    }

    public void setAuthorId(Integer authorId) {
        this.authorId = authorId;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public Integer getShowDivider() {
        return this.showDivider;
    }

    public void setShowDivider(Integer showDivider) {
        this.showDivider = showDivider;
    }

    public Integer getChapterCount() {
        return this.chapterCount;
    }

    public void setChapterCount(Integer chapterCount) {
        this.chapterCount = chapterCount;
    }

    public Integer getFinishedCount() {
        return this.finishedCount;
    }

    public void setFinishedCount(Integer finishedCount) {
        this.finishedCount = finishedCount;
    }

    public Integer getSucceededCount() {
        return this.succeededCount;
    }

    public void setSucceededCount(Integer succeededCount) {
        this.succeededCount = succeededCount;
    }

    public Integer getStatus() {
        return this.status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getCreatedAt() {
        return this.createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public List<ChapterTaskInfo> getChapters() {
        // Once a list is cached it is returned on every later call without locking or querying.
        if (chapters == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ChapterTaskInfoDao targetDao = daoSession.getChapterTaskInfoDao();
            // Chapters are matched on this task's mangaId, not its taskId, and the query runs
            // before the lock is taken so no monitor is held during database work.
            List<ChapterTaskInfo> chaptersNew = targetDao._queryMangaTaskInfo_Chapters(this.mangaId);
            // If two threads race, both query, but the first to enter stores its list and both
            // return that one.
            synchronized (this) {
                if (chapters == null) {
                    chapters = chaptersNew;
                }
            }
        }
        return chapters;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void clearChapters() {
        // Uses the same monitor as the store in getChapters, so a reset and a store cannot
        // interleave; the next getChapters call queries again.
        chapters = null;
    }

    /**
     * Entity must be attached to an entity context.
     */
    public void update() {
        if (mangaTaskDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        mangaTaskDao.update(this);
    }

    /**
     * Entity must be attached to an entity context.
     */
    public void delete() {
        if (mangaTaskDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        mangaTaskDao.delete(this);
    }

    /**
     * Entity must be attached to an entity context.
     */
    public void refresh() {
        if (mangaTaskDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        mangaTaskDao.refresh(this);
    }

    public void attachDaoSession(final DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, so the DAO-backed methods throw again.
        mangaTaskDao = daoSession != null ? daoSession.getMangaTaskInfoDao() : null;
    }
}
