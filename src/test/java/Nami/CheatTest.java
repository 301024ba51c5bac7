/*
 * Drives a new level-1 run and checks two held-key toggles. With godMode set, a monster parked on
 * the hero costs no energy, and once it is cleared a touch takes one. With keyCheat set, level 3
 * starts although maxLevelPlayed is 1.
 */
package Nami;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CheatTest {

	@Test
	public void holdingNineTogglesGodAndHoldingSevenTogglesKey() {
		GameCanvas game = Host.newGame();
		Host.holdUntil('9', "GOD on", () -> game.godMode == 1);
		Bot monster = game.monsters[0];
		// Stunned so the monster stays on the hero's cell instead of wandering off.
		monster.stunned = 1;
		monster.posX = game.heroX;
		monster.posY = game.heroY;
		Host.sleep(500);
		assertEquals("no harm", 4, game.energy);
		Host.holdUntil('9', "GOD off", () -> game.godMode == 0);
		Host.waitFor("a touch", () -> game.energy == 3, 1000);
		monster.posX = 210;
		monster.posY = 205;

		Host.holdUntil('7', "KEY on", () -> game.keyCheat == 1);
		assertEquals("only level 1 reached", 1, game.maxLevelPlayed);
		Host.startLevel(3);
		assertEquals(3, game.currentLevel);
		Host.holdUntil('7', "KEY off", () -> game.keyCheat == 0);
	}
}
