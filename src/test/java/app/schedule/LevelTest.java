/*
 * Switches levels through Play and checks what each level builds or keeps: level 4's scene and
 * scripts, level 0's sounds and controllers, the fallback for an unknown level, and the progress
 * rules when leaving level 0.
 */
package app.schedule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.schedule.core.EffectPlayer;
import app.schedule.core.GameData;
import app.schedule.core.GameState;
import app.schedule.ui.Menu;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import platforms.common.PlatformStrings;

@RunWith(RobolectricTestRunner.class)
public class LevelTest {
   @Test
   public void titleLevelBuildsItsSceneAndRunsItsScripts() {
      MainScreen screen = Play.start(4);
      // 12 records and the banner its first record's script creates
      assertEquals(13, screen.channels.objects.size());
      assertTrue(Tables.groups[8].contains(1));
      assertEquals(2880, Play.slot(GameState.slotsK, 0));
      assertSame(GameState.images[17], screen.channels.getSprite(1).image);
      assertEquals(PlatformStrings.texts[6], screen.channels.getSprite(1).texts[0]);
      assertEquals("3", screen.channels.getSprite(2).texts[1]);
      assertEquals(1152000, Tables.offsetX);
      assertEquals(2, EffectPlayer.kindOn(-1));
      assertTrue(screen.getCurrent() instanceof Menu);
      assertArrayEquals(new int[] { 16, 17 }, (int[])PlatformStrings.queue.lastElement());
   }

   @Test
   public void gameLevelRunsItsTasksAndThePendingIntro() {
      MainScreen screen = Play.start(2);
      // pendingIntro is set before the switch to level 0 and cleared after it, so only that start
      // sees it; its sounds, tables 9 and 10, end up playing.
      screen.pendingIntro = 4;
      Play.level(0);
      screen.pendingIntro = 0;
      assertTrue(PlatformStrings.playing.contains(GameData.tables[9]));
      assertTrue(PlatformStrings.playing.contains(GameData.tables[10]));
      // the group-1 controllers ran at 0, then at 288000
      assertEquals(288000, Play.slot(GameState.slotsK, Play.id(1, 0)));
      assertEquals(288000, Play.slot(GameState.slotsK, Play.id(5, 0)));
      assertSame(screen.inputHandler, screen.getCurrent());
   }

   @Test
   public void anUnknownLevelGoesToTheMainMenu() {
      MainScreen screen = Play.start(0);
      // Level 7 is current after one frame, and one frame later the game has moved to level 2,
      // whose scene has seven objects.
      screen.requestLevel(7, false);
      Play.frames(1);
      assertEquals(7, screen.currentLevel);
      Play.frames(1);
      assertEquals(2, screen.currentLevel);
      assertEquals(7, screen.channels.objects.size());
   }

   @Test
   public void leavingTheGameLevelKeepsProgressOnlyWhenAsked() {
      MainScreen screen = Play.start(0);
      // With keepProgress false, leaving level 0 for level 3 zeroes both progress and stats[4].
      GameData.keepProgress = false;
      GameData.progress[1] = 5;
      GameData.stats[4] = 7;
      Play.level(3);
      assertArrayEquals(new int[3], GameData.progress);
      assertEquals(0, GameData.stats[4]);

      Play.level(0);
      GameData.keepProgress = true;
      GameData.progress[1] = 5;
      // With keepProgress true, progress is still zeroed on leaving, and menu item 3 brings the
      // kept value 5 back without changing level.
      Play.level(3);
      assertEquals(0, GameData.progress[1]);
      Play.key(android.view.KeyEvent.KEYCODE_MENU);
      Play.tapItem(3);
      assertEquals(5, GameData.progress[1]);
      assertEquals(3, screen.currentLevel);
   }
}
