/*
 * Checks the running game against the clock and against contact. The first test samples the timer,
 * the monster positions and the first walker's path while play runs. The second parks a stunned
 * monster on the hero and follows the energy and lives down: touches cost energy, the fourth costs
 * a life, and the last life ends the run and leads on to the scores and the menu.
 */
package Nami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ContactTest {

	@Test
	public void timeRunsAtTenUnitsASecondMonstersWanderAndWalkersGoRound() {
		GameCanvas game = Host.newGame();
		int time = game.timeLeft;
		int[] xs = new int[game.monsterCount];
		int[] ys = new int[game.monsterCount];
		for (int i = 0; i < game.monsterCount; i++) {
			xs[i] = game.monsters[i].posX;
			ys[i] = game.monsters[i].posY;
		}
		Host.sleep(2000);
		int spent = time - game.timeLeft;
		// At ten units a second, two seconds should spend 20; the window of 12 to 22 allows for
		// sleep and tick jitter.
		assertTrue("time spent in 2 s: " + spent, spent >= 12 && spent <= 22);
		int moved = 0;
		for (int i = 0; i < game.monsterCount; i++) {
			if (game.monsters[i].posX != xs[i] || game.monsters[i].posY != ys[i]) {
				moved++;
			}
		}
		assertTrue("monsters moved: " + moved, moved > 0);

		Walker walker = game.enemies[0];
		java.util.Set<String> corners = new java.util.HashSet<String>();
		// Samples 100 ms apart over four seconds; each one must lie on an edge of the rectangle.
		for (int i = 0; i < 40; i++) {
			int x = walker.x, y = walker.y;
			assertTrue("on the rectangle from (135,30) to (180,75): " + x + "," + y, x >= 135 && x <= 180 && y >= 30
					&& y <= 75 && (x == 135 || x == 180 || y == 30 || y == 75));
			if ((x == 135 || x == 180) && (y == 30 || y == 75)) {
				corners.add(x + "," + y);
			}
			Host.sleep(100);
		}
		// Seeing at least three distinct corners shows the walker turns around the rectangle
		// instead of staying on one edge.
		assertTrue("round the corners: " + corners, corners.size() >= 3);
	}

	@Test
	public void eachTouchCostsEnergyTheFourthALifeAndTheLastLifeEndsTheRun() {
		GameCanvas game = Host.newGame();
		Bot monster = game.monsters[0];
		monster.stunned = 1;
		monster.posX = game.heroX;
		monster.posY = game.heroY;
		Host.waitFor("a touch", () -> game.energy == 3, 1000);
		Host.sleep(500);
		// Energy is still 3 half a second after the first touch, with the monster still on the
		// hero, so touches within this grace time cost nothing.
		assertEquals("a grace time after a touch", 3, game.energy);
		Host.waitFor("more touches", () -> game.energy == 1, 4000);
		Host.waitFor("a life lost", () -> game.lives == 2, 2000);
		// Moved far away so it does not touch the hero again after the respawn at the entrance.
		monster.posX = 210;
		monster.posY = 205;
		Host.waitFor("full energy and a new start", () -> game.energy == 4 && game.heroAction == 0, 3000);
		assertTrue(Host.standsAt(0, 7));
		assertEquals(0, game.gameOver);

		// The last life and the last energy are forced, so the next touch ends the run without
		// waiting through more lives.
		game.lives = 1;
		game.energy = 1;
		monster.posX = game.heroX;
		monster.posY = game.heroY;
		Host.waitFor("the run to end", () -> game.gameOver == 1, 2000);
		assertEquals(0, game.lives);
		Host.tapUntil('0', "the scores", () -> game.gameState == 11);
		Host.tapUntil('0', "the menu", () -> game.gameState == 3);
	}
}
