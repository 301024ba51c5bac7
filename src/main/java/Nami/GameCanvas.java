/*
 * Runs a tile-maze game on one full-screen canvas that keeps much of its state in fields: a 15 by
 * 15 grid of signed tile codes, hero and pet positions in pixels, arrays of monsters and walkers,
 * timers, menu choices and key flags. loadLevel reads a level resource into tiles and turns marker
 * codes into actors, and placeAtEntrance or placeAtDoor then puts the hero on the grid. loadMaps
 * samples all nine levels into a 45 by 45 overview that the level-select boxes draw from. paint
 * draws whichever screen gameState names, and while drawing the map it also steps per-cell
 * animations, so tile codes such as 55 and 99 change as frames are painted. keyPressed and
 * keyReleased only set and clear flag fields, and resetInput clears them together. The path
 * methods give a monster its next step with a depth-first branch-and-bound search over a copy of
 * tiles, limited to the visible window and sharing visited, minCost, pathBuffer and bestPath
 * between calls.
 */
package Nami;

import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends FullCanvas {

    /**
     * Set by hideNotify and cleared by the -7 key; while true, paint ends by blanking the whole
     * screen and drawing pauseImage over whatever state was drawn.
     */
    boolean paused;
    /**
     * Search marks indexed [x][y], column first, unlike tiles: 0 not yet entered, 1 on the path
     * being explored, and 999 for a cell whose branches all failed, which is then not expanded
     * again during the same search.
     */
    short[][] visited = new short[15][15];
    /**
     * Shortest path length in cells seen reaching each cell, indexed [x][y]. Every search resets
     * it to 999, and a visit that arrives with a path no shorter than the stored value is cut at
     * once.
     */
    short[][] minCost = new short[15][15];
    /**
     * Per-cell animation counter that drawMap steps for key, tool and effect tiles; loadLevel
     * swaps in a fresh all-zero array so counters never carry from one level to the next.
     */
    short[][] specialState = new short[15][15];
    /**
     * One flag per pair of levels, indexed (currentLevel - 1) / 2. A 1 means that key is held,
     * which makes loadLevel clear the key tile and raises the count paint shows in the top-left
     * corner.
     */
    short[] keysFound = new short[4];
    /**
     * Cells of the best path from the last search, each encoded as x + y * gridWidth. Entry 0 is
     * the monster's own cell and entry 1 the first step, which the path methods turn into a
     * direction code.
     */
    short[] bestPath = new short[225];
    /**
     * Upper bound on path length for the running search: a cell is entered only while pathLength +
     * distance + 1 stays below it, and reaching the target lowers it to that path's length.
     */
    int bestLength = 10;
    /**
     * Stack of encoded cells on the path being explored, grown by pushCell and shrunk by popCell;
     * pathLength is its current depth.
     */
    short[] pathBuffer = new short[225];
    int pathLength = 0;
    /**
     * Count of search calls turned away at the entry test; each path method resets it to 0 before
     * searching.
     */
    int failedSteps = 0;
    int startLives = 2;
    int tick = 0;
    /**
     * Pixel position that findPathDirection chases; loadLevel copies the hero's position into it.
     */
    int chaseX = 0;
    int chaseY = 0;
    int score = 0;
    int introPage = 0;
    int keyCheat = 0;
    int difficultyChoice = 0;
    /**
     * Column index into DelayTable.delays when loadLevel sets timeLeft for the level.
     */
    int difficulty = 0;
    int shakeTimer = 0;
    int cameraX = 0;
    int cameraY = 0;
    int graceTimer = 0;
    int godMode = 0;
    /**
     * When 1, the next game paint draws bombImage at bombX, bombY and clears the flag, so each
     * setting shows for a single paint.
     */
    int bombFlag = 0;
    int bombX = 0;
    int bombY = 0;
    int spareValue = 0;
    int unusedCounter = 0;
    int unusedFlag = 0;
    int unusedIndex = 0;
    int unusedCell = 0;
    int unusedState = 0;
    int unusedTimer = 0;
    int unusedMark = 0;
    int unusedCount = 0;
    int unusedLimit = 0;
    int unusedSpeed = 0;
    int unusedPhase = 0;
    int unusedRight = 0;
    int hitCount = 0;
    /**
     * Set to 1 by searchFromDir on reaching the target; from then on every searchFromDir call
     * returns false. findPathAny clears it before it searches.
     */
    int pathDone = 0;
    /**
     * Drives the level 9 door drawing: 1 slides its halves apart and 2 shakes it. 3 also puts the
     * fixed message banner over the game view.
     */
    int doorState = 0;
    /**
     * Highest level loaded this session, raised by loadLevel; the transition banner picks its
     * second message when currentLevel is below it.
     */
    int maxLevel = 1;
    /**
     * Viewport size used to clamp the camera in paint and to bound the search window in searchFrom
     * and searchFromDir.
     */
    int viewWidth = 174;
    int viewHeight = 196;
    /**
     * Shown as one numberImage digit in the status strip, frame lives.
     */
    int lives = 1;
    int frameCount = 0;
    /**
     * Level time counted so that 10 units make a second and 600 a minute: paint shows timeLeft /
     * 600 minutes and timeLeft / 10 % 60 seconds, so 1234 reads as 2 minutes 3 seconds.
     */
    int timeLeft = 0;
    /**
     * Count of 4 px red bars in the status strip, drawn 5 px apart from x 69; loadLevel resets it
     * to 4, which fills the 21 px slot.
     */
    int energy = 4;
    int unusedByte = 0;
    /**
     * At 2 or more paint draws the hero from manImage2, and from 3 up it adds pets circling him;
     * the first pet sprite is drawn only while this is 0.
     */
    int specialTick = 0;
    int respawnTimer = 0;
    /**
     * 1 puts the setup screen in edit mode, where paint blinks the selected control.
     */
    int menuMode = 0;
    /**
     * Cell index row * 15 + col of the entrance or door the hero was last placed at, set before he
     * is moved one cell away from it.
     */
    int heroCellIndex = 0;
    int heroCell = 0;
    /**
     * Holds a single Mover; loadLevel replaces it with a fresh one for each level.
     */
    Mover[] pets = new Mover[1];
    /**
     * Target cell of the running search, in cells; manhattanDistance measures to it.
     */
    int targetX = 0;
    int targetY = 0;
    /**
     * Width and height used to encode and decode cells in pathBuffer and bestPath; every path
     * method sets both to 15 before searching.
     */
    int gridWidth = 0;
    int gridHeight = 0;
    int bossHitsLeft = 0;
    /**
     * While nonzero, paint draws the boss defeat frames and the hero's win pose and skips ordinary
     * monsters, pets and walkers.
     */
    int winTimer = 0;
    int requestedDir = 0;
    int powerUp = 0;
    int inGame = 0;
    int walkerCount = 0;
    int waitTick = 0;
    int keyPressed = 0;
    int menuCounter = 0;
    int subMenu = 0;
    int volumeArrow = 0;
    int pathMode = 0;
    /**
     * 1 while the name form is reached through Exit, so that it ends the MIDlet.
     */
    int exitMode = 0;
    private static GameCanvas instance = null;
    private int m_width;
    private int m_height;
    /**
     * Screen selector read by paint; it starts at -3, the first splash screen.
     */
    protected int gameState = -3;
    Display display;
    Nami_2 midlet = null;
    int keyCount = 0;
    int exitCellA = -1;
    int exitCellB = -1;
    int exitCellC = -1;
    /**
     * The constructor creates Bots for slots 0 to 8. loadLevel fills slots from 0 upward as it
     * meets monster markers, and paint, the mini map and the search loops read only slots below
     * monsterCount.
     */
    Bot[] monsters = new Bot[11];
    /**
     * All 11 slots get a Walker in the constructor. loadLevel sets every mode to 0 and replaces
     * the first enemyCount slots, and paint draws only slots below enemyCount whose mode is
     * nonzero.
     */
    Walker[] enemies = new Walker[11];
    /**
     * Splash reveal counter: paint widens the reveal band by 10 px per unit and shows the whole
     * logo once it passes 10.
     */
    int loadProgress = 0;
    private Image pauseImage;
    private Image cLogoImage;
    private Image monternetLogo;
    private Image mboxLogo;
    private Image bannerImage;
    private Image numberImage;
    private Image arrowImage;
    private Image menuImage2;
    private Image arrowImage4;
    private Image menuImage;
    private Image fontImage;
    private Image selectImage;
    private Image volImage;
    private Image picImage;
    private Image manImage;
    private Image badManImage;
    private Image logo1;
    private Image logo2;
    private Image logo3;
    private Image logo4;
    private Image logo5;
    private Image logo6;
    private Image logo6a;
    private Image petImage;
    private Image bombImage;
    private Image logo41;
    private Image abcImage;
    private Image bossImage;
    private Image specImage;
    private Image toolImage;
    private Image starImage;
    private Image signImage;
    private Image bornImage;
    private Image manImage2;
    private Image banImage;
    private Image arrImage;
    private Image dieStarImage;
    private Image backImage;
    private Image keyImage;
    private Image doorImage;
    private Image flowerImage;
    private Image finalFontImage;
    private Image xdzImage;
    String[] menuNames = {"new", "intro", "setup", "top10", "exit"};
    /**
     * Set to false when the -6 key opens the pause menu during play.
     */
    protected boolean running = true;
    /**
     * textOffsets[p] is the character index where text page p starts. paint fills in
     * textOffsets[textPage + 1] when page textPage runs out of lines, so page 0 starts at 0 and
     * each later start is known only after the page before it is painted.
     */
    protected short textPage = 0;
    short[] textOffsets = new short[10];
    /**
     * While above 0, paint draws the mini map in the bottom-left corner, raised by miniMapOffset
     * px.
     */
    int miniMapState = 0;
    int miniMapOffset = 0;
    /**
     * 0 leaves the pet free for throwPet, which sets it to 1. paint draws a special hero frame for
     * 1 to 3, a pair of vertical lines down to the pet for -6, and bornImage frames below -6.
     */
    int petPhase = 0;
    /**
     * Level-select slide step, advanced by paint while the level-select screen is drawn.
     */
    int slideStep = 0;
    int freezeTimer = 0;
    int slowTimer = 0;
    int ghostTimer = 0;
    int pauseCounter = 0;
    int spawnTimer = 0;
    int doorOpened = 0;
    /**
     * Set to 1 by every key press; resetInput leaves it alone.
     */
    protected int anyKeyPressed = 0;
    int key1Held = 0;
    int upHeld = 0;
    int key3Held = 0;
    int leftHeld = 0;
    int fireHeld = 0;
    int rightHeld = 0;
    int key7Held = 0;
    int downHeld = 0;
    int key9Held = 0;
    int key0Held = 0;
    int backHeld = 0;
    int backPressed = 0;
    int softKeyHeld = 0;
    int specialRequest = 0;
    int upPressed = 0;
    int key3Pressed = 0;
    int leftPressed = 0;
    int fireKeyPressed = 0;
    int softKeyPressed = 0;
    int rightPressed = 0;
    int key7HeldTicks = 0;
    int downPressed = 0;
    int key9HeldTicks = 0;
    int key0Pressed = 0;
    int starPressed = 0;
    int spareKeyState = 0;
    int spareKeyCode = 0;
    /**
     * Hero's top-left in pixels. heroY sits 5 px above the top of his cell, so his row is (heroY +
     * 5) / 15; monster posY carries the same offset.
     */
    int heroX = 15;
    int heroY = 10;
    /**
     * 1 or 2 makes the next game paint clear it, clear input and restart the walk cycle.
     */
    int blockedFlag = 0;
    /**
     * Cells of the entrance and door markers found by loadLevel, -1 when the map has none.
     */
    int entranceRow = -1;
    int entranceCol = -1;
    int doorRow = -1;
    int doorCol = -1;
    /**
     * Shared animation counter read by the menu arrows, the blinking setup rows and the level 9
     * door.
     */
    static int animTick = 0;
    /**
     * Camera origin in pixels, recomputed by each game paint; the searches also use it to keep
     * paths on visible cells.
     */
    int viewX = 0;
    int viewY = 0;
    /**
     * 1 while the pause menu is drawn over the game; keyPressed opens it from the -6 key.
     */
    int pauseMenuOpen = 0;
    int spareMenu = 0;
    int spareOption = 0;
    int spareTarget = 0;
    int spareDepth = 0;
    int spareBound = 0;
    int spareUnit = 0;
    int spareCode = 0;
    int spareLine = 0;
    /**
     * Score shown as five digits in the status strip, covering 0 to 99999.
     */
    int scoreDisplay = 0;
    int spareWeight = 0;
    int spareStart = 1;
    int spareAngle = 0;
    int spareZone = 0;
    int spareBranch = 0;
    /**
     * keyPressed sets it to 0 when the pause menu opens; paint reads it both for the main-menu
     * label and for the pause-menu arrow.
     */
    int menuSelection = 0;
    int spareQueue = 0;
    int spareQuota = 0;
    /**
     * Level shown in the middle level-select box, 1 to 9; the side boxes show one below and one
     * above it.
     */
    int levelSelect = 1;
    /**
     * Volume bar width in 5 px steps: 5 draws 25 px of volImage.
     */
    int volumeLevel = 5;
    /**
     * Highest level ever loaded, kept in the NamiLevelPlayed record store; the level-select box is
     * drawn bright for levels up to it.
     */
    int maxLevelPlayed = 1;
    int spareItem = 0;
    int spareSum = 0;
    Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    static int[] unusedTable = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    static String[] placeholders = {"------", "------", "------", "------", "------", "------", "------", "------",
            "------", "------"};
    static int totalScore = 0;
    static int spareChecks = 0;
    static int spareWaves = 0;
    int spareRecord = 0;
    int spareOrder = 0;
    int spareDuration = 0;
    int leftArrowFlash = 0;
    int rightArrowFlash = 0;
    /**
     * Selected setup row: 0 for volume and 1 for difficulty; it moves the select bar from y 57 to
     * y 109.
     */
    int setupRow = 0;
    int screenHeight = 200;
    int spareDelay = 0;
    /**
     * Read by hideNotify, which skips pausing while scoreQualifies is true and nameFormDone is
     * still false.
     */
    boolean nameFormDone = false;
    boolean scoreQualifies = false;
    /**
     * Loaded in the constructor; the score screen in paint shows its names and scores, one row per
     * slot up to capacity.
     */
    ScoreStore scoreStore = new ScoreStore();
    int spareMargin = 0;
    int spareLane = 0;
    /**
     * Level 1 to 9. It names the map resource, indexes DelayTable and keysFound, and chooses spawn
     * sides and walker layouts.
     */
    int currentLevel = 1;
    int spareWidth = 0;
    static int spareTries = 0;
    int gameOver = 0;
    int menuLock = 0;
    static int spareIndex = 0;
    String hintText = "";
    /**
     * The -6 and -7 keys take their in-game meaning only while this is 0; above 4 paint shows the
     * level transition scene instead of the map.
     */
    int heroAction = 1;
    /**
     * Facing 1 to 4; when heroAction is above 0 and is not 2 or 4, paint copies heroFacing - 1
     * into heroMode.
     */
    int heroFacing = 0;
    int actionTick = 0;
    /**
     * Receives the first 8 bytes of each map file, which the tile copy then does not use.
     */
    byte[] mapBuffer = new byte[8];
    /**
     * Grid size in cells; loadLevel sets both to 15, and isOpen, isSpecial and isEmpty use them as
     * bounds.
     */
    int mapCols = 0;
    int mapHeight = 0;
    /**
     * Current level's tiles, indexed [row][col]: 0 is open floor, 1 to 16 are drawn from picImage,
     * negative codes are marked cells, 83 flowers, 90 the level 9 door, and 99 to 106 star tiles
     * that count up and clear.
     */
    byte[][] tiles;
    /**
     * All nine levels at once, sampled by loadMaps: level L fills the 15 by 15 block starting at
     * row (L - 1) % 3 * 15 and column (L - 1) / 3 * 15, so level 4 starts at row 0, column 15.
     */
    byte[][] fullMap = new byte[45][45];
    /**
     * Search grid: a copy of tiles, indexed [row][col], in which every other monster's cell is set
     * to 88 so paths do not run through it.
     */
    byte[][] blockMap = new byte[15][15];
    int[][] tileFlags;
    int monsterCount = 0;
    int enemyCount = 0;
    int spareDistance = 0;
    int spareAxis = 0;
    int stepSize = 5;
    int tileSize = 15;
    private int buttonWidth = 20;
    private int buttonHeight = 40;
    int cellWidth = 15;
    int cellHeight = 15;
    /**
     * Row of manImage, 20 px each, used for the hero; throwPet turns it into the pet's direction.
     */
    int heroMode = 3;
    int spareLevel = 1;
    /**
     * Walk frame counter: paint shows frame animStep % 4, or animStep % 8 / 2 while graceTimer
     * runs.
     */
    int animStep = 0;
    int spareMultiplier = 1;
    Random random = new Random();

    /**
     * Loads the score table and the saved level, fills the walker and monster slots so later code
     * can set their fields, records this canvas as the shared instance, and loads only the splash
     * and pause images. If one of those fails the message is printed and construction goes on with
     * that image null.
     */
    public GameCanvas(Display display, Nami_2 midlet) {
        // Canvas size is read once here; the text screen clips to it, while everything else is
        // laid out for 176 by 208.
        this.m_width = getWidth();
        this.m_height = getHeight();
        this.scoreStore.loadScores();
        // All 11 walkers exist before any loadLevel, which sets the mode of every slot.
        for (int i = 0; i < 11; i++) {
            this.enemies[i] = new Walker(this, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        }
        loadMaxLevel();
        this.tiles = new byte[15][15];
        this.midlet = midlet;
        // Nine Bots, for slots 0 to 8; slots 9 and 10 get none here.
        for (int i = 0; i < 9; i++) {
            this.monsters[i] = new Bot(this);
        }
        // From here on getInstance returns this canvas.
        instance = this;
        this.display = display;
        try {
            this.pauseImage = Image.createImage("/pause.png");
            this.cLogoImage = Image.createImage("/icons/c_logo.png");
            this.monternetLogo = Image.createImage("/icons/monternet_logo.png");
            this.mboxLogo = Image.createImage("/icons/mbox_logo.png");
        } catch (IOException ioexception) {
            System.out.print("Open image file error3777!");
        }
    }

    /**
     * Drops every image except pauseImage, including the three splash logos, so that loadImages
     * can load a fresh set.
     */
    public void releaseImages() {
        this.monternetLogo = null;
        this.mboxLogo = null;
        this.cLogoImage = null;
        this.bannerImage = null;
        this.numberImage = null;
        this.arrowImage = null;
        this.menuImage2 = null;
        this.arrowImage4 = null;
        this.menuImage = null;
        this.fontImage = null;
        this.selectImage = null;
        this.volImage = null;
        this.picImage = null;
        this.manImage = null;
        this.badManImage = null;
        this.logo1 = null;
        this.logo2 = null;
        this.logo3 = null;
        this.logo4 = null;
        this.logo5 = null;
        this.logo6 = null;
        this.logo6a = null;
        this.petImage = null;
        this.bombImage = null;
        this.logo41 = null;
        this.abcImage = null;
        this.bossImage = null;
        this.specImage = null;
        this.toolImage = null;
        this.starImage = null;
        this.signImage = null;
        this.bornImage = null;
        this.manImage2 = null;
        this.banImage = null;
        this.arrImage = null;
        this.dieStarImage = null;
        this.backImage = null;
        this.keyImage = null;
        this.finalFontImage = null;
        this.doorImage = null;
        this.flowerImage = null;
        this.xdzImage = null;
    }

    /**
     * Releases the old set and asks for garbage collection before loading, so both sets need not
     * be held together. One failed load ends the try, leaving that image and every later one null;
     * paint calls this again when it finds logo5 or manImage null.
     */
    public void loadImages() {
        releaseImages();
        System.gc();
        try {
            this.numberImage = Image.createImage("/icons/num.png");
            this.arrowImage = Image.createImage("/icons/arrow.png");
            this.menuImage2 = Image.createImage("/icons/m5.png");
            this.arrowImage4 = Image.createImage("/icons/arrow4.png");
            this.menuImage = Image.createImage("/icons/m4.png");
            this.fontImage = Image.createImage("/icons/font2.png");
            this.selectImage = Image.createImage("/icons/select.png");
            this.volImage = Image.createImage("/icons/vol.png");
            this.logo1 = Image.createImage("/icons/logo1.png");
            this.logo2 = Image.createImage("/icons/logo2.png");
            this.logo3 = Image.createImage("/icons/logo3.png");
            this.logo4 = Image.createImage("/icons/logo4.png");
            this.logo5 = Image.createImage("/icons/logo5.png");
            this.logo6 = Image.createImage("/icons/logo6.png");
            this.logo6a = Image.createImage("/icons/logo6a.png");
            this.logo41 = Image.createImage("/icons/logo41.png");
            this.abcImage = Image.createImage("/icons/abc.png");
            this.xdzImage = Image.createImage("/icons/xdz.png");
            this.flowerImage = Image.createImage("/icons/flower.png");
            this.arrowImage = Image.createImage("/icons/arrow.png");
            this.finalFontImage = Image.createImage("/icons/finalfont.png");
            this.keyImage = Image.createImage("/icons/key.png");
            this.doorImage = Image.createImage("/icons/door.png");
            this.backImage = Image.createImage("/icons/back-1.png");
            this.dieStarImage = Image.createImage("/icons/diestar.png");
            this.arrImage = Image.createImage("/icons/arr.png");
            this.banImage = Image.createImage("/icons/ban.png");
            this.manImage2 = Image.createImage("/icons/man2.png");
            this.bornImage = Image.createImage("/icons/born.png");
            this.bossImage = Image.createImage("/icons/boss.png");
            this.signImage = Image.createImage("/icons/sign.png");
            this.starImage = Image.createImage("/icons/star.png");
            this.specImage = Image.createImage("/icons/spec.png");
            this.toolImage = Image.createImage("/icons/tool.png");
            this.bombImage = Image.createImage("/icons/bomb.png");
            this.petImage = Image.createImage("/icons/pet.png");
            this.bannerImage = Image.createImage("/icons/banner.png");
            this.manImage = Image.createImage("/icons/man.png");
            this.badManImage = Image.createImage("/icons/badman.png");
            this.picImage = Image.createImage("/icons/pic.png");
        } catch (Exception exception) {
            System.out.print("file error333!" + exception);
        }
    }

    /**
     * False for nonzero tiles under 38, which includes walls and all negative codes, and for cells
     * outside the mapCols by mapHeight grid.
     */
    public boolean isOpen(int x, int y) {
        if ((x <= mapCols - 1) && (y <= mapHeight - 1) && (x >= 0)
                && (y >= 0)) {
            // Flower tile 83 and the star tiles 99 to 106 are 38 or more and count as open, while
            // the key tile -27 is nonzero and below 38, so it blocks.
            if (tiles[y][x] != 0 && (tiles[y][x] < 38))
                return false;
            return true;
        }
        return false;
    }

    /**
     * True for the cells loadLevel marked by negation: codes -17 to -24, the uncollected key -27,
     * and -55, which file code 1 becomes. Any cell outside the grid gives false.
     */
    public boolean isSpecial(int x, int y) {
        if ((x <= mapCols - 1) && (y <= mapHeight - 1) && (x >= 0)
                && (y >= 0)) {
            if (tiles[y][x] < -16 && tiles[y][x] > -25 || tiles[y][x] == -27
                    || tiles[y][x] == -55)
                return true;
            return false;
        }
        return false;
    }

    /**
     * Bounds are fixed at 0 to 14 rather than mapCols and mapHeight. Absolute values make marked
     * codes block like their positive forms, so -27 blocks as 27 does, 55 and -55 both block, and
     * 0, 83, 90 and the stars pass.
     */
    public boolean isPassable(int x, int y) {
        if ((x <= 14) && (y <= 14) && (x >= 0) && (y >= 0)) {
            if ((Math.abs(tiles[y][x]) > 0 && Math.abs(tiles[y][x]) < 38)
                    || Math.abs(tiles[y][x]) == 55)
                return false;
            return true;
        }
        return false;
    }

    /**
     * Writes tiles[y][x] with no bounds test, so x and y must both be 0 to 14.
     */
    public void clearTile(int x, int y) {
        tiles[y][x] = 0;
    }

    /**
     * Exchanges only position, lifeState, index and direction; mode, kind, home position and every
     * other field stay with their slot.
     */
    public void swapMonsters(int a, int b) {
        // a's five fields are saved before b's values overwrite them, since the copy back into b
        // needs the old values.
        int posX = this.monsters[a].posX;
        int posY = this.monsters[a].posY;
        int lifeState = this.monsters[a].lifeState;
        int index = this.monsters[a].index;
        int direction = this.monsters[a].direction;
        this.monsters[a].posX = this.monsters[b].posX;
        this.monsters[a].posY = this.monsters[b].posY;
        this.monsters[a].lifeState = this.monsters[b].lifeState;
        this.monsters[a].index = this.monsters[b].index;
        this.monsters[a].direction = this.monsters[b].direction;
        this.monsters[b].posX = posX;
        this.monsters[b].posY = posY;
        this.monsters[b].lifeState = lifeState;
        this.monsters[b].index = index;
        this.monsters[b].direction = direction;
    }

    /**
     * Maps heroMode 0 to 3 onto direction 1 to 4 and moves pets[0] onto the hero's cell. It acts
     * only while petPhase is 0 and then sets petPhase to 1, so it runs once until petPhase
     * is reset. heroMode outside 0 to 3 does nothing.
     */
    public void throwPet() {
        // (heroY + 5) / 15 gives the hero's row because heroY sits 5 px above the cell top; heroX
        // 47, heroY 25 give cell 3, 2.
        int cellX = this.heroX / 15;
        int cellY = (this.heroY + 5) / 15;
        int targetCellX = 0;
        int targetCellY = 0;
        int direction = 0;
        int chosen = 0;
        // Every branch uses the hero's own cell; only the direction differs, and it is always
        // heroMode + 1.
        if (this.heroMode == 0) {
            targetCellX = cellX;
            targetCellY = cellY;
            direction = 1;
            chosen = 1;
        } else if (this.heroMode == 1) {
            targetCellX = cellX;
            targetCellY = cellY;
            direction = 2;
            chosen = 1;
        } else if (this.heroMode == 2) {
            targetCellX = cellX;
            targetCellY = cellY;
            direction = 3;
            chosen = 1;
        } else if (this.heroMode == 3) {
            targetCellX = cellX;
            targetCellY = cellY;
            direction = 4;
            chosen = 1;
        }
        if (chosen == 1 && this.petPhase == 0) {
            this.petPhase = 1;
            this.pets[0].direction = direction;
            this.pets[0].slideState = 1;
            this.pets[0].slideTicks = 0;
            // The pet is placed at the cell's top-left corner, without the 5 px lift the hero and
            // monsters carry.
            this.pets[0].xPos = targetCellX * 15;
            this.pets[0].yPos = targetCellY * 15;
        }
    }

    /**
     * Takes pixels, not cells, each within 0 to 224, which is 15 cells of 15 px. Only codes 1 to
     * 16 block, so marked negative codes, flowers and the door pass; isFree(47, 30) tests
     * tiles[2][3].
     */
    public boolean isFree(int x, int y) {
        if ((x < 225) && (y < 225) && (x >= 0) && (y >= 0)) {
            if (this.tiles[y / 15][x / 15] != 0
                    && this.tiles[y / 15][x / 15] <= 16)
                return false;
            return true;
        }
        return false;
    }

    /**
     * Pixel test for a plus-shaped region with inclusive bounds: a vertical bar at x 75 to 120, y
     * 45 to 150, and a horizontal bar at y 75 to 120, x 45 to 150. (100, 60) lies in the vertical
     * bar; (60, 60) lies in neither.
     */
    public boolean inArena(int x, int y) {
        if (x >= 75 && x <= 120 && (y >= 45) && (y <= 150))
            return true;
        if (y >= 75 && y <= 120 && (x >= 45) && (x <= 150))
            return true;
        return false;
    }

    /**
     * Same as isOpen except that code 38 also blocks, because this test uses <= 38.
     */
    public boolean isEmpty(int x, int y) {
        if ((x <= mapCols - 1) && (y <= mapHeight - 1) && (x >= 0)
                && (y >= 0)) {
            if (this.tiles[y][x] != 0 && this.tiles[y][x] <= 38)
                return false;
            return true;
        }
        return false;
    }

    /**
     * Returns the canvas most recently constructed, or null before the first one.
     */
    public static GameCanvas getInstance() {
        return instance;
    }

    public void showThis() {
        this.display.setCurrent(this);
    }

    /**
     * Clears every direction, fire, soft key, back and digit flag except key0Held, key0Pressed,
     * starPressed and anyKeyPressed. The direction handlers in keyPressed call it first, so only
     * one direction is flagged at a time.
     */
    public void resetInput() {
        this.key1Held = 0;
        this.upHeld = 0;
        this.key7Held = 0;
        this.key3Held = 0;
        this.key9Held = 0;
        this.leftHeld = 0;
        this.rightHeld = 0;
        this.downHeld = 0;
        this.fireHeld = 0;
        this.backHeld = 0;
        this.backPressed = 0;
        this.softKeyHeld = 0;
        this.softKeyPressed = 0;
        this.specialRequest = 0;
        this.upPressed = 0;
        this.key7HeldTicks = 0;
        this.key3Pressed = 0;
        this.key9HeldTicks = 0;
        this.leftPressed = 0;
        this.rightPressed = 0;
        this.downPressed = 0;
        this.fireKeyPressed = 0;
    }

    /**
     * Moves monster a to the nearest cell corner, rounding up when the remainder exceeds 7 and
     * keeping the 5 px y lift. posX 52 has remainder 7 and goes to 45, while 53 goes to 60; posY
     * 20 gives 25, remainder 10, so it becomes 30 - 5 = 25.
     */
    public void snapMonster(int a) {
        int snappedX = this.monsters[a].posX / 15 * 15;
        int snappedY = (this.monsters[a].posY + 5) / 15 * 15;
        if (this.monsters[a].posX % 15 > 7)
            snappedX += 15;
        if ((this.monsters[a].posY + 5) % 15 > 7)
            snappedY += 15;
        this.monsters[a].posX = snappedX;
        this.monsters[a].posY = snappedY - 5;
    }

    /**
     * Sets all 45 by 45 cells of fullMap to 0.
     */
    public void clearMap() {
        for (int row = 0; row < 45; row++) {
            for (int col = 0; col < 45; col++)
                this.fullMap[row][col] = 0;
        }
    }

    /**
     * For each level 1 to 9 reads map<level>.map: an 8-byte header into mapBuffer, then 45 rows of
     * 45 bytes, keeping every third byte in each direction. A failure on one level is printed and
     * the loop moves on, so the other blocks still fill.
     */
    public void loadMaps() {
        for (int level = 1; level < 10; level++) {
            byte[][] tempMap = new byte[45][45];
            try {
                InputStream in = getClass().getResourceAsStream(
                        "/map/map" + level + ".map");
                int total = 0;
                int read;
                // read can return fewer bytes than asked, so the loop repeats until the buffer is
                // full or read returns -1 at the end of the stream.
                do {
                    read = in.read(this.mapBuffer, total, this.mapBuffer.length - total);
                    total += read;
                } while (read != -1 && total < this.mapBuffer.length);
                for (int row = 0; row < 45; row++) {
                    int rowTotal = 0;
                    int rowRead;
                    do {
                        rowRead = in.read(tempMap[row], rowTotal, tempMap[row].length - rowTotal);
                        rowTotal += rowRead;
                    } while (rowRead != -1 && rowTotal < tempMap[row].length);
                }
                // Picks this level's 15 by 15 block: level 5 gives columns 15 to 29 and rows 15 to
                // 29, and each cell takes tempMap[row % 15 * 3][col % 15 * 3].
                for (int col = (level - 1) / 3 * 15; col < (level - 1) / 3 * 15 + 15; col++) {
                    for (int row = (level - 1) % 3 * 15; row < (level - 1) % 3 * 15 + 15; row++)
                        this.fullMap[row][col] = tempMap[row % 15 * 3][col % 15 * 3];
                }
                in.close();
            } catch (Exception e) {
                System.out.println("errrr" + e);
            }
        }
    }

    /**
     * Clears the four key flags together with spawnTimer and doorOpened.
     */
    public void resetKeys() {
        this.keysFound[0] = 0;
        this.keysFound[1] = 0;
        this.keysFound[2] = 0;
        this.keysFound[3] = 0;
        this.spawnTimer = 0;
        this.doorOpened = 0;
    }

    /**
     * Clears the per-level timers and sets petPhase back to 0, so throwPet can act again.
     */
    public void resetLevelState() {
        this.pauseCounter = 0;
        this.spawnTimer = 0;
        this.petPhase = 0;
        this.freezeTimer = 0;
        this.slowTimer = 0;
        this.ghostTimer = 0;
    }

    /**
     * Resets per-level state, reads /map/map<currentLevel>.map and turns marker tiles into
     * monsters, entrance, door and pickups. It then places the walkers for the level and records the
     * level as played. currentLevel must be 1 to 9, since it indexes DelayTable.delays and names
     * the map resource.
     */
    public void loadLevel() {
        // Entrance and door start at -1, so a map without those markers leaves them unset.
        this.entranceRow = -1;
        this.entranceCol = -1;
        this.doorRow = -1;
        this.doorCol = -1;
        resetInput();
        this.heroAction = 1;
        this.respawnTimer = 0;
        // maxLevel only rises, so replaying an earlier level leaves it above currentLevel.
        if (this.maxLevel < this.currentLevel)
            this.maxLevel = this.currentLevel;
        this.bossHitsLeft = 20;
        this.winTimer = 0;
        this.hitCount = 0;
        this.pauseCounter = 0;
        this.freezeTimer = 0;
        this.slowTimer = 0;
        this.ghostTimer = 0;
        // A fresh Mover each level, so no pet motion carries over from the previous one.
        this.pets[0] = new Mover(this);
        this.gameOver = 0;
        this.graceTimer = 0;
        this.bombFlag = 0;
        this.petPhase = 0;
        this.hitCount = 0;
        this.gridWidth = this.mapCols / 3;
        this.gridHeight = this.mapHeight / 3;
        this.keyCount = 0;
        this.exitCellA = -1;
        this.exitCellB = -1;
        this.exitCellC = -1;
        // The time limit comes from DelayTable, by level and difficulty.
        this.timeLeft = DelayTable.delays[this.currentLevel - 1][this.difficulty];
        this.frameCount = 0;
        this.energy = 4;
        byte[][] tempMap = new byte[45][45];
        // A fresh array drops every cell animation left from the previous level.
        this.specialState = new short[15][15];
        int emptyCount = 0;
        try {
            // monsterCount restarts at 0 so monster slots are refilled from 0 as markers are met.
            this.monsterCount = 0;
            InputStream in = getClass().getResourceAsStream(
                    "/map/map" + this.currentLevel + ".map");
            int total = 0;
            int read;
            // The first 8 bytes are a header; they land in mapBuffer and are not used for tiles.
            do {
                read = in.read(this.mapBuffer, total, this.mapBuffer.length - total);
                total += read;
            } while (read != -1 && total < this.mapBuffer.length);
            // The grid is fixed at 15 by 15; isOpen and the other bounds checks read these two
            // fields.
            this.mapHeight = 15;
            this.mapCols = 15;
            this.tileFlags = new int[15][15];
            System.out.println("aaa32");
            // Each of the 45 rows is read in full, looping on partial reads until 45 bytes arrive
            // or the stream ends.
            for (int row = 0; row < 45; row++) {
                int rowTotal = 0;
                int rowRead;
                do {
                    rowRead = in.read(tempMap[row], rowTotal, tempMap[row].length - rowTotal);
                    rowTotal += rowRead;
                } while (rowRead != -1 && rowTotal < tempMap[row].length);
            }
            // Keeps every third byte in both directions, so tiles[2][4] takes tempMap[6][12].
            for (int row = 0; row < 15; row++) {
                for (int col = 0; col < 15; col++)
                    this.tiles[row][col] = tempMap[row * 3][col * 3];
            }
            // Row-major scan, so monsters get slot numbers in reading order, top row first.
            for (int row = 0; row < this.mapHeight; row++) {
                for (int col = 0; col < this.mapCols; col++) {
                    // File tile codes: 1 becomes -55, 41 a monster, 43 the boss, 17 to 24 are
                    // negated, 27 is a key, 25 the entrance and 26 the door. Marker tiles are cleared
                    // to 0 once used.
                    if (this.tiles[row][col] == 1) {
                        this.tiles[row][col] = -55;
                    } else if (this.tiles[row][col] == 41) {
                        // A marker at row 3, column 4 gives posX 60 and posY 40, with the same 5
                        // px lift as the hero; homeX and homeY keep the spawn point.
                        this.monsters[this.monsterCount].posX = col * 15;
                        this.monsters[this.monsterCount].posY = row * 15 - 5;
                        this.monsters[this.monsterCount].homeX = this.monsters[this.monsterCount].posX;
                        this.monsters[this.monsterCount].homeY = this.monsters[this.monsterCount].posY;
                        this.monsters[this.monsterCount].mode = 2;
                        this.monsters[this.monsterCount].kind = 0;
                        this.monsters[this.monsterCount].lifeState = 0;
                        this.monsters[this.monsterCount].index = this.monsterCount;
                        this.monsterCount++;
                        this.tiles[row][col] = 0;
                    } else if (this.tiles[row][col] == 43) {
                        this.monsters[this.monsterCount].posX = col * 15;
                        this.monsters[this.monsterCount].posY = row * 15 - 5;
                        this.monsters[this.monsterCount].homeX = this.monsters[this.monsterCount].posX;
                        this.monsters[this.monsterCount].homeY = this.monsters[this.monsterCount].posY;
                        this.monsters[this.monsterCount].mode = 2;
                        this.monsters[this.monsterCount].kind = 2;
                        this.monsters[this.monsterCount].lifeState = 0;
                        this.monsters[this.monsterCount].index = this.monsterCount;
                        this.tiles[row][col] = 0;
                        // The boss case replaces slots 1 to 8 with fresh Bots holding lifeState 20 and
                        // sets monsterCount to 9, whatever had been counted before.
                        for (int n = 1; n < 9; n++) {
                            this.monsters[n] = new Bot(this);
                            this.monsters[n].posX = 0;
                            this.monsters[n].posY = 0;
                            this.monsters[n].kind = 0;
                            this.monsters[n].lifeState = 20;
                            this.monsters[n].index = n;
                        }
                        this.monsterCount = 9;
                    } else if (this.tiles[row][col] > 16
                            && this.tiles[row][col] < 25) {
                        // x - 2x negates the code: 20 becomes -20, which isSpecial accepts and
                        // drawMap shows with specImage.
                        this.tiles[row][col] -= 2 * this.tiles[row][col];
                    } else if (this.tiles[row][col] == 27) {
                        // (currentLevel - 1) / 2 pairs the levels: 1 and 2 share key slot 0, 3 and
                        // 4 slot 1, 5 and 6 slot 2, 7 and 8 slot 3.
                        if (this.keysFound[(this.currentLevel - 1) / 2] == 1)
                            this.tiles[row][col] = 0;
                        else
                            this.tiles[row][col] = -27;
                    } else if (this.tiles[row][col] == 25) {
                        this.entranceRow = row;
                        this.entranceCol = col;
                        this.tiles[row][col] = 0;
                    } else if (this.tiles[row][col] == 26) {
                        this.doorRow = row;
                        this.doorCol = col;
                        this.tiles[row][col] = 0;
                    } else if (this.tiles[row][col] == 0) {
                        // Every 20th empty cell, counting from the 19th, becomes flower tile 83:
                        // the 19th, 39th, 59th and so on. Cells cleared from markers in this pass
                        // are not counted, since the branches exclude each other.
                        emptyCount++;
                        if (emptyCount % 20 == 19)
                            this.tiles[row][col] = 83;
                    }
                    // Runs on every inner pass, so tiles[13][3] is already 90 when the scan
                    // reaches it; 90 matches no branch and stays.
                    if (this.currentLevel == 9)
                        this.tiles[13][3] = 90;
                }
            }
            in.close();
        } catch (Exception exception) {
            // A read error is printed and the level keeps whatever tiles and monsters were set up
            // before it.
            System.out.println(exception.toString());
        }
        // The chase target starts at the hero's position as it stands when loadLevel runs.
        this.chaseX = this.heroX;
        this.chaseY = this.heroY;
        // Every walker is idled first, so slots past the level's enemyCount stay at mode 0.
        for (int n = 0; n < 11; n++)
            this.enemies[n].mode = 0;

        // Each branch sets enemyCount to the number of slots it fills, since paint draws slots 0
        // to enemyCount - 1; every number after the leading 1 lies in 0 to 14.
        if (this.currentLevel == 1) {
            this.enemyCount = 2;
            this.enemies[0] = new Walker(this, 1, 12, 2, 9, 2, 9, 5, 12, 5);
            this.enemies[1] = new Walker(this, 1, 2, 12, 5, 12, 5, 9, 2, 9);
        } else if (this.currentLevel == 2) {
            this.enemyCount = 4;
            this.enemies[0] = new Walker(this, 1, 2, 5, 2, 2, 5, 2, 5, 5);
            this.enemies[1] = new Walker(this, 1, 5, 9, 2, 9, 2, 12, 5, 12);
            this.enemies[2] = new Walker(this, 1, 9, 9, 9, 12, 12, 12, 12, 9);
            this.enemies[3] = new Walker(this, 1, 9, 2, 9, 5, 12, 5, 12, 2);
        } else if (this.currentLevel == 3) {
            this.enemyCount = 4;
            this.enemies[0] = new Walker(this, 1, 4, 4, 4, 0, 0, 0, 0, 4);
            this.enemies[1] = new Walker(this, 1, 10, 4, 14, 4, 14, 0, 10, 0);
            this.enemies[2] = new Walker(this, 1, 10, 10, 10, 14, 14, 14, 14,
                    10);
            this.enemies[3] = new Walker(this, 1, 0, 14, 4, 14, 4, 10, 0, 10);
        } else if (this.currentLevel == 4) {
            this.enemyCount = 3;
            this.enemies[0] = new Walker(this, 1, 1, 3, 4, 3, 4, 0, 1, 0);
            this.enemies[1] = new Walker(this, 1, 6, 0, 8, 0, 8, 4, 6, 4);
            this.enemies[2] = new Walker(this, 1, 13, 3, 10, 3, 10, 0, 13, 0);
        } else if (this.currentLevel == 5) {
            this.enemyCount = 4;
            this.enemies[0] = new Walker(this, 1, 0, 6, 3, 6, 3, 2, 0, 2);
            this.enemies[1] = new Walker(this, 1, 14, 2, 11, 2, 11, 6, 14, 6);
            this.enemies[2] = new Walker(this, 1, 3, 8, 0, 8, 0, 12, 3, 12);
            this.enemies[3] = new Walker(this, 1, 11, 8, 14, 8, 14, 12, 11, 12);
        } else if (this.currentLevel == 6) {
            this.enemyCount = 11;
            this.enemies[0] = new Walker(this, 1, 12, 14, 12, 11, 14, 11, 14,
                    14);
            this.enemies[1] = new Walker(this, 1, 14, 8, 12, 8, 12, 11, 14, 11);
            this.enemies[2] = new Walker(this, 1, 8, 8, 10, 8, 10, 11, 8, 11);
            this.enemies[3] = new Walker(this, 1, 10, 14, 10, 11, 8, 11, 8, 14);
            this.enemies[4] = new Walker(this, 1, 4, 14, 4, 11, 6, 11, 6, 14);
            this.enemies[5] = new Walker(this, 1, 6, 8, 4, 8, 4, 11, 6, 11);
            this.enemies[6] = new Walker(this, 1, 4, 4, 6, 4, 6, 6, 4, 6);
            this.enemies[7] = new Walker(this, 1, 12, 4, 12, 6, 10, 6, 10, 4);
            this.enemies[8] = new Walker(this, 1, 10, 2, 12, 2, 12, 0, 10, 0);
            this.enemies[9] = new Walker(this, 1, 8, 2, 8, 0, 6, 0, 6, 2);
            this.enemies[10] = new Walker(this, 1, 2, 14, 0, 14, 0, 10, 2, 10);
        } else if (this.currentLevel == 7) {
            this.enemyCount = 8;
            this.enemies[0] = new Walker(this, 1, 12, 10, 10, 10, 10, 12, 12,
                    12);
            this.enemies[1] = new Walker(this, 1, 14, 6, 10, 6, 10, 8, 14, 8);
            this.enemies[2] = new Walker(this, 1, 12, 2, 10, 2, 10, 4, 12, 4);
            this.enemies[3] = new Walker(this, 1, 6, 6, 8, 6, 8, 2, 6, 2);
            this.enemies[4] = new Walker(this, 1, 6, 12, 6, 8, 8, 8, 8, 12);
            this.enemies[5] = new Walker(this, 1, 2, 10, 4, 10, 4, 12, 2, 12);
            this.enemies[6] = new Walker(this, 1, 0, 6, 4, 6, 4, 8, 0, 8);
            this.enemies[7] = new Walker(this, 1, 2, 2, 4, 2, 4, 4, 2, 4);
        } else if (this.currentLevel == 8) {
            this.enemyCount = 4;
            this.enemies[0] = new Walker(this, 1, 1, 10, 1, 14, 5, 14, 5, 10);
            this.enemies[1] = new Walker(this, 1, 5, 0, 5, 4, 1, 4, 1, 0);
            this.enemies[2] = new Walker(this, 1, 9, 4, 9, 0, 13, 0, 13, 4);
            this.enemies[3] = new Walker(this, 1, 13, 10, 9, 10, 9, 14, 13, 14);
        } else if (this.currentLevel == 9) {
            this.enemyCount = 4;
            this.enemies[0] = new Walker(this, 1, 5, 2, 5, 5, 2, 5, 2, 2);
            this.enemies[1] = new Walker(this, 1, 9, 2, 9, 5, 12, 5, 12, 2);
            this.enemies[2] = new Walker(this, 1, 5, 12, 2, 12, 2, 9, 5, 9);
            this.enemies[3] = new Walker(this, 1, 9, 12, 12, 12, 12, 9, 9, 9);
        }
        // Each monster takes the first free side, probed 3 px past its cell corner: 0 after a free
        // left probe, then 1 above, 2 right, 3 below; with none free it keeps its direction. A
        // monster at posX 60, posY 40 first tests isFree(57, 45), which is tiles[3][3].
        for (int n = 0; n < this.monsterCount; n++)
            if (isFree(this.monsters[n].posX - 3, this.monsters[n].posY + 5))
                this.monsters[n].direction = 0;
            else if (isFree(this.monsters[n].posX, (this.monsters[n].posY - 3) + 5))
                this.monsters[n].direction = 1;
            else if (isFree(this.monsters[n].posX + 3, this.monsters[n].posY + 5))
                this.monsters[n].direction = 2;
            else if (isFree(this.monsters[n].posX, (this.monsters[n].posY + 3) + 5))
                this.monsters[n].direction = 3;

        // Records the level in the record store when it is the highest yet.
        saveMaxLevel();
    }

    /**
     * Puts the hero one cell from the entrance and pets[0] two cells from it, on a side chosen per
     * level, and sets heroFacing to match. pets[0].yPos is the cell top, while heroY sits 5 px
     * above it. entranceRow and entranceCol stay -1 unless the map had an entrance tile.
     */
    void placeAtEntrance() {
        // The hero starts on the entrance cell and the pet on that cell's top-left; the level
        // branch below then shifts both. Entrance row 4, column 7 gives heroX 105, heroY 55 and
        // heroCellIndex 67.
        this.heroX = this.entranceCol * 15;
        this.heroY = this.entranceRow * 15 - 5;
        this.pets[0].xPos = this.heroX;
        this.pets[0].yPos = this.heroY + 5;
        this.heroCellIndex = this.entranceRow * 15 + this.entranceCol;
        this.heroCell = this.heroCellIndex;
        // Levels 1, 2, 3 and 9 move the hero one cell left and the pet two; levels 6 and 7 move
        // right, 4 and 5 up, and 8 down.
        if (this.currentLevel == 1 || this.currentLevel == 2
                || this.currentLevel == 3 || this.currentLevel == 9) {
            this.heroFacing = 3;
            this.heroX -= 15;
            this.pets[0].xPos = this.heroX - 15;
        } else if (this.currentLevel == 6 || this.currentLevel == 7) {
            this.heroFacing = 1;
            this.heroX += 15;
            this.pets[0].xPos = this.heroX + 15;
        } else if (this.currentLevel == 4 || this.currentLevel == 5) {
            this.heroFacing = 4;
            this.heroY -= 15;
            this.pets[0].yPos = this.heroY + 5 - 15;
        } else if (this.currentLevel == 8) {
            this.heroFacing = 2;
            this.heroY += 15;
            this.pets[0].yPos = this.heroY + 5 + 15;
        }
    }

    /**
     * Same as placeAtEntrance, for the door. Level 9 matches no branch, so the hero stays on the
     * door cell and heroFacing keeps its value.
     */
    void placeAtDoor() {
        // Door row 2, column 10 puts the hero at heroX 150, heroY 25 before the shift, with
        // heroCellIndex 40.
        this.heroX = this.doorCol * 15;
        this.heroY = this.doorRow * 15 - 5;
        this.pets[0].xPos = this.heroX;
        this.pets[0].yPos = this.heroY + 5;
        this.heroCellIndex = this.doorRow * 15 + this.doorCol;
        this.heroCell = this.heroCellIndex;
        // Levels 5 and 6 step left, 1, 2, 7 and 8 right, and 3 and 4 down; no level steps up from
        // the door.
        if (this.currentLevel == 5 || this.currentLevel == 6) {
            this.heroFacing = 3;
            this.heroX -= 15;
            this.pets[0].xPos = this.heroX - 15;
        } else if (this.currentLevel == 1 || this.currentLevel == 2
                || this.currentLevel == 8 || this.currentLevel == 7) {
            this.heroFacing = 1;
            this.heroX += 15;
            this.pets[0].xPos = this.heroX + 15;
        } else if (this.currentLevel == 3 || this.currentLevel == 4) {
            this.heroFacing = 2;
            this.heroY += 15;
            this.pets[0].yPos = this.heroY + 5 + 15;
        }
    }

    /**
     * Writes only when currentLevel beats maxLevelPlayed, storing it as one byte. On failure the
     * message is printed and the raised in-memory value stays; the store is opened with create
     * set, so the first save makes it.
     */
    void saveMaxLevel() {
        if (this.currentLevel > this.maxLevelPlayed) {
            this.maxLevelPlayed = this.currentLevel;
            try {
                RecordStore rs = RecordStore.openRecordStore("NamiLevelPlayed", true);
                RecordEnumeration re = rs.enumerateRecords(null, null, true);
                re.reset();
                byte wdata[] = new byte[1];
                wdata[0] = (byte) this.maxLevelPlayed;
                // Overwrites the first record when one exists and adds one otherwise, so the store
                // holds a single record.
                if (re.hasNextElement())
                    rs.setRecord(re.nextRecordId(), wdata, 0, 1);
                else
                    rs.addRecord(wdata, 0, 1);
                rs.closeRecordStore();
            } catch (Exception exception) {
                System.out.println("error in storing--" + exception);
            }
        }
        System.gc();
    }

    /**
     * Reads byte 0 of the first record. With no record or on any error the value stays 0 and is
     * raised to 1, so level 1 is always shown bright on the level-select screen.
     */
    void loadMaxLevel() {
        this.maxLevelPlayed = 0;
        try {
            RecordStore rs = RecordStore.openRecordStore("NamiLevelPlayed", true);
            RecordEnumeration re = rs.enumerateRecords(null, null, true);
            re.reset();
            if (re.hasNextElement()) {
                this.maxLevelPlayed = rs.getRecord(re.nextRecordId())[0];
            }
            rs.closeRecordStore();
        } catch (Exception exception) {
            System.out.println("error in reading--" + exception);
        }
        if (this.maxLevelPlayed < 1)
            this.maxLevelPlayed = 1;
        System.gc();
    }

    /**
     * Draws the tiles of map shifted by the camera offset, then the entrance and door arrows.
     * Painting also advances state: each drawn effect cell steps its specialState counter, tile 55
     * turns into 99 at the end of its cycle, and star tiles count up and vanish, so these effects
     * move only in cells inside the drawn window.
     */
    public void drawMap(Graphics g, byte[][] map, int offsetX, int offsetY) {
        for (int row = 0; row < 15; row++) {
            for (int col = 0; col < 15; col++) {
                // Only cells within one cell of the 176 by 208 view are drawn; viewX 30 allows
                // columns 1 to 14.
                if (row >= this.viewY / 15 - 1 && col >= this.viewX / 15 - 1
                        && row <= (this.viewY + 208) / 15 + 1 && col <= (this.viewX + 176) / 15 + 1) {
                    // Codes 0 and -1 skip this chain; only 0 has a branch further down, so -1
                    // draws nothing.
                    if (map[row][col] != 0 && map[row][col] != -1) {
                        if (map[row][col] > 0 && map[row][col] <= 16) {
                            // Sprites come from sheets: the clip is set to one 15 px cell and the
                            // drawing offset picks the frame.
                            g.setClip(col * 15 - offsetX, row * 15 - offsetY, 15, 15);
                            // Level 9 shifts picImage 15 px left, so its cells show the sheet's
                            // second frame.
                            int shift = 0;
                            if (this.currentLevel == 9)
                                shift = 15;
                            g.drawImage(this.picImage, col * 15 - offsetX - shift, row * 15 - offsetY, Graphics.TOP | Graphics.LEFT);
                        } else if (map[row][col] == -27) {
                            g.setClip(col * 15 - offsetX, row * 15 - offsetY - 5, 15, 20);
                            g.drawImage(this.keyImage, col * 15 - offsetX, row * 15 - 5 - offsetY, Graphics.TOP | Graphics.LEFT);
                        } else if (map[row][col] == 83) {
                            // Flower frames are 7 px wide; frameCount % 8 / 2 picks frame 0 to 3,
                            // so frameCount 5 draws frame 2, 14 px into the sheet.
                            g.setClip(col * 15 - offsetX + 4, row * 15 - offsetY + 7, 7, 8);
                            g.drawImage(this.flowerImage, col * 15 - offsetX - this.frameCount % 8 / 2 * 7 + 4,
                                    row * 15 - offsetY + 7, Graphics.TOP | Graphics.LEFT);
                        } else if (map[row][col] == 27) {
                            // Key tile 27: state 1 jumps to 3 with nothing drawn and state 2 draws
                            // nothing. States 3 to 7 draw the key with bounces 0, 2, 0, 1, 0 and
                            // return to 0, where it is drawn without bouncing.
                            if (this.specialState[row][col] == 1) {
                                this.specialState[row][col] = 3;
                            } else if (this.specialState[row][col] > 2
                                    || this.specialState[row][col] == 0) {
                                System.out.println(this.frameCount + "spec" + this.specialState[row][col]);
                                int bounce = 0;
                                if (this.specialState[row][col] == 3) {
                                    this.specialState[row][col]++;
                                } else if (this.specialState[row][col] == 4) {
                                    this.specialState[row][col]++;
                                    bounce = 2;
                                } else if (this.specialState[row][col] == 5) {
                                    this.specialState[row][col]++;
                                } else if (this.specialState[row][col] == 6) {
                                    this.specialState[row][col]++;
                                    bounce = 1;
                                } else if (this.specialState[row][col] == 7) {
                                    this.specialState[row][col] = 0;
                                }
                                g.setClip(col * 15 - offsetX, row * 15 - offsetY - bounce, 15, 15);
                                // Drawing 20 px above the cell shows the key sheet's second row.
                                g.drawImage(this.keyImage, col * 15 - offsetX, row * 15 - offsetY - 20 - bounce, Graphics.TOP | Graphics.LEFT);
                            }
                        } else if (map[row][col] < -16 && map[row][col] > -25) {
                            // Codes -17 to -24 and -55 both show specImage frame 0.
                            g.setClip(col * 15 - offsetX, row * 15 - offsetY, 15, 15);
                            g.drawImage(this.specImage, col * 15 - offsetX, row * 15 - offsetY, Graphics.TOP | Graphics.LEFT);
                        } else if (map[row][col] == -55) {
                            g.setClip(col * 15 - offsetX, row * 15 - offsetY, 15, 15);
                            g.drawImage(this.specImage, col * 15 - offsetX, row * 15 - offsetY, Graphics.TOP | Graphics.LEFT);
                        } else if (map[row][col] > 16 && map[row][col] < 25 || map[row][col] == 55) {
                            // Codes 17 to 24 and 55 play specImage frames 1 and 2 first, then the
                            // same 3 to 7 bounce as the key; at its end 55 becomes star tile 99.
                            if (this.specialState[row][col] == 1) {
                                g.setClip(col * 15 - offsetX, row * 15 - offsetY, 15, 15);
                                g.drawImage(this.specImage, col * 15 - offsetX - 15, row * 15 - offsetY, Graphics.TOP | Graphics.LEFT);
                                this.specialState[row][col]++;
                            } else if (this.specialState[row][col] == 2) {
                                g.setClip(col * 15 - offsetX, row * 15 - offsetY, 15, 15);
                                g.drawImage(this.specImage, col * 15 - offsetX - 30, row * 15 - offsetY, Graphics.TOP | Graphics.LEFT);
                                this.specialState[row][col]++;
                            } else {
                                System.out.println(this.frameCount + "spec" + this.specialState[row][col]);
                                int bounce = 0;
                                if (this.specialState[row][col] == 3) {
                                    this.specialState[row][col]++;
                                } else if (this.specialState[row][col] == 4) {
                                    this.specialState[row][col]++;
                                    bounce = 2;
                                } else if (this.specialState[row][col] == 5) {
                                    this.specialState[row][col]++;
                                } else if (this.specialState[row][col] == 6) {
                                    this.specialState[row][col]++;
                                    bounce = 1;
                                } else if (this.specialState[row][col] == 7) {
                                    this.specialState[row][col] = 0;
                                    if (map[row][col] == 55)
                                        map[row][col] = 99;
                                }
                                g.setClip(col * 15 - offsetX, row * 15 - offsetY - bounce, 15, 15);
                                // toolImage is two frames wide: code 20 gives toolX 1 and toolY 1,
                                // so the sheet shifts 15 px left and 15 px up.
                                int toolX = (map[row][col] - 17) % 2;
                                int toolY = (map[row][col] - 17) / 2;
                                if (map[row][col] != 55 && map[row][col] != 99)
                                    g.drawImage(this.toolImage, col * 15 - toolX * 15 - offsetX,
                                            row * 15 - toolY * 15 - offsetY - bounce, Graphics.TOP | Graphics.LEFT);
                                else
                                    g.drawImage(this.starImage, col * 15 + 4 - offsetX,
                                            row * 15 + 8 - offsetY - bounce, Graphics.TOP | Graphics.LEFT);
                            }
                        } else if (map[row][col] >= 99) {
                            // Stars 99 to 106 draw a 7 px star, and at 106 it blinks, showing only
                            // on odd frameCount. Each paint on a frameCount divisible by 10 adds
                            // 1, and 107 clears the cell, so a star lasts eight such steps.
                            if (map[row][col] != 106 || this.frameCount % 2 != 0) {
                                g.setClip(col * 15 - offsetX + 4, row * 15 - offsetY + 4 + 4, 7, 7);
                                g.drawImage(this.starImage, col * 15 - offsetX + 4, row * 15 - offsetY + 4 + 4, Graphics.TOP | Graphics.LEFT);
                            }
                            if (this.frameCount % 10 == 0)
                                map[row][col]++;
                            if (map[row][col] == 107)
                                map[row][col] = 0;
                        }
                    } else if (map[row][col] == 0) {
                        // An emptied cell with state 1 or 2 shows specImage frames 1 and 2 once,
                        // then goes back to 0.
                        if (this.specialState[row][col] == 1) {
                            g.setClip(col * 15 - offsetX, row * 15 - offsetY, 15, 15);
                            g.drawImage(this.specImage, col * 15 - offsetX - 15, row * 15 - offsetY, Graphics.TOP | Graphics.LEFT);
                            this.specialState[row][col]++;
                        } else if (this.specialState[row][col] == 2) {
                            g.setClip(col * 15 - offsetX, row * 15 - offsetY, 15, 15);
                            g.drawImage(this.specImage, col * 15 - offsetX - 30, row * 15 - offsetY, Graphics.TOP | Graphics.LEFT);
                            this.specialState[row][col] = 0;
                        }
                    }
                }
            }
        }
        // With no entrance or door the indexes are -1, so the arrow lands 15 px left of and above
        // the map origin.
        drawArrow(g, this.entranceCol * 15 - offsetX, this.entranceRow * 15 - offsetY);
        drawArrow(g, this.doorCol * 15 - offsetX, this.doorRow * 15 - offsetY);
    }

    /**
     * A 15x15 overview at 2 px per cell inside a 32 px frame, with a banner strip above it. Wall
     * tiles 1 to 37 are filled; the entrance is marked from level 2 on and the door below level 9.
     * Live monsters (lifeState 0) show in red with a black outline, then the hero in white.
     */
    public void drawMiniMap(Graphics g, int x, int y) {
        // The banner strip is bannerImage shifted 126 px left, clipped to the 32 by 8 area above
        // the frame.
        g.setClip(x, y - 8, 32, 8);
        g.drawImage(this.bannerImage, x - 126, y - 8, Graphics.TOP | Graphics.LEFT);
        g.setClip(x, y, 32, 32);
        g.setColor(0);
        g.drawRect(x, y, 31, 31);
        g.setColor(4566996);
        g.fillRect(x + 1, y + 1, 30, 30);
        g.setColor(10673911);
        for (int row = 0; row < 15; row++) {
            for (int col = 0; col < 15; col++)
                if (this.tiles[row][col] > 0 && this.tiles[row][col] < 38)
                    g.fillRect(x + 1 + col * 2, y + 1 + row * 2, 2, 2);
        }

        g.setColor(16771584);
        if (this.currentLevel > 1)
            g.fillRect(x + 1 + this.entranceCol * 2, y + 1 + this.entranceRow * 2, 2, 2);
        if (this.currentLevel < 9)
            g.fillRect(x + 1 + this.doorCol * 2, y + 1 + this.doorRow * 2, 2, 2);
        for (int n = 0; n < this.monsterCount; n++)
            if (this.monsters[n].lifeState == 0) {
                g.setColor(16711680);
                // Cell to a 2 px square: posX 60, posY 40 is cell 4, 3 and lands at x + 9, y + 7;
                // the four 1 px strips around it form the outline.
                g.fillRect(x + 1 + this.monsters[n].posX / 15 * 2, y + 1 + (this.monsters[n].posY + 5) / 15 * 2, 2, 2);
                g.setColor(0);
                g.fillRect((x + 1 + this.monsters[n].posX / 15 * 2) - 1, y + 1 + (this.monsters[n].posY + 5) / 15 * 2, 1, 2);
                g.fillRect(x + 1 + this.monsters[n].posX / 15 * 2 + 2, y + 1 + (this.monsters[n].posY + 5) / 15 * 2, 1, 2);
                g.fillRect(x + 1 + this.monsters[n].posX / 15 * 2, (y + 1 + (this.monsters[n].posY + 5) / 15 * 2) - 1, 2, 1);
                g.fillRect(x + 1 + this.monsters[n].posX / 15 * 2, y + 1 + (this.monsters[n].posY + 5) / 15 * 2 + 2, 2, 1);
            }

        g.setColor(16777215);
        g.fillRect(x + 1 + this.heroX / 15 * 2, y + 1 + (this.heroY + 5) / 15 * 2, 2, 2);
        g.setColor(0);
        g.fillRect((x + 1 + this.heroX / 15 * 2) - 1, y + 1 + (this.heroY + 5) / 15 * 2, 1, 2);
        g.fillRect(x + 1 + this.heroX / 15 * 2 + 2, y + 1 + (this.heroY + 5) / 15 * 2, 1, 2);
        g.fillRect(x + 1 + this.heroX / 15 * 2, (y + 1 + (this.heroY + 5) / 15 * 2) - 1, 2, 1);
        g.fillRect(x + 1 + this.heroX / 15 * 2, y + 1 + (this.heroY + 5) / 15 * 2 + 2, 2, 1);
    }

    /**
     * Draws a framed box of 15 * scale + 2 px with one level's walls from fullMap at scale px per
     * cell: scale 2 gives 32 px, scale 3 gives 47 px. slot picks the level as levelSelect - 1,
     * levelSelect or levelSelect + 1, and active picks the bright colours over the grey ones. The
     * level must be 1 to 9, which paint keeps by drawing slot 0 only when levelSelect is above 1
     * and slot 2 only when it is below 9.
     */
    public void drawMenuBox(Graphics g, int x, int y, int index, int scale, int active,
                            int slot) {
        g.setClip(x, y, 15 * scale + 2, 15 * scale + 2);
        g.setColor(0);
        g.drawRect(x, y, 15 * scale + 1, 15 * scale + 1);
        if (active == 1)
            g.setColor(4566996);
        else
            g.setColor(7105644);
        g.fillRect(x + 1, y + 1, 15 * scale, 15 * scale);
        if (active == 1)
            g.setColor(10673911);
        else
            g.setColor(11447982);
        int level = 0;
        if (slot == 0)
            level = this.levelSelect - 1;
        else if (slot == 1)
            level = this.levelSelect;
        else if (slot == 2)
            level = this.levelSelect + 1;
        // Same block layout as loadMaps: level 4 reads columns 15 to 29 and rows 0 to 14, and col
        // % 15, row % 15 place each cell inside the box.
        for (int col = (level - 1) / 3 * 15; col < (level - 1) / 3 * 15 + 15; col++) {
            for (int row = (level - 1) % 3 * 15; row < (level - 1) % 3 * 15 + 15; row++)
                if (this.fullMap[row][col] > 0 & this.fullMap[row][col] < 38)
                    g.fillRect(x + 1 + col % 15 * scale, y + 1 + row % 15 * scale, scale, scale);
        }
    }

    /**
     * Blacks out the 176 by 208 screen and draws four 1 px white lines framing the area from (3,
     * 5) to (125, 123).
     */
    public void drawFrame(Graphics g) {
        g.setClip(0, 0, 176, 208);
        g.setColor(0);
        g.fillRect(0, 0, 176, 208);
        g.setClip(0, 0, 176, 208);
        g.setColor(16777215);
        g.fillRect(13, 5, 102, 1);
        g.fillRect(13, 123, 102, 1);
        g.fillRect(3, 14, 1, 100);
        g.fillRect(125, 14, 1, 100);
    }

    /**
     * Three 7 px frames stepped by frameCount % 3, clipped to a 7 by 9 area 4 px right of and 6 px
     * below (x, y).
     */
    public void drawArrow(Graphics g, int x, int y) {
        g.setClip(x + 4, y + 6, 7, 9);
        g.drawImage(this.arrImage, x + 4 - this.frameCount % 3 * 7, y + 6, Graphics.TOP | Graphics.LEFT);
    }

    public void drawBottomArrow(Graphics g) {
        int frame;
        // ping-pong animation frame 0..4..0
        if (animTick % 10 < 5)
            frame = animTick % 10;
        else
            frame = 9 - animTick % 10;
        // Frame 0 to 4 of the 11 px wide sheet: animTick 7 gives 9 - 7 = 2, 22 px into the sheet.
        g.setClip(3, 187, 11, 12);
        g.drawImage(this.arrowImage, 3 - frame * 11, 187, Graphics.TOP | Graphics.LEFT);
    }

    public void drawArrowAt(Graphics g, int x, int y) {
        // Same ping-pong frames as drawBottomArrow, drawn at any (x, y).
        int frame;
        if (animTick % 10 < 5)
            frame = animTick % 10;
        else
            frame = 9 - animTick % 10;
        g.setClip(x, y, 11, 12);
        g.drawImage(this.arrowImage, x - frame * 11, y, Graphics.TOP | Graphics.LEFT);
    }

    public void drawRightArrow(Graphics g) {
        int frame;
        if (animTick % 10 < 5)
            frame = animTick % 10;
        else
            frame = 9 - animTick % 10;
        g.setClip(162, 187, 11, 12);
        // The sheet is placed 12 px above the clip, so its second row shows in the bottom-right
        // corner; frame 0 places the sheet at x 162, y 175.
        g.drawImage(this.arrowImage, 114 - frame * 11 + 48, 175, Graphics.TOP | Graphics.LEFT);
    }

    public void drawBackground(Graphics g) {
        g.setClip(0, 0, 176, 208);
        // Tiles logo5 in a 12 by 14 grid of 16 px, 192 by 224 px in all, so the screen stays
        // covered while cameraX and cameraY are 0 to 16.
        for (int i = 0; i < 12; i++)
            for (int j = 0; j < 14; j++)
                g.drawImage(this.logo5, i * 16 - this.cameraX, j * 16 - this.cameraY, Graphics.TOP | Graphics.LEFT);

        // A 1 px black border on top, left and right, and a 6 px black strip along the bottom.
        g.setColor(0);
        g.fillRect(0, 0, 176, 1);
        g.fillRect(0, 0, 1, 208);
        g.fillRect(175, 0, 1, 208);
        g.fillRect(0, 202, 176, 6);
    }

    /**
     * Draws the screen for gameState: -3, -2 and -1 are splash screens, 0 loading, 3 main menu, 8
     * text pages, 10 setup, 11 scores and 12 level select. State 1 with heroAction above 4 is the
     * level transition; state 1 otherwise is the game. Overlays for godMode, keyCheat and pause
     * come last.
     */
    public void paint(Graphics g) {
        // Every paint starts from a black 176 by 208 screen, so each state draws its whole view.
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setClip(0, 0, 176, 208);
        g.setColor(0);
        g.fillRect(0, 0, 176, 208);
        if (this.gameState == -3) {
            g.setColor(16777215);
            g.fillRect(0, 0, 176, 208);
            // The first draw shows the whole logo in a 128 by 55 window once loadProgress passes
            // 10. The second is clipped to a band 55 px below the logo's top, loadProgress * 10 px
            // wide, so it grows like a bar: loadProgress 5 shows 50 px.
            g.setClip(24, (128 - this.monternetLogo.getHeight()) / 2 + 40, 128, 55);
            if (this.loadProgress > 10)
                g.drawImage(this.monternetLogo, 24 + (128 - this.monternetLogo.getWidth()) / 2,
                        (128 - this.monternetLogo.getHeight()) / 2 + 40, Graphics.TOP | Graphics.LEFT);
            g.setClip((128 - this.monternetLogo.getWidth()) / 2 + 24,
                    (128 - this.monternetLogo.getHeight()) / 2 + 55 + 40, this.loadProgress * 10, 40);
            g.drawImage(this.monternetLogo, 24 + (128 - this.monternetLogo.getWidth()) / 2,
                    40 + (128 - this.monternetLogo.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        } else if (this.gameState == -2) {
            g.setColor(16777215);
            g.fillRect(0, 0, 176, 208);
            g.drawImage(this.mboxLogo, 24 + (128 - this.mboxLogo.getWidth()) / 2, 40 + (128 - this.mboxLogo.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        } else if (this.gameState == -1) {
            g.setClip(0, 0, 176, 208);
            g.drawImage(this.cLogoImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else if (this.gameState == 0) {
            g.setClip(0, 0, 176, 208);
            g.setColor(0);
            g.fillRect(0, 0, 176, 208);
            g.setColor(16777215);
            // A fixed status line while data loads.
            g.drawString("数据读取...", 60, 90, Graphics.TOP | Graphics.LEFT);
        } else if (this.gameState == 3) {
            // The first menu paint loads the full image set.
            if (this.logo5 == null)
                loadImages();
            drawBackground(g);
            // offset moves the lower menu items 50 px down as one block.
            int offset = 50;
            g.setClip(37, 52, 101, 47);
            g.drawImage(this.logo1, 37, 52, Graphics.TOP | Graphics.LEFT);
            g.setClip(50, 117 + offset, 93, 11);
            g.drawImage(this.logo2, 50, 117 + offset, Graphics.TOP | Graphics.LEFT);
            g.setClip(44, 90 + offset, 87, 20);
            g.drawImage(this.logo3, 44, 90 + offset, Graphics.TOP | Graphics.LEFT);
            g.setClip(64, 93 + offset, 47, 13);
            // menuSelection 0 and 7 use logo6a; 1 to 6 slide logo6 up 13 px per step.
            if (this.menuSelection == 0)
                g.drawImage(this.logo6a, 64, 93 + offset, Graphics.TOP | Graphics.LEFT);
            else if (this.menuSelection == 7)
                g.drawImage(this.logo6a, 64, 80 + offset, Graphics.TOP | Graphics.LEFT);
            else
                g.drawImage(this.logo6, 64, 93 - (this.menuSelection - 1) * 13 + offset, Graphics.TOP | Graphics.LEFT);
            // leftArrowFlash and rightArrowFlash are cleared as soon as they are drawn, so each shows
            // for one paint only.
            if (this.leftArrowFlash == 1) {
                this.leftArrowFlash = 0;
                g.setClip(44, 94 + offset, 15, 12);
                g.drawImage(this.logo4, 44, 94 + offset, Graphics.TOP | Graphics.LEFT);
            }
            if (this.rightArrowFlash == 1) {
                this.rightArrowFlash = 0;
                g.setClip(114, 94 + offset, 15, 12);
                g.drawImage(this.logo4, 99, 94 + offset, Graphics.TOP | Graphics.LEFT);
            }
        } else if (this.gameState == 8) {
            drawBackground(g);
            g.setClip(0, 0, 176, 208);
            g.setColor(0);
            String text;
            // introPage picks one of three fixed texts; any value above 1 gives the third.
            if (this.introPage == 0)
                text = "     在茫茫宇宙中,存在着一个神奇纳米小星球,上面生活着快乐而勇敢的纳米小人.突然有一天,来自邪恶星球的黑暗王国袭击了他们,并带走了纳米星球上最重要的东西--快乐。为了拯救星球上的居民，纳米家中最年轻的勇士--纳米小子决定带上他的宠物米可潜入黑暗王国的国王淘太郎的皇宫！但当他来到这里是才发现原来皇宫是一巨大的迷宫……";
            else if (this.introPage == 1)
                text = "     玩家将扮演主角--纳米小子，潜入淘太郎所设计的九个迷宫里，在限定的时间里打败到处巡逻的守卫怪物，绕过不停旋转的齿轮怪，并收集四把门的钥匙，才能与最终BOSS--淘太郎一决高下～方向键控制主角4向行走，按“5”攻击敌人，并取得钥匙。当得到红色药丸时，按“1”可以放出必杀喔……\n服务电话：\n0000-1234567\n010000000000\n\n服务邮箱：\nservice@studio.example";
            else
                text = "乐游最Hot推介\n坏企鹅系列：\n《坏企鹅》\n《坏企鹅II》\n《冰岛惊魂》\n《太空骇客》\n王牌小兵系列：\n《王牌小兵》\n《敌后武工队》\n\n游戏、商务、书籍、信息……您要找的，都在这里！\nWap地址：\nmbox.monternet.com\nWeb地址：\nwww.monternet.com";
            // Characters are drawn one at a time into a 133 px column, 15 px per line and 11 lines
            // per page, starting at textOffsets[textPage].
            int lineX = 0;
            int maxWidth = 133;
            int maxLines = 11;
            int line = 0;
            int lineHeight = 15;
            Font ft = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            g.setColor(0);
            g.setClip(0, 0, this.m_width, this.m_height);
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            for (int pos = this.textOffsets[this.textPage]; pos < text.length(); pos++) {
                // lineX grows by the previous character's width plus 1, and the width test runs
                // before that addition, so a line can run one character past 133 px. A newline or
                // a full line starts a new line at x 0.
                if (lineX < maxWidth && text.charAt(pos) != '\n') {
                    if (pos > this.textOffsets[this.textPage] && text.charAt(pos - 1) != '\n')
                        lineX += ft.charWidth(text.charAt(pos - 1)) + 1;
                } else {
                    lineX = 0;
                    // When a 12th line would begin, this position becomes the next page's start
                    // and drawing stops; textPage + 1 must stay below 10.
                    if (++line >= maxLines) {
                        this.textOffsets[this.textPage + 1] = (short) pos;
                        break;
                    }
                }
                int lineY = line * lineHeight;
                if (text.charAt(pos) != '\n')
                    g.drawString(String.valueOf(text.charAt(pos)),
                            12 + lineX, 15 + lineY, Graphics.TOP | Graphics.LEFT);
            }

            drawBottomArrow(g);
            drawRightArrow(g);
        } else if (this.gameState == 10) {
            drawBackground(g);
            // Select bar at y 57 for the volume row or y 109 for the difficulty row.
            int selectY = 17;
            if (this.setupRow == 1)
                selectY = 69;
            g.setClip(54, selectY + 40, 70, 15);
            g.drawImage(this.selectImage, 54, selectY + 40, Graphics.TOP | Graphics.LEFT);
            g.setClip(63, 58, 49, 13);
            g.drawImage(this.fontImage, 63, 58, Graphics.TOP | Graphics.LEFT);
            g.setClip(63, 110, 49, 13);
            // Drawn 13 px above its clip, so the font sheet's second label shows.
            g.drawImage(this.fontImage, 63, 97, Graphics.TOP | Graphics.LEFT);
            // In edit mode, menuMode 1, the selected control blinks: it is hidden whenever
            // animTick is even.
            if (this.menuMode != 1 || this.setupRow != 0
                    || animTick % 2 != 0) {
                g.setClip(53, 72, 72, 18);
                g.drawImage(this.menuImage, 53, 72, Graphics.TOP | Graphics.LEFT);
                // Volume bar: 5 px per level, so level 5 shows 25 px of volImage.
                g.setClip(65, 76, 5 * this.volumeLevel, 13);
                g.drawImage(this.volImage, 65, 76, Graphics.TOP | Graphics.LEFT);
            }
            if (this.menuMode != 1 || this.setupRow != 1
                    || animTick % 2 != 0) {
                g.setClip(38, 124, 101, 27);
                g.drawImage(this.menuImage2, 38, 124, Graphics.TOP | Graphics.LEFT);
                // difficultyChoice moves the arrow 28 px per step.
                g.setClip(32 + this.difficultyChoice * 28 + 24, 141, 9, 5);
                g.drawImage(this.arrowImage4, 32 + this.difficultyChoice * 28 + 24, 141, Graphics.TOP | Graphics.LEFT);
            }
            drawBottomArrow(g);
            drawRightArrow(g);
        } else if (this.gameState == 11) {
            if (this.logo5 == null)
                loadImages();
            drawBackground(g);
            g.setColor(0);
            // One row per stored score, 15 px apart from y 47; each score is centred in a 40 px
            // column at x 104, so an 18 px wide score starts at x 115.
            for (int n = 0; n < this.scoreStore.capacity; n++) {
                g.drawString(this.scoreStore.names[n], 32, 7 + n * 15 + 40, Graphics.TOP | Graphics.LEFT);
                String scoreText = String.valueOf(this.scoreStore.scores[n]);
                g.drawString(scoreText, 80 + (40 - this.font.stringWidth(scoreText)) / 2 + 24,
                        7 + n * 15 + 40, Graphics.TOP | Graphics.LEFT);
            }
            drawBottomArrow(g);
            drawRightArrow(g);
        } else if (this.gameState == 12) {
            drawBackground(g);
            // The level-select title reuses logo3 and logo6 from the main menu.
            g.setClip(44, 30, 87, 20);
            g.drawImage(this.logo3, 44, 30, Graphics.TOP | Graphics.LEFT);
            g.setClip(64, 33, 47, 13);
            g.drawImage(this.logo6, 64, 33, Graphics.TOP | Graphics.LEFT);
            if (this.leftArrowFlash == 1) {
                this.leftArrowFlash = 0;
                g.setClip(44, 34, 15, 12);
                g.drawImage(this.logo4, 44, 34, Graphics.TOP | Graphics.LEFT);
            }
            if (this.rightArrowFlash == 1) {
                this.rightArrowFlash = 0;
                g.setClip(114, 34, 15, 12);
                g.drawImage(this.logo4, 99, 34, Graphics.TOP | Graphics.LEFT);
            }
            int dx = 24;
            int dy = 40;
            // The level-select slide advances itself: each paint adds 2 to slideStep, running 1, 3,
            // 5, 7, 9 or 2, 4, 6, 8, 10 and then back to 0. Steps 5 and 6 shift the boxes sideways
            // and leave out one neighbour.
            if (this.slideStep == 0) {
                if (this.levelSelect > 1)
                    drawMenuBox(g, 4 + dx, 47 + dy, 1, 2, 0, 0);
                int active = 0;
                // The centre box is bright only for levels up to maxLevelPlayed; with
                // maxLevelPlayed 3, level 4 shows dim.
                if (this.levelSelect < this.maxLevelPlayed + 1)
                    active = 1;
                drawMenuBox(g, 40 + dx, 36 + dy, 2, 3, active, 1);
                if (this.levelSelect < 9)
                    drawMenuBox(g, 94 + dx, 47 + dy, 3, 2, 0, 2);
            } else if (this.slideStep == 2 || this.slideStep == 1) {
                this.slideStep += 2;
                if (this.levelSelect > 1)
                    drawMenuBox(g, 4 + dx, 47 + dy, 1, 2, 0, 0);
                drawMenuBox(g, 40 + dx, 36 + dy, 2, 3, 0, 1);
                if (this.levelSelect < 9)
                    drawMenuBox(g, 94 + dx, 47 + dy, 3, 2, 0, 2);
            } else if (this.slideStep == 3 || this.slideStep == 4) {
                this.slideStep += 2;
                if (this.levelSelect > 1)
                    drawMenuBox(g, 4 + dx, 47 + dy, 1, 2, 0, 0);
                drawMenuBox(g, 49 + dx, 47 + dy, 2, 2, 0, 1);
                if (this.levelSelect < 9)
                    drawMenuBox(g, 94 + dx, 47 + dy, 3, 2, 0, 2);
            } else if (this.slideStep == 5) {
                this.slideStep += 2;
                if (this.levelSelect > 1)
                    drawMenuBox(g, 26 + dx, 47 + dy, 1, 2, 0, 0);
                drawMenuBox(g, 71 + dx, 47 + dy, 2, 2, 0, 1);
            } else if (this.slideStep == 7) {
                this.slideStep += 2;
                if (this.levelSelect > 1)
                    drawMenuBox(g, 4 + dx, 47 + dy, 1, 2, 0, 0);
                drawMenuBox(g, 49 + dx, 47 + dy, 2, 2, 0, 1);
                if (this.levelSelect < 9)
                    drawMenuBox(g, 94 + dx, 47 + dy, 3, 2, 0, 2);
            } else if (this.slideStep == 9) {
                this.slideStep = 0;
                if (this.levelSelect > 1)
                    drawMenuBox(g, 4 + dx, 47 + dy, 1, 2, 0, 0);
                int active = 0;
                if (this.levelSelect < this.maxLevelPlayed + 1)
                    active = 1;
                drawMenuBox(g, 40 + dx, 36 + dy, 2, 3, active, 1);
                if (this.levelSelect < 9)
                    drawMenuBox(g, 94 + dx, 47 + dy, 3, 2, 0, 2);
            } else if (this.slideStep == 6) {
                this.slideStep += 2;
                drawMenuBox(g, 27 + dx, 47 + dy, 2, 2, 0, 1);
                if (this.levelSelect < 9)
                    drawMenuBox(g, 72 + dx, 47 + dy, 3, 2, 0, 2);
            } else if (this.slideStep == 8) {
                this.slideStep += 2;
                if (this.levelSelect > 1)
                    drawMenuBox(g, 4 + dx, 47 + dy, 1, 2, 0, 0);
                drawMenuBox(g, 49 + dx, 47 + dy, 2, 2, 0, 1);
                if (this.levelSelect < 9)
                    drawMenuBox(g, 94 + dx, 47 + dy, 3, 2, 0, 2);
            } else if (this.slideStep == 10) {
                this.slideStep = 0;
                if (this.levelSelect > 1)
                    drawMenuBox(g, 4 + dx, 47 + dy, 1, 2, 0, 0);
                int active = 0;
                if (this.levelSelect < this.maxLevelPlayed + 1)
                    active = 1;
                drawMenuBox(g, 40 + dx, 36 + dy, 2, 3, active, 1);
                if (this.levelSelect < 9)
                    drawMenuBox(g, 94 + dx, 47 + dy, 3, 2, 0, 2);
            }
            // Level label: abcImage frame (levelSelect - 1) / 3, a fixed abcImage glyph, then
            // numberImage frame (levelSelect - 1) % 3 + 1; level 5 gives frames 1 and 2.
            g.setClip(0, 0, 176, 208);
            g.setColor(3224625);
            g.fillRect(74, 136, 27, 9);
            g.setClip(80, 137, 6, 7);
            g.drawImage(this.abcImage, 56 - (this.levelSelect - 1) / 3
                    * 6 + 24, 137, Graphics.TOP | Graphics.LEFT);
            g.setClip(86, 137, 5, 7);
            g.drawImage(this.abcImage, 68, 137, Graphics.TOP | Graphics.LEFT);
            g.setClip(91, 137, 5, 7);
            g.drawImage(this.numberImage, 62 - (this.levelSelect - 1) % 3
                    * 5 + 24, 137, Graphics.TOP | Graphics.LEFT);
            drawBottomArrow(g);
            drawRightArrow(g);
        } else if (this.gameState == 1 && this.heroAction > 4) {
            // Transition scenes draw on black; loadImages runs again if the set was released.
            g.setColor(0);
            g.fillRect(0, 0, 128, 128);
            if (this.logo5 == null)
                loadImages();
            // Transition: states 5 and 7 walk the hero in from x -15 or 85, and 8 and 10 walk him
            // out from 180 or 85. He moves 5 px per actionTick with frame actionTick % 4. States 6
            // and 9 show a banner.
            if (this.heroAction == 5 || this.heroAction == 7) {
                int startPos = -15;
                if (this.heroAction == 7)
                    startPos = 85;
                g.setClip(startPos + this.actionTick * 5, 110, 15, 20);
                // Drawn at y 70 under a clip at y 110, so the walk-in uses manImage's third 20 px
                // row; the walk-out below draws at y 110 and uses the first row.
                g.drawImage(this.manImage, startPos + this.actionTick * 5
                        - this.actionTick % 4 * 15, 70, Graphics.TOP | Graphics.LEFT);
            } else if (this.heroAction == 8 || this.heroAction == 10) {
                int startPos = 180;
                if (this.heroAction == 10)
                    startPos = 85;
                g.setClip(startPos - this.actionTick * 5, 110, 15, 20);
                g.drawImage(this.manImage, startPos - this.actionTick * 5
                        - this.actionTick % 4 * 15, 110, Graphics.TOP | Graphics.LEFT);
            } else if (this.heroAction == 6) {
                g.setClip(49, 82, 88, 23);
                g.drawImage(this.banImage, 49, 82, Graphics.TOP | Graphics.LEFT);
                String message = "呼~顺利过关";
                // The second message replaces the first when this level is below the highest
                // reached this session.
                if (this.currentLevel < this.maxLevel)
                    message = "啊~我又来了";
                g.setColor(0);
                g.drawString(message, 56, 87, Graphics.TOP | Graphics.LEFT);
                g.setClip(128, 92, 7, 9);
                // arrImage frame actionTick % 3 beside the banner.
                g.drawImage(this.arrImage, 104 - this.actionTick % 3 * 7 + 24, 92, Graphics.TOP | Graphics.LEFT);
                g.setClip(85, 110, 15, 20);
                g.drawImage(this.manImage2, 70, 110, Graphics.TOP | Graphics.LEFT);
            } else if (this.heroAction == 9) {
                g.setClip(49, 82, 88, 23);
                g.drawImage(this.banImage, 49, 82, Graphics.TOP | Graphics.LEFT);
                String message = "啊~我又来了";
                g.setColor(0);
                g.drawString(message, 56, 87, Graphics.TOP | Graphics.LEFT);
                g.setClip(128, 92, 7, 9);
                g.drawImage(this.arrImage, 104 - this.actionTick % 3 * 7 + 24, 92, Graphics.TOP | Graphics.LEFT);
                g.setClip(85, 110, 15, 20);
                g.drawImage(this.manImage2, 70, 110, Graphics.TOP | Graphics.LEFT);
            }
        } else if (this.gameState == 1) {
            // Game view; images are reloaded if the set was released.
            if (this.manImage == null)
                loadImages();
            int shiftX = 1;
            int shiftY = 1;
            // The camera centres on the hero's middle, heroX + 7 and heroY + 10, and clamps to the
            // 225 px map. heroX 100 gives 107 - 87 = 20, which the shift below makes 19; heroY 25
            // is near the top, so viewY is 0, then -1.
            if (this.heroX + 7 < this.viewWidth / 2)
                this.viewX = 0;
            else if (this.heroX + 7 > this.mapCols * this.cellWidth
                    - this.viewWidth / 2)
                this.viewX = this.mapCols * this.cellWidth - this.viewWidth;
            else
                this.viewX = this.heroX + 7 - this.viewWidth / 2;
            if (this.heroY + 10 < this.viewHeight / 2)
                this.viewY = 0;
            else if (this.heroY + 10 > this.mapHeight * this.cellHeight
                    - this.viewHeight / 2)
                this.viewY = this.mapHeight * this.cellHeight - this.viewHeight;
            else
                this.viewY = this.heroY + 10 - this.viewHeight / 2;
            this.viewX -= shiftX;
            this.viewY -= shiftY;
            // Background of 3 by 4 backImage tiles, 64 px each, fixed to the screen rather than to
            // the map.
            for (int col = 0; col < 3; col++)
                for (int row = 0; row < 4; row++) {
                    g.setClip(col * 64, row * 64, 64, 64);
                    g.drawImage(this.backImage, col * 64, row * 64, Graphics.TOP | Graphics.LEFT);
                }

            g.setColor(0);
            g.drawRect(0, 0, 175, 207);
            // Tiles go down first, so every sprite drawn after them lies on top.
            drawMap(g, this.tiles, this.viewX, this.viewY);
            int viewLeft = this.viewX;
            int viewTop = this.viewY;
            if (this.currentLevel == 9) {
                for (int row = 0; row < 15; row++) {
                    for (int col = 0; col < 15; col++) {
                        if (this.tiles[row][col] == 90) {
                            // Level 9 door (tile 90): doorState 2 shakes it 1 px per tick,
                            // doorState 1 slides its halves apart by animTick, and doorOpened 1
                            // draws it split; otherwise it is drawn closed.
                            if (this.doorState != 0 && this.doorState != 3) {
                                if (this.doorState == 2) {
                                    g.setClip(col * 15 - viewLeft - 7, row * 15 - viewTop, 30, 15);
                                    g.drawImage(this.doorImage, col * 15 - viewLeft - 7 - 1 + 2 * (animTick % 2),
                                            row * 15 - viewTop, Graphics.TOP | Graphics.LEFT);
                                } else if (this.doorState == 1) {
                                    // The two halves are doorImage frames 2 and 3, each moving
                                    // outward 1 px per unit of animTick.
                                    g.setClip(col * 15 - viewLeft - 7 - animTick, row * 15 - viewTop, 15, 15);
                                    g.drawImage(this.doorImage, col * 15 - viewLeft - 7 - animTick - 30,
                                            row * 15 - viewTop, Graphics.TOP | Graphics.LEFT);
                                    g.setClip(col * 15 - viewLeft + 8 + animTick, row * 15 - viewTop, 15, 15);
                                    g.drawImage(this.doorImage, col * 15 - viewLeft + 8 + animTick - 45,
                                            row * 15 - viewTop, Graphics.TOP | Graphics.LEFT);
                                }
                            } else if (this.doorOpened == 1) {
                                // Opened door: frame 0 one cell to the left and frame 1 one cell
                                // to the right of tile 90.
                                g.setClip(col * 15 - viewLeft - 15, row * 15 - viewTop, 15, 15);
                                g.drawImage(this.doorImage, col * 15 - viewLeft - 15, row * 15 - viewTop, Graphics.TOP | Graphics.LEFT);
                                g.setClip(col * 15 - viewLeft + 15, row * 15 - viewTop, 15, 15);
                                g.drawImage(this.doorImage, col * 15 - viewLeft + 15 - 15, row * 15 - viewTop, Graphics.TOP | Graphics.LEFT);
                            } else {
                                g.setClip(col * 15 - viewLeft - 7, row * 15 - viewTop, 30, 15);
                                g.drawImage(this.doorImage, col * 15 - viewLeft - 7, row * 15 - viewTop, Graphics.TOP | Graphics.LEFT);
                            }
                        }
                    }
                }
            }
            for (int mi = 0; mi < this.monsterCount; mi++) {
                // Kind 2 is the boss, a 30 px sprite drawn only while lifeState is 0 and gameOver
                // is 0.
                if (this.monsters[mi].kind == 2) {
                    // The boss is drawn only while alive and before game over; winTimer picks its
                    // defeat frames over its normal ones.
                    if (this.monsters[mi].lifeState == 0 && this.gameOver == 0) {
                        if (this.winTimer != 0) {
                            // Below winTimer 6 the boss cycles four 30 px frames. From 6 on it
                            // holds a fixed frame with three dieStarImage stars, whose positions
                            // rotate with winTimer % 3.
                            if (this.winTimer < 6) {
                                g.setClip(this.monsters[mi].posX - this.viewX, this.monsters[mi].posY - this.viewY + 5, 30, 30);
                                g.drawImage(this.bossImage, this.monsters[mi].posX - this.viewX - this.winTimer % 4 * 30,
                                        this.monsters[mi].posY - this.viewY + 5, Graphics.TOP | Graphics.LEFT);
                            } else {
                                g.setClip(this.monsters[mi].posX - this.viewX, this.monsters[mi].posY - this.viewY + 5, 30, 30);
                                // Drawn 120 px left and 30 px up, so the fifth frame of the
                                // sheet's second row is the held defeat pose.
                                g.drawImage(this.bossImage, this.monsters[mi].posX - this.viewX - 120,
                                        this.monsters[mi].posY - this.viewY + 5 - 30, Graphics.TOP | Graphics.LEFT);
                                int starX1 = 0;
                                int starY1 = 0;
                                int starX2 = 0;
                                int starY2 = 0;
                                int starX3 = 0;
                                int starY3 = 0;
                                if (this.winTimer % 3 == 0) {
                                    starX1 = -15;
                                    starY1 = 3;
                                    starX2 = 28;
                                    starY2 = 5;
                                    starX3 = 21;
                                    starY3 = -11;
                                } else if (this.winTimer % 3 == 1) {
                                    starX1 = 5;
                                    starY1 = 9;
                                    starX2 = 26;
                                    starY2 = -4;
                                    starX3 = 9;
                                    starY3 = -10;
                                } else if (this.winTimer % 3 == 2) {
                                    starX1 = 19;
                                    starY1 = 5;
                                    starX2 = 16;
                                    starY2 = -9;
                                    starX3 = -9;
                                    starY3 = -6;
                                }
                                g.setClip(this.monsters[mi].posX - this.viewX + starX1, this.monsters[mi].posY - this.viewY + 5 + starY1, 15, 11);
                                g.drawImage(this.dieStarImage, this.monsters[mi].posX - this.viewX + starX1,
                                        this.monsters[mi].posY - this.viewY + 5 + starY1, Graphics.TOP | Graphics.LEFT);
                                g.setClip(this.monsters[mi].posX - this.viewX + starX2, this.monsters[mi].posY - this.viewY + 5 + starY2, 13, 11);
                                g.drawImage(this.dieStarImage, this.monsters[mi].posX - this.viewX + starX2 - 15,
                                        this.monsters[mi].posY - this.viewY + 5 + starY2, Graphics.TOP | Graphics.LEFT);
                                g.setClip(this.monsters[mi].posX - this.viewX + starX3, this.monsters[mi].posY - this.viewY + 5 + starY3, 13, 11);
                                g.drawImage(this.dieStarImage, this.monsters[mi].posX - this.viewX + starX3 - 15,
                                        this.monsters[mi].posY - this.viewY + 5 + starY3, Graphics.TOP | Graphics.LEFT);
                            }
                        } else if (this.monsters[mi].bossMode == 0) {
                            // Normal walk: column direction * 30 and row stepCount % 2; while
                            // shakeTimer runs the boss moves 1 px left or right by the parity of
                            // timeLeft.
                            int shake = 0;
                            if (this.shakeTimer > 0) {
                                if (this.timeLeft % 2 == 0)
                                    shake = -1;
                                else
                                    shake = 1;
                            }
                            g.setClip(this.monsters[mi].posX - this.viewX + shake,
                                    this.monsters[mi].posY - this.viewY + 5, 30, 30);
                            g.drawImage(this.bossImage, this.monsters[mi].posX - this.monsters[mi].direction * 30
                                            - this.viewX + shake,
                                    this.monsters[mi].posY - this.viewY + 5 - this.monsters[mi].stepCount % 2 * 30, Graphics.TOP | Graphics.LEFT);
                        } else if (this.monsters[mi].bossMode == 1) {
                            g.setClip(this.monsters[mi].posX - this.viewX, this.monsters[mi].posY - this.viewY + 5, 30, 30);
                            // bossMode 1 uses column 3 until modeTicks reaches 7, then column 4 of
                            // the top row.
                            if (this.monsters[mi].modeTicks < 7)
                                g.drawImage(this.bossImage, this.monsters[mi].posX - 90 - this.viewX,
                                        this.monsters[mi].posY - this.viewY + 5 - this.monsters[mi].stepCount % 2 * 30, Graphics.TOP | Graphics.LEFT);
                            else
                                g.drawImage(this.bossImage, this.monsters[mi].posX - 120 - this.viewX,
                                        this.monsters[mi].posY - this.viewY + 5, Graphics.TOP | Graphics.LEFT);
                        } else if (this.monsters[mi].bossMode == 2) {
                            // bossMode 2 twitches between -2 and 0 px on column 3 for its first 5
                            // ticks, then faces column chargeDir - 1.
                            if (this.monsters[mi].modeTicks < 5) {
                                g.setClip(this.monsters[mi].posX - 2 + 2 * (this.monsters[mi].modeTicks % 2) - this.viewX,
                                        this.monsters[mi].posY - this.viewY + 5, 30, 30);
                                g.drawImage(this.bossImage, this.monsters[mi].posX - 2 + 2 * (this.monsters[mi].modeTicks % 2)
                                                - 90 - this.viewX,
                                        this.monsters[mi].posY - this.viewY + 5 - this.monsters[mi].stepCount % 2 * 30, Graphics.TOP | Graphics.LEFT);
                            } else {
                                g.setClip(this.monsters[mi].posX - this.viewX, this.monsters[mi].posY - this.viewY + 5, 30, 30);
                                g.drawImage(this.bossImage, this.monsters[mi].posX - (this.monsters[mi].chargeDir - 1) * 30
                                                - this.viewX,
                                        this.monsters[mi].posY - this.viewY + 5 - this.monsters[mi].stepCount % 2 * 30, Graphics.TOP | Graphics.LEFT);
                            }
                        }
                    }
                } else if (this.winTimer == 0) {
                    // For other monsters, lifeState selects the phase: 0 to 2 walking, with direction
                    // as the sprite row; 3 and 4 rising rows; 5 and 6 born frames; 7 to 11 a
                    // bobbing star; 80 and 81 born frames; 82 and 83 badMan rows. Nothing is drawn
                    // while winTimer runs.
                    if (this.monsters[mi].lifeState >= 0
                            && this.monsters[mi].lifeState <= 2 && this.gameOver == 0) {
                        // Walking sprite: column stepCount % 2 of the 15 px sheet, row direction.
                        g.setClip(this.monsters[mi].posX - this.viewX, this.monsters[mi].posY - this.viewY + 5, 15, 15);
                        g.drawImage(this.badManImage, this.monsters[mi].posX - this.monsters[mi].stepCount % 2 * 15
                                        - this.viewX,
                                this.monsters[mi].posY - this.monsters[mi].direction * 15 - this.viewY + 5, Graphics.TOP | Graphics.LEFT);
                        int signFrame = -1;
                        // slowTimer shows sign frame 2 over walking monsters.
                        if (this.slowTimer > 0)
                            signFrame = 2;
                        if (signFrame != -1) {
                            g.setClip(this.monsters[mi].posX - this.viewX + 1, this.monsters[mi].posY - this.viewY + 1 - 10, 13, 13);
                            g.drawImage(this.signImage, this.monsters[mi].posX - this.viewX + 1 - signFrame * 13,
                                    this.monsters[mi].posY - this.viewY + 1 - 10, Graphics.TOP | Graphics.LEFT);
                        }
                    } else if (this.monsters[mi].lifeState > 2
                            && this.monsters[mi].lifeState < 5) {
                        g.setClip(this.monsters[mi].posX - this.viewX, this.monsters[mi].posY - this.viewY + 5, 15, 15);
                        // lifeState 3 and 4 show rows 0 and 1 at column 0.
                        g.drawImage(this.badManImage, this.monsters[mi].posX - this.viewX,
                                this.monsters[mi].posY - (this.monsters[mi].lifeState - 3) * 15 - this.viewY + 5, Graphics.TOP | Graphics.LEFT);
                    } else if (this.monsters[mi].lifeState == 5) {
                        g.setClip(this.monsters[mi].posX - this.viewX, this.monsters[mi].posY - this.viewY + 5, 15, 15);
                        // Born frames: lifeState 5 shows bornImage frame 1 and 6 frame 2;
                        // lifeState 81 and 80 repeat those two frames.
                        g.drawImage(this.bornImage, this.monsters[mi].posX - 15 - this.viewX,
                                this.monsters[mi].posY - this.viewY + 5, Graphics.TOP | Graphics.LEFT);
                    } else if (this.monsters[mi].lifeState == 6) {
                        g.setClip(this.monsters[mi].posX - this.viewX, this.monsters[mi].posY - this.viewY + 5, 15, 15);
                        g.drawImage(this.bornImage, this.monsters[mi].posX - 30 - this.viewX,
                                this.monsters[mi].posY - this.viewY + 5, Graphics.TOP | Graphics.LEFT);
                    } else if (this.monsters[mi].lifeState == 7) {
                        g.setClip(this.monsters[mi].posX + 4 - this.viewX, this.monsters[mi].posY + 4 + 4 - this.viewY + 5, 7, 7);
                        // States 7 to 11 draw a 7 px star near the cell centre whose height
                        // alternates from state to state, so it bobs.
                        g.drawImage(this.starImage, this.monsters[mi].posX + 4 - this.viewX,
                                this.monsters[mi].posY - this.viewY + 4 + 4 + 5, Graphics.TOP | Graphics.LEFT);
                    } else if (this.monsters[mi].lifeState == 8) {
                        g.setClip(this.monsters[mi].posX + 4 - this.viewX, this.monsters[mi].posY + 1 + 4 - this.viewY + 5, 7, 7);
                        g.drawImage(this.starImage, this.monsters[mi].posX + 4 - this.viewX,
                                this.monsters[mi].posY - this.viewY + 1 + 4 + 5, Graphics.TOP | Graphics.LEFT);
                    } else if (this.monsters[mi].lifeState == 9) {
                        g.setClip(this.monsters[mi].posX + 4 - this.viewX, this.monsters[mi].posY + 4 + 4 - this.viewY + 5, 7, 7);
                        g.drawImage(this.starImage, this.monsters[mi].posX + 4 - this.viewX,
                                this.monsters[mi].posY - this.viewY + 4 + 4 + 5, Graphics.TOP | Graphics.LEFT);
                    } else if (this.monsters[mi].lifeState == 10) {
                        g.setClip(this.monsters[mi].posX + 4 - this.viewX, this.monsters[mi].posY + 2 + 4 - this.viewY + 5, 7, 7);
                        g.drawImage(this.starImage, this.monsters[mi].posX + 4 - this.viewX,
                                this.monsters[mi].posY - this.viewY + 1 + 4 + 5, Graphics.TOP | Graphics.LEFT);
                    } else if (this.monsters[mi].lifeState == 11) {
                        g.setClip(this.monsters[mi].posX + 4 - this.viewX, this.monsters[mi].posY + 4 + 4 - this.viewY + 5, 7, 7);
                        g.drawImage(this.starImage, this.monsters[mi].posX + 4 - this.viewX,
                                this.monsters[mi].posY - this.viewY + 4 + 4 + 5, Graphics.TOP | Graphics.LEFT);
                        // Painting lifeState 11 leaves star tile 99 in the monster's cell.
                        this.tiles[(this.monsters[mi].posY + 5) / 15][this.monsters[mi].posX / 15] = 99;
                    } else if (this.monsters[mi].lifeState == 81) {
                        g.setClip(this.monsters[mi].posX - this.viewX, this.monsters[mi].posY - this.viewY + 5, 15, 15);
                        g.drawImage(this.bornImage, this.monsters[mi].posX - 15 - this.viewX,
                                this.monsters[mi].posY - this.viewY + 5, Graphics.TOP | Graphics.LEFT);
                    } else if (this.monsters[mi].lifeState == 80) {
                        g.setClip(this.monsters[mi].posX - this.viewX, this.monsters[mi].posY - this.viewY + 5, 15, 15);
                        g.drawImage(this.bornImage, this.monsters[mi].posX - 30 - this.viewX,
                                this.monsters[mi].posY - this.viewY + 5, Graphics.TOP | Graphics.LEFT);
                    } else if (this.monsters[mi].lifeState > 81
                            && this.monsters[mi].lifeState < 84) {
                        g.setClip(this.monsters[mi].posX - this.viewX, this.monsters[mi].posY - this.viewY + 5, 15, 15);
                        // lifeState 82 and 83 show badManImage rows 2 and 3.
                        g.drawImage(this.badManImage, this.monsters[mi].posX - this.viewX,
                                this.monsters[mi].posY - (this.monsters[mi].lifeState - 80) * 15 - this.viewY + 5, Graphics.TOP | Graphics.LEFT);
                    }
                    // lifeState 2 also overlays bombImage.
                    if (this.monsters[mi].lifeState == 2) {
                        g.setClip(this.monsters[mi].posX - this.viewX, this.monsters[mi].posY - this.viewY + 5, 15, 15);
                        g.drawImage(this.bombImage, this.monsters[mi].posX - this.viewX,
                                this.monsters[mi].posY - this.viewY + 5, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }

            // A slideState of -1 hides pets[0].
            if (this.winTimer == 0 && this.pets[0].slideState != -1
                    && this.specialTick == 0) {
                // Pet row 3, 45 px up, column direction - 1.
                g.setClip(this.pets[0].xPos - this.viewX, this.pets[0].yPos - this.viewY, 15, 15);
                g.drawImage(this.petImage, this.pets[0].xPos - (this.pets[0].direction - 1) * 15 - this.viewX,
                        this.pets[0].yPos - 45 - this.viewY, Graphics.TOP | Graphics.LEFT);
            }
            if (this.winTimer == 0 && this.petPhase == 0
                    && this.gameOver == 0) {
                // With petPhase 0 a second pet sprite is drawn: column direction, row moves % 3.
                int petX = this.pets[0].xPos;
                int petY = this.pets[0].yPos;
                // ghostTimer forces pets[0] to face heroMode.
                if (this.ghostTimer > 0)
                    this.pets[0].direction = this.heroMode;
                g.setClip(petX - this.viewX, petY - this.viewY, 15, 15);
                g.drawImage(this.petImage, petX - this.pets[0].direction * 15 - this.viewX,
                        petY - this.pets[0].moves % 3 * 15 - this.viewY, Graphics.TOP | Graphics.LEFT);
            }
            if (this.winTimer == 0) {
                // Only walkers below enemyCount with nonzero mode show, alternating two frames by
                // moveCount % 2.
                for (int n = 0; n < this.enemyCount; n++)
                    if (this.enemies[n].mode != 0) {
                        g.setClip(this.enemies[n].x - this.viewX, this.enemies[n].y - this.viewY, 15, 15);
                        g.drawImage(this.xdzImage, this.enemies[n].x - this.viewX - this.enemies[n].moveCount % 2 * 15,
                                this.enemies[n].y - this.viewY, Graphics.TOP | Graphics.LEFT);
                    }
            }
            int offsetX = 0;
            int offsetY = 0;
            // blockedFlag rounds animStep down to a multiple of 4, so the walk restarts at frame 0:
            // 7 becomes 4. Values 1 and 2 do the same.
            if (this.blockedFlag == 1) {
                this.blockedFlag = 0;
                resetInput();
                this.animStep = this.animStep / 4 * 4;
            } else if (this.blockedFlag == 2) {
                this.blockedFlag = 0;
                resetInput();
                this.animStep = this.animStep / 4 * 4;
            }
            // The hero's clip is 15 by 20 px from his top-left.
            g.setClip(this.heroX + offsetX - this.viewX, this.heroY + offsetY - this.viewY, 15, 20);
            // For heroAction above 0, other than 2 and 4, the hero's sprite row follows
            // heroFacing.
            if (this.heroAction > 0 && this.heroAction != 2
                    && this.heroAction != 4)
                this.heroMode = this.heroFacing - 1;
            if (this.winTimer != 0) {
                // The win pose alternates each winTimer step between manImage2 and manImage's
                // fourth row.
                if (this.winTimer % 2 == 0)
                    g.drawImage(this.manImage2, this.heroX - this.viewX, this.heroY + offsetY - this.viewY, Graphics.TOP | Graphics.LEFT);
                else
                    g.drawImage(this.manImage, this.heroX + offsetX - this.viewX, this.heroY - 60 + offsetY - this.viewY, Graphics.TOP | Graphics.LEFT);
                // Above winTimer 6, a banner with finalFontImage is added above the hero.
                if (this.winTimer > 6) {
                    g.setClip(this.heroX - this.viewX + 7 - 44, this.heroY + offsetY - this.viewY - 23, 88, 23);
                    g.drawImage(this.banImage, this.heroX - this.viewX + 7 - 44, this.heroY + offsetY - this.viewY - 23, Graphics.TOP | Graphics.LEFT);
                    g.setClip(this.heroX - this.viewX + 7 - 44 + 26, this.heroY + offsetY - this.viewY - 23 + 2, 35, 17);
                    g.drawImage(this.finalFontImage, this.heroX - this.viewX + 7 - 44 + 26,
                            this.heroY + offsetY - this.viewY - 23 + 2, Graphics.TOP | Graphics.LEFT);
                }
            } else if (this.specialTick == 2) {
                // specialTick 2 and above show manImage2 column 1.
                g.drawImage(this.manImage2, this.heroX - 15 - this.viewX, this.heroY + offsetY - this.viewY, Graphics.TOP | Graphics.LEFT);
            } else if (this.specialTick > 2) {
                g.drawImage(this.manImage2, this.heroX - 15 - this.viewX, this.heroY + offsetY - this.viewY, Graphics.TOP | Graphics.LEFT);
            } else if (this.graceTimer <= 0 || this.frameCount % 2 != 0 || this.gameOver != 0
                    || this.winTimer != 0 || this.respawnTimer != 0) {
                // while graceTimer runs the hero blinks: nothing is drawn on even frames
                if (this.graceTimer > 0 && this.gameOver == 0 && this.respawnTimer == 0) {
                    // During grace the walk plays at half speed: animStep % 8 / 2, so animStep 5
                    // shows frame 2 where normal play would show 1.
                    g.drawImage(this.manImage, this.heroX - this.animStep % 8 / 2 * 15 + offsetX - this.viewX,
                            this.heroY - this.heroMode * 20 + offsetY - this.viewY, Graphics.TOP | Graphics.LEFT);
                } else if (this.gameOver > 0) {
                    // Game over: below hitCount 9 the hero spins through rows hitCount % 4. From 9
                    // on he shows manImage2 column 2 under the banner, whose text is the
                    // finalFontImage row below the one the win banner uses.
                    if (this.hitCount < 9) {
                        g.drawImage(this.manImage, this.heroX - this.viewX,
                                this.heroY - this.hitCount % 4 * 20 + offsetY - this.viewY, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawImage(this.manImage2, this.heroX - 30 - this.viewX, this.heroY + offsetY - this.viewY, Graphics.TOP | Graphics.LEFT);
                        g.setClip(this.heroX - this.viewX + 7 - 44, this.heroY + offsetY - this.viewY - 23, 88, 23);
                        g.drawImage(this.banImage, this.heroX - this.viewX + 7 - 44, this.heroY + offsetY - this.viewY - 23, Graphics.TOP | Graphics.LEFT);
                        g.setClip(this.heroX - this.viewX + 7 - 44 + 26, this.heroY + offsetY - this.viewY - 23 + 2, 35, 17);
                        g.drawImage(this.finalFontImage, this.heroX - this.viewX + 7 - 44 + 26,
                                this.heroY + offsetY - this.viewY - 23 + 2 - 17, Graphics.TOP | Graphics.LEFT);
                    }
                } else if (this.respawnTimer > 0) {
                    // While respawning, the same spin and end pose as game over, without the
                    // banner.
                    if (this.hitCount < 9)
                        g.drawImage(this.manImage, this.heroX - this.viewX,
                                this.heroY - this.hitCount % 4 * 20 + offsetY - this.viewY, Graphics.TOP | Graphics.LEFT);
                    else
                        g.drawImage(this.manImage2, this.heroX - 30 - this.viewX, this.heroY + offsetY - this.viewY, Graphics.TOP | Graphics.LEFT);
                } else if (this.petPhase > 0 && this.petPhase < 4) {
                    // petPhase 1 to 3: manImage column 4 in the current heroMode row.
                    g.drawImage(this.manImage, this.heroX - 60 + offsetX - this.viewX,
                            this.heroY - this.heroMode * 20 + offsetY - this.viewY, Graphics.TOP | Graphics.LEFT);
                } else {
                    // Normal play: column animStep % 4, row heroMode.
                    g.drawImage(this.manImage, this.heroX - this.animStep % 4 * 15 + offsetX - this.viewX,
                            this.heroY - this.heroMode * 20 + offsetY - this.viewY, Graphics.TOP | Graphics.LEFT);
                }
            }
            int signFrame = -1;
            // ghostTimer's sign (frame 1) wins over freezeTimer's (frame 3); signs show on even
            // frames only.
            if (this.freezeTimer > 0)
                signFrame = 3;
            if (this.ghostTimer > 0)
                signFrame = 1;
            if (signFrame != -1 && this.frameCount % 2 == 0) {
                g.setClip(this.heroX + offsetX - this.viewX + 1, this.heroY + offsetY - this.viewY + 1 - 10, 13, 13);
                g.drawImage(this.signImage, this.heroX + offsetX - this.viewX + 1 - signFrame * 13,
                        this.heroY + offsetY - this.viewY + 1 - 10, Graphics.TOP | Graphics.LEFT);
            }
            // Status strip: the bottom 11 px of the screen hold bannerImage, with lives, energy
            // and score drawn over it.
            g.setClip(0, 197, 128, 11);
            g.drawImage(this.bannerImage, 0, 197, Graphics.TOP | Graphics.LEFT);
            g.setClip(105, 201, 5, 7);
            // Lives digit: numberImage frame lives.
            g.drawImage(this.numberImage, 105 - this.lives * 5, 201, Graphics.TOP | Graphics.LEFT);
            g.setColor(10818560);
            g.setClip(68, 202, 21, 5);
            g.fillRect(68, 202, 21, 5);
            for (int n = 0; n < this.energy; n++) {
                g.setColor(16722960);
                g.fillRect(69 + 5 * n, 202, 4, 5);
            }

            if (this.petPhase == -6 && this.gameOver == 0) {
                g.setColor(16777215);
                // Two 1 px lines side by side run from the top of the screen down to 9 px into the
                // pet's cell.
                g.setClip(this.pets[0].xPos - this.viewX + 7, 0, 1, this.pets[0].yPos - this.viewY + 9);
                g.fillRect(this.pets[0].xPos - this.viewX + 7, 0, 1, this.pets[0].yPos - this.viewY + 9);
                g.setColor(65532);
                g.setClip(this.pets[0].xPos - this.viewX + 7 + 1, 0, 1, this.pets[0].yPos - this.viewY + 9);
                g.fillRect(this.pets[0].xPos - this.viewX + 1 + 7, 0, 1, this.pets[0].yPos - this.viewY + 9);
            } else if (this.petPhase < -6 && this.gameOver == 0) {
                // petPhase -7 shows bornImage frame 0, -8 frame 1 and -9 frame 2.
                int frame = -7 - this.petPhase;
                int petX = this.pets[0].xPos;
                int petY = this.pets[0].yPos;
                if (this.heroAction > 0)
                    this.pets[0].direction = this.heroFacing - 1;
                g.setClip(petX - this.viewX, petY - this.viewY, 15, 15);
                g.drawImage(this.bornImage, petX - 15 * frame - this.viewX, petY - this.viewY, Graphics.TOP | Graphics.LEFT);
            }
            // Five score digits 4 px apart, each a 5 px numberImage frame; 12345 draws 1, 2, 3, 4,
            // 5.
            int scoreTenThousands = this.scoreDisplay / 10000;
            int scoreThousands = this.scoreDisplay / 1000 % 10;
            int scoreHundreds = this.scoreDisplay / 100 % 10;
            int scoreTens = this.scoreDisplay / 10 % 10;
            int scoreOnes = this.scoreDisplay % 10;
            int scoreX = 45;
            int scoreY = 201;
            g.setClip(scoreX, scoreY, 5, 7);
            g.drawImage(this.numberImage, scoreX - scoreTenThousands * 5, scoreY, Graphics.TOP | Graphics.LEFT);
            g.setClip(scoreX + 4, scoreY, 5, 7);
            g.drawImage(this.numberImage, scoreX - scoreThousands * 5 + 4, scoreY, Graphics.TOP | Graphics.LEFT);
            g.setClip(scoreX + 8, scoreY, 5, 7);
            g.drawImage(this.numberImage, scoreX - scoreHundreds * 5 + 8, scoreY, Graphics.TOP | Graphics.LEFT);
            g.setClip(scoreX + 12, scoreY, 5, 7);
            g.drawImage(this.numberImage, scoreX - scoreTens * 5 + 12, scoreY, Graphics.TOP | Graphics.LEFT);
            g.setClip(scoreX + 16, scoreY, 5, 7);
            g.drawImage(this.numberImage, scoreX - scoreOnes * 5 + 16, scoreY, Graphics.TOP | Graphics.LEFT);
            // Timer as minutes and seconds: timeLeft 1234 shows 02, separator, 03.
            int minutes = this.timeLeft / 600;
            int seconds = this.timeLeft / 10 % 60;
            int minuteTens = minutes / 10;
            int minuteOnes = minutes % 10;
            int secondTens = seconds / 10;
            int secondOnes = seconds % 10;
            int timeX = 81;
            int timeY = 0;
            g.setClip(timeX, timeY, 5, 7);
            g.drawImage(this.numberImage, timeX - minuteTens * 5, timeY, Graphics.TOP | Graphics.LEFT);
            g.setClip(timeX + 5, timeY, 5, 7);
            g.drawImage(this.numberImage, timeX - minuteOnes * 5 + 5, timeY, Graphics.TOP | Graphics.LEFT);
            g.setClip(timeX + 10, timeY, 5, 7);
            // numberImage frame 11, 55 px into the sheet, is the separator between minutes and
            // seconds.
            g.drawImage(this.numberImage, timeX - 55 + 10, timeY, Graphics.TOP | Graphics.LEFT);
            g.setClip(timeX + 13, timeY, 5, 7);
            g.drawImage(this.numberImage, timeX - secondTens * 5 + 13, timeY, Graphics.TOP | Graphics.LEFT);
            g.setClip(timeX + 18, timeY, 5, 7);
            g.drawImage(this.numberImage, timeX - secondOnes * 5 + 18, timeY, Graphics.TOP | Graphics.LEFT);

            // While miniMapState runs, the mini map slides up from the bottom by miniMapOffset.
            if (this.miniMapState > 0) {
                drawMiniMap(g, 0, 205 - this.miniMapOffset);
                // Redraws the bottom 4 px of the banner over the mini map, so it appears to rise
                // from behind the status strip.
                g.setClip(0, 204, 32, 4);
                g.drawImage(this.bannerImage, 0, 197, Graphics.TOP | Graphics.LEFT);
            }
            if (this.bombFlag == 1) {
                this.bombFlag = 0;
                g.setClip(this.bombX - this.viewX, this.bombY - this.viewY, 15, 15);
                g.drawImage(this.bombImage, this.bombX - this.viewX, this.bombY - this.viewY, Graphics.TOP | Graphics.LEFT);
            }
            // pets circling the hero, one more for each shot stage
            if (this.specialTick >= 3) {
                // Each block draws one pet at stage specialTick - orbitStart (0 to 8) on a radius of
                // 22 around the hero. With specialTick 5, the blocks for 3, 4 and 5 are at stages 2,
                // 1 and 0, that is (-22, 0), (-22, 22) and (0, 22). Past stage 8 the pet sits on
                // the hero with frame 0.
                int orbitStart = 3;
                int radius = 22;
                int orbitX = 0;
                int orbitY = 0;
                int frame = 0;
                if (this.specialTick == orbitStart) {
                    orbitX = 0;
                    orbitY = radius;
                    frame = 1;
                } else if (this.specialTick == orbitStart + 1) {
                    orbitX = -radius;
                    orbitY = radius;
                    frame = 2;
                } else if (this.specialTick == orbitStart + 2) {
                    orbitX = -radius;
                    orbitY = 0;
                    frame = 2;
                } else if (this.specialTick == orbitStart + 3) {
                    orbitX = -radius;
                    orbitY = -radius;
                    frame = 3;
                } else if (this.specialTick == orbitStart + 4) {
                    orbitX = 0;
                    orbitY = -radius;
                    frame = 3;
                } else if (this.specialTick == orbitStart + 5) {
                    orbitX = radius;
                    orbitY = -radius;
                    frame = 4;
                } else if (this.specialTick == orbitStart + 6) {
                    orbitX = radius;
                    orbitY = 0;
                    frame = 4;
                } else if (this.specialTick == orbitStart + 7) {
                    orbitX = radius;
                    orbitY = radius;
                    frame = 1;
                } else if (this.specialTick == orbitStart + 8) {
                    orbitX = 0;
                    orbitY = radius;
                    frame = 2;
                }
                g.setClip(this.heroX + orbitX - this.viewX, this.heroY + orbitY - this.viewY, 15, 15);
                g.drawImage(this.petImage, this.heroX + orbitX - (frame - 1) * 15 - this.viewX,
                        this.heroY + orbitY - 45 - this.viewY, Graphics.TOP | Graphics.LEFT);
            }
            // Second orbiting pet, one stage behind the first; the blocks for 5 and 6 follow the
            // same pattern one stage further back each.
            if (this.specialTick >= 4) {
                int orbitStart = 4;
                int radius = 22;
                int orbitX = 0;
                int orbitY = 0;
                int frame = 0;
                if (this.specialTick == orbitStart) {
                    orbitX = 0;
                    orbitY = radius;
                    frame = 1;
                } else if (this.specialTick == orbitStart + 1) {
                    orbitX = -radius;
                    orbitY = radius;
                    frame = 2;
                } else if (this.specialTick == orbitStart + 2) {
                    orbitX = -radius;
                    orbitY = 0;
                    frame = 2;
                } else if (this.specialTick == orbitStart + 3) {
                    orbitX = -radius;
                    orbitY = -radius;
                    frame = 3;
                } else if (this.specialTick == orbitStart + 4) {
                    orbitX = 0;
                    orbitY = -radius;
                    frame = 3;
                } else if (this.specialTick == orbitStart + 5) {
                    orbitX = radius;
                    orbitY = -radius;
                    frame = 4;
                } else if (this.specialTick == orbitStart + 6) {
                    orbitX = radius;
                    orbitY = 0;
                    frame = 4;
                } else if (this.specialTick == orbitStart + 7) {
                    orbitX = radius;
                    orbitY = radius;
                    frame = 1;
                } else if (this.specialTick == orbitStart + 8) {
                    orbitX = 0;
                    orbitY = radius;
                    frame = 2;
                }
                g.setClip(this.heroX + orbitX - this.viewX, this.heroY + orbitY - this.viewY, 15, 15);
                g.drawImage(this.petImage, this.heroX + orbitX - (frame - 1) * 15 - this.viewX,
                        this.heroY + orbitY - 45 - this.viewY, Graphics.TOP | Graphics.LEFT);
            }
            if (this.specialTick >= 5) {
                int orbitStart = 5;
                int radius = 22;
                int orbitX = 0;
                int orbitY = 0;
                int frame = 0;
                if (this.specialTick == orbitStart) {
                    orbitX = 0;
                    orbitY = radius;
                    frame = 1;
                } else if (this.specialTick == orbitStart + 1) {
                    orbitX = -radius;
                    orbitY = radius;
                    frame = 2;
                } else if (this.specialTick == orbitStart + 2) {
                    orbitX = -radius;
                    orbitY = 0;
                    frame = 2;
                } else if (this.specialTick == orbitStart + 3) {
                    orbitX = -radius;
                    orbitY = -radius;
                    frame = 3;
                } else if (this.specialTick == orbitStart + 4) {
                    orbitX = 0;
                    orbitY = -radius;
                    frame = 3;
                } else if (this.specialTick == orbitStart + 5) {
                    orbitX = radius;
                    orbitY = -radius;
                    frame = 4;
                } else if (this.specialTick == orbitStart + 6) {
                    orbitX = radius;
                    orbitY = 0;
                    frame = 4;
                } else if (this.specialTick == orbitStart + 7) {
                    orbitX = radius;
                    orbitY = radius;
                    frame = 1;
                } else if (this.specialTick == orbitStart + 8) {
                    orbitX = 0;
                    orbitY = radius;
                    frame = 2;
                }
                g.setClip(this.heroX + orbitX - this.viewX, this.heroY + orbitY - this.viewY, 15, 15);
                g.drawImage(this.petImage, this.heroX + orbitX - (frame - 1) * 15 - this.viewX,
                        this.heroY + orbitY - 45 - this.viewY, Graphics.TOP | Graphics.LEFT);
            }
            if (this.specialTick >= 6) {
                int orbitStart = 6;
                int radius = 22;
                int orbitX = 0;
                int orbitY = 0;
                int frame = 0;
                if (this.specialTick == orbitStart) {
                    orbitX = 0;
                    orbitY = radius;
                    frame = 1;
                } else if (this.specialTick == orbitStart + 1) {
                    orbitX = -radius;
                    orbitY = radius;
                    frame = 2;
                } else if (this.specialTick == orbitStart + 2) {
                    orbitX = -radius;
                    orbitY = 0;
                    frame = 2;
                } else if (this.specialTick == orbitStart + 3) {
                    orbitX = -radius;
                    orbitY = -radius;
                    frame = 3;
                } else if (this.specialTick == orbitStart + 4) {
                    orbitX = 0;
                    orbitY = -radius;
                    frame = 3;
                } else if (this.specialTick == orbitStart + 5) {
                    orbitX = radius;
                    orbitY = -radius;
                    frame = 4;
                } else if (this.specialTick == orbitStart + 6) {
                    orbitX = radius;
                    orbitY = 0;
                    frame = 4;
                } else if (this.specialTick == orbitStart + 7) {
                    orbitX = radius;
                    orbitY = radius;
                    frame = 1;
                } else if (this.specialTick == orbitStart + 8) {
                    orbitX = 0;
                    orbitY = radius;
                    frame = 2;
                }
                g.setClip(this.heroX + orbitX - this.viewX, this.heroY + orbitY - this.viewY, 15, 15);
                g.drawImage(this.petImage, this.heroX + orbitX - (frame - 1) * 15 - this.viewX,
                        this.heroY + orbitY - 45 - this.viewY, Graphics.TOP | Graphics.LEFT);
            }
            int keysCollected = 0;
            // Keys counter, top-left, on levels 1 to 8 while heroY is 10 or more: a key icon and
            // numberImage frame keysCollected.
            if (this.heroY >= 10 && this.currentLevel < 9) {
                for (int n = 0; n < 4; n++)
                    if (this.keysFound[n] == 1)
                        keysCollected++;

                g.setClip(0, 0, 15, 15);
                g.drawImage(this.keyImage, 0, -20, Graphics.TOP | Graphics.LEFT);
                g.setClip(10, 8, 5, 7);
                g.drawImage(this.numberImage, 10 - keysCollected * 5, 8, Graphics.TOP | Graphics.LEFT);
            }
            // doorState 3 shows a fixed message banner with an animated arrow.
            if (this.doorState == 3) {
                g.setClip(44, 90, 88, 23);
                g.drawImage(this.banImage, 44, 90, Graphics.TOP | Graphics.LEFT);
                g.setColor(0);
                g.drawString("未找齐钥匙！", 51, 95, Graphics.TOP | Graphics.LEFT);
                g.setClip(123, 100, 7, 9);
                g.drawImage(this.arrImage, 123 - animTick % 3 * 7, 100, Graphics.TOP | Graphics.LEFT);
            }
            // Pause menu: three banners 23 px apart, with the arrow following menuSelection.
            if (this.pauseMenuOpen == 1) {
                g.setClip(44, 60, 88, 23);
                g.drawImage(this.banImage, 44, 60, Graphics.TOP | Graphics.LEFT);
                g.setClip(68, 64, 47, 13);
                // logo6a holds three 13 px labels; drawing at y 38, 87 and 97 against clips at 64,
                // 87 and 110 shows its rows 2, 0 and 1 on the three banners.
                g.drawImage(this.logo6a, 68, 38, Graphics.TOP | Graphics.LEFT);

                g.setClip(44, 83, 88, 23);
                g.drawImage(this.banImage, 44, 83, Graphics.TOP | Graphics.LEFT);
                g.setClip(68, 87, 47, 13);
                g.drawImage(this.logo6a, 68, 87, Graphics.TOP | Graphics.LEFT);

                g.setClip(44, 106, 88, 23);
                g.drawImage(this.banImage, 44, 106, Graphics.TOP | Graphics.LEFT);
                g.setClip(68, 110, 47, 13);
                g.drawImage(this.logo6a, 68, 97, Graphics.TOP | Graphics.LEFT);
                // The arrow sits at y 64, 87 or 110 for menuSelection 0, 1 or 2, beside each
                // banner.
                drawArrowAt(g, 48, 24 + 23 * this.menuSelection + 40);
            }
            g.setClip(158, 0, 6, 7);
            // Level label at the top right: abcImage frame (currentLevel - 1) / 3 and numberImage
            // frame (currentLevel - 1) % 3 + 1, the same scheme as the level-select screen.
            g.drawImage(this.abcImage, 110 - (this.currentLevel - 1) / 3
                    * 6 + 48, 0, Graphics.TOP | Graphics.LEFT);
            g.setClip(164, 0, 5, 7);
            g.drawImage(this.abcImage, 146, 0, Graphics.TOP | Graphics.LEFT);
            g.setClip(169, 0, 5, 7);
            g.drawImage(this.numberImage, 116 - (this.currentLevel - 1) % 3
                    * 5 + 48, 0, Graphics.TOP | Graphics.LEFT);
        }
        // The flag overlays are drawn in every state, after the screen itself.
        if (this.godMode != 0) {
            g.setClip(0, 0, 176, 208);
            g.setColor(16711680);
            g.drawString("GOD", 154, 196, Graphics.TOP | Graphics.LEFT);
        }
        if (this.keyCheat != 0) {
            g.setClip(0, 0, 176, 208);
            g.setColor(16711680);
            g.drawString("KEY", 154, 186, Graphics.TOP | Graphics.LEFT);
        }
        // The pause overlay comes last, so it covers everything drawn before it.
        if (this.paused) {
            g.setClip(0, 0, 176, 208);
            g.setColor(0);
            g.fillRect(0, 0, 176, 208);
            g.drawImage(this.pauseImage, 17, 67, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Any key sets anyKeyPressed to 1. Negative codes are the FullCanvas keys: -1 to -4 arrows, -5
     * select, -6 and -7 soft keys.
     */
    public void keyPressed(int keyCode) {
        this.anyKeyPressed = 1;
        // During play, before game over and with no menu lock, scripted action or pause menu, -7
        // sets the soft key flags that slide the mini map; elsewhere it sets the back flags. While
        // paused it only clears input and resumes.
        if (keyCode == -7) {
            if (!this.paused) {
                if (this.gameState == 1 && this.gameOver == 0
                        && this.menuLock == 0 && this.heroAction == 0
                        && this.pauseMenuOpen == 0) {
                    this.softKeyHeld = 1;
                    this.softKeyPressed = 1;
                } else {
                    this.backHeld = 1;
                    this.backPressed = 1;
                }
                return;
            }
            resetInput();
            this.paused = false;
        } else if (keyCode == -6) {
            if (!this.paused) {
                // In play, -6 stops running and opens the pause menu at row 0; in other situations
                // it acts as the soft key. While paused it does nothing.
                if (this.gameState == 1 && this.gameOver == 0
                        && this.menuLock == 0 && this.heroAction == 0
                        && this.pauseMenuOpen == 0) {
                    this.running = false;
                    this.pauseMenuOpen = 1;
                    this.menuSelection = 0;
                    resetInput();
                } else {
                    this.softKeyHeld = 1;
                    this.softKeyPressed = 1;
                }
                return;
            }
        } else {
            // Select acts as the fire key in every state, even while paused, since it is checked
            // before the gameState test below.
            if (keyCode == -5) {
                this.fireHeld = 1;
                this.fireKeyPressed = 1;
                return;
            }
            // Arrows and digits are read only in states 1, 3 and 8 and above; the splash, loading
            // and other states ignore them.
            if (this.gameState == 1 || this.gameState == 3 || this.gameState >= 8) {
                if (keyCode == -1) {
                    // Arrows share their flags with 2, 8, 4 and 6. A press while that direction is
                    // already held changes nothing, so a second press event for the same key does
                    // not clear other input.
                    if (this.upHeld != 1) {
                        resetInput();
                        this.upHeld = 1;
                        this.upPressed = 1;
                        System.out.println("key2");
                        return;
                    }
                } else if (keyCode == -2) {
                    if (this.downHeld != 1) {
                        resetInput();
                        this.downHeld = 1;
                        this.downPressed = 1;
                        return;
                    }
                } else if (keyCode == -3) {
                    if (this.leftHeld != 1) {
                        resetInput();
                        this.leftHeld = 1;
                        this.leftPressed = 1;
                        return;
                    }
                } else if (keyCode == -4) {
                    if (this.rightHeld != 1) {
                        resetInput();
                        this.rightHeld = 1;
                        this.rightPressed = 1;
                        return;
                    }
                } else if (keyCode >= 0) {
                    switch (keyCode) {
                        // resetInput leaves starPressed and the 0-key flags set, so they outlast
                        // direction changes.
                        case KEY_STAR:
                            this.starPressed = 1;
                            return;
                        case KEY_NUM0:
                            this.key0Held = 1;
                            this.key0Pressed = 1;
                            return;
                        case KEY_NUM1:
                            // 1 leaves the switch and sets key1Held and specialRequest below it.
                            break;
                        case KEY_NUM2:
                            // A press of 2, 8, 4 or 6 while its key is already held is ignored,
                            // as for the arrows.
                            if (this.upHeld != 1) {
                                resetInput();
                                this.upHeld = 1;
                                this.upPressed = 1;
                                System.out.println("key2");
                                return;
                            }
                            return;
                        case KEY_NUM8:
                            if (this.downHeld != 1) {
                                resetInput();
                                this.downHeld = 1;
                                this.downPressed = 1;
                                return;
                            }
                            return;
                        case KEY_NUM4:
                            if (this.leftHeld != 1) {
                                resetInput();
                                this.leftHeld = 1;
                                this.leftPressed = 1;
                                return;
                            }
                            return;
                        case KEY_NUM6:
                            if (this.rightHeld != 1) {
                                resetInput();
                                this.rightHeld = 1;
                                this.rightPressed = 1;
                                return;
                            }
                            return;
                        case KEY_NUM3:
                            this.key3Held = 1;
                            this.key3Pressed = 1;
                            return;
                        case KEY_NUM5:
                            this.fireHeld = 1;
                            this.fireKeyPressed = 1;
                            return;
                        case KEY_NUM7:
                            // 7 and 9 set their tick fields to 1 instead of a pressed flag.
                            this.key7Held = 1;
                            this.key7HeldTicks = 1;
                            return;
                        case KEY_NUM9:
                            this.key9Held = 1;
                            this.key9HeldTicks = 1;
                            return;
                        default:
                            return;
                    }
                    this.key1Held = 1;
                    this.specialRequest = 1;
                }
            }
        }
    }

    /**
     * Clears the held flags set by keyPressed. Releasing -5 or -6 clears softKeyHeld; releasing -7
     * clears backHeld.
     */
    protected void keyReleased(int keyCode) {
        // Only held flags clear on release; the pressed flags set by keyPressed remain until
        // resetInput, so a short tap still leaves its press visible.
        if (keyCode >= 0) {
            switch (keyCode) {
                case KEY_NUM0:
                    this.key0Held = 0;
                    break;

                case KEY_NUM1:
                    this.key1Held = 0;
                    break;

                case KEY_NUM2:
                    this.upHeld = 0;
                    break;

                case KEY_NUM3:
                    this.key3Held = 0;
                    break;

                case KEY_NUM4:
                    this.leftHeld = 0;
                    break;

                case KEY_NUM5:
                    this.fireHeld = 0;
                    break;

                case KEY_NUM6:
                    this.rightHeld = 0;
                    break;

                case KEY_NUM7:
                    this.key7Held = 0;
                    break;

                case KEY_NUM8:
                    this.downHeld = 0;
                    break;

                case KEY_NUM9:
                    this.key9Held = 0;
                    break;

                default:
                    break;
            }
        } else if (keyCode == -1)
            this.upHeld = 0;
        else if (keyCode == -2)
            this.downHeld = 0;
        else if (keyCode == -3)
            this.leftHeld = 0;
        else if (keyCode == -4)
            this.rightHeld = 0;
        else if (keyCode == -5)
            this.softKeyHeld = 0;
        else if (keyCode == -6)
            this.softKeyHeld = 0;
        else if (keyCode == -7)
            this.backHeld = 0;
    }

    /**
     * Compares heroCell with the cell under pets[0]. Returns 1 when heroCell is to its left in
     * the same row, 3 to its right, 2 above it in the same column, 4 below, and 0 for the same
     * cell or a diagonal.
     */
    int heroDirection() {
        int direction = 0;
        // heroCell is row * 15 + col, so 67 is column 7, row 4; with the pet at (60, 60), cell 4,
        // 4, the result is 3.
        int qx = this.heroCell % 15;
        int qy = this.heroCell / 15;
        int hx = this.pets[0].xPos / 15;
        int hy = this.pets[0].yPos / 15;
        if (qx < hx && qy == hy)
            direction = 1;
        else if (qx > hx && qy == hy)
            direction = 3;
        else if (qx == hx && qy < hy)
            direction = 2;
        else if (qx == hx && qy > hy)
            direction = 4;
        return direction;
    }

    void pushCell(int fx, int fy) {
        // Encodes x + y * gridWidth, so (3, 2) with width 15 is 33; once 224 entries are stored
        // nothing more is added.
        if (this.pathLength < 224)
            this.pathBuffer[this.pathLength++] = (short) (fx + fy
                    * this.gridWidth);
    }

    void popCell() {
        // Zeroes the slot it frees, so entries past pathLength stay 0 and the 225-entry copy into
        // bestPath carries zeros after the path's end.
        if (this.pathLength > 0)
            this.pathBuffer[--this.pathLength] = 0;
    }

    int manhattanDistance(int x, int y) {
        // Cell steps to the search target ignoring walls: (3, 4) to target (6, 2) is 5. It never
        // exceeds the real number of steps, so pruning with it cannot drop a shorter path.
        return Math.abs(x - this.targetX) + Math.abs(y - this.targetY);
    }

    /**
     * Depth-first branch and bound from cell (x, y) toward targetX, targetY for monster bot;
     * returns true when this call or one below it recorded a shorter path to the target.
     */
    boolean searchFrom(int x, int y, int bot) {
        int found = 0;
        // The window runs from viewX / 15 to (viewX + viewWidth) / 15 in columns and from viewY /
        // 15 to (viewY + viewHeight) / 15 in rows, so off-screen cells are never entered. With
        // viewX 20 that is columns 1 to 12.
        if (x >= this.viewX / 15 && x <= (this.viewX + this.viewWidth) / 15
                && y >= this.viewY / 15 && y <= (this.viewY + this.viewHeight) / 15
                && this.pathLength < this.minCost[x][y]
                && this.pathLength + manhattanDistance(x, y) + 1 < this.bestLength) {
            // pathLength counts the start cell, so with bestLength 10 a path of at most 9 cells, 8
            // steps, can be recorded: at the target the entry test requires pathLength + 1 < 10.
            pushCell(x, y);
            if (x == this.targetX && y == this.targetY) {
                if (this.pathLength < this.bestLength) {
                    found = 1;
                    // Copies the whole buffer and lowers minCost along the path to each cell's
                    // index in it, so later branches reaching those cells at the same depth or
                    // deeper are cut.
                    for (int n = 0; n < 225; n++) {
                        this.bestPath[n] = this.pathBuffer[n];
                        if (n < this.minCost[this.bestPath[n] % this.gridWidth][this.bestPath[n] / this.gridWidth])
                            this.minCost[this.bestPath[n] % this.gridWidth][this.bestPath[n] / this.gridWidth] = (short) n;
                    }
                    this.bestLength = this.pathLength;
                }
            } else if (this.blockMap[y][x] == 0 && this.visited[x][y] == 0
                    || x == this.monsters[bot].posX / 15 && y == (this.monsters[bot].posY + 5) / 15) {
                // A cell is expanded when its blockMap code is 0 and it is unmarked in visited, or
                // when it is the monster's own cell, which is always expanded.
                if (this.visited[x][y] == 0)
                    this.visited[x][y] = 1;
                // Neighbours start in the order down, right, left, up; the insertion sort below
                // puts the one closest to the target first, and on ties the later entry moves
                // ahead.
                int ox[] = new int[4];
                int oy[] = new int[4];
                ox[0] = x;
                oy[0] = y + 1;
                ox[1] = x + 1;
                oy[1] = y;
                ox[2] = x - 1;
                oy[2] = y;
                ox[3] = x;
                oy[3] = y - 1;
                // order neighbours by distance to the target
                for (int n = 0; n < 4; n++)
                    for (int m = n; m > 0; m--)
                        if (manhattanDistance(ox[m], oy[m]) <= manhattanDistance(ox[m - 1], oy[m - 1])) {
                            int swapX = ox[m];
                            ox[m] = ox[m - 1];
                            ox[m - 1] = swapX;
                            int swapY = oy[m];
                            oy[m] = oy[m - 1];
                            oy[m - 1] = swapY;
                        }

                int anyFound = 0;
                for (int n = 0; n < 4; n++)
                    if (searchFrom(ox[n], oy[n], bot))
                        anyFound = 1;

                // A cell none of whose branches found a shorter path is marked 999 and not
                // expanded again in this search; a cell on a success goes back to 0 so other
                // branches may pass through it.
                if (anyFound == 0)
                    this.visited[x][y] = 999;
                else
                    found = 1;
                if (this.visited[x][y] == 1)
                    this.visited[x][y] = 0;
            }
            popCell();
        } else {
            this.failedSteps++;
        }
        if (found == 1)
            return true;
        return false;
    }

    /**
     * Returns the first step from monster bot toward chaseX, chaseY: the hero's position when the
     * level loaded, then the next tile along each aligned step he takes. The codes are 1 left, 3
     * right, 2 up, 4 down, and 0 when the monster already stands on the target cell. Only paths
     * inside the visible window are considered.
     */
    int findPathDirection(int bot) {
        // Copies tiles into blockMap and marks the other monsters, then resets the search state;
        // the bound of 10 limits paths to 9 cells.
        this.gridWidth = 15;
        this.gridHeight = 15;
        for (int row = 0; row < 15; row++) {
            for (int col = 0; col < 15; col++)
                this.blockMap[row][col] = this.tiles[row][col];
        }

        for (int n = 0; n < this.monsterCount; n++)
            if (n != bot)
                this.blockMap[(this.monsters[n].posY + 5) / 15][this.monsters[n].posX / 15] = 88;

        this.bestLength = 10;
        this.pathLength = 0;
        this.failedSteps = 0;
        this.targetX = this.chaseX / 15;
        this.targetY = (this.chaseY + 5) / 15;
        for (int col = 0; col < this.gridWidth; col++) {
            for (int row = 0; row < this.gridHeight; row++) {
                this.visited[col][row] = 0;
                this.minCost[col][row] = 999;
            }
        }

        searchFrom(this.monsters[bot].posX / 15, (this.monsters[bot].posY + 5) / 15, bot);
        if (this.bestLength > 1) {
            int direction = 0;
            // bestPath[1] is the first step; 48 decodes to cell 3, 3, so a monster at cell 4, 3
            // gets 1.
            int nextX = this.bestPath[1] % this.gridWidth;
            int nextY = this.bestPath[1] / this.gridHeight;
            int cellX = this.monsters[bot].posX / 15;
            int cellY = (this.monsters[bot].posY + 5) / 15;
            if (nextX < cellX && nextY == cellY)
                direction = 1;
            else if (nextX > cellX && nextY == cellY)
                direction = 3;
            else if (nextX == cellX && nextY < cellY)
                direction = 2;
            else if (nextX == cellX && nextY > cellY)
                direction = 4;
            return direction;
        }
        return 0;
    }

    /**
     * Same search and result codes as findPathDirection, but aimed at the hero's current cell
     * instead of chaseX, chaseY.
     */
    int findPathDirection2(int bot) {
        this.gridWidth = 15;
        this.gridHeight = 15;
        for (int row = 0; row < 15; row++) {
            for (int col = 0; col < 15; col++)
                this.blockMap[row][col] = this.tiles[row][col];
        }

        for (int n = 0; n < this.monsterCount; n++)
            if (n != bot)
                this.blockMap[(this.monsters[n].posY + 5) / 15][this.monsters[n].posX / 15] = 88;

        this.bestLength = 10;
        this.pathLength = 0;
        this.failedSteps = 0;
        this.targetX = this.heroX / 15;
        this.targetY = (this.heroY + 5) / 15;
        for (int col = 0; col < this.gridWidth; col++) {
            for (int row = 0; row < this.gridHeight; row++) {
                this.visited[col][row] = 0;
                this.minCost[col][row] = 999;
            }
        }

        searchFrom(this.monsters[bot].posX / 15, (this.monsters[bot].posY + 5) / 15, bot);
        if (this.bestLength > 1) {
            int direction = 0;
            int nextX = this.bestPath[1] % this.gridWidth;
            int nextY = this.bestPath[1] / this.gridHeight;
            int cellX = this.monsters[bot].posX / 15;
            int cellY = (this.monsters[bot].posY + 5) / 15;
            if (nextX < cellX && nextY == cellY)
                direction = 1;
            else if (nextX > cellX && nextY == cellY)
                direction = 3;
            else if (nextX == cellX && nextY < cellY)
                direction = 2;
            else if (nextX == cellX && nextY > cellY)
                direction = 4;
            return direction;
        }
        return 0;
    }

    int findPathAny(int bot) {
        // Aims at the hero's cell with a bound of 15, so paths can reach 14 cells. It returns 0 on
        // the hero's cell, a direction at once when the hero is in a clear straight line, and
        // otherwise the first step of a search whose neighbour order starts from a random
        // direction.
        this.pathDone = 0;
        this.gridWidth = 15;
        this.gridHeight = 15;
        for (int row = 0; row < 15; row++) {
            for (int col = 0; col < 15; col++)
                this.blockMap[row][col] = this.tiles[row][col];
        }

        for (int n = 0; n < this.monsterCount; n++)
            if (n != bot)
                this.blockMap[(this.monsters[n].posY + 5) / 15][this.monsters[n].posX / 15] = 88;

        this.bestLength = 15;
        this.pathLength = 0;
        this.failedSteps = 0;
        boolean flag = true;
        this.targetX = this.heroX / 15;
        this.targetY = (this.heroY + 5) / 15;
        for (int col = 0; col < this.gridWidth; col++) {
            for (int row = 0; row < this.gridHeight; row++) {
                this.visited[col][row] = 0;
                this.minCost[col][row] = 999;
            }
        }

        if (this.monsters[bot].posX / 15 == this.heroX / 15
                && (this.monsters[bot].posY + 5) / 15 == (this.heroY + 5) / 15)
            return 0;
        // straight line of sight along a column or row
        if (this.monsters[bot].posX / 15 == this.heroX / 15) {
            if (this.monsters[bot].posY < this.heroY) {
                // Rows from just past the monster to the hero's row, inclusive, must all be 0: a
                // monster at row 2 and a hero at row 6 check rows 3 to 6 of the column. Any
                // nonzero code, even a flower, blocks.
                for (int row = (this.monsters[bot].posY + 5) / 15 + 1; row <= (this.heroY + 5) / 15; row++)
                    if (this.tiles[row][this.heroX / 15] != 0) {
                        flag = false;
                        break;
                    }

                if (flag)
                    return 4;
            } else if (this.monsters[bot].posY > this.heroY) {
                // Checks from the hero's row up to, but not including, the monster's row.
                for (int row = (this.heroY + 5) / 15; row < (this.monsters[bot].posY + 5) / 15; row++)
                    if (this.tiles[row][this.heroX / 15] != 0) {
                        flag = false;
                        break;
                    }

                if (flag)
                    return 2;
            }
        } else if ((this.monsters[bot].posY + 5) / 15 == (this.heroY + 5) / 15) {
            if (this.monsters[bot].posX < this.heroX) {
                for (int col = this.monsters[bot].posX / 15 + 1; col <= this.heroX / 15; col++)
                    if (this.tiles[(this.heroY + 5) / 15][col] != 0) {
                        flag = false;
                        break;
                    }

                if (flag)
                    return 3;
            } else if (this.monsters[bot].posX > this.heroX) {
                for (int col = this.heroX / 15; col < this.monsters[bot].posX / 15; col++)
                    if (this.tiles[(this.heroY + 5) / 15][col] != 0) {
                        flag = false;
                        break;
                    }

                if (flag)
                    return 1;
            }
        }
        // Math.abs(Integer.MIN_VALUE) stays negative, but MIN_VALUE % 4 is 0, so dir is always 0
        // to 3.
        int dir = Math.abs(this.random.nextInt()) % 4;
        searchFromDir(this.monsters[bot].posX / 15, (this.monsters[bot].posY + 5) / 15, bot, dir);
        if (this.bestLength > 1) {
            int direction = 0;
            int nextX = this.bestPath[1] % this.gridWidth;
            int nextY = this.bestPath[1] / this.gridHeight;
            int cellX = this.monsters[bot].posX / 15;
            int cellY = (this.monsters[bot].posY + 5) / 15;
            if (nextX < cellX && nextY == cellY)
                direction = 1;
            else if (nextX > cellX && nextY == cellY)
                direction = 3;
            else if (nextX == cellX && nextY < cellY)
                direction = 2;
            else if (nextX == cellX && nextY > cellY)
                direction = 4;
            return direction;
        }
        return 0;
    }

    /**
     * Same branch and bound as searchFrom, but flower tiles 83 can be crossed, the neighbour order
     * depends on dir, and once pathDone is set every call returns false. The search still runs and
     * may record a shorter path, but callers see each branch as failed and mark its cells 999.
     */
    boolean searchFromDir(int x, int y, int bot, int dir) {
        int found = 0;
        if (x >= this.viewX / 15 && x <= (this.viewX + this.viewWidth) / 15
                && y >= this.viewY / 15 && y <= (this.viewY + this.viewHeight) / 15
                && this.pathLength < this.minCost[x][y]
                && this.pathLength + manhattanDistance(x, y) + 1 < this.bestLength) {
            pushCell(x, y);
            if (x == this.targetX && y == this.targetY) {
                if (this.pathLength < this.bestLength) {
                    found = 1;
                    for (int n = 0; n < 225; n++) {
                        this.bestPath[n] = this.pathBuffer[n];
                        if (n < this.minCost[this.bestPath[n] % this.gridWidth][this.bestPath[n] / this.gridWidth])
                            this.minCost[this.bestPath[n] % this.gridWidth][this.bestPath[n] / this.gridWidth] = (short) n;
                    }
                    this.bestLength = this.pathLength;
                    this.pathDone = 1;
                }
            } else if ((this.blockMap[y][x] == 0 || this.blockMap[y][x] == 83) && this.visited[x][y] == 0
                    || x == this.monsters[bot].posX / 15 && y == (this.monsters[bot].posY + 5) / 15) {
                if (this.visited[x][y] == 0)
                    this.visited[x][y] = 1;
                int ox[] = new int[4];
                int oy[] = new int[4];
                // rotate the neighbour order by the random start direction
                if (dir == 0) {
                    // Base orders: dir 0 is down, right, left, up; dir 1 up, down, right, left;
                    // dir 2 left, up, down, right; dir 3 right, left, up, down. The distance sort
                    // then reorders them, so dir only decides ties.
                    ox[0] = x;
                    oy[0] = y + 1;
                    ox[1] = x + 1;
                    oy[1] = y;
                    ox[2] = x - 1;
                    oy[2] = y;
                    ox[3] = x;
                    oy[3] = y - 1;
                } else if (dir == 1) {
                    ox[1] = x;
                    oy[1] = y + 1;
                    ox[2] = x + 1;
                    oy[2] = y;
                    ox[3] = x - 1;
                    oy[3] = y;
                    ox[0] = x;
                    oy[0] = y - 1;
                } else if (dir == 2) {
                    ox[2] = x;
                    oy[2] = y + 1;
                    ox[3] = x + 1;
                    oy[3] = y;
                    ox[0] = x - 1;
                    oy[0] = y;
                    ox[1] = x;
                    oy[1] = y - 1;
                } else if (dir == 3) {
                    ox[3] = x;
                    oy[3] = y + 1;
                    ox[0] = x + 1;
                    oy[0] = y;
                    ox[1] = x - 1;
                    oy[1] = y;
                    ox[2] = x;
                    oy[2] = y - 1;
                }
                for (int n = 0; n < 4; n++)
                    for (int m = n; m > 0; m--)
                        if (manhattanDistance(ox[m], oy[m]) <= manhattanDistance(ox[m - 1], oy[m - 1])) {
                            int swapX = ox[m];
                            ox[m] = ox[m - 1];
                            ox[m - 1] = swapX;
                            int swapY = oy[m];
                            oy[m] = oy[m - 1];
                            oy[m - 1] = swapY;
                        }

                int anyFound = 0;
                for (int n = 0; n < 4; n++)
                    if (searchFromDir(ox[n], oy[n], bot, dir))
                        anyFound = 1;

                if (anyFound == 0)
                    this.visited[x][y] = 999;
                else
                    found = 1;
                if (this.visited[x][y] == 1)
                    this.visited[x][y] = 0;
            }
            popCell();
        } else {
            this.failedSteps++;
        }
        // pathDone overrides a success found here, so no caller gets true once any path is done.
        if (this.pathDone == 1)
            return false;
        if (found == 1)
            return true;
        return false;
    }

    /**
     * Pauses the game, clears input and stops all sounds, unless the name form is waiting
     * (scoreQualifies set and nameFormDone not yet).
     */
    public void hideNotify() {
        if (!scoreQualifies || nameFormDone) {
            paused = true;
            resetInput();
            SoundEffects.stopAll();
        }
    }
}
