/*
 * Application subclass that stores itself in a static field as soon as its base context is
 * attached. The static helpers then read strings, colors, dimensions, drawables and display
 * metrics through that instance without needing a Context. If a helper other than getAppContext is
 * called before attachBaseContext has run, it throws a NullPointerException, because instance is
 * still null; getAppContext returns null at that point.
 */
package ru.garnetix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import java.util.Locale;

public class Garnetix extends Application {
    private static Garnetix instance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here rather than in onCreate so the instance is already available to content
        // providers, which Android creates between attachBaseContext and onCreate.
        instance = this;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static String getStr(int id) {
        return instance.getString(id);
    }

    public static int getClr(int id) {
        return ContextCompat.getColor(instance, id);
    }

    public static int getDimen(int id) {
        // Converts the dimension to whole pixels for the current density.
        return instance.getResources().getDimensionPixelSize(id);
    }

    public static Drawable getDrwbl(int id) {
        return ContextCompat.getDrawable(instance, id);
    }

    public static int getWidth() {
        // Reads the current display metrics, so the value changes when the screen rotates.
        return instance.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getDensity() {
        return instance.getResources().getDisplayMetrics().density;
    }

    public static String getLanguage() {
        // Uses the JVM default locale, not the locale in the app's resource configuration.
        return Locale.getDefault().getLanguage();
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        View focus = activity.getCurrentFocus();
        // Without a focused view, the decor view supplies the window token that the keyboard call
        // needs.
        if (focus == null) focus = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
}
