package ch.garmevio.common.heavy;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Filters that recolour an image: its grey values carry a colour, at a brightness.
 */
public final class ColorFilters {

    private ColorFilters() {
    }

    /** The image in shades of the colour: white parts take the colour, black parts stay black. */
    public static ColorFilter tint(int color) {
        return tint(color, 1f);
    }

    /** As tint(color), at the brightness amount (0 black .. 1 full). */
    public static ColorFilter tint(int color, float amount) {
        return new ColorMatrixColorFilter(grey(Color.red(color) / 255f * amount,
                Color.green(color) / 255f * amount, Color.blue(color) / 255f * amount));
    }

    /** The image in grey, at the brightness amount (0 black .. 1 full). */
    public static ColorFilter fade(float amount) {
        return new ColorMatrixColorFilter(grey(amount, amount, amount));
    }

    /** A matrix that turns a pixel into its luminance times r, g and b. */
    private static ColorMatrix grey(float r, float g, float b) {
        float lr = 0.299f, lg = 0.587f, lb = 0.114f;
        return new ColorMatrix(new float[]{
                lr * r, lg * r, lb * r, 0, 0,
                lr * g, lg * g, lb * g, 0, 0,
                lr * b, lg * b, lb * b, 0, 0,
                0, 0, 0, 1, 0});
    }
}
