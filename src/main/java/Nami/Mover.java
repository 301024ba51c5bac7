/*
 * Moves one object across 15-pixel tiles in 5-pixel steps, three per tile, with no offset on yPos.
 * step runs each tick: on a tile corner it takes an action code from the canvas's heroDirection (0
 * stand, 1 left, 2 up, 3 right, 4 down); elsewhere it keeps its direction. No tile is tested
 * before a move.
 */
package Nami;

public class Mover extends Thread {
	byte grid[][];
	GameCanvas g;
	
	int frames = 0;
	int slideSpeed = 8;
	int slideTicks = 0;
	int doTicks = 0;
	int limit = 10;
	int slideState = -1;
	
	
	
	int nullCount = 0;
	int caseCount = 5;
	int newCount = 0;
	int byteCount = 0;
	
	int charCount = 0;
	int mCount = 0;
	int spinCount = 0;
	int moves = 0;
	public int phase = 0;
	
	int longCount = 0;
	int ifCount = 0;
	int eCount = 1;
	int kCount = 0;
	int gCount = 0;
	
	int oCount = 0;
	int intCount = 0;
	int cCount = 0;
	
	int xPos = 0;
	int yPos = 0;
	int direction = 1;
	
	
	int tryCount = 1;
	
	public Mover(GameCanvas g1) {
		slideState = -1;
		grid = g1.tiles;
		g = g1;
	}
	
	
	public void reset() {
		slideState = 0;
		intCount = 0;
		cCount = 0;
		oCount = 0;
		caseCount = 4;
		
		byteCount = 0;
		ifCount = 0;
		charCount = 0;
		longCount = 0;
		
		xPos = 0;
		yPos = 0;
		direction = 0;
		newCount = 0;
		gCount = 0;
	}
	

	
	public void moveUp() {
		yPos -= 5;
		direction = 1;
		moves++;
	}
	
	public void moveDown() {
		yPos += 5;
		direction = 3;
		moves++;
	}
	
	public void moveLeft() {
		xPos -= 5;
		direction = 0;
		moves++;
	}
	
	public void moveRight() {
		xPos += 5;
		direction = 2;
		moves++;
	}
	
	/**
	 * Between corners direction+1 repeats the heading, so the mover always finishes a tile; from
	 * (5, 0) heading right it reaches (15, 0) in two calls.
	 */
	public void step() {
		int i1 = 0; 		
		if (xPos % 15 == 0 && yPos % 15 == 0 ) {
			i1 = g.heroDirection();
		}
		else {
			i1 = direction + 1;
		}
		
		switch (i1) {
		case 0 :
			moves++;
			break;
		case 1 :
			moveLeft();
			break;
		case 2 :
			moveUp();
			break;
		case 3 :
			moveRight();
			break;
		case 4 :
			moveDown();
			break;
		}
	}
}
