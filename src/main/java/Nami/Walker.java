/*
 * Thread subclass for a figure that loops through four waypoints given in tile units and stored as
 * pixels at 15 per tile. In mode 1, each alignToTarget call moves speed pixels toward the next
 * waypoint along a shared row or column. On exact arrival it switches to that waypoint, wrapping
 * from index 3 back to 0. reset zeroes the position and mode, which halts movement until mode is
 * set to 1 again.
 */
package Nami;

//沿四个路径点循环走动的形象

public class Walker extends Thread {
	byte[][] map;
	GameCanvas game;
	int[] xs = new int[4];
	int[] ys = new int[4];
	int currentIndex = 0;
	int speed = 5;
	int size = 15;
	int x = 0;
	int y = 0;
	int mode = 0;
	int timer = 0;
	int moveCount = 0;
	//构造函数，设置xs[0],xs[1]等的位置，以及模式
	public Walker(GameCanvas game, int mode, int x0, int y0, int x1, int y1,
			int x2, int y2, int x3, int y3) {
		currentIndex = 0;
		this.map = game.tiles;
		this.game = game;
		xs[0] = x0 * 15;
		xs[1] = x1 * 15;
		ys[0] = y0 * 15;
		ys[1] = y1 * 15;

		xs[2] = x2 * 15;
		xs[3] = x3 * 15;
		ys[2] = y2 * 15;
		ys[3] = y3 * 15;
		this.mode = mode;

		x = xs[0];
		y = ys[0];
	}
	//复原所有的各个项
	public void reset() {
		currentIndex = 0;
		moveCount = 0;

		x = 0;
		y = 0;
		mode = 0;
		timer = 0;
	}
	//向上方移动
	public void moveUp() {
		y = y - speed;
		moveCount++;
	}
	//向下方移动
	public void moveDown() {
		y = y + speed;
		moveCount++;
	}
	//向左方移动
	public void moveLeft() {
		x = x - speed;
		moveCount++;
	}
	//向右方移动
	public void moveRight() {
		x = x + speed;
		moveCount++;
	}
	//一段一段移动，到达下个目标点后切换到该目标点
	public void alignToTarget() {
		//动画模式
		if (mode == 1) {
			int index = currentIndex + 1;
			
			if (index == 4)
				index = 0;
			
			if (xs[currentIndex] == xs[index]) {
				if (ys[currentIndex] < ys[index]) {
					moveDown();
				} else if (ys[currentIndex] > ys[index]) {
					moveUp();
				}
			}

			if (ys[currentIndex] == ys[index]) {
				if (xs[currentIndex] < xs[index]) {
					moveRight();
				} else if (xs[currentIndex] > xs[index]) {
					moveLeft();
				}
			}

			// Arrival needs an exact match, so each segment length must be a multiple of speed.
			// For example, one tile (15 pixels) takes three 5-pixel steps.
			if (x == xs[index] && y == ys[index]) {
				currentIndex = index;
			}
		}
	}
}
