/*
 * Every test shares one static canvas, so each helper starts from whatever state the last test
 * left behind. The helpers block by polling: waitFor checks its condition every 5 ms and fails the
 * test after 15 seconds, while frames counts the canvas's tick so the loop has seen a key change
 * before the next step.
 */
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator with no display, once for each test JVM, and plays it through
 * the canvas's key callbacks, with the key codes that the phone sends.
 */
class Phone {
	static final int UP=-1, DOWN=-2, LEFT=-3, RIGHT=-4, FIRE=-5, LEFT_SOFT=-6, RIGHT_SOFT=-7;
	static GameCanvas canvas;
	static boolean splashShown;

	static synchronized GameCanvas start() {
		if (canvas == null) {
			// The record store is held in memory and the screen is 128 by 160. The system class
			// loader makes the MIDlet's classes the same ones the test refers to, so static fields
			// such as GameCanvas.state can be read directly.
			Headless.main(new String[] { "--rms", "memory", "--resizableDevice", "128", "160", "--appclassloader", "system", "ElfForever" });
			waitFor(() -> GameCanvas.instance != null);
			// This is sampled as soon as the canvas exists, before the splash state of -1 gives
			// way to the menu's 0.
			splashShown=GameCanvas.state == -1;
			canvas=GameCanvas.instance;
			waitFor(() -> GameCanvas.state == 0);
		}
		return canvas;
	}

	static void waitFor(BooleanSupplier condition) {
		long end=System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(5);
			} catch (InterruptedException ex) {
				throw new RuntimeException(ex);
			}
		}
	}

	/** Waits until n more updates of the game loop have run. */
	static void frames(int n) {
		// The extra one allows for an update that is already under way, so at least n whole
		// updates follow; at tick 10 with n 2, this waits for tick 13.
		int end=canvas.tick + n + 1;
		waitFor(() -> canvas.tick >= end);
	}

	/** Holds the key for two updates, shorter than one step of the player. */
	static void press(int key) {
		// The callbacks are invoked on the test thread, not the emulator's event thread.
		canvas.keyPressed(key);
		frames(2);
		canvas.keyReleased(key);
		frames(1);
	}

	/** Presses each key of the path, '2' '4' '6' '8' as the phone sends them, one step each. */
	static void walk(String path) {
		for (int i=0; i < path.length(); i++) {
			press(path.charAt(i));
			// The player's state stays 1 for the whole step, so the next key is never pressed
			// mid-step.
			waitFor(() -> player().state != 1);
		}
	}

	/** Picks the menu entry, whose index depends on whether 返回游戏 is shown. */
	static void choose(int withoutResume, int withResume) {
		int index=canvas.canResume ? withResume : withoutResume;
		while (canvas.menuIndex != index) {
			press(RIGHT);
		}
		press(FIRE);
	}

	/** Starts a new game from the menu and skips the intro to level 1's play. */
	static void newGame() {
		choose(0, 1);
		press(FIRE);
		waitFor(() -> GameCanvas.state == 4);
	}

	/** Starts the phone, or leaves a game in play through the 是否返回菜单？ prompt, answering 是. */
	static GameCanvas toMenu() {
		start();
		// State 4 is play. Any pause is lifted first with RIGHT_SOFT; then LEFT_SOFT opens the
		// prompt, LEFT selects 是 and LEFT_SOFT confirms.
		if (GameCanvas.state == 4) {
			if (canvas.paused) {
				press(RIGHT_SOFT);
			}
			press(LEFT_SOFT);
			press(LEFT);
			press(LEFT_SOFT);
		}
		waitFor(() -> GameCanvas.state == 0);
		return canvas;
	}

	static Object get(String name) {
		try {
			// Reflection reads GameCanvas fields that the tests cannot name directly, such as
			// player, map, highScores and gameThread.
			Field field=GameCanvas.class.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(canvas);
		} catch (ReflectiveOperationException ex) {
			throw new RuntimeException(ex);
		}
	}

	static Actor player() {
		return (Actor) get("player");
	}

	static TileMap map() {
		return (TileMap) get("map");
	}
}
