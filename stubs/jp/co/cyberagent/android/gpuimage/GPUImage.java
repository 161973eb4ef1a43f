// Stand-in for GPUImage for Android 1.x (jp.co.cyberagent.android.gpuimage), which is served but
// renders through OpenGL ES, which cannot run under Robolectric: the called members, with the
// filter computed on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
    private Bitmap image;
    private GPUImageFilter filter = new GPUImageFilter();

    /**
     * The context is ignored; the library's constructor checks for OpenGL ES 2 support and sets up
     * a renderer.
     */
    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** A new ARGB_8888 bitmap: the image through the filter; the image itself is left as is. */
    public Bitmap getBitmapWithFilterApplied() {
        Bitmap out = image.copy(Bitmap.Config.ARGB_8888, true);
        int width = out.getWidth();
        int height = out.getHeight();
        int[] pixels = new int[width * height];
        out.getPixels(pixels, 0, width, 0, 0, width, height);
        filter.apply(pixels, width, height);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }
}
