/*
 * Drives a single game screen: it loads levels, runs menus and dialogs, and advances game state
 * each frame. init creates the one instance or re-attaches a host. The constructor builds the menu
 * commands and one Channels object, which is shared as channels, tables and primaryChannels, and
 * stacks tracker, timer, pair-state and overlay layers on top of it. Level changes are deferred:
 * requestLevel records a wish, and update consumes it once per frame before EffectPlayer.start.
 * loadLevel tears down and rebuilds channel state, builds menus where the level allows them, loads
 * a scene and, for gameLevel, runs the scheduled group around an optional intro.
 */
package app.schedule;

import app.schedule.core.Command;
import app.schedule.core.CommandListener;
import app.schedule.core.Converter;
import app.schedule.core.EffectPlayer;
import app.schedule.core.GameData;
import app.schedule.core.IntList;
import app.schedule.core.MenuCommand;
import app.schedule.core.Settings;
import app.schedule.core.Task;
import app.schedule.overlay.Overlay;
import app.schedule.overlay.OverlayManager;
import app.schedule.ui.Choice;
import app.schedule.ui.ItemListener;
import app.schedule.ui.Menu;
import app.schedule.ui.MenuItem;
import app.schedule.ui.ResultScreen;
import app.schedule.ui.TextScreen;
import app.schedule.ui.View;
import platforms.Android.Graphics;
import platforms.Android.Host;
import platforms.common.Fonts;
import platforms.common.PlatformStrings;

import java.io.IOException;
import java.util.Stack;

public final class MainScreen extends Screen implements CommandListener, ItemListener {
	/**
	 * Set only by init; every static helper here (handleCommand, the playIntro methods)
	 * dereferences it, so init must run first.
	 */
	public static MainScreen instance;
	/**
	 * Level treated as in-game: loadLevel runs scheduled items and intros for it, update saves or
	 * resets progress while it is current, and result or info screens are only shown away from it.
	 */
	public static int gameLevel = 0;
	/**
	 * Computed lazily as a fifth of the screen height (800 gives 160) on first use, then kept for
	 * the life of the process.
	 */
	private static int menuMargin = -1;
	public static int offsetX = 0;
	public static int offsetY = 0;
	/**
	 * Snapshot written by saveProgress and copied back by restoreProgress; the copies use the
	 * GameData array lengths, so savedProgress and savedStats must be at least that long.
	 */
	private static int savedScore = 0;
	private static int savedStage = 0;
	/**
	 * True only while loadLevel is between its teardown and its final timing reset.
	 */
	private static boolean loading = false;
	private static int[] savedProgress = new int[3];
	private static int[] savedStats = new int[5];
	private MenuItem ignoredItem;
	private TextScreen infoScreen;
	private TextScreen aboutScreen;
	private Menu auxMenu;
	private ResultScreen resultScreen;
	private Menu optionsMenu;
	private Menu gameMenu;
	private Menu startScreen;
	private Menu confirmDialog;
	/**
	 * Text of the open confirm dialog; itemAction compares it with texts[84] and texts[131] to
	 * decide what a yes or no answers, then clears it.
	 */
	private String confirmText;
	private MenuItem startItem;
	private MenuItem optionsItem;
	private MenuItem resultItem;
	private MenuItem infoItem;
	private MenuItem aboutItem;
	private MenuItem exitItem;
	private MenuItem mainMenuItem;
	private MenuItem continueItem;
	private MenuItem yesItem;
	private MenuItem noItem;
	private MenuItem quitItem;
	private Choice soundVolume;
	private Choice musicVolume;
	private MenuItem resetItem;
	private boolean initialized = false;
	/**
	 * Overlays queued for the next update, which hands them to OverlayManager in insertion order
	 * and empties the stack; loadLevel discards any left over.
	 */
	public Stack pendingOverlays = new Stack<>();
	/**
	 * loadLevel plays an intro only when this differs from playedIntro; the values 1 to 4 choose
	 * which playIntro method runs.
	 */
	public int pendingIntro = 0;
	public int playedIntro = 0;
	/**
	 * -1 until a level is current; hasMenu, update and continue all read it.
	 */
	public int currentLevel = -1;
	/**
	 * -1 means no pending request; update resets it to -1 as it consumes one.
	 */
	private int requestedLevel = -1;
	private boolean requestFlag = false;
	public int viewX = 0;
	public int viewY = 0;
	public int backgroundColor = 16777215;
	private boolean closing = false;
	private final int blackColor;
	private boolean started;
	private boolean menuEnabled;
	private boolean enabled;
	public boolean showResult;
	private boolean showInfo;
	public boolean continued;
	private MenuCommand menuCommand;
	private MenuCommand exitCommand;
	private MenuCommand selectCommand;
	private MenuCommand backCommand;
	private MenuCommand confirmCommand;
	private Task pendingTask;
	/**
	 * Levels on which hasMenu answers false, so the menu command and the start and game menus are
	 * skipped.
	 */
	private int[] menuFreeLevels;
	public Channels channels;
	/**
	 * Same object as channels after construction; update ticks this one before updating channels.
	 */
	private Channels primaryChannels;
	private SceneBuilder sceneBuilder;

	/**
	 * Drops the lazily built screens so later code recreates them; update rebuilds resultScreen
	 * and infoScreen on demand when they are null.
	 */
	private final void releaseScreens() {
		this.infoScreen = null;
		this.aboutScreen = null;
		this.resultScreen = null;
		this.optionsMenu = null;
		this.confirmDialog = null;
	}

	private final void createResultScreen() {
		this.resultScreen = new ResultScreen(Screen.width, Screen.height, getInstance(), Fonts.all[0]);
	}

	private final void createInfoScreen() {
		String[] lines = new String[] { "Love is in the air", "", "Help cupid hit the hearts", " and bring the two lovers ", "together", "", "Created by games.example" };
		this.infoScreen = new TextScreen(Screen.width, Screen.height, lines, instance, Fonts.all[0]);
	}

	/**
	 * Item order here is the on-screen order: exit, sound, music, continue, main menu, quit,
	 * reset. The choices and resetItem come from createControls, which must have run first.
	 */
	private final void createGameMenu() {
		if (menuMargin < 0) {
			menuMargin = height / 5;
		}

		// Initial box is three quarters of the width, inset by an eighth: a 480-wide screen gives
		// x 60, width 360.
		this.gameMenu = new Menu(Screen.width / 8, menuMargin, Screen.width - Screen.width / 4, Screen.height - menuMargin * 2, 2, 1,
				7, this, Fonts.all[0]);
		this.exitItem = this.createItem(this.gameMenu, PlatformStrings.texts[92], false);
		this.gameMenu.addChoice(this.soundVolume);
		this.gameMenu.addChoice(this.musicVolume);
		this.continueItem = this.createItem(this.gameMenu, PlatformStrings.texts[93], false);
		this.mainMenuItem = this.createItem(this.gameMenu, PlatformStrings.texts[94], false);
		this.quitItem = this.createItem(this.gameMenu, PlatformStrings.texts[106], false);
		this.gameMenu.addItem(this.resetItem);
		// Layout must come before centring, since getWidth and getHeight give the laid-out size; a
		// 300-high menu on an 800-high screen gets y 250.
		this.gameMenu.layout();
		this.gameMenu.setY((Screen.height - this.gameMenu.getHeight()) / 2);
		this.gameMenu.setX((Screen.width - this.gameMenu.getWidth()) / 2);
		this.gameMenu.setListener(this);
	}

	private final void createStartScreen() {
		this.startScreen = new Menu(0, 0, Screen.width, Screen.height, 3, 2, 0, instance,
				Fonts.all[0]);
		// Both soft keys send menuCommand, which commandAction only acts on when the level has a
		// menu and it is enabled.
		this.startScreen.setLeftCommand(this.menuCommand);
		this.startScreen.setRightCommand(this.menuCommand);
		this.startScreen.fitToScreen();
		this.startScreen.lockLayout();
		this.startScreen.setListener(this);
	}

	// true when the current level is not one of the levels without a menu
	private final boolean hasMenu() {
		for (int index = 0; index < menuFreeLevels.length; ++index) {
			if (menuFreeLevels[index] == currentLevel) {
				return false;
			}
		}

		return true;
	}

	private void enableMenu() {
		menuEnabled = true;
	}

	/**
	 * Highlighted items get the second font as an extra style; each item reports to this screen
	 * and is appended to the end of the menu.
	 */
	private final MenuItem createItem(Menu menu, String label, boolean highlighted) {
		MenuItem item;
		if (!highlighted) {
			item = new MenuItem(label, Fonts.all[0], null);
		} else {
			item = new MenuItem(label, Fonts.all[0],
					Fonts.all[1]);
		}

		item.setListener(this);
		menu.addItem(item);
		return item;
	}

	/**
	 * Both GameData.current and selected become the channel id of the command. The type 26 branch
	 * goes through requestLevel, so it is dropped if another non-2 request is already pending this
	 * frame.
	 */
	public static final void handleCommand(int code, Command command) {
		Channels channels = instance.channels;
		GameData.current = GameData.selected = channels.idOf(command);
		if (command.hasType((short) 16) && code == 10) {
			GameData.target = channels.objectFor(GameData.current);
			EffectPlayer.play(channels, GameData.target, 9);
		}

		if (command.hasType((short) 26) && code == 16) {
			// A non-negative stats[3] reloads the current level after clearing stats[4]; otherwise
			// a level derived by Converter from a fixed value is requested.
			if (GameData.stats[3] >= 0L) {
				GameData.stats[4] = 0;
				instance.requestLevel(instance.currentLevel, false);
			} else {
				instance.requestLevel(Converter.toLevel(8640L),
						false);
			}
		}

	}

	/**
	 * The dialog is built once and cleared on reuse, so each call yields the message followed by
	 * fresh yes and no items; confirmText is set last and read by itemAction.
	 */
	private final void openConfirm(String text) {
		if (this.confirmDialog == null) {
			this.confirmDialog = new Menu(0, 0, Screen.width * 8 / 10, Screen.height, 2, 1, 7,
					instance, Fonts.all[0]);
		} else {
			this.confirmDialog.clear();
		}

		MenuItem message = new MenuItem(text, Fonts.all[0]);
		this.confirmDialog.addItem(message);
		this.yesItem = this.createItem(this.confirmDialog, PlatformStrings.texts[96], true);
		this.yesItem.setSelectable(false);
		this.noItem = this.createItem(this.confirmDialog, PlatformStrings.texts[97], true);
		this.noItem.setSelectable(false);
		this.confirmDialog.layout();
		this.confirmDialog.setY((Screen.height - this.confirmDialog.getHeight()) / 2);
		this.confirmDialog.setX((Screen.width - this.confirmDialog.getWidth()) / 2);
		this.confirmText = text;
	}

	/**
	 * A second call keeps all existing state and only attaches the new host.
	 */
	public static void init(Host host) {
		if (instance == null) {
			instance = new MainScreen(host);
		} else {
			instance.attach(host);
		}
	}

	public static final MainScreen getInstance() {
		return instance;
	}

	/**
	 * Each intro method queues its sound tables, plays the queue and resets the screen;
	 * playIntroOne plays whatever is already queued.
	 */
	private static void playIntroFour() {
		PlatformStrings.enqueue(GameData.tables[9]);
		PlatformStrings.enqueue(GameData.tables[10]);
		PlatformStrings.playQueue();
		instance.reset();
	}

	private static void playIntroThree() {
		PlatformStrings.enqueue(GameData.tables[8]);
		PlatformStrings.playQueue();
		instance.reset();
	}

	private static void playIntroTwo() {
		PlatformStrings.enqueue(GameData.tables[6]);
		PlatformStrings.enqueue(GameData.extraTables[27]);
		PlatformStrings.enqueue(GameData.tables[7]);
		PlatformStrings.playQueue();
		instance.reset();
	}

	private static void playIntroOne() {
		PlatformStrings.playQueue();
		instance.reset();
	}

	// only the first request is kept until it is handled, except a request for level 2
	public final void requestLevel(int level, boolean flag) {
		if (this.requestedLevel == -1 || 2 == level) {
			this.requestedLevel = level;
			this.requestFlag = flag;
		}

	}

	@Override
	public final void commandAction(MenuCommand command) {
		if (command == this.exitCommand) {
			this.openConfirm(PlatformStrings.texts[84]);
			this.show(this.confirmDialog);
		} else if (command != this.selectCommand && command != this.confirmCommand) {
			if (command == this.backCommand) {
				this.closing = true;

				try {
					Settings.save();
				} catch (IOException e) {
				}
			} else if (command == this.menuCommand && this.hasMenu() && this.menuEnabled) {
				PlatformStrings.pauseAll();
				// Choices are resynced from Settings before showing the menu: a stored volume of
				// 75 selects index 3.
				if (this.musicVolume != null) {
					this.musicVolume.setSelectedIndex(Settings.getMusicVolume() / 25);
				}

				if (this.soundVolume != null) {
					this.soundVolume.setSelectedIndex(Settings.getSoundVolume() / 25);
				}

				PlatformStrings.resumeAll();
				this.show(this.gameMenu);
			}
		} else {
			MenuItem selected = ((Menu) this.getCurrent()).getSelected();
			if (selected != null) {
				selected.fire(256);
			}
		}

	}

	@Override
	public final void itemAction(MenuItem item, int type) {
		if (PlatformStrings.texts[84].equals(this.confirmText)) {
			if (item == this.yesItem) {
				// Yes to the quit question pops this screen; no clears the layers.
				this.popScreen();
			} else if (item == this.noItem) {
				this.clearLayers();
			}

			this.confirmText = null;
		} else if (PlatformStrings.texts[131].equals(this.confirmText)) {
			if (item == this.noItem) {
				this.clearLayers();
			} else if (item == this.yesItem) {
				// Yes to the reset question wipes all game data and returns to level 2, which also
				// triggers resetState in loadLevel.
				GameData.resetAll();
				instance.requestLevel(2, false);
			}

			this.confirmText = null;
		} else if (item == this.startItem && type == 256) {
			this.requestLevel(3, true);
		} else if (item == this.optionsItem && type == 256) {
			this.soundVolume.setActive(true);
			this.musicVolume.setActive(true);
			this.show(this.optionsMenu);
		} else if (item == this.infoItem && type == 256) {
			this.infoScreen.rewind();
			this.show(this.infoScreen);
		} else if (item == this.aboutItem && type == 256) {
			this.aboutScreen.rewind();
			this.show(this.aboutScreen);
		} else if (item == this.resultItem && type == 256) {
			this.show(this.resultScreen);
		} else if (item != this.ignoredItem || type != 256) {
			if (item == this.exitItem && type == 256) {
				this.requestExit();
			} else if (item == this.mainMenuItem && type == 256) {
				this.requestLevel(2, false);
			} else if (item == this.continueItem && type == 256) {
				// The continue path requests the current level again, then writes the snapshot
				// back from saveProgress, restoring score, stage, progress and stats.
				this.continued = true;
				this.requestLevel(this.currentLevel, false);
				restoreProgress();
			} else if (item == this.musicVolume) {
				// Index times 25 gives the stored volume: index 2 stores 50. Channel 0 is set from
				// the music volume, channel 1 from the sound volume; a failed save is ignored.
				Settings.setMusicVolume(this.musicVolume.getSelectedIndex() * 25);
				PlatformStrings.setVolume(0, Settings.getMusicVolume());

				try {
					Settings.save();
				} catch (IOException e) {
				}
			} else if (item == this.soundVolume) {
				Settings.setSoundVolume(this.soundVolume.getSelectedIndex() * 25);
				PlatformStrings.setVolume(1, Settings.getSoundVolume());

				try {
					Settings.save();
				} catch (IOException e) {
				}
			} else if (item == this.quitItem) {
				this.openConfirm(PlatformStrings.texts[84]);
				this.show(this.confirmDialog);
			} else if (item == this.resetItem) {
				this.openConfirm(PlatformStrings.texts[131]);
				this.show(this.confirmDialog);
			}
		}
	}

	/**
	 * Runs Scheduler for each live id in group 1, skipping -1 slots and removed ids, with
	 * GameData.current set to that id during each run and restored afterwards.
	 */
	public final void runScheduled(int time) {
		int previous = GameData.current;
		IntList list = Channels.groups[1];
		// groupDepth is raised around the loop and lowered after it, clamped at zero so an
		// unbalanced decrement cannot leave it negative.
		Channels.groupDepth[1]++;
		for (int index = 0; index < list.length; index++) {
			if (list.items[index] != -1 && !Channels.removedIds.contains(list.items[index])) {
				Scheduler.run(GameData.current = list.items[index], time);
			}
		}

		GameData.current = previous;
		Channels.groupDepth[1]--;
		if (Channels.groupDepth[1] < 0) {
			Channels.groupDepth[1] = 0;
		}

		// After the run the channel clock returns to zero and the input view is shown and started.
		this.channels.setTime(0L);
		this.show(this.inputHandler);
		this.start();
	}

	@Override
	protected final boolean initialize() {
		return super.initialize();
	}

	@Override
	protected final void update() {
		// Channels advance and commit before the result is computed, so computeResult sees this
		// frame's state; previousLevel is taken earlier, before the update.
		this.primaryChannels.tick();
		int previousLevel = this.currentLevel;
		this.channels.update();
		this.channels.commit();
		GameData.target = null;
		int result = this.computeResult();
		if (this.requestedLevel != -1) {
			int level = this.requestedLevel;
			// The request is cleared before EffectPlayer.start, so a request made during start
			// counts as a fresh one.
			this.requestedLevel = -1;
			// Leaving the game level either snapshots progress (keepProgress) for a later continue
			// or resets the level.
			if (instance.currentLevel == gameLevel) {
				if (GameData.keepProgress) {
					saveProgress();
				} else {
					GameData.resetLevel();
				}
			}

			EffectPlayer.start(level);
		}

		for (int index = 0; index < this.pendingOverlays.size(); ++index) {
			OverlayManager.getInstance().add((Overlay) this.pendingOverlays
					.elementAt(index));
		}

		this.pendingOverlays.removeAllElements();
		// Result and info flags are cleared even when the screen is not shown, that is, when the
		// frame began on level 2.
		if (this.showResult && this.currentLevel != gameLevel) {
			if (previousLevel != 2) {
				if (this.resultScreen == null) {
					this.createResultScreen();
				}

				this.show(this.resultScreen);
				this.resultScreen.setValue(result);
			}
			this.showResult = false;
		}

		if (this.showInfo && this.currentLevel != gameLevel) {
			if (previousLevel != 2) {
				if (this.infoScreen == null) {
					this.createInfoScreen();
				}

				this.show(this.infoScreen);
			}

			this.showInfo = false;
		}

		// Closing stops playback and clears layers, clearing again if the game menu is still
		// current, then pauses for 10 ms.
		if (this.closing) {
			PlatformStrings.stopPlayback();
			this.clearLayers();
			if (this.getCurrent() == this.gameMenu) {
				this.clearLayers();
			}

			try {
				Thread.sleep(10L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			this.closing = false;
		}

	}

	/**
	 * Steps run in a fixed order: stop sound, clear and rebuild channels, reset overlays and
	 * managers, reset positions, timers, queue and scroll, then load the scene. The input view is
	 * created once, on the first call, and shared with Converter.
	 */
	public final void loadLevel(int level) {
		if (!this.initialized) {
			this.initialized = true;
			this.inputHandler = this.createView();
			Converter.view = this.inputHandler;
		}

		loading = true;
		PlatformStrings.stopAll();
		PlatformStrings.stopMusic();
		this.tickCount = 0;
		this.channels.clear();
		this.channels.rebuild();
		OverlayManager.getInstance().reset();
		// Queued sounds are released only when entering the game level with an unplayed intro
		// pending.
		if (level == gameLevel && this.pendingIntro != this.playedIntro) {
			PlatformStrings.clearQueue();
			PlatformStrings.releaseSounds();
		}

		if (PairStateMachine.getInstance() != null) {
			PairStateMachine.resetMaps();
		}

		if (TimerManager.getInstance() != null) {
			TimerManager.getInstance().reset();
		}

		if (TrackerManager.getInstance() != null) {
			TrackerManager.getInstance().reset();
		}

		this.channels.resetPositions();
		this.channels.resetTimers();
		this.channels.resetQueue();
		Converter.scrollX = 0;
		Converter.scrollY = 0;
		this.pendingOverlays.removeAllElements();
		this.releaseViews();
		System.gc();

		try {
			Thread.sleep(80L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// hasMenu tests currentLevel, which this method does not change. startScreen and gameMenu
		// are built before releaseScreens, so they survive it.
		if (this.hasMenu()) {
			this.enableMenu();
			this.createStartScreen();
			this.createGameMenu();
			this.releaseScreens();
			this.show(this.startScreen);
		}

		if (level == 2) {
			this.resetState();
		}

		if (level == 4) {
			SceneBuilder.loadTitleScene();
		} else if (level == 3) {
			SceneBuilder.loadScene3();
		} else if (level == 2) {
			SceneBuilder.loadScene2();
		} else if (level == 1) {
			SceneBuilder.loadScene1();
		} else if (level == 0) {
			SceneBuilder.loadScene0();
		} else {
			// Any level outside 0 to 4 clears the layers and falls back to a request for level 2.
			this.clearLayers();
			this.requestLevel(2, false);
		}

		// With the default gameLevel of 0, level 0 takes this branch: the scheduled group runs at
		// time 0, the intro plays if pending, then the group runs again at 288000.
		if (level == gameLevel) {
			this.show(this.inputHandler);
			this.start();
			this.runScheduled(0);
			if (this.pendingIntro != this.playedIntro) {
				if (this.pendingIntro == 4) {
					playIntroFour();
				} else if (this.pendingIntro == 3) {
					playIntroThree();
				} else if (this.pendingIntro == 2) {
					playIntroTwo();
				} else if (this.pendingIntro == 1) {
					playIntroOne();
				}
			}

			this.runScheduled(288000);
		} else if (level >= 2) {
			// Rooms are numbered from level 2: level 3 loads "/room/1".
			EffectPlayer.loadRoom("/room/" + (level - 2));
		}

		System.gc();

		try {
			Thread.sleep(80L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		loading = false;
		// Timing restarts here, so the time spent loading is not counted as frame time.
		this.lastTime = System.currentTimeMillis();
		this.frameCount = 0;

	}

	@Override
	protected final void createControls() {
		this.soundVolume = new Choice(PlatformStrings.texts[95], Fonts.all[0]);
		this.soundVolume.addOption("0");
		this.soundVolume.addOption("25");
		this.soundVolume.addOption("50");
		this.soundVolume.addOption("75");
		this.soundVolume.addOption("100");
		this.soundVolume.setSelectedIndex(Settings.getSoundVolume() / 25);
		this.soundVolume.setListener(this);
		this.musicVolume = new Choice(PlatformStrings.texts[98],
				Fonts.all[0]);
		this.musicVolume.addOption("0");
		this.musicVolume.addOption("25");
		this.musicVolume.addOption("50");
		this.musicVolume.addOption("75");
		this.musicVolume.addOption("100");
		this.musicVolume.setSelectedIndex(Settings.getMusicVolume() / 25);
		this.musicVolume.setListener(this);
		// resetItem is not placed in any menu here; createGameMenu appends it.
		this.resetItem = new MenuItem(PlatformStrings.texts[131], Fonts.all[0],
				Fonts.all[1]);
		this.resetItem.setListener(this);
	}

	@Override
	public final void resume() {
		// All changes happen under lock, and notifyAll wakes any thread waiting on it after the
		// flags are set.
		synchronized (this.lock) {
			PlatformStrings.stopPlayback();
			this.reset();
			// Levels with a menu reopen the game menu through the normal menu command; others
			// resume music.
			if (this.hasMenu()) {
				this.openMenu();
			} else {
				PlatformStrings.playMusic();
			}

			this.flush();
			this.running = false;
			this.paused = true;
			this.lock.notifyAll();
		}
	}

	@Override
	public final void pause() {
		// Audio is paused, resumed, then stopped, all while holding lock.
		synchronized (this.lock) {
			PlatformStrings.pauseAll();
			this.running = true;
			PlatformStrings.resumeAll();
			PlatformStrings.stopAll();
			this.flush();
		}
	}

	@Override
	public final void resetState() {
		EffectPlayer.setMode(0);
		Screen.score = 0;
		this.continued = false;
		GameData.stats[0] = 0;
		GameData.stats[1] = 0;
		GameData.stats[2] = 0;
		GameData.stats[3] = 11520;
		GameData.stats[4] = 0;
	}

	/**
	 * Goes through commandAction, so the hasMenu and menuEnabled checks still apply.
	 */
	public final void openMenu() {
		this.commandAction(this.menuCommand);
	}

	/**
	 * The actual shutdown work happens in the next update, which acts on closing.
	 */
	public final void requestExit() {
		this.closing = true;
		PlatformStrings.playMusic();
	}

	/**
	 * A confirm dialog, result screen or text screen counts as in-game; only the start screen,
	 * game menu, aux menu or no view do not.
	 */
	public final boolean isInGame() {
		View current = this.getCurrent();
		return current != this.startScreen && current != this.gameMenu && current != this.auxMenu && current != null;
	}

	public final boolean isMenuShown() {
		return this.gameMenu != null && this.getCurrent() == this.gameMenu;
	}

	public final void goBack() {
		this.commandAction(this.backCommand);
	}

	/**
	 * Layers are added in order: channels, tracker, timer, pair state, overlays. The Scheduler is
	 * created for its effect and no reference is kept.
	 */
	private MainScreen(Host host) {
		super(host);
		this.blackColor = -16777216;
		this.started = false;
		this.menuEnabled = true;
		this.enabled = true;
		this.showResult = false;
		this.showInfo = false;
		this.continued = false;
		this.menuCommand = new MenuCommand(PlatformStrings.texts[105], 8);
		this.exitCommand = new MenuCommand(PlatformStrings.texts[106], 7);
		this.selectCommand = new MenuCommand(PlatformStrings.texts[107], 8);
		this.backCommand = new MenuCommand(PlatformStrings.texts[65], 2);
		this.confirmCommand = new MenuCommand(PlatformStrings.texts[108], 8);
		this.pendingTask = null;
		this.menuFreeLevels = GameData.tables[14];
		this.channels = Channels.create();
		this.tables = this.channels;
		this.primaryChannels = this.channels;
		this.layers.addElement(this.channels);
		this.sceneBuilder = new SceneBuilder(this, this.channels);
		OverlayManager.init(this.channels, this);
		this.layers.addElement(new TrackerManager(this,
				this.primaryChannels));
		this.layers.addElement(new TimerManager(this,
				this.primaryChannels));
		this.layers.addElement(new PairStateMachine(this, this.primaryChannels));
		this.layers.addElement(OverlayManager.getInstance());
		new Scheduler(this, this.channels);
	}

	/**
	 * Called from update when a level change leaves the game level with keepProgress set; progress
	 * is reset after the copy.
	 */
	private static final void saveProgress() {
		savedScore = score;
		savedStage = stage;
		System.arraycopy(GameData.progress, 0, savedProgress, 0, GameData.progress.length);
		System.arraycopy(GameData.stats, 0, savedStats, 0, GameData.stats.length);
		GameData.resetProgress();
	}

	private static final void restoreProgress() {
		Screen.score = savedScore;
		setStage(savedStage);
		System.arraycopy(savedProgress, 0, GameData.progress, 0, GameData.progress.length);
		System.arraycopy(savedStats, 0, GameData.stats, 0, GameData.stats.length);
	}

	@Override
	public final void paint(Graphics graphics) {
		this.channels.paint(graphics, this.backgroundColor);
		View current = this.getCurrent();
		Menu menu = null;
		if (current == this.gameMenu) {
			menu = this.gameMenu;
		} else if (current == this.confirmDialog) {
			menu = this.confirmDialog;
		}

		if (menu != null) {
			int offset = this.inputHandler.getOffset();
			if (menuMargin < 0) {
				menuMargin = height / 5;
			}

			this.inputHandler.setOffset(offset);
		}

	}
}
