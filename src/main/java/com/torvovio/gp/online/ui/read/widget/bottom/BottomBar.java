/*
 * Lets ReadBottomBar ask any bar for its height without knowing its type.
 */
package com.torvovio.gp.online.ui.read.widget.bottom;

/**
 * A bar shown in ReadBottomBar; its height is how far the bar slides to hide.
 */
public interface BottomBar {
    float getBarHeight();
}
