/*
 * Builds scenes from packed sprite collection definitions. A loader sets the EffectPlayer screen
 * size and clear colour and binds the tables. decodeSpriteIds then walks a short[] record list and
 * hands each record to one of three factory switches, which add a Command-built sprite through the
 * static world field and return its id. The loader sets images on chosen indices, runs
 * runSpriteScripts on some sprites and starts the game; runSpriteScripts acts on the flagged
 * command ids of a sprite's command and may recurse for sprites it creates. State is shared
 * through GameState's static fields, chiefly currentId, selectedId and currentCommand, which most
 * methods save and restore around their work.
 */
package app.schedule;

import app.schedule.core.Command;
import app.schedule.core.Converter;
import app.schedule.core.EffectPlayer;
import app.schedule.core.GameState;
import app.schedule.core.IntList;
import app.schedule.core.Metrics;
import app.schedule.core.SceneData;
import platforms.common.PlatformStrings;

/**
 * Every member that does work is static; an instance exists only so the constructor can fill the
 * static fields that the factories read.
 */
public final class SceneBuilder {
    private static Game game;
    /**
     * The Tables that all three sprite factories add to. It is null until a SceneBuilder is
     * constructed, so construction must come before any loader or factory call.
     */
    private static Tables world;
    private static SceneBuilder instance = null;

    /**
     * Each construction overwrites the static game, world and instance fields, so the most
     * recently built SceneBuilder decides where later sprites are added.
     */
    public SceneBuilder(Game game, Tables world) {
        SceneBuilder.game = game;
        SceneBuilder.world = world;
        SceneBuilder.instance = this;
    }

    /// <summary>
    /// <para>Adds sprite to the game world based on its type, position and animation state.</para>
    /// </summary>
    /// <param name="spriteType">Sprite type id.</param>
    /// <param name="x">Position X.</param>
    /// <param name="y">Position Y.</param>
    /// <param name="z">Position Z.</param>
    /// <param name="enabled">Initial visibility state.</param>
    /// <param name="animationState">Animation state passed to the sprite command.</param>
    /// <param name="playAnimation">Enable the default animation for a sprite.</param>
    public static int createSpriteWithFlags(int spriteType, int x, int y, int z, boolean enabled, int animationState, boolean playAnimation) {
        // The caller's currentId is saved because the switch uses currentId as scratch for the new
        // id. It is put back before each return.
        int savedId = GameState.currentId;
        // -1 is also the result for type -2: that case breaks without creating a sprite, so it
        // returns -1 through the common exit below rather than through default.
        GameState.currentId = -1;
        // Each case passes its own type as the second argument to Command.create, along with
        // animationState and a fixed pair of numbers. Only types 19, 29 and 30 pass a texture, and
        // only they act on playAnimation; the other types ignore it. Example: with savedId 7, type
        // 19 and playAnimation true, addSprite returns some id such as 12, images[10] is set on
        // sprite 12, 12 is returned and currentId goes back to 7.
        switch (spriteType) {
            case 16:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[18], 16, animationState, 54, 54, x, y, z, null, enabled));
                break;
            case 19:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[14], 19, animationState, 96, 47, x, y, z, GameState.textures[4], enabled));
                if (playAnimation) {
                    // The image can only be set after addSprite has returned the new id, because
                    // getSprite is looked up by the id just stored in currentId.
                    world.getSprite(GameState.currentId).setImage(GameState.images[10]);
                }
                break;
            case 24:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[15], 24, animationState, 410, 83, x, y, z, null, enabled));
                break;
            case 25:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[21], 25, animationState, 54, 54, x, y, z, null, enabled));
                break;
            case 26:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[22], 26, animationState, 54, 54, x, y, z, null, enabled));
                break;
            case 29:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[10], 29, animationState, 277, 96, x, y, z, GameState.textures[1], enabled));
                if (playAnimation) {
                    world.getSprite(GameState.currentId).setImage(GameState.images[6]);
                }
                break;
            case 30:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[9], 30, animationState, 277, 96, x, y, z, GameState.textures[1], enabled));
                if (playAnimation) {
                    world.getSprite(GameState.currentId).setImage(GameState.images[5]);
                }
                break;
            case 33:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[4], 33, animationState, 131, 32, x, y, z, null, enabled));
                break;
            case 42:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[0], 42, animationState, 41, 18, x, y, z, null, enabled));
                break;
            case 43:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[1], 43, animationState, 41, 18, x, y, z, null, enabled));
                break;
            case 44:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[2], 44, animationState, 405, 18, x, y, z, null, enabled));
                break;
            case 45:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[46], 45, animationState, 400, 112, x, y, z, null, enabled));
                break;
            case 49:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[37], 49, animationState, 28, 28, x, y, z, null, enabled));
                break;
            case 50:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[38], 50, animationState, 46, 46, x, y, z, null, enabled));
                break;
            case 51:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[39], 51, animationState, 69, 69, x, y, z, null, enabled));
                break;
            case 52:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[40], 52, animationState, 38, 38, x, y, z, null, enabled));
                break;
            case 53:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[41], 53, animationState, 63, 63, x, y, z, null, enabled));
                break;
            case 54:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[42], 54, animationState, 94, 94, x, y, z, null, enabled));
                break;
            case 55:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[43], 55, animationState, 57, 57, x, y, z, null, enabled));
                break;
            case 56:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[44], 56, animationState, 94, 94, x, y, z, null, enabled));
                break;
            case 57:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[45], 57, animationState, 142, 142, x, y, z, null, enabled));
                break;
            // An unknown type puts currentId back and returns -1. Placing default before case -2
            // does not change which case matches.
            default: {
                GameState.currentId = savedId;
                return -1;
            }
            case -2: {
                break;
            }
        }
        // The result is read before the restore because both use the same field.
        int returnValue = GameState.currentId;
        GameState.currentId = savedId;
        return returnValue;
    }

    /// <summary>
    /// <para>Adds sprite to the game world based on its type, position and animation state.</para>
    /// </summary>
    /// <param name="spriteType">Type of sprite to add.</param>
    /// <param name="x">Position X.</param>
    /// <param name="y">Position Y.</param>
    /// <param name="z">Position Z.</param>
    /// <param name="enabled">Initial state of the Enabled flag.</param>
    /// <param name="playAnimation">Enable the default animation for a sprite.</param>
    public static int createSpriteDefault(int spriteType, int x, int y, int z, boolean enabled, boolean playAnimation) {
        // Same save, scratch and restore pattern as createSpriteWithFlags, so the caller's
        // currentId is back in place on every exit, including the early return for an unknown
        // type.
        int savedId = GameState.currentId;
        GameState.currentId = -1;
        // This overload of Command.create takes no type or animationState argument. Every case
        // here honours playAnimation, each with its own image index. The case labels are not in
        // numeric order, which does not affect matching. Example: type 4 builds from spriteIds[25]
        // with the numbers 10 and 11 and textures[5], and with playAnimation true it then gets
        // images[16].
        switch (spriteType) {
            case 20:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[11], 420, 210, x, y, z, GameState.textures[2], enabled));
                if (playAnimation) {
                    world.getSprite(GameState.currentId).setImage(GameState.images[7]);
                }
                break;
            case 21:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[3], 190, 33, x, y, z, GameState.textures[0], enabled));
                if (playAnimation) {
                    world.getSprite(GameState.currentId).setImage(GameState.images[0]);
                }
                break;
            case 22:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[16], 513, 247, x, y, z, GameState.textures[2], enabled));
                if (playAnimation) {
                    world.getSprite(GameState.currentId).setImage(GameState.images[11]);
                }
                break;
            case 34:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[6], 551, 53, x, y, z, GameState.textures[0], enabled));
                if (playAnimation) {
                    world.getSprite(GameState.currentId).setImage(GameState.images[2]);
                }
                break;
            case 35:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[7], 100, 70, x, y, z, GameState.textures[1], enabled));
                if (playAnimation) {
                    world.getSprite(GameState.currentId).setImage(GameState.images[3]);
                }
                break;
            case 36:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[8], 100, 70, x, y, z, GameState.textures[1], enabled));
                if (playAnimation) {
                    world.getSprite(GameState.currentId).setImage(GameState.images[4]);
                }
                break;
            case 37:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[5], 506, 49, x, y, z, GameState.textures[1], enabled));
                if (playAnimation) {
                    world.getSprite(GameState.currentId).setImage(GameState.images[1]);
                }
                break;
            case 3:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[24], 232, 33, x, y, z, GameState.textures[1], enabled));
                if (playAnimation) {
                    world.getSprite(GameState.currentId).setImage(GameState.images[15]);
                }
                break;
            case 4:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[25], 10, 11, x, y, z, GameState.textures[5], enabled));
                if (playAnimation) {
                    world.getSprite(GameState.currentId).setImage(GameState.images[16]);
                }
                break;
            case 38:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[12], 513, 247, x, y, z, GameState.textures[3], enabled));
                if (playAnimation) {
                    world.getSprite(GameState.currentId).setImage(GameState.images[8]);
                }
                break;
            case 10:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[32], 78, 33, x, y, z, GameState.textures[1], enabled));
                if (playAnimation) {
                    world.getSprite(GameState.currentId).setImage(GameState.images[19]);
                }
                break;
            case 11:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[33], 78, 33, x, y, z, GameState.textures[1], enabled));
                if (playAnimation) {
                    world.getSprite(GameState.currentId).setImage(GameState.images[20]);
                }
                break;
            case 12:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[34], 85, 47, x, y, z, GameState.textures[1], enabled));
                if (playAnimation) {
                    world.getSprite(GameState.currentId).setImage(GameState.images[21]);
                }
                break;
            case 13:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[35], 132, 27, x, y, z, GameState.textures[1], enabled));
                if (playAnimation) {
                    world.getSprite(GameState.currentId).setImage(GameState.images[22]);
                }
                break;
            case 14:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[36], 59, 50, x, y, z, GameState.textures[5], enabled));
                if (playAnimation) {
                    world.getSprite(GameState.currentId).setImage(GameState.images[23]);
                }
                break;
            case 15:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[13], 792, 268, x, y, z, GameState.textures[0], enabled));
                if (playAnimation) {
                    world.getSprite(GameState.currentId).setImage(GameState.images[9]);
                }
                break;
            case 18:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[17], 54, 54, x, y, z, GameState.textures[4], enabled));
                if (playAnimation) {
                    world.getSprite(GameState.currentId).setImage(GameState.images[12]);
                }
                break;
            case 8:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[30], 78, 33, x, y, z, GameState.textures[1], enabled));
                if (playAnimation) {
                    world.getSprite(GameState.currentId).setImage(GameState.images[17]);
                }
                break;
            case 9:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[31], 120, 33, x, y, z, GameState.textures[1], enabled));
                if (playAnimation) {
                    world.getSprite(GameState.currentId).setImage(GameState.images[18]);
                }
                break;
            case 31:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[19], 3, 800, x, y, z, GameState.textures[5], enabled));
                if (playAnimation) {
                    world.getSprite(GameState.currentId).setImage(GameState.images[13]);
                }
                break;
            case 32:
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[20], 480, 3, x, y, z, GameState.textures[5], enabled));
                if (playAnimation) {
                    world.getSprite(GameState.currentId).setImage(GameState.images[14]);
                }
                break;
            // An unknown type returns -1 at once with currentId restored. Type -2 also yields -1,
            // but through the break and the common exit.
            default: {
                GameState.currentId = savedId;
                return -1;
            }
            case -2: {
                break;
            }
        }
        int returnValue = GameState.currentId;
        GameState.currentId = savedId;
        return returnValue;
    }

    /// <summary>
    /// <para>Loads title scene state.</para>
    /// </summary>
    public static final void loadTitleScene() {
        // The sprites themselves are added through the world field by the factories, while images
        // are set here through Game.instance.tables.
        Tables tables = Game.instance.tables;
        tables.load(SceneData.load(4));
        EffectPlayer.setScreenSize(1000, 600);
        EffectPlayer.setClearColor(-1);
        EffectPlayer.setWorld(tables);
        EffectPlayer.bindWorld(tables);
        // collections[4] is this scene's packed record list; its first entry decides how many ids
        // come back.
        int[] ids = decodeSpriteIds(GameState.collections[4]);
        for (int index = 0; index < ids.length; ++index) {
            // selectedId and currentId both point at the sprite being handled. After the loop they
            // hold the last id; an empty list leaves them as they were.
            GameState.selectedId = (GameState.currentId = ids[index]);
            // Indices 1 to 7 get images 17 to 23 in order, so index n gets images[n + 16]. Index 0
            // and any index above 7 keep whatever the factory gave them.
            switch (index) {
                case 1: {
                    tables.getSprite(GameState.currentId).setImage(GameState.images[17]);
                    continue;
                }
                case 2: {
                    tables.getSprite(GameState.currentId).setImage(GameState.images[18]);
                    continue;
                }
                case 3: {
                    tables.getSprite(GameState.currentId).setImage(GameState.images[19]);
                    continue;
                }
                case 4: {
                    tables.getSprite(GameState.currentId).setImage(GameState.images[20]);
                    continue;
                }
                case 5: {
                    tables.getSprite(GameState.currentId).setImage(GameState.images[21]);
                    continue;
                }
                case 6: {
                    tables.getSprite(GameState.currentId).setImage(GameState.images[22]);
                    continue;
                }
                case 7: {
                    tables.getSprite(GameState.currentId).setImage(GameState.images[23]);
                    continue;
                }
                default: {}
            }
        }
        // This is a second pass, so every sprite already has its image before any script runs,
        // since scripts can create sprites and act on others. Only indices 0 to 7 run.
        for (int index = 0; index < ids.length; ++index) {
            GameState.selectedId = (GameState.currentId = ids[index]);
            if (index <= 7) {
                runSpriteScripts(GameState.currentId);
            }
        }
        // The effect is played and the game started only after every image and every script is in
        // place.
        EffectPlayer.playEffect(2, Integer.MAX_VALUE, 1, true);
        Game.instance.start();
    }

    /// <summary>
    /// <para>Initializes sprite commands in group.</para>
    /// </summary>
    /// <param name="spriteId">Id of the sprite to start.</param>
    public static final void runSpriteScripts(final int spriteId) {
        final Tables tables = Game.instance.tables;
        // The caller's selectedId, currentId and savedList are kept so that they come back
        // unchanged after nested calls, including the recursive call in case 1.
        final int savedSelectedId = GameState.selectedId;
        final int savedCurrentId = GameState.currentId;
        final IntList savedList = GameState.savedList;
        GameState.selectedId = spriteId;
        // objectFor supplies the Command whose types array lists the command ids to consider for
        // this sprite.
        final Command command = tables.objectFor(spriteId);
        // Ids run from last to first, so the last id in command.types acts first.
        for (int index = command.types.length - 1; index >= 0; --index) {
            final short commandId = command.types[index];
            // Only ids whose Tables.flags entry has bit 0x4 set are acted on. For example, a flags
            // value of 5 runs and a value of 3 is skipped. Flagged ids with no case below do
            // nothing.
            if ((Tables.flags[commandId] & 0x4) == 0x0) {
                continue;
            }
            // currentCommand is set again on every pass because the recursive call in case 1 and
            // the reload in case 7 leave it pointing at another command.
            GameState.currentCommand = command;
            switch (commandId) {
                case 1: {
                    // This builds the same Command as createSpriteWithFlags type 45, but with
                    // animationState 11, position from Metrics, z Integer.MAX_VALUE and disabled,
                    // and it adds the sprite through tables. The new sprite's scripts run first.
                    // That call restores selectedId, so launch below still acts on this method's
                    // sprite.
                    runSpriteScripts(tables.addSprite(Command.create(GameState.spriteIds[46], 45, 11, 400, 112, Metrics.nextX(), Metrics.nextY(), Integer.MAX_VALUE, null, false)));
                    SpriteActions.launch(GameState.selectedId);
                    continue;
                }
                case 4: {
                    EffectPlayer.playEffect(6, GameState.selectedId, GameState.currentCommand.depth, 1660, true);
                    tables.getSprite(GameState.selectedId).setImage(GameState.textures[11], GameState.textures[11]);
                    continue;
                }
                case 5: {
                    SpriteActions.advance(GameState.selectedId);
                    SpriteActions.refresh(GameState.selectedId);
                    continue;
                }
                case 6: {
                    SpriteActions.updatePosition(GameState.selectedId);
                    continue;
                }
                case 7: {
                    SpriteActions.prepare(GameState.selectedId);
                    // groupDepth[25] is raised while groups[25] is walked and lowered afterwards,
                    // then clamped so it never stays below 0. Entries equal to -1 are skipped.
                    final IntList list = Tables.groups[25];
                    Tables.groupDepth[25]++;
                    for (int listIndex = 0; listIndex < list.length; ++listIndex) {
                        if (list.items[listIndex] != -1) {
                            // currentId is overwritten with each scheduled id and is only put back
                            // when this method returns.
                            SpriteActions.schedule(GameState.currentId = list.items[listIndex], 8640000L);
                        }
                    }
                    --Tables.groupDepth[25];
                    if (Tables.groupDepth[25] < 0) {
                        Tables.groupDepth[25] = 0;
                    }
                    // commit comes after every entry of groups[25] has been scheduled and the
                    // depth counter has been lowered again.
                    SpriteActions.commit(GameState.selectedId);
                    // The command is fetched again rather than reusing command, so the depth
                    // passed to playEffect comes from what objectFor returns after commit.
                    GameState.currentCommand = tables.objectFor(GameState.selectedId);
                    EffectPlayer.playEffect(0, GameState.selectedId, GameState.currentCommand.depth, 1000 , true);
                    SpriteActions.restart(GameState.selectedId);
                    // A zero entry for the sprite goes into slotsC, the same kind of entry that
                    // addToSpriteLayers makes for types 7 and 26.
                    GameState.slotsC.put(GameState.selectedId, new Integer(0));
                    continue;
                }
                case 14: {
                    tables.getSprite(GameState.selectedId).setImage(GameState.textures[11], GameState.textures[11]);
                    continue;
                }
                case 15: {
                    tables.getSprite(GameState.selectedId).setText(0, PlatformStrings.texts[6]);
                    continue;
                }
                case 18: {
                    tables.getSprite(GameState.selectedId).setImage(GameState.textures[11]);
                    continue;
                }
                case 25: {
                    EffectPlayer.centerOn(tables, GameState.currentCommand, 0);
                    continue;
                }
                case 26: {
                    EffectPlayer.playEffect(4, GameState.selectedId, GameState.currentCommand.depth, 300, true);
                    continue;
                }
                case 37: {
                    // Text slot 1 gets values[2] passed through Converter.format and turned into a
                    // decimal string.
                    tables.getSprite(GameState.selectedId).setText(1, Integer.toString(Converter.format(GameState.values[2])));
                    continue;
                }
                case 45: {
                    // Java evaluates 2880L * count / 5760L before the subtraction, so the offset
                    // is count / 2 rounded toward zero. With 4 items: 11520 / 5760 = 2, giving
                    // 1151998. With 5 items: 14400 / 5760 = 2 as well. The long result is cast to
                    // int.
                    EffectPlayer.moveCamera(GameState.currentCommand, (int) (1152000L - 2880L * Metrics.countItems(tables, GameState.selectedId) / 5760L), 432000);
                    continue;
                }
            }
        }
        // currentCommand is not restored; it is left as the last flagged command set it, so
        // callers that need it fetch it again.
        GameState.selectedId = savedSelectedId;
        GameState.currentId = savedCurrentId;
        GameState.savedList = savedList;
    }

    /// <summary>
    /// <para>Adds sprite to the specified layered group, so its command group will start.</para>
    /// </summary>
    /// <param name="type">Sprite's type id.</param>
    /// <param name="spriteId">Sprite's id.</param>
    public static final void addToSpriteLayers(final short type, final int spriteId) {
        // selectedId is set to spriteId for the duration of the switch and put back at the end.
        final int savedSelectedId = GameState.selectedId;
        GameState.selectedId = spriteId;
        // Each type puts a zero entry keyed by spriteId into a fixed run of slot tables. Types 1,
        // 16, 29, 30 and 39 use slotsK only. Types 5, 14, 18 and 44 use slotsK and slotsJ, and
        // type 25 also uses slotsI. Type 7 runs from slotsK down to slotsC, and type 26 from
        // slotsK down to slotsB. Any other type adds nothing. removeFromSpriteLayers must list the
        // same tables for each type.
        switch (type) {
            case 1: {
                GameState.slotsK.put(spriteId, new Integer(0));
                break;
            }
            case 5: {
                GameState.slotsK.put(spriteId, new Integer(0));
                GameState.slotsJ.put(spriteId, new Integer(0));
                break;
            }
            case 7: {
                GameState.slotsK.put(spriteId, new Integer(0));
                GameState.slotsJ.put(spriteId, new Integer(0));
                GameState.slotsI.put(spriteId, new Integer(0));
                GameState.slotsH.put(spriteId, new Integer(0));
                GameState.slotsG.put(spriteId, new Integer(0));
                GameState.slotsF.put(spriteId, new Integer(0));
                GameState.slotsE.put(spriteId, new Integer(0));
                GameState.slotsD.put(spriteId, new Integer(0));
                GameState.slotsC.put(spriteId, new Integer(0));
                break;
            }
            case 14: {
                GameState.slotsK.put(spriteId, new Integer(0));
                GameState.slotsJ.put(spriteId, new Integer(0));
                break;
            }
            case 16: {
                GameState.slotsK.put(spriteId, new Integer(0));
                break;
            }
            case 18: {
                GameState.slotsK.put(spriteId, new Integer(0));
                GameState.slotsJ.put(spriteId, new Integer(0));
                break;
            }
            case 25: {
                GameState.slotsK.put(spriteId, new Integer(0));
                GameState.slotsJ.put(spriteId, new Integer(0));
                GameState.slotsI.put(spriteId, new Integer(0));
                break;
            }
            case 26: {
                GameState.slotsK.put(spriteId, new Integer(0));
                GameState.slotsJ.put(spriteId, new Integer(0));
                GameState.slotsI.put(spriteId, new Integer(0));
                GameState.slotsH.put(spriteId, new Integer(0));
                GameState.slotsG.put(spriteId, new Integer(0));
                GameState.slotsF.put(spriteId, new Integer(0));
                GameState.slotsE.put(spriteId, new Integer(0));
                GameState.slotsD.put(spriteId, new Integer(0));
                GameState.slotsC.put(spriteId, new Integer(0));
                GameState.slotsB.put(spriteId, new Integer(0));
                break;
            }
            case 29: {
                GameState.slotsK.put(spriteId, new Integer(0));
                break;
            }
            case 30: {
                GameState.slotsK.put(spriteId, new Integer(0));
                break;
            }
            case 39: {
                GameState.slotsK.put(spriteId, new Integer(0));
                break;
            }
            case 44: {
                GameState.slotsK.put(spriteId, new Integer(0));
                GameState.slotsJ.put(spriteId, new Integer(0));
                break;
            }
        }
        GameState.selectedId = savedSelectedId;
    }

    /// <summary>
    /// <para>Creates the sprites of a collection definition and returns their ids.</para>
    /// </summary>
    /// <param name="ids">Collection definition.</param>
    private static int[] decodeSpriteIds(final short[] ids) {
        int[] result;
        // Fewer than 3 entries yields an empty array, so a list holding only a count and one more
        // short creates no sprites.
        if (ids.length < 3) {
            result = new int[0];
        } else {
            // ids[0] sizes the result and must equal the number of records. More records than that
            // throws ArrayIndexOutOfBoundsException on the write, and fewer leaves the trailing
            // slots at 0.
            result = new int[ids[0]];
            int resultIndex = 0;
            int index = 1;
            while (index < ids.length) {
                // Each record starts with a tag. A tag 0 record is 3 shorts long and only its
                // second short is read, a tag 2 record is 7 shorts and a tag 3 record is 8 shorts;
                // index jumps by that length to reach the next tag.
                switch (ids[index]) {
                    case 0: {
                        result[resultIndex++] = createSimpleSprite(ids[index + 1]);
                        index += 3;
                        continue;
                    }
                    case 2: {
                        // Position values are multiplied by 2880, and the last two fields become
                        // booleans by comparison with 1. Example: the record {2, 21, 1, 2, 0, 1,
                        // 0} calls createSpriteDefault(21, 2880, 5760, 0, true, false) and moves
                        // index on by 7.
                        result[resultIndex++] = createSpriteDefault(ids[index + 1], ids[index + 2] * 2880, ids[index + 3] * 2880, ids[index + 4] * 2880, ids[index + 5] == 1, ids[index + 6] == 1);
                        index += 7;
                        continue;
                    }
                    case 3: {
                        // The sixth field is passed through unchanged as animationState. Flag
                        // fields count as true only when they equal 1, so a value of 2 gives
                        // false.
                        result[resultIndex++] = createSpriteWithFlags(ids[index + 1], ids[index + 2] * 2880, ids[index + 3] * 2880, ids[index + 4] * 2880, ids[index + 5] == 1, ids[index + 6], ids[index + 7] == 1);
                        index += 8;
                        continue;
                    }
                    default: {
                        // Any other tag stops decoding by throwing, and sprites already created
                        // for earlier records stay where they were added.
                        throw new RuntimeException("Error: Invalid sprite collection definition");
                    }
                }
            }
        }
        return result;
    }

    /// <summary>
    /// <para>Returns id of the created simple sprite.</para>
    /// </summary>
    /// <param name="spriteType">Type of sprite to add.</param>
    private static int createSimpleSprite(final int spriteType) {
        // Same save and restore of currentId as the other factories.
        final int savedId = GameState.currentId;
        GameState.currentId = -1;
        // The single-argument Command.create takes only a sprite id, so a tag 0 record carries no
        // position or flags. Types -2 and unknown types both give -1.
        switch (spriteType) {
            case 1: {
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[23]));
                break;
            }
            case 5: {
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[26]));
                break;
            }
            case 6: {
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[28]));
                break;
            }
            case 7: {
                GameState.currentId = world.addSprite(Command.create(GameState.spriteIds[29]));
                break;
            }
            case -2: {
                break;
            }
            default: {
                GameState.currentId = savedId;
                return -1;
            }
        }
        final int returnValue = GameState.currentId;
        GameState.currentId = savedId;
        return returnValue;
    }

    /// <summary>
    /// <para>Loads scene #3 state.</para>
    /// </summary>
    public static final void loadScene3() {
        final Tables tables = Game.instance.tables;
        tables.load(SceneData.load(3));
        EffectPlayer.setScreenSize(800, 480);
        EffectPlayer.setClearColor(-1);
        EffectPlayer.setWorld(tables);
        EffectPlayer.bindWorld(tables);
        // The first loop only walks selectedId and currentId over the ids, so after it both hold
        // the last id.
        final int[] ids = decodeSpriteIds(GameState.collections[3]);
        for (int index = 0; index < ids.length; ++index) {
            GameState.selectedId = (GameState.currentId = ids[index]);
        }
        // Only the first decoded sprite runs its scripts. runSpriteScripts puts selectedId and
        // currentId back, so the loop ends with both on the last id. With an empty list neither
        // loop runs and only the game start follows.
        for (int index = 0; index < ids.length; ++index) {
            GameState.selectedId = (GameState.currentId = ids[index]);
            if (index == 0) {
                runSpriteScripts(GameState.currentId);
            }
        }
        Game.instance.start();
    }

    /// <summary>
    /// <para>Removes sprite from the specified layered group, so its command group will stop.</para>
    /// </summary>
    /// <param name="type">Sprites type id.</param>
    /// <param name="spriteId">Sprite's id.</param>
    public static final void removeFromSpriteLayers(final short type, final int spriteId) {
        // The tables cleared for each type match the ones addToSpriteLayers fills. Unlike that
        // method, this one leaves selectedId untouched, and any other type removes nothing.
        switch (type) {
            case 1: {
                GameState.slotsK.remove(spriteId);
                break;
            }
            case 5: {
                GameState.slotsK.remove(spriteId);
                GameState.slotsJ.remove(spriteId);
                break;
            }
            case 7: {
                GameState.slotsK.remove(spriteId);
                GameState.slotsJ.remove(spriteId);
                GameState.slotsI.remove(spriteId);
                GameState.slotsH.remove(spriteId);
                GameState.slotsG.remove(spriteId);
                GameState.slotsF.remove(spriteId);
                GameState.slotsE.remove(spriteId);
                GameState.slotsD.remove(spriteId);
                GameState.slotsC.remove(spriteId);
                break;
            }
            case 14: {
                GameState.slotsK.remove(spriteId);
                GameState.slotsJ.remove(spriteId);
                break;
            }
            case 16: {
                GameState.slotsK.remove(spriteId);
                break;
            }
            case 18: {
                GameState.slotsK.remove(spriteId);
                GameState.slotsJ.remove(spriteId);
                break;
            }
            case 25: {
                GameState.slotsK.remove(spriteId);
                GameState.slotsJ.remove(spriteId);
                GameState.slotsI.remove(spriteId);
                break;
            }
            case 26: {
                GameState.slotsK.remove(spriteId);
                GameState.slotsJ.remove(spriteId);
                GameState.slotsI.remove(spriteId);
                GameState.slotsH.remove(spriteId);
                GameState.slotsG.remove(spriteId);
                GameState.slotsF.remove(spriteId);
                GameState.slotsE.remove(spriteId);
                GameState.slotsD.remove(spriteId);
                GameState.slotsC.remove(spriteId);
                GameState.slotsB.remove(spriteId);
                break;
            }
            case 29: {
                GameState.slotsK.remove(spriteId);
                break;
            }
            case 30: {
                GameState.slotsK.remove(spriteId);
                break;
            }
            case 39: {
                GameState.slotsK.remove(spriteId);
                break;
            }
            case 44: {
                GameState.slotsK.remove(spriteId);
                GameState.slotsJ.remove(spriteId);
                break;
            }
        }
    }

    /// <summary>
    /// <para>Loads scene #2 state.</para>
    /// </summary>
    public static final void loadScene2() {
        final Tables tables = Game.instance.tables;
        tables.load(SceneData.load(2));
        EffectPlayer.setScreenSize(800, 480);
        EffectPlayer.setClearColor(-1);
        EffectPlayer.setWorld(tables);
        EffectPlayer.bindWorld(tables);
        // Scene 2 follows the same two passes as loadScene3, with its own collection index and no
        // images set.
        final int[] ids = decodeSpriteIds(GameState.collections[2]);
        for (int index = 0; index < ids.length; ++index) {
            GameState.selectedId = (GameState.currentId = ids[index]);
        }
        for (int index = 0; index < ids.length; ++index) {
            GameState.selectedId = (GameState.currentId = ids[index]);
            if (index == 0) {
                runSpriteScripts(GameState.currentId);
            }
        }
        Game.instance.start();
    }

    /// <summary>
    /// <para>Loads scene #1 state.</para>
    /// </summary>
    public static final void loadScene1() {
        final Tables tables = Game.instance.tables;
        tables.load(SceneData.load(1));
        // Scene 1 uses an 800 by 800 screen, as scene 0 does, while scenes 2 and 3 use 800 by 480.
        EffectPlayer.setScreenSize(800, 800);
        EffectPlayer.setClearColor(-1);
        EffectPlayer.setWorld(tables);
        EffectPlayer.bindWorld(tables);
        final int[] ids = decodeSpriteIds(GameState.collections[1]);
        for (int index = 0; index < ids.length; ++index) {
            GameState.selectedId = (GameState.currentId = ids[index]);
            switch (index) {
                case 0: {
                    // Only the first decoded sprite gets a new image, images[16]; it is also the
                    // only sprite whose scripts run below.
                    tables.getSprite(GameState.currentId).setImage(GameState.images[16]);
                    break;
                }
            }
        }
        for (int index = 0; index < ids.length; ++index) {
            GameState.selectedId = (GameState.currentId = ids[index]);
            if (index == 0) {
                runSpriteScripts(GameState.currentId);
            }
        }
        Game.instance.start();
    }

    /// <summary>
    /// <para>Loads scene #0 state.</para>
    /// </summary>
    public static final void loadScene0() {
        final Tables tables = Game.instance.tables;
        // Unlike the other loaders, nothing is loaded into tables here, and the clear colour is
        // -16777216 instead of -1.
        EffectPlayer.setScreenSize(800, 800);
        EffectPlayer.setClearColor(-16777216);
        EffectPlayer.setWorld(tables);
        EffectPlayer.bindWorld(tables);
        final int[] ids = decodeSpriteIds(GameState.collections[0]);
        for (int index = 0; index < ids.length; ++index) {
            GameState.selectedId = (GameState.currentId = ids[index]);
            switch (index) {
                case 1: {
                    // images[15] goes to the sprite at index 1, while index 0 keeps its factory
                    // image.
                    tables.getSprite(GameState.currentId).setImage(GameState.images[15]);
                    break;
                }
            }
        }
        for (int index = 0; index < ids.length; ++index) {
            GameState.selectedId = (GameState.currentId = ids[index]);
            // Indices 0 and 1 both run their scripts, in that order, and later indices run
            // nothing.
            switch (index) {
                case 0: {
                    runSpriteScripts(GameState.currentId);
                    break;
                }
                case 1: {
                    runSpriteScripts(GameState.currentId);
                    // runSpriteScripts has restored selectedId to this sprite's id but not
                    // currentCommand, so the command is fetched again before focusOn.
                    EffectPlayer.focusOn(GameState.currentCommand = tables.objectFor(GameState.selectedId), false);
                    break;
                }
            }
        }
        Game.instance.start();
    }
}
