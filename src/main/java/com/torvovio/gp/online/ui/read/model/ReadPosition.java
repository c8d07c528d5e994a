package com.torvovio.gp.online.ui.read.model;

import android.text.TextUtils;

import com.torvovio.gp.online.utils.ScreenUtils;

public class ReadPosition {
  private String url;
  private boolean loaded;
  private int width;
  private int height;
  private String name;

  /**
   * Defaults are width = screen width, height = half of it and loaded = false. These stand when
   * href is empty, has no '/', or its numbers fail to parse.
   */
  public static ReadPosition parse(String href) {
    final int screenWidth = ScreenUtils.getScreenWidth();
    ReadPosition pos = new ReadPosition();
    pos.setUrl(href);
    pos.setWidth(screenWidth);
    pos.setHeight(screenWidth / 2);
    pos.setLoaded(false);

    if (!TextUtils.isEmpty(href)) {
      int slash = href.lastIndexOf('/');
      if (slash != -1) {
        String name = href.substring(slash + 1);
        // File names of the form "<width>_<value>_..." are scaled to the screen width
        String[] names = name.split("_");
        // At least three parts are needed, though only the first two are read.
        if (names.length > 2) {
          try {
            int width = Integer.valueOf(names[0]);
            // Multiplying before dividing keeps precision: "720_360_x.jpg" on a 1080-wide screen
            // gives 360 * 1080 / 720 = 540. A width of 0 throws ArithmeticException, which is not
            // caught here.
            int height = Integer.valueOf(names[1]) * screenWidth / width;
            pos.setWidth(screenWidth);
            pos.setHeight(height);
            pos.setLoaded(true);
          } catch (NumberFormatException ignored) {
          }
        }

        // The name is kept even when the numbers did not parse.
        pos.setName(name);
      }
    }
    return pos;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public boolean isLoaded() {
    return loaded;
  }

  public void setLoaded(boolean loaded) {
    this.loaded = loaded;
  }

  public int getWidth() {
    return width;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public int getHeight() {
    return height;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
