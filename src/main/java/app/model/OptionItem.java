/*
 * The constructor used sets the kind. The name form leaves resource false and value 0, while the
 * int form sets resource true and leaves name null. selected starts false in both.
 */
package app.model;

/**
 * A picture to choose: a drawable resource (by value) or a file (by name, its path).
 */
public class OptionItem {
    public String name;
    public int value;
    public boolean resource;
    public boolean selected;

    public OptionItem(String name) {
        this.name = name;
    }

    public OptionItem(int value) {
        this.value = value;
        this.resource = true;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    public boolean isResource() {
        return resource;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
