// Stand-in for GPUImage's GPUImageColorBlendFilter (jp.co.cyberagent.android.gpuimage; OpenGL ES in
// the real library): the "color" blend mode computed on the CPU.
package jp.co.cyberagent.android.gpuimage;

/**
 * Gives each image pixel the hue and saturation of the second bitmap while keeping its own
 * luminosity and alpha, in proportion to the second bitmap's alpha: a tint that keeps shading.
 */
public class GPUImageColorBlendFilter extends GPUImageTwoInputFilter {

    @Override
    int blend(int base, int overlay) {
        float[] b = rgb(base);
        float[] o = rgb(overlay);
        float a = (overlay >>> 24) / 255f;
        float d = lum(b) - lum(o);
        float[] c = {o[0] + d, o[1] + d, o[2] + d};
        float l = lum(c);
        float min = Math.min(c[0], Math.min(c[1], c[2]));
        float max = Math.max(c[0], Math.max(c[1], c[2]));
        int out = base & 0xff000000;
        for (int i = 0; i < 3; i++) {
            if (min < 0) {
                c[i] = l + (c[i] - l) * l / (l - min);
            }
            if (max > 1) {
                c[i] = l + (c[i] - l) * (1 - l) / (max - l);
            }
            float v = b[i] * (1 - a) + c[i] * a;
            out |= Math.round(Math.max(0f, Math.min(1f, v)) * 255) << (16 - 8 * i);
        }
        return out;
    }

    private static float[] rgb(int color) {
        return new float[]{((color >> 16) & 0xff) / 255f, ((color >> 8) & 0xff) / 255f,
                (color & 0xff) / 255f};
    }

    private static float lum(float[] c) {
        return 0.3f * c[0] + 0.59f * c[1] + 0.11f * c[2];
    }
}
