/*
 * Thread subclass that holds per-stage state such as score, lives, level, speed and timers. Its
 * constructor sets ankight to 0, shares the canvas's tiles array as map and keeps the canvas
 * reference.
 */
package Nami;

public class Stage extends Thread {

	byte[][] map;
	GameCanvas game;

	int tickCount = 0;
	int maxLevel = 10;

	int ankight = -1;

	int state = 0;

	int score = 0;

	int lives = 0;

	int x = 0;

	int speed = 6;
	int column = 0;
	int pauseTime = 0;
	public int level = 0;
	int direction = 0;
	int scale = 1;
	int dragonX = 0;
	int dragonY = 0;
	int frames = 0;
	int elapsed = 0;
	int flash = 0;
	int allowance = 0;
	int N = 0;
	int S = 0;
	int R = 1;
	int W = 1;
	
 public Stage(GameCanvas game) {
		ankight = 0;
		map = game.tiles;
		this.game = game;
	}

}
