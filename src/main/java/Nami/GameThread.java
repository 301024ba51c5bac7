/*
 * Runs the whole game as one background loop that, on each pass, branches on game.gameState. The
 * states cover the timed start-up stages, the title menu, the text and options screens, level
 * select, the gameplay tick and the end-of-run score check. All shared state lives on the single
 * GameCanvas instance plus static fields of GameCanvas and SoundEffects, so every branch reads and
 * writes those fields directly instead of passing values. The gameplay state runs a priority chain
 * each tick: door animation, pause menu, area shot, scripted walks between levels, win or loss
 * handling, and otherwise the full update of timers, pickups, damage, the thrown companion, hero
 * movement, monsters and enemies. Every pass that reaches the bottom while running repaints, waits
 * for the paint and calls System.gc.
 */
package Nami;

import com.nokia.mid.sound.Sound;

import java.util.Random;

import javax.microedition.lcdui.Display;

/**
 * Drives every screen from a single loop. Each pass reads game.gameState and updates GameCanvas
 * fields directly as one tick. Input arrives as flag fields on the canvas, and most branches call
 * resetInput after acting on them.
 */
public class GameThread extends Thread {
    /**
     * The one canvas whose public fields carry the game state; every branch of run reads and
     * writes it, and the movement helpers in this class change its hero position.
     */
    private GameCanvas game = null;
    /**
     * Used only for its display when a NameEntryForm is built, and for quit when exiting with no
     * qualifying score.
     */
    private Nami_2 midlet = null;
    private boolean paused = true;
    private boolean ready = false;
    private boolean active = true;
    private boolean finished = false;
    // Polling interval in milliseconds used by waitSeconds
    static int sleepMs = 100;
    /**
     * Counts consecutive menu passes on which the background music is not in the playing state;
     * any playing pass sets it back to 0.
     */
    private int idleTicks = 0;
    /**
     * Starts true so the first pass in state 3 starts the music; it is set again once idleTicks
     * reaches 5.
     */
    private boolean soundPending = true;
    private Display display = null;
    private boolean muted = false;
    Random random = new Random();
    /**
     * Loop condition of run and guard on every repaint call. Within this class only state 555
     * clears it, which ends the loop after the current pass.
     */
    boolean running = true;
    // Pixel step of a charging monster, alternates between 7 and 8
    int chargeStep = 7;
    /**
     * Holds the most recently shown name form; each qualifying end of run replaces it with a new
     * one.
     */
    NameEntryForm nameForm;

    /**
     * Only stores the three references; run starts reading the canvas on its first pass.
     */
    public GameThread(Display display, GameCanvas game, Nami_2 midlet) {
        this.display = display;
        this.game = game;
        this.midlet = midlet;
    }

    /**
     * True when monster idx lies less than 15 px from (px, py) on both axes, that is, within one
     * tile. Example: a monster at (30, 45) against the point (44, 58) gives differences 14 and 13,
     * so true; against (45, 45) the x difference is 15 and the result is false.
     */
    protected boolean isNear(int idx, int px, int py, int unused) {
        Bot m = this.game.monsters[idx];
        if (Math.abs(m.posX - px) < 15 && Math.abs(m.posY - py) < 15) {
            return true;
        }
        return false;
    }

    /**
     * Scans monsters 0 to monsterCount - 1 for an exact position match, so only monsters standing
     * on the same grid point count, and moves each one at lifeState 1 to 2. It returns true if at
     * least one changed, which the area shot uses to advance one position per tick.
     */
    protected boolean markHit(int px, int py) {
        boolean found = false;
        for (int i = 0; i < this.game.monsterCount; i++) {
            Bot m = this.game.monsters[i];
            if (m.posX == px && m.posY == py && m.lifeState == 1) {
                m.lifeState = 2;
                found = true;
            }
        }
        return found;
    }

    /**
     * Only when cell (x / 15, y / 15) is not passable, dir picks which flag is set to 1 and which
     * pair receives the point, shifted 7 px on one axis. Example: dir 3 at x 30, y 45 sets
     * unusedTimer 1, unusedMark 37 and unusedCount 45. Any other dir value, or a passable cell,
     * changes nothing.
     */
    protected void queueDirection(int x, int y, int dir) {
        if (!this.game.isPassable(x / 15, y / 15)) {
            if (dir == 2) {
                this.game.unusedIndex = 1;
                this.game.unusedCell = x;
                this.game.unusedState = y + 7;
            } else if (dir == 3) {
                this.game.unusedTimer = 1;
                this.game.unusedMark = x + 7;
                this.game.unusedCount = y;
            } else if (dir == 4) {
                this.game.unusedLimit = 1;
                this.game.unusedSpeed = x;
                this.game.unusedPhase = y - 7;
            } else if (dir == 1) {
                this.game.unusedRight = 1;
                this.game.unusedCounter = x + 7;
                this.game.unusedFlag = y;
            }
        }
    }

    /**
     * While key9Held stays 1 for 16 calls, godMode toggles; key7Held does the same for
     * keyCheat. The counter and the key flag are cleared on toggle. godMode 1 turns off contact
     * damage, and keyCheat 1 opens every level and the level 9 door.
     */
    protected void tickCheatKeys() {
        if (this.game.key9Held == 1) {
            this.game.key9HeldTicks++;
            // This method clears key9HeldTicks only when the toggle fires, so the count is kept
            // while key9Held is 0 unless other code clears it.
            if (this.game.key9HeldTicks > 15) {
                if (this.game.godMode == 0) {
                    this.game.godMode = 1;
                } else {
                    this.game.godMode = 0;
                }
                // Clearing key9Held as well as the counter means holding on past a toggle does not
                // toggle again 16 calls later unless the flag is set to 1 anew.
                this.game.key9HeldTicks = 0;
                this.game.key9Held = 0;
            }
        }
        if (this.game.key7Held == 1) {
            this.game.key7HeldTicks++;
            if (this.game.key7HeldTicks > 15) {
                if (this.game.keyCheat == 0) {
                    this.game.keyCheat = 1;
                } else {
                    this.game.keyCheat = 0;
                }
                this.game.key7HeldTicks = 0;
                this.game.key7Held = 0;
            }
        }
    }

    /**
     * Any exception from sleep, including an interrupt, is swallowed; an interrupt only cuts that
     * one sleep short and the caller carries on.
     */
    protected void sleepQuietly(long ms) {
        try {
            Thread.sleep(ms);
        } catch (Exception e) {
        }
    }

    /**
     * Waits up to seconds in sleepMs steps after a fixed 200 ms, ending early when anyKeyPressed
     * changes. A value of 0 or less waits until it changes. Input is cleared on return.
     */
    private void waitSeconds(int seconds) {
        // With sleepMs at 100, seconds 3 gives 30 polls, so the full wait is 200 ms plus 3000 ms.
        // Integer division drops any remainder when sleepMs does not divide the total.
        int iterations = (seconds * 1000) / sleepMs;
        // anyKeyPressed is cleared only after the first 200 ms, so a press during that time is
        // discarded.
        sleepQuietly(200L);
        this.game.anyKeyPressed = 0;
        if (seconds > 0) {
            for (int i = 0; i < iterations; i++) {
                sleepQuietly(sleepMs);
                if (this.game.anyKeyPressed != 0) {
                    break;
                }
            }
        } else {
            do {
                sleepQuietly(sleepMs);
            } while (this.game.anyKeyPressed == 0);
        }
        // resetInput runs before anyKeyPressed is cleared, so the wait leaves no pending press
        // behind for the next screen.
        this.game.resetInput();
        this.game.anyKeyPressed = 0;
    }

    /**
     * Runs seconds * 10 steps of 100 ms, each advancing hitCount and frameCount and repainting
     * while running, so 5 gives 50 steps, about 5 s. A key ends it early only once hitCount is
     * above 20, and hitCount is not reset on entry, so with hitCount 0 at entry the earliest exit
     * is on step 21, about 2.1 s in.
     */
    private void waitAndRepaint(int seconds) {
        int iterations = (seconds * 1000) / 100;
        this.game.anyKeyPressed = 0;
        if (seconds > 0) {
            for (int i = 0; i < iterations; i++) {
                sleepQuietly(100L);
                this.game.hitCount++;
                this.game.frameCount++;
                if (this.running) {
                    this.game.repaint();
                }
                if (this.game.anyKeyPressed != 0 && this.game.hitCount > 20) {
                    break;
                }
            }
        }
        this.game.resetInput();
        this.game.anyKeyPressed = 0;
    }

    /**
     * Each step sleeps 150 ms while the count is still seconds * 10, so 5 runs 7.5 s. The early
     * exit needs winTimer above 20, and this loop also advances winTimer.
     */
    private void waitAndRepaintSlow(int seconds) {
        int iterations = (seconds * 1000) / 100;
        this.game.anyKeyPressed = 0;
        if (seconds > 0) {
            for (int i = 0; i < iterations; i++) {
                sleepQuietly(150L);
                this.game.hitCount++;
                this.game.winTimer++;
                this.game.frameCount++;
                if (this.running) {
                    this.game.repaint();
                }
                if (this.game.anyKeyPressed != 0 && this.game.winTimer > 20) {
                    break;
                }
            }
        }
        this.game.anyKeyPressed = 0;
        this.game.resetInput();
    }

    /**
     * Moves the hero up one step if the probe point is free, or sets blockedFlag otherwise. Either
     * way heroMode becomes 1 and animStep advances, so a blocked push still turns and animates the
     * hero. While ghostTimer is nonzero the step is tileSize instead of stepSize.
     */
    public void moveUp() {
        // (heroY - 5) + 5 is heroY. The hero's tile row starts at heroY + 5, so this probe sits 5
        // px above the top of the hero's tile, at the x of its left edge.
        if (this.game.isFree(this.game.heroX, (this.game.heroY - 5) + 5)) {
            if (this.game.ghostTimer != 0) {
                this.game.heroY -= this.game.tileSize;
            } else {
                this.game.heroY -= this.game.stepSize;
            }
            // This alignment test uses heroY itself, while run uses heroY + 5. chaseX and chaseY
            // record the next tile along the direction of travel.
            if (this.game.heroX % 15 == 0 && this.game.heroY % 15 == 0) {
                this.game.chaseX = this.game.heroX;
                this.game.chaseY = this.game.heroY - 15;
            }
        } else {
            this.game.blockedFlag = 1;
        }
        this.game.heroMode = 1;
        this.game.animStep++;
    }

    /**
     * Same pattern as moveUp for heroMode 3; chaseY is set one tile below when the hero lands
     * aligned.
     */
    public void moveDown() {
        // heroY + 20 is 5 px below the hero's tile, which spans heroY + 5 to heroY + 19. Example:
        // heroY 25 probes y 45, the top row of the tile under a hero whose tile starts at 30.
        if (this.game.isFree(this.game.heroX, (this.game.heroY + 15) + 5)) {
            if (this.game.ghostTimer != 0) {
                this.game.heroY += this.game.tileSize;
            } else {
                this.game.heroY += this.game.stepSize;
            }
            if (this.game.heroX % 15 == 0 && this.game.heroY % 15 == 0) {
                this.game.chaseX = this.game.heroX;
                this.game.chaseY = this.game.heroY + 15;
            }
        } else {
            this.game.blockedFlag = 1;
        }
        this.game.heroMode = 3;
        this.game.animStep++;
    }

    /**
     * Same pattern for heroMode 0, probing 5 px left of the hero's tile at the tile-row height
     * heroY + 5.
     */
    public void moveLeft() {
        if (this.game.isFree(this.game.heroX - 5, this.game.heroY + 5)) {
            if (this.game.ghostTimer != 0) {
                this.game.heroX -= this.game.tileSize;
            } else {
                this.game.heroX -= this.game.stepSize;
            }
            if (this.game.heroX % 15 == 0 && this.game.heroY % 15 == 0) {
                this.game.chaseX = this.game.heroX - 15;
                this.game.chaseY = this.game.heroY;
            }
        } else {
            this.game.blockedFlag = 1;
        }
        this.game.heroMode = 0;
        this.game.animStep++;
    }

    /**
     * Same pattern for heroMode 2. The probe x heroX + 15 is the first pixel right of the hero's
     * tile. Example: heroX 45 probes x 60, which lies in column 4.
     */
    public void moveRight() {
        if (this.game.isFree(this.game.heroX + 15, this.game.heroY + 5)) {
            if (this.game.ghostTimer != 0) {
                this.game.heroX += this.game.tileSize;
            } else {
                this.game.heroX += this.game.stepSize;
            }
            if (this.game.heroX % 15 == 0 && this.game.heroY % 15 == 0) {
                this.game.chaseX = this.game.heroX + 15;
                this.game.chaseY = this.game.heroY;
            }
        } else {
            this.game.blockedFlag = 1;
        }
        this.game.heroMode = 2;
        this.game.animStep++;
    }

    /**
     * Loops until running is false. Each pass sleeps 1 ms, runs the music check when in state 3,
     * then handles exactly one state branch; because the branches form an else-if chain, a state
     * changed inside a branch is acted on only on the next pass.
     */
    public void run() {
        while (this.running) {
            // While game.paused is true the pass ends here, before the sleep and the repaint, so
            // the thread re-checks the flag at once without drawing.
            if (this.game.paused) {
                continue;
            }
            // Keeps each pass at least 1 ms long; most states add their own sleep on top.
            sleepQuietly(1L);
            if (this.game.gameState == 3) {
                // Restart the menu music once it has stopped for a few ticks
                if (this.soundPending) {
                    SoundEffects.playBgm();
                    this.soundPending = false;
                }
                // SOUND_PLAYING is the Sound API's state for active playback. Five non-playing
                // passes in a row restart the music on the next pass; idleTicks is not cleared on
                // restart, so if playback does not start, soundPending is set again on every
                // following pass.
                if (SoundEffects.bgmSound.getState() == Sound.SOUND_PLAYING) {
                    this.idleTicks = 0;
                } else {
                    this.idleTicks++;
                    if (this.idleTicks >= 5) {
                        this.soundPending = true;
                    }
                }
            }
            // The start-up stages -3 and -2 add 100 ms per pass and count loadProgress. -3 moves
            // on when the count passes 20, on its 21st pass, and resets it to 0; -2 then moves on
            // after 11 more passes, leaving loadProgress at 11.
            if (this.game.gameState == -3) {
                sleepQuietly(100L);
                this.game.loadProgress++;
                if (this.game.loadProgress > 20) {
                    this.game.gameState = -2;
                    this.game.loadProgress = 0;
                    this.game.resetInput();
                }
            } else if (this.game.gameState == -2) {
                sleepQuietly(100L);
                this.game.loadProgress++;
                if (this.game.loadProgress > 10) {
                    this.game.gameState = -1;
                    this.game.resetInput();
                }
            } else if (this.game.gameState == 555) {
                // Both flags are cleared on every pass through 555. scoreQualifies records whether
                // the score beats a stored entry, and nameFormDone is waited on after the name form.
                this.game.scoreQualifies = false;
                this.game.nameFormDone = false;
                // loadScores refreshes scoreStore.scores before the comparison, which stops at the
                // first of the capacity entries lower than totalScore.
                this.game.scoreStore.loadScores();
                for (int i = 0; i < this.game.scoreStore.capacity; i++) {
                    if (GameCanvas.totalScore > this.game.scoreStore.scores[i]) {
                        this.game.scoreQualifies = true;
                        break;
                    }
                }
                if (this.game.scoreQualifies && !this.game.nameFormDone) {
                    this.nameForm = new NameEntryForm(this.midlet.display, this.game, GameCanvas.totalScore);
                    this.nameForm.show();
                    // Blocks this thread, checking every 200 ms, until nameFormDone is set. Nothing in
                    // this loop sets it.
                    while (!this.game.nameFormDone) {
                        sleepQuietly(200L);
                    }
                    // With exitMode 1 the form has ended the MIDlet, so the loop ends too.
                    this.running = false;
                } else {
                    // With no qualifying score, 100 ms pass, all sounds stop, the loop flag drops
                    // and midlet.quit is called.
                    sleepQuietly(100L);
                    SoundEffects.stopAll();
                    this.running = false;
                    this.midlet.quit();
                }
            } else if (this.game.gameState == -1) {
                // Waits up to 20 steps of 100 ms, about 2 s. A key ends it only when i is above 5,
                // so a press in the first 600 ms counts only if the flag is still 1 at step 6.
                // State 0 follows.
                for (int i = 0; i < 20; i++) {
                    sleepQuietly(100L);
                    if (this.game.anyKeyPressed == 1 && i > 5) {
                        break;
                    }
                }
                this.game.resetInput();
                this.game.anyKeyPressed = 0;
                this.game.gameState = 0;
            } else if (this.game.gameState == 0) {
                // anyKeyPressed stays 1 during the repaint and image loading and is cleared once
                // both finish.
                this.game.anyKeyPressed = 1;
                if (this.running) {
                    this.game.repaint();
                }
                // loadImages runs on this thread while anyKeyPressed is held at 1; the menu state
                // 3 follows straight after.
                this.game.loadImages();
                sleepQuietly(100L);
                this.game.resetInput();
                this.game.anyKeyPressed = 0;
                this.game.gameState = 3;
            } else if (this.game.gameState == 0) {
                this.game.anyKeyPressed = 0;
                for (int i = 0; i < 320; i++) {
                    sleepQuietly(100L);
                    GameCanvas.animTick++;
                    this.game.waitTick++;
                    if (this.running) {
                        this.game.repaint();
                    }
                    if (this.game.keyPressed == 1 || this.game.backHeld == 1 || this.game.softKeyPressed == 1 || this.game.backPressed == 1) {
                        break;
                    }
                }
                this.game.resetInput();
                this.game.gameState = 3;
            } else if (this.game.gameState == 2) {
                // State 2 does no work of its own; it clears input and drops to the menu on the
                // next pass.
                this.game.anyKeyPressed = 0;
                this.game.resetInput();
                this.game.gameState = 3;
            } else if (this.game.gameState == 3) {
                sleepQuietly(100L);
                tickCheatKeys();
                // The background offset adds 2 per pass and drops by 16 once above 16. From 0 it
                // runs 2, 4, ..., 16, then 18 wraps to 2, so after the first lap it cycles the
                // even values 2 to 16. States 8, 10, 11 and 12 repeat this step.
                this.game.cameraX += 2;
                this.game.cameraY += 2;
                if (this.game.cameraX > 16) {
                    this.game.cameraX -= 16;
                }
                if (this.game.cameraY > 16) {
                    this.game.cameraY -= 16;
                }
                // leftPressed moves the highlight up and rightPressed moves it down. Only one input
                // is handled per tick, and the wrap below keeps menuSelection within 0 to 7 before the
                // next confirm.
                if (this.game.leftPressed == 1) {
                    this.game.leftPressed = 0;
                    this.game.menuSelection--;
                    this.game.leftArrowFlash = 1;
                } else if (this.game.rightPressed == 1) {
                    this.game.rightPressed = 0;
                    this.game.menuSelection++;
                    this.game.rightArrowFlash = 1;
                } else if (this.game.softKeyPressed == 1 || this.game.fireKeyPressed == 1) {
                    this.game.softKeyPressed = 0;
                    this.game.fireKeyPressed = 0;
                    // Item 0 starts a new run: level 1, score and its display at 0, keys cleared,
                    // the level loaded and the hero placed at its entrance with 3 lives. inGame 1
                    // is what later lets the back key on this menu return to play.
                    if (this.game.menuSelection == 0) {
                        this.game.currentLevel = 1;
                        GameCanvas.totalScore = 0;
                        this.game.scoreDisplay = 0;
                        this.game.resetKeys();
                        this.game.loadLevel();
                        this.game.placeAtEntrance();
                        this.game.lives = 3;
                        this.game.inGame = 1;
                        this.game.gameState = 1;
                        this.game.running = true;
                    } else if (this.game.menuSelection == 1) {
                        // Item 1 opens level select on the current level, after clearMap and
                        // loadMaps.
                        this.game.levelSelect = this.game.currentLevel;
                        this.game.clearMap();
                        this.game.loadMaps();
                        this.game.gameState = 12;
                        this.game.menuCounter = 0;
                    } else if (this.game.menuSelection == 2 || this.game.menuSelection == 4 || this.game.menuSelection == 5) {
                        // Items 2, 4 and 5 share the text screen, state 8, and differ only in
                        // introPage; each opens on its first page with menuCounter and subMenu
                        // cleared.
                        this.game.gameState = 8;
                        if (this.game.menuSelection == 2) {
                            this.game.introPage = 0;
                        }
                        if (this.game.menuSelection == 4) {
                            this.game.introPage = 2;
                        }
                        if (this.game.menuSelection == 5) {
                            this.game.introPage = 1;
                        }
                        this.game.textPage = 0;
                        this.game.menuCounter = 0;
                        this.game.subMenu = 0;
                    } else if (this.game.menuSelection == 3) {
                        // State 10 edits the copies difficulty and volumeLevel. They are written
                        // back only on confirm.
                        this.game.gameState = 10;
                        this.game.difficultyChoice = this.game.difficulty;
                        this.game.volumeLevel = SoundEffects.volume;
                    } else if (this.game.menuSelection == 6) {
                        // Item 6 shows the screen of state 11, which returns here on any key.
                        this.game.gameState = 11;
                    } else if (this.game.menuSelection == 7) {
                        // Item 7 sets exitMode 1 and hands over to state 555, which either shows
                        // the name form or quits.
                        this.game.gameState = 555;
                        this.game.exitMode = 1;
                    }
                    this.game.resetInput();
                } else if (this.game.backPressed == 1 && this.game.inGame == 1) {
                    // Back resumes the run in progress without reloading anything, so level,
                    // position and score are as they were. It needs inGame 1, which the end-of-run
                    // branches clear.
                    this.game.backPressed = 0;
                    this.game.gameState = 1;
                    this.game.running = true;
                }
                if (this.game.menuSelection >= 8) {
                    this.game.menuSelection = 0;
                }
                if (this.game.menuSelection <= -1) {
                    this.game.menuSelection = 7;
                }
            } else if (this.game.gameState == 8) {
                // 99 ms plus the 1 ms at the top of the loop gives the text screen about a 100 ms
                // tick.
                sleepQuietly(99L);
                this.game.cameraX += 2;
                this.game.cameraY += 2;
                if (this.game.cameraX > 16) {
                    this.game.cameraX -= 16;
                }
                if (this.game.cameraY > 16) {
                    this.game.cameraY -= 16;
                }
                GameCanvas.animTick++;
                if (this.game.upPressed == 1) {
                    this.game.upPressed = 0;
                    // textPage stops at 0 going up.
                    if (this.game.textPage > 0) {
                        this.game.textPage--;
                    }
                } else if (this.game.downPressed == 1) {
                    this.game.downPressed = 0;
                    // maxPage is 1 for each of the three introPage values, so each text screen has
                    // pages 0 and 1; any other introPage would allow only page 0.
                    int maxPage = 0;
                    if (this.game.introPage == 0) {
                        maxPage = 1;
                    }
                    if (this.game.introPage == 2) {
                        maxPage = 1;
                    }
                    if (this.game.introPage == 1) {
                        maxPage = 1;
                    }
                    if (this.game.textPage < maxPage) {
                        this.game.textPage++;
                    }
                } else if (this.game.softKeyPressed == 1 || this.game.fireKeyPressed == 1 || this.game.backPressed == 1) {
                    // Soft, fire or back all leave the text screen for the menu; textPage is left
                    // as it was and is reset by the menu on the next entry.
                    this.game.anyKeyPressed = 0;
                    this.game.resetInput();
                    this.game.gameState = 3;
                }
            } else if (this.game.gameState == 9) {
                this.game.anyKeyPressed = 0;
                // The screen stays here, repainting every 100 ms, until anyKeyPressed becomes 1.
                do {
                    sleepQuietly(100L);
                    GameCanvas.animTick++;
                    if (this.running) {
                        this.game.repaint();
                    }
                } while (this.game.anyKeyPressed != 1);
                this.game.anyKeyPressed = 0;
                this.game.resetInput();
                this.game.gameState = 3;
            } else if (this.game.gameState == 12) {
                sleepQuietly(99L);
                this.game.cameraX += 2;
                this.game.cameraY += 2;
                if (this.game.cameraX > 16) {
                    this.game.cameraX -= 16;
                }
                if (this.game.cameraY > 16) {
                    this.game.cameraY -= 16;
                }
                // The level number changes only when slideStep reads 7 or 8. This thread sets
                // slideStep only to 1 or 2, and starts a new scroll only while it is 0.
                if (this.game.slideStep == 7) {
                    this.game.levelSelect--;
                }
                if (this.game.slideStep == 8) {
                    this.game.levelSelect++;
                }
                GameCanvas.animTick++;
                // Confirm calls resetInput first, so if the level is locked the screen stays and
                // the press is consumed.
                if (this.game.softKeyPressed == 1 || this.game.fireKeyPressed == 1) {
                    this.game.resetInput();
                    // A level can be chosen only up to maxLevelPlayed, unless keyCheat is on. With
                    // maxLevelPlayed 3, levels 1 to 3 are open.
                    if (this.game.levelSelect < this.game.maxLevelPlayed + 1 || this.game.keyCheat == 1) {
                        this.game.gameState = 1;
                        this.game.currentLevel = this.game.levelSelect;
                        this.game.loadLevel();
                        this.game.lives = 3;
                        this.game.inGame = 1;
                        this.game.placeAtEntrance();
                        this.game.running = true;
                    }
                } else if (this.game.backHeld == 1 || this.game.backPressed == 1) {
                    // Back returns to the menu; levelSelect is kept but is set from currentLevel
                    // again the next time item 1 is chosen.
                    this.game.gameState = 3;
                    this.game.backPressed = 0;
                } else if (this.game.slideStep == 0 && this.game.rightPressed == 1) {
                    // Right starts a scroll only below level 9 and left only above level 1, so the
                    // selectable range is 1 to 9. The key flag is cleared even when no scroll
                    // starts.
                    if (this.game.levelSelect < 9) {
                        this.game.slideStep = 2;
                        this.game.rightArrowFlash = 1;
                    }
                    this.game.rightPressed = 0;
                } else if (this.game.slideStep == 0 && this.game.leftPressed == 1) {
                    if (this.game.levelSelect > 1) {
                        this.game.slideStep = 1;
                        this.game.leftArrowFlash = 1;
                    }
                    this.game.leftPressed = 0;
                }
                // resetInput runs at the end of every level-select pass, so a key is acted on only
                // on the pass where it is first seen.
                this.game.resetInput();
            } else if (this.game.gameState == 10) {
                sleepQuietly(99L);
                this.game.cameraX += 2;
                this.game.cameraY += 2;
                if (this.game.cameraX > 16) {
                    this.game.cameraX -= 16;
                }
                if (this.game.cameraY > 16) {
                    this.game.cameraY -= 16;
                }
                GameCanvas.animTick++;
                // Confirm restarts animTick at 0 and runs 8 repaints 100 ms apart with menuMode 1,
                // about 0.8 s, before the edited values are written back and the menu returns.
                if (this.game.softKeyPressed == 1 || this.game.fireKeyPressed == 1) {
                    GameCanvas.animTick = 0;
                    for (int i = 0; i < 8; i++) {
                        sleepQuietly(100L);
                        this.game.menuMode = 1;
                        GameCanvas.animTick++;
                        if (this.running) {
                            this.game.repaint();
                        }
                    }
                    this.game.gameState = 3;
                    this.game.menuMode = 0;
                    // Only here do the edited copies reach SoundEffects.volume and difficulty;
                    // leaving by back keeps the old values.
                    SoundEffects.volume = this.game.volumeLevel;
                    this.game.difficulty = this.game.difficultyChoice;
                    this.game.softKeyPressed = 0;
                } else if (this.game.backHeld == 1 || this.game.backPressed == 1) {
                    this.game.gameState = 3;
                    this.game.backPressed = 0;
                } else if (this.game.upHeld == 1 || this.game.upPressed == 1) {
                    // There are two rows that wrap: 0 is volume and 1 is difficulty.
                    if (this.game.setupRow > 0) {
                        this.game.setupRow--;
                    } else {
                        this.game.setupRow = 1;
                    }
                    this.game.upPressed = 0;
                } else if (this.game.downHeld == 1 || this.game.downPressed == 1) {
                    if (this.game.setupRow < 1) {
                        this.game.setupRow++;
                    } else {
                        this.game.setupRow = 0;
                    }
                    this.game.downPressed = 0;
                } else if (this.game.rightHeld == 1 || this.game.rightPressed == 1) {
                    // On the volume row right raises volumeLevel and sets volumeArrow 4, while
                    // left lowers it and sets 2. The beep after either plays at the edited level,
                    // even when it is already at a limit or the row is difficulty; at volume 10,
                    // right still beeps at 10.
                    if (this.game.setupRow == 0) {
                        // Volume stays within 0 to 10 and difficulty within 0 to 2.
                        if (this.game.volumeLevel < 10) {
                            this.game.volumeLevel++;
                        }
                        this.game.volumeArrow = 4;
                    } else if (this.game.setupRow == 1 && this.game.difficultyChoice < 2) {
                        this.game.difficultyChoice++;
                    }
                    this.game.rightPressed = 0;
                    SoundEffects.playBeep(this.game.volumeLevel);
                } else if (this.game.leftHeld == 1 || this.game.leftPressed == 1) {
                    if (this.game.setupRow == 0) {
                        if (this.game.volumeLevel > 0) {
                            this.game.volumeLevel--;
                        }
                        this.game.volumeArrow = 2;
                    } else if (this.game.setupRow == 1 && this.game.difficultyChoice > 0) {
                        this.game.difficultyChoice--;
                    }
                    this.game.leftPressed = 0;
                    SoundEffects.playBeep(this.game.volumeLevel);
                }
                // As in level select, resetInput at the end makes every key count once per pass.
                this.game.resetInput();
            } else if (this.game.gameState == 11) {
                // Like state 9, but the background keeps scrolling until anyKeyPressed is 1.
                this.game.anyKeyPressed = 0;
                do {
                    sleepQuietly(99L);
                    this.game.cameraX += 2;
                    this.game.cameraY += 2;
                    if (this.game.cameraX > 16) {
                        this.game.cameraX -= 16;
                    }
                    if (this.game.cameraY > 16) {
                        this.game.cameraY -= 16;
                    }
                    GameCanvas.animTick++;
                    if (this.running) {
                        this.game.repaint();
                    }
                } while (this.game.anyKeyPressed != 1);
                this.game.anyKeyPressed = 0;
                this.game.resetInput();
                this.game.gameState = 3;
            } else if (this.game.gameState == 19) {
                // State 19 sleeps 200 ms and continue skips the repaint at the bottom, so the
                // screen is not redrawn while it holds.
                sleepQuietly(200L);
                continue;
            } else if (this.game.gameState == 1) {
                // Every gameplay pass sleeps 90 ms; with the 1 ms sleep at the top of the loop and
                // the repaint at the bottom, a pass takes about 100 ms.
                sleepQuietly(90L);
                tickCheatKeys();
                // The shown score climbs 5 per tick toward totalScore and is clamped. Example:
                // display 40 with total 52 reads 45, 50, then 55 clamped to 52 on the third tick.
                if (this.game.scoreDisplay < GameCanvas.totalScore) {
                    this.game.scoreDisplay += 5;
                    if (this.game.scoreDisplay > GameCanvas.totalScore) {
                        this.game.scoreDisplay = GameCanvas.totalScore;
                    }
                }
                // doorState 2 is set when keys are missing and runs 10 ticks. It then goes to 3,
                // which waits for anyKeyPressed 1.
                if (this.game.doorState == 2) {
                    GameCanvas.animTick++;
                    // animTick is the shared static counter; the level 9 door test below sets it
                    // to 0 before setting doorState, so 10 here means 10 ticks since that test.
                    if (GameCanvas.animTick == 10) {
                        this.game.doorState = 3;
                        GameCanvas.animTick = 0;
                        this.game.anyKeyPressed = 0;
                    }
                } else if (this.game.doorState == 3) {
                    GameCanvas.animTick++;
                    // The wait in doorState 3 has no timeout; animTick keeps counting while it
                    // lasts.
                    if (this.game.anyKeyPressed == 1) {
                        this.game.doorState = 0;
                        GameCanvas.animTick = 0;
                        this.game.resetInput();
                        this.game.anyKeyPressed = 0;
                    }
                } else if (this.game.doorState == 1 && this.game.doorOpened == 0) {
                    // The level 9 door check also requires doorOpened 0. Setting it to 1 after 8
                    // ticks makes the opening happen only once.
                    GameCanvas.animTick++;
                    if (GameCanvas.animTick == 8) {
                        this.game.doorState = 0;
                        this.game.doorOpened = 1;
                        GameCanvas.animTick = 0;
                        this.game.resetInput();
                        this.game.anyKeyPressed = 0;
                    }
                } else if (this.game.pauseMenuOpen == 1) {
                    // The pause menu has three items that wrap within 0 to 2: 0 resumes, 1
                    // restarts at level 1 with score 0, and 2 returns to the main menu. menuSelection
                    // is shared with the main menu and is reset to 0 when this menu closes.
                    sleepQuietly(100L);
                    // The pause menu adds 100 ms on top of the 90 ms tick, so it runs at about
                    // half the gameplay rate, and nothing else in the gameplay branch updates
                    // while it is open.
                    GameCanvas.animTick++;
                    if (this.game.upPressed > 0) {
                        this.game.upPressed = 0;
                        if (this.game.menuSelection > 0) {
                            this.game.menuSelection--;
                        } else {
                            this.game.menuSelection = 2;
                        }
                    } else if (this.game.downPressed > 0) {
                        this.game.downPressed = 0;
                        if (this.game.menuSelection < 2) {
                            this.game.menuSelection++;
                        } else {
                            this.game.menuSelection = 0;
                        }
                    } else if (this.game.softKeyPressed == 1 || this.game.fireKeyPressed == 1) {
                        this.game.softKeyPressed = 0;
                        this.game.fireKeyPressed = 0;
                        System.out.println("abc" + this.game.menuSelection);
                        // Item 1 restarts at level 1 with score and keys cleared; this branch does
                        // not set lives. Item 0 only resumes. Item 2 stops play and returns to the
                        // menu with inGame still 1, so the menu's back key can resume.
                        if (this.game.menuSelection == 1) {
                            this.game.currentLevel = 1;
                            GameCanvas.totalScore = 0;
                            this.game.scoreDisplay = 0;
                            this.game.resetKeys();
                            this.game.loadLevel();
                            this.game.placeAtEntrance();
                            this.game.gameState = 1;
                            this.game.running = true;
                        } else if (this.game.menuSelection == 0) {
                            this.game.gameState = 1;
                            this.game.running = true;
                        } else if (this.game.menuSelection == 2) {
                            this.game.running = false;
                            this.game.gameState = 3;
                            this.game.resetInput();
                        }
                        this.game.pauseMenuOpen = 0;
                        this.game.menuSelection = 0;
                        this.game.resetInput();
                    }
                } else if (this.game.specialTick > 0) {
                    this.game.specialTick++;
                    // The area check runs once, on the first tick after specialTick is set to 1.
                    // Ticks 3 to 11 only count. From 12 on, hit monsters are advanced position by
                    // position.
                    if (this.game.specialTick == 2) {
                        // The area check scans every monster with lifeState 0. Monsters already
                        // hit, at 1 or above, are skipped, so one shot marks each at most once.
                        for (int i = 0; i < this.game.monsterCount; i++) {
                            if (this.game.monsters[i].lifeState == 0) {
                                // The box is inclusive and reaches 30 px each side, so it covers
                                // the hero's tile and two tiles each way, a 5 by 5 tile area.
                                // Example: the hero at (60, 40) takes monsters with posX 30 to 90
                                // and posY 10 to 70.
                                if (this.game.monsters[i].posX >= this.game.heroX - 30
                                    && this.game.monsters[i].posX <= this.game.heroX + 30
                                    && this.game.monsters[i].posY >= this.game.heroY - 30
                                    && this.game.monsters[i].posY <= this.game.heroY + 30) {
                                    if (this.game.monsters[i].kind != 2) {
                                        Bot monster = this.game.monsters[i];
                                        // A normal monster is marked 1 and loses two hits; markHit
                                        // later moves it on to 2 and then 3, so the hit monsters
                                        // go down in the position order of the grid below.
                                        monster.lifeState = 1;
                                        monster.hits -= 2;
                                        this.game.snapMonster(i);
                                    } else if (this.game.shakeTimer == 0) {
                                        this.game.bossHitsLeft--;
                                        this.game.shakeTimer = 1;
                                        // Here winTimer is raised when bossHitsLeft reaches
                                        // exactly 0; the corner branches raise it at 0 or below.
                                        if (this.game.bossHitsLeft == 0) {
                                            this.game.winTimer = 1;
                                        }
                                    }
                                }
                                // Kind 2 is also tested at its +15 px corners, so any of its four
                                // corners inside the box counts. The shakeTimer test caps all of
                                // these branches at one bossHitsLeft decrement per cooldown.
                                if (this.game.monsters[i].kind == 2 && this.game.shakeTimer == 0) {
                                    if (this.game.monsters[i].posX + 15 >= this.game.heroX - 30
                                        && this.game.monsters[i].posX + 15 <= this.game.heroX + 30
                                        && this.game.monsters[i].posY + 15 >= this.game.heroY - 30
                                        && this.game.monsters[i].posY + 15 <= this.game.heroY + 30) {
                                        this.game.bossHitsLeft--;
                                        this.game.shakeTimer = 1;
                                        if (this.game.bossHitsLeft <= 0) {
                                            this.game.winTimer = 1;
                                        }
                                    } else if (this.game.monsters[i].posX >= this.game.heroX - 30
                                        && this.game.monsters[i].posX <= this.game.heroX + 30
                                        && this.game.monsters[i].posY + 15 >= this.game.heroY - 30
                                        && this.game.monsters[i].posY + 15 <= this.game.heroY + 30) {
                                        this.game.bossHitsLeft--;
                                        this.game.shakeTimer = 1;
                                        if (this.game.bossHitsLeft <= 0) {
                                            this.game.winTimer = 1;
                                        }
                                    } else if (this.game.monsters[i].posX + 15 >= this.game.heroX - 30
                                        && this.game.monsters[i].posX + 15 <= this.game.heroX + 30
                                        && this.game.monsters[i].posY >= this.game.heroY - 30
                                        && this.game.monsters[i].posY <= this.game.heroY + 30) {
                                        this.game.bossHitsLeft--;
                                        this.game.shakeTimer = 1;
                                        if (this.game.bossHitsLeft <= 0) {
                                            this.game.winTimer = 1;
                                        }
                                    }
                                }
                            }
                        }
                    } else if (this.game.specialTick > 11) {
                        // Monsters marked 2 on the previous tick become 3 before the next position
                        // is marked, so each marked group shows state 2 for exactly one tick.
                        for (int i = 0; i < this.game.monsterCount; i++) {
                            if (this.game.monsters[i].lifeState == 2) {
                                this.game.monsters[i].lifeState = 3;
                            }
                        }
                        // The 25 positions form a 5 by 5 grid in 15 px steps, from -30 to +30
                        // around the hero. && stops at the first markHit that returns true, so
                        // only one position is advanced per tick. specialTick returns to 0 only on a
                        // tick where no position matched. With hit monsters on three positions,
                        // that takes four ticks once specialTick is past 11.
                        if (!markHit(this.game.heroX, this.game.heroY)
                            && !markHit(this.game.heroX, this.game.heroY + 15)
                            && !markHit(this.game.heroX, this.game.heroY + 30)
                            && !markHit(this.game.heroX - 15, this.game.heroY + 15)
                            && !markHit(this.game.heroX - 15, this.game.heroY + 30)
                            && !markHit(this.game.heroX - 30, this.game.heroY + 15)
                            && !markHit(this.game.heroX - 30, this.game.heroY + 30)
                            && !markHit(this.game.heroX - 30, this.game.heroY)
                            && !markHit(this.game.heroX - 15, this.game.heroY)
                            && !markHit(this.game.heroX - 30, this.game.heroY - 15)
                            && !markHit(this.game.heroX - 30, this.game.heroY - 30)
                            && !markHit(this.game.heroX - 15, this.game.heroY - 15)
                            && !markHit(this.game.heroX - 15, this.game.heroY - 30)
                            && !markHit(this.game.heroX, this.game.heroY - 15)
                            && !markHit(this.game.heroX, this.game.heroY - 30)
                            && !markHit(this.game.heroX + 15, this.game.heroY - 15)
                            && !markHit(this.game.heroX + 15, this.game.heroY - 30)
                            && !markHit(this.game.heroX + 30, this.game.heroY - 15)
                            && !markHit(this.game.heroX + 30, this.game.heroY - 30)
                            && !markHit(this.game.heroX + 15, this.game.heroY)
                            && !markHit(this.game.heroX + 30, this.game.heroY)
                            && !markHit(this.game.heroX + 30, this.game.heroY + 15)
                            && !markHit(this.game.heroX + 30, this.game.heroY + 30)
                            && !markHit(this.game.heroX + 15, this.game.heroY + 15)
                            && !markHit(this.game.heroX + 15, this.game.heroY + 30)) {
                            this.game.specialTick = 0;
                        }
                    }
                } else if (this.game.heroAction == 1) {
                    // Action 1 is the step out after a respawn. resetInput on every tick means no
                    // key pressed during the walk carries over.
                    this.game.resetInput();
                    this.game.actionTick++;
                    // actionTick % 1 is always 0, so the step runs on every tick. Three ticks of 5
                    // px move the hero and pets[0] one 15 px tile.
                    if (this.game.actionTick % 1 == 0) {
                        if (this.game.heroFacing == 2) {
                            this.game.heroY -= 5;
                            this.game.pets[0].yPos -= 5;
                        } else if (this.game.heroFacing == 4) {
                            this.game.heroY += 5;
                            this.game.pets[0].yPos += 5;
                        } else if (this.game.heroFacing == 1) {
                            this.game.heroX -= 5;
                            this.game.pets[0].xPos -= 5;
                        } else if (this.game.heroFacing == 3) {
                            this.game.heroX += 5;
                            this.game.pets[0].xPos += 5;
                        }
                        this.game.animStep++;
                        this.game.pets[0].moves++;
                    }
                    // actionTick above 2 ends the action after three ticks.
                    if (this.game.actionTick > 2) {
                        this.game.heroAction = 0;
                        this.game.actionTick = 0;
                    }
                } else if (this.game.heroAction == 3) {
                    // Action 3 is the walk in after a level change and moves the same way as
                    // action 1, three 5 px steps along heroFacing, then hands control back with
                    // heroAction 0.
                    this.game.resetInput();
                    this.game.actionTick++;
                    if (this.game.actionTick % 1 == 0) {
                        if (this.game.heroFacing == 2) {
                            this.game.heroY -= 5;
                            this.game.pets[0].yPos -= 5;
                        } else if (this.game.heroFacing == 4) {
                            this.game.heroY += 5;
                            this.game.pets[0].yPos += 5;
                        } else if (this.game.heroFacing == 1) {
                            this.game.heroX -= 5;
                            this.game.pets[0].xPos -= 5;
                        } else if (this.game.heroFacing == 3) {
                            this.game.heroX += 5;
                            this.game.pets[0].xPos += 5;
                        }
                        this.game.animStep++;
                        this.game.pets[0].moves++;
                    }
                    if (this.game.actionTick > 2) {
                        this.game.heroAction = 0;
                        this.game.actionTick = 0;
                    }
                } else if (this.game.heroAction == 2) {
                    // Actions 2 and 4 walk the hero out along heroMode, which uses 0 left, 1 up, 2
                    // right, 3 down and was copied from requestedDir when the walk began; pets[0]
                    // moves with the hero.
                    this.game.resetInput();
                    this.game.actionTick++;
                    if (this.game.actionTick % 1 == 0) {
                        if (this.game.heroMode == 1) {
                            this.game.heroY -= 5;
                            this.game.pets[0].yPos -= 5;
                        } else if (this.game.heroMode == 3) {
                            this.game.heroY += 5;
                            this.game.pets[0].yPos += 5;
                        } else if (this.game.heroMode == 0) {
                            this.game.heroX -= 5;
                            this.game.pets[0].xPos -= 5;
                        } else if (this.game.heroMode == 2) {
                            this.game.heroX += 5;
                            this.game.pets[0].xPos += 5;
                        }
                        this.game.animStep++;
                        this.game.pets[0].moves++;
                    }
                    if (this.game.actionTick > 2) {
                        // Leaving through the door continues with action 5 for 21 ticks, then 6
                        // until anyKeyPressed is 1, then 7 for 20 ticks. After that the next level
                        // is loaded and action 3 walks the hero in.
                        this.game.heroAction = 5;
                        this.game.actionTick = 0;
                    }
                } else if (this.game.heroAction == 4) {
                    // Same three-step walk as action 2, used when leaving through the entrance.
                    this.game.resetInput();
                    this.game.actionTick++;
                    if (this.game.actionTick % 1 == 0) {
                        if (this.game.heroMode == 1) {
                            this.game.heroY -= 5;
                            this.game.pets[0].yPos -= 5;
                        } else if (this.game.heroMode == 3) {
                            this.game.heroY += 5;
                            this.game.pets[0].yPos += 5;
                        } else if (this.game.heroMode == 0) {
                            this.game.heroX -= 5;
                            this.game.pets[0].xPos -= 5;
                        } else if (this.game.heroMode == 2) {
                            this.game.heroX += 5;
                            this.game.pets[0].xPos += 5;
                        }
                        this.game.animStep++;
                        this.game.pets[0].moves++;
                    }
                    if (this.game.actionTick > 2) {
                        // Leaving through the entrance continues with action 8 for 20 ticks, then
                        // 9 until anyKeyPressed is 1, then 10 for 21 ticks. After that the previous
                        // level is loaded with placeAtDoor and action 3 walks the hero in.
                        this.game.heroAction = 8;
                        this.game.actionTick = 0;
                    }
                } else if (this.game.heroAction == 5) {
                    // Action 5 only counts; it ends when actionTick passes 20 and clears
                    // anyKeyPressed so action 6 starts with no pending key.
                    this.game.resetInput();
                    this.game.actionTick++;
                    if (this.game.actionTick > 20) {
                        this.game.heroAction = 6;
                        this.game.anyKeyPressed = 0;
                        this.game.actionTick = 0;
                    }
                } else if (this.game.heroAction == 6) {
                    this.game.actionTick++;
                    // anyKeyPressed was cleared on entering 6, so only a value set after that ends
                    // the wait.
                    if (this.game.anyKeyPressed == 1) {
                        this.game.heroAction = 7;
                        this.game.actionTick = 0;
                        this.game.resetInput();
                    }
                } else if (this.game.heroAction == 7) {
                    // Action 7 counts 20 ticks, since it ends when actionTick passes 19.
                    this.game.resetInput();
                    this.game.actionTick++;
                    if (this.game.actionTick > 19) {
                        this.game.heroAction = 3;
                        this.game.actionTick = 0;
                        // The level number rises before loadLevel and placeAtEntrance run, and
                        // action 3 then walks the hero in from the entrance.
                        this.game.currentLevel++;
                        this.game.loadLevel();
                        this.game.placeAtEntrance();
                    }
                } else if (this.game.heroAction == 8) {
                    // Action 8 mirrors action 5 but ends after 20 ticks, when actionTick passes
                    // 19.
                    this.game.resetInput();
                    this.game.actionTick++;
                    if (this.game.actionTick > 19) {
                        this.game.heroAction = 9;
                        this.game.anyKeyPressed = 0;
                        this.game.actionTick = 0;
                    }
                } else if (this.game.heroAction == 9) {
                    // Like action 6, this wait has no timeout.
                    this.game.actionTick++;
                    if (this.game.anyKeyPressed == 1) {
                        this.game.heroAction = 10;
                        this.game.actionTick = 0;
                        this.game.resetInput();
                    }
                } else if (this.game.heroAction == 10) {
                    this.game.resetInput();
                    this.game.actionTick++;
                    if (this.game.actionTick > 20) {
                        this.game.heroAction = 3;
                        this.game.actionTick = 0;
                        // Going back lowers the level and places the hero at the door of the
                        // previous level with placeAtDoor rather than at the entrance.
                        this.game.currentLevel--;
                        this.game.loadLevel();
                        this.game.placeAtDoor();
                    }
                } else if (this.game.winTimer > 0) {
                    // The alarm ending waits in 50 steps of 150 ms, which is 7.5 s. If the score
                    // beats a stored entry, the name form is shown and this thread blocks until
                    // nameFormDone is true. Otherwise it goes to state 11.
                    waitAndRepaintSlow(5);
                    // nameFormDone is cleared so the wait below lasts until it is set true again,
                    // and inGame 0 stops the menu's back key from resuming this run.
                    this.game.nameFormDone = false;
                    this.game.inGame = 0;
                    this.game.scoreQualifies = false;
                    this.game.scoreStore.loadScores();
                    // scoreQualifies is set when the score beats at least one stored
                    // entry. The comparison is a strict >, so a tie does not qualify.
                    for (int i = 0; i < this.game.scoreStore.capacity; i++) {
                        if (GameCanvas.totalScore > this.game.scoreStore.scores[i]) {
                            this.game.scoreQualifies = true;
                            break;
                        }
                    }
                    if (this.game.scoreQualifies && !this.game.nameFormDone) {
                        this.nameForm = new NameEntryForm(this.midlet.display, this.game, GameCanvas.totalScore);
                        this.nameForm.show();
                        while (!this.game.nameFormDone) {
                            sleepQuietly(200L);
                        }
                    } else {
                        this.game.gameState = 11;
                        this.game.scoreStore.loadScores();
                    }
                } else if (this.game.gameOver != 0) {
                    // The loss ending waits 50 steps of 100 ms, about 5 s; a key can end it once
                    // hitCount is above 20. The same score comparison as the win branch then
                    // chooses between the name form and state 11.
                    waitAndRepaint(5);
                    this.game.nameFormDone = false;
                    this.game.inGame = 0;
                    this.game.scoreQualifies = false;
                    this.game.scoreStore.loadScores();
                    for (int i = 0; i < this.game.scoreStore.capacity; i++) {
                        if (GameCanvas.totalScore > this.game.scoreStore.scores[i]) {
                            this.game.scoreQualifies = true;
                            break;
                        }
                    }
                    if (this.game.scoreQualifies && !this.game.nameFormDone) {
                        this.nameForm = new NameEntryForm(this.midlet.display, this.game, GameCanvas.totalScore);
                        this.nameForm.show();
                        while (!this.game.nameFormDone) {
                            sleepQuietly(200L);
                        }
                    } else {
                        // With no qualifying score the run ends on state 11, whose screen leads
                        // back to the menu on any key.
                        this.game.gameState = 11;
                        this.game.scoreStore.loadScores();
                    }
                } else {
                    // timeLeft drops by one per gameplay tick unless freezeTimer is running.
                    // Reaching 0 ends the run through gameOver.
                    if (this.game.freezeTimer == 0 && this.game.gameOver == 0) {
                        // Example: with timeLeft at 300 the run lasts 300 gameplay ticks, about 30
                        // s, plus any ticks spent under freezeTimer.
                        this.game.timeLeft--;
                        if (this.game.timeLeft <= 0) {
                            this.game.gameOver = 1;
                        }
                    }
                    // frameCount advances once per normal tick; a slide landing on a -55 tile
                    // reads its parity.
                    this.game.frameCount++;
                    // shakeTimer, once set to 1 by a boss hit, counts to 10 and resets, so the
                    // boss takes no further hit for 9 ticks, about 0.9 s.
                    if (this.game.shakeTimer > 0) {
                        this.game.shakeTimer++;
                        if (this.game.shakeTimer == 10) {
                            this.game.shakeTimer = 0;
                        }
                    }
                    // freezeTimer, slowTimer and ghostTimer each run from 1 to 99 and reset on
                    // reaching 100, about 10 s of 100 ms ticks. Picking up the same item while one
                    // runs sets it back to 1, restarting the full length.
                    if (this.game.freezeTimer > 0) {
                        this.game.freezeTimer++;
                        if (this.game.freezeTimer == 100) {
                            this.game.freezeTimer = 0;
                        }
                    }
                    if (this.game.slowTimer > 0) {
                        this.game.slowTimer++;
                        if (this.game.slowTimer == 100) {
                            this.game.slowTimer = 0;
                        }
                    }
                    if (this.game.ghostTimer > 0) {
                        this.game.ghostTimer++;
                        if (this.game.ghostTimer == 100) {
                            this.game.ghostTimer = 0;
                            // When ghost mode ends, heroCell takes the last recorded
                            // heroCellIndex, the row * 15 + column cell of the last aligned tick.
                            this.game.heroCell = this.game.heroCellIndex;
                        }
                    }
                    // During a slide, contact is tested against pets[0] rather than heroX and
                    // heroY. Each caught monster loses one hit here, not the two of the area
                    // check.
                    if (this.game.petPhase > 0) {
                        for (int i = 0; i < this.game.monsterCount; i++) {
                            if (Math.abs(this.game.monsters[i].posX - this.game.pets[0].xPos) < 15
                                && Math.abs(this.game.monsters[i].posY + 5 - this.game.pets[0].yPos) < 15
                                && this.game.monsters[i].lifeState == 0) {
                                if (this.game.monsters[i].kind != 2) {
                                    Bot monster2 = this.game.monsters[i];
                                    monster2.lifeState = 1;
                                    monster2.hits--;
                                    this.game.snapMonster(i);
                                } else if (this.game.shakeTimer == 0) {
                                    this.game.bossHitsLeft--;
                                    this.game.shakeTimer = 1;
                                    if (this.game.bossHitsLeft == 0) {
                                        this.game.winTimer = 1;
                                    }
                                }
                            }
                            if (this.game.monsters[i].kind == 2 && this.game.shakeTimer == 0) {
                                if (Math.abs(this.game.monsters[i].posX + 15 - this.game.pets[0].xPos) < 15
                                    && Math.abs(this.game.monsters[i].posY + 5 + 15 - this.game.pets[0].yPos) < 15
                                    && this.game.monsters[i].lifeState == 0) {
                                    this.game.bossHitsLeft--;
                                    this.game.shakeTimer = 1;
                                    if (this.game.bossHitsLeft <= 0) {
                                        this.game.winTimer = 1;
                                    }
                                } else if (Math.abs(this.game.monsters[i].posX - this.game.pets[0].xPos) < 15
                                    && Math.abs(this.game.monsters[i].posY + 5 + 15 - this.game.pets[0].yPos) < 15
                                    && this.game.monsters[i].lifeState == 0) {
                                    this.game.bossHitsLeft--;
                                    this.game.shakeTimer = 1;
                                    if (this.game.bossHitsLeft <= 0) {
                                        this.game.winTimer = 1;
                                    }
                                } else if (Math.abs(this.game.monsters[i].posX + 15 - this.game.pets[0].xPos) < 15
                                    && Math.abs(this.game.monsters[i].posY + 5 - this.game.pets[0].yPos) < 15
                                    && this.game.monsters[i].lifeState == 0) {
                                    this.game.bossHitsLeft--;
                                    this.game.shakeTimer = 1;
                                    if (this.game.bossHitsLeft <= 0) {
                                        this.game.winTimer = 1;
                                    }
                                }
                            }
                            // Once a slide hit brings winTimer to 1, resetKeys is called for each
                            // remaining monster in the loop.
                            if (this.game.winTimer == 1) {
                                this.game.resetKeys();
                            }
                        }
                    }
                    // Pick up the item lying on the hero's tile
                    if (((this.game.heroY + 5) % 15 == 0 && this.game.heroX % 15 == 0
                        && ((this.game.tiles[(this.game.heroY + 5) / 15][this.game.heroX / 15] > 16
                        && this.game.tiles[(this.game.heroY + 5) / 15][this.game.heroX / 15] < 25)
                        || this.game.tiles[(this.game.heroY + 5) / 15][this.game.heroX / 15] >= 99
                        || this.game.tiles[(this.game.heroY + 5) / 15][this.game.heroX / 15] == 27))
                    ) {
                        SoundEffects.playHit();
                        // Tile values 99 and above score 50 points. Values 17 to 24 and 27 go to
                        // the switch; other values never reach this block because of the test
                        // above.
                        if (this.game.tiles[(this.game.heroY + 5) / 15][this.game.heroX / 15] >= 99) {
                            GameCanvas.totalScore += 50;
                        } else {
                            // 17 adds a life, 18 refills energy to 4 and 24 adds one up to 4, 19
                            // sets powerUp 1 with a slide speed of 12, 23 sets powerUp 2, and 20,
                            // 21 and 22 start the ghost, slow and freeze timers at 1.
                            switch (this.game.tiles[(this.game.heroY + 5) / 15][this.game.heroX / 15]) {
                                case 17:
                                    this.game.lives++;
                                    break;
                                case 18:
                                    this.game.energy = 4;
                                    break;
                                case 19:
                                    this.game.powerUp = 1;
                                    this.game.pets[0].slideSpeed = 12;
                                    break;
                                case 20:
                                    this.game.ghostTimer = 1;
                                    break;
                                case 21:
                                    this.game.slowTimer = 1;
                                    break;
                                case 22:
                                    this.game.freezeTimer = 1;
                                    break;
                                case 23:
                                    this.game.powerUp = 2;
                                    break;
                                case 24:
                                    this.game.energy++;
                                    if (this.game.energy > 4) {
                                        this.game.energy = 4;
                                        break;
                                    } else {
                                        break;
                                    }
                                case 27:
                                    // Example on level 5: (5 - 1) / 2 is 2, so keysFound[2] is
                                    // set. Levels 1 and 2 share slot 0, 3 and 4 slot 1, 5 and 6
                                    // slot 2, and 7 and 8 slot 3, the four slots the level 9 door
                                    // checks.
                                    this.game.keysFound[(this.game.currentLevel - 1) / 2] = 1;
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Clearing the tile makes each pickup happen once.
                        this.game.tiles[(this.game.heroY + 5) / 15][this.game.heroX / 15] = 0;
                    }
                    for (int i = 0; i < this.game.monsterCount; i++) {
                        // Any lifeState above 2 counts up one per tick. At 60 the monster is put
                        // back at its home position on any level; at 84, below level 9 only, it
                        // becomes active again with hits set back to 2 if none are left. From 3
                        // that is 57 ticks to the move and 81 to the return.
                        if (this.game.monsters[i].lifeState > 2) {
                            this.game.monsters[i].lifeState++;
                        }
                        // When no shot is running, any monster left at 1 or 2 is pushed to 3, so a
                        // shot that ends early still sends the monsters it hit into the counting
                        // stage.
                        if (this.game.specialTick == 0 && this.game.monsters[i].lifeState > 0 && this.game.monsters[i].lifeState < 3) {
                            System.out.println("++");
                            this.game.monsters[i].lifeState = 3;
                        }
                        // On difficulty 2 a monster with one hit left skips ahead: 5 becomes 82,
                        // so below level 9 it reaches 84 and returns two ticks later keeping hits
                        // 1, instead of counting on from 5.
                        if (this.game.difficulty == 2 && this.game.monsters[i].lifeState == 5 && this.game.monsters[i].hits == 1) {
                            this.game.monsters[i].lifeState = 82;
                        }
                        if (this.game.monsters[i].lifeState == 60) {
                            this.game.monsters[i].posX = this.game.monsters[i].homeX;
                            this.game.monsters[i].posY = this.game.monsters[i].homeY;
                        } else if (this.game.monsters[i].lifeState == 84 && this.game.currentLevel < 9) {
                            this.game.monsters[i].lifeState = 0;
                            if (this.game.monsters[i].hits <= 0) {
                                this.game.monsters[i].hits = 2;
                            }
                        }
                        if (this.game.godMode == 0) {
                            // Contact means less than 15 px apart on both axes, that is, within
                            // one tile. A monster with phase -1 never hurts the hero.
                            if (this.game.graceTimer == 0 && this.game.monsters[i].phase != -1 && this.game.monsters[i].lifeState == 0
                                && Math.abs(this.game.monsters[i].posX - this.game.heroX) < 15
                                && Math.abs(this.game.monsters[i].posY - this.game.heroY) < 15) {
                                this.game.graceTimer = 1;
                                this.game.energy--;
                                // energy is only compared with 0, so from the full value of 4
                                // the fourth hit costs a life. respawnTimer then starts the respawn
                                // below.
                                if (this.game.energy == 0) {
                                    this.game.resetLevelState();
                                    this.game.lives--;
                                    this.game.respawnTimer = 1;
                                    // A nonzero gameOver ends the run at the next gameplay tick.
                                    if (this.game.lives == 0) {
                                        this.game.gameOver = 1;
                                    }
                                }
                            }
                            // On level 9 the kind 2 monster also hurts across its 2 by 2 tile
                            // body: heroX must lie from posX - 14 to posX + 29, and heroY likewise
                            // around posY. Unlike the first check, a life lost here does not call
                            // resetLevelState.
                            if (this.game.graceTimer == 0 && this.game.currentLevel == 9 && this.game.monsters[i].kind == 2
                                && this.game.monsters[i].phase != -1 && this.game.monsters[i].lifeState == 0
                                && this.game.heroX < this.game.monsters[i].posX + 30
                                && this.game.heroX > this.game.monsters[i].posX - 15
                                && this.game.heroY < this.game.monsters[i].posY + 30
                                && this.game.heroY > this.game.monsters[i].posY - 15) {
                                this.game.graceTimer = 1;
                                this.game.energy--;
                                if (this.game.energy == 0) {
                                    this.game.lives--;
                                    this.game.respawnTimer = 1;
                                    if (this.game.lives == 0) {
                                        this.game.gameOver = 1;
                                    }
                                }
                            }
                        }
                    }
                    // Any hit sets graceTimer to 1, which blocks every further hit from monsters
                    // and enemies. It counts from 1 to 15 and then resets, giving 14 ticks of
                    // grace.
                    if (this.game.graceTimer > 0) {
                        this.game.graceTimer++;
                        if (this.game.graceTimer == 15) {
                            this.game.graceTimer = 0;
                        }
                    }
                    if (this.game.pets[0].slideState != -1) {
                        // slideTicks counts every tick the slide runs; it matters only to the
                        // 8-tick drop below.
                        this.game.pets[0].slideTicks++;
                        boolean moved = false;
                        // pets[0].direction uses 1 left, 2 up, 3 right, 4 down, the same numbering as
                        // heroFacing.
                        if (this.game.pets[0].direction == 1) {
                            this.game.pets[0].xPos -= this.game.pets[0].slideSpeed;
                            // The slide ends on the tick when isPassable returns false for the cell
                            // just entered. The position is then snapped back to the edge of the
                            // previous cell. Moving left to x 37 tests cell 2 and snaps x to 45,
                            // so the object rests in cell 3, next to the tested cell.
                            if (!this.game.isPassable(this.game.pets[0].xPos / 15, this.game.pets[0].yPos / 15)) {
                                this.game.pets[0].xPos = (this.game.pets[0].xPos / 15 + 1) * 15;
                                moved = true;
                            }
                        } else if (this.game.pets[0].direction == 2) {
                            this.game.pets[0].yPos -= this.game.pets[0].slideSpeed;
                            if (!this.game.isPassable(this.game.pets[0].xPos / 15, this.game.pets[0].yPos / 15)) {
                                this.game.pets[0].yPos = (this.game.pets[0].yPos / 15 + 1) * 15;
                                moved = true;
                            }
                        } else if (this.game.pets[0].direction == 3) {
                            this.game.pets[0].xPos += this.game.pets[0].slideSpeed;
                            // Moving right or down tests the cell beyond the far edge, since xPos
                            // and yPos are the object's left and top edges. Example: moving right
                            // to x 40 tests cell 40 / 15 + 1 = 3; if that is blocked, x snaps to
                            // 30 in cell 2.
                            if (!this.game.isPassable(this.game.pets[0].xPos / 15 + 1, this.game.pets[0].yPos / 15)) {
                                this.game.pets[0].xPos = (this.game.pets[0].xPos / 15) * 15;
                                moved = true;
                            }
                        } else if (this.game.pets[0].direction == 4) {
                            this.game.pets[0].yPos += this.game.pets[0].slideSpeed;
                            if (!this.game.isPassable(this.game.pets[0].xPos / 15, this.game.pets[0].yPos / 15 + 1)) {
                                this.game.pets[0].yPos = (this.game.pets[0].yPos / 15) * 15;
                                moved = true;
                            }
                        }
                        if (moved) {
                            // x and y start as the cell the object rests in and are moved one cell
                            // along the direction, onto the blocking cell. The bomb point sits 7
                            // px past the object's leading side. Example: moving right and resting
                            // at x 30 gives x (30 + 15) / 15 = 3 and bombX 37.
                            int x = this.game.pets[0].xPos / 15;
                            int y = this.game.pets[0].yPos / 15;
                            if (this.game.pets[0].direction == 4) {
                                this.game.bombFlag = 1;
                                this.game.bombX = this.game.pets[0].xPos;
                                this.game.bombY = this.game.pets[0].yPos + 7;
                                y = (this.game.pets[0].yPos + 15) / 15;
                            } else if (this.game.pets[0].direction == 3) {
                                this.game.bombFlag = 1;
                                this.game.bombX = this.game.pets[0].xPos + 7;
                                this.game.bombY = this.game.pets[0].yPos;
                                x = (this.game.pets[0].xPos + 15) / 15;
                            } else if (this.game.pets[0].direction == 2) {
                                this.game.bombFlag = 1;
                                this.game.bombX = this.game.pets[0].xPos;
                                this.game.bombY = this.game.pets[0].yPos - 7;
                                y = (this.game.pets[0].yPos - 15) / 15;
                            } else if (this.game.pets[0].direction == 1) {
                                this.game.bombFlag = 1;
                                this.game.bombX = this.game.pets[0].xPos - 7;
                                this.game.bombY = this.game.pets[0].yPos;
                                x = (this.game.pets[0].xPos - 15) / 15;
                            }
                            // petPhase set to -1 here is decremented to -2 later in this same
                            // tick, so pets[0] snaps back to the hero's cell on the same tick
                            // the slide ends.
                            this.game.petPhase = -1;
                            this.game.pets[0].slideState = -1;
                            if (this.game.isSpecial(x, y)) {
                                // A -55 tile becomes 0 on an even frameCount and 55 on an odd one.
                                // Any other special tile is cleared, its cell stored in exitCellA
                                // and exitCellB, keyCount set to 1 and its value written back
                                // negated, so 12 becomes -12.
                                if (this.game.tiles[y][x] == -55) {
                                    if (this.game.frameCount % 2 == 0) {
                                        this.game.tiles[y][x] = 0;
                                    } else {
                                        this.game.tiles[y][x] = 55;
                                    }
                                } else {
                                    // old is read before clearTile so the negated value can be
                                    // written back after it.
                                    byte old = this.game.tiles[y][x];
                                    this.game.clearTile(x, y);
                                    this.game.exitCellA = x;
                                    this.game.exitCellB = y;
                                    this.game.keyCount = 1;
                                    this.game.tiles[y][x] = (byte) (-old);
                                }
                                // specialState marks the cell for every special hit, whichever
                                // branch ran.
                                this.game.specialState[y][x] = 1;
                            }
                        } else if (this.game.pets[0].slideTicks >= 8 && this.game.powerUp != 1) {
                            // When the slide never lands it is dropped after 8 ticks, except with
                            // powerUp 1, where it continues until it lands.
                            this.game.petPhase = -1;
                            this.game.pets[0].slideState = -1;
                        }
                    }
                    // A negative petPhase counts down and a positive one counts up. -1 becomes -2
                    // at once, then runs to -10 over eight more ticks and rests at 0. While it is
                    // 1 to 3, the input and movement block below is skipped.
                    if (this.game.petPhase < 0) {
                        this.game.petPhase--;
                    }
                    if (this.game.petPhase > 0) {
                        this.game.petPhase++;
                    }
                    if (this.game.petPhase == -10) {
                        this.game.petPhase = 0;
                    } else if (this.game.petPhase == -2) {
                        // Returns pets[0] to the hero's own grid cell. heroY + 5 is used because
                        // the hero's y sits 5 px above its tile row.
                        this.game.pets[0].xPos = (this.game.heroX / 15) * 15;
                        this.game.pets[0].yPos = ((this.game.heroY + 5) / 15) * 15;
                    }
                    if (this.game.petPhase <= 0 || this.game.petPhase >= 4) {
                        // While blockedFlag or respawnTimer is nonzero the hero only animates: no
                        // input is read and no move is made.
                        if (this.game.blockedFlag != 0 || this.game.respawnTimer != 0) {
                            this.game.animStep++;
                        } else {
                            // Input is read only when the hero stands exactly on a tile, x a
                            // multiple of 15 and y + 5 a multiple of 15. Between tiles
                            // requestedDir keeps its last value, so the moves below carry the hero
                            // on to the next tile even after the key is released.
                            if ((this.game.heroY + 5) % 15 == 0 && this.game.heroX % 15 == 0) {
                                // Encodes the cell as row * 15 + column, because heroY + 5 is
                                // already row * 15. Example: heroX 60, heroY 40 gives 45 + 4 = 49,
                                // row 3, column 4.
                                int newCell = this.game.heroY + 5 + this.game.heroX / 15;
                                if (this.game.ghostTimer > 0 && newCell != this.game.heroCellIndex) {
                                    this.game.heroCell = this.game.heroCellIndex;
                                }
                                // With specialRequest 1 and powerUp 2, the first aligned tick turns
                                // specialRequest off. If no slide is active, it also starts the shot
                                // sequence facing down.
                                if (this.game.specialRequest == 1 && this.game.powerUp == 2) {
                                    this.game.specialRequest = 0;
                                    if (this.game.petPhase == 0) {
                                        this.game.specialTick = 1;
                                        this.game.heroMode = 3;
                                        this.game.resetInput();
                                        this.game.petPhase = -1;
                                    }
                                }
                                this.game.heroCellIndex = this.game.heroY + 5 + this.game.heroX / 15;
                                // Fire takes priority over the direction keys and throws pets[0]
                                // through throwPet; on that tick requestedDir keeps its previous
                                // value.
                                if (this.game.fireKeyPressed > 0) {
                                    this.game.throwPet();
                                    this.game.fireKeyPressed = 0;
                                } else if (this.game.upPressed == 1 || this.game.upHeld == 1) {
                                    // requestedDir uses the heroMode numbering: 1 up, 3 down, 0
                                    // left, 2 right. A held key raises its pressed counter each
                                    // tick, while a single tap below 3 is cleared so it is acted
                                    // on once.
                                    this.game.requestedDir = 1;
                                    if (this.game.upHeld == 1) {
                                        this.game.upPressed++;
                                    } else if (this.game.upPressed < 3) {
                                        this.game.upPressed = 0;
                                    }
                                } else if (this.game.downPressed == 1 || this.game.downHeld == 1) {
                                    this.game.requestedDir = 3;
                                    if (this.game.downHeld == 1) {
                                        this.game.downPressed++;
                                    } else if (this.game.downPressed < 3) {
                                        this.game.downPressed = 0;
                                    }
                                } else if (this.game.leftPressed == 1 || this.game.leftHeld == 1) {
                                    this.game.requestedDir = 0;
                                    if (this.game.leftHeld == 1) {
                                        this.game.leftPressed++;
                                    } else if (this.game.leftPressed < 3) {
                                        this.game.leftPressed = 0;
                                    }
                                } else if (this.game.rightPressed == 1 || this.game.rightHeld == 1) {
                                    this.game.requestedDir = 2;
                                    if (this.game.rightHeld == 1) {
                                        this.game.rightPressed++;
                                    } else if (this.game.rightPressed < 3) {
                                        this.game.rightPressed = 0;
                                    }
                                } else {
                                    // No key on an aligned tick stops the hero and resets the walk
                                    // animation.
                                    this.game.requestedDir = -1;
                                    this.game.animStep = 0;
                                }
                            } else {
                                // Between tiles heroCell follows the last aligned cell, which
                                // ghost mode uses to place pets[0].
                                this.game.heroCell = this.game.heroCellIndex;
                            }
                            // Leaving through the door or the entrance at the map border
                            if (this.game.doorCol * 15 == this.game.heroX && this.game.doorRow * 15 == this.game.heroY + 5
                                && this.game.currentLevel < 9) {
                                // Leaving needs the door cell at a map border with the push
                                // pointing outward. That means column 0 for left, row 0 (heroY -5)
                                // for up, column 14 (heroX 210) for right, and row 14 (heroY 205)
                                // for down. The door is closed on level 9 and the entrance on
                                // level 1.
                                if ((this.game.requestedDir == 0 && this.game.heroX == 0)
                                    || (this.game.requestedDir == 1 && this.game.heroY == -5)
                                    || (this.game.requestedDir == 2 && this.game.heroX == 210)
                                    || (this.game.requestedDir == 3 && this.game.heroY == 205)) {
                                    this.game.heroAction = 2;
                                    this.game.resetInput();
                                    this.game.heroMode = this.game.requestedDir;
                                }
                            } else if (this.game.entranceCol * 15 == this.game.heroX
                                && this.game.entranceRow * 15 == this.game.heroY + 5 && this.game.currentLevel > 1
                                && ((this.game.requestedDir == 0 && this.game.heroX == 0)
                                || (this.game.requestedDir == 1 && this.game.heroY == -5)
                                || (this.game.requestedDir == 2 && this.game.heroX == 210)
                                || (this.game.requestedDir == 3 && this.game.heroY == 205))) {
                                this.game.heroAction = 4;
                                this.game.resetInput();
                                this.game.heroMode = this.game.requestedDir;
                            }
                            if (this.game.currentLevel == 9 && this.game.heroY == 205
                                && this.game.tiles[(this.game.heroY + 5) / 15 - 1][this.game.heroX / 15] == 90
                                && this.game.doorOpened == 0 && this.game.requestedDir == 1) {
                                // The door opens only when all four key slots are set, or when
                                // keyCheat has been toggled on by tickCheatKeys.
                                if ((this.game.keysFound[0] == 1 && this.game.keysFound[1] == 1
                                    && this.game.keysFound[2] == 1 && this.game.keysFound[3] == 1)
                                    || this.game.keyCheat == 1) {
                                    this.game.doorState = 1;
                                } else {
                                    this.game.doorState = 2;
                                }
                                GameCanvas.animTick = 0;
                                this.game.heroMode = 1;
                                this.game.resetInput();
                            }
                            // Movement runs only with no scripted action and no door sequence. A
                            // request for a new direction first only turns the hero, and the move
                            // comes on a later tick. Example: facing left and pressing up sets
                            // heroMode 1 on one tick and calls moveUp on the next, if up is still
                            // requested.
                            if (this.game.heroAction == 0 && this.game.doorState == 0) {
                                if (this.game.requestedDir == 1) {
                                    if (this.game.heroMode == 1) {
                                        moveUp();
                                    } else {
                                        this.game.heroMode = 1;
                                    }
                                } else if (this.game.requestedDir == 3) {
                                    if (this.game.heroMode == 3) {
                                        moveDown();
                                    } else {
                                        this.game.heroMode = 3;
                                    }
                                } else if (this.game.requestedDir == 0) {
                                    if (this.game.heroMode == 0) {
                                        moveLeft();
                                    } else {
                                        this.game.heroMode = 0;
                                    }
                                } else if (this.game.requestedDir == 2) {
                                    if (this.game.heroMode == 2) {
                                        moveRight();
                                    } else {
                                        this.game.heroMode = 2;
                                    }
                                }
                            }
                        }
                    }
                    // walkerCount is rebuilt each tick as the number of kind 0 monsters that moved
                    // this tick.
                    this.game.walkerCount = 0;
                    for (int i = 0; i < this.game.monsterCount; i++) {
                        this.game.monsters[i].waitTicks++;
                        // The kind 2 monster acts only when not stunned, with no hero action
                        // running and slowTimer at 0; otherwise it falls to the stepCount branch
                        // at the end.
                        if (this.game.monsters[i].kind == 2 && this.game.monsters[i].stunned == 0 && this.game.heroAction == 0 && this.game.slowTimer == 0) {
                            if (this.game.monsters[i].bossMode == 0) {
                                // In mode 0 the boss calls decide only outside its hit cooldown;
                                // while shakeTimer runs it just counts steps.
                                if (this.game.shakeTimer == 0) {
                                    this.game.monsters[i].decide();
                                } else {
                                    this.game.monsters[i].stepCount++;
                                }
                            } else if (this.game.monsters[i].bossMode == 1) {
                                this.game.monsters[i].stepCount++;
                                this.game.monsters[i].modeTicks++;
                                // Mode 1 runs modeTicks from 1 to 10 and then returns to mode 0.
                                if (this.game.monsters[i].modeTicks == 10) {
                                    this.game.monsters[i].modeTicks = 0;
                                    this.game.monsters[i].bossMode = 0;
                                }
                                // At modeTicks 7, fixed slots 1 and 2 are overwritten with new
                                // kind-0 monsters in the two cells below this one. Whatever those
                                // slots held is lost, and monsters needs at least three entries.
                                if (this.game.monsters[i].modeTicks == 7) {
                                    this.game.monsters[1].posX = this.game.monsters[i].posX;
                                    this.game.monsters[1].posY = this.game.monsters[i].posY + 15;
                                    this.game.monsters[1].kind = 0;
                                    this.game.monsters[1].lifeState = 0;
                                    this.game.monsters[1].hits = 2;
                                    this.game.monsters[2].posX = this.game.monsters[i].posX + 15;
                                    this.game.monsters[2].posY = this.game.monsters[i].posY + 15;
                                    this.game.monsters[2].kind = 0;
                                    this.game.monsters[2].lifeState = 0;
                                    this.game.monsters[2].hits = 2;
                                }
                            } else if (this.game.monsters[i].bossMode == 2) {
                                // chargeStep flips each charging tick, so two ticks move 15 px,
                                // one full tile. It is a single field on this thread, shared by
                                // every charging kind 2 monster.
                                if (chargeStep == 7) {
                                    chargeStep = 8;
                                } else {
                                    chargeStep = 7;
                                }
                                this.game.monsters[i].stepCount++;
                                this.game.monsters[i].modeTicks++;
                                // Charging starts after 4 wind-up ticks. It stops, returning to
                                // mode 0 with timer cleared, as soon as the next step would not be
                                // open. isFree is given posY + 5, the same row offset the hero
                                // uses, at the leading edge of the 2 by 2 cell body, on both of
                                // its cells.
                                if (this.game.monsters[i].modeTicks > 4) {
                                    if (this.game.monsters[i].chargeDir == 1) {
                                        if (this.game.isFree(this.game.monsters[i].posX - chargeStep, this.game.monsters[i].posY + 5)
                                            && this.game.isFree(this.game.monsters[i].posX - chargeStep, this.game.monsters[i].posY + 5 + 15)) {
                                            this.game.monsters[i].posX -= chargeStep;
                                        } else {
                                            this.game.monsters[i].modeTicks = 0;
                                            this.game.monsters[i].bossMode = 0;
                                            this.game.monsters[i].waitTicks = 0;
                                        }
                                    } else if (this.game.monsters[i].chargeDir == 3) {
                                        // posX + 29 is the right-most pixel of the 30 px body, and
                                        // adding chargeStep probes where that edge would land.
                                        // Example: posX 60 with step 8 probes x 97.
                                        if (this.game.isFree(this.game.monsters[i].posX + 29 + chargeStep, this.game.monsters[i].posY + 5)
                                            && this.game.isFree(this.game.monsters[i].posX + 29 + chargeStep, this.game.monsters[i].posY + 5 + 15)) {
                                            this.game.monsters[i].posX += chargeStep;
                                        } else {
                                            this.game.monsters[i].modeTicks = 0;
                                            this.game.monsters[i].bossMode = 0;
                                            this.game.monsters[i].waitTicks = 0;
                                        }
                                    }
                                    if (this.game.monsters[i].chargeDir == 2) {
                                        if (this.game.isFree(this.game.monsters[i].posX, this.game.monsters[i].posY + 5 - chargeStep)
                                            && this.game.isFree(this.game.monsters[i].posX + 15, this.game.monsters[i].posY + 5 - chargeStep)) {
                                            this.game.monsters[i].posY -= chargeStep;
                                        } else {
                                            this.game.monsters[i].modeTicks = 0;
                                            this.game.monsters[i].bossMode = 0;
                                            this.game.monsters[i].waitTicks = 0;
                                        }
                                    } else if (this.game.monsters[i].chargeDir == 4) {
                                        if (this.game.isFree(this.game.monsters[i].posX, this.game.monsters[i].posY + 5 + 29 + chargeStep)
                                            && this.game.isFree(this.game.monsters[i].posX + 15, this.game.monsters[i].posY + 5 + 29 + chargeStep)) {
                                            this.game.monsters[i].posY += chargeStep;
                                        } else {
                                            this.game.monsters[i].modeTicks = 0;
                                            this.game.monsters[i].bossMode = 0;
                                            this.game.monsters[i].waitTicks = 0;
                                        }
                                    }
                                }
                            }
                        } else if (this.game.monsters[i].kind == 0 && this.game.monsters[i].lifeState == 0 && this.game.monsters[i].stunned == 0 && this.game.heroAction == 0 && this.game.slowTimer == 0) {
                            // Kind 0 monsters that are active, not stunned, with no hero action
                            // and no slow timer move: decide on level 9, wander elsewhere. Every
                            // other monster only counts steps.
                            this.game.walkerCount++;
                            if (this.game.monsters[i].kind == 0) {
                                if (this.game.currentLevel == 9) {
                                    this.game.monsters[i].decide();
                                } else {
                                    this.game.monsters[i].wander();
                                }
                            }
                        } else {
                            this.game.monsters[i].stepCount++;
                        }
                    }
                    // Each enemy is updated through alignToTarget and then tested for contact with
                    // the hero.
                    for (int i = 0; i < this.game.enemyCount; i++) {
                        // Enemies stop updating once gameOver or winTimer is set, but contact
                        // with them is still checked.
                        if (this.game.gameOver == 0 && this.game.winTimer == 0) {
                            this.game.enemies[i].alignToTarget();
                        }
                        // ey is compared with heroY + 5, the hero's tile-row position. Enemy
                        // contact shares the graceTimer grace period with monsters.
                        if (this.game.godMode == 0 && this.game.graceTimer == 0 && this.game.enemies[i].mode != 0
                            && Math.abs(this.game.enemies[i].x - this.game.heroX) < 15
                            && Math.abs(this.game.enemies[i].y - this.game.heroY - 5) < 15) {
                            // Enemy contact costs energy and lives the same way as monster
                            // contact, without calling resetLevelState.
                            this.game.graceTimer = 1;
                            this.game.energy--;
                            if (this.game.energy == 0) {
                                this.game.lives--;
                                this.game.respawnTimer = 1;
                                if (this.game.lives == 0) {
                                    this.game.gameOver = 1;
                                }
                            }
                        }
                    }
                    // pets[0] follows the hero only when no slide is running (petPhase 0 or
                    // counting down) and no scripted action is active. In ghost mode it is placed
                    // on heroCell instead.
                    if ((this.game.petPhase == 0 || this.game.petPhase < 0) && this.game.heroAction == 0) {
                        if (this.game.ghostTimer == 0) {
                            this.game.pets[0].step();
                        } else {
                            System.out.println("fly");
                            // heroCell uses the row * 15 + column encoding. A value of 49 decodes
                            // to column 4 and row 3, so pets[0] is placed at (60, 45).
                            int x2 = this.game.heroCell % 15;
                            int y2 = this.game.heroCell / 15;
                            this.game.pets[0].xPos = x2 * 15;
                            this.game.pets[0].yPos = y2 * 15;
                        }
                    }
                    // Each fire press switches between growing (1) and shrinking (2). Growing runs
                    // 8, 16, 24, 32 and stops above 30. Shrinking runs back to 0, which clears
                    // miniMapState.
                    if (this.game.softKeyPressed == 1) {
                        this.game.softKeyPressed = 0;
                        if (this.game.miniMapState != 1) {
                            this.game.miniMapState = 1;
                        } else if (this.game.miniMapState == 1) {
                            this.game.miniMapState = 2;
                        }
                    }
                    if (this.game.miniMapState == 1 && this.game.miniMapOffset <= 30) {
                        this.game.miniMapOffset += 8;
                    }
                    if (this.game.miniMapState == 2 && this.game.miniMapOffset >= 2) {
                        this.game.miniMapOffset -= 8;
                    }
                    if (this.game.miniMapOffset <= 0) {
                        this.game.miniMapState = 0;
                    }
                    // respawnTimer runs from 1 to 14 after a life is lost. At 14 the hero gets full
                    // hits, placeAtEntrance is applied, and action 1 steps it one tile along
                    // heroFacing.
                    if (this.game.respawnTimer > 0) {
                        // hitCount counts up during the respawn delay and is cleared when it ends.
                        this.game.hitCount++;
                        this.game.respawnTimer++;
                        if (this.game.respawnTimer >= 14) {
                            this.game.resetInput();
                            this.game.heroAction = 1;
                            this.game.hitCount = 0;
                            this.game.energy = 4;
                            this.game.placeAtEntrance();
                            this.game.respawnTimer = 0;
                        }
                    }
                }
                // These checks run at the end of every gameplay pass, including the pause menu and
                // scripted actions; each pass ending with gameOver 1 clears powerUp and calls
                // playLose, and each ending with winTimer 1 calls playWin.
                if (this.game.gameOver == 1) {
                    this.game.powerUp = 0;
                    SoundEffects.playLose();
                }
                if (this.game.winTimer == 1) {
                    SoundEffects.playWin();
                }
            }
            // serviceRepaints makes the canvas finish painting now, so the frame drawn matches the
            // state just updated before the next pass changes it; System.gc then runs after every
            // frame.
            if (this.running) {
                this.game.repaint();
                this.game.serviceRepaints();
                System.gc();
            }
        }
    }
}
