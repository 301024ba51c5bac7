/*
 * Checks the end of a run whose score qualifies for the table. endRunWithScore sets totalScore,
 * lets timeLeft run out and taps 0 until the NameEntryForm is current. answer fills the form's
 * private nameField and calls commandAction with its private command through reflection. stored
 * reloads scoreStore and looks for the score and the name together; ExitTest uses answer and
 * stored as well.
 */
package Nami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class RunEndTest {

	/** Types name into the form's field and presses its command (okCommand or cancelCommand). */
	static void answer(NameEntryForm form, String name, String command) throws Exception {
		((TextField) field(form, "nameField")).setString(name);
		form.commandAction((Command) field(form, command), form);
	}

	/**
	 * Reads a private field of the form by name; setAccessible lifts the access check.
	 */
	private static Object field(NameEntryForm form, String name) throws Exception {
		Field f = NameEntryForm.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(form);
	}

	static boolean stored(GameCanvas game, int score, String name) {
		// Reloads from the record store first, so the check sees what was saved and not only the
		// arrays in memory.
		game.scoreStore.loadScores();
		for (int i = 0; i < game.scoreStore.capacity; i++) {
			if (game.scoreStore.scores[i] == score && game.scoreStore.names[i].equals(name)) {
				return true;
			}
		}
		return false;
	}

	/** Plays a new game that runs out of time with score, and returns the name form it opens. */
	static NameEntryForm endRunWithScore(GameCanvas game, int score) {
		Host.newGame();
		Display display = Display.getDisplay(Nami_2.getInstance());
		GameCanvas.totalScore = score;
		// With 1 unit left the run ends on the next time step, well within the 2 s wait.
		game.timeLeft = 1;
		Host.waitFor("the run to end", () -> game.gameOver == 1, 2000);
		// 0 is tapped repeatedly because a single press can land before the form is shown.
		Host.tapUntil('0', "the name form", () -> display.getCurrent() instanceof NameEntryForm);
		return (NameEntryForm) display.getCurrent();
	}

	@Test
	public void aQualifyingScoreOpensTheNameFormAndOkStoresItBeforeTheScores() throws Exception {
		GameCanvas game = Host.atMenu();
		Display display = Display.getDisplay(Nami_2.getInstance());
		NameEntryForm form = endRunWithScore(game, 120);
		assertEquals("the lose effect", 0, SoundEffects.loseSound.getState());
		assertEquals(0, game.inGame);

		answer(form, "Ann", "okCommand");
		assertTrue(stored(game, 120, "Ann"));
		Host.waitFor("the scores", () -> game.gameState == 11 && display.getCurrent() == game, 1000);
		assertEquals(120, game.scoreStore.scores[0]);
		Host.tapUntil('0', "the menu", () -> game.gameState == 3);
	}

	@Test
	public void anEmptyNameStoresTheDefaultAndCancelStoresNothing() throws Exception {
		GameCanvas game = Host.atMenu();
		// A name of blanks only is stored under the default name.
		answer(endRunWithScore(game, 75), "  ", "okCommand");
		assertTrue(stored(game, 75, "玩家"));
		Host.tapUntil('0', "the menu", () -> game.gameState == 3);

		// The scores before cancelling, compared afterwards to show that nothing was saved.
		int[] before = game.scoreStore.scores.clone();
		answer(endRunWithScore(game, 95), "Bob", "cancelCommand");
		assertFalse(stored(game, 95, "Bob"));
		assertEquals(Arrays.toString(before), Arrays.toString(game.scoreStore.scores));
		// Cancel still goes on to the scores screen.
		Host.waitFor("the scores", () -> game.gameState == 11, 1000);
		Host.tapUntil('0', "the menu", () -> game.gameState == 3);
	}
}
