/*
 * Checks the main menu through Host. The eight items wrap under LEFT and RIGHT, and SELECT, 5 and
 * the left soft key each open the highlighted item. The text pages of items 2, 4 and 5 hold two
 * pages each and close with the right soft key or 5.
 */
package Nami;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuTest {

	@Test
	public void leftAndRightWrapAmongEightItemsAndEachConfirmKeyOpensOne() {
		GameCanvas game = Host.atMenu();
		Host.highlight(0);
		// LEFT from item 0 wraps around to item 7.
		Host.tap(Host.LEFT);
		assertEquals(7, game.menuSelection);
		Host.tap(Host.RIGHT);
		assertEquals(0, game.menuSelection);
		Host.tap(Host.RIGHT);
		Host.tap(Host.RIGHT);
		assertEquals(2, game.menuSelection);

		Host.tap(Host.SELECT);
		Host.waitFor("a text page", () -> game.gameState == 8, 1000);
		Host.tap(Host.SOFT_RIGHT);
		Host.waitFor("the menu", () -> game.gameState == 3, 1000);

		Host.choose(6);
		Host.waitFor("the scores", () -> game.gameState == 11, 1000);
		Host.tapUntil('0', "the menu", () -> game.gameState == 3);

		// Three LEFT taps from item 6 highlight item 3, the setup, which the left soft key opens
		// as state 10.
		Host.tap(Host.LEFT);
		Host.tap(Host.LEFT);
		Host.tap(Host.LEFT);
		Host.tap(Host.SOFT_LEFT);
		Host.waitFor("the setup", () -> game.gameState == 10, 1000);
		Host.tap(Host.SOFT_RIGHT);
		Host.waitFor("the menu", () -> game.gameState == 3, 1000);
	}

	@Test
	public void textPagesTurnWithUpAndDownAndReturnToTheMenu() {
		GameCanvas game = Host.atMenu();
		for (int item : new int[] {2, 4, 5}) {
			Host.choose(item);
			Host.waitFor("a text page", () -> game.gameState == 8, 1000);
			assertEquals(0, game.textPage);
			Host.tap(Host.DOWN);
			assertEquals(1, game.textPage);
			Host.tap(Host.DOWN);
			assertEquals("two pages only", 1, game.textPage);
			Host.tap(Host.UP);
			assertEquals(0, game.textPage);
			Host.tap(item == 4 ? Host.SOFT_RIGHT : '5');
			Host.waitFor("the menu", () -> game.gameState == 3, 1000);
		}
		// The highlight stays on the last item opened.
		assertEquals(5, game.menuSelection);
	}
}
