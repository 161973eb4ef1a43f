// Stand-in for GPUImage's GPUImageFilter (jp.co.cyberagent.android.gpuimage; OpenGL ES in the real
// library): the base filter, which leaves the image as it is.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {

    /** Changes the image's pixels (ARGB, row after row) in place; here nothing. */
    void apply(int[] pixels, int width, int height) {
    }
}
