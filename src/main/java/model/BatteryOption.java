package model;

/**
 * One row of a single-choice option list: its label and whether it is selected.
 */
public class BatteryOption {

    private final String title;
    private boolean selected;

    public BatteryOption(String title, boolean selected) {
        this.title = title;
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
