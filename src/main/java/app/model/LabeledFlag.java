/*
 * A mutable label with a selection flag. Only the flag has a setter, so the label is changed
 * through its public field.
 */
package app.model;

/**
 * A list entry: a label (a colour name, or "colorPicker" for the picker tile) and whether it is
 * selected.
 */
public class LabeledFlag {
    public String label;
    public boolean selected;

    public LabeledFlag(String label, boolean selected) {
        this.label = label;
        this.selected = selected;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
