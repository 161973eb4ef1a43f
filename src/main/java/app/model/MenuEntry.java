/*
 * A plain holder of two drawable resource ids and a label, all set together in the constructor.
 */
package app.model;

/**
 * One item of the bottom menu: its icon, the icon shown while it is active, and its label.
 */
public class MenuEntry {
    public int icon;
    public int selectedIcon;
    public CharSequence label;

    public MenuEntry(int icon, int selectedIcon, CharSequence label) {
        this.icon = icon;
        this.selectedIcon = selectedIcon;
        this.label = label;
    }
}
