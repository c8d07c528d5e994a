/*
 * Wraps Glide. Every load starts from Glide.with on a context or fragment, adds placeholder and
 * error drawables through RequestOptions, and ends in the given ImageView. The overloads differ in
 * what lifecycle the request is tied to and which options they add. clearDiskCache works on the
 * app-wide Glide instance.
 */
package com.torvovio.gp.online.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;


/**
 * Loads images into views with Glide.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static void load(Context context, String url, ImageView imageView, int placeholder) {
        // The placeholder resource doubles as the error image.
        load(context, url, imageView, placeholder, placeholder);
    }

    public static void load(Context context, String url, ImageView imageView, int placeholder, int error) {
        into(Glide.with(context).load(url), imageView, placeholder, error);
    }

    public static void load(Fragment fragment, String url, ImageView imageView, int placeholder, int error) {
        // Glide.with(fragment) ties the request to the fragment's lifecycle, so it pauses and is
        // cleared along with the fragment.
        into(Glide.with(fragment).load(url), imageView, placeholder, error);
    }

    /**
     * Loads a page at the given encode quality and size, showing placeholder until it arrives.
     */
    public static void load(Context context, String url, ImageView imageView, int quality, Drawable placeholder,
                            int width, int height) {
        // quality is the compression quality Glide uses when it encodes the image.
        RequestOptions options = RequestOptions.encodeQualityOf(quality);
        if (placeholder != null) {
            options = options.placeholder(placeholder);
        }
        // Both sizes must be positive to override; otherwise Glide sizes the image to the view.
        if (width > 0 && height > 0) {
            options = options.override(width, height);
        }
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    public static void loadAvatar(Context context, String url, ImageView imageView, int placeholder) {
        // The placeholder also stands in when loading fails.
        Glide.with(context).load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(placeholder).error(placeholder))
                .into(imageView);
    }

    /**
     * Empties Glide's disk cache on a worker thread, as Glide requires.
     */
    public static void clearDiskCache() {
        Context context = com.torvovio.gp.online.MainApplication.getContext();
        // The thread is not kept, so callers cannot learn when clearing has finished.
        new Thread(() -> Glide.get(context).clearDiskCache()).start();
    }

    private static void into(RequestBuilder<?> request, ImageView imageView, int placeholder, int error) {
        request.apply(new RequestOptions().placeholder(placeholder).error(error)).into(imageView);
    }
}
