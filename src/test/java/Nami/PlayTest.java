/*
 * Checks starting play and walking. A new game begins on level 1 with 3 lives, score 0, energy 4
 * and the level's time from DelayTable, on the entrance at column 0 row 7. Walls stop the hero
 * both under the arrow keys and under the digit keys 2, 4, 6 and 8.
 */
package Nami;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlayTest {

	@Test
	public void aNewGameStartsOnLevelOneAndTheHeroWalksAndStopsAtWalls() {
		GameCanvas game = Host.newGame();
		assertEquals(1, game.currentLevel);
		assertEquals(3, game.lives);
		assertEquals(0, GameCanvas.totalScore);
		assertEquals(4, game.energy);
		assertEquals(DelayTable.delays[0][game.difficulty], game.timeLeft, 40);
		assertEquals("on the entrance", true, Host.standsAt(0, 7));

		Host.tap(Host.RIGHT);
		Host.tap(Host.RIGHT);
		Host.tap(Host.RIGHT);
		assertEquals("a wall on the right", true, Host.standsAt(0, 7));
		Host.walk(Host.UP, 0, 6);
		// Digits 6, 8, 2 and 4 walk right, down, up and left, as the arrows do.
		Host.walk('6', 2, 6);
		Host.walk('8', 2, 7);
		Host.tap(Host.LEFT);
		Host.tap(Host.LEFT);
		assertEquals("a wall on the left", true, Host.standsAt(2, 7));
		Host.walk('2', 2, 6);
		Host.walk('4', 0, 6);
	}

	@Test
	public void aNewGameAfterARunOnLevelThreeStartsOnLevelOne() {
		// A run on level 3 comes first, so newGame must reset currentLevel instead of keeping it.
		Host.startLevel(3);
		GameCanvas game = Host.newGame();
		assertEquals(1, game.currentLevel);
		assertEquals("on level 1's entrance", true, Host.standsAt(0, 7));
	}

	@Test
	public void thePetOpensTheBlockItStopsAtAndTheItemIsPickedUpOnce() {
		GameCanvas game = Host.newGame();
		Host.walk(Host.UP, 0, 6);
		Host.walk(Host.RIGHT, 1, 6);
		Host.face(Host.UP, 1);
		// -17 is the closed block; the throw turns it into 17, the life item, which can be taken
		// only once.
		assertEquals(-17, game.tiles[5][1]);
		Host.throwPet();
		assertEquals("the life item shows", 17, game.tiles[5][1]);
		int lives = game.lives;
		Host.walk(Host.UP, 1, 5);
		Host.waitFor("the pickup", () -> game.tiles[5][1] == 0, 1000);
		assertEquals(lives + 1, game.lives);
		assertEquals("the pickup effect", 0, SoundEffects.hitSound.getState());
		Host.walk(Host.DOWN, 1, 6);
		Host.walk(Host.UP, 1, 5);
		assertEquals("once", lives + 1, game.lives);
	}
}
