package ru.garnetix.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import ru.garnetix.Garnetix;

/** Backgrounds whose colour is picked from a fixed palette by id, so an id always gets the same colour. */
public final class ColorUtils {
    private static final int[] PALETTE = {
            0xFFE57373, 0xFFF06292, 0xFFBA68C8, 0xFF7986CB, 0xFF4FC3F7,
            0xFF4DB6AC, 0xFF81C784, 0xFFFFB74D, 0xFFA1887F, 0xFF90A4AE};

    private ColorUtils() {
    }

    private static int colorFor(Object id) {
        int hash = id == null ? 0 : id.hashCode();
        return PALETTE[Math.abs(hash % PALETTE.length)];
    }

    /** A circle, for avatars with initials. */
    public static Drawable createFixedBackground(Object id) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(colorFor(id));
        return shape;
    }

    /** A rounded rectangle, for file tiles. */
    public static Drawable createRoundedBackground(Object id) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(4 * Garnetix.getDensity());
        shape.setColor(colorFor(id));
        return shape;
    }
}
