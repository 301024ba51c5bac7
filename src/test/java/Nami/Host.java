/*
 * Shared driver for the test classes. start launches the MIDlet in MicroEmulator's headless mode
 * and keeps its GameCanvas in a static field, and the other helpers feed key events straight into
 * that canvas and poll its fields. newGame and startLevel go through atMenu, which goes through
 * start, so a test may begin from whatever state the previous test left. Waits poll against a
 * deadline, and a timeout shows up as a failed assertion naming what was awaited.
 */
package Nami;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/**
 * Starts Nami_2 in MicroEmulator without a window, once per test JVM, and drives its canvas with
 * the key codes that MicroEmulator's default device sends.
 */
final class Host {

	/**
	 * Negative codes for the arrows, the select key and the two soft keys; digit keys are passed
	 * as characters such as '5'.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	/**
	 * The canvas of the running MIDlet, shared by all helpers; null until start first runs.
	 */
	private static GameCanvas game;

	private Host() {
	}

	/** Starts the MIDlet, or starts it again after a test has ended it. */
	static synchronized GameCanvas start() {
		// Relaunches when there is no game yet, or when a test has destroyed the MIDlet and left
		// controller null.
		if (game == null || Nami_2.getInstance().controller == null) {
			GameCanvas ended = game;
			Headless.main(new String[] {"--appclassloader", "system", "Nami.Nami_2"});
			// The old canvas is kept so the wait ends only when the relaunch has built a new
			// GameCanvas, not on the stale one.
			waitFor("the MIDlet is built", () -> GameCanvas.getInstance() != ended, 10000);
			game = GameCanvas.getInstance();
		}
		return game;
	}

	/** Starts the MIDlet and waits for the main menu, as a user does before anything else. */
	static GameCanvas atMenu() {
		GameCanvas g = start();
		// gameState 1 is play; pause menu item 2 leaves it for the main menu, state 3.
		if (g.gameState == 1) {
			pauseMenu(2);
		}
		waitFor("the main menu", () -> g.gameState == 3, 20000);
		return g;
	}

	/** In play: opens the pause menu with the left soft key and confirms item with 5. */
	static void pauseMenu(int item) {
		// Waits for heroAction 0 so the left soft key lands while the hero stands still.
		waitFor("the hero to stand", () -> game.heroAction == 0, 5000);
		tapUntil(SOFT_LEFT, "the pause menu", () -> game.pauseMenuOpen == 1);
		tapUntil(DOWN, "item " + item, () -> game.menuSelection == item);
		tap('5');
	}

	/** From the main menu: moves the highlight to item with the right arrow and confirms with 5. */
	static void choose(int item) {
		highlight(item);
		tap('5');
	}

	static void highlight(int item) {
		// One RIGHT tap per item; the eight items wrap, so any item from 0 to 7 is reached.
		while (game.menuSelection != item) {
			tap(RIGHT);
		}
	}

	/** Menu item 0, waiting until the hero has walked in. */
	static GameCanvas newGame() {
		GameCanvas g = atMenu();
		choose(0);
		waitFor("the hero to walk in", () -> g.gameState == 1 && g.heroAction == 0, 5000);
		return g;
	}

	/** Holds a key until flag reads want: holding 9 toggles GOD, holding 7 toggles KEY. */
	static void holdUntil(int key, String what, BooleanSupplier condition) {
		// The key stays down during the wait, and the finally releases it even when the wait
		// fails, so a stuck key does not carry into the next test.
		game.keyPressed(key);
		try {
			waitFor(what, condition, 4000);
		} finally {
			game.keyReleased(key);
		}
	}

	/** Level select (menu item 1): scrolls to level and confirms; KEY opens any level. */
	static GameCanvas startLevel(int level) {
		GameCanvas g = atMenu();
		// Turned on only when it is off, since holding 7 again would toggle it back.
		if (g.keyCheat == 0) {
			holdUntil('7', "KEY", () -> g.keyCheat == 1);
		}
		choose(1);
		waitFor("the level select", () -> g.gameState == 12, 1000);
		// One RIGHT tap per level, each followed by a wait for the slide to settle (slideStep 0)
		// before the next tap.
		while (g.levelSelect < level) {
			tap(RIGHT);
			waitFor("the scroll", () -> g.slideStep == 0, 2000);
		}
		tap('5');
		waitFor("the hero to walk in", () -> g.gameState == 1 && g.heroAction == 0, 5000);
		return g;
	}

	static boolean standsAt(int col, int row) {
		// Cells are 15 pixels, with y drawn 5 higher: cell (0,7) is x 0, y 100, and cell (14,7) is
		// x 210, y 100.
		return game.heroX == col * 15 && game.heroY == row * 15 - 5;
	}

	/** Taps a direction until the hero stands on the cell; each tap walks at most one cell. */
	static void walk(int key, int col, int row) {
		// A 10 s budget for the whole walk, on top of the 1 s wait for each step.
		long end = System.currentTimeMillis() + 10000;
		while (!standsAt(col, row)) {
			assertTrue("the hero stuck at " + game.heroX + "," + game.heroY + " on the way to " + col + ","
					+ row, System.currentTimeMillis() < end);
			tap(key);
			// Between taps it waits until the hero is aligned to the same grid that standsAt uses.
			waitFor("the hero on a cell", () -> game.heroX % 15 == 0 && (game.heroY + 5) % 15 == 0, 1000);
		}
	}

	/** Turns the hero toward direction (heroMode 0 left, 1 up, 2 right, 3 down) without walking. */
	static void face(int key, int heroMode) {
		int x = game.heroX, y = game.heroY;
		while (game.heroMode != heroMode) {
			// A bare press and release 250 ms apart; the closing assertion checks that turning did
			// not move the hero off its cell.
			game.keyPressed(key);
			game.keyReleased(key);
			sleep(250);
			waitFor("the hero on a cell", () -> game.heroX % 15 == 0 && (game.heroY + 5) % 15 == 0, 1000);
		}
		assertTrue("turned on the spot", game.heroX == x && game.heroY == y);
	}

	/** Throws the pet the hero's way with 5 and waits until it has landed. */
	static void throwPet() {
		tap('5');
		waitFor("the pet to land", () -> game.pets[0].slideState == -1 && game.petPhase == 0, 3000);
	}

	static void waitFor(String what, BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			// Polled every 20 ms; assertTrue turns the timeout into a failure that names what was
			// awaited.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			sleep(20);
		}
	}

	/** Taps key until condition holds, as a user presses again when a screen has not yet answered. */
	static void tapUntil(int key, String what, BooleanSupplier condition) {
		// Each tap takes about 300 ms, so the condition is checked about thirty times before the 9
		// s limit.
		long end = System.currentTimeMillis() + 9000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			tap(key);
		}
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A short press: down, one game tick, up. */
	static void tap(int key) {
		game.keyPressed(key);
		// The key is held 150 ms, about one game tick, so the game loop sees it down before it is
		// released.
		sleep(150);
		game.keyReleased(key);
		sleep(150);
	}

	static void hold(int key, long millis) {
		game.keyPressed(key);
		sleep(millis);
		game.keyReleased(key);
	}
}
