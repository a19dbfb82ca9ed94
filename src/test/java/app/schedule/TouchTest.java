/*
 * Touches objects of level 0 through Play and checks what the game's reactions write into
 * GameState's slot tables and Screen.score. Objects are found by group with Play.id and hit at
 * their screen centre, so each test depends on where level 0 places them.
 */
package app.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import app.schedule.core.GameState;
import app.schedule.core.ItemTable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchTest {
   @Test
   public void theSecondTapOnTheScoreButtonGivesTheReward() {
      Play.start(0);
      Screen.score = 0;
      int button = Play.id(30, 0);
      // The first tap only records a release of 2880; the reward of 2880 comes with the second
      // tap.
      Play.tapObject(button);
      assertEquals(0, Screen.score);
      assertEquals(2880, Play.slot(GameState.releaseState, button));
      Play.tapObject(button);
      assertEquals(2880, Screen.score);
   }

   @Test
   public void aSwipeMovesASelectedPieceByItsOwnSize() {
      MainScreen screen = Play.start(0);
      int piece = Play.id(26, 0);
      ItemTable sprite = screen.channels.getSprite(piece);
      int top = sprite.getTop();
      // Before the piece is tapped to select it, a swipe leaves it in place.
      Play.swipe(piece, Screen.width / 3, 0);
      assertEquals(top, sprite.getTop());
      Play.tapObject(piece);
      Play.swipe(piece, Screen.width / 3, 0);
      // Once the piece is selected, a swipe right by a third of the screen moves top by one sprite
      // height, a swipe left moves it back, and a downward swipe moves left by one sprite width.
      assertEquals(top + sprite.getHeight(), sprite.getTop());
      Play.swipe(piece, -Screen.width / 3, 0);
      assertEquals(top, sprite.getTop());
      int left = sprite.getLeft();
      Play.swipe(piece, 0, Screen.height / 3);
      assertEquals(left + sprite.getWidth(), sprite.getLeft());
   }

   @Test
   public void theMarkButtonRefreshesGroupFiveAndAPressAdvancesGroupSix() {
      Play.start(0);
      int refreshed = Play.id(5, 0);
      int turns = Play.id(6, 0);
      assertEquals(288000, Play.slot(GameState.slotsK, refreshed));
      // Tapping the group-29 button resets the group-5 slot from 288000 to 0, sets its own slot to
      // 2880 and adds 2880 to group 6.
      Play.tapObject(Play.id(29, 0));
      assertEquals(0, Play.slot(GameState.slotsK, refreshed));
      assertEquals(2880, Play.slot(GameState.slotsK, Play.id(29, 0)));
      assertEquals(288000 + 2880, Play.slot(GameState.slotsK, turns));
   }

   @Test
   public void anOpenMenuDropsSamplesAndReleasesAHeldStroke() {
      MainScreen screen = Play.start(0);
      int piece = Play.id(26, 1);
      ItemTable sprite = screen.channels.getSprite(piece);
      // The press lands 1000 units inside the piece's top-left corner so that it hits the piece.
      Play.touch(Play.screenX(sprite.getLeft() + 1000), Play.screenY(sprite.getTop() + 1000), 1);
      Play.frames(1);
      assertEquals(2880, Play.slot(GameState.pressState, piece));
      assertTrue(TrackerManager.getInstance().isTracked(screen.channels.objectFor(piece)));
      Play.key(KeyEvent.KEYCODE_MENU);
      // A sample fed in while the menu is open must be dropped, so it never sets a press on object
      // 0.
      TrackerManager.getInstance().sample(0, 0, 1, 1);
      Play.key(KeyEvent.KEYCODE_MENU);
      Play.frames(2);
      // the held stroke was released on the piece; the dropped press reached nothing
      assertEquals(2880, Play.slot(GameState.releaseState, piece));
      assertFalse(TrackerManager.getInstance().isTracked(screen.channels.objectFor(piece)));
      assertEquals(0, Play.slot(GameState.pressState, 0));
      assertEquals(288000 + 2880, Play.slot(GameState.slotsK, Play.id(6, 0)));
   }

   @Test
   public void pointerEightAndEmptySpaceReachNothing() {
      MainScreen screen = Play.start(0);
      int button = Play.id(30, 0);
      ItemTable sprite = screen.channels.getSprite(button);
      int x = Play.screenX(sprite.getLeft() + 2880);
      int y = Play.screenY(sprite.getTop() + 2880);
      // Calling MainScreen.touch directly with pointer id 8 skips the view, which sends only id 0
      // in these tests. This pointer reaches nothing, so group 6 stays at 288000.
      screen.touch(x, y, 1, 8);
      screen.touch(x, y, 4, 8);
      Play.frames(3);
      assertEquals(288000, Play.slot(GameState.slotsK, Play.id(6, 0)));
      // A tap on empty space at world (650 × 2880, 250 × 2880) still advances group 6 by 2880, yet
      // no object ends up with a press.
      Play.tap(Play.screenX(650 * 2880), Play.screenY(250 * 2880));
      assertEquals(288000 + 2880, Play.slot(GameState.slotsK, Play.id(6, 0)));
      for (int id = 0; id < screen.channels.objects.size(); ++id) {
         assertEquals("object " + id, 0, Play.slot(GameState.pressState, id));
      }
   }
}
