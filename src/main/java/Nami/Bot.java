/*
 * Moves one enemy over a grid of 15-pixel tiles, keeping a pixel position (posX, posY) whose test
 * point lies 5 pixels below posY, in 3-pixel steps or 15-pixel jumps. decide drives each step: at
 * a tile corner it picks an action code (0 random, 1 left, 2 up, 3 right, 4 down) from a
 * GameCanvas path finder, or for kind 2 on level 9 may first set bossMode and return. Between
 * corners it keeps its direction. The action is applied behind isFree, or inArena for kind 2, and
 * saved in lastMove, which wander replays. advance is a separate walker that turns round at
 * impassable tiles.
 */
package Nami;

import java.util.Random;

public class Bot extends Thread{
	/**
	 * Holds the same array object as the canvas's tiles, assigned in the constructor, so a change
	 * made through either is seen by both.
	 */
	byte grid[][];
	GameCanvas g;
  Random random = new Random();
	
	int spin = 0;
	/**
	 * Charge heading in action codes, set in decide from where the hero lies: left 1, above 2,
	 * right 3, below 4.
	 */
	int chargeDir = 0;
	int mode = 2;
	int homeX = -1;
	int homeY = -1;

	/**
	 * Action code 0 to 4 from the last decide call that reached its movement switch; a boss-mode
	 * return leaves it unchanged.
	 */
	int lastMove = 0; //menyimpan langkah yang terakhir
	int pauseCount = 0;
	int steps = 10;
	int phase = -1;
	
	int idleTicks = 0;
	int tickCount = 0;
	int stage = 3;
	int kind = 0; 
	int holdCount = 0;
	
	int spawnCount = 0;
	int strategy = 0;
	int hits = 0;
	int stunned = 0;
	int stepCount = 0;
	public int moves = 0;
	
	
	/**
	 * Stays 0 until decide sets it: 1 when monsters 1 and 2 both have lifeState of at least 5 and
	 * the bot is inside the view, or 2 when the hero lines up for a charge.
	 */
	int bossMode = 0;
	int modeTicks = 0;
	int waitTicks = 0;
	int charCount = 0;
	int dirMode = 1;
	
	int nCount = 0;
	int index = 0;
	int lifeState = 0;
  int qCount = 0;
  int targetX = 0;
	
	int posX = 0;
	int posY = 0;
	
	int bCount = 0;
	int pathLength = 0;	
	/**
	 * 0 left, 1 up, 2 right, 3 down, as the move methods set it; adding 1 gives the matching
	 * action code.
	 */
	int direction = 1;
  
	int wCount = 1;
	
	/**
	 * Position starts at (0, 0) from the field initialisers, with direction 1 (up), unlike the 0
	 * that reset sets.
	 */
	public Bot(GameCanvas g1) {
		phase = 0;
		grid = g1.tiles;
		g = g1;
	}

	
	/**
	 * Back at the origin facing left; stepCount, moves and lastMove keep their values.
	 */
	public void reset() {
		phase = 0;
		qCount = 0;
		targetX = 0;
		lifeState = 0;
		// stage becomes 4 here, although its field starts at 3.
		stage = 4;
		holdCount = 0;
		charCount = 0;
		spawnCount = 0;
		bossMode = 0;

		posX = 0;
		posY = 0;
		direction = 0;
		kind = 0;
		index = 0;
	}
		
	/**
	 * Every move adds to stepCount, so it counts moves and refused steps together.
	 */
	public void moveUp() {
		posY -= 3;
		direction = 1;
		stepCount++;
	}
	
	public void moveDown() {
		posY += 3;
		direction = 3;
		stepCount++;
	}
	
	public void moveLeft() {
		posX -= 3;
		direction = 0;
		stepCount++;
	}
	
	public void moveRight() {
		posX += 3;
		direction = 2;
		stepCount++;
	}
	
	/**
	 * Jumps cover a whole tile, so a bot that starts on a tile corner lands on the next corner and
	 * stays aligned to the grid.
	 */
	public void jumpUp() {
		posY -= 15;
		direction = 1;
		stepCount++;
	}
	
	public void jumpDown() {
		posY += 15;
		direction = 3;
		stepCount++;
	}
	
	public void jumpLeft() {
		posX -= 15;
		direction = 0;
		stepCount++;
	}
	
	public void jumpRight() {
		posX += 15;
		direction = 2;
		stepCount++;
	}	 
	
	/**
	 * At a tile corner (posX a multiple of 15, posY+5 a multiple of 15) the next tile in the
	 * current direction is tested with isPassable. Between corners the bot keeps its direction in
	 * 3-pixel steps, and a refused step only adds to stepCount.
	 */
	public void advance() {		
		// For example, posX 30 and posY 10 pass this test and give tile column 2, row 1.
		if (posX % 15 == 0 && (posY + 5) % 15 == 0 ) {
			if (direction == 0) {
				if (g.isPassable(posX / 15 - 1, (posY + 5) / 15)){
					moveLeft();
				}
				else{
					moveRight();
				}
			}
			else if (direction == 1) {
				if (g.isPassable(posX / 15, (posY + 5) / 15 - 1)){
					moveUp();
				}
				else {
					moveDown();
				}
			}	
			else if (direction == 2) {
				if (g.isPassable(posX / 15 + 1, (posY + 5) / 15)){
					moveRight();
				}
				else {
					moveLeft();
				}
			}
			else if (direction == 3) {
				if (g.isPassable(posX / 15, (posY + 5) / 15 + 1)){
					moveDown();
				}
				else {
					moveUp();
				}
			}
		}
		else {
			// Off a corner, the probe is 3 pixels ahead at the test point; moving up from (30, 7)
			// tests (30, 9).
			switch (direction) { 
			case 0:
				if (g.isFree(posX - 3, posY + 5)) {
					moveLeft();
				}	
				else {
					stepCount++;
				}
				break;
			case 1:
				if (g.isFree(posX, posY - 3 + 5)) {
					moveUp();
				}	
				else {
					stepCount++;
				}
				break;
			case 2:
				if (g.isFree(posX + 3, posY + 5)) {
					moveRight();
				}	
				else {
					stepCount++;
				} 
				break;
			case 3:
				if (g.isFree(posX, posY + 3 + 5)) {
					moveDown();
				}	
				else {
					stepCount++;
				}
				break;
			}
		}
	}
	
  //pergerakan bot
	public void wander() {
		switch (lastMove) {
		case 0:	
			// If nextInt returns Integer.MIN_VALUE, Math.abs stays negative, tmp falls outside 1
			// to 4, and the roll makes no move.
			int tmp = Math.abs(random.nextInt()) % 5;

			if (tmp == 1) {
				if (g.isFree(posX + 15, posY + 5)) {
					moveRight();
				}
			}	               
			if (tmp == 2) {
				if (g.isFree(posX - 3, posY + 5)) {
					moveLeft();
				}
			}    	    
			if (tmp == 3) {
				if (g.isFree(posX, posY - 3 + 5)) {
					moveUp();
				}
			}
			
			if (tmp == 4) {
				if (g.isFree(posX, posY + 15 + 5)) {
					moveDown();
					break;
				}
			}
			stepCount++;
			break;
		case 1:
			if (g.isFree(posX - 3, posY + 5)) {
				moveLeft();
			}
			break;
		case 2:
			if (g.isFree(posX, posY - 3 + 5)) {
				moveUp();
			}
			break;
		case 3:
			if (g.isFree(posX + 15, posY + 5)) {
				moveRight();
			}
			break;
		case 4:
			if (g.isFree(posX, posY + 15 + 5)) {
				moveDown();
			}
			break;
		}
	}
	
	/**
	 * Makes one step of the bot. Apart from the boss returns, every path ends with one attempted
	 * move and an update of lastMove.
	 */
	public void decide() {
    	int action = 0;
		// Sudah berada di tepi blok
		if (posX % 15 == 0 && (posY + 5) % 15 == 0 ) {	
			// Runs before the path finders. Each of its returns skips both the movement and the
			// lastMove update for this call.
			if (g.currentLevel == 9 && kind == 2) {

      	// While monster 1 or 2 has lifeState 0, any monster among indices 3 to 8 with lifeState
      	// above 10 is passed to swapMonsters with that slot.
      	if (( g.monsters[1].lifeState == 0 || g.monsters[2].lifeState == 0) && bossMode == 0) {
	      	for (int k = 3; k < 9; k++) {
				if (g.monsters[k].lifeState > 10) {
					if (g.monsters[1].lifeState == 0) {
						g.swapMonsters(1, k);
	          		}
					else {
						if (g.monsters[2].lifeState == 0) {
							g.swapMonsters(2, k);
						}
					}
				}
            }	
      	}

      	// Bounds are inclusive: posX and posY must lie within viewX to viewX+viewWidth and viewY
      	// to viewY+viewHeight.
      	if	(g.monsters[1].lifeState >= 5 && 
      		g.monsters[2].lifeState >= 5 &&
      		posX >= g.viewX && posY >= g.viewY && (posX <= g.viewX+g.viewWidth) && (posY <= g.viewY+g.viewHeight)) {
			//escape now    		 	
			bossMode = 1;
			return;
		}
      	else if (g.heroX < posX && g.heroY >= posY && g.heroY <= posY+15 && waitTicks > 30) {
      		bossMode = 2;
      		chargeDir = 1;
      		return;
      	}
		else if (g.heroX > posX && g.heroY >= posY && g.heroY <= posY+15 && waitTicks > 30) {
			bossMode = 2;
			chargeDir = 3;	
			return;
      	}
		else if (g.heroY > posY && g.heroX >= posX && g.heroX <= posX+15 && waitTicks > 30) {
			bossMode = 2;
			chargeDir = 4;	
			return;
      	}
		else if (g.heroY < posY && g.heroX >= posX && g.heroX <= posX+15 && waitTicks > 30) {
			bossMode = 2;
			chargeDir = 2;
			return;
		}
      }	

      	// bagian nami bergerak
		// Only kind 0 asks the path finder chosen by pathMode. A corner of any other kind leaves
		// action 0, a random step.
		if (kind == 0) {
			if (g.pathMode == 0) {
	            action = g.findPathDirection(index);
			}	
			else if (g.pathMode == 1) {
				action = g.findPathDirection2(index);
			}
			else if (g.pathMode == 2){
				action = g.findPathAny(index);
			}
		}
	  	else if (kind == 2) {
	  		action = 0;
		}
    }
    else{
      // Between corners the action keeps the current heading: direction 2 (right) gives action 3,
      // which leads to moveRight.
      action = direction + 1;
    }

    if (kind == 2){
      System.out.println("cccc" + action + "x" + posX + "y" + posY);
      // Kind 2 moves only to inArena cells, and right and down probe only 3 pixels
      // ahead.
      switch (action){
        case 0:
          int tmp = Math.abs(random.nextInt()) % 5;

          if (tmp == 1) {
            if (g.inArena(posX + 15, posY + 5)) {
              moveRight();
            }
          } 
          if (tmp == 2) {
            if (g.inArena(posX - 3, posY + 5)) {
              moveLeft();
            }
          } 
          if (tmp == 3) {
            if (g.inArena(posX, posY - 3 + 5)) {
              moveUp();
            }
          } 
          if (tmp == 4) {
            if (g.inArena(posX, posY + 15 + 5)) {
              moveDown();
              break;
            }
          }
          stepCount++;
        break;
        case 1:
          if (g.inArena(posX - 3, posY + 5)) {
            moveLeft();
          }
          else {
            stepCount++;
          }
          break;
        case 2:
          if (g.inArena(posX, posY - 3 + 5)) moveUp();
          else stepCount++;
          break;
        case 3:
          if (g.inArena(posX + 3, posY + 5)) moveRight();
          else stepCount++;
          break;
        case 4:
          if (g.inArena(posX, posY + 3 + 5)) moveDown();
          else stepCount++;
          break;
      }
    }
    else{
		// Here right and down probe a whole tile ahead (posX+15, or posY+15 plus the 5-pixel
		// offset), while left and up probe only 3 pixels.
		switch (action) {
        case 0:
          int tmp = Math.abs(random.nextInt()) % 5;

          if (tmp == 1) {
            if (g.isFree(posX + 15, posY + 5)) {
              moveRight();
            }
          } 
          if (tmp == 2) {
            if (g.isFree(posX - 3, posY + 5)) {
              moveLeft();
            }
          } 
          if (tmp == 3) {
            if (g.isFree(posX, posY - 3 + 5)) {
              moveUp();
            }
          } 
          if (tmp == 4) {
            if (g.isFree(posX, posY + 15 + 5)) {
              moveDown();
              break;
            }
          }
          // Only a successful move down breaks out above, so every other roll, moves included,
          // also adds one to stepCount.
          stepCount++;
        break;
        case 1:
          if (g.isFree(posX - 3, posY + 5)) {
            moveLeft();
          }
          else {
            stepCount++;
          }
          break;
        case 2:
          if (g.isFree(posX, posY - 3 + 5)) moveUp();
          else stepCount++;
          break;
        case 3:
          if (g.isFree(posX + 15, posY + 5)) moveRight();
          else stepCount++;
          break;
        case 4:
          if (g.isFree(posX, posY + 15 + 5)) moveDown();
          else stepCount++;
          break;
		}
    }
    // Stored even when the step was refused, so wander retries the same action.
    lastMove = action;
	}
  
}
