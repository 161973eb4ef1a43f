/*
 * Tables of tab icon drawables in logical tab order, and a helper that puts the plain icons on a
 * TabLayout's tabs.
 */
package app.editor.util;

import com.google.android.material.tabs.TabLayout;

import luxury.art.crown.heart.emoji.camera.R;

/**
 * Icons of the brush screen's five tabs (brush, eraser, stroke, solid, light), indexed by the
 * logical tab. The brush screen shows SELECTED on the selected tab and UNSELECTED on the others.
 */
public class TabColors {
    public static int[] SELECTED = {R.drawable.tab_brush_sel, R.drawable.tab_eraser_sel, R.drawable.tab_stroke_sel,
            R.drawable.tab_solid_sel, R.drawable.tab_light_sel};
    public static int[] UNSELECTED = {R.drawable.tab_brush, R.drawable.tab_eraser, R.drawable.tab_stroke,
            R.drawable.tab_solid, R.drawable.tab_light};

    /** Gives every tab its icon from icons; the caller puts selectedIcons' icon on the tab it selects. */
    public static void initTabs(int[] icons, int[] selectedIcons, TabLayout tabLayout) {
        // Stops at whichever is shorter, the tabs or the icon array, so extra tabs keep their
        // current icon and extra icons are ignored.
        for (int i = 0; i < tabLayout.getTabCount() && i < icons.length; i++) {
            tabLayout.getTabAt(i).setIcon(icons[i]);
        }
    }
}
