/*
 * A mutable record whose getters return the path, lock state and name fields as set; id and custom
 * are read directly.
 */
package app.model;

/**
 * One frame or pattern choice: a drawable (id) or, when custom, an image file (path). A locked
 * option shows its name.
 */
public class FrameOption {
    public int id;
    public boolean custom;
    public String path;
    public String frameName;
    public boolean locked;

    public String getPath() {
        return path;
    }

    public boolean isLocked() {
        return locked;
    }

    public String getFrameName() {
        return frameName;
    }
}
