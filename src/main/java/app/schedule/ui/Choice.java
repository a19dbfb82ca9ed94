/*
 * A menu line that cycles through a list of options. Each fire first moves to the next option,
 * then passes on to the listener, and the text shows the label and the chosen option.
 */
package app.schedule.ui;

import android.graphics.Paint;

import java.util.Vector;

/**
 * A menu item with options. While active (the default), firing it moves to the next option first.
 */
public class Choice extends MenuItem {
    private final Vector options = new Vector();
    private int selectedIndex;
    private boolean active = true;

    public Choice(String label, Paint font) {
        super(label, font);
    }

    public void addOption(String option) {
        this.options.addElement(option);
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void fire(int type) {
        if (this.active && !this.options.isEmpty()) {
            // Wraps around: with 3 options, index 2 goes to 0.
            this.selectedIndex = (this.selectedIndex + 1) % this.options.size();
        }
        // Runs after the step, so the listener already sees the new index.
        super.fire(type);
    }

    @Override
    public String getText() {
        // With options the text reads "label: option"; the index must be within the options.
        return this.options.isEmpty() ? super.getText() : super.getText() + ": " + this.options.elementAt(this.selectedIndex);
    }
}
