/*
 * Holds a sprite's draw state: images, texts, visibility and a rectangle in world units set by
 * init and setPosition. intersects compares two such rectangles, either closed (edges touching
 * count) or open (precise).
 */
package app.schedule.core;

import platforms.Android.ImageBuffer;

/**
 * A sprite's look and place, all in world units: its image (and the lit image that shows while an
 * effect runs on it), its texts and whether it is visible.
 */
public final class ItemTable {
    public ImageBuffer image;
    public ImageBuffer litImage;
    public String[] texts;
    public boolean visible;
    /**
     * Place and size are private; only init sets the size and only setPosition sets the place.
     */
    private int left;
    private int top;
    private int width;
    private int height;

    /**
     * Leaves the place and litImage as they were, so a reused sprite keeps its old position until
     * setPosition.
     */
    public void init(ImageBuffer image, int width, int height, String[] texts, boolean visible) {
        this.image = image;
        this.width = width;
        this.height = height;
        this.texts = texts;
        this.visible = visible;
    }

    public void setPosition(int left, int top) {
        this.left = left;
        this.top = top;
    }

    public int getLeft() {
        return this.left;
    }

    public int getTop() {
        return this.top;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    /** Whether the two overlap; precise: edges that only touch do not count. */
    public boolean intersects(ItemTable other, boolean precise) {
        // Open intervals: boxes at left 0 and left 10, both 10 wide, give 10 < 0 + 10 false, so no
        // overlap.
        if (precise) {
            return this.left < other.left + other.width && other.left < this.left + this.width
                    && this.top < other.top + other.height && other.top < this.top + this.height;
        }
        // Closed intervals: the same boxes give 10 <= 10, so touching edges count as overlap.
        return this.left <= other.left + other.width && other.left <= this.left + this.width
                && this.top <= other.top + other.height && other.top <= this.top + this.height;
    }

    /**
     * Replaces only the main image; any lit image set before stays.
     */
    public void setImage(ImageBuffer image) {
        this.image = image;
    }

    public void setImage(ImageBuffer image, ImageBuffer litImage) {
        this.image = image;
        this.litImage = litImage;
    }

    public void setText(int index, String text) {
        // Grows to exactly index + 1: texts of length 2 and setText(4, ...) give length 5, with
        // slots 2 and 3 null.
        if (this.texts == null || this.texts.length <= index) {
            String[] grown = new String[index + 1];
            if (this.texts != null) {
                System.arraycopy(this.texts, 0, grown, 0, this.texts.length);
            }
            this.texts = grown;
        }
        this.texts[index] = text;
    }
}
