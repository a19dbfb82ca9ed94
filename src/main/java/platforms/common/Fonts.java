/*
 * Builds the two anti-aliased Paints once at class load, both black at text size 22 and the second
 * also bold; Play.tapItem derives menu item height from that size.
 */
package platforms.common;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * The game's two fonts: all[0] plain, all[1] bold.
 */
public final class Fonts {
    public static final Paint[] all = new Paint[2];

    static {
        for (int i = 0; i < all.length; ++i) {
            all[i] = new Paint(Paint.ANTI_ALIAS_FLAG);
            all[i].setTextSize(22);
            all[i].setColor(0xFF000000);
        }
        all[1].setTypeface(Typeface.DEFAULT_BOLD);
        all[1].setFakeBoldText(true);
    }
}
