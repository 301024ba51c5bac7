package Nami;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CheatTest {

	@Test
	public void holdingNineTogglesGodAndHoldingSevenTogglesKey() {
		GameCanvas game = Host.newGame();
		Host.holdUntil('9', "GOD on", () -> game.godMode == 1);
		Bot monster = game.monsters[0];
		monster.stunned = 1;
		monster.posX = game.heroX;
		monster.posY = game.heroY;
		Host.sleep(500);
		assertEquals("no harm", 4, game.energy);
		Host.holdUntil('9', "GOD off", () -> game.godMode == 0);
		Host.waitFor("a touch", () -> game.energy == 3, 1000);
		monster.posX = 210;
		monster.posY = 205;

		Host.holdUntil('7', "KEY on", () -> game.keyFlag == 1);
		Host.atMenu();
		Host.choose(1);
		Host.waitFor("the level select", () -> game.gameState == 12, 1000);
		while (game.levelSelect < 3) {
			Host.tap(Host.RIGHT);
			Host.waitFor("the scroll", () -> game.menuStep == 0, 2000);
		}
		Host.tap('5');
		Host.waitFor("level 3, not reached", () -> game.currentLevel == 3 && game.dialogState == 0, 5000);
		Host.holdUntil('7', "KEY off", () -> game.keyFlag == 0);
	}
}
