/*
 * Supplies the colour and the path effect for a traced cut outline: 20 px dashes, 10 px gaps,
 * starting at phase 0. Each call returns a new effect object.
 */
package app.util;

import android.graphics.DashPathEffect;
import android.graphics.PathEffect;

/**
 * The dashed line that a traced cut outline is drawn with.
 */
public class DashEffects {
    public static int dashColor = 0xFFFF4081;

    public static PathEffect createDashEffect() {
        return new DashPathEffect(new float[]{20f, 10f}, 0f);
    }
}
