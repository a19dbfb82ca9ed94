/*
 * A labelled menu line that draws itself with its font and reports fires to an optional
 * ItemListener. Subclasses change what is shown by overriding getText, which paint uses.
 */
package app.schedule.ui;

import android.graphics.Paint;
import platforms.Android.Graphics;

/**
 * A menu line: its label and fonts (the highlight one, when given, shows it selected). One that is
 * not selectable is never the selected one, but a tap still fires it.
 */
public class MenuItem {
    private final String label;
    private final Paint font;
    private final Paint highlightFont;
    private ItemListener listener;
    /**
     * Items are selectable unless told otherwise.
     */
    private boolean selectable = true;

    public MenuItem(String label, Paint font, Paint highlightFont) {
        this.label = label;
        this.font = font;
        this.highlightFont = highlightFont;
    }

    public MenuItem(String label, Paint font) {
        this(label, font, null);
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isSelectable() {
        return this.selectable;
    }

    /** Tells the listener, if any. */
    public void fire(int type) {
        // With no listener a fire does nothing.
        if (this.listener != null) {
            this.listener.itemAction(this, type);
        }
    }

    /** What the line shows. */
    public String getText() {
        return this.label;
    }

    void paint(Graphics g, int x, int y, boolean selected) {
        // The highlight font is used only for the selected line; without one, the selected line
        // uses the normal font.
        g.drawString(this.getText(), x, y, selected && this.highlightFont != null ? this.highlightFont : this.font);
    }
}
