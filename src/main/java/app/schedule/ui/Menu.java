/*
 * A scrollable stack of MenuItems laid out from the font's text size, margin, gap and border.
 * Touches from the screen arrive through touch, which either fires the item under the finger or
 * sends a soft command to the CommandListener. paint and the hit test both place item i through
 * itemTop, so drawing and tapping agree even when scrolled.
 */
package app.schedule.ui;

import android.graphics.Paint;
import app.schedule.Game;
import app.schedule.Screen;
import app.schedule.core.CommandListener;
import app.schedule.core.MenuCommand;
import platforms.Android.Graphics;

import java.util.Vector;

/**
 * A menu: items stacked inside a box (border pixels in, margin pixels around each label, gap
 * pixels between items). A tap on an item fires it with 256; a tap elsewhere sends the left or
 * right soft command, by the half of the menu it falls in. A menu with no border draws no box.
 */
public class Menu extends View {
    private final int margin;
    private final int gap;
    private final int border;
    private final Paint font;
    private final Vector items = new Vector();
    private CommandListener listener;
    private MenuCommand leftCommand;
    private MenuCommand rightCommand;
    private boolean locked;
    /**
     * -1 means no item is selected, which is the case until a selectable item is added.
     */
    private int selected = -1;

    public Menu(int x, int y, int width, int height, int margin, int gap, int border, CommandListener listener, Paint font) {
        super(x, y, width, height);
        this.margin = margin;
        this.gap = gap;
        this.border = border;
        this.listener = listener;
        this.font = font;
    }

    /** Adds an item at the bottom; the first selectable one is selected. */
    public void addItem(MenuItem item) {
        this.items.addElement(item);
        // Only the first selectable item becomes selected; later additions leave the selection
        // alone.
        if (this.selected < 0 && item.isSelectable()) {
            this.selected = this.items.size() - 1;
        }
    }

    public void addChoice(Choice choice) {
        this.addItem(choice);
    }

    public void clear() {
        // Clears the selection as well, so the next selectable item added is selected.
        this.items.removeAllElements();
        this.selected = -1;
    }

    /** The height fits the items, unless the layout is locked. */
    public void layout() {
        if (!this.locked) {
            int count = this.items.size();
            // For a border of 4, a text size of 20 and a margin of 6 (items 32 high), and 3 items
            // with a gap of 2, the height is 8 + 96 + 4 = 108.
            this.setSize(this.getWidth(), 2 * this.border + count * this.itemHeight() + Math.max(count - 1, 0) * this.gap);
        }
    }

    public void lockLayout() {
        // Once locked, layout no longer changes the height; nothing here unlocks it.
        this.locked = true;
    }

    /** The whole screen. */
    public void fitToScreen() {
        this.setX(0);
        this.setY(0);
        this.setSize(Screen.width, Screen.height);
    }

    public void setListener(CommandListener listener) {
        this.listener = listener;
    }

    public void setLeftCommand(MenuCommand command) {
        this.leftCommand = command;
    }

    public void setRightCommand(MenuCommand command) {
        this.rightCommand = command;
    }

    public MenuItem getSelected() {
        return this.selected < 0 ? null : (MenuItem)this.items.elementAt(this.selected);
    }

    /** While it is the top view. */
    public boolean isOpen() {
        // False while no Game instance exists.
        return Game.instance != null && Game.instance.getActiveMenu() == this;
    }

    /** A touch in screen pixels (down 1, move 2, up 4): the tap counts when the finger lifts. */
    public void touch(int x, int y, int action) {
        // Down and move are ignored, so a drag never fires an item.
        if (action != 4) {
            return;
        }
        for (int i = 0; i < this.items.size(); ++i) {
            int top = this.itemTop(i);
            // The hit area is the row inside the border; itemTop already takes off the scroll
            // offset, so it matches what is drawn.
            if (x >= this.getX() + this.border && x < this.getX() + this.getWidth() - this.border && y >= top && y < top + this.itemHeight()) {
                MenuItem item = (MenuItem)this.items.elementAt(i);
                if (item.isSelectable()) {
                    // A tap on an unselectable item fires it but leaves the selection where it
                    // was.
                    this.selected = i;
                }
                item.fire(256);
                return;
            }
        }
        // A tap outside all items chooses a command by the menu's halves: left of the middle sends
        // the left command.
        MenuCommand command = x < this.getX() + this.getWidth() / 2 ? this.leftCommand : this.rightCommand;
        // Nothing is sent when that side has no command or the menu has no listener.
        if (command != null && this.listener != null) {
            this.listener.commandAction(command);
        }
    }

    /** The box, then each item's label, the selected one on a highlight. */
    @Override
    public void paint(Graphics g) {
        if (this.border > 0) {
            // The box is filled first and outlined after, so the outline stays on top.
            g.setColor(0xF0FFFFFF);
            g.fillRect(this.getX(), this.getY(), this.getWidth(), this.getHeight());
            g.setColor(0xFF37474F);
            g.drawRect(this.getX(), this.getY(), this.getWidth(), this.getHeight());
        }
        for (int i = 0; i < this.items.size(); ++i) {
            if (i == this.selected) {
                // The highlight is drawn before the label, so the text shows over it.
                g.setColor(0xFFFFD54F);
                g.fillRect(this.getX() + this.border, this.itemTop(i), this.getWidth() - 2 * this.border, this.itemHeight());
            }
            ((MenuItem)this.items.elementAt(i)).paint(g, this.getX() + this.border + this.margin, this.itemTop(i) + this.margin, i == this.selected);
        }
    }

    private int itemHeight() {
        // The text size is truncated to an int before the margins are added.
        return (int)this.font.getTextSize() + 2 * this.margin;
    }

    private int itemTop(int index) {
        // With a y of 0, a border of 4, a height of 32, a gap of 2 and an offset of 10, item 2
        // starts at 4 + 68 - 10 = 62.
        return this.getY() + this.border + index * (this.itemHeight() + this.gap) - this.getOffset();
    }
}
