/*
 * Checks menu Exit when the score qualifies for the table. The shared helper sets totalScore,
 * picks item 7, answers the NameEntryForm through RunEndTest.answer and then waits for the
 * GameThread it captured beforehand to die. The two tests differ only in the command pressed and
 * in whether the score is stored.
 */
package Nami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class ExitTest {

	/** Exit (menu item 7) with a qualifying score: answers the name form, then the game loop ends. */
	private static GameCanvas exitThroughTheNameForm(String name, String command) throws Exception {
		GameCanvas game = Host.atMenu();
		Nami_2 midlet = Nami_2.getInstance();
		Display display = Display.getDisplay(midlet);
		// Captured before exiting, because controller reads null once the MIDlet has been
		// destroyed.
		GameThread thread = midlet.controller;
		GameCanvas.totalScore = 65;
		Host.choose(7);
		Host.waitFor("the name form", () -> display.getCurrent() instanceof NameEntryForm, 2000);
		assertEquals(1, game.exitMode);

		RunEndTest.answer((NameEntryForm) display.getCurrent(), name, command);
		assertNull("destroyed", midlet.controller);
		// join waits up to 3 s; the next assertion fails if the loop is still running after that.
		thread.join(3000);
		assertTrue("the game loop ends", !thread.isAlive());
		return game;
	}

	@Test
	public void exitOffersTheNameFormForAQualifyingScoreThenEndsTheMidlet() throws Exception {
		GameCanvas game = exitThroughTheNameForm("Zed", "okCommand");
		assertTrue(RunEndTest.stored(game, 65, "Zed"));
	}

	@Test
	public void cancelOnExitsNameFormStoresNothingAndEndsTheGameLoopToo() throws Exception {
		GameCanvas game = exitThroughTheNameForm("Cal", "cancelCommand");
		assertFalse(RunEndTest.stored(game, 65, "Cal"));
	}
}
