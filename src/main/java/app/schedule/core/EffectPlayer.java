/*
 * Keeps a static list of running effects, each tied to an object id and that object's serial, or
 * to -1 for the whole screen. start reuses an effect with the same kind and target, so an effect
 * never doubles. update counts effects down by delta ms and drops those that are finished, stale
 * or destroyed, and Channels.paint asks kindOn which one to draw. The same static state covers
 * camera moves, level switching, the design size and the removal queue, so setWorld must run
 * before effects refer to objects.
 */
package app.schedule.core;

import app.schedule.MainScreen;
import app.schedule.Screen;
import app.schedule.ScreenMetrics;
import app.schedule.Tables;
import platforms.common.PlatformStrings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Runs the visual effects, moves the camera and switches levels. An effect runs on its object for
 * its duration (ms) and shows while it runs; a looping one starts again. An id with no object
 * (held as -1) is a whole-screen effect.
 */
public final class EffectPlayer {
    /** The duration of an effect started without one, in ms. */
    private static final int DEFAULT_DURATION = 1000;
    /**
     * Order matters, because kindOn returns the first match.
     */
    private static final Vector effects = new Vector();
    private static Tables world;
    private static int mode;
    /**
     * The design size in use until setScreenSize changes it.
     */
    private static int designWidth = 800;
    private static int designHeight = 480;

    /** One running effect: kind, object id and serial, duration and time left (ms). */
    private static final class Effect {
        int kind;
        int id;
        int serial;
        long duration;
        long left;
        boolean loop;
    }

    /** The scene's design size: Converter scales it to the screen. */
    public static void setScreenSize(int width, int height) {
        designWidth = width;
        designHeight = height;
        // For example, Screen.width 1600 with width 800 gives scaleX 5760. width and height must
        // not be 0.
        Converter.scaleX = (long) Screen.width * ScreenMetrics.scaleDivisor / width;
        Converter.scaleY = (long) Screen.height * ScreenMetrics.scaleDivisor / height;
    }

    public static void setClearColor(int color) {
        MainScreen.instance.backgroundColor = color;
    }

    /** The world the effects run in: effects of the world before end. */
    public static void setWorld(Tables tables) {
        world = tables;
        // Effects are dropped because their ids refer to the old world.
        effects.removeAllElements();
    }

    public static void bindWorld(Tables tables) {
        setWorld(tables);
    }

    /** 0 lets effects run; any other mode holds them. */
    public static void setMode(int value) {
        mode = value;
    }

    /** Effect kind on object id for duration ms; it is drawn with its object, whatever depth is given. */
    public static void playEffect(int kind, int id, int depth, int duration, boolean loop) {
        // The depth is not used. With no object the serial is 0, and start turns the id into -1.
        start(kind, id, hasObject(id) ? world.objectFor(id).id : 0, duration, loop);
    }

    public static void playEffect(int kind, int id, int depth, boolean loop) {
        playEffect(kind, id, depth, DEFAULT_DURATION, loop);
    }

    /** Starts (or starts again) effect kind on object id, whose serial is serial. */
    public static void start(int kind, int id, int serial, int duration, boolean loop) {
        // An id with no object becomes -1, which is a whole-screen effect.
        int target = hasObject(id) ? id : -1;
        Effect effect = find(kind, target);
        if (effect == null) {
            effect = new Effect();
            effects.addElement(effect);
        }
        effect.kind = kind;
        effect.id = target;
        effect.serial = serial;
        effect.duration = duration;
        // left is reset, so restarting a running effect plays its full duration again.
        effect.left = duration;
        effect.loop = loop;
    }

    /** Plays effect kind once on target, an object of tables. */
    public static void play(Tables tables, Command target, int kind) {
        if (target != null) {
            // idOf gives -1 when target is not in tables, so the effect then covers the whole
            // screen.
            start(kind, tables.idOf(target), target.id, DEFAULT_DURATION, false);
        }
    }

    /** Queues the object's removal: the next Channels.commit removes it. */
    public static void trigger(Tables tables, int id) {
        // Duplicates are refused here, and commit's destroyed check covers the rest.
        if (!Tables.removedIds.contains(id)) {
            Tables.removedIds.add(id);
        }
    }

    /** Moves the running effects on by delta ms, unless the mode holds them. */
    public static void update(long delta) {
        if (mode != 0) {
            return;
        }
        // The walk goes backwards, so removeElementAt never makes it skip the next effect.
        for (int i = effects.size() - 1; i >= 0; --i) {
            Effect effect = (Effect) effects.elementAt(i);
            effect.left -= delta;
            // A serial mismatch means the index now holds a different object, so the effect is
            // dropped, as it is when its object is destroyed.
            if (effect.id >= 0 && (!hasObject(effect.id) || world.objectFor(effect.id).id != effect.serial || world.objectFor(effect.id).destroyed)) {
                effects.removeElementAt(i);
            } else if (effect.left <= 0 && effect.loop && effect.duration > 0) {
                // The overshoot carries into the next round: with duration 1000 and left -300,
                // left becomes 1000 - 300 = 700.
                effect.left = effect.duration - (-effect.left % effect.duration);
            } else if (effect.left <= 0) {
                effects.removeElementAt(i);
            }
        }
    }

    /** The kind of an effect running on id (-1: the whole screen), or -1 when none runs. */
    public static int kindOn(int id) {
        for (int i = 0; i < effects.size(); ++i) {
            Effect effect = (Effect) effects.elementAt(i);
            // Only the first effect on an id in list order is reported, so only that one shows.
            if (effect.id == id) {
                return effect.kind;
            }
        }
        return -1;
    }

    /** The camera moves to the object's place (centred on it when center). */
    public static void focusOn(Command command, boolean center) {
        if (center) {
            centerOn(world, command, 0);
        } else if (command.bounds != null) {
            // The camera's top left is placed at the object's top left.
            Tables.offsetX = command.bounds.getLeft();
            Tables.offsetY = command.bounds.getTop();
        }
    }

    /** The camera centres on the object, shifted by shift world units to the right. */
    public static void centerOn(Tables tables, Command command, int shift) {
        if (command.bounds != null) {
            // designWidth * 1440 is half the design width in world units: 800 gives 1152000, so
            // the object's centre lands mid-screen.
            Tables.offsetX = command.bounds.getLeft() + command.bounds.getWidth() / 2 - designWidth * 1440 + shift;
            Tables.offsetY = command.bounds.getTop() + command.bounds.getHeight() / 2 - designHeight * 1440;
        }
    }

    /** The camera moves to (x, y), world units; command is the object whose script moves it. */
    public static void moveCamera(Command command, int x, int y) {
        Tables.offsetX = x;
        Tables.offsetY = y;
    }

    /** Switches to level: MainScreen.currentLevel, then loadLevel. */
    public static void start(int level) {
        // currentLevel is set first, so loadLevel sees the new level.
        MainScreen.instance.currentLevel = level;
        MainScreen.instance.loadLevel(level);
    }

    /** Queues the room's music: the resource at path holds one sound list a line. */
    public static void loadRoom(String path) {
        InputStream in = EffectPlayer.class.getResourceAsStream(path);
        // A missing resource returns quietly.
        if (in == null) {
            return;
        }
        // The reader is closed on every path.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                StringTokenizer tokens = new StringTokenizer(line);
                // Tokens are separated by whitespace. A non-numeric token throws
                // NumberFormatException, which is not caught here, and an empty line enqueues an
                // empty array.
                int[] sounds = new int[tokens.countTokens()];
                for (int i = 0; i < sounds.length; ++i) {
                    sounds[i] = Integer.parseInt(tokens.nextToken());
                }
                PlatformStrings.enqueue(sounds);
            }
        } catch (IOException e) {
            // The IOException is wrapped so that the caller gets an unchecked exception.
            throw new IllegalStateException("Cannot read " + path, e);
        }
    }

    private static boolean hasObject(int id) {
        // While world is null this is false, so every id counts as -1.
        return world != null && id >= 0 && id < world.objects.size();
    }

    private static Effect find(int kind, int id) {
        for (int i = 0; i < effects.size(); ++i) {
            Effect effect = (Effect) effects.elementAt(i);
            if (effect.kind == kind && effect.id == id) {
                return effect;
            }
        }
        return null;
    }
}
