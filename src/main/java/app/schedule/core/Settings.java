/*
 * Keeps sound and music volume in static fields backed by a properties file. load must run first,
 * since it records the file that save writes and reads any values already there; until then both
 * volumes are 100.
 */
package app.schedule.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The player's settings: sound and music volume, 0..100, kept in the file the host names.
 */
public final class Settings {
    private static File file;
    private static int soundVolume = 100;
    private static int musicVolume = 100;

    /** Reads the settings from file, which save writes from then on; a missing file keeps them. */
    public static void load(File settingsFile) throws IOException {
        // The file is kept even when it does not exist yet, so a later save creates it.
        file = settingsFile;
        if (file.exists()) {
            Properties values = new Properties();
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            }
            // A missing key keeps the current value; a value that is not a number throws
            // NumberFormatException.
            soundVolume = Integer.parseInt(values.getProperty("sound", Integer.toString(soundVolume)));
            musicVolume = Integer.parseInt(values.getProperty("music", Integer.toString(musicVolume)));
        }
    }

    public static void save() throws IOException {
        // save before any load has no file to write to.
        if (file == null) {
            throw new IOException("No settings file");
        }
        Properties values = new Properties();
        values.setProperty("sound", Integer.toString(soundVolume));
        values.setProperty("music", Integer.toString(musicVolume));
        // FileOutputStream truncates the file, so every save rewrites both keys.
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
        }
    }

    public static int getSoundVolume() {
        return soundVolume;
    }

    public static void setSoundVolume(int volume) {
        // The value is stored as given; nothing here keeps it within 0 to 100.
        soundVolume = volume;
    }

    public static int getMusicVolume() {
        return musicVolume;
    }

    public static void setMusicVolume(int volume) {
        musicVolume = volume;
    }
}
