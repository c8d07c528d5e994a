/*
 * Stand-in for uCrop's crop screen (com.yalantis.ucrop): with no user interface it cuts the
 * centre of the picture to the asked aspect ratio, writes it to the output Uri and returns
 * UCrop.RESULT_CROPPED; a picture it can't read returns UCrop.RESULT_PICK_AGAIN.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri input = in.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = in.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Intent result = new Intent();
        try {
            Bitmap source;
            try (InputStream stream = open(input)) {
                source = BitmapFactory.decodeStream(stream);
            }
            // Without withAspectRatio this stub always cuts a square, while uCrop's own screen
            // lets the user choose the ratio.
            float ratioX = in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 1f);
            float ratioY = in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 1f);
            int width = source.getWidth();
            int height = Math.round(width * ratioY / ratioX);
            if (height > source.getHeight()) {
                height = source.getHeight();
                width = Math.round(height * ratioX / ratioY);
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                    (source.getHeight() - height) / 2, width, height);
            Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(in.hasExtra(UCrop.EXTRA_COMPRESSION_FORMAT)
                    ? in.getStringExtra(UCrop.EXTRA_COMPRESSION_FORMAT) : Bitmap.CompressFormat.JPEG.name());
            try (OutputStream stream = create(output)) {
                cropped.compress(format, in.getIntExtra(UCrop.EXTRA_COMPRESSION_QUALITY, 90), stream);
            }
            // Only the output Uri goes back here; uCrop's own result also carries the crop's
            // aspect ratio, width, height and offsets.
            result.putExtra(UCrop.EXTRA_OUTPUT_URI, output);
            setResult(UCrop.RESULT_CROPPED, result);
        } catch (Exception e) {
            result.putExtra(UCrop.EXTRA_PHOTO_SOURCE, in.getIntExtra(UCrop.EXTRA_PHOTO_SOURCE, 1));
            setResult(UCrop.RESULT_PICK_AGAIN, result);
        }
        finish();
    }

    private InputStream open(Uri uri) throws IOException {
        return "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                : getContentResolver().openInputStream(uri);
    }

    private OutputStream create(Uri uri) throws IOException {
        return "file".equals(uri.getScheme()) ? new FileOutputStream(uri.getPath())
                : getContentResolver().openOutputStream(uri);
    }
}
