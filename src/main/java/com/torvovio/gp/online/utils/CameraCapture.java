/*
 * Builds a camera intent that saves a full-size photo into a new JPEG in the given folder and
 * starts it for a result. takePhoto sets photoFile before getPhotoUri wraps it in a FileProvider
 * content Uri. The caller reads getPhotoFile once the result with REQUEST_CODE_CAMERA arrives, and
 * setPhotoFile lets it put a path back before reading.
 */
package com.torvovio.gp.online.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Takes a photo with the camera app into a new file of a folder; the result comes to
 * onActivityResult with request code 1.
 */
public class CameraCapture {
    public static final int REQUEST_CODE_CAMERA = 1;

    private final Activity activity;
    private final String folder;
    /**
     * Null until takePhoto or setPhotoFile sets it, and getPhotoUri returns null while it is.
     */
    private File photoFile;

    public CameraCapture(Activity activity, String folder) {
        this.activity = activity;
        this.folder = folder;
    }

    public void takePhoto() {
        // The current time in milliseconds keeps each new file name apart from earlier ones.
        photoFile = new File(folder, "photo_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getPhotoUri());
        // The grant flags let the camera app write to and read the content Uri without a storage
        // permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    public File getPhotoFile() {
        return photoFile;
    }

    public void setPhotoFile(File photoFile) {
        this.photoFile = photoFile;
    }

    /**
     * A content Uri of the photo file that other apps may write and read.
     */
    public Uri getPhotoUri() {
        return photoFile == null ? null
                : FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photoFile);
    }
}
