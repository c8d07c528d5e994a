package com.torvovio.gp.online.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Picture helpers.
 */
public final class BitmapUtils {
    /** The request code of the gallery pick, as PersonSetActivity.REQUEST_CODE_GALLERY. */
    public static final int REQUEST_CODE_GALLERY = 2;

    private BitmapUtils() {
    }

    /**
     * Lets the user pick a picture; the result comes to onActivityResult with request code 2.
     */
    public static void openGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }
}
