/*
 * Turns one pointer's raw samples into per-frame events and hands them to objects in the world.
 * onSample queues samples in a five-slot ring, merging moves into the newest queued sample. Each
 * update takes one sample with pollSample, clamps it to the world, and derives event 1 on an
 * action 1 while inactive, event 2 on move frames while active, and event 4 on an action 4 while
 * active. scan then finds the objects under the point, testing their bounds against the view kept
 * by the owning TrackerManager, and calls dispatch. processEvents follows with group-wide turn and
 * swipe handling, which like dispatch acts only for the tracker at index 0.
 */
package app.schedule;

import app.schedule.core.Command;
import app.schedule.core.Converter;
import app.schedule.core.GameState;
import app.schedule.core.IntList;
import app.schedule.core.ItemTable;
import app.schedule.core.Metrics;

import java.util.Vector;

final class SampleTracker {
   /**
    * Id of the command set by setTrackedPlatform. TrackerManager.isTracked compares it across all
    * trackers, and releaseTracked sets it to -1.
    */
   int trackedId;
   private TouchSample currentSample;
   /**
    * Ring positions start at -1, so the first push and the first poll both use slot 0. sampleCount
    * is the number of samples queued but not yet polled.
    */
   private int writeIndex;
   private int sampleCount;
   private int readIndex;
   // Ring buffer of queued touch samples.
   private TouchSample[] samples;
   /**
    * Set by an action 1 sample in update and cleared by an action 4, so events 2 and 4 fire only
    * inside a press.
    */
   private boolean active;
   /**
    * Last sample taken by updateTarget. It is kept across frames that bring no new sample, so
    * update keeps judging it.
    */
   private TouchSample bestSample;
   private boolean paused;
   private Command trackedPlatform;
   /**
    * Per-slot timers that grow by delta on move frames and are reset on a new press. slots holds
    * two ints per timer and is reset at even indexes, so it must be at least twice as long as
    * timers.
    */
   private long[] timers;
   private int lastX;
   private int lastY;
   /**
    * The clamped target plus Tables.offsetX and offsetY. processEvents and the precise hit test
    * use this point.
    */
   private int predictedX;
   private int predictedY;
   /**
    * Bounds under test in scan. setTarget clears the cached visibility flags whenever this
    * changes.
    */
   private ItemTable currentTarget;
   private int targetX;
   private int targetY;
   /**
    * Set while a menu is open, and onSample drops input meanwhile. update clears it only once the
    * queue is empty again.
    */
   private boolean frozen;
   private int visibleFlags;
   private final int index;
   private TouchSample lastPoint = new TouchSample();
   private int testedFlags;
   private int[] slots;
   /**
    * Action 1 samples pushed minus action 4 samples polled.
    */
   private int pressCount = 0;
   private long lastTime = 0L;
   private TrackerManager owner;

   /**
    * Preallocates the five ring samples, so push reuses existing objects instead of allocating new
    * ones.
    */
   public SampleTracker(TrackerManager owner, int index) {
      this.writeIndex = -1;
      this.readIndex = -1;
      this.sampleCount = 0;
      this.active = false;
      this.testedFlags = 0;
      this.paused = false;
      this.visibleFlags = 0;
      this.samples = new TouchSample[5];
      this.timers = new long[0];
      this.slots = new int[0];
      this.owner = owner;
      this.index = index;

      for(int i = 0; i < this.samples.length; ++i) {
         this.samples[i] = new TouchSample();
      }

   }

   /**
    * Squared distance in scaled units. onSample compares it with 57600, which is a scaled distance
    * of 240.
    */
   private static int distanceSq(int x, int y, TouchSample sample) {
      int dx = Converter.scaleDistance(Math.abs(sample.x - x));
      int dy = Converter.scaleDistance(Math.abs(sample.y - y));
      return dx * dx + dy * dy;
   }

   /**
    * The first type picks an eventMasks entry, offset by 14, so type 14 reads eventMasks[0]. A
    * type outside the table gives 0, and the command then receives no events.
    */
   private static int lookupEventMask(Command command) {
      int typeIndex = command.types[0] - 14;
      return typeIndex < TrackerManager.eventMasks.length && typeIndex >= 0 ? TrackerManager.eventMasks[typeIndex] : 0;
   }

   /**
    * Runs group-wide reactions at the predicted point. On event 1, each id in group 6 gets
    * Scheduler.advanceTurn, and each id in group 26 with releaseState 2880 stores the point as its
    * anchor. On event 4, those anchored ids get a move call when the point lies more than 273600
    * from the anchor on either axis.
    */
   private void processEvents(int event) {
      int x = this.predictedX;
      int y = this.predictedY;
      // Equals 2880 only for the first tracker.
      int scale = (this.index + 1) * 2880;
      IntList group;
      int i;
      if (event == 1) {
         group = Tables.groups[6];
         ++Tables.groupDepth[6];

         for(i = 0; i < group.length; ++i) {
            if (group.items[i] != -1 && !Tables.removedIds.contains(group.items[i])) {
               GameState.currentId = group.items[i];
               if (scale == 2880) {
                  Scheduler.advanceTurn(GameState.currentId);
               }
            }
         }

         --Tables.groupDepth[6];
         if (Tables.groupDepth[6] < 0) {
            Tables.groupDepth[6] = 0;
         }
      }

      if (event == 1) {
         group = Tables.groups[26];
         ++Tables.groupDepth[26];

         for(i = 0; i < group.length; ++i) {
            if (group.items[i] != -1 && !Tables.removedIds.contains(group.items[i])) {
               GameState.currentId = group.items[i];
               // Because scale is tested first, the releaseState unboxing runs only on the first
               // tracker, and there it needs an entry for every id in group 26.
               if (scale == 2880 && (Integer)GameState.releaseState.get(GameState.currentId) == 2880L) {
                  GameState.anchorX.put(GameState.currentId, new Integer(x));
                  GameState.anchorY.put(GameState.currentId, new Integer(y));
               }
            }
         }

         --Tables.groupDepth[26];
         if (Tables.groupDepth[26] < 0) {
            Tables.groupDepth[26] = 0;
         }
      }

      if (event == 4) {
         group = Tables.groups[26];
         ++Tables.groupDepth[26];

         for(i = 0; i < group.length; ++i) {
            if (group.items[i] != -1 && !Tables.removedIds.contains(group.items[i])) {
               GameState.currentId = group.items[i];
               // Differences are taken in long, so subtracting an int anchor cannot overflow.
               if (scale == 2880 && (Integer)GameState.releaseState.get(GameState.currentId) == 2880L && (Math.abs((long)x - (Integer)GameState.anchorX.get(GameState.currentId)) > 273600L || Math.abs((long)y - (Integer)GameState.anchorY.get(GameState.currentId)) > 273600L)) {
                  // The larger difference picks the axis. Example: anchor (0, 0) and a release at
                  // (300000, 100000) give dx 300000, which is above 273600 and above dy, and x is
                  // beyond 0 + 43200, so moveDown runs.
                  if (Math.abs((long)x - (Integer)GameState.anchorX.get(GameState.currentId)) > Math.abs((long)y - (Integer)GameState.anchorY.get(GameState.currentId))) {
                     if (x > (Integer)GameState.anchorX.get(GameState.currentId) + 43200L) {
                        Scheduler.moveDown(GameState.currentId);
                     } else if (x < (Integer)GameState.anchorX.get(GameState.currentId) - 43200L) {
                        Scheduler.moveUp(GameState.currentId);
                     }
                  } else if (y > (Integer)GameState.anchorY.get(GameState.currentId) + 43200L) {
                     Scheduler.moveRight(GameState.currentId);
                  } else if (y < (Integer)GameState.anchorY.get(GameState.currentId) - 43200L) {
                     Scheduler.moveLeft(GameState.currentId);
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

   /**
    * When a sample is waiting, merges into the newest queued one, so a burst of moves costs a
    * single slot. The action changes only when overwriteAction is set. With an empty queue it
    * pushes a new sample instead.
    */
   private void recordSample(int x, int y, int action, boolean overwriteAction) {
      if (this.sampleCount > 0) {
         this.currentSample.x = x;
         this.currentSample.y = y;
         if (overwriteAction) {
            this.currentSample.action = action;
         }

         if (this.currentSample.action == 1) {
            this.lastPoint.x = this.currentSample.x;
            this.lastPoint.y = this.currentSample.y;
         }
      } else {
         this.push(x, y, action);
      }

   }

   /**
    * Cached visibility belongs to one target, so it is dropped on every change, including a change
    * to null.
    */
   private void setTarget(ItemTable target) {
      this.currentTarget = target;
      this.visibleFlags = this.testedFlags = 0;
   }

   /**
    * Runs the handler for each of the command's types, last type first, with GameState.currentId
    * set to the command's world id. Each handler acts on event 1 or 4, only on the first tracker,
    * and calls Metrics.prepare and then Metrics.apply before its own step.
    */
   private void dispatch(Command command, int event) {
      int scale = (this.index + 1) * 2880;
      GameState.currentId = this.owner.world.idOf(command);

      for(int i = command.types.length - 1; i >= 0; --i) {
         switch(command.types[i]) {
         case 14:
            if (event == 1 && scale == 2880) {
               Metrics.prepare(this.owner.world, GameState.currentId);
               Metrics.apply(this.owner.world, GameState.currentId);
               // Type 14 records 2880 in pressState on event 1 and in releaseState on event 4.
               // processEvents and PairStateMachine both test releaseState against 2880.
               GameState.pressState.put(GameState.currentId, new Integer(2880));
            }

            if (event == 4 && scale == 2880) {
               Metrics.prepare(this.owner.world, GameState.currentId);
               Metrics.apply(this.owner.world, GameState.currentId);
               GameState.releaseState.put(GameState.currentId, new Integer(2880));
               Scheduler.resetSecondCounter(GameState.currentId);
            }
            break;
         case 29:
            if (event == 1 && scale == 2880) {
               Metrics.prepare(this.owner.world, GameState.currentId);
               Metrics.apply(this.owner.world, GameState.currentId);
               Scheduler.applyMark(GameState.currentId);
            }

            if (event == 4 && scale == 2880) {
               Metrics.prepare(this.owner.world, GameState.currentId);
               Metrics.apply(this.owner.world, GameState.currentId);
               // On event 4, type 29 refreshes the slots of every id in group 5, with the same
               // groupDepth bracketing as the other group walks.
               IntList group = Tables.groups[5];
               ++Tables.groupDepth[5];

               for(int j = 0; j < group.length; ++j) {
                  if (group.items[j] != -1) {
                     GameState.targetId = group.items[j];
                     Scheduler.refreshSlots(GameState.targetId);
                  }
               }

               --Tables.groupDepth[5];
               if (Tables.groupDepth[5] < 0) {
                  Tables.groupDepth[5] = 0;
               }
            }
            break;
         case 30:
            if (event == 1 && scale == 2880) {
               Metrics.prepare(this.owner.world, GameState.currentId);
               Metrics.apply(this.owner.world, GameState.currentId);
               // Unboxing here needs a releaseState entry for this id.
               if ((Integer)GameState.releaseState.get(GameState.currentId) == 2880L) {
                  Scheduler.applyDefaultMark(GameState.currentId);
               }
            }

            if (event == 4 && scale == 2880) {
               Metrics.prepare(this.owner.world, GameState.currentId);
               Metrics.apply(this.owner.world, GameState.currentId);
               Scheduler.triggerReward(GameState.currentId);
            }
            break;
         case 35:
            if (event == 4 && scale == 2880) {
               Metrics.prepare(this.owner.world, GameState.currentId);
               Metrics.apply(this.owner.world, GameState.currentId);
               Scheduler.refreshAll(GameState.currentId);
            }
            break;
         case 36:
            if (event == 4 && scale == 2880) {
               Metrics.prepare(this.owner.world, GameState.currentId);
               Metrics.apply(this.owner.world, GameState.currentId);
               Scheduler.refreshRow(GameState.currentId);
            }
         }
      }

   }

   private void resetTimers() {
      for(int i = 0; i < this.timers.length; ++i) {
         this.timers[i] = 0L;
         this.slots[i * 2] = -1;
      }

   }

   /**
    * Finds the objects that take the event at the point. Event 1 looks for mask bits 1 and 8.
    * Event 4 first releases the tracked platform, then looks for bit 4. Event 2 only forwards
    * event 8 to a tracked platform that is still valid, with no search. Objects are tested from
    * the end of the world's vector backward, and each bit is cleared once an object takes it, so
    * at most one object gets each bit and the loop stops when no bits remain.
    */
   private void scan(int event) {
      Vector objects = this.owner.world.objects;
      int size = objects.size();
      int mask = 0;
      if (event == 1) {
         mask = 9;
      } else if (event == 2) {
         if (this.trackedPlatform != null) {
            if (this.trackedId == this.trackedPlatform.id && !this.trackedPlatform.destroyed) {
               this.dispatch(this.trackedPlatform, 8);
            } else {
               this.trackedPlatform = null;
            }
         }
      } else if (event == 4) {
         this.releaseTracked();
         mask = 4;
      }

      for(int n = size - 1; n >= 0 && mask != 0; --n) {
         Command command = (Command)objects.elementAt(n);
         ItemTable bounds = command.bounds;
         if (bounds != null && !command.destroyed) {
            // Low 16 bits: events handled; high bits: events that need a precise hit test.
            int eventMask = lookupEventMask(command);
            int preciseBits = eventMask >> 16;
            int hits = eventMask & 0xFFFF & mask;
            if (hits != 0) {
               // setTarget clears the cache for each object, so the checks on one object may share
               // a test result but never reuse another object's.
               this.setTarget(bounds);
               if (event == 1) {
                  if ((hits & 1) != 0 && this.checkVisible(preciseBits & 1)) {
                     this.dispatch(command, 1);
                     mask &= ~1;
                  }

                  // Bit 8 makes the object this tracker's platform unless some tracker already
                  // tracks its id.
                  if ((hits & 8) != 0 && this.checkVisible(preciseBits & 8) && !this.owner.isTracked(command)) {
                     this.setTrackedPlatform(command);
                     mask &= ~8;
                  }
               } else if (event == 4 && (hits & 4) != 0 && this.checkVisible(preciseBits & 4)) {
                  this.dispatch(command, 4);
                  mask &= ~4;
               }
            }
         }
      }

      // Clears the target so no cached flags outlive the scan.
      this.setTarget(null);
   }

   /**
    * Advances the write position round the five slots and reuses the sample there. Example: from
    * -1 the first push writes slot 0, and the push after slot 4 wraps to slot 0.
    */
   private void push(int x, int y, int action) {
      this.lastX = x;
      this.lastY = y;
      this.writeIndex = (this.writeIndex + 1) % this.samples.length;
      this.currentSample = this.samples[this.writeIndex];
      this.currentSample.set(x, y, action);

      if (action == 1) {
         this.lastPoint.x = x;
         this.lastPoint.y = y;
      }

      ++this.sampleCount;
      if (action == 1) {
         ++this.pressCount;
      }

   }

   private void advanceTimers(long delta) {
      for(int i = 0; i < this.timers.length; ++i) {
         this.timers[i] += delta;
      }

   }

   private void setTrackedPlatform(Command command) {
      this.trackedPlatform = command;
      if (command != null) {
         this.trackedId = command.id;
      }

   }

   /**
    * Takes at most one queued sample per frame, so a backlog is worked through one frame at a
    * time. The point is clamped to 0..2304000 by 0..1382400 in world units, so a converted x of
    * -50 becomes 0. With no new sample, the previous target stays and only the offset is applied
    * again.
    */
   private void updateTarget() {
      TouchSample sample = this.pollSample();
      if (sample != null) {
         this.targetX = Math.min(2304000, Math.max(Converter.toWorldX(sample.x), 0));
         this.targetY = Math.min(1382400, Math.max(Converter.toWorldY(sample.y), 0));
         this.bestSample = sample;
      }

      this.predictedX = this.targetX + Tables.offsetX;
      this.predictedY = this.targetY + Tables.offsetY;
   }

   /**
    * testedFlags marks a test as done and visibleFlags holds its result, bit 1 for the rough test
    * and bit 4 for the precise one. The rough test compares the bounds with a view rectangle
    * centred on the target point. Touching edges count as visible: right 150 against viewLeft 150
    * passes, and 151 fails.
    */
   private boolean checkVisible(int precise) {
      boolean visible = true;
      if (precise == 0) {
         if ((this.testedFlags & 1) != 0) {
            if ((this.visibleFlags & 1) == 0) {
               visible = false;
            }
         } else {
            int left = this.currentTarget.getLeft();
            int right = left + this.currentTarget.getWidth();
            int top = this.currentTarget.getTop();
            int bottom = top + this.currentTarget.getHeight();
            // Same centre as predictedX and predictedY, spanning twice centerX by twice centerY.
            int viewLeft = this.targetX + Tables.offsetX - this.owner.centerX;
            int viewTop = this.targetY + Tables.offsetY - this.owner.centerY;
            int viewRight = viewLeft + this.owner.centerX * 2;
            int viewBottom = viewTop + this.owner.centerY * 2;
            if (viewRight < left || viewLeft > right || viewTop > bottom || viewBottom < top) {
               visible = false;
            }

            this.testedFlags |= 1;
            if (visible) {
               this.visibleFlags |= 1;
            }
         }
      } else if ((this.testedFlags & 4) != 0) {
         if ((this.visibleFlags & 4) == 0) {
            visible = false;
         }
      } else {
         this.visibleFlags |= 4;
         // The precise test moves targetView so it is centred on the predicted point, then asks
         // for an exact intersection.
         this.owner.targetView.setPosition(this.predictedX - this.owner.centerX, this.predictedY - this.owner.centerY);
         visible = this.currentTarget.intersects(this.owner.targetView, true);
         if (visible) {
            this.visibleFlags |= 4;
         }
      }

      return visible;
   }

   /**
    * Sends event 16 to the tracked platform only while the tracked id still matches it and it is
    * not destroyed, then drops the tracking.
    */
   private void releaseTracked() {
      if (this.trackedPlatform != null && this.trackedPlatform.id == this.trackedId && !this.trackedPlatform.destroyed) {
         this.dispatch(this.trackedPlatform, 16);
         this.trackedPlatform = null;
         this.trackedId = -1;
      }

   }

   /**
    * Synchronized, as reset is. Returns the oldest queued sample, which stays in the ring and may
    * be overwritten by a later push. pressCount falls when an action 4 leaves the queue, not when
    * it arrives.
    */
   private synchronized TouchSample pollSample() {
      TouchSample result;
      if (this.sampleCount == 0) {
         result = null;
      } else {
         this.readIndex = (this.readIndex + 1) % this.samples.length;
         TouchSample sample = this.samples[this.readIndex];
         --this.sampleCount;
         if (sample.action == 4) {
            --this.pressCount;
         }

         result = sample;
      }

      return result;
   }

   /**
    * Empties the queue and drops the active press and the tracked platform without dispatching any
    * event. trackedId is left as it is.
    */
   public final synchronized void reset() {
      this.active = false;
      this.bestSample = null;
      this.currentSample = null;
      this.writeIndex = -1;
      this.readIndex = -1;
      this.sampleCount = 0;
      this.pressCount = 0;
      this.setTrackedPlatform(null);
      this.setTarget(null);
   }

   /**
    * Queues input for later updates. Input is dropped while frozen, and while more than one press
    * is counted and the newest sample is an action 4. Action 1 pushes a new sample after nothing
    * or after an action 4, and after an action 1 it only moves that pending point. Action 2
    * normally merges into a pending move, but with a single tracker, two free slots and a jump of
    * more than scaled distance 240, it is split into an action 4 at the old point and an action 1
    * at the new one. Action 2 or 4 arriving before any sample is ignored.
    */
   public final void onSample(int x, int y, int action) {
      this.lastTime = System.currentTimeMillis();
      if (this.pressCount <= 1 || this.currentSample.action != 4) {
         if (this.frozen) {
            return;
         }

         if (action == 1) {
            if (this.currentSample == null) {
               this.push(x, y, action);
            } else if (this.currentSample.action == 4) {
               this.push(x, y, action);
            } else if (this.currentSample.action == 1) {
               this.recordSample(x, y, 2, false);
            }
         } else if (this.currentSample != null) {
            if (action == 2) {
               if (this.currentSample.action <= 2) {
                  // Example: with two samples queued, freeSlots is 2, just enough for the two
                  // entries a split adds.
                  int freeSlots = 4 - this.sampleCount;
                  if (this.owner.trackers.length == 1 && freeSlots >= 2 && distanceSq(x, y, this.currentSample) > 57600) {
                     this.recordSample(this.currentSample.x, this.currentSample.y, 4, true);
                     this.push(x, y, 1);
                  } else if (this.currentSample.action == 2) {
                     this.recordSample(x, y, action, false);
                  } else {
                     this.push(x, y, 2);
                  }
               } else if (this.currentSample.action == 4) {
                  if (this.currentSample.action == 2) {
                     this.recordSample(x, y, action, false);
                  } else {
                     this.push(x, y, 2);
                  }
               }
            } else if (action == 4 && this.currentSample.action <= 4) {
               this.push(x, y, 4);
            }
         }
      }

   }

   /**
    * Runs each frame. While a menu is open, it queues one action 4 at the last sample so a held
    * press is released, and then freezes. onSample is called before frozen is set, because it
    * drops input while frozen.
    */
   public final void update(long delta) {
      if (this.owner.engine.getActiveMenu() == null || !this.owner.engine.getActiveMenu().isOpen()) {
         // Stays frozen until every queued sample, that release included, has been consumed.
         if (this.frozen && this.sampleCount == 0) {
            this.frozen = false;
         }

         this.updateTarget();
         if (this.bestSample != null) {
            int event = 0;
            if (this.bestSample.action == 1) {
               if (!this.active) {
                  this.active = true;
                  this.resetTimers();
                  event = 1;
               }
            } else if (this.bestSample.action == 2) {
               // Timers grow on every frame whose latest sample is a move, even while inactive.
               // Since bestSample is kept across frames, event 2 repeats each frame until a new
               // sample arrives.
               this.advanceTimers(delta);
               if (this.active) {
                  event = 2;
               }
            }

            if (this.bestSample.action == 4) {
               if (this.active) {
                  event = 4;
               }

               // An action 4 always ends the press, even when no event 4 was raised.
               this.active = false;
            }

            if (event != 0) {
               this.scan(event);
               this.processEvents(event);
               this.lastX = this.targetX;
               this.lastY = this.targetY;
            }

         }
      } else {
         if (!this.frozen && this.bestSample != null) {
            this.onSample(this.bestSample.x, this.bestSample.y, 4);
         }

         this.frozen = true;
      }
   }
}
