/*
 * Tracks a contact state for each unordered pair of ids, with one id from a row group (16 or 18)
 * and the other from group 26, and advances it once per frame through update. Each update first
 * drops the pairs queued by removeForId. It then runs processApproaches and processCollisions,
 * which both call updatePairState and write their results into nextStates. A final swap turns
 * nextStates into stateByPair for the next frame. States are the five shared Integer objects from
 * the static block and are compared by identity, and GameState.currentId and otherId carry the
 * current pair to every callee.
 */
package app.schedule;

import app.schedule.core.Command;
import app.schedule.core.EffectPlayer;
import app.schedule.core.GameState;
import app.schedule.core.IntEnumeration;
import app.schedule.core.IntHashtable;
import app.schedule.core.IntList;
import app.schedule.core.Updatable;

import java.util.Enumeration;

public final class PairStateMachine implements Updatable {
   private static Integer stateContact;
   private static Integer stateLeave;
   private Tables worldState;
   private static PairStateMachine instance;
   private static Integer stateHold;
   /**
    * Per-pair counters, keyed like stateByPair. update grows a counter by 100 for each key in
    * dirtyPairs. A pair going from hold or contact to leave loses its counter, and so does a key
    * deleted by flushRemoved.
    */
   private static IntHashtable pendingCounts;
   private static Integer stateNear;
   /**
    * Loop indexes are static fields shared by processCollisions and processApproaches, and update
    * runs the two passes one after the other.
    */
   private static int colIndex;
   private static int rowIndex;
   private static IntList cellList;
   private static Integer stateApproach;
   /**
    * States from the previous frame, keyed by packPair. Each is read as the pair's starting state,
    * and a missing entry counts as near.
    */
   private static IntHashtable stateByPair;
   private Game engine;
   private static IntList rowList;
   /**
    * Keys queued by removeForId. They are deleted only at the start of the next update, so
    * removeForId does not change stateByPair while it is enumerating it.
    */
   private static IntList removedKeys;
   private static Object lock = new Object();
   private static IntHashtable dirtyPairs;
   private static IntList colList;
   /**
    * States decided in the current frame. A key already present means the pair was stepped earlier
    * this frame, either from the other side of the pair or by the other pass.
    */
   private static IntHashtable nextStates;
   /**
    * Sum of every delta passed to update, truncated to int on each addition.
    */
   private static int elapsed;
   private static int cellIndex;

   /**
    * Only the first construction becomes instance; any later one throws.
    */
   public PairStateMachine(Game engine, Tables worldState) {
      this.worldState = worldState;
      this.engine = engine;
      stateByPair = new IntHashtable(100, 100);
      pendingCounts = new IntHashtable(100, 100);
      nextStates = new IntHashtable(100, 100);
      removedKeys = new IntList();
      dirtyPairs = new IntHashtable();
      if (instance != null) {
         throw new RuntimeException("Only one instance is allowed");
      } else {
         instance = this;
      }
   }

   // Order-independent key: smaller id in the high bits, larger id in bits 1..16.
   private static int packPair(int first, int second) {
      // Example: ids 3 and 5, in either order, give (5 << 1) + (3 << 17) = 10 + 393216 = 393226,
      // so pairRow returns 3 and pairCol returns 5. pairCol reads only 16 bits, so decoding is
      // exact only while the larger id is below 65536.
      return (Math.max(first, second) << 1) + (Math.min(first, second) << 17);
   }

   /**
    * Returns the pair's state for this frame and records it in nextStates. The first call for a
    * key in a frame computes the state from stateByPair and a bounds test. Later calls in the same
    * frame reuse that result, unless one object is destroyed; then the stored state is stepped
    * again as not touching.
    */
   private static Integer updatePairState(Tables tables, int firstId, int secondId) {
      int key = packPair(firstId, secondId);
      Command first = tables.objectFor(firstId);
      Command second = tables.objectFor(secondId);
      Integer state = (Integer)nextStates.get(key);
      if (state != null) {
         if (first.destroyed || second.destroyed) {
            state = (Integer)stateByPair.get(key);
            if (state == null) {
               state = stateNear;
            }

            // The result is written back only when the step changes the stored state, but the
            // stepped value is returned either way.
            Integer next = nextState(state, false);
            if (next != state) {
               nextStates.put(key, next);
            }
            state = next;
         }
      } else {
         Integer previous = (Integer)stateByPair.get(key);
         if (previous == null) {
            previous = stateNear;
         }

         if (!first.destroyed && !second.destroyed) {
            state = nextState(previous, first.bounds.intersects(second.bounds, false));
            // A pair that stays near is stored as near and returned early, which skips the
            // pendingCounts check below.
            if (previous == state && state == stateNear) {
               nextStates.put(key, stateNear);
               return stateNear;
            }

            // Ending a hold or contact clears the pair's counter in pendingCounts.
            if ((previous == stateHold || previous == stateContact) && state == stateLeave) {
               pendingCounts.remove(key);
            }
         } else {
            // A destroyed object counts as not touching. So a pair in approach, hold or contact
            // steps to leave, and a pair in near or leave steps to near.
            state = nextState(previous, false);
         }

         nextStates.put(key, state);
      }

      return state;
   }

   /**
    * A two-step cycle. From near or leave, touching gives approach and not touching gives near.
    * From approach, hold or contact, touching gives hold and not touching gives leave. Example,
    * three frames overlapping then two apart: near, approach, hold, hold, leave, near. Contact is
    * accepted as input but never returned here, and any other value throws.
    */
   private static Integer nextState(Integer state, boolean touching) {
      Integer next;
      if (state != stateNear && state != stateLeave) {
         if (state != stateApproach && state != stateHold && state != stateContact) {
            throw new RuntimeException("Unknown state");
         }

         next = touching ? stateHold : stateLeave;
      } else {
         next = touching ? stateApproach : stateNear;
      }

      return next;
   }

   /**
    * Walks every pair of distinct, not removed ids, the first from group 18 and the second from
    * group 26, and steps the pair's state. On leave it calls Scheduler.checkThresholdTimes for
    * each id in group 25, passing the first id's pressState and releaseState values. It then calls
    * EffectPlayer.trigger for the first id.
    */
   public static final void processCollisions() {
      Tables tables = Game.instance.tables;
      rowList = Tables.groups[18];
      // groupDepth counts the loops currently walking each group. Every increment here is matched
      // by a decrement after the loop, clamped at zero.
      ++Tables.groupDepth[18];

      for(rowIndex = 0; rowIndex < rowList.length; ++rowIndex) {
         if (rowList.items[rowIndex] != -1 && !Tables.removedIds.contains(rowList.items[rowIndex])) {
            GameState.currentId = rowList.items[rowIndex];
            colList = Tables.groups[26];
            ++Tables.groupDepth[26];

            for(colIndex = 0; colIndex < colList.length; ++colIndex) {
               if (colList.items[colIndex] != -1 && !Tables.removedIds.contains(colList.items[colIndex])) {
                  GameState.otherId = colList.items[colIndex];
                  if (GameState.otherId != GameState.currentId) {
                     // With filterDestroyed set, a pair whose objects are both destroyed is
                     // skipped and gets no entry in nextStates from this pass.
                     if (tables.filterDestroyed && tables.objectFor(GameState.otherId).destroyed && tables.objectFor(GameState.currentId).destroyed) {
                        continue;
                     }

                     if (updatePairState(tables, GameState.currentId, GameState.otherId) == stateLeave) {
                        cellList = Tables.groups[25];
                        ++Tables.groupDepth[25];

                        for(cellIndex = 0; cellIndex < cellList.length; ++cellIndex) {
                           if (cellList.items[cellIndex] != -1) {
                              GameState.targetId = cellList.items[cellIndex];
                              Scheduler.checkThresholdTimes(GameState.targetId, (Integer)GameState.pressState.get(GameState.currentId), (Integer)GameState.releaseState.get(GameState.currentId));
                           }
                        }

                        --Tables.groupDepth[25];
                        if (Tables.groupDepth[25] < 0) {
                           Tables.groupDepth[25] = 0;
                        }

                        EffectPlayer.trigger(tables, GameState.currentId);
                     }
                  }
               }
            }

            --Tables.groupDepth[26];
            if (Tables.groupDepth[26] < 0) {
               Tables.groupDepth[26] = 0;
            }
         }
      }

      --Tables.groupDepth[18];
      if (Tables.groupDepth[18] < 0) {
         Tables.groupDepth[18] = 0;
      }

   }

   /**
    * Only queues the keys that hold id on either side. stateByPair and pendingCounts lose those
    * keys in flushRemoved at the start of the next update.
    */
   public static void removeForId(int id) {
      Enumeration keys = stateByPair.keys();

      while(keys.hasMoreElements()) {
         int key = (Integer)keys.nextElement();
         if (pairRow(key) == id || pairCol(key) == id) {
            removedKeys.add(key);
         }
      }

   }

   private static int pairRow(int key) {
      return key >> 17;
   }

   public static PairStateMachine getInstance() {
      return instance;
   }

   private static int pairCol(int key) {
      return key >> 1 & 0xFFFF;
   }

   /**
    * The null checks let this run before any PairStateMachine is built. dirtyPairs is left as it
    * is.
    */
   public static void resetMaps() {
      if (stateByPair != null) {
         stateByPair.clear();
      }

      if (pendingCounts != null) {
         pendingCounts.clear();
      }

      if (nextStates != null) {
         nextStates.clear();
      }

      if (removedKeys != null) {
         removedKeys.clear();
      }

   }

   /**
    * Uses the same pair walk as processCollisions, but takes rows from group 16. When a pair is in
    * approach and the first id's releaseState equals 2880, it sets the first id's object as
    * GameState.currentObject, starts effect 1 on the first id and zeroes the second id's
    * releaseState.
    */
   private static void processApproaches() {
      Tables tables = Game.instance.tables;
      rowList = Tables.groups[16];
      ++Tables.groupDepth[16];

      for(rowIndex = 0; rowIndex < rowList.length; ++rowIndex) {
         if (rowList.items[rowIndex] != -1 && !Tables.removedIds.contains(rowList.items[rowIndex])) {
            GameState.currentId = rowList.items[rowIndex];
            colList = Tables.groups[26];
            ++Tables.groupDepth[26];

            for(colIndex = 0; colIndex < colList.length; ++colIndex) {
               if (colList.items[colIndex] != -1 && !Tables.removedIds.contains(colList.items[colIndex])) {
                  GameState.otherId = colList.items[colIndex];
                  if (GameState.otherId != GameState.currentId) {
                     if (tables.filterDestroyed && tables.objectFor(GameState.otherId).destroyed && tables.objectFor(GameState.currentId).destroyed) {
                        continue;
                     }

                     // releaseState is read only once the state is approach, and unboxing it needs
                     // an entry for the first id.
                     if (updatePairState(tables, GameState.currentId, GameState.otherId) == stateApproach && (Integer)GameState.releaseState.get(GameState.currentId) == 2880L) {
                        GameState.currentObject = tables.objectFor(GameState.currentId);
                        EffectPlayer.start(1, GameState.currentId, GameState.currentObject.id, 500, true);
                        // update runs this pass before processCollisions, so that pass already
                        // sees the zeroed releaseState in the same frame.
                        GameState.releaseState.put(GameState.otherId, new Integer(0));
                     }
                  }
               }
            }

            --Tables.groupDepth[26];
            if (Tables.groupDepth[26] < 0) {
               Tables.groupDepth[26] = 0;
            }
         }
      }

      --Tables.groupDepth[16];
      if (Tables.groupDepth[16] < 0) {
         Tables.groupDepth[16] = 0;
      }

   }

   /**
    * Deletes the queued keys from stateByPair and pendingCounts, skipping slots that hold -1 as
    * the group loops do. The queue is emptied afterwards so each key is removed only once.
    */
   private static void flushRemoved() {
      if (removedKeys.count != 0) {
         for(int i = 0; i < removedKeys.length; ++i) {
            if (removedKeys.items[i] != -1) {
               stateByPair.remove(removedKeys.items[i]);
               pendingCounts.remove(removedKeys.items[i]);
            }
         }

         removedKeys.clear();
      }

   }

   @Override
   public final void update(long delta) {
      flushRemoved();
      elapsed = (int)(elapsed + delta);
      // Each pass needs both its row group and group 26 to be non-empty. processApproaches runs
      // first, so a pair's state may already be in nextStates when processCollisions reaches it.
      if (Tables.groups[26].length > 0 && Tables.groups[16].length > 0) {
         processApproaches();
      }

      if (Tables.groups[26].length > 0 && Tables.groups[18].length > 0) {
         processCollisions();
      }

      // Each key in dirtyPairs adds 100 to that pair's pendingCounts value, starting from 0 when
      // the pair has none, and dirtyPairs is emptied afterwards.
      IntEnumeration keys = dirtyPairs.keys();

      while(keys.hasMoreElements()) {
         int key = keys.nextKey();
         Integer count = (Integer)pendingCounts.get(key);
         if (count == null) {
            count = new Integer(0);
         }

         pendingCounts.put(key, new Integer(count + 100));
      }

      dirtyPairs.clear();
      // The states computed this frame become current; the old table is reused.
      IntHashtable previous = stateByPair;
      stateByPair = nextStates;
      nextStates = previous;
      // Clearing the reused table leaves pairs that were not stepped this frame absent from the
      // new stateByPair, so they restart from near.
      nextStates.clear();
   }

   static {
      // Each state is its own Integer object and every comparison uses ==. So state values must
      // come from these fields or from nextState, never from a new Integer of the same number.
      stateNear = new Integer(1);
      stateApproach = new Integer(2);
      stateLeave = new Integer(3);
      stateHold = new Integer(4);
      stateContact = new Integer(5);
   }
}
