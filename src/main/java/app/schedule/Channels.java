/*
 * Keeps the world clock, moves effects on, applies queued removals and paints the world. tick must
 * run before update each frame, because update hands EffectPlayer the delta that tick measured.
 * commit marks objects destroyed and takes them out of their groups, sprite layers and pairs, but
 * leaves them in objects, so every id stays a valid index. paint walks the same objects, skips
 * destroyed ones and asks EffectPlayer which effect runs on each id.
 */
package app.schedule;

import app.schedule.core.Command;
import app.schedule.core.Converter;
import app.schedule.core.EffectPlayer;
import app.schedule.core.GameState;
import app.schedule.core.IntHashtable;
import app.schedule.core.ItemTable;
import platforms.Android.Graphics;
import platforms.common.Fonts;

/**
 * The running world as MainScreen drives it: its clock (fixed point, ms x 2880), its effects, the
 * removal of queued ids and its drawing.
 */
public final class Channels extends Tables {
   /** Colours by type id (type % 12), light enough for black text. */
   private static final int[] COLOURS = { 0xFFE57373, 0xFF64B5F6, 0xFF81C784, 0xFFFFD54F, 0xFFBA68C8, 0xFF4DB6AC,
         0xFFFF8A65, 0xFFBCAAA4, 0xFFB0BEC5, 0xFFF06292, 0xFFAED581, 0xFF9FA8DA };
   /**
    * World clock in fixed point; it starts at 0 and only tick, setTime and resetTimers change it.
    */
   private long time;
   /**
    * Set at construction, so the first tick measures from when the world was made.
    */
   private long lastTick = System.currentTimeMillis();
   /**
    * Plain milliseconds, unscaled, because EffectPlayer.update counts effect durations in ms.
    */
   private long delta;

   public static Channels create() {
      return new Channels();
   }

   /** The world clock moves on by the time since the last tick. */
   public void tick() {
      long now = System.currentTimeMillis();
      this.delta = now - this.lastTick;
      this.lastTick = now;
      // For example, a 16 ms frame adds 16 * 2880 = 46080 to the clock.
      this.time += this.delta * 2880;
   }

   public long getTime() {
      return this.time;
   }

   public void setTime(long time) {
      this.time = time;
   }

   /** The running effects move on by the last tick's time. */
   public void update() {
      EffectPlayer.update(this.delta);
   }

   /** Removes the queued ids: destroyed, out of their groups, slot sets and pairs. */
   public void commit() {
      for (int i = 0; i < removedIds.length; ++i) {
         int id = removedIds.items[i];
         // An entry of -1 is skipped without looking up an object.
         Command command = id == -1 ? null : this.objectFor(id);
         // The destroyed check means an object that is queued twice, or already destroyed, is
         // handled only once.
         if (command != null && !command.destroyed) {
            command.destroyed = true;
            // Every type in the chain is visited, because addSprite entered the id in the group of
            // each of them.
            for (int t = 0; t < command.types.length; ++t) {
               groups[command.types[t]].remove(id);
               SceneBuilder.removeFromSpriteLayers(command.types[t], id);
            }
            PairStateMachine.removeForId(id);
         }
      }
      // The queue is cleared only after the loop, so every id queued before commit is handled in
      // this pass.
      removedIds.clear();
   }

   /** Empties the world and the state kept for its ids. */
   public void clear() {
      // Only the objects go here; groups and removedIds are left for rebuild and resetQueue.
      this.objects.removeAllElements();
      // Ids restart at 0 once objects is empty, so any per-id entry left behind would attach
      // itself to a new object.
      IntHashtable[] state = { GameState.pressState, GameState.releaseState, GameState.anchorX, GameState.anchorY,
            GameState.slotsB, GameState.slotsC, GameState.slotsD, GameState.slotsE, GameState.slotsF,
            GameState.slotsG, GameState.slotsH, GameState.slotsI, GameState.slotsJ, GameState.slotsK };
      for (int i = 0; i < state.length; ++i) {
         state[i].clear();
      }
   }

   /** Empty groups. */
   public void rebuild() {
      for (int i = 0; i < TYPES; ++i) {
         groups[i].clear();
         // No loop counts as walking a group after the reset.
         groupDepth[i] = 0;
      }
   }

   public void resetPositions() {
      offsetX = 0;
      offsetY = 0;
   }

   public void resetTimers() {
      this.time = 0;
      this.delta = 0;
      this.lastTick = System.currentTimeMillis();
   }

   public void resetQueue() {
      removedIds.clear();
   }

   /**
    * Fills the background, then draws each visible sprite by depth, offset by the camera: its image
    * (the lit one while an effect runs on it, with the effect's colour over it), or a plain shape
    * in its type's colour, then its texts. A whole-screen effect tints the screen.
    */
   public void paint(Graphics g, int background) {
      g.setColor(background);
      g.fillRect(0, 0, Screen.width, Screen.height);
      // The array is sized for every object, but only the first count entries are filled.
      int[] order = new int[this.objects.size()];
      int count = 0;
      for (int id = 0; id < this.objects.size(); ++id) {
         Command command = this.objectFor(id);
         if (!command.destroyed && command.bounds != null && command.bounds.visible) {
            int at = count++;
            // This is an insertion sort by depth. The strict > keeps equal depths in id order, and
            // lower depths are drawn first, so deeper values end up on top. For example, depths 5,
            // 2, 5 for ids 0, 1, 2 give the order 1, 0, 2.
            while (at > 0 && this.objectFor(order[at - 1]).depth > command.depth) {
               order[at] = order[at - 1];
               --at;
            }
            order[at] = id;
         }
      }
      for (int i = 0; i < count; ++i) {
         Command command = this.objectFor(order[i]);
         ItemTable sprite = command.bounds;
         int x = Converter.toScreenX(sprite.getLeft() - (long)offsetX);
         int y = Converter.toScreenY(sprite.getTop() - (long)offsetY);
         // The width is the converted right edge minus the converted left edge, so sprites that
         // touch in world units also touch on screen, with no rounding gap.
         int width = Converter.toScreenX(sprite.getLeft() - (long)offsetX + sprite.getWidth()) - x;
         int height = Converter.toScreenY(sprite.getTop() - (long)offsetY + sprite.getHeight()) - y;
         int effect = EffectPlayer.kindOn(order[i]);
         // The lit image is used only while an effect runs and the sprite has one; otherwise the
         // plain image is drawn.
         if (effect >= 0 && sprite.litImage != null) {
            g.drawImage(sprite.litImage, x, y, width, height);
         } else if (sprite.image != null) {
            g.drawImage(sprite.image, x, y, width, height);
         } else {
            g.setColor(COLOURS[command.types[0] % COLOURS.length]);
            g.fillRect(x, y, width, height);
         }
         if (effect >= 0) {
            // Masking with 0x80FFFFFF keeps the colour and caps alpha at 0x80, so the sprite shows
            // through the tint.
            g.setColor(COLOURS[effect % COLOURS.length] & 0x80FFFFFF);
            g.fillRect(x, y, width, height);
         }
         for (int t = 0; sprite.texts != null && t < sprite.texts.length; ++t) {
            if (sprite.texts[t] != null) {
               // Each text line is drawn one font spacing below the one before it.
               g.drawString(sprite.texts[t], x, y + t * (int)Fonts.all[0].getFontSpacing(), Fonts.all[0]);
            }
         }
      }
      // Id -1 asks for the whole-screen effect. It is drawn after every sprite, with alpha capped
      // at 0x40.
      int effect = EffectPlayer.kindOn(-1);
      if (effect >= 0) {
         g.setColor(COLOURS[effect % COLOURS.length] & 0x40FFFFFF);
         g.fillRect(0, 0, Screen.width, Screen.height);
      }
   }
}
