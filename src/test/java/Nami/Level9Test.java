/*
 * Exercises the level 9 arena. inTheArena takes the hero, with GOD on, through the door to column
 * 3 row 6, facing right. Each test then sets boss (monsters[0]) fields directly to stage one
 * behaviour. Fields set before inTheArena act on the same canvas, because Host.start returns the
 * shared instance.
 */
package Nami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Level9Test {

	/** Level 9 with KEY on and GOD on: through the open door up to row 6, facing right. */
	private static GameCanvas inTheArena() {
		GameCanvas game = Host.startLevel(9);
		game.godMode = 1;
		Host.walk(Host.RIGHT, 3, 14);
		Host.tap(Host.UP);
		Host.waitFor("the door to open", () -> game.doorOpened == 1, 3000);
		Host.walk(Host.UP, 3, 6);
		Host.face(Host.RIGHT, 2);
		return game;
	}

	@Test
	public void theBossSummonsTwoMonstersAndChargesAtAHeroInLine() {
		// Set before the level starts, so the boss is unstunned and in mode 0 from the moment the
		// arena is entered.
		Bot boss = Host.start().monsters[0];
		boss.stunned = 0;
		boss.bossMode = 0;
		GameCanvas game = inTheArena();
		assertEquals(2, boss.kind);
		Host.waitFor("the summoned monsters", () -> game.monsters[1].lifeState == 0 && game.monsters[2].lifeState == 0, 3000);
		assertEquals(0, game.monsters[1].kind);
		Host.waitFor("a charge", () -> boss.bossMode == 2, 6000);
		int x = boss.posX;
		// A charge toward the hero at column 3 shows as posX dropping below its value when the
		// charge began.
		Host.waitFor("the boss to charge the hero's way", () -> boss.posX < x, 2000);
		assertEquals(1, boss.chargeDir);
	}

	@Test
	public void aSummonedMonsterFindsItsWayInTheLowerPartOfTheView() {
		// The boss is held stunned so that only the summoned monster moves.
		Host.start().monsters[0].stunned = 1;
		GameCanvas game = inTheArena();
		game.chaseX = game.heroX;
		game.chaseY = game.heroY;
		Bot monster = game.monsters[1];
		// Column 3 (45 = 3*15) at y 130, which is row 9 (9*15-5): straight below the hero at row
		// 6, y 85.
		monster.posX = 45;
		monster.posY = 130;
		monster.lifeState = 0;
		long end = System.currentTimeMillis() + 5000;
		// Each 10 ms sample must show y no larger than before and x still 45; the loop ends once y
		// passes 100, which is row 7.
		for (int y = monster.posY; y > 100; y = monster.posY) {
			assertTrue("on its way at " + y, System.currentTimeMillis() < end);
			Host.sleep(10);
			assertTrue("straight up column 3 from row 9 to the hero's cell: " + monster.posX + "," + monster.posY,
					monster.posY <= y && monster.posX == 45);
		}
	}

	/** Holds the boss for a tick, sends it from x, y on a charge in dir and waits until it stops. */
	private static void charge(Bot boss, int x, int y, int dir) {
		// Stunned for 200 ms so the game's update leaves the boss alone while its fields are
		// rewritten; clearing stunned last starts the staged charge.
		boss.stunned = 1;
		Host.sleep(200);
		boss.posX = x;
		boss.posY = y;
		boss.modeTicks = 0;
		boss.chargeDir = dir;
		boss.bossMode = 2;
		boss.stunned = 0;
		Host.waitFor("the charge to stop", () -> boss.bossMode == 0, 5000);
	}

	@Test
	public void aChargeStopsOnTheGridWithTheWholeBodyInsideTheMapAndShortOfWalls() {
		Bot boss = inTheArena().monsters[0];
		charge(boss, 90, 85, 3);
		// From x 90, a dir 3 charge stops at 195, column 13, so the two-column body fills columns
		// 13 and 14.
		assertEquals("columns 13 and 14", 195, boss.posX);
		assertEquals(85, boss.posY);
		charge(boss, 195, 85, 4);
		assertEquals(195, boss.posX);
		// 160 is row 11 (11*15-5), so the body fills rows 11 and 12.
		assertEquals("rows 11 and 12, above the wall row 13", 160, boss.posY);
	}

	@Test
	public void twentyHitsBeatTheBossAndTheWinSequenceRuns() {
		GameCanvas game = inTheArena();
		Bot boss = game.monsters[0];
		boss.stunned = 1;
		boss.bossMode = 0;
		boss.posX = 90;
		boss.posY = 85;
		// The summoned monsters out of play, as level 9 starts them, so that none is knocked out
		// on the hero's cell and leaves a star there that lifts the score into the name form.
		for (int i = 1; i < game.monsterCount; i++) {
			game.monsters[i].lifeState = 20;
		}
		assertEquals(20, game.bossHitsLeft);
		Host.throwPet();
		assertEquals("one hit a throw", 19, game.bossHitsLeft);
		// Cut to one hit left, so the next throw beats the boss without nineteen more throws.
		game.bossHitsLeft = 1;
		// shakeTimer must return to 0 before the second throw counts.
		Host.waitFor("the cooldown", () -> game.shakeTimer == 0, 2000);
		Host.tap('5');
		Host.waitFor("the boss beaten", () -> game.winTimer > 0, 2000);
		assertEquals(0, game.bossHitsLeft);
		assertEquals("the win effect", 0, SoundEffects.winSound.getState());
		Host.tapUntil('0', "the scores", () -> game.gameState == 11);
		assertEquals(0, game.inGame);
		Host.tapUntil('0', "the menu", () -> game.gameState == 3);
	}
}
