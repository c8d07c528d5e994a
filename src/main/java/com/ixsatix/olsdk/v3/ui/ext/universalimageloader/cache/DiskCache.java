package com.ixsatix.olsdk.v3.ui.ext.universalimageloader.cache;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Contract for file-backed image storage in which each string key maps to one file.
 */
public interface DiskCache
{
  public abstract File getDirectory();

  public abstract File getFile(String paramString);

  public abstract boolean save(String paramString, InputStream paramInputStream, IoUtils.CopyListener paramCopyListener)
    throws IOException;

  public abstract boolean save(String paramString, Bitmap paramBitmap)
    throws IOException;

  public abstract boolean remove(String paramString);

  public abstract void close();

  public abstract void clear();
}
