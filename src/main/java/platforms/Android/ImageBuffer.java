/*
 * Wraps one Android Bitmap, made blank or from an ARGB pixel array by setup, or decoded from a
 * class-path resource by load.
 */
package platforms.Android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * An image: an Android Bitmap.
 */
public final class ImageBuffer {
    public Bitmap bitmap;

    /** A new width x height image; pixels (row by row, ARGB) may be null for a clear one. */
    public void setup(int width, int height, int[] pixels) {
        this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (pixels != null) {
            // Rows are width pixels apart from offset 0, so pixels must hold at least width ×
            // height values.
            this.bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        }
    }

    /** The image in the class-path resource at path. */
    public static ImageBuffer load(String path) {
        ImageBuffer image = new ImageBuffer();
        try (InputStream in = ImageBuffer.class.getResourceAsStream(path)) {
            image.bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + path, e);
        }
        return image;
    }
}
