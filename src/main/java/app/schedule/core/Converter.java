/*
 * Static scale and scroll state plus the conversions that use it; EffectPlayer.setScreenSize sets
 * scaleX and scaleY.
 */
package app.schedule.core;

import app.schedule.ScreenMetrics;
import app.schedule.ui.View;

/**
 * Maps between screen pixels, the scene's design pixels and world units (2880 to a design pixel).
 * scaleX and scaleY are screen pixels per design pixel, times ScreenMetrics.scaleDivisor.
 */
public final class Converter {
    public static long scaleX = ScreenMetrics.scaleDivisor;
    public static long scaleY = ScreenMetrics.scaleDivisor;
    /** Drawing offset, screen pixels. */
    public static int scrollX;
    public static int scrollY;
    /** The playfield view. */
    public static View view;

    /** World units to design pixels. */
    public static int scaleLength(long length) {
        // For example, 5760 world units is 2 design pixels.
        return (int) (length / 2880);
    }

    /** Screen pixels to design pixels. */
    public static int scaleDistance(int distance) {
        return (int) (distance * (long) ScreenMetrics.scaleDivisor / scaleX);
    }

    public static int toWorldX(int x) {
        // The inverse of toScreenX: subtract the scroll, multiply up, then divide by the scale.
        return (int) ((x - scrollX) * (long) ScreenMetrics.scaleDivisor * 2880 / scaleX);
    }

    public static int toWorldY(int y) {
        return (int) ((y - scrollY) * (long) ScreenMetrics.scaleDivisor * 2880 / scaleY);
    }

    /** World units to screen pixels, horizontally. */
    public static int toScreenX(long x) {
        // For example, a 1600-pixel screen with an 800-pixel design gives scaleX 5760, and x =
        // 288000 maps to 288000 * 5760 / 2880 / 2880 = 200, plus scrollX.
        return (int) (x * scaleX / ScreenMetrics.scaleDivisor / 2880) + scrollX;
    }

    public static int toScreenY(long y) {
        return (int) (y * scaleY / ScreenMetrics.scaleDivisor / 2880) + scrollY;
    }

    /** A level number from its fixed-point value. */
    public static int toLevel(long value) {
        return format(value);
    }

    /** Fixed point to a whole number. */
    public static int format(long value) {
        // The division truncates toward zero, so -2879 gives 0.
        return (int) (value / 2880);
    }
}
