/*
 * Two unrelated picture helpers: one starts the system picker for images, the other draws a line
 * of text centred on a solid bitmap.
 */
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

    /**
     * A bitmap of the given size filled with the background colour, with the text centred on it.
     */
    public static android.graphics.Bitmap createTextBitmap(int width, int height, String text, int backgroundColor,
                                                           int textColor, float textSize) {
        // ARGB_8888 uses 4 bytes per pixel, so a 200 by 200 bitmap takes 160,000 bytes.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(android.graphics.Paint.Align.CENTER);
        android.graphics.Paint.FontMetrics metrics = paint.getFontMetrics();
        // Centre alignment makes x the middle, and the baseline moves down by half of ascent plus
        // descent. Example: with height 100, ascent -30 and descent 8, the baseline is 50 -
        // (-22)/2 = 61, so the glyphs span 31 to 69 around the centre, 50.
        canvas.drawText(text, width / 2f, height / 2f - (metrics.ascent + metrics.descent) / 2f, paint);
        return bitmap;
    }
}
