/*
 * Persisted record of one chapter's download task, read and written through greenDAO. Most columns
 * are plain getters and setters, but imageUrls is stored through StringListConverter as one
 * comma-joined string and the two neighbouring chapters through ImageInfoConverter. The chapter's
 * image tasks form a to-many list that is loaded lazily, matched on chapterId, through the
 * attached DaoSession. attachDaoSession must run before getImageTasks, update, delete or refresh;
 * until then each of them throws DaoException.
 */
package com.torvovio.gp.online.utils.download.entity;

import com.torvovio.gp.online.dao.BaseConverter;
import com.torvovio.gp.online.dao.gen.ChapterTaskInfoDao;
import com.torvovio.gp.online.dao.gen.DaoSession;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.converter.PropertyConverter;

public class ChapterTaskInfo {
    private Long taskId;
    private Integer chapterId;
    private Integer defaultDisplayMode;
    /**
     * When read back from the database this is the fixed-size list made by Arrays.asList, so
     * calling add or remove on it throws UnsupportedOperationException.
     */
    private List<String> imageUrls;
    private Integer mangaPageIndex;
    private String chapterName;
    private Integer portrait;
    private Integer landscape;
    private Integer isFree;
    private ImageInfo nextChapter;
    private ImageInfo previousChapter;
    private Integer imageCount;
    private Integer finishedCount;
    private Integer succeededCount;
    private Integer mangaId;
    private Integer status;

    /**
     * Null until the first getImageTasks call and again after clearImageTasks; neither constructor
     * sets it.
     */
    private List<ImageDownloadTask> imageTasks;
    /**
     * Set only by attachDaoSession and marked transient so it is not serialized with the entity;
     * getImageTasks needs it to reach the image-task DAO.
     */
    private transient DaoSession daoSession;
    /**
     * Derived from daoSession in attachDaoSession and null whenever the session is null, which is
     * what makes update, delete and refresh throw.
     */
    private transient ChapterTaskInfoDao chapterTaskDao;

    /**
     * Fills every stored column; imageTasks and both session fields stay null, so the entity is
     * detached until attachDaoSession is called.
     */
    public ChapterTaskInfo(Long taskId, Integer chapterId, Integer defaultDisplayMode,
                           List<String> imageUrls, Integer mangaPageIndex, String chapterName,
                           Integer portrait, Integer landscape, Integer isFree,
                           ImageInfo nextChapter, ImageInfo previousChapter, Integer imageCount,
                           Integer finishedCount, Integer succeededCount, Integer mangaId, Integer status) {
        this.taskId = taskId;
        this.chapterId = chapterId;
        this.defaultDisplayMode = defaultDisplayMode;
        this.imageUrls = imageUrls;
        this.mangaPageIndex = mangaPageIndex;
        this.chapterName = chapterName;
        this.portrait = portrait;
        this.landscape = landscape;
        this.isFree = isFree;
        this.nextChapter = nextChapter;
        this.previousChapter = previousChapter;
        this.imageCount = imageCount;
        this.finishedCount = finishedCount;
        this.succeededCount = succeededCount;
        this.mangaId = mangaId;
        this.status = status;
    }

    public ChapterTaskInfo() {
    }

    public Long getTaskId() {
        return this.taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public Integer getChapterId() {
        return this.chapterId;
    }

    public void setChapterId(Integer chapterId) {
        this.chapterId = chapterId;
    }

    public Integer getDefaultDisplayMode() {
        return this.defaultDisplayMode;
    }

    public void setDefaultDisplayMode(Integer defaultDisplayMode) {
        this.defaultDisplayMode = defaultDisplayMode;
    }

    public List<String> getImageUrls() {
        return this.imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public Integer getMangaPageIndex() {
        return this.mangaPageIndex;
    }

    public void setMangaPageIndex(Integer mangaPageIndex) {
        this.mangaPageIndex = mangaPageIndex;
    }

    public String getChapterName() {
        return this.chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public Integer getPortrait() {
        return this.portrait;
    }

    public void setPortrait(Integer portrait) {
        this.portrait = portrait;
    }

    public Integer getLandscape() {
        return this.landscape;
    }

    public void setLandscape(Integer landscape) {
        this.landscape = landscape;
    }

    public Integer getIsFree() {
        return this.isFree;
    }

    public void setIsFree(Integer isFree) {
        this.isFree = isFree;
    }

    public ImageInfo getNextChapter() {
        return this.nextChapter;
    }

    public void setNextChapter(ImageInfo nextChapter) {
        this.nextChapter = nextChapter;
    }

    public ImageInfo getPreviousChapter() {
        return this.previousChapter;
    }

    public void setPreviousChapter(ImageInfo previousChapter) {
        this.previousChapter = previousChapter;
    }

    public Integer getImageCount() {
        return this.imageCount;
    }

    public void setImageCount(Integer imageCount) {
        this.imageCount = imageCount;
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

    public Integer getMangaId() {
        return this.mangaId;
    }

    public void setMangaId(Integer mangaId) {
        this.mangaId = mangaId;
    }

    public Integer getStatus() {
        return this.status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public List<ImageDownloadTask> getImageTasks() {
        // Once a list is cached it is returned on every later call without locking or querying.
        if (imageTasks == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs before the lock is taken, so no monitor is held during database work;
            // image tasks are matched on chapterId, not on taskId.
            List<ImageDownloadTask> imageTasksNew = daoSession.getImageTaskInfoDao()._queryChapterTaskInfo_ImageTasks(chapterId);
            // If two threads race here, both query, but only the first to enter the lock stores
            // its list; the other list is dropped and both callers return the stored one.
            synchronized (this) {
                if (imageTasks == null) {
                    imageTasks = imageTasksNew;
                }
            }
        }
        return imageTasks;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void clearImageTasks() {
        // Synchronized on the same monitor as the store in getImageTasks, so a reset cannot
        // interleave with that store; the next getImageTasks call queries again.
        imageTasks = null;
    }

    /**
     * Entity must be attached to an entity context.
     */
    public void update() {
        if (chapterTaskDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        chapterTaskDao.update(this);
    }

    /**
     * Entity must be attached to an entity context.
     */
    public void delete() {
        if (chapterTaskDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        chapterTaskDao.delete(this);
    }

    /**
     * Entity must be attached to an entity context.
     */
    public void refresh() {
        if (chapterTaskDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        chapterTaskDao.refresh(this);
    }

    public void attachDaoSession(final DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: both session fields become null and the DAO-backed
        // methods throw again.
        chapterTaskDao = daoSession != null ? daoSession.getChapterTaskInfoDao() : null;
    }

    /**
     * A neighbouring chapter: width holds its id, url its title, height its is_free and size its
     * manga_page_index (these field names are stored, as JSON). Every field may be null.
     */
    public static class ImageInfo {
        private Integer width;
        private Integer height;
        private String url;
        private Integer size;

        public Integer getWidth() {
            return this.width;
        }

        public void setWidth(Integer width) {
            this.width = width;
        }

        public Integer getHeight() {
            return this.height;
        }

        public void setHeight(Integer height) {
            this.height = height;
        }

        public String getUrl() {
            return this.url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public Integer getSize() {
            return this.size;
        }

        public void setSize(Integer size) {
            this.size = size;
        }
    }

    /**
     * Only names the target class; the conversion to and from stored text is done by
     * BaseConverter.
     */
    public static class ImageInfoConverter extends BaseConverter<ImageInfo> {
        @Override
        protected Class<ImageInfo> getTypeClass() {
            return ImageInfo.class;
        }
    }

    /**
     * Stores the list as one string with a comma after every element, for example [a.jpg, b.jpg]
     * becomes "a.jpg,b.jpg,".
     */
    public static class StringListConverter implements PropertyConverter<List<String>, String> {

        @Override
        public List<String> convertToEntityProperty(String databaseValue) {
            return splitToList(databaseValue);
        }

        @Override
        public String convertToDatabaseValue(List<String> entityProperty) {
            return joinToString(entityProperty);
        }

        /**
         * String.split drops trailing empty pieces, so the comma after the last element adds no
         * empty entry: "a.jpg,b.jpg," reads back as [a.jpg, b.jpg]. A null column stays null.
         */
        public List<String> splitToList(String value) {
            return value == null ? null : Arrays.asList(value.split(","));
        }

        public String joinToString(List<String> valueList) {
            // A null list is stored as a null column, not as an empty string.
            if (valueList == null) return null;
            StringBuilder sb = new StringBuilder();
            for (String str : valueList) {
                sb.append(str).append(",");
            }
            return sb.toString();
        }
    }
}
