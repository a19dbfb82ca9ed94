/*
 * Thin entry points for init scripts, each acting on one object id: they forward to Scheduler,
 * Metrics or TimerManager, or write slot K directly. The position actions read
 * Game.instance.tables, so a game must exist first. schedule needs a TimerManager to have been
 * constructed, because getInstance returns the last one made.
 */
package app.schedule;

import app.schedule.core.GameState;
import app.schedule.core.Metrics;

/**
 * The init scripts' actions on one object id.
 */
public final class SpriteActions {
   /** Sets it going: its mark. */
   public static void launch(int id) {
      Scheduler.applyMark(id);
   }

   public static void advance(int id) {
      Scheduler.advanceTurn(id);
   }

   public static void refresh(int id) {
      Scheduler.refreshSlots(id);
   }

   /** Moves it to the layout cursor. */
   public static void updatePosition(int id) {
      // Uses the cursor that Metrics holds at the time of the call.
      Game.instance.tables.getSprite(id).setPosition(Metrics.nextX(), Metrics.nextY());
   }

   /** The layout cursor to its place. */
   public static void prepare(int id) {
      Metrics.prepare(Game.instance.tables, id);
   }

   /** Runs its task (Scheduler.run) after time (ms x 2880). */
   public static void schedule(int id, long time) {
      // For example, a time of 2880000 is 1000 ms.
      TimerManager.getInstance().schedule(id, time);
   }

   /** The layout cursor past it. */
   public static void commit(int id) {
      Metrics.apply(Game.instance.tables, id);
   }

   /** Its count (slot K) starts again from 0. */
   public static void restart(int id) {
      GameState.slotsK.put(id, new Integer(0));
   }
}
