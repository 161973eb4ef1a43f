// Stand-in for GPUImage's GPUImageTwoInputFilter (jp.co.cyberagent.android.gpuimage; OpenGL ES in
// the real library): a filter that blends the image with a second bitmap, on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public abstract class GPUImageTwoInputFilter extends GPUImageFilter {
    private Bitmap secondBitmap;

    /** The bitmap blended over the image, stretched to its size; read when the filter runs. */
    public void setBitmap(Bitmap bitmap) {
        // A recycled bitmap is stored here as well, whereas GPUImage ignores one and keeps the
        // bitmap it had.
        secondBitmap = bitmap;
    }

    /** The blended colour of one image pixel and the second bitmap's pixel over it (ARGB). */
    abstract int blend(int base, int overlay);

    @Override
    void apply(int[] pixels, int width, int height) {
        if (secondBitmap == null) {
            return;
        }
        Bitmap overlay = Bitmap.createScaledBitmap(secondBitmap, width, height, true);
        int[] over = new int[width * height];
        overlay.getPixels(over, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = blend(pixels[i], over[i]);
        }
    }
}
