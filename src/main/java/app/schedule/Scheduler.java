/*
 * Static actions that scripts call with an object id. They read and write the per-id slot tables
 * in GameState, move sprites by their own size and add marks to the score. The constructor must
 * run before any move or refresh action, because those read the static world it stores. Slot
 * values are fixed point, so adding 2880 counts one.
 */
package app.schedule;

import app.schedule.core.GameState;
import app.schedule.core.IntHashtable;
import app.schedule.core.IntList;
import app.schedule.core.ItemTable;

/**
 * The game's script actions, one object id each. Slot K holds an object's count or mark, J its
 * second counter and I how often it saw a threshold (fixed point: 2880 is one).
 */
public final class Scheduler {
   private static Game game;
   private static Tables world;

   public Scheduler(Game game, Tables world) {
      Scheduler.game = game;
      Scheduler.world = world;
   }

   /** The object's scheduled task runs: slot K records the time. */
   public static void run(int id, long time) {
      GameState.slotsK.put(id, new Integer((int)time));
   }

   /** Slot I counts one more when the leaving object was both pressed and released (null is 0). */
   public static void checkThresholdTimes(int id, Integer press, Integer release) {
      int pressed = press == null ? 0 : press.intValue();
      int released = release == null ? 0 : release.intValue();
      // Both values must be at least 2880, which is one. For example, press 2880 with release 0
      // adds nothing.
      if (pressed >= 2880 && released >= 2880) {
         GameState.slotsI.put(id, new Integer(slot(GameState.slotsI, id) + 2880));
      }
   }

   /** Slot K counts one more turn. */
   public static void advanceTurn(int id) {
      // A missing slot reads as 0, so the first call stores 2880.
      GameState.slotsK.put(id, new Integer(slot(GameState.slotsK, id) + 2880));
   }

   /** Up by its own height. */
   public static void moveUp(int id) {
      ItemTable sprite = world.getSprite(id);
      // The top decreases by the height, in world units.
      sprite.setPosition(sprite.getLeft(), sprite.getTop() - sprite.getHeight());
   }

   public static void moveDown(int id) {
      ItemTable sprite = world.getSprite(id);
      sprite.setPosition(sprite.getLeft(), sprite.getTop() + sprite.getHeight());
   }

   /** Left by its own width. */
   public static void moveLeft(int id) {
      ItemTable sprite = world.getSprite(id);
      sprite.setPosition(sprite.getLeft() - sprite.getWidth(), sprite.getTop());
   }

   public static void moveRight(int id) {
      ItemTable sprite = world.getSprite(id);
      sprite.setPosition(sprite.getLeft() + sprite.getWidth(), sprite.getTop());
   }

   /** The second counter (slot J) back to 0. */
   public static void resetSecondCounter(int id) {
      GameState.slotsJ.put(id, new Integer(0));
   }

   /** Marks the object: slot K is one. */
   public static void applyMark(int id) {
      GameState.slotsK.put(id, new Integer(2880));
   }

   public static void applyDefaultMark(int id) {
      applyMark(id);
   }

   /** Slots K and J fresh (0). */
   public static void refreshSlots(int id) {
      GameState.slotsK.put(id, new Integer(0));
      resetSecondCounter(id);
   }

   /** The object's mark (slot K) goes to the score, and the mark is spent. */
   public static void triggerReward(int id) {
      // A mark of 2880 adds 2880 to Screen.score, which Converter.format shows as 1.
      Screen.score += slot(GameState.slotsK, id);
      GameState.slotsK.put(id, new Integer(0));
   }

   /** Refreshes every live object of its type. */
   public static void refreshAll(int id) {
      // Only the object's own type, types[0], picks the group.
      IntList group = Tables.groups[world.objectFor(id).types[0]];
      for (int i = 0; i < group.length; ++i) {
         // An entry of -1 is a removed object and is skipped.
         if (group.items[i] != -1) {
            refreshSlots(group.items[i]);
         }
      }
   }

   /** Refreshes the live objects of its type on its row (the same top). */
   public static void refreshRow(int id) {
      IntList group = Tables.groups[world.objectFor(id).types[0]];
      for (int i = 0; i < group.length; ++i) {
         // The tops must be exactly equal; an object that is off by one world unit is not on the
         // row.
         if (group.items[i] != -1 && world.getSprite(group.items[i]).getTop() == world.getSprite(id).getTop()) {
            refreshSlots(group.items[i]);
         }
      }
   }

   /** The slot's value, 0 when the object has none. */
   private static int slot(IntHashtable slots, int id) {
      Integer value = (Integer)slots.get(id);
      return value == null ? 0 : value.intValue();
   }
}
