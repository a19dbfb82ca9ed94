/*
 * Owns eight SampleTrackers, one per pointer index, and shares with them the view used for their
 * hit tests. sample routes raw input to the tracker for its pointer, update advances every tracker
 * each frame, and reset picks the view and clears every tracker. All three are synchronized on the
 * manager, so input cannot arrive partway through a frame's tracker updates.
 */
package app.schedule;

import app.schedule.core.Command;
import app.schedule.core.Converter;
import app.schedule.core.GameState;
import app.schedule.core.ItemTable;
import app.schedule.core.Updatable;
import platforms.Android.ImageBuffer;
import platforms.common.PlatformStrings;

public final class TrackerManager implements Updatable {
   /**
    * Only chooseTargetView sets targetView, centerX and centerY, so reset must run before any
    * tracker scans. SampleTracker reads them in its visibility tests.
    */
   ItemTable targetView;
   int centerY;
   private final int minHits = 2;
   Tables world;
   SampleTracker[] trackers = new SampleTracker[8];
   Game engine;
   int centerX;
   private static TrackerManager instance;
   private static final int[][] targetSizes = GameState.tableData[24];
   private final int maxHits = 4;
   /**
    * Per-type event masks, read by SampleTracker.lookupEventMask.
    */
   static int[] eventMasks;

   public TrackerManager(Game engine, Tables world) {
      this.world = world;
      this.engine = engine;
      // Each construction replaces instance, whereas PairStateMachine refuses a second one.
      instance = this;

      for(int i = 0; i < this.trackers.length; ++i) {
         this.trackers[i] = new SampleTracker(this, i);
      }

   }

   public static TrackerManager getInstance() {
      return instance;
   }

   /**
    * Scans every tracker and returns true when any of them holds this command's id.
    */
   boolean isTracked(Command command) {
      boolean tracked = false;

      for(int i = 0; i < this.trackers.length; ++i) {
         if (this.trackers[i].trackedId == command.id) {
            tracked = true;
            break;
         }
      }

      return tracked;
   }

   /**
    * Picks the entry whose scaled width or height is nearest 690, with the first entry winning
    * ties; a 700 by 400 entry scores 10. Columns 1 and 2 set up the image, and 3 and 4
    * size the view, whose halves become centerX and centerY.
    */
   private void chooseTargetView() {
      int[] best = targetSizes[0];
      int bestDistance = Integer.MAX_VALUE;

      for(int i = 0; i < targetSizes.length; ++i) {
         int width = Converter.scaleLength(targetSizes[i][3]) * (int)Converter.scaleX / ScreenMetrics.scaleDivisor;
         int height = Converter.scaleLength(targetSizes[i][4]) * (int)Converter.scaleY / ScreenMetrics.scaleDivisor;
         int distance = Math.min(Math.abs(690 - width), Math.abs(690 - height));
         if (distance < bestDistance) {
            best = targetSizes[i];
            bestDistance = distance;
         }
      }

      ImageBuffer image = (ImageBuffer)PlatformStrings.create(1);
      image.setup(best[1], best[2], null);
      this.targetView = (ItemTable)PlatformStrings.create(0);
      this.targetView.init(image, best[3], best[4], null, false);
      this.centerX = best[3] / 2;
      this.centerY = best[4] / 2;
   }

   public final synchronized void sample(int x, int y, int action, int pointer) {
      // Pointers at or above the tracker count are ignored.
      if (pointer < this.trackers.length) {
         this.trackers[pointer].onSample(x, y, action);
      }

   }

   @Override
   public final synchronized void update(long delta) {
      for(int i = 0; i < this.trackers.length; ++i) {
         this.trackers[i].update(delta);
      }

   }

   public final synchronized void reset() {
      this.chooseTargetView();

      for(int i = 0; i < this.trackers.length; ++i) {
         this.trackers[i].reset();
      }

   }

   static {
      eventMasks = GameState.arrayData[15];
   }
}
