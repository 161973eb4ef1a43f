/*
 * Mutable static text-style defaults shared across the whole process. The typeface and text color
 * are resolved when the class first loads, so AppController's instance must exist by then.
 */
package app.style;

import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.Gravity;

import art.luxury.mainHome.AppController;

import luxury.art.crown.heart.emoji.camera.R;

public class TextStyleConfig {
    public static float textSize = 40f;
    public static Typeface typeface = Typeface.createFromAsset(AppController.getInstance().getAssets(), "font_text/ahundredmiles.ttf");
    public static int gravity = Gravity.CENTER;
    /**
     * Null means text is drawn without a shader.
     */
    public static Shader shader = null;
    public static float shadowRadius = 5f;
    public static float shadowDx = 5f;
    public static float shadowDy = 5f;
    public static int textColor = AppController.getInstance().getResources().getColor(R.color.white);
    public static int spacing = 30;
    public static String defaultText = "";
}
