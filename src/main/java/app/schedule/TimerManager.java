/*
 * Holds one timer per object id in a hash table and counts each down on every update by the
 * frame's delta, scaled to fixed point. Expired ids are gathered first and removed after the walk
 * over the keys, then each runs Scheduler.run with the Channels clock, so world must be a
 * Channels. The constructor stores the instance that getInstance returns.
 */
package app.schedule;

import app.schedule.core.IntEnumeration;
import app.schedule.core.IntHashtable;
import app.schedule.core.IntList;
import app.schedule.core.Updatable;

/**
 * Counts down the timers SpriteActions sets (ms x 2880), one an object id; when one runs out, the
 * object's task runs (Scheduler.run) at the world's time.
 */
public final class TimerManager implements Updatable {
   private static TimerManager instance;
   private final Tables world;
   private final IntHashtable timers = new IntHashtable();

   /** engine: the game it runs in; world: the running world (Channels), whose clock it reads. */
   public TimerManager(Game engine, Tables world) {
      this.world = world;
      instance = this;
   }

   public static TimerManager getInstance() {
      return instance;
   }

   /** Object id's task runs after time (ms x 2880); a timer it had is replaced. */
   public void schedule(int id, long time) {
      this.timers.put(id, new Long(time));
   }

   /** Drops every timer. */
   public void reset() {
      this.timers.clear();
   }

   @Override
   public void update(long delta) {
      IntList done = new IntList();
      IntEnumeration keys = this.timers.keys();
      while (keys.hasMoreElements()) {
         int id = keys.nextKey();
         // For example, a timer of 57600 (20 ms) with a delta of 16 ms leaves 11520; the next 16
         // ms frame expires it.
         long left = ((Long)this.timers.get(id)).longValue() - delta * 2880;
         // A timer set to 0 or less runs at the next update.
         if (left > 0) {
            this.timers.put(id, new Long(left));
         } else {
            done.add(id);
         }
      }
      for (int i = 0; i < done.length; ++i) {
         this.timers.remove(done.items[i]);
         Scheduler.run(done.items[i], ((Channels)this.world).getTime());
      }
   }
}
