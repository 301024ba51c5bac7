/*
 * Starts the MIDlet through Host and logs each change of gameState every 5 ms until state 3 or 20
 * seconds pass, then checks the splash order, the controller, the displayed canvas and the menu
 * music.
 */
package Nami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class StartTest {

	@Test
	public void splashScreensLeadToTheMainMenuWithItsMusic() {
		GameCanvas game = Host.start();
		List<Integer> seen = new ArrayList<Integer>();
		long end = System.currentTimeMillis() + 20000;
		while (game.gameState != 3 && System.currentTimeMillis() < end) {
			if (seen.isEmpty() || seen.get(seen.size() - 1) != game.gameState) {
				seen.add(game.gameState);
			}
			Host.sleep(5);
		}
		// The loop exits before logging 3, so the final state is added here.
		seen.add(game.gameState);
		assertEquals("[-3, -2, -1, 0, 3]", seen.toString());
		assertNotNull(Nami_2.getInstance().controller);
		assertSame(game, Display.getDisplay(Nami_2.getInstance()).getCurrent());
		Host.waitFor("the menu music", () -> SoundEffects.bgmSound.getState() == 0, 2000);
	}
}
