/*
 * Test driver that runs Host under Robolectric and feeds it real input. Touches are dispatched to
 * the GameView, keys go to Host.onKeyDown, and time passes only when frames advances the paused
 * main Looper in 33 ms steps. controller and screen are shared static state set by start, so start
 * must run before any other call in a test.
 */
package app.schedule;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import app.schedule.core.Converter;
import app.schedule.core.IntHashtable;
import app.schedule.core.ItemTable;
import app.schedule.ui.Menu;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import platforms.Android.Host;
import platforms.common.Fonts;

/** Plays the game as a player does: Host started by Robolectric, touches on its view, its keys. */
final class Play {
   static ActivityController<Host> controller;
   static MainScreen screen;

   /** Starts Host, then loads level afresh. */
   static MainScreen start(int level) {
      controller = Robolectric.buildActivity(Host.class).setup();
      screen = MainScreen.instance;
      frames(2);
      level(level);
      return screen;
   }

   static void level(int level) {
      screen.requestLevel(level, false);
      frames(2);
   }

   /** Runs n frames (33 ms each) on Robolectric's clock. */
   static void frames(int n) {
      // Each 33 ms step matches Host's frame delay, so n steps run the self-posting frame Runnable
      // about n times.
      ShadowLooper.idleMainLooper(33L * n, TimeUnit.MILLISECONDS);
   }

   static void touch(int x, int y, int action) {
      int motion = action == 1 ? MotionEvent.ACTION_DOWN : action == 2 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
      ViewGroup content = controller.get().findViewById(android.R.id.content);
      // The content view's first child is Host's GameView; each event built here has a single
      // pointer with id 0 and times of 0.
      content.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, motion, x, y, 0));
   }

   static int screenX(int worldX) {
      // The offset is subtracted in long, so a large coordinate minus Tables.offsetX cannot
      // overflow int before conversion.
      return Converter.toScreenX(worldX - (long)Tables.offsetX);
   }

   static int screenY(int worldY) {
      return Converter.toScreenY(worldY - (long)Tables.offsetY);
   }

   /** Down, then up, at a screen point; then the frames that take both. */
   static void tap(int x, int y) {
      touch(x, y, 1);
      touch(x, y, 4);
      frames(3);
   }

   static void tapObject(int id) {
      ItemTable sprite = screen.channels.getSprite(id);
      tap(screenX(sprite.getLeft() + sprite.getWidth() / 2), screenY(sprite.getTop() + sprite.getHeight() / 2));
   }

   /** From the object's centre, dx screen pixels to the right and dy down. */
   static void swipe(int id, int dx, int dy) {
      ItemTable sprite = screen.channels.getSprite(id);
      int x = screenX(sprite.getLeft() + sprite.getWidth() / 2);
      int y = screenY(sprite.getTop() + sprite.getHeight() / 2);
      touch(x, y, 1);
      // A frame between down, move and up lets each one be taken in its own frame.
      frames(1);
      touch(x + dx, y + dy, 2);
      frames(1);
      touch(x + dx, y + dy, 4);
      frames(3);
   }

   /** Taps item index of the menu on top (a box of border 7; items 1 pixel apart). */
   static void tapItem(int index) {
      Menu menu = screen.getActiveMenu();
      int item = (int)Fonts.all[0].getTextSize() + 4;
      // With the font's text size of 22, an item is 26 pixels tall with a 1-pixel gap, so item 2's
      // centre is 7 + 2 × 27 + 13 = 74 pixels below the menu's top.
      tap(menu.getX() + menu.getWidth() / 2, menu.getY() + 7 + index * (item + 1) + item / 2);
   }

   static void key(int code) {
      // onKeyDown is called directly, not through the view's key dispatch, so only Host's own Back
      // and Menu handling is reached.
      controller.get().onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
      frames(1);
   }

   /** The id of the n-th object of type. */
   static int id(int type, int n) {
      return Tables.groups[type].items[n];
   }

   static int slot(IntHashtable slots, int id) {
      Integer value = (Integer)slots.get(id);
      return value == null ? 0 : value.intValue();
   }
}
