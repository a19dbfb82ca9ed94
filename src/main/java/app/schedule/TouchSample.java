/*
 * A reusable holder: set overwrites all three fields in place.
 */
package app.schedule;

/**
 * One touch sample: screen pixels and the action (down 1, move 2, up 4).
 */
final class TouchSample {
   int x;
   int y;
   int action;

   void set(int x, int y, int action) {
      this.x = x;
      this.y = y;
      this.action = action;
   }
}
