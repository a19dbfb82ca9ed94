/*
 * Runs frames and routes drawing and touches. Under lock, frame measures the ms since the last
 * frame, builds the controls once, calls update, then updates each Updatable layer when play runs,
 * and finally asks the host to repaint. draw paints the world and then only the top view of the
 * stack. Touches go to the top view when it is a Menu, and otherwise to TrackerManager. Width,
 * height, score and stage are static and shared with Game's view and Scheduler.
 */
package app.schedule;

import app.schedule.core.Converter;
import app.schedule.core.Updatable;
import app.schedule.ui.Menu;
import app.schedule.ui.View;
import platforms.Android.Graphics;
import platforms.Android.Host;

import java.util.Stack;
import java.util.Vector;

/**
 * The frame loop and the stack of views shown, the top one last.
 */
public abstract class Screen extends Game {
   /** The host view's size, pixels. */
   public static int width;
   public static int height;
   /**
    * Fixed point, with 2880 as one; Scheduler.triggerReward adds to it.
    */
   public static int score;
   public static int stage;
   protected Host host;
   /** Updated in order each frame once play runs (those that are Updatable). */
   protected final Vector layers = new Vector();
   protected View inputHandler;
   /**
    * frame holds this lock, so two frames never overlap.
    */
   protected final Object lock = new Object();
   /** Set by pause: frames do nothing while it is true. */
   protected boolean running;
   /** Set by resume: the next frame restarts its timing. */
   protected boolean paused;
   protected int tickCount;
   protected int frameCount;
   protected long lastTime;
   /**
    * The last pushed view is the top, and it is the only one drawn.
    */
   final Stack views = new Stack();
   private boolean controlsBuilt;

   public Screen(Host host) {
      this.host = host;
      this.lastTime = System.currentTimeMillis();
   }

   public void attach(Host host) {
      this.host = host;
   }

   public static void setStage(int value) {
      stage = value;
   }

   /** Puts view on top; one already shown moves up. */
   public void show(View view) {
      if (view != null) {
         // Removing the view first means it is never on the stack twice.
         this.views.removeElement(view);
         this.views.push(view);
      }
   }

   public View getCurrent() {
      // Null when no view is shown.
      return this.views.isEmpty() ? null : (View)this.views.peek();
   }

   /** Closes the top view. */
   public void clearLayers() {
      if (!this.views.isEmpty()) {
         // Does nothing when the stack is empty.
         this.views.pop();
      }
   }

   public void releaseViews() {
      this.views.removeAllElements();
   }

   /** Leaves the program. */
   public void popScreen() {
      this.host.finish();
   }

   /** Frame timing starts again from now. */
   public void reset() {
      this.lastTime = System.currentTimeMillis();
      this.frameCount = 0;
   }

   /** Asks the host to repaint. */
   public void flush() {
      this.host.repaint();
   }

   /** The score, as a whole number. */
   public int computeResult() {
      // For example, a score of 5760 gives 2.
      return Converter.format(score);
   }

   public Menu getActiveMenu() {
      View current = this.getCurrent();
      // Null when the top view is not a Menu.
      return current instanceof Menu ? (Menu)current : null;
   }

   /** Builds the controls on the first call; true when it built them. */
   protected boolean initialize() {
      if (this.controlsBuilt) {
         return false;
      }
      this.createControls();
      this.controlsBuilt = true;
      return true;
   }

   protected abstract void update();

   protected abstract void createControls();

   public abstract void resume();

   public abstract void pause();

   public abstract void resetState();

   /** Draws the world under the views. */
   public abstract void paint(Graphics graphics);

   /** One frame: update, then, once play runs, each layer; then a repaint. */
   public final void frame() {
      synchronized (this.lock) {
         if (this.running) {
            return;
         }
         long now = System.currentTimeMillis();
         if (this.paused) {
            this.paused = false;
            // After a pause, lastTime restarts at now, so this frame's delta is 0 and does not
            // include the paused time.
            this.lastTime = now;
         }
         long delta = now - this.lastTime;
         this.lastTime = now;
         // Called every frame, but it builds the controls only the first time.
         this.initialize();
         this.update();
         if (this.playing) {
            // Layers are updated in the order they were added.
            for (int i = 0; i < this.layers.size(); ++i) {
               if (this.layers.elementAt(i) instanceof Updatable) {
                  ((Updatable)this.layers.elementAt(i)).update(delta);
               }
            }
         }
         ++this.tickCount;
         ++this.frameCount;
         // The repaint request is still made inside the lock.
         this.flush();
      }
   }

   /** paint, then the top view. */
   public final void draw(Graphics graphics) {
      this.paint(graphics);
      View current = this.getCurrent();
      if (current != null) {
         current.paint(graphics);
      }
   }

   /** A touch (down 1, move 2, up 4): to the top view when it is a Menu, else to the trackers. */
   public final void touch(int x, int y, int action, int pointer) {
      Menu menu = this.getActiveMenu();
      if (menu != null) {
         menu.touch(x, y, action);
      } else {
         TrackerManager.getInstance().sample(x, y, action, pointer);
      }
   }
}
