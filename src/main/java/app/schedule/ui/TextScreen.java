/*
 * A full-screen View that paints its lines of text on a white background, one line every 1.5 text
 * sizes, moved up by the scroll offset.
 */
package app.schedule.ui;

import android.graphics.Paint;
import app.schedule.core.CommandListener;
import platforms.Android.Graphics;

/**
 * A full screen of text lines, scrolled by its offset.
 */
public class TextScreen extends View {
    public String[] lines;
    private final Paint font;

    /** listener: the screen's owner; a text screen sends no command of its own. */
    public TextScreen(int width, int height, String[] lines, CommandListener listener, Paint font) {
        // The screen always starts at the top left corner; the listener argument is not kept.
        super(0, 0, width, height);
        this.lines = lines;
        this.font = font;
    }

    /** Scrolls to the top. */
    public void rewind() {
        this.setOffset(0);
    }

    @Override
    public void paint(Graphics g) {
        g.setColor(0xFFFFFFFF);
        g.fillRect(this.getX(), this.getY(), this.getWidth(), this.getHeight());
        int lineHeight = (int)this.font.getTextSize() * 3 / 2;
        for (int i = 0; i < this.lines.length; ++i) {
            // Text is inset 16 pixels, and the offset moves all lines up together.
            g.drawString(this.lines[i], this.getX() + 16, this.getY() + 16 + i * lineHeight - this.getOffset(), this.font);
        }
    }
}
