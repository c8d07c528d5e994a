/*
 * Gives int codes for the two orientations: landscape is 1 and portrait is 2.
 */
package com.torvovio.gp.online.model.entity;

public final class DisplayMode {
    public static final int LANDSCAPE = 1;
    public static final int PORTRAIT = 2;
}
