/*
 * Builds Host with Robolectric and advances the paused main Looper so the 33 ms frame chain runs,
 * optionally switching level first. It then reports state instead of asserting: the views, the
 * visible sprites and a rendered PNG.
 */
package app.schedule;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import app.schedule.core.Command;
import app.schedule.core.ItemTable;
import app.schedule.ui.View;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import platforms.Android.Graphics;
import platforms.Android.Host;

/**
 * Starts the game as its launcher would (README: mvn -B test -Dtest=Launch), lets about a second
 * of frames run (then requests -Dlevel=N, if given, and runs another second), prints what is
 * shown and writes the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
   @Test
   public void launch() throws Exception {
      Robolectric.buildActivity(Host.class).setup();
      // One second of Looper time is about 30 frames; the level request below also needs frames
      // before it shows.
      ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
      MainScreen screen = MainScreen.instance;
      // Integer.getInteger reads the system property level, so -Dlevel=N on the command line
      // selects a level; without it no level is requested.
      if (Integer.getInteger("level") != null) {
         screen.requestLevel(Integer.getInteger("level").intValue(), false);
         ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
      }
      System.out.println("level " + screen.currentLevel + ", score " + screen.computeResult() + ", screen " + Screen.width + "x" + Screen.height);
      // Views are printed from last to first; the one that is MainScreen.inputHandler is labelled
      // playfield.
      for (int i = screen.views.size() - 1; i >= 0; --i) {
         View view = (View)screen.views.elementAt(i);
         System.out.println("view " + (view == screen.inputHandler ? "playfield" : view.getClass().getSimpleName()) + " at (" + view.getX() + ", " + view.getY() + ") " + view.getWidth() + "x" + view.getHeight());
      }
      for (int id = 0; id < screen.channels.objects.size(); ++id) {
         Command command = screen.channels.objectFor(id);
         ItemTable sprite = command.bounds;
         // Objects without bounds, hidden ones and destroyed ones are skipped.
         if (sprite != null && sprite.visible && !command.destroyed) {
            System.out.println("sprite " + id + " type " + command.types[0] + " at (" + sprite.getLeft() / 2880 + ", " + sprite.getTop() / 2880 + ") " + sprite.getWidth() / 2880 + "x" + sprite.getHeight() / 2880 + (sprite.texts == null ? "" : " text " + Arrays.toString(sprite.texts)));
         }
      }
      Bitmap bitmap = Bitmap.createBitmap(Screen.width, Screen.height, Bitmap.Config.ARGB_8888);
      // Drawing goes straight into an off-screen bitmap of Screen's size, not through the view, so
      // the PNG holds exactly what MainScreen.draw paints.
      screen.draw(new Graphics(new Canvas(bitmap)));
      try (OutputStream out = new FileOutputStream("target/screen.png")) {
         // PNG is lossless, so the quality value 100 is ignored; the target directory must already
         // exist, as it does after a Maven build.
         bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("screen written to target/screen.png");
   }
}
