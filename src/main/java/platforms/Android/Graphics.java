/*
 * Wraps an Android Canvas in a small drawing API that takes x, y, width and height in pixels.
 * Shapes share one Paint whose colour and style each call sets, while text uses the font Paint it
 * is given.
 */
package platforms.Android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws on a Canvas in screen pixels.
 */
public final class Graphics {
    private final Canvas canvas;
    /**
     * One Paint for all shapes, so a colour set once stays for every later shape.
     */
    private final Paint paint = new Paint();

    public Graphics(Canvas canvas) {
        this.canvas = canvas;
    }

    /** The colour (ARGB) of the shapes drawn next. */
    public void setColor(int color) {
        this.paint.setColor(color);
    }

    public void fillRect(int x, int y, int width, int height) {
        // The style is set on each call because fill and outline share the Paint.
        this.paint.setStyle(Paint.Style.FILL);
        this.canvas.drawRect(x, y, x + width, y + height, this.paint);
    }

    public void drawRect(int x, int y, int width, int height) {
        this.paint.setStyle(Paint.Style.STROKE);
        this.canvas.drawRect(x, y, x + width, y + height, this.paint);
    }

    /** Draws the image scaled to the rectangle. */
    public void drawImage(ImageBuffer image, int x, int y, int width, int height) {
        // A null source rectangle takes the whole bitmap and stretches it to the target rectangle.
        this.canvas.drawBitmap(image.bitmap, null, new Rect(x, y, x + width, y + height), null);
    }

    /** Draws text with the font's own colour; y is the top of the line. */
    public void drawString(String text, int x, int y, Paint font) {
        // Canvas.drawText takes the baseline, so the text size is added to turn the top of the
        // line into one.
        this.canvas.drawText(text, x, y + font.getTextSize(), font);
    }
}
