/*
 * Runs the game inside an Android Activity. onCreate loads the settings file, passes its two
 * volumes to PlatformStrings, records the display size in Screen, installs GameView and calls
 * MainScreen.init before any level is requested. While the Activity is resumed, the frames
 * Runnable calls MainScreen.frame and posts itself again every 33 ms on the main Looper. Frames,
 * drawing, touches and keys therefore all run on one thread and share MainScreen.instance without
 * locking.
 */
package platforms.Android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import app.schedule.MainScreen;
import app.schedule.Screen;
import app.schedule.core.Settings;
import platforms.common.PlatformStrings;

import java.io.File;
import java.io.IOException;

/**
 * The Activity that runs the game: it reads the settings, shows the game's view, starts MainScreen
 * on the game level and runs about 30 frames a second (on the main Looper) while resumed.
 */
public final class Host extends Activity {
    private static final long FRAME_MS = 33;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frames = new Runnable() {
        public void run() {
            MainScreen.instance.frame();
            // Posting the next frame only after this one finishes keeps a single frame pending, so
            // a slow frame delays the next one instead of stacking several.
            Host.this.handler.postDelayed(this, FRAME_MS);
        }
    };
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Settings.load(new File(this.getFilesDir(), "settings"));
        } catch (IOException e) {
            // unreadable settings: the defaults stay
        }
        // Channel 0 takes the music volume and channel 1 the sound volume, after the load so a
        // saved choice wins over the defaults.
        PlatformStrings.setVolume(0, Settings.getMusicVolume());
        PlatformStrings.setVolume(1, Settings.getSoundVolume());
        DisplayMetrics display = this.getResources().getDisplayMetrics();
        // This is a first guess from the display; GameView.onSizeChanged overwrites it with the
        // view's real size once laid out.
        Screen.width = display.widthPixels;
        Screen.height = display.heightPixels;
        this.view = new GameView(this);
        this.setContentView(this.view);
        MainScreen.init(this);
        // The game level is requested only when MainScreen has no current level (-1), so a level
        // already set is left as it is.
        if (MainScreen.instance.currentLevel == -1) {
            MainScreen.instance.requestLevel(MainScreen.gameLevel, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainScreen.instance.resume();
        // Frames start only after MainScreen.resume, and onPause removes them before
        // MainScreen.pause, so no frame runs on a paused screen.
        this.handler.post(this.frames);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.handler.removeCallbacks(this.frames);
        MainScreen.instance.pause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        MainScreen screen = MainScreen.instance;
        // Back opens the menu during play and otherwise steps back, while Menu toggles the menu.
        // Returning true stops Android from handling either key itself, for example Back finishing
        // the Activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (screen.isInGame()) {
                screen.openMenu();
            } else {
                screen.goBack();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (screen.isMenuShown()) {
                screen.goBack();
            } else {
                screen.openMenu();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Draws the game again. */
    public void repaint() {
        // invalidate only schedules onDraw on the UI thread, which then draws MainScreen through a
        // new Graphics.
        this.view.invalidate();
    }

    /** The game's view: it draws the screen and passes touches on (down 1, move 2, up 4). */
    private static final class GameView extends View {
        GameView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            MainScreen.instance.draw(new Graphics(canvas));
        }

        @Override
        protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            Screen.width = width;
            Screen.height = height;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int index = event.getActionIndex();
            // Down and up events name one pointer by action index, but a move event carries every
            // pointer, so each pointer is passed on with code 2.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    this.touch(event, index, 1);
                    break;
                case MotionEvent.ACTION_MOVE:
                    for (int i = 0; i < event.getPointerCount(); ++i) {
                        this.touch(event, i, 2);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_CANCEL:
                    this.touch(event, index, 4);
                    break;
                default:
                    return false;
            }
            return true;
        }

        private void touch(MotionEvent event, int index, int action) {
            // The pointer id goes to MainScreen, not the index, because indexes shift as fingers
            // go down and up while an id stays with its finger. Coordinates are truncated to whole
            // pixels.
            MainScreen.instance.touch((int)event.getX(index), (int)event.getY(index), action, event.getPointerId(index));
        }
    }
}
