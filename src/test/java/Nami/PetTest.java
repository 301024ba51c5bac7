/*
 * Tests what the pet and the pickups do. stillMonsterAt pins a stunned monster on a cell so throws
 * and strikes have a fixed target, and Host.face with Host.throwPet aims the pet along the hero's
 * row or column. The tests cover a throw's knock-out and star, the strike item, the pet following
 * the hero onto a level entered from above, the mini map, and every pickup code taken once.
 */
package Nami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PetTest {

	/**
	 * Converts the cell to pixels as Host.standsAt does (x col*15, y row*15-5) and stuns the
	 * monster so it stays put.
	 */
	private static Bot stillMonsterAt(GameCanvas game, int index, int col, int row) {
		Bot monster = game.monsters[index];
		monster.stunned = 1;
		monster.posX = col * 15;
		monster.posY = row * 15 - 5;
		return monster;
	}

	@Test
	public void thePetKnocksOutTheMonsterInItsRowIntoAFiftyPointStarAndTheMonsterRevivesAtHome() {
		GameCanvas game = Host.newGame();
		game.godMode = 1;
		Host.walk(Host.UP, 0, 6);
		Host.face(Host.RIGHT, 2);
		Bot monster = stillMonsterAt(game, 0, 4, 6);
		// A second monster in the row below, at column 2 between the hero and the target, must be
		// passed by.
		Bot below = stillMonsterAt(game, 1, 2, 7);
		Host.throwPet();
		assertTrue("knocked out", monster.lifeState > 0);
		assertEquals("passed in the row below", 0, below.lifeState);
		// 99 is the star tile, left where the monster fell; walking onto it adds 50 to totalScore
		// and clears the tile to 0.
		Host.waitFor("the star", () -> game.tiles[6][4] == 99, 3000);
		Host.walk(Host.RIGHT, 4, 6);
		Host.waitFor("the star picked up", () -> game.tiles[6][4] == 0, 1000);
		assertEquals(50, GameCanvas.totalScore);
		// After the knock-out the monster comes back at homeX, homeY, not where it fell.
		Host.waitFor("the revival", () -> monster.lifeState == 0, 10000);
		assertEquals(monster.homeX, monster.posX);
		assertEquals(monster.homeY, monster.posY);
	}

	@Test
	public void afterItsItemOneStrikesTheMonstersWithinTwoCells() {
		GameCanvas game = Host.newGame();
		game.godMode = 1;
		Host.walk(Host.UP, 0, 6);
		Host.walk(Host.RIGHT, 3, 6);
		Host.face(Host.UP, 1);
		Host.throwPet();
		// 23 on the cell above is the item the pet uncovered; walking up and back takes it and
		// sets powerUp to 2.
		assertEquals(23, game.tiles[5][3]);
		Host.walk(Host.UP, 3, 5);
		Host.walk(Host.DOWN, 3, 6);
		assertEquals(2, game.powerUp);
		// Column 5 is two cells right of the hero at column 3 and column 6 is three, so only near
		// is within reach.
		Bot near = stillMonsterAt(game, 0, 5, 6);
		Bot far = stillMonsterAt(game, 1, 6, 6);
		int hits = near.hits;
		Host.tap('1');
		Host.waitFor("the strike", () -> near.lifeState > 0, 1000);
		Host.sleep(300);
		// The strike takes 2 off near's hits.
		assertEquals(hits - 2, near.hits);
		assertEquals(0, far.lifeState);
	}

	@Test
	public void thePetWalksInWithTheHeroOnALevelEnteredFromAbove() {
		// Level 3's exit is below column 7 row 14, so level 4 is entered from above and the pet
		// starts there with a negative yPos.
		GameCanvas game = Host.startLevel(3);
		game.godMode = 1;
		Host.walk(Host.DOWN, 0, 14);
		Host.walk(Host.RIGHT, 7, 14);
		Host.tap(Host.DOWN);
		Host.waitFor("the banner", () -> game.heroAction == 6, 4000);
		Host.tapUntil('5', "the next level", () -> game.heroAction == 3 || game.currentLevel == 4);
		Host.waitFor("the pet above level 4", () -> game.currentLevel == 4 && game.pets[0].yPos < 0, 2000);
		long end = System.currentTimeMillis() + 3000;
		// Sampled every 5 ms until the pet reaches heroY + 5, the hero's cell in the pet's
		// coordinates, and the hero stands. yPos must never fall, so the pet only ever moves down.
		for (int y = game.pets[0].yPos; y != game.heroY + 5 || game.heroAction != 0; y = game.pets[0].yPos) {
			assertTrue("the pet on the hero's cell", System.currentTimeMillis() < end);
			Host.sleep(5);
			assertTrue("the pet walks in behind the hero: " + y + " then " + game.pets[0].yPos,
					game.pets[0].yPos >= y);
		}
		assertEquals(game.heroX, game.pets[0].xPos);
	}

	@Test
	public void theRightSoftKeySlidesTheMiniMapInAndOut() {
		GameCanvas game = Host.newGame();
		Host.tap(Host.SOFT_RIGHT);
		// An offset of 32 means fully shown, with miniMapState 1; sliding out ends with state 0
		// and an offset of 0 or less.
		Host.waitFor("the map in", () -> game.miniMapOffset == 32, 1000);
		assertEquals(1, game.miniMapState);
		Host.tap(Host.SOFT_RIGHT);
		Host.waitFor("the map out", () -> game.miniMapState == 0, 1000);
		assertTrue(game.miniMapOffset <= 0);
	}

	@Test
	public void eachPickupHasItsEffectOnce() {
		GameCanvas game = Host.newGame();
		game.godMode = 1;
		// Each pickup code in turn is put on the hero's own cell, row 7 column 0, and the wait
		// ends when taking it clears the tile to 0.
		int[][] codes = {{18}, {19}, {20}, {21}, {22}, {23}, {24}, {27}, {99}};
		// Energy starts at 1 so that code 18 shows as a refill to 4.
		game.energy = 1;
		for (int[] code : codes) {
			game.tiles[7][0] = (byte) code[0];
			Host.waitFor("the pickup of " + code[0], () -> game.tiles[7][0] == 0, 1000);
			switch (code[0]) {
				case 18:
					assertEquals(4, game.energy);
					// Lowered to 3 so code 24 can show a rise back to 4, and a second 24 then
					// shows energy stops at 4.
					game.energy = 3;
					break;
				case 19:
					assertEquals(12, game.pets[0].slideSpeed);
					assertEquals(1, game.powerUp);
					break;
				case 20:
					assertTrue(game.ghostTimer > 0);
					break;
				case 21:
					assertTrue(game.slowTimer > 0);
					break;
				case 22:
					assertTrue(game.freezeTimer > 0);
					int time = game.timeLeft;
					Host.sleep(300);
					assertEquals("frozen time", time, game.timeLeft);
					break;
				case 23:
					assertEquals(2, game.powerUp);
					break;
				case 24:
					assertEquals(4, game.energy);
					game.tiles[7][0] = 24;
					Host.waitFor("another", () -> game.tiles[7][0] == 0, 1000);
					assertEquals("at most 4", 4, game.energy);
					break;
				case 27:
					assertEquals(1, game.keysFound[0]);
					break;
				default:
					assertEquals(50, GameCanvas.totalScore);
			}
		}
		// After every code the score still holds only the star's 50, so no pickup repeats its
		// effect.
		Host.sleep(300);
		assertEquals("each once", 50, GameCanvas.totalScore);
	}
}
