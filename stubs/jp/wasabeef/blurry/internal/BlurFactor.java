// Stand-in for Blurry's internal BlurFactor (jp.wasabeef.blurry.internal), part of the CPU
// replacement for Blurry's blur, which runs through RenderScript and cannot run under Robolectric.
package jp.wasabeef.blurry.internal;

/** The size of the blurred bitmap and the blur radius in its pixels. */
public class BlurFactor {
    public int width;
    public int height;
    /**
     * Starts at 0 here, where Blurry's starts at 25.
     */
    public int radius;
}
