/*
 * Extends the library's base disk cache with age-based expiry kept in a synchronized map from
 * cache file to last save time. Each save writes through the base class, then touch stamps both
 * the file's modification time and the map. get reads the map, falling back to the file's
 * modification time after the map has been emptied, and deletes files past the limit. remove and
 * close keep the map in step with the files.
 */
package com.ixsatix.olsdk.v3.ui.ext.universalimageloader.cache.disk;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.BaseDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Entries expire maxAge seconds after their last save. Reads do not extend their life, and expired
 * files are deleted only when get touches them.
 */
public class AgeLimitedDiskCache extends BaseDiskCache
{
  /**
   * Keyed by the File from getFile(key), so touch, get and remove must resolve a key to an equal
   * File. Synchronized because get and save may run on different loader threads.
   */
  private final Map<File, Long> timestamps = Collections.synchronizedMap(new HashMap<File, Long>());
  private final long maxAgeMillis;

  public AgeLimitedDiskCache(File cacheDir, long maxAge)
  {
    this(cacheDir, null, DefaultConfigurationFactory.createFileNameGenerator(), maxAge);
  }

  public AgeLimitedDiskCache(File cacheDir, File reserveCacheDir, long maxAge)
  {
    this(cacheDir, reserveCacheDir, DefaultConfigurationFactory.createFileNameGenerator(), maxAge);
  }

  public AgeLimitedDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator, long maxAge)
  {
    super(cacheDir, reserveCacheDir, fileNameGenerator);
    // Seconds to milliseconds: maxAge 3600 gives 3,600,000 ms.
    this.maxAgeMillis = (maxAge * 1000L);
  }

  @Override
  public File get(String key)
  {
    File file = super.get(key);
    if ((file != null) && (file.exists())) {
      Long cachedLastUsageDate = this.timestamps.get(file);
      boolean cached = true;
      // When the map has no entry, as after close, the disk modification time set by touch is
      // used, so ages survive a cleared map.
      if (cachedLastUsageDate == null) {
        cachedLastUsageDate = file.lastModified();
        cached = false;
      }
      // files older than the age limit are deleted on access
      if (System.currentTimeMillis() - cachedLastUsageDate > this.maxAgeMillis) {
        file.delete();
        this.timestamps.remove(file);
      }
      else if (!cached) {
        // Caching the disk time means later reads of this file use the map entry.
        this.timestamps.put(file, cachedLastUsageDate);
      }
    }
    return file;
  }

  @Override
  public boolean save(String key, InputStream imageStream, IoUtils.CopyListener listener)
    throws IOException
  {
    boolean saved = super.save(key, imageStream, listener);
    touch(key);
    return saved;
  }

  @Override
  public boolean save(String key, Bitmap bitmap)
    throws IOException
  {
    boolean saved = super.save(key, bitmap);
    touch(key);
    return saved;
  }

  @Override
  public boolean remove(String key)
  {
    // getFile(key) yields the same File that touch stored, so the entry is found.
    this.timestamps.remove(getFile(key));
    return super.remove(key);
  }

  @Override
  public void close()
  {
    super.close();
    this.timestamps.clear();
  }

  private void touch(String key)
  {
    File file = getFile(key);
    long currentTime = System.currentTimeMillis();
    // Writing the modification time to disk lets the age be recovered once the map is empty.
    file.setLastModified(currentTime);
    this.timestamps.put(file, Long.valueOf(currentTime));
  }
}
