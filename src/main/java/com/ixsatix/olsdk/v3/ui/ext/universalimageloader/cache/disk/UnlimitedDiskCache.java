package com.ixsatix.olsdk.v3.ui.ext.universalimageloader.cache.disk;

import com.nostra13.universalimageloader.cache.disc.impl.BaseDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;

/**
 * Adds no eviction of its own. Files stay until removed or cleared through BaseDiskCache.
 */
public class UnlimitedDiskCache extends BaseDiskCache
{
  public UnlimitedDiskCache(File cacheDir)
  {
    super(cacheDir);
  }

  public UnlimitedDiskCache(File cacheDir, File reserveCacheDir)
  {
    super(cacheDir, reserveCacheDir);
  }

  public UnlimitedDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator)
  {
    super(cacheDir, reserveCacheDir, fileNameGenerator);
  }
}
