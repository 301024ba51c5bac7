/*
 * Checks the two ways play stops. The pause menu, opened with the left soft key, freezes timeLeft;
 * item 0 resumes the run, and item 1 restarts it at level 1 with score 0 and the starting time.
 * Putting another screen on the display pauses the canvas, which stays paused after it is shown
 * again until the right soft key is pressed.
 */
package Nami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class PauseTest {

	private static void pauseMenuItem(GameCanvas game, int item) {
		Host.pauseMenu(item);
		Host.waitFor("the pause menu to close", () -> game.pauseMenuOpen == 0, 1000);
	}

	@Test
	public void theLeftSoftKeyOpensThePauseMenuWhoseItemsResumeRestartOrLeave() {
		GameCanvas game = Host.newGame();
		Host.tap(Host.SOFT_LEFT);
		assertEquals(1, game.pauseMenuOpen);
		Host.tap(Host.UP);
		// UP from the first item wraps to the last, item 2.
		assertEquals("the items wrap", 2, game.menuSelection);
		int time = game.timeLeft;
		Host.sleep(300);
		assertEquals("no play behind the menu", time, game.timeLeft);
		// The left soft key confirms the highlighted item 2 and leaves for the main menu; the
		// right soft key there resumes the run.
		Host.tap(Host.SOFT_LEFT);
		Host.waitFor("the main menu", () -> game.gameState == 3, 1000);
		assertEquals(0, game.pauseMenuOpen);

		Host.tap(Host.SOFT_RIGHT);
		Host.waitFor("the run to resume", () -> game.gameState == 1, 1000);
		pauseMenuItem(game, 0);
		assertEquals(1, game.gameState);
		Host.waitFor("time to run", () -> game.timeLeft < time, 1000);

		game.currentLevel = 2;
		GameCanvas.totalScore = 300;
		pauseMenuItem(game, 1);
		assertEquals(1, game.currentLevel);
		assertEquals(0, GameCanvas.totalScore);
		// Within 30 of the level 1 entry of DelayTable.delays for the current difficulty, which
		// leaves room for ticks run since the restart.
		assertEquals(DelayTable.delays[0][game.difficulty], game.timeLeft, 30);
	}

	@Test
	public void beingHiddenPausesThePlayUntilTheRightSoftKey() {
		GameCanvas game = Host.newGame();
		Display display = Display.getDisplay(Nami_2.getInstance());
		// Showing another screen over the canvas triggers the pause.
		display.setCurrent(new Form("call"));
		Host.waitFor("the pause", () -> game.paused, 2000);
		Host.sleep(200);
		int time = game.timeLeft;
		display.setCurrent(game);
		Host.sleep(400);
		// Showing the canvas again does not resume play by itself; timeLeft stays put until
		// SOFT_RIGHT.
		assertTrue(game.paused);
		assertEquals(time, game.timeLeft);
		Host.tap(Host.SOFT_RIGHT);
		assertFalse(game.paused);
		Host.waitFor("time to run", () -> game.timeLeft < time, 1000);
	}
}
