/*
 * Saves nine scores through scoreStore.saveScore and checks that the rasave store keeps eight,
 * dropping the lowest, 5. The scores screen then lists them highest first, with names P0 to P8 in
 * matching order, and SELECT returns to the menu.
 */
package Nami;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ScoresTest {

	@Test
	public void theScoresScreenShowsTheEightBestHighestFirstAndAKeyReturns() throws Exception {
		GameCanvas game = Host.atMenu();
		int[] scores = {40, 310, 5, 120, 75, 990, 60, 200, 15};
		for (int i = 0; i < scores.length; i++) {
			game.scoreStore.saveScore(scores[i], "P" + i);
		}
		RecordStore store = RecordStore.openRecordStore("rasave", false);
		assertEquals("the lowest was dropped to keep eight", 8, store.getNumRecords());
		game.scoreStore.loadScores();

		Host.choose(6);
		Host.waitFor("the scores", () -> game.gameState == 11, 1000);
		assertEquals("[990, 310, 200, 120, 75, 60, 40, 15]", Arrays.toString(game.scoreStore.scores));
		assertEquals("[P5, P1, P7, P3, P4, P6, P0, P8]", Arrays.toString(game.scoreStore.names));
		Host.tapUntil(Host.SELECT, "the menu", () -> game.gameState == 3);
	}
}
