/*
 * Covers moving between levels and the level select. The first test walks level 1 to the door
 * beside column 14 row 7, confirms the banner with 5, and checks level 2's entrance,
 * maxLevelPlayed and the first byte of the NamiLevelPlayed record. Going back out through the
 * entrance returns the hero to level 1's door without lowering the stored highest level. The
 * second test opens the level select with only level 1 reached.
 */
package Nami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class LevelTest {

	@Test
	public void theDoorLeadsToTheNextLevelAndTheEntranceBackAndTheHighestIsStored() throws Exception {
		GameCanvas game = Host.newGame();
		game.godMode = 1;
		Host.walk(Host.UP, 0, 6);
		Host.walk(Host.RIGHT, 14, 6);
		Host.walk(Host.DOWN, 14, 7);
		// RIGHT from column 14 row 7 steps into the door and brings up the banner, heroAction 6.
		Host.tap(Host.RIGHT);
		Host.waitFor("the banner", () -> game.heroAction == 6, 4000);
		// Stops on either sign that the level change has begun, so no extra 5 is pressed once it
		// is under way.
		Host.tapUntil('5', "the next level", () -> game.heroAction == 3 || game.currentLevel == 2);
		Host.waitFor("the hero to walk in", () -> game.heroAction == 0, 5000);
		assertEquals(2, game.currentLevel);
		assertTrue("on level 2's entrance", Host.standsAt(0, 7));
		assertEquals(2, game.maxLevelPlayed);
		RecordStore store = RecordStore.openRecordStore("NamiLevelPlayed", false);
		// The first record's first byte holds the highest level played.
		assertEquals(2, store.getRecord(store.enumerateRecords(null, null, false).nextRecordId())[0]);

		Host.tap(Host.LEFT);
		Host.waitFor("the banner", () -> game.heroAction == 9, 5000);
		Host.tapUntil('5', "the level before", () -> game.heroAction == 10);
		Host.waitFor("the hero to walk in", () -> game.currentLevel == 1 && game.heroAction == 0, 5000);
		assertTrue("on level 1's door", Host.standsAt(14, 7));
		assertEquals(2, game.maxLevelPlayed);
	}

	@Test
	public void theLevelSelectShowsNineMapsScrollsWithinOneToNineAndOpensOnlyLevelsReached() {
		GameCanvas game = Host.atMenu();
		game.maxLevelPlayed = 1;
		Host.choose(1);
		Host.waitFor("the level select", () -> game.gameState == 12, 1000);
		for (int level = 1; level <= 9; level++) {
			int entrances = 0;
			// fullMap holds the nine 15 by 15 maps as a 3 by 3 block, level n at rows (n-1)%3*15
			// and columns (n-1)/3*15; level 5, for example, covers rows 15 to 29 and columns 15 to
			// 29. Each map must hold exactly one tile 25.
			for (int row = (level - 1) % 3 * 15; row < (level - 1) % 3 * 15 + 15; row++) {
				for (int col = (level - 1) / 3 * 15; col < (level - 1) / 3 * 15 + 15; col++) {
					entrances += game.fullMap[row][col] == 25 ? 1 : 0;
				}
			}
			assertEquals("level " + level + "'s preview", 1, entrances);
		}
		game.levelSelect = 1;
		Host.tap(Host.LEFT);
		// LEFT at level 1 leaves levelSelect at 1; further on, RIGHT at level 9 leaves it at 9.
		Host.sleep(300);
		assertEquals(1, game.levelSelect);
		Host.tap(Host.RIGHT);
		Host.waitFor("level 2", () -> game.levelSelect == 2 && game.slideStep == 0, 2000);
		Host.tap('5');
		Host.sleep(300);
		// 5 on level 2 keeps gameState at 12 because maxLevelPlayed is 1.
		assertEquals("level 2 not reached yet", 12, game.gameState);
		for (int level = 3; level <= 9; level++) {
			Host.tap(Host.RIGHT);
			Host.waitFor("the scroll", () -> game.slideStep == 0, 2000);
		}
		Host.tap(Host.RIGHT);
		Host.sleep(600);
		assertEquals(9, game.levelSelect);
		for (int level = 8; level >= 1; level--) {
			Host.tap(Host.LEFT);
			Host.waitFor("the scroll", () -> game.slideStep == 0, 2000);
		}
		assertEquals(1, game.levelSelect);
		Host.tap(Host.SELECT);
		Host.waitFor("level 1", () -> game.gameState == 1, 1000);
		assertEquals(1, game.currentLevel);
		assertEquals(1, game.inGame);
	}
}
