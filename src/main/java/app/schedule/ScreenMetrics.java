/*
 * The one constant that Converter and EffectPlayer.setScreenSize share; a scale of 2880 means one
 * screen pixel per design pixel.
 */
package app.schedule;

/**
 * The fixed-point divisor of Converter.scaleX and scaleY.
 */
public final class ScreenMetrics {
   public static final int scaleDivisor = 2880;
}
