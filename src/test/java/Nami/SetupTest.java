/*
 * Checks the setup screen, menu item 3. Row 0 sets volumeLevel and row 1 sets difficultyChoice; 5
 * stores them into SoundEffects.volume and difficulty, while the right soft key leaves both
 * unchanged. openSetupOnRow taps DOWN until setupRow matches the row asked for.
 */
package Nami;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SetupTest {

	private static GameCanvas openSetupOnRow(int row) {
		GameCanvas game = Host.atMenu();
		Host.choose(3);
		Host.waitFor("the setup", () -> game.gameState == 10, 1000);
		while (game.setupRow != row) {
			Host.tap(Host.DOWN);
		}
		return game;
	}

	@Test
	public void confirmStoresVolumeAndDifficulty() {
		GameCanvas game = openSetupOnRow(0);
		int volume = SoundEffects.volume;
		// Stopped first, so a getState of 0 afterwards shows that the RIGHT tap played the beep.
		SoundEffects.beepSound.stop();
		Host.tap(Host.RIGHT);
		assertEquals(volume + 1, game.volumeLevel);
		assertEquals("a beep", 0, SoundEffects.beepSound.getState());
		Host.tap(Host.DOWN);
		assertEquals(1, game.setupRow);
		Host.tap(Host.RIGHT);
		assertEquals(1, game.difficultyChoice);

		Host.tap('5');
		Host.waitFor("the menu", () -> game.gameState == 3, 2000);
		assertEquals(volume + 1, SoundEffects.volume);
		assertEquals("the difficulty DelayTable reads", 1, game.difficulty);
	}

	@Test
	public void backLeavesBothAsTheyWereAndEachStaysInItsRange() {
		GameCanvas game = openSetupOnRow(0);
		int volume = SoundEffects.volume;
		int difficulty = game.difficulty;
		// Twelve LEFT taps hold volumeLevel at its floor of 0.
		for (int i = 0; i < 12; i++) {
			Host.tap(Host.LEFT);
		}
		assertEquals(0, game.volumeLevel);
		Host.tap(Host.UP);
		// UP from row 0 wraps around to row 1.
		assertEquals("the rows wrap", 1, game.setupRow);
		for (int i = 0; i < 4; i++) {
			Host.tap(Host.RIGHT);
		}
		// Four RIGHT taps stop at 2, the highest difficultyChoice.
		assertEquals(2, game.difficultyChoice);

		Host.tap(Host.SOFT_RIGHT);
		Host.waitFor("the menu", () -> game.gameState == 3, 1000);
		assertEquals(volume, SoundEffects.volume);
		assertEquals(difficulty, game.difficulty);
	}
}
