/*
 * Drives the menus with taps and keys through Play and checks the effects on MainScreen, Settings,
 * PlatformStrings, GameData and the Activity. Most tests first open the game menu from level 2's
 * start screen. Items are chosen by index with Play.tapItem, so each index below stands for one
 * fixed entry of the menu on top.
 */
package app.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import app.schedule.core.GameData;
import app.schedule.core.Settings;
import app.schedule.ui.Menu;
import app.schedule.ui.ResultScreen;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import platforms.common.PlatformStrings;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
   /** Opens the game menu with a tap on the start screen of level 2. */
   private static MainScreen openMenu() {
      MainScreen screen = Play.start(2);
      Play.tap(Screen.width / 2, Screen.height / 2);
      assertTrue(screen.isMenuShown());
      return screen;
   }

   @Test
   public void theMenuOpensFromTheStartScreenAndItsItemsAct() {
      MainScreen screen = openMenu();
      Menu startScreen = (Menu)screen.views.elementAt(0);
      // Music is stopped first so that item 0 can be seen turning it back on as it returns to the
      // start screen.
      PlatformStrings.stopMusic();
      Play.tapItem(0);
      assertSame(startScreen, screen.getCurrent());
      assertTrue(PlatformStrings.music);

      Play.tap(10, 10);
      Screen.score = 2880;
      // Item 4 clears a score of 2880 to 0 and leaves the start screen.
      Play.tapItem(4);
      assertEquals(0, Screen.score);
      assertNotSame(startScreen, screen.getCurrent());
   }

   @Test
   public void aVolumeChoiceIsSavedAndReadBack() throws Exception {
      MainScreen screen = openMenu();
      Settings.setSoundVolume(50);
      Settings.setMusicVolume(100);
      // The menu is already open, so the first Menu key closes it and the second opens it again.
      Play.key(KeyEvent.KEYCODE_MENU);
      Play.key(KeyEvent.KEYCODE_MENU);
      // After one tap each, sound goes from 50 to 75 and music from 100 to 0, and both values
      // reach PlatformStrings.volumes.
      Play.tapItem(1);
      Play.tapItem(2);
      assertEquals(75, Settings.getSoundVolume());
      assertEquals(0, Settings.getMusicVolume());
      assertEquals(75, PlatformStrings.volumes[1]);
      assertEquals(0, PlatformStrings.volumes[0]);
      // The in-memory sound volume is changed to 25 and then the Activity's settings file is read
      // back; getting 75 again shows that the menu choice was written to that file.
      Settings.setSoundVolume(25);
      Settings.load(new File(Play.controller.get().getFilesDir(), "settings"));
      assertEquals(75, Settings.getSoundVolume());
      assertEquals(0, Settings.getMusicVolume());
   }

   @Test
   public void quitAsksAndYesLeaves() {
      MainScreen screen = openMenu();
      // Item 5 opens a confirmation dialog: its item 2 returns to the menu and its item 1 finishes
      // the Activity. Opening it again gives the same dialog object.
      Play.tapItem(5);
      Menu dialog = screen.getActiveMenu();
      Play.tapItem(2);
      assertTrue(screen.isMenuShown());
      assertFalse(Play.controller.get().isFinishing());
      Play.tapItem(5);
      assertSame(dialog, screen.getActiveMenu());
      Play.tapItem(1);
      assertTrue(Play.controller.get().isFinishing());
   }

   @Test
   public void resetAsksAndYesStartsAgain() {
      MainScreen screen = openMenu();
      GameData.stats[0] = 9;
      // Item 6 asks in the same way: item 2 keeps stats[0], while item 1 resets the stats
      // (stats[3] to 11520) and closes the menu.
      Play.tapItem(6);
      Play.tapItem(2);
      assertTrue(screen.isMenuShown());
      assertEquals(9, GameData.stats[0]);
      Play.tapItem(6);
      Play.tapItem(1);
      assertEquals(0, GameData.stats[0]);
      assertEquals(11520, GameData.stats[3]);
      assertFalse(screen.isMenuShown());
   }

   @Test
   public void backAndMenuKeysOpenAndCloseTheMenu() {
      MainScreen screen = Play.start(0);
      Play.key(KeyEvent.KEYCODE_BACK);
      assertTrue(screen.isMenuShown());
      Play.key(KeyEvent.KEYCODE_BACK);
      assertSame(screen.inputHandler, screen.getCurrent());
      Play.key(KeyEvent.KEYCODE_MENU);
      assertTrue(screen.isMenuShown());
      Play.key(KeyEvent.KEYCODE_MENU);
      assertSame(screen.inputHandler, screen.getCurrent());
   }

   @Test
   public void resumeOpensTheMenuOnAMenuLevelAndPlaysMusicOnLevelOne() {
      MainScreen screen = Play.start(0);
      Play.controller.pause().resume();
      Play.frames(1);
      assertTrue(screen.isMenuShown());

      Play.level(1);
      PlatformStrings.stopMusic();
      Play.controller.pause();
      assertFalse(PlatformStrings.music);
      // On level 1, resume turns music back on after the pause left it off, and no view is current
      // afterwards.
      Play.controller.resume();
      Play.frames(1);
      assertTrue(PlatformStrings.music);
      assertEquals(null, screen.getCurrent());
   }

   @Test
   public void theResultShowsOnceWhenPlayLeavesTheGameLevel() {
      MainScreen screen = Play.start(0);
      Screen.score = 3 * 2880;
      screen.showResult = true;
      // With a score of 3 × 2880 and showResult set, leaving level 0 shows a ResultScreen whose
      // first line is 3, and clears the flag so the result shows once.
      Play.level(3);
      assertTrue(screen.getCurrent() instanceof ResultScreen);
      assertEquals("3", ((ResultScreen)screen.getCurrent()).lines[0]);
      assertFalse(screen.showResult);
   }
}
