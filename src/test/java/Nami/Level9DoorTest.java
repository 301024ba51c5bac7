/*
 * Starts level 9 with KEY on and then turns KEY off. Without the four keys the door above column 3
 * row 14 (tile 90) only shakes: doorState goes to 2, then 3, and back to 0 after taps of 0. Once
 * keysFound is all set, the same UP opens it and the hero walks on to row 12.
 */
package Nami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Level9DoorTest {

	@Test
	public void theDoorShakesWithoutTheFourKeysAndOpensWithThem() {
		GameCanvas game = Host.startLevel(9);
		assertTrue("on the entrance", Host.standsAt(0, 14));
		Host.holdUntil('7', "KEY off", () -> game.keyCheat == 0);
		game.godMode = 1;
		Host.walk(Host.RIGHT, 3, 14);
		assertEquals(90, game.tiles[13][3]);
		Host.tap(Host.UP);
		assertEquals("it shakes", 2, game.doorState);
		Host.waitFor("the shake to end", () -> game.doorState == 3, 2000);
		Host.tapUntil('0', "the door to close", () -> game.doorState == 0);
		assertTrue(Host.standsAt(3, 14));
		assertEquals(0, game.doorOpened);

		for (int i = 0; i < 4; i++) {
			game.keysFound[i] = 1;
		}
		Host.tap(Host.UP);
		Host.waitFor("the door to open", () -> game.doorOpened == 1, 2000);
		Host.walk(Host.UP, 3, 12);
	}
}
