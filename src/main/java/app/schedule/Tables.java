/*
 * Stores world objects in a Vector whose index is the id, plus per-type groups that are static and
 * shared by every Tables instance. addSprite appends the object, seeds its press, release and
 * anchor state in GameState, and enters its id in the group and sprite layers of each type in its
 * chain. Removal marks objects destroyed and group entries -1, and never removes anything from
 * objects, so ids stay fixed until Channels.clear.
 */
package app.schedule;

import app.schedule.core.Command;
import app.schedule.core.GameState;
import app.schedule.core.IntList;
import app.schedule.core.ItemTable;
import app.schedule.core.SceneData;

import java.util.Vector;

/**
 * The world: its objects by id (their index in objects), the groups of ids by type, and the
 * camera.
 */
public class Tables {
   /** Type ids run from 0 to 57. */
   static final int TYPES = 58;
   /** Per type id: the ids of the objects of that type; a removed one is -1. */
   public static final IntList[] groups = new IntList[TYPES];
   /** Per type id: how many loops are walking its group now (lock counts). */
   public static final int[] groupDepth = new int[TYPES];
   /** Ids waiting to be removed at the next Channels.commit. */
   public static final IntList removedIds = new IntList();
   /** The camera, world units. */
   public static int offsetX;
   public static int offsetY;
   /** Per type id; bit 4: the type has an init script in SceneBuilder.runSpriteScripts. */
   public static final int[] flags = new int[TYPES];
   public final Vector objects = new Vector();
   /** Pairs whose two objects are both destroyed are not followed. */
   public boolean filterDestroyed = true;

   static {
      // Every group is created up front, so groups[t] is never null for t from 0 to 57.
      for (int i = 0; i < TYPES; ++i) {
         groups[i] = new IntList();
      }
      // Each of these twelve type ids gets 4 or'ed into its flags.
      short[] scripted = { 1, 4, 5, 6, 7, 14, 15, 18, 25, 26, 37, 45 };
      for (int i = 0; i < scripted.length; ++i) {
         flags[scripted[i]] |= 4;
      }
   }

   public int idOf(Command command) {
      // Vector.indexOf gives -1 when the object is not in this world.
      return this.objects.indexOf(command);
   }

   public Command objectFor(int id) {
      // An id outside 0 to size-1 makes elementAt throw.
      return (Command)this.objects.elementAt(id);
   }

   /** The object's sprite, null for a controller. */
   public ItemTable getSprite(int id) {
      return this.objectFor(id).bounds;
   }

   /**
    * Adds the object, untouched (press and release state 0, swipe anchor at its own place), to the
    * group and slot sets of each type of its chain; returns its id.
    */
   public int addSprite(Command command) {
      // The id is the size before the append, so ids go 0, 1, 2 in the order objects are added.
      int id = this.objects.size();
      this.objects.addElement(command);
      GameState.pressState.put(id, new Integer(0));
      GameState.releaseState.put(id, new Integer(0));
      // A controller has no sprite, so its anchor is 0, 0.
      GameState.anchorX.put(id, new Integer(command.bounds == null ? 0 : command.bounds.getLeft()));
      GameState.anchorY.put(id, new Integer(command.bounds == null ? 0 : command.bounds.getTop()));
      for (int i = 0; i < command.types.length; ++i) {
         groups[command.types[i]].add(id);
         SceneBuilder.addToSpriteLayers(command.types[i], id);
      }
      return id;
   }

   /** The scene's starting values. */
   public void load(SceneData data) {
      // The clone means later writes to GameState.values leave the scene data unchanged.
      GameState.values = (int[])data.values.clone();
   }
}
