/*
 * Drives a MainScreen under Robolectric through the Play helpers, then checks the shared static
 * state that the frames leave in GameState, GameData, Tables, EffectPlayer and OverlayManager.
 * Each test calls Play.start(0) first and addresses objects only through Play.id(group, index).
 * Input is simulated by moving sprites or calling EffectPlayer and MainScreen.handleCommand
 * directly. Play.frames must run after each change, because results are only checked once frames
 * have processed them.
 */
package app.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.schedule.core.EffectPlayer;
import app.schedule.core.GameData;
import app.schedule.core.GameState;
import app.schedule.core.ItemTable;
import app.schedule.overlay.Overlay;
import app.schedule.overlay.OverlayManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorldTest {
   /**
    * Puts the top-left corner of sprite id on sprite other's top-left corner, then runs one frame
    * so the overlap is handled before the caller asserts.
    */
   private static void moveOnto(MainScreen screen, int id, int other) {
      ItemTable target = screen.channels.getSprite(other);
      screen.channels.getSprite(id).setPosition(target.getLeft(), target.getTop());
      Play.frames(1);
   }

   @Test
   public void aSelectedSixteenMovedOntoAPieceFlashesAndDeselectsIt() {
      MainScreen screen = Play.start(0);
      int sixteen = Play.id(16, 0);
      int piece = Play.id(26, 1);
      GameState.releaseState.put(piece, new Integer(2880));
      // At first only the piece has a release value, so touching the sixteen plays no effect and
      // leaves that value alone.
      moveOnto(screen, piece, sixteen);
      assertEquals(-1, EffectPlayer.kindOn(sixteen));
      assertEquals(2880, Play.slot(GameState.releaseState, piece));

      // Moving the piece away and running a frame separates the two, so the second move is a new
      // contact.
      screen.channels.getSprite(piece).setPosition(0, 0);
      Play.frames(1);
      // With the sixteen now holding a release value too, the contact plays effect kind 1 on it
      // and clears the piece's release slot to 0.
      GameState.releaseState.put(sixteen, new Integer(2880));
      moveOnto(screen, piece, sixteen);
      assertEquals(1, EffectPlayer.kindOn(sixteen));
      assertEquals(0, Play.slot(GameState.releaseState, piece));
   }

   @Test
   public void aHeartLeftByAPieceIsRemovedAtTheNextCommit() {
      MainScreen screen = Play.start(0);
      int heart = Play.id(18, 0);
      int piece = Play.id(26, 0);
      int counter = Play.id(25, 0);
      GameState.pressState.put(heart, new Integer(2880));
      GameState.releaseState.put(heart, new Integer(2880));
      moveOnto(screen, piece, heart);
      // Touching alone does not destroy the heart; the piece has to leave it first.
      assertFalse(screen.channels.objectFor(heart).destroyed);
      screen.channels.getSprite(piece).setPosition(0, 0);
      Play.frames(1);
      // One frame after the piece leaves, the heart is only queued in removedIds, and the
      // counter's slotsI already holds 2880.
      assertTrue(Tables.removedIds.contains(heart));
      assertEquals(2880, Play.slot(GameState.slotsI, counter));
      // The next frame commits the removal, which destroys the object, drops it from group 18 and
      // from slotsK, and leaves one member in that group.
      Play.frames(1);
      assertTrue(screen.channels.objectFor(heart).destroyed);
      assertFalse(Tables.groups[18].contains(heart));
      assertNull(GameState.slotsK.get(heart));
      assertEquals(1, Tables.groups[18].count);
   }

   @Test
   public void effectsEndAfterTheirTimeUnlessTheyLoopAndModeHoldsThem() {
      Play.start(0);
      int piece = Play.id(26, 0);
      int other = Play.id(26, 1);
      // Both effects get 500 as their fourth argument, and only the second loops. After 10 frames
      // the first is still running, and after 20 it is gone while the looping one stays.
      EffectPlayer.playEffect(3, piece, 0, 500, false);
      EffectPlayer.playEffect(4, other, 0, 500, true);
      Play.frames(10);
      assertEquals(3, EffectPlayer.kindOn(piece));
      Play.frames(10);
      assertEquals(-1, EffectPlayer.kindOn(piece));
      assertEquals(4, EffectPlayer.kindOn(other));
      // In mode 1 a 100-length effect is still present after 10 frames. The mode is set back to 0
      // before the check.
      EffectPlayer.setMode(1);
      EffectPlayer.playEffect(3, piece, 0, 100, false);
      Play.frames(10);
      EffectPlayer.setMode(0);
      assertEquals(3, EffectPlayer.kindOn(piece));
   }

   @Test
   public void timersRunOutIntoTheTaskAndALevelLoadDropsThem() {
      MainScreen screen = Play.start(0);
      int counter = Play.id(25, 0);
      Play.frames(60);
      Play.level(0);
      Play.frames(60);
      // The counter's slotsK is still 0 sixty frames after the load. It reaches at least 2900 *
      // 2880 within 100 frames.
      assertEquals(0, Play.slot(GameState.slotsK, counter));
      Play.frames(40);
      assertTrue("ran at " + Play.slot(GameState.slotsK, counter), Play.slot(GameState.slotsK, counter) >= 2900 * 2880);
   }

   @Test
   public void anOverlayIsAddedOnceAndDroppedWithTheLevel() {
      MainScreen screen = Play.start(0);
      Overlay overlay = new Overlay();
      // A pending overlay is added to the manager once within 3 frames and shown at least once;
      // loading a level empties the manager's list.
      screen.pendingOverlays.push(overlay);
      Play.frames(3);
      assertEquals(1, OverlayManager.getInstance().overlays.size());
      assertTrue(overlay.shown > 0);
      Play.level(0);
      assertEquals(0, OverlayManager.getInstance().overlays.size());
   }

   @Test
   public void handleCommandFlashesSixteensAndRestartsOrLeavesOnPieces() {
      MainScreen screen = Play.start(0);
      int sixteen = Play.id(16, 0);
      // Command 10 on a sixteen plays effect 9 on it and makes it GameData.current.
      MainScreen.handleCommand(10, screen.channels.objectFor(sixteen));
      assertEquals(9, EffectPlayer.kindOn(sixteen));
      assertEquals(sixteen, GameData.current);

      // With stats[3] at 0, command 16 on a piece restarts level 0 within 2 frames, resets
      // stats[4] and puts the piece back at left 100 * 2880.
      GameData.stats[3] = 0;
      GameData.stats[4] = 4;
      screen.channels.getSprite(Play.id(26, 0)).setPosition(0, 0);
      MainScreen.handleCommand(16, screen.channels.objectFor(Play.id(26, 0)));
      Play.frames(2);
      assertEquals(0, screen.currentLevel);
      assertEquals(0, GameData.stats[4]);
      assertEquals(100 * 2880, screen.channels.getSprite(Play.id(26, 0)).getLeft());

      // With stats[3] at -1, the same command moves on to level 3 instead.
      GameData.stats[3] = -1;
      MainScreen.handleCommand(16, screen.channels.objectFor(Play.id(26, 0)));
      Play.frames(2);
      assertEquals(3, screen.currentLevel);
   }
}
