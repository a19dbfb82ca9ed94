/*
 * Holds the single game instance, which the constructor sets, together with its world tables and
 * the playing flag that start raises. createView builds the playfield overlay that paints a white
 * box with the score.
 */
package app.schedule;

import app.schedule.core.Converter;
import app.schedule.ui.Menu;
import app.schedule.ui.View;
import platforms.Android.Graphics;
import platforms.common.Fonts;

/**
 * The game: its one instance, its world, and whether play runs.
 */
public abstract class Game {
   public static Game instance;
   public Tables tables;
   /** Set by start: layers are updated only once play runs. */
   protected boolean playing;

   protected Game() {
      // The most recently constructed Game replaces instance.
      instance = this;
   }

   /** Play runs. */
   public void start() {
      this.playing = true;
   }

   /** The playfield view: over the world it shows the score, bottom left. */
   public View createView() {
      return new View(0, 0, Screen.width, Screen.height) {
         public void paint(Graphics g) {
            int top = Screen.height - 40;
            g.setColor(0xFFFFFFFF);
            g.fillRect(8, top, 64, 32);
            // The score is fixed point, and Converter.format divides it by 2880, so a score of
            // 8640 shows as 3.
            g.drawString(Integer.toString(Converter.format(Screen.score)), 16, top + 2, Fonts.all[1]);
         }
      };
   }

   /** The menu on top, or null. */
   public abstract Menu getActiveMenu();
}
