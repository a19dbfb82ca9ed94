/*
 * Holds static state for the whole process: the texts read once from /strings.txt at class load, a
 * factory for ItemTable and ImageBuffer, and the sound bookkeeping. Sound lists move from queue to
 * playing only through playQueue. They leave playing only through stopPlayback and the calls built
 * on it. music, paused and volumes are plain fields that the callers set.
 */
package platforms.common;

import app.schedule.core.ItemTable;
import platforms.Android.ImageBuffer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * The platform's texts, object factory and sound calls. There are no sound files: the sound calls
 * keep the state a player would hear (the queue of sound lists, what plays, music on or off, the
 * two volumes) and nothing more.
 */
public final class PlatformStrings {
    /** The game's words, one line of /strings.txt per index. */
    public static final String[] texts = readTexts("/strings.txt");
    /** Sound lists (int[]) waiting to play. */
    public static final Vector queue = new Vector();
    /** Sound lists playing now. */
    public static final Vector playing = new Vector();
    /** Volumes 0..100: channel 0 music, channel 1 sound. */
    public static final int[] volumes = { 100, 100 };
    public static boolean music;
    public static boolean paused;

    private static String[] readTexts(String path) {
        Vector lines = new Vector();
        try (InputStream in = PlatformStrings.class.getResourceAsStream(path)) {
            // Lines are read as UTF-8 and kept in file order, so index i of texts is line i; an
            // empty file gives an empty array.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                lines.addElement(line);
            }
        } catch (IOException e) {
            // Because this runs while the static texts field is being set, the exception reaches
            // callers as an ExceptionInInitializerError on first use of the class.
            throw new IllegalStateException("Cannot read " + path, e);
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /** kind 0: a new ItemTable; kind 1: a new ImageBuffer. */
    public static Object create(int kind) {
        // Any kind other than 0, not only 1, yields an ImageBuffer.
        return kind == 0 ? (Object) new ItemTable() : new ImageBuffer();
    }

    public static void enqueue(int[] sounds) {
        queue.addElement(sounds);
    }

    /** The queued lists start playing, in order. */
    public static void playQueue() {
        // Lists are copied in queue order before queue is cleared, so a list enqueued twice also
        // appears twice in playing.
        for (int i = 0; i < queue.size(); ++i) {
            playing.addElement(queue.elementAt(i));
        }
        queue.removeAllElements();
    }

    public static void clearQueue() {
        queue.removeAllElements();
    }

    /** The sounds stop; music goes on. */
    public static void stopPlayback() {
        playing.removeAllElements();
    }

    /** Lets the loaded sounds go: with no sound files, that is stopping them. */
    public static void releaseSounds() {
        stopPlayback();
    }

    /** Sounds and music stop. */
    public static void stopAll() {
        stopPlayback();
        stopMusic();
    }

    public static void pauseAll() {
        paused = true;
    }

    public static void resumeAll() {
        paused = false;
    }

    public static void playMusic() {
        music = true;
    }

    public static void stopMusic() {
        music = false;
    }

    public static void setVolume(int channel, int volume) {
        // channel must be 0 or 1, or the array access throws; the volume is stored without any
        // range check.
        volumes[channel] = volume;
    }
}
