/*
 * Checks through Host that the menu music plays again after it is stopped, and that the lose
 * effect, reached by setting timeLeft to 1, stops it.
 */
package Nami;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SoundTest {

	@Test
	public void theMenuMusicStartsAgainWhenItHasEndedAndAnEffectStopsIt() {
		GameCanvas game = Host.atMenu();
		Host.waitFor("the menu music", () -> SoundEffects.bgmSound.getState() == 0, 2000);
		// State 0 means playing; the stub never ends on its own, so stopping it mimics the track
		// ending.
		SoundEffects.bgmSound.stop();
		Host.waitFor("the music again", () -> SoundEffects.bgmSound.getState() == 0, 2000);

		Host.newGame();
		game.timeLeft = 1;
		Host.waitFor("the lose effect", () -> SoundEffects.loseSound.getState() == 0, 2000);
		assertEquals("the music stopped", 1, SoundEffects.bgmSound.getState());
	}
}
