/*
 * Static helpers shared by the screens: starting activities and other apps, formatting dates,
 * currency symbols and image addresses, checking input, and adjusting the keyboard, brightness and
 * text drawables. Helpers that launch other apps catch ActivityNotFoundException and either log it
 * or fall back to a web page. share instead defers its launch into an Observable, so a failure
 * reaches the subscriber. None of the methods keep state between calls.
 */
package com.torvovio.gp.online.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.network.ApiClient;

import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class CommonUtils {

    private CommonUtils() {
    }

    /**
     * Starts the activity; from a context that is not an activity it starts a new task.
     */
    public static void startActivity(Context context, Intent intent) {
        // A context that is not an activity has no task to put the new activity in, so Android
        // requires FLAG_ACTIVITY_NEW_TASK there and throws without it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Class<? extends Activity> activityClass) {
        startActivity(context, new Intent(context, activityClass));
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static String formatDate(long millis, String pattern) {
        // Each call makes a new SimpleDateFormat, so no formatter is shared between threads; the
        // pattern is applied in the device's default locale.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static <T> T checkNotNull(T reference, String message) {
        // Returns the reference unchanged, so a call can wrap an argument inline.
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    public static boolean isEmail(String text) {
        // Null or empty text is false before the pattern is tried.
        return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the focused view's window token, so nothing happens when
        // no view has focus.
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Sets the window's brightness, 0..1; a negative value goes back to the system's.
     */
    public static void setBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE hands control back to the system setting; values at or above 0
        // are set as given, e.g. 0.5 for half brightness.
        params.screenBrightness = brightness < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : brightness;
        activity.getWindow().setAttributes(params);
    }

    /**
     * Opens a banner's or notice's action: its url in whatever app shows it.
     */
    public static void openAction(Activity activity, String title, String url) {
        // A null or empty url opens nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The title goes along as EXTRA_TITLE for whichever app takes the intent.
        intent.putExtra(Intent.EXTRA_TITLE, title);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.error("no app opens " + url, e);
        }
    }

    /**
     * Opens the app's page in the store app, or on the store's web site.
     */
    public static void openRate(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // The market: scheme opens the store app; without one, the same page opens through
            // openAction, which logs if nothing takes that either.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            openAction(activity, null, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    /**
     * Offers the app's store link to the share sheet. Emits once the sheet is shown, or errors
     * when no app can share.
     */
    public static Observable<Object> share(Context context) {
        // fromCallable defers the work until subscription, and an exception thrown by the launch
        // reaches onError instead of the caller.
        return Observable.fromCallable(() -> {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name)
                    + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
            // Going through startActivity adds FLAG_ACTIVITY_NEW_TASK when the context is not an
            // activity.
            startActivity(context, Intent.createChooser(send, context.getString(R.string.app_name)));
            return Boolean.TRUE;
        });
    }

    /**
     * An image address the server gave: absolute ones stay, relative ones are resolved against the
     * content server.
     */
    public static String formatImageUrl(String url) {
        // A parsed scheme marks an absolute address, which is returned as is, like null or empty
        // input.
        if (TextUtils.isEmpty(url) || Uri.parse(url).getScheme() != null) {
            return url;
        }
        // encodedPath replaces the base's whole path, so "img/a.png" and "/img/a.png" both become
        // the base's scheme and host with path /img/a.png, and any path in the base is dropped.
        // The path is taken as already encoded.
        return Uri.parse(ApiClient.getBaseUrl()).buildUpon()
                .encodedPath(url.startsWith("/") ? url : "/" + url).build().toString();
    }

    /**
     * The symbol of an ISO 4217 currency code in the app's language ("USD" gives "$"); an unknown
     * code stays as it is.
     */
    public static String formatCurrency(Context context, String currency) {
        try {
            // Currency.getInstance throws IllegalArgumentException for an unknown code and
            // NullPointerException for null; both are caught, so the code comes back as given.
            return java.util.Currency.getInstance(currency)
                    .getSymbol(context.getResources().getConfiguration().locale);
        } catch (RuntimeException e) {
            return currency;
        }
    }

    /**
     * Puts the drawable at the start of the text when left is true, otherwise at its end.
     */
    public static void setCompoundDrawable(Context context, TextView textView, int drawableRes, boolean left) {
        android.graphics.drawable.Drawable drawable = context.getResources().getDrawable(drawableRes);
        // setCompoundDrawables draws with the bounds the drawable already has, so they are set to
        // its intrinsic size first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The call replaces all four drawables, so top, bottom and the unused side are cleared.
        textView.setCompoundDrawables(left ? drawable : null, null, left ? null : drawable, null);
    }
}
