/*
 * Static globals for the running game: the ids and objects in hand, per-object state tables keyed
 * by object id, and the data scenes are built from. Class loading runs the static blocks once,
 * loading the art from /img and then filling the touch probes and per-type touch events. A scene
 * collection is read as a count, then records whose length follows from the leading tag (0 takes 3
 * values, 2 takes 7, 3 takes 8). For example, collection 1 has 7 records, and the first, [2, 4,
 * 395, 395, 5, 1, 0], puts type 4 at (395, 395) with z 5. A type chain such as { 30, 14 } makes
 * type 30 also run type 14's script, and entry 27 of spriteIds holds no chain.
 */
package app.schedule.core;

import platforms.Android.ImageBuffer;

/**
 * The running game's globals (the objects in hand, the per-object state tables) and its data: the
 * type chains, art, scene records and tables.
 */
public final class GameState {
    public static int currentId;
    public static int otherId;
    public static int targetId;
    public static int selectedId;
    public static Command currentObject;
    public static Command currentCommand;
    /**
     * An IntList, so any entry removed from it reads as -1 rather than disappearing.
     */
    public static IntList savedList;
    /** Per object id: 2880 once pressed, 2880 once released (selected). */
    public static final IntHashtable pressState = new IntHashtable();
    /**
     * Keyed by the same object ids as pressState; an id missing from either table reads as null.
     */
    public static final IntHashtable releaseState = new IntHashtable();
    /** Per object id: where the press that may swipe it began, world units. */
    public static final IntHashtable anchorX = new IntHashtable();
    /**
     * Paired with anchorX under the same id; the two together give the point where the press
     * began.
     */
    public static final IntHashtable anchorY = new IntHashtable();
    /** Per object id: the slot values that SceneBuilder.addToSpriteLayers gives its types. */
    public static final IntHashtable slotsB = new IntHashtable();
    /**
     * The slot tables B to K are all keyed by object id, so one object has at most one value in
     * each.
     */
    public static final IntHashtable slotsC = new IntHashtable();
    public static final IntHashtable slotsD = new IntHashtable();
    public static final IntHashtable slotsE = new IntHashtable();
    public static final IntHashtable slotsF = new IntHashtable();
    public static final IntHashtable slotsG = new IntHashtable();
    public static final IntHashtable slotsH = new IntHashtable();
    public static final IntHashtable slotsI = new IntHashtable();
    public static final IntHashtable slotsJ = new IntHashtable();
    public static final IntHashtable slotsK = new IntHashtable();
    /** The running scene's values (Tables.load). */
    public static int[] values = new int[3];

    /** Type chains: own type first, then the types it also is (the init scripts it runs). */
    public static final short[][] spriteIds = {
        { 42 }, { 43 }, { 44 }, { 21 }, { 33 }, { 37 }, { 34 }, { 35 }, { 36 }, { 30, 14 },
        { 29 }, { 20 }, { 38 }, { 15 }, { 19 }, { 24 }, { 22 }, { 18, 14 }, { 16, 14 }, { 31 },
        { 32 }, { 25 }, { 26, 14 }, { 1 }, { 3, 25 }, { 4 }, { 5, 1 }, null, { 6, 1 }, { 7 },
        { 8, 15 }, { 9, 37 }, { 10, 4 }, { 11, 7 }, { 12, 6 }, { 13, 5 }, { 14 }, { 49 }, { 50 }, { 51 },
        { 52 }, { 53 }, { 54 }, { 55 }, { 56 }, { 57 }, { 45 },
    };

    /** Textures (/img/textureN.png); 6 to 10 are named by no code. */
    public static final ImageBuffer[] textures = new ImageBuffer[12];
    /** Images (/img/imageN.png). */
    public static final ImageBuffer[] images = new ImageBuffer[24];

    static {
        for (int i = 0; i < textures.length; ++i) {
            // Only textures 0 to 5 and 11 are loaded; entries 6 to 10 stay null and must not be
            // drawn.
            if (i <= 5 || i == 11) {
                textures[i] = ImageBuffer.load("/img/texture" + i + ".png");
            }
        }
        for (int i = 0; i < images.length; ++i) {
            // All 24 images are loaded eagerly, whether or not a scene uses them.
            images[i] = ImageBuffer.load("/img/image" + i + ".png");
        }
    }

    /**
     * Scene records, one collection a scene: the count, then records [0, type, 0],
     * [2, type, x, y, z, enabled, play] and [3, type, x, y, z, enabled, animationState, play]
     * (places in design pixels).
     */
    public static final short[][] collections = {
        // 0: the game level, 800 x 800 (touch reaches y 0..480)
        { 16, 0, 7, 0, 2, 3, 0, 0, 5, 1, 1, 0, 1, 0, 0, 5, 0, 0, 6, 0,
            3, 26, 100, 120, 10, 1, 0, 0, 3, 26, 300, 120, 10, 1, 0, 0, 3, 26, 500, 120, 10, 1, 0, 0,
            3, 16, 300, 180, 10, 1, 0, 0, 2, 18, 100, 180, 5, 1, 1, 2, 18, 500, 180, 5, 1, 1,
            3, 25, 700, 40, 5, 1, 0, 0, 3, 29, 10, 380, 5, 1, 0, 1, 3, 30, 300, 380, 5, 1, 0, 1,
            2, 35, 590, 380, 5, 1, 1, 2, 36, 695, 380, 5, 1, 1 },
        // 1: the level without a menu, 800 x 800
        { 7, 2, 4, 395, 395, 5, 1, 0, 0, 1, 0, 2, 15, 4, 266, 1, 1, 1, 2, 31, 400, 0, 2, 1, 1,
            2, 32, 160, 400, 2, 1, 1, 3, 19, 352, 600, 3, 1, 0, 1, 3, 24, 195, 100, 3, 1, 0, 0 },
        // 2: the main menu, 800 x 480
        { 7, 2, 18, 373, 20, 5, 1, 1, 2, 21, 305, 90, 3, 1, 1, 2, 20, 190, 140, 2, 1, 1,
            2, 37, 147, 370, 3, 1, 1, 2, 34, 124, 420, 3, 1, 1, 0, 1, 0, 3, 33, 334, 300, 4, 1, 0, 0 },
        // 3: 800 x 480
        { 7, 3, 26, 373, 40, 5, 1, 0, 0, 2, 22, 143, 110, 2, 1, 1, 2, 38, 143, 110, 1, 0, 1, 0, 5, 0,
            3, 49, 40, 400, 3, 1, 0, 0, 3, 52, 100, 400, 3, 1, 0, 0, 3, 55, 160, 400, 3, 1, 0, 0 },
        // 4: the title, 1000 x 600, seen from (400, 150) where its script moves the camera
        { 12, 0, 1, 0, 2, 8, 500, 200, 5, 1, 0, 2, 9, 500, 260, 5, 1, 0, 2, 10, 500, 330, 5, 1, 0,
            2, 11, 620, 330, 5, 1, 0, 2, 12, 740, 330, 5, 1, 0, 2, 13, 500, 420, 5, 1, 0,
            2, 14, 700, 420, 5, 1, 0, 3, 33, 800, 600, 4, 1, 0, 0, 3, 44, 450, 700, 4, 1, 0, 0,
            3, 42, 900, 700, 4, 1, 0, 0, 3, 43, 960, 700, 4, 1, 0, 0 },
    };

    /** [24]: the touch probes [id, image width, height (pixels), view width, height (world units)]. */
    public static final int[][][] tableData = new int[25][][];
    /** [15]: each type's touch events, index type - 14: low 16 bits taken, high bits precise. */
    public static final int[][] arrayData = new int[16][];

    static {
        // The view size is the image size times 2880, so probe 0 (16 by 16 pixels) covers 46080
        // world units each way and probe 1 (8 by 8) covers 23040.
        tableData[24] = new int[][] { { 0, 16, 16, 16 * 2880, 16 * 2880 }, { 1, 8, 8, 8 * 2880, 8 * 2880 } };
        // There are 44 slots because index = type - 14, so types 14 to 57 fit; a type below 14
        // would give a negative index.
        int[] events = new int[44];
        events[14 - 14] = 5;
        events[16 - 14] = 5;
        events[18 - 14] = 5;
        // Type 26 packs (1 << 16) | 13 = 65549: its low 16 bits give 13 taken and its high bits
        // give 1, so it is precise; every other type set here has high bits 0.
        events[26 - 14] = (1 << 16) | 13;
        events[29 - 14] = 5;
        events[30 - 14] = 5;
        // Types 35 and 36 take 4 where the other listed types take 5; types not listed keep 0.
        events[35 - 14] = 4;
        events[36 - 14] = 4;
        // Only entry 15 of arrayData is filled; the others stay null.
        arrayData[15] = events;
    }
}
