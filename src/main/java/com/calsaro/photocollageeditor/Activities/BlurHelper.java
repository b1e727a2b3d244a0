/*
 * Blurs a bitmap with two one-dimensional running-sum box blurs, rows first and then columns, on a
 * mutable copy, so the caller's bitmap is never changed. Both passes share boxBlur, which walks
 * pixels through a start offset and a step. The same code therefore serves rows (step 1) and
 * columns (step width), with clamp repeating the edge pixels.
 */
package com.calsaro.photocollageeditor.Activities;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap with a box blur of radius factor - 1, once across and once down.
 */
public class BlurHelper {

    /**
     * Returns a blurred copy; the higher the factor, the stronger the blur. A factor of 1 returns
     * an unchanged copy.
     */
    public static Bitmap applyBlur(Context context, Bitmap bitmap, int factor) {
        // A mutable ARGB_8888 copy is needed for setPixels, and it leaves the input untouched.
        Bitmap blurred = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int radius = factor - 1;
        // Factors of 1 or less give a radius below 1, so no pass runs.
        if (radius < 1) {
            return blurred;
        }
        int width = blurred.getWidth(), height = blurred.getHeight();
        int[] pixels = new int[width * height];
        blurred.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] pass = new int[pixels.length];
        // Rows: each line is width pixels long at step 1, and lines start width apart. The result
        // goes into pass.
        boxBlur(pixels, pass, width, height, 1, width, radius);
        // Columns: each line is height pixels long at step width, and lines start 1 apart. This
        // pass reads the row-blurred pixels and writes back into pixels.
        boxBlur(pass, pixels, height, width, width, 1, radius);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * Averages each pixel with its neighbours within radius along lines of length pixels, step
     * apart; the lines start lineStep apart. Edges repeat the outermost pixel.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int step, int lineStep, int radius) {
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            // Channel sums of the current window. They start as the window centred on pixel 0,
            // with clamped indexes; for radius 2 that is in[0] three times plus in[1] and in[2].
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, length) * step];
                // The alpha uses >>> so that alpha values of 128 and up stay positive.
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Each channel is the window sum divided by window, truncated, so every result
                // stays within 0..255.
                out[start + i * step] = (a / window) << 24 | (r / window) << 16 | (g / window) << 8 | (b / window);
                // Sliding the window one pixel costs one subtraction and one addition per channel,
                // whatever the radius. Both ends are clamped, so near the edges the edge pixel
                // enters or leaves repeatedly.
                int leaving = in[start + clamp(i - radius, length) * step];
                int entering = in[start + clamp(i + radius + 1, length) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return Math.max(0, Math.min(i, length - 1));
    }
}
