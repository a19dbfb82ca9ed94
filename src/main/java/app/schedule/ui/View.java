/*
 * Base of the screen views: keeps the place, size and scroll offset that subclasses read when they
 * paint.
 */
package app.schedule.ui;

import platforms.Android.Graphics;

/**
 * A view of the screen stack: its place and size (pixels) and its scroll offset.
 */
public abstract class View {
    private int x;
    private int y;
    private int width;
    private int height;
    private int offset;

    public View(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return this.x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return this.y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * Protected, so only a view itself (as Menu.layout does) changes its size.
     */
    protected void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** How far the content is scrolled, pixels. */
    public int getOffset() {
        return this.offset;
    }

    public void setOffset(int offset) {
        // Any value is accepted; nothing here limits scrolling to the content.
        this.offset = offset;
    }

    public abstract void paint(Graphics g);
}
