package com.torvovio.gp.online;

import com.torvovio.gp.id.online.R;

/**
 * Resource arrays the widgets read by index.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class Styleable {

        /**
         * TitleBar's attributes in index order: backgroundColor, leftIcon, leftIconHeight,
         * leftIconWidth, rightIcon, rightIconHeight, rightIconWidth, rightText, rightType, titleText.
         */
        public static final int[] TitleBar = R.styleable.TitleBar;

        private Styleable() {
        }
    }
}
