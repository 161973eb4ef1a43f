// Stand-in for Blurry's internal Blur (jp.wasabeef.blurry.internal), which blurs through
// RenderScript and cannot run under Robolectric: the same call, blurring on the CPU.
package jp.wasabeef.blurry.internal;

import android.content.Context;
import android.graphics.Bitmap;

public final class Blur {

    private Blur() {
    }

    /**
     * A new bitmap of factor's size: the source scaled to it and blurred with three box passes each
     * way (close to a gaussian of the given radius). The source is left as is.
     */
    public static Bitmap of(Context context, Bitmap source, BlurFactor factor) {
        // The context is not used here, while Blurry needs it for RenderScript; Blurry's sampling
        // and colour tint are also absent, so the blur runs at full size, untinted.
        int width = factor.width;
        int height = factor.height;
        Bitmap out = Bitmap.createScaledBitmap(source, width, height, true)
                .copy(Bitmap.Config.ARGB_8888, true);
        if (factor.radius <= 0) {
            return out;
        }
        int radius = Math.max(1, Math.round(factor.radius / 2f));
        int[] pixels = new int[width * height];
        int[] temp = new int[pixels.length];
        out.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, temp, width, height, 1, width, radius);
            boxBlur(temp, pixels, height, width, width, 1, radius);
        }
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    /**
     * Averages each run of count pixels (step apart; lines start lineStep apart) over a window of
     * 2 * radius + 1, with the edge pixels repeated past the ends; src to dst, per channel.
     */
    private static void boxBlur(int[] src, int[] dst, int count, int lines, int step, int lineStep,
                                int radius) {
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int[] sum = new int[4];
            for (int k = -radius; k <= radius; k++) {
                add(sum, src[start + Math.min(Math.max(k, 0), count - 1) * step], 1);
            }
            for (int i = 0; i < count; i++) {
                dst[start + i * step] = (sum[0] / window) << 24 | (sum[1] / window) << 16
                        | (sum[2] / window) << 8 | sum[3] / window;
                add(sum, src[start + Math.min(i + radius + 1, count - 1) * step], 1);
                add(sum, src[start + Math.max(i - radius, 0) * step], -1);
            }
        }
    }

    private static void add(int[] sum, int color, int sign) {
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * ((color >> 16) & 0xff);
        sum[2] += sign * ((color >> 8) & 0xff);
        sum[3] += sign * (color & 0xff);
    }
}
