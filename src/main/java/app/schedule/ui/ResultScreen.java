/*
 * A TextScreen with one line that shows a single number.
 */
package app.schedule.ui;

import android.graphics.Paint;
import app.schedule.core.CommandListener;

/**
 * Shows the result of a game: one number.
 */
public class ResultScreen extends TextScreen {
    public ResultScreen(int width, int height, CommandListener listener, Paint font) {
        super(width, height, new String[] { "" }, listener, font);
    }

    public void setValue(int value) {
        // Replaces the first line in place, so the next paint shows the new value.
        this.lines[0] = Integer.toString(value);
    }
}
