/*
 * Runs an endless side-scrolling run: a Vector of Tile columns slides left by currentSpeed pixels
 * per update, and when the sub-column scrollOffset reaches a tile width the leftmost column is
 * dropped, a generated one is appended and the objects kept in world coordinates move one tile
 * width left. update() drives a four-state machine (loading, playing, session end, saving/pause)
 * and ends with a forced repaint. paint() and drawWorld() render from the same fields, turning
 * world x into screen x by subtracting scrollOffset and world y into screen y by adding groundY.
 * Nearly all state is static, so the constructor and the restart path in onKeyPressed
 * re-initialise it, and the speeds come from applyScreenSize. Hazards, enemies, gifts and
 * particles live in fixed-size int arrays where -9999 in slot 0 marks a free entry, and touch
 * handlers turn taps into the DisplaySize flags that onKeyPressed reads.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Implements the GameScene callbacks; only canvas, tileHeight, tileRow, state and pressed are per
 * instance, every other field is static and keeps its value from one instance to the next.
 */
public final class GameScreen implements GameScene {
    /**
     * States of the update, paint and key switches: loading runs once, playing is the live run,
     * session end shows the result dialog, and saving is the pause dialog entered through onHide.
     */
    private static final int GAME_LOADING = 0;
    private static final int GAME_PLAYING = 1;
    private static final int GAME_SESSION_END = 2;
    private static final int GAME_SAVING = 3;

    // vyska zeme nad tilesmi
    private static int groundY;
    /**
     * Used only to pick randomSeed, whose parity chooses between the two hanging sprites of the
     * stomp effect; the other random choices go through Utils.
     */
    private static Random random = new Random();
    /**
     * Pixel offset into the leftmost column, from 0 up to tileWidth - 1; subtracted from world x
     * values when drawing and put back to 0 on each column shift. drawWorld also uses it as the
     * per-paint drift of the snowflakes.
     */
    private static int scrollOffset = 0;
    private static int randomSeed;
    private Canvas canvas;
    /**
     * Column list with index 0 at the left screen edge; each column shift removes one and appends
     * one, so its length stays at the visibleColumns built by initLevel. update reads elements 2
     * and 3, so at least four columns are needed.
     */
    private static Vector tiles = new Vector();
    /* 0 = typeid, 1 = x, 2 = y */
    private static int[][] hazards = new int[10][3];
    /* 0 = typeid, 1 = x, 2 = y */
    private static int[][] enemies = new int[5][3];
    /**
     * Chimney animation counter: held at 0 while no stomp effect runs, otherwise counts up per
     * paint to 5, and the sprites use animFrame >> 1, so frames 0 to 2.
     */
    private static int animFrame = 0;
    /**
     * Set when an enemy hit slows the run so the slowdown happens once per column; the column
     * shift clears it.
     */
    private static int stepFlag = 0;
    // temp objects
    private static Tile currentTile;
    /**
     * Scratch references into tiles, overwritten by drawWorld (tempTile) and update (lastTile);
     * the Tile objects created here are replaced on first use.
     */
    static private Tile tempTile = new Tile();
    static private Tile lastTile = new Tile();
    /**
     * Columns still to emit in the current segment, its width despite the name: set when a segment
     * is generated, decremented after each appended column, and a new segment is requested when it
     * reaches 0.
     */
    private int tileHeight = 0;
    /**
     * Surface row count of the current segment: 0 for a phase 0 stretch, 6 to 8 for a building;
     * new columns get y = Screen.height - (tileRow + bonusOffset) * tileHeight.
     */
    private int tileRow = 0;
    /**
     * True when the next column shift must start a new segment; it starts true so the first shift
     * generates one.
     */
    private static boolean spawnPending = true;
    private static int initialDelay = 20;
    /**
     * Segment kind, flipped each time a segment starts: 1 builds a building with tileRow 6 to 8, 0
     * a stretch with tileRow 0. Starting at 1 makes the first generated segment a phase 0 one.
     */
    private static int patternPhase = 1;
    /**
     * gameOver stops scrolling and waits for the runner to fall off the screen; crashed ends the
     * session on the same update.
     */
    private static boolean gameOver = false;
    private static boolean crashed = false;
    /**
     * Building style of the segment: 0, 3 or 9 when chosen, and 0 may become 6 afterward; columns
     * get image values pattern, pattern + 1 or pattern + 2 for first, middle and last.
     */
    private static int pattern = 0;
    /**
     * Jump charge: while a press is held, blinkFrames grows by 2 per update from 20 up to
     * scrollLimit and goes to Runner.setJumpForce; blinkCounter returns to 0 on the same update it
     * reaches 1.
     */
    private static int blinkCounter = 0;
    private static int blinkFrames = 20;
    private int state;
    /**
     * Column shifts counted while Runner.getState() is 1; every blinkInterval-th one raises the
     * speed, and an enemy hit from below resets it to 0.
     */
    private static int stepCounter = 0;
    private boolean pressed = false;
    /**
     * Best score, loaded from HighScoreStore at construction and saved back when a session ends.
     */
    private static int highScore = 0;
    /* 0 = typeid, 1 = x, 2 = y */
    private static int[][] particles = new int[5][3];
    /**
     * Raised roof: bonusX and bonusY are its world position, bonusSize its width in columns,
     * bonusTimer the column shifts before later columns start rising, bonusLife how many more
     * columns stay raised by bonusOffset, which is 3 rows while active.
     */
    private static int bonusX = 0;
    private static int bonusY = 0;
    private static int bonusSize = 0;
    private static int bonusLife = 0;
    private static int bonusTimer = 0;
    private static int bonusOffset = 0;
    /**
     * Runner velocity saved when a jump starts; update gives it back when a jump meets a column
     * surface above the runner.
     */
    private static int lastInput = 0;
    private static int bonusType = 0;
    private static boolean bonusActive = false;
    private static boolean bonusPending = false;
    /**
     * Overhang obstacle six columns wide with two pillars; coinX and coinY are its world x and the
     * surface y of its row, coinType the building style that picks the sprite frame.
     */
    private static int coinX = 0;
    private static int coinY = 0;
    private static int coinType = 0;
    private static boolean coinActive = false;
    /**
     * Upper bound for the jump charge, set per screen size.
     */
    private static int scrollLimit = 40;
    /**
     * Extra pixels the icicle drops on its first contact before it is seated in place.
     */
    private static int bounceOffset = 3;
    /**
     * Base scroll speed in pixels per update for this screen size; copied to currentSpeed at the
     * start of each run.
     */
    private static int speedTier = 1;
    /**
     * Icicle fall speed in pixels per update.
     */
    private static int stepSpeed = 10;
    /**
     * Pixels scrolled per update; starts at speedTier and later takes values from speedTable.
     */
    private static int currentSpeed = 0;
    /**
     * Three speed steps chosen by applyScreenSize; speedIndex, kept between 0 and 2, selects the
     * next one.
     */
    private static int[] speedTable = null;
    private static int[] speedsSmall = new int[]{4, 5, 6};
    private static int[] speedsMedium = new int[]{5, 6, 8};
    private static int[] speedsLarge = new int[]{5, 7, 8};
    private static int[] speedsXL = new int[]{8, 10, 15};
    private static int[] speedsMax = new int[]{10, 14, 16};
    private static int speedIndex = 0;
    /**
     * Stomp effect after landing on an enemy from above: drawn at the enemy's world x, falls 3 px
     * per update and ends near the ground or when scrolled out.
     */
    private static boolean fireActive = false;
    private static int fireFrame = 0;
    private static int fireX = 0;
    private static int fireY = 0;
    /**
     * Reused buffers for the distance text ("<n>m") and the combo text ("<n>x"), rebuilt when the
     * value changes.
     */
    private static StringBuffer scoreText = new StringBuffer();
    private static StringBuffer comboText = new StringBuffer();
    private static int distance = 0;
    private static int combo = 0;
    /**
     * Last session score: distance plus 100 per combo point, shown in the result dialog.
     */
    private static int scoreTemp = 0;
    /**
     * Number of counted column shifts between speed increases.
     */
    private static int blinkInterval = 30;
    /**
     * Bird crossing the sky from right to left; it is drawn but takes part in no collision test.
     */
    private static boolean birdActive = false;
    private static int birdX = 30;
    private static int birdY = 40;
    private static int birdFrame = 0;
    /**
     * True while no icicle is in play; dropIcicle does nothing while it is false.
     */
    private static boolean canSpawn = true;
    /**
     * Column index of the icicle, decremented on each shift alongside icicleX.
     */
    private static int startTile = 0;
    /**
     * Icicle landing state: 0 falling, 1 after the first bounce, 2 resting on icicleTargetY.
     */
    private static int iciclePhase = 0;
    private static int icicleX = -20;
    private static int icicleY = -20;
    private static int icicleTargetY = 0;
    /**
     * Minimum width of a building segment in columns; raised to 15 at top speed and put back to 10
     * by an enemy hit from below or a restart.
     */
    private static int maxJumpHeight = 10;
    private static int gcCounter = 0;
    /**
     * Icicle and runner hit box edges, recomputed on each update while an icicle is in play.
     */
    private static int icicleLeft = 1000;
    private static int icicleTop = 1000;
    private static int hitLeft = 0;
    private static int hitRight = 0;
    private static int hitBottom = 0;
    /* 0 = typeid, 1 = x, 2 = y, 3 = column, 4 = row */
    private static int[][] gifts = new int[3][5];
    /**
     * Vertical bob of the gifts, stepping by waveStep each paint and reversing at -3 and 3.
     */
    private static int waveOffset = 0;
    private static int waveStep = 1;
    /**
     * Extra downward offset for type 20 windows on the larger screen sizes.
     */
    private static int xOffset = 0;
    /**
     * Threshold for an enemy: spawnObstacle takes the enemy path when randomBelow(10) exceeds it,
     * so 8 gives a 1 in 10 chance; every 300 updates it drops by one down to 1, which gives 8 in
     * 10.
     */
    private static int spawnChance = 8;
    private static int spawnTick = 0;
    /**
     * Whether the current raised roof carries the tag image centred on it.
     */
    private static boolean extraActive = false;
    /**
     * Surface row of the last building segment, 7 for the start level; gift heights in the next
     * phase 0 stretch are measured from it.
     */
    private static int lastHeight = 0;
    /**
     * Number of the 60 snowflake slots that are drawn.
     */
    private static int particleCount = 10;
    private static int[] snowX = new int[60];
    private static int[] snowY = new int[60];
    /**
     * Set until the first drawWorld call so the snowflakes start scattered over the whole screen
     * height instead of at the top.
     */
    private static boolean firstFrame = true;
    private static int[] snowFrame = new int[60];
    /**
     * Pillar animation counter, cycling 0 to 3 while the overhang is active and drawn as frame
     * particleTick >> 1.
     */
    private static int particleTick = 0;

    /**
     * Selects speeds and icicle settings for an exact screen size; a size not listed keeps the
     * previous values, at first the field defaults. The result also goes to currentSpeed at the
     * end, and the constructor and restart read speedTier again. For example 240x320 gives
     * speedTier 4, speedsLarge {5, 7, 8}, an icicle fall of 25 px and a jump charge cap of 50.
     */
    static void applyScreenSize(int i, int j) {
        /* 128x128 */
        if (i == 128 && j == 128) {
            speedTier = 3;
            speedTable = speedsSmall;
            stepSpeed = 10;
            bounceOffset = 3;
            scrollLimit = 40;
        }
        /* 128x160 */
        if (i == 128 && j == 160) {
            speedTier = 3;
            speedTable = speedsSmall;
            stepSpeed = 10;
            bounceOffset = 3;
            scrollLimit = 40;
        }
        /* 176x208 */
        if (i == 176 && j == 208) {
            speedTier = 4;
            speedTable = speedsMedium;
            stepSpeed = 10;
            bounceOffset = 3;
            scrollLimit = 50;
        }
        /* 176x220 */
        if (i == 176 && j == 220) {
            speedTier = 4;
            speedTable = speedsLarge;
            stepSpeed = 10;
            bounceOffset = 3;
            scrollLimit = 50;
        }
        /* 240x300 */
        if (i == 240 && j == 300) {
            speedTier = 4;
            speedTable = speedsLarge;
            stepSpeed = 10;
            bounceOffset = 3;
            scrollLimit = 50;
        }
        /* 240x320 */
        if (i == 240 && j == 320) {
            speedTier = 4;
            speedTable = speedsLarge;
            stepSpeed = 25;
            bounceOffset = 3;
            scrollLimit = 50;
        }
        /* 240x348 */
        if (i == 240 && j == 348) {
            speedTier = 4;
            speedTable = speedsLarge;
            stepSpeed = 25;
            bounceOffset = 3;
            scrollLimit = 50;
        }
        /* 240x400 */
        if (i == 240 && j == 400) {
            speedTier = 4;
            speedTable = speedsLarge;
            stepSpeed = 25;
            bounceOffset = 3;
            scrollLimit = 50;
        }

        /* 240x432 */
        if (i == 240 && j == 432) {
            speedTier = 4;
            speedTable = speedsLarge;
            stepSpeed = 25;
            bounceOffset = 3;
            scrollLimit = 50;
        }

        /* 320x240 */
        if (i == 320 && j == 240) {
            speedTier = 4;
            speedTable = speedsLarge;
            stepSpeed = 25;
            bounceOffset = 3;
            scrollLimit = 50;
        }

        /* 320x480 */
        if (i == 320 && j == 480) {
            speedTier = 4;
            speedTable = speedsLarge;
            stepSpeed = 25;
            bounceOffset = 3;
            scrollLimit = 50;
        }
        /* 360x480 */
        if (i == 360 && j == 480) {
            speedTier = 6;
            speedTable = speedsXL;
            stepSpeed = 40;
            bounceOffset = 3;
            scrollLimit = 50;
            xOffset = 20;
        }
        /* 360x640 */
        if (i == 360 && j == 640) {
            speedTier = 6;
            speedTable = speedsXL;
            stepSpeed = 40;
            bounceOffset = 3;
            scrollLimit = 50;
            xOffset = 20;
        }
        /* 480x320 */
        if (i == 480 && j == 320) {
            speedTier = 6;
            speedTable = speedsXL;
            stepSpeed = 60;
            bounceOffset = 7;
            scrollLimit = 50;
            xOffset = 20;
        }
        /* 480x360 */
        if (i == 480 && j == 360) {
            speedTier = 6;
            speedTable = speedsXL;
            stepSpeed = 60;
            bounceOffset = 7;
            scrollLimit = 50;
            xOffset = 20;
        }
        /* 480x640 */
        if (i == 480 && j == 640) {
            speedTier = 10;
            speedTable = speedsMax;
            stepSpeed = 60;
            bounceOffset = 7;
            scrollLimit = 50;
            xOffset = 20;
        }
        /* 480x696 */
        if (i == 480 && j == 696) {
            speedTier = 10;
            speedTable = speedsMax;
            stepSpeed = 60;
            bounceOffset = 7;
            scrollLimit = 50;
            xOffset = 20;
        }
        /* 480x800 */
        if (i == 480 && j == 800) {
            speedTier = 10;
            speedTable = speedsMax;
            stepSpeed = 60;
            bounceOffset = 7;
            scrollLimit = 50;
            xOffset = 20;
        }
        /* 480x854 */
        if (i == 480 && j == 854) {
            speedTier = 10;
            speedTable = speedsMax;
            stepSpeed = 60;
            bounceOffset = 7;
            scrollLimit = 50;
            xOffset = 20;
        }
        currentSpeed = speedTier;
    }

    /**
     * Restarts the background music for GameMidlet.mode from a stopped player when
     * AppInit.soundEnabled is set, otherwise disables and stops it; an exception from the sound
     * calls is swallowed so the game goes on without sound.
     */
    private static void startMusic() {
        try {
            if (AppInit.soundEnabled) {
                GameMidlet.resources.stop();
                GameMidlet.resources.setEnabled(true);
                GameMidlet.resources.play(GameMidlet.mode, -1);
            } else {
                GameMidlet.resources.setEnabled(false);
                GameMidlet.resources.stop();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Paints one frame back to front: background and parallax, bird, stomp effect, gifts,
     * particles, columns, runner, raised roof, overhang, hazards, snow, enemies, icicle and the
     * two counters. Later layers cover earlier ones, so moving a block changes what overlaps what.
     * It also advances the gift bob, the snow positions and the chimney frame, so these move once
     * per paint.
     */
    private static void drawWorld(Graphics g) {
        // tlo okolo samotneho levelu
        g.setColor(21879);
        g.fillRect(0, 0, Screen.width, Screen.height);
        // polovica tmavej polovica svetlej
        g.setColor(21879);
        g.fillRect(0, 0, Screen.width, Screen.height >> 1);
        // The parallax image stays at x 0 and does not follow scrollOffset.
        g.drawImage(GameGraphics.paralaxImage, 0, GameGraphics.paralaxY, 0);

        // flying bird across the sky
        if (birdActive && GameGraphics.birdSprite != null) {
            GameGraphics.birdSprite.setFrame(birdFrame);
            GameGraphics.birdSprite.setPosition(birdX, birdY);
            GameGraphics.birdSprite.paint(g);
        }

        // effect after hitting an enemy from above, one of two sprites chosen at random
        if (fireActive && (GameGraphics.hangingSprite1 != null && GameGraphics.hangingSprite2 != null)) {
            // randomSeed is set once when a stomp starts, so the sprite choice stays fixed while
            // the effect lasts.
            if (randomSeed % 2 == 0) {
                GameGraphics.hangingSprite1.setFrame(fireFrame);
                GameGraphics.hangingSprite1.setPosition(fireX - scrollOffset, fireY + groundY);
                GameGraphics.hangingSprite1.paint(g);
            } else {
                GameGraphics.hangingSprite2.setFrame(fireFrame);
                GameGraphics.hangingSprite2.setPosition(fireX - scrollOffset, fireY + groundY);
                GameGraphics.hangingSprite2.paint(g);
            }
        }

        // floating items bob up and down between -3 and 3
        waveOffset += waveStep;
        // From 0 the offset runs 1, 2, 3, then 2, 1, 0, -1, -2, -3 and back, keeping the gifts
        // within 3 px of their y.
        if (Math.abs(waveOffset) == 3) {
            waveStep = -waveStep;
        }
        for (int i = 0; i < 3; i++) {
            if (gifts[i][0] != -9999) {
                // Gift types 0 to 2 are frames of the gul sprite; types 3 and 4 use the lollipop
                // image.
                if (gifts[i][0] < 3) {
                    GameGraphics.gulSprite.setFrame(gifts[i][0]);
                    GameGraphics.gulSprite.setPosition(gifts[i][1] - scrollOffset, gifts[i][2] + waveOffset + groundY);
                    GameGraphics.gulSprite.paint(g);
                } else {
                    g.drawImage(GameGraphics.lollipopImage, gifts[i][1] - scrollOffset, gifts[i][2] + waveOffset + groundY, 0);
                }
            }
        }

        for (int i = 0; i < 5; i++) {
            if (particles[i][0] != -9999) {
                // The frame is picked at random on each paint, so the particles flicker.
                GameGraphics.particleSprite.setFrame(Utils.randomBelow(2));
                GameGraphics.particleSprite.setPosition(particles[i][1] - scrollOffset, particles[i][2] + groundY);
                GameGraphics.particleSprite.paint(g);
            }
        }

        // tiles
        for (int i = 0; i < GameGraphics.visibleColumns; i++) {
            // Columns are drawn at i * tileWidth - scrollOffset with their top height rows above
            // the bottom; drawing stops at the first column whose image slot is null, and type 0
            // columns are not drawn.
            tempTile = (Tile) tiles.elementAt(i);
            if (GameGraphics.houseColumns[tempTile.getImage()] == null) {
                break;
            }
            if (tempTile.getType() != 0) {
                g.drawImage(GameGraphics.houseColumns[tempTile.getImage()], i * GameGraphics.tileWidth - scrollOffset,
                        Screen.height - tempTile.getHeight() * GameGraphics.tileHeight + groundY, 0);
            }
        }

        // The runner is painted after the columns and before the obstacles, so obstacles cover it.
        Runner.paint(groundY, g);

        // bonus
        int bonusDrawX = bonusX - scrollOffset;
        // World to screen conversion: x minus scrollOffset, y plus groundY, as for the other world
        // objects.
        int bonusDrawY = bonusY + groundY;
        if (bonusActive) {
            // Types 0 and 9 pick their frame here; other types keep the sprite's current frame.
            if (bonusType == 0) {
                GameGraphics.tileSprite.setFrame(28);
            }
            if (bonusType == 9) {
                GameGraphics.tileSprite.setFrame(36);
            }
            // Left cap, bonusSize - 2 middle pieces and a right cap, each with a tile sprite row
            // three rows below the roof; with bonusSize 6 the middle pieces sit at columns 1 to 4.
            int middleCount = bonusSize - 2;
            if (GameGraphics.raisedRoofColumns[0] != null) {
                g.drawImage(GameGraphics.raisedRoofColumns[0], bonusDrawX, bonusDrawY, 0);
                GameGraphics.tileSprite.setPosition(bonusDrawX, bonusDrawY + 3 * GameGraphics.tileHeight);
                GameGraphics.tileSprite.paint(g);
                for (int i = 0; i < middleCount; i++) {
                    g.drawImage(GameGraphics.raisedRoofColumns[1], bonusDrawX + (i + 1) * GameGraphics.tileWidth, bonusDrawY, 0);
                    GameGraphics.tileSprite.setPosition((i + 1) * GameGraphics.tileWidth + bonusDrawX, bonusDrawY + 3 * GameGraphics.tileHeight);
                    GameGraphics.tileSprite.paint(g);
                }
                g.drawImage(GameGraphics.raisedRoofColumns[2], bonusDrawX + middleCount * GameGraphics.tileWidth, bonusDrawY, 0);
                // scrollOffsetX holds the tag's centring offset computed in spawnObstacle, not a
                // scroll value.
                if (extraActive && GameGraphics.tagImage != null) {
                    g.drawImage(GameGraphics.tagImage, bonusDrawX + GameGraphics.scrollOffsetX, bonusDrawY + GameGraphics.tagY, 0);
                }
            }
        }

        // coin
        if (coinActive) {
            if (coinType == 0) {
                GameGraphics.tileSprite.setFrame(1);
            }
            if (coinType == 9) {
                GameGraphics.tileSprite.setFrame(36);
            }
            int coinDrawX = coinX - scrollOffset;
            int coinDrawY = coinY + groundY;
            if (GameGraphics.overhangColumns[0] != null) {
                // Six overhang images sit high above a row of tile sprites at the obstacle's base,
                // and the two pillars are inset pillarMargin from each outer edge of the
                // six-column span.
                for (int i = 0; i < 6; i++) {
                    g.drawImage(GameGraphics.overhangColumns[i], coinDrawX + i * GameGraphics.tileWidth,
                            coinDrawY - GameGraphics.pillarHeight - 7 * GameGraphics.tileWidth, 0);
                    GameGraphics.tileSprite.setPosition(coinDrawX + i * GameGraphics.tileWidth, coinDrawY);
                    GameGraphics.tileSprite.paint(g);
                }
                g.drawImage(GameGraphics.pillarImage, coinDrawX + GameGraphics.pillarMargin, coinDrawY - GameGraphics.pillarHeight, 0);
                g.drawImage(GameGraphics.pillarImage, coinDrawX + 6 * GameGraphics.tileWidth - GameGraphics.pillarWidth - GameGraphics.pillarMargin,
                        coinDrawY - GameGraphics.pillarHeight, 0);
                // Both pillars share the same animated frame.
                GameGraphics.pillarSprite.setFrame(particleTick >> 1);
                GameGraphics.pillarSprite.setPosition(coinDrawX + GameGraphics.pillarMargin, coinDrawY - GameGraphics.pillarHeight);
                GameGraphics.pillarSprite.paint(g);
                GameGraphics.pillarSprite.setFrame(particleTick >> 1);
                GameGraphics.pillarSprite.setPosition(coinDrawX + 6 * GameGraphics.tileWidth - GameGraphics.pillarWidth - GameGraphics.pillarMargin,
                        coinDrawY - GameGraphics.pillarHeight);
                GameGraphics.pillarSprite.paint(g);
            }
        }

        // hazards: lamps (0-2) and windows (10-39)
        for (int i = 0; i < 10; i++) {
            // Type 2 draws the cat above a type 0 lamp image; only types 0 to 2 and 10 to 39 have
            // drawings, so other values in a live slot draw nothing.
            if (hazards[i][0] != -9999) {
                if (hazards[i][0] == 0 && GameGraphics.lampImage1 != null) {
                    g.drawImage(GameGraphics.lampImage1, hazards[i][1] - scrollOffset, hazards[i][2] + groundY, 0);
                }
                if (hazards[i][0] == 1 && GameGraphics.lampImage2 != null) {
                    g.drawImage(GameGraphics.lampImage2, hazards[i][1] - scrollOffset, hazards[i][2] + groundY, 0);
                }
                if (hazards[i][0] == 2 && GameGraphics.catImage != null) {
                    g.drawImage(GameGraphics.catImage, hazards[i][1] - scrollOffset + 12, hazards[i][2] - GameGraphics.lampTopHeight + groundY, 0);
                }
                if (hazards[i][0] == 2 && GameGraphics.lampImage1 != null) {
                    g.drawImage(GameGraphics.lampImage1, hazards[i][1] - scrollOffset, hazards[i][2] + groundY, 0);
                }
                // Window type ranges map to three sprites with the ones digit as the frame: type
                // 21 is frame 1 of windowSprite2.
                if (hazards[i][0] > 9 && hazards[i][0] < 20 && GameGraphics.windowSprite1 != null) {
                    GameGraphics.windowSprite1.setFrame(hazards[i][0] - 10);
                    GameGraphics.windowSprite1.setPosition(hazards[i][1] - scrollOffset, hazards[i][2] + groundY);
                    GameGraphics.windowSprite1.paint(g);
                }
                if (hazards[i][0] > 19 && hazards[i][0] < 30 && GameGraphics.windowSprite2 != null) {
                    GameGraphics.windowSprite2.setFrame(hazards[i][0] - 20);
                    GameGraphics.windowSprite2.setPosition(hazards[i][1] - scrollOffset, hazards[i][2] + groundY);
                    GameGraphics.windowSprite2.paint(g);
                }
                if (hazards[i][0] > 29 && hazards[i][0] < 40 && GameGraphics.windowSprite3 != null) {
                    GameGraphics.windowSprite3.setFrame(hazards[i][0] - 30);
                    GameGraphics.windowSprite3.setPosition(hazards[i][1] - scrollOffset, hazards[i][2] + groundY);
                    GameGraphics.windowSprite3.paint(g);
                }
            }
        }

        // vlocky
        for (int i = 0; i < particleCount; i++) {
            // Snow works in screen coordinates: a flake with x at or below 0 gets a new random x
            // and frame, and after the first paint a flake at y 0 or below the screen restarts at
            // the top. Each paint then moves it down and left by scrollOffset, so flakes drift
            // faster late in a column and not at all right after a shift.
            if (snowX[i] <= 0) {
                snowX[i] = Utils.randomBelow(Screen.width);
                snowFrame[i] = Utils.randomBelow(3);
            }
            if (firstFrame) {
                snowY[i] = Utils.randomBelow(Screen.height);
            } else if (snowY[i] == 0 || snowY[i] > Screen.height) {
                snowY[i] = 0;
                snowFrame[i] = Utils.randomBelow(3);
            }
            GameGraphics.vlockySprite.setFrame(snowFrame[i]);
            GameGraphics.vlockySprite.setPosition(snowX[i], snowY[i]);
            GameGraphics.vlockySprite.paint(g);
            snowY[i] = snowY[i] + scrollOffset;
            snowX[i] = snowX[i] - scrollOffset;
        }
        firstFrame = false;

        if (GameGraphics.chimneySprite1 != null && GameGraphics.chimneySprite2 != null) {
            // Enemies are drawn once their screen x is within the screen width; types 3 and 4 use
            // the two chimney sprites.
            for (int i = 0; i < 5; i++) {
                if (enemies[i][1] - scrollOffset <= Screen.width) {
                    if (enemies[i][0] == 3) {
                        GameGraphics.chimneySprite1.setFrame(animFrame >> 1);
                        GameGraphics.chimneySprite1.setPosition(enemies[i][1] - scrollOffset, enemies[i][2] + groundY);
                        GameGraphics.chimneySprite1.paint(g);
                    }
                    if (enemies[i][0] == 4) {
                        GameGraphics.chimneySprite2.setFrame(animFrame >> 1);
                        GameGraphics.chimneySprite2.setPosition(enemies[i][1] - scrollOffset, enemies[i][2] + groundY);
                        GameGraphics.chimneySprite2.paint(g);
                    }
                }
            }
            // The chimney frame is tied to the stomp effect: it goes back to 0 when the effect
            // ends and stops at 5, frame 2, while it lasts.
            if (!fireActive) {
                animFrame = 0;
            } else if (++animFrame > 5) {
                animFrame = 5;
            }
        }

        // Painted whenever the sprite exists, at the icicle's current position, whether or not one
        // is in play.
        if (GameGraphics.icicleSprite != null) {
            GameGraphics.icicleSprite.setFrame(iciclePhase);
            GameGraphics.icicleSprite.setPosition(icicleX - scrollOffset, icicleY + groundY);
            GameGraphics.icicleSprite.paint(g);
        }

        // distance in the top right corner
        if (GameGraphics.digitsNormal != null) {
            // Right-aligned 10 px from the right edge: with width 240, a 3-character text and
            // digitWidth 8, x = 240 - 10 - 24 = 206.
            GameGraphics.selectDigitFont(0);
            String s1 = scoreText.toString();
            GameGraphics.drawDigits(s1, Screen.width - 10 - s1.length() * GameGraphics.digitWidth, 10, 0, g);
        }

        // combo in the top left corner
        if (GameGraphics.digitsBlue != null) {
            GameGraphics.selectDigitFont(0);
            comboText.toString();
            // The clip covers only the bonus image rectangle at (10, 10); paint resets it to the
            // full screen in the session-end case.
            g.setClip(10, 10, GameGraphics.bonusWidth, GameGraphics.bonusHeight);
            g.drawImage(GameGraphics.bonusImage, 10, 10, 0);
            GameGraphics.drawDigits(comboText.toString(), 15 + GameGraphics.bonusWidth, 10, 0, g);
        }
    }

    /**
     * Draws a number right-aligned inside the end dialog in the red digit font, at x = dialogX +
     * dialogWidth - buttonWidth - length * digitWidth; with dialogX 20, dialogWidth 200,
     * buttonWidth 16, digitWidth 10 and "350", x = 174. Nothing is drawn when the red digits are
     * not loaded.
     */
    private static void drawScore(String txt, int y1, Graphics g) {
        int x1;

        if (GameGraphics.digitsRed == null) {
            return;
        } else {

            GameGraphics.selectDigitFont(2);
            x1 = GameGraphics.dialogX - txt.length() * GameGraphics.digitWidth - GameGraphics.buttonWidth + GameGraphics.dialogWidth;
        }

        g.setColor(16711680);
        GameGraphics.drawDigits(txt, x1, y1, 0, g);
    }


    /**
     * Clears the raised roof together with its pending flag and offset counters so no new column
     * is raised; bonusTimer and bonusType keep their values.
     */
    private static void resetBonus() {
        bonusActive = false;
        bonusPending = false;
        bonusLife = 0;
        bonusOffset = 0;
        bonusX = 0;
        bonusY = 0;
        bonusSize = 0;
    }

    /**
     * Removes the overhang obstacle; coinType keeps its value and is set again on the next spawn.
     */
    private static void resetCoin() {
        coinActive = false;
        coinX = 0;
        coinY = 0;
    }

    /**
     * Frees all three gift slots and sets lastHeight back to the start level's row height of 7.
     */
    private static void resetGifts() {
        int i;
        lastHeight = 7;
        for (i = 0; i < 3; i++) {
            gifts[i][0] = -9999;
            gifts[i][1] = -9999;
            gifts[i][2] = -9999;
            gifts[i][3] = -9999;
            gifts[i][4] = -9999;
        }
    }

    /**
     * Arms the single icicle above a new building segment that starts at world x xWorld, is height
     * columns wide and has its surface at y y1. It does nothing while an icicle is already in play
     * or when the segment is narrower than 13 columns. The x is the segment middle shifted by
     * Utils.randomThreeWay() columns: for height 15 and a shift of 1 it is xWorld + 8 tile widths,
     * and y starts at -20, above the screen.
     */
    private static void dropIcicle(int xWorld, int height, int y1) {
        if (!canSpawn)
            return;
        if (height < 13)
            return;

        iciclePhase = 0;
        icicleTargetY = y1;
        icicleY = -20;
        icicleX = xWorld + ((height >> 1) + Utils.randomThreeWay()) * GameGraphics.tileWidth;
        startTile = icicleX / GameGraphics.tileWidth;
        // Blocks further icicles until this one falls below the screen or scrolls out past the
        // left edge.
        canSpawn = false;

    }

    /**
     * Places at most one obstacle for a new building segment of style bottomTileType, height
     * columns wide, with surface row yTiles. The enemy path, taken when randomBelow(10) >
     * spawnChance, fills the first free enemy slot for styles 0 and 3. Otherwise, for styles other
     * than 3 on segments wider than 12 columns, half the time it tries a raised roof and returns
     * with nothing if one is active, and otherwise it tries an overhang, again only if none is
     * active.
     */
    private static void spawnObstacle(int bottomTileType, int height, int yTiles) {

        boolean enemyFirst = (Utils.randomBelow(10) > spawnChance);
        // Enemy column offset into the segment, 2 to height - 3; the caller passes widths of at
        // least 10, so randomBelow gets at least 6.
        int xTilesOrigin = Utils.randomBelow(height - 4) + 2;

        if (!enemyFirst && bottomTileType != 3) {
            if (height > 12) {

                if (Utils.randomBelow(2) == 0) {


                    // The roof starts 3 or 4 columns past the current end of the column list,
                    // three rows above the surface; bonusTimer holds that 3 or 4, and update
                    // counts it down before raising appended columns.
                    int startX = tiles.size() + 3 + Utils.randomBelow(2);
                    int startY = Screen.height - (yTiles + 3) * GameGraphics.tileHeight;

                    int subType = bottomTileType;
                    // Roof width in columns; at least 5 because height is above 12 here.
                    int finalSize = height - 8;

                    if (bonusActive) {
                        return;
                    }

                    bonusType = subType;
                    bonusTimer = startX - tiles.size();
                    bonusX = startX * GameGraphics.tileHeight;
                    bonusY = startY;
                    bonusSize = finalSize;
                    extraActive = false;

                    // Half the roofs get the tag, centred: with bonusSize 6, tileWidth 16 and
                    // tagWidth 20 the offset is (80 - 20) >> 1 = 30.
                    if (Utils.randomBelow(4) < 2) {
                        extraActive = true;
                        GameGraphics.scrollOffsetX = ((bonusSize - 1) * GameGraphics.tileWidth - GameGraphics.tagWidth) >> 1;
                    }

                    // bonusPending makes the same column shift set bonusLife to bonusSize and
                    // clear bonusOffset.
                    bonusPending = true;

                    bonusActive = true;
                    return;
                }

                // The overhang starts one column past the list's end on the segment's surface y;
                // update ends the session when the runner's top rises into its underside while
                // Runner.getState() is 0.
                if(height > 6) {
                    int newCoinX = (tiles.size() + 1) * GameGraphics.tileWidth;
                    int newCoinY = Screen.height - yTiles * GameGraphics.tileHeight;

                    if(coinActive) return;
                    coinType = bottomTileType;
                    coinX = newCoinX;
                    coinY = newCoinY;

                    coinActive = true;
                    System.out.println("iBottomTileType: " + coinType);
                    return;

                }

            }
        } else if (enemyFirst) {

            System.out.println("komiin");
            int i;

            // Uses the first free slot only: style 0 becomes a type 4 enemy 3 px higher, style 3 a
            // type 3 enemy, both one row above the surface, and any other style leaves the slot
            // free.
            for (i = 0; i < 5; i++) {
                if (enemies[i][0] == -9999) {

                    if (bottomTileType == 0) {
                        enemies[i][0] = 4;
                        enemies[i][1] = (tiles.size() + xTilesOrigin) * GameGraphics.tileWidth;
                        enemies[i][2] = Screen.height - (yTiles + 1) * GameGraphics.tileHeight - 3;
                    }

                    if (bottomTileType == 3) {
                        enemies[i][0] = 3;
                        enemies[i][1] = (tiles.size() + xTilesOrigin) * GameGraphics.tileWidth;
                        enemies[i][2] = Screen.height - (yTiles + 1) * GameGraphics.tileHeight;
                        return;
                    }
                    return;
                }

            }
            return;
        }

    }

    /**
     * Builds the start screen: clears the column list and the type of each hazard and enemy slot,
     * then fills visibleColumns flat columns seven rows high, with image 0 at the left end, 2 at
     * the right end and 1 between. Three type 10 and 11 windows go at columns 1, 5 and 9, two rows
     * below the roof line, and the runner is placed one tile width from the left on top of row 7.
     */
    private static void initLevel() {
        int i;
        tiles.setSize(0);

        for (i = 0; i < 10; i++) {
            hazards[i][0] = -9999;
            if (i < 5) {
                enemies[i][0] = -9999;
            }
        }

        for (i = 0; i < GameGraphics.visibleColumns; i++) {
            currentTile = new Tile();

            if (i == 0) {
                currentTile.set(7, 1, Screen.height - 7 * GameGraphics.tileHeight, 0);
            } else if (i == GameGraphics.visibleColumns - 1) {
                currentTile.set(7, 1, Screen.height - 7 * GameGraphics.tileHeight, 2);
            } else {
                currentTile.set(7, 1, Screen.height - 7 * GameGraphics.tileHeight, 1);
            }

            tiles.addElement(currentTile);
        }

        hazards[0][0] = 10;
        hazards[0][1] = 9 * GameGraphics.tileWidth;
        hazards[0][2] = Screen.height - 5 * GameGraphics.tileHeight;
        hazards[1][0] = 10;
        hazards[1][1] = 5 * GameGraphics.tileWidth;
        hazards[1][2] = Screen.height - 5 * GameGraphics.tileHeight;
        hazards[2][0] = 11;
        hazards[2][1] = 1 * GameGraphics.tileWidth;
        hazards[2][2] = Screen.height - 5 * GameGraphics.tileHeight;
        Runner.setPosition(GameGraphics.tileWidth, Screen.height - GameGraphics.tileHeight * 7 - GameGraphics.santaHeight);
    }

    /**
     * Resets the static run state left by an earlier instance, puts the view offset groundY back
     * to shadowOffset, builds the start level and loads the stored high score; graphics and music
     * are loaded later by the first update in the loading state.
     */
    GameScreen(Canvas canvas) {
        Log.enter("> ScreenGame.ScreenGame()");
        this.canvas = canvas;
        spawnPending = true;
        gameOver = false;
        crashed = false;
        patternPhase = 1;
        distance = 0;
        combo = 0;
        scrollOffset = 0;
        icicleX = -20;
        icicleY = -40;
        crashed = false;
        canSpawn = true;
        blinkInterval = 30;
        stepCounter = 0;
        speedIndex = 0;
        // Takes the base speed chosen by applyScreenSize.
        currentSpeed = speedTier;
        groundY = GameGraphics.shadowOffset;
        spawnChance = 8;
        spawnTick = 0;
        comboText.setLength(0);
        comboText.append(Integer.toString(combo));
        comboText.append("x");
        resetGifts();
        resetCoin();
        resetBonus();

        initLevel();
        state = GAME_LOADING;

        highScore = HighScoreStore.loadScore();
        System.out.println("nacitane score: " + highScore);
        Log.leave("< ScreenGame.ScreenGame()");

        particleCount = 10;

    }

    /**
     * Advances the game one tick for the current state and then forces a repaint.
     */
    public void update(long time) {
        int i;
        switch (state) {
            // Runs once: loads graphics, settings and music, then switches to playing and paints
            // the first frame at once, since serviceRepaints waits for the paint.
            case GAME_LOADING:
                GameGraphics.loadGameResources();
                AppInit.loadSettings();
                startMusic();
                Runner.setPosition(GameGraphics.tileWidth, Screen.height - GameGraphics.tileHeight * 7 - GameGraphics.santaHeight);

                state = GAME_PLAYING;
                canvas.repaint();
                canvas.serviceRepaints();
                break;
            case GAME_PLAYING:
                // Jump charge: while a press is held the force grows by 2 each update from the 20
                // set in onKeyPressed up to scrollLimit; with scrollLimit 50 it tops out after 15
                // updates.
                if (pressed) {
                    blinkCounter++;
                    if (blinkCounter == 1) {
                        blinkCounter = 0;
                        blinkFrames += 2;
                        if (blinkFrames > scrollLimit) {
                            blinkFrames = scrollLimit;
                        }
                    }
                    Runner.setJumpForce(blinkFrames);
                }
                // Wall hit: if column 3 is not type 0 and the runner, with x beyond particleSize -
                // scrollOffset, is lower than its surface, the runner loses its footing and the
                // run ends.
                lastTile = (Tile) tiles.elementAt(3);
                if (lastTile.getType() != 0) {
                    int x = Runner.getX();
                    int y = Runner.getY();
                    if (x > GameGraphics.particleSize - scrollOffset) {
                        if (y > Screen.height - lastTile.getHeight() * GameGraphics.tileHeight) {
                            Runner.setGrounded(false);
                            gameOver = true;
                        }
                    }
                }
                Runner.update();
                // The column read as under the runner depends on the scroll: column 3 once
                // scrollOffset exceeds 4, column 2 before; a type 0 column there starts a fall,
                // and so does a surface of column 2 or 3 lying below the runner's y.
                boolean shouldTrigger = false;
                if (scrollOffset > 4) {
                    if (((Tile) tiles.elementAt(3)).getType() == 0) {
                        shouldTrigger = true;
                    }
                } else {
                    if (((Tile) tiles.elementAt(2)).getType() == 0) {
                        shouldTrigger = true;
                    }
                }
                if (shouldTrigger) {
                    Runner.startFalling();
                }
                if (((Tile) tiles.elementAt(3)).getY() > Runner.getY() || ((Tile) tiles.elementAt(2)).getY() > Runner.getY()) {
                    Runner.startFalling();
                }
                // A jump that meets a surface above the runner's y gets back the velocity saved
                // when the jump began.
                boolean shouldDrop = false;
                if (Runner.isJumping()) {
                    if (((Tile) (tiles.elementAt(3))).getY() < Runner.getY()) {
                        shouldDrop = true;
                    } else if (((Tile) tiles.elementAt(2)).getY() < Runner.getY()) {
                        shouldDrop = true;
                    }
                }
                if (shouldDrop) {
                    tiles.elementAt(2);
                    Runner.setVelocity(lastInput);
                }

                // Overhang hit: while the obstacle is on screen and the runner x lies within its
                // first five tile widths, a runner top above the overhang's lower edge in Runner
                // state 0 ends the session.
                if (coinActive) {
                    int santaX = Runner.getX();
                    int santaY = Runner.getY() - GameGraphics.santaHeight;
                    int coinSpriteX = coinX - scrollOffset;
                    int coinSpriteY = coinY + groundY - GameGraphics.pillarHeight - (GameGraphics.tileHeight << 1);
                    if (coinSpriteX < Screen.width && coinSpriteX > 0) {
                        if (santaX >= coinSpriteX && santaX <= coinSpriteX + GameGraphics.tileWidth * 5) {
                            if (santaY < coinSpriteY) {
                                if (Runner.getState() == 0) {
                                    crashed = true;
                                }
                            }
                        }
                    }

                }
                // Enemy contact uses the runner x plus half the current speed inside the enemy's
                // one tile width. Meeting it from below (runner y greater than enemy y) slows the
                // run one step, once per column, resets the speed-up counter and narrows segments
                // again; being above it adds a combo point and starts the stomp effect at the
                // enemy.
                int x = Runner.getX();
                int y = Runner.getY();
                for (int i1 = 0; i1 < 5; i1++) {
                    if (!(enemies[i1][0] == -9999)) {
                        if (enemies[i1][0] == 3 || enemies[i1][0] == 4) {
                            if (x + (currentSpeed >> 1) >= enemies[i1][1] && x + (currentSpeed >> 1) <= enemies[i1][1] + GameGraphics.tileWidth) {
                                if (y > enemies[i1][2]) {
                                    stepCounter = 0;
                                    if (stepFlag == 0) {
                                        // Stepping down: with speedsLarge and speedIndex 2 this
                                        // gives index 1 and speed 7; at index 0 the speed stays as
                                        // it is.
                                        speedIndex--;
                                        if (speedIndex < 0) {
                                            speedIndex = 0;
                                        } else {
                                            currentSpeed = speedTable[speedIndex];
                                        }
                                        stepFlag++;
                                    }
                                    maxJumpHeight = 10;
                                }
                                if (y < enemies[i1][2]) {
                                    // The combo point and sprite choice happen only when the
                                    // effect starts; while it runs, the effect just follows the
                                    // enemy x and the runner y.
                                    if (!fireActive) {
                                        combo = combo + 1;
                                        comboText.setLength(0);
                                        comboText.append(Integer.toString(combo));
                                        comboText.append("x");
                                        fireFrame = Utils.randomBelow(3);
                                    }
                                    if (!fireActive) {
                                        randomSeed = random.nextInt();
                                    }
                                    fireActive = true;
                                    fireX = enemies[i1][1];
                                    fireY = y;
                                }
                            }
                        }
                    }
                }

                // gameOver waits until the runner has fallen below the screen; the score is
                // distance plus 100 per combo point, for example 240 + 3 * 100 = 540, and the high
                // score is saved whether or not it was beaten.
                if (gameOver) {
                    if (Runner.getY() > Screen.height) {
                        scoreTemp = distance + (combo * 100);
                        if (scoreTemp > highScore) {
                            highScore = scoreTemp;
                        }
                        System.out.println("nacitavame score");
                        HighScoreStore.saveScore(highScore);
                        state = GAME_SESSION_END;
                    }
                }

                // A crash ends the session on this update without waiting for a fall.
                if (crashed) {
                    scoreTemp = distance + (combo * 100);
                    if (scoreTemp > highScore) {
                        highScore = scoreTemp;
                    }
                    System.out.println("nacitavame score");
                    HighScoreStore.saveScore(highScore);
                    state = GAME_SESSION_END;
                    gameOver = true;
                }
                // About one update in 200 starts a bird at the right edge, 0 to 59 px down; it
                // moves 6 px left per update, cycles frames 0 to 8 and ends once a tile width past
                // the left edge.
                if (birdActive == false) {
                    if (Utils.randomBelow(200) == 50) {
                        birdX = Screen.width;
                        birdY = Utils.randomBelow(60);
                        birdActive = true;
                    }
                }
                if (birdActive) {
                    birdFrame++;
                    if (birdFrame > 8) {
                        birdFrame = 0;
                    }
                    birdX -= 6;
                    if (birdX < -GameGraphics.tileWidth) {
                        birdActive = false;
                    }
                }
                // Icicle fall: moves stepSpeed px per update and, once below the screen, allows a
                // new one. On reaching icicleTargetY the step is undone, then phase 0 drops it
                // bounceOffset px and phase 1 seats it 3 px into the surface and vibrates; in
                // phase 2 the add and undo cancel, so it stays put.
                if (icicleX < Screen.width) {
                    icicleY += stepSpeed;
                    if (icicleY > Screen.height) {
                        canSpawn = true;
                    }
                    if ((icicleY + GameGraphics.icicleHeight >= icicleTargetY)) {
                        icicleY = icicleY - stepSpeed;
                        // odraz pri pristaci
                        if (iciclePhase == 0) {
                            icicleY = icicleY + bounceOffset;
                            iciclePhase = 1;
                        } else if (iciclePhase == 1) {
                            icicleY = icicleTargetY - GameGraphics.icicleHeight + 3;
                            iciclePhase = 2;
                            MainCanvas.vibrate();

                        }
                    }

                }

                // Icicle hit test in screen space against the right half of the runner moved 4 px
                // left; currentSpeed appears on both sides and cancels, so it checks hitRight >
                // icicle left and hitLeft < icicle right - 2, then whether the runner's y reaches
                // the icicle top.
                if (icicleX <= Screen.width && canSpawn == false) {
                    icicleLeft = icicleX - scrollOffset - currentSpeed;
                    icicleTop = icicleY + groundY;
                    hitLeft = Runner.getX() - GameGraphics.santaWidth + (GameGraphics.santaWidth >> 1) - 4;
                    hitRight = Runner.getX() - 4;
                    hitBottom = Runner.getY();

                    if (hitRight - currentSpeed > icicleLeft && hitLeft - currentSpeed < icicleLeft + GameGraphics.icicleWidth - 2) {
                        if (hitBottom >= icicleTop) {
                            crashed = true;
                            MainCanvas.vibrate();

                        }

                    }

                }

                // Gift pickup: only gifts whose column counter is 1 to 3, near the runner, are
                // tested. Each gift box is enlarged by a tenth of hangingWidth on each side, and a
                // hit needs one gift edge strictly inside the runner box both horizontally and
                // vertically; it fills all five particle slots around the gift, adds a combo point
                // and frees the slot.
                for (int iGift = 0; iGift < 3; iGift++) {
                    if (gifts[iGift][0] != -9999) {
                        if (gifts[iGift][3] <= 0 || gifts[iGift][3] >= 4)
                            continue;
                        int iSantaX = Runner.getX() - GameGraphics.santaWidth;
                        int iSantaY = Runner.getY() - GameGraphics.santaHeight;
                        int iSantaRight = Runner.getX();
                        int iSantaBottom = Runner.getY();
                        int iGiftLeft = gifts[iGift][1] - GameGraphics.hangingWidth / 10;
                        int iGiftRight = gifts[iGift][1] + GameGraphics.hangingWidth + GameGraphics.hangingWidth / 10;
                        int iGiftTop = gifts[iGift][2] - GameGraphics.hangingWidth / 10;
                        int iGiftBottom = gifts[iGift][2] + GameGraphics.hangingHeight + GameGraphics.hangingWidth / 10;
                        if ((iGiftLeft < iSantaRight && iGiftLeft > iSantaX) || (iGiftRight < iSantaRight && iGiftRight > iSantaX)) {

                            if ((iGiftTop < iSantaBottom && iGiftTop > iSantaY) || (iGiftBottom < iSantaBottom && iGiftBottom > iSantaY)) {
                                int iAnimX = gifts[iGift][1];
                                int iAnimY = gifts[iGift][2];

                                for (int iParticle = 0; iParticle < 5; iParticle++) {
                                    particles[iParticle][0] = 1;
                                    particles[iParticle][1] = iAnimX + Utils.randomThreeWay() * 5;
                                    particles[iParticle][2] = iAnimY + Utils.randomThreeWay() * 3;

                                }

                                combo++;
                                comboText.setLength(0);
                                comboText.append(Integer.toString(combo));
                                comboText.append("x");

                                gifts[iGift][0] = -9999;
                                gifts[iGift][1] = -9999;
                                gifts[iGift][2] = -9999;
                                gifts[iGift][3] = -9999;
                                gifts[iGift][4] = -9999;
                            }

                        }

                    }

                }

                // groundY climbs 2 px per update while the runner's velocity is negative and sinks
                // back 2 px per update to shadowOffset otherwise, shifting the whole world view
                // vertically.
                if (Runner.getVelocity() < 0) {
                    groundY = groundY + 2;

                } else {
                    if (groundY > GameGraphics.shadowOffset) {
                        groundY = groundY - 2;
                    } else {
                        groundY = GameGraphics.shadowOffset;
                    }

                }
                // Every 300 updates spawnChance drops by one, down to 1, making enemies more
                // likely.
                spawnTick++;
                if (spawnTick >= 300) {
                    spawnTick = 0;
                    if (--spawnChance <= 0) {
                        spawnChance = 1;
                    }

                }

                // The stomp effect falls 3 px per update and ends once it is lower than four rows
                // above the bottom.
                if (fireActive) {
                    fireY = fireY + 3;
                    if (fireY > (Screen.height - (GameGraphics.tileHeight << 2))) {
                        fireActive = false;
                    }
                }
                if (coinActive) {
                    particleTick++;
                    if (particleTick > 3) {
                        particleTick = 0;
                    }
                }

                // Landing on column 2 while falling: when its surface y is at or above
                // Runner.getY() + santaHeight - tileHeight, the runner is placed on it at x
                // tileWidth, with setGrounded(false) for images 3 to 5 and above 8 and true for
                // the rest. Over a type 0 column, passing its surface y ends the run.
                lastTile = (Tile) tiles.elementAt(2);
                i = lastTile.getType();
                if (Runner.isFalling() == true) {
                    if (i != 0) {
                        if (lastTile.getY() <= Runner.getY() + GameGraphics.santaHeight - GameGraphics.tileHeight) {
                            Runner.setPosition(GameGraphics.tileWidth, lastTile.getY() - GameGraphics.santaHeight);
                            if ((lastTile.getImage() > 2 && lastTile.getImage() < 6) || lastTile.getImage() > 8) {
                                Runner.setGrounded(false);
                            } else {
                                Runner.setGrounded(true);
                            }
                        }
                    }
                    if (i == 0) {
                        if (lastTile.getY() < Runner.getY() + GameGraphics.santaHeight) {
                            Runner.drop();
                            gameOver = true;
                        }
                    }
                }

                // Column shift: scrolling stops once gameOver is set, because the += sits after
                // the && test. When the offset reaches tileWidth it goes back to 0 and the
                // remainder is dropped: with tileWidth 16 and speed 5 the offsets run 5, 10, 15
                // and the fourth update shifts.
                if (!gameOver && (scrollOffset += currentSpeed) >= GameGraphics.tileWidth) {
                    scrollOffset = 0;
                    tiles.removeElementAt(0);
                    int g;
                    int h;
                    int k;
                    distance++;
                    scoreText.setLength(0);
                    scoreText.append(Integer.toString(distance));
                    scoreText.append("m");
                    // Speed-up: every blinkInterval shifts in Runner state 1, currentSpeed takes
                    // speedTable[speedIndex] before the index moves on, capped at 2. With
                    // speedsLarge and interval 30 the speed is 5 after 30 shifts, 7 after 60 and 8
                    // from 90 on; from index 2 segments use the wider minimum of 15.
                    if (Runner.getState() == 1) {
                        stepCounter++;
                        if (stepCounter % blinkInterval == 0) {
                            System.out.println("update");
                            currentSpeed = speedTable[speedIndex];
                            speedIndex++;

                            if (speedIndex > 2) {
                                speedIndex = 2;
                            }
                            if (speedIndex >= 2) {
                                maxJumpHeight = 15;
                            }
                        }
                    }
                    // Objects in world coordinates move left one tile width with the columns, and
                    // each kind is freed once past its own left limit.
                    if (fireActive) {
                        fireX = fireX - GameGraphics.tileWidth;
                        if (fireX < -GameGraphics.tileWidth) {
                            fireActive = false;
                        }
                    }
                    // gifts[g][3] is the gift's column index in the list and drops by one per
                    // shift; the pickup test in update reads it.
                    for (g = 0; g < 3; g++) {
                        if (gifts[g][0] != -9999) {
                            gifts[g][1] = gifts[g][1] - GameGraphics.tileWidth;
                            gifts[g][3] = gifts[g][3] - 1;
                            if (gifts[g][1] < -GameGraphics.tileWidth) {
                                gifts[g][0] = -9999;
                                gifts[g][1] = -9999;
                                gifts[g][2] = -9999;
                            }
                        }
                    }

                    for (h = 0; h < 5; h++) {
                        if (particles[h][0] != -9999) {
                            particles[h][1] = particles[h][1] - GameGraphics.tileWidth;
                            if (particles[h][1] < 0) {
                                particles[h][0] = -9999;
                                particles[h][1] = -9999;
                                particles[h][2] = -9999;
                            }
                        }
                    }
                    if (bonusActive) {
                        bonusX = bonusX - GameGraphics.tileWidth;
                        // The roof is kept until its x is bonusSize tile heights past the left
                        // edge.
                        if (bonusX <= -bonusSize * GameGraphics.tileHeight) {
                            bonusActive = false;
                        }
                    }
                    if (coinActive) {
                        coinX = coinX - GameGraphics.tileWidth;
                        if (coinX < -6 * GameGraphics.tileWidth) {
                            coinActive = false;

                        }
                    }
                    // The icicle x moves even when none is in play; once it is more than a tile
                    // width past the left edge a new one may be armed.
                    icicleX = icicleX - GameGraphics.tileWidth;
                    startTile = startTile - 1;
                    if (icicleX < -GameGraphics.tileWidth) {
                        canSpawn = true;
                    }
                    // Hazards and enemies are freed two tile widths past the left edge, clearing
                    // only the type; stepFlag is cleared here, which lets the next enemy hit slow
                    // the run again.
                    for (k = 0; k < 10; k++) {
                        hazards[k][1] = hazards[k][1] - GameGraphics.tileWidth;
                        if (hazards[k][1] < -(GameGraphics.tileWidth << 1)) {
                            hazards[k][0] = -9999;
                        }
                        if (k < 5) {
                            enemies[k][1] = enemies[k][1] - GameGraphics.tileWidth;
                            if (enemies[k][1] < -(GameGraphics.tileWidth << 1)) {
                                enemies[k][0] = -9999;
                            }
                            stepFlag = 0;
                        }
                    }

                    // crazy2 stays true for ordinary columns and becomes false on the column that
                    // starts a new segment, which then gets the first-column image and the
                    // segment's extras.
                    boolean crazy2 = true;
                    if (spawnPending) {
                        if (patternPhase == 0) {
                            patternPhase = 1;
                        } else {
                            patternPhase = 0;
                        }

                        // Phase 0: a stretch 4 to 7 columns wide with tileRow 0.
                        if (patternPhase == 0) {
                            tileHeight = 4 + Utils.randomBelow(4);
                            tileRow = 0;
                        }

                        // Phase 1: a building maxJumpHeight to maxJumpHeight + 9 columns wide with
                        // surface row 6 to 8, style 0 half the time, 3 or 9 otherwise.
                        if (patternPhase == 1) {
                            tileHeight = maxJumpHeight + Utils.randomBelow(10);
                            tileRow = 6 + Utils.randomBelow(3);
                            int selector;
                            selector = Utils.randomBelow(4);
                            if (selector == 0) {
                                pattern = 0;
                            }
                            if (selector == 1) {
                                pattern = 3;
                            }
                            if (selector == 2) {
                                pattern = 9;
                            }
                            if (selector == 3) {
                                pattern = 0;
                            }
                            // Remembered for the gift heights of the next phase 0 stretch.
                            lastHeight = tileRow;
                            // Style 0 and 9 buildings get either an icicle or an obstacle at even
                            // odds; style 3 buildings go straight to spawnObstacle.
                            if (pattern == 0) {
                                selector = Utils.randomBelow(2);
                                if (selector == 0) {
                                    selector = 0;
                                }
                                if (selector == 1) {
                                    selector = 1;
                                }
                                if (selector == 0) {
                                    dropIcicle(tiles.size() * GameGraphics.tileWidth, tileHeight, Screen.height - tileRow * GameGraphics.tileHeight);
                                }

                                if (selector == 1) {
                                    spawnObstacle(pattern, tileHeight, tileRow);
                                }
                            }
                            if (pattern == 3) {
                                spawnObstacle(pattern, tileHeight, tileRow);
                            }
                            if (pattern == 9) {
                                selector = Utils.randomBelow(2);
                                if (selector == 0) {
                                    selector = 0;
                                }
                                if (selector == 1) {
                                    selector = 1;
                                }
                                if (selector == 0) {
                                    dropIcicle(tiles.size() * GameGraphics.tileWidth, tileHeight, Screen.height - tileRow * GameGraphics.tileHeight);
                                }

                                if (selector == 1) {
                                    spawnObstacle(pattern, tileHeight, tileRow);
                                }
                            }
                            // Windows: two per building, three when wide (style 0 over 14 columns,
                            // styles 3 and 9 over 10). Free hazard slots are filled in turn, and
                            // because the count tests run 1, 2, 3 within one pass, each slot gets
                            // one window: centred first when the count is 3, then near the left
                            // edge, then near the right edge. Fewer free slots mean fewer windows.
                            int bottomTileType;
                            int height;
                            int yTileCount;
                            int usedFireCount = 2;

                            bottomTileType = pattern;
                            height = tileHeight;
                            yTileCount = tileRow;
                            if (bottomTileType == 0 && height > 14) {
                                usedFireCount = 3;
                            }
                            if (bottomTileType == 3 && height > 10) {
                                usedFireCount = 3;
                            }
                            if (bottomTileType == 9 && height > 10) {
                                usedFireCount = 3;
                            }
                            // Style 0 windows use types 10 to 12, two rows below the roof line,
                            // since y = Screen.height - (row - 2) * tileHeight.
                            if (bottomTileType == 0) {
                                for (selector = 0; usedFireCount != 0 && selector < 10; selector++) {
                                    if (hazards[selector][0] == -9999) {
                                        if (usedFireCount == 1) {
                                            hazards[selector][0] = 10 + Utils.randomBelow(3);
                                            hazards[selector][1] = (tiles.size() + height - 2) * GameGraphics.tileWidth - GameGraphics.windowWidth1;
                                            hazards[selector][2] = Screen.height - (yTileCount - 2) * GameGraphics.tileHeight;

                                            usedFireCount--;
                                        }
                                        if (usedFireCount == 2) {
                                            hazards[selector][0] = 10 + Utils.randomBelow(3);
                                            hazards[selector][1] = (tiles.size() + 2) * GameGraphics.tileWidth;
                                            hazards[selector][2] = Screen.height - (yTileCount - 2) * GameGraphics.tileHeight;
                                            usedFireCount--;
                                        }
                                        if (usedFireCount == 3) {
                                            hazards[selector][0] = 10 + Utils.randomBelow(3);
                                            hazards[selector][1] = tiles.size() * GameGraphics.tileWidth + ((height * GameGraphics.tileWidth - GameGraphics.windowWidth1) >> 1);
                                            hazards[selector][2] = Screen.height - (yTileCount - 2) * GameGraphics.tileHeight;
                                            usedFireCount--;
                                        }
                                    }
                                }

                            }

                            // Style 3 windows use types 20 and 21, four rows below the roof line
                            // plus 30 px and xOffset, inset 5 px from the segment edges.
                            if (bottomTileType == 3) {
                                for (selector = 0; usedFireCount != 0 && selector < 10; selector++) {
                                    if (hazards[selector][0] == -9999) {
                                        if (usedFireCount == 1) {
                                            hazards[selector][0] = 20 + Utils.randomBelow(2);
                                            hazards[selector][1] = (tiles.size() + height - 1) * GameGraphics.tileWidth - GameGraphics.windowWidth1 - 5;
                                            hazards[selector][2] = Screen.height - (yTileCount - 4) * GameGraphics.tileHeight + 30 + xOffset;
                                            usedFireCount--;
                                        }
                                        if (usedFireCount == 2) {
                                            hazards[selector][0] = 20 + Utils.randomBelow(2);
                                            hazards[selector][1] = (tiles.size() + 1) * GameGraphics.tileWidth + 5;
                                            hazards[selector][2] = Screen.height - (yTileCount - 4) * GameGraphics.tileHeight + 30 + xOffset;
                                            usedFireCount--;
                                        }
                                        if (usedFireCount == 3) {
                                            hazards[selector][0] = 20 + Utils.randomBelow(2);
                                            hazards[selector][1] = tiles.size() * GameGraphics.tileWidth - 5 + ((height * GameGraphics.tileWidth - GameGraphics.windowWidth2) >> 1);
                                            hazards[selector][2] = Screen.height - (yTileCount - 4) * GameGraphics.tileHeight + 30 + xOffset;
                                            usedFireCount--;
                                        }
                                    }
                                }

                            }
                            // Style 9 windows use types 30 and 31, three rows below the roof line.
                            if (bottomTileType == 9) {

                                for (selector = 0; usedFireCount != 0 && selector < 10; selector++) {
                                    if (hazards[selector][0] == -9999) {
                                        if (usedFireCount == 1) {
                                            hazards[selector][0] = 30 + Utils.randomBelow(2);
                                            hazards[selector][1] = (tiles.size() + height - 1) * GameGraphics.tileWidth - GameGraphics.windowWidth3;
                                            hazards[selector][2] = Screen.height - (yTileCount - 3) * GameGraphics.tileHeight;

                                            usedFireCount--;
                                        }
                                        if (usedFireCount == 2) {
                                            hazards[selector][0] = 30 + Utils.randomBelow(2);
                                            hazards[selector][1] = (tiles.size() + 1) * GameGraphics.tileWidth;
                                            hazards[selector][2] = Screen.height - (yTileCount - 3) * GameGraphics.tileHeight;
                                            usedFireCount--;
                                        }
                                        if (usedFireCount == 3) {
                                            hazards[selector][0] = 30 + Utils.randomBelow(2);
                                            hazards[selector][1] = tiles.size() * GameGraphics.tileWidth + ((height * GameGraphics.tileWidth - GameGraphics.windowWidth3) >> 1);
                                            hazards[selector][2] = Screen.height - (yTileCount - 3) * GameGraphics.tileHeight;
                                            usedFireCount--;
                                        }

                                    }
                                }

                            }
                        }
                        // Half of the style 0 segments switch to style 6 after their windows are
                        // placed, so their columns get image values 6 to 8.
                        if (pattern == 0) {
                            if (Utils.randomBelow(2) == 0) {
                                pattern = 0;
                            } else {
                                pattern = 6;
                            }

                        }
                        spawnPending = false;
                        crazy2 = false;
                    }
                    // First column of a phase 0 stretch: half the time a gift of type 0 to 4 goes
                    // to the first free gift slot, at a random column of the stretch and
                    // visibleRows - lastHeight - 4 - (0 to 2) rows from the top; with visibleRows
                    // 20, lastHeight 7 and a draw of 1 that is 8 rows. Then one lamp or cat hazard
                    // goes to the first free hazard slot at groundLevel.
                    if (patternPhase == 0 && crazy2 == false) {
                        // spawn a gift
                        if (Utils.randomBelow(2) == 0) {
                            int k1 = GameGraphics.visibleRows - lastHeight - 4;
                            int k2 = 3;

                            g = tiles.size() * GameGraphics.tileWidth + Utils.randomBelow(tileHeight) * GameGraphics.tileWidth;
                            h = (k1 - Utils.randomBelow(k2)) * GameGraphics.tileHeight;
                            k = Utils.randomBelow(5);

                            for (int iGift = 0; iGift < 3; iGift++) {
                                if (gifts[iGift][0] == -9999) {
                                    gifts[iGift][0] = k;
                                    gifts[iGift][1] = g;
                                    gifts[iGift][2] = h;
                                    gifts[iGift][3] = g / GameGraphics.tileWidth;
                                    gifts[iGift][4] = h / GameGraphics.tileHeight;
                                    break;
                                }
                            }
                        }
                        int heightCopy = tileHeight;

                        for (int selector = 0; selector < 10; selector++) {
                            if (hazards[selector][0] == -9999) {
                                // randomBelow(4) gives 0 to 3, and types 0 to 2 get an x that
                                // centres the lamp on the stretch.
                                hazards[selector][0] = Utils.randomBelow(4);
                                if (hazards[selector][0] == 0) {
                                    hazards[selector][1] = tiles.size() * GameGraphics.tileWidth + ((heightCopy * GameGraphics.tileWidth - GameGraphics.lampWidth1) >> 1);
                                }
                                if (hazards[selector][0] == 1) {
                                    hazards[selector][1] = tiles.size() * GameGraphics.tileWidth + ((heightCopy * GameGraphics.tileWidth - GameGraphics.lampWidth2) >> 1);
                                }
                                if (hazards[selector][0] == 2) {
                                    hazards[selector][1] = tiles.size() * GameGraphics.tileWidth + ((heightCopy * GameGraphics.tileWidth - GameGraphics.lampWidth1) >> 1);
                                }

                                hazards[selector][2] = GameGraphics.groundLevel;
                                break;
                            }
                        }

                    }
                    // A roof created during this shift starts its life count now and leaves this
                    // column unraised.
                    if (bonusPending) {
                        bonusLife = bonusSize;
                        bonusOffset = 0;
                        bonusPending = false;
                    }
                    // New column: the first column of a segment gets image pattern, the last one
                    // (tileHeight 1) pattern + 2 and the others pattern + 1; its y is lifted by
                    // bonusOffset rows while a raised roof is over it.
                    currentTile = new Tile();

                    if (crazy2 == false) {
                        currentTile.set(tileRow, patternPhase, Screen.height - tileRow * GameGraphics.tileHeight - bonusOffset * GameGraphics.tileHeight, 0 + pattern);
                    }
                    if (tileHeight == 1) {
                        currentTile.set(tileRow, patternPhase, Screen.height - tileRow * GameGraphics.tileHeight - bonusOffset * GameGraphics.tileHeight, 2 + pattern);
                    }
                    if (tileHeight != 1 && crazy2 == true) {
                        currentTile.set(tileRow, patternPhase, Screen.height - tileRow * GameGraphics.tileHeight - bonusOffset * GameGraphics.tileHeight, 1 + pattern);
                    }
                    tiles.addElement(currentTile);
                    tileHeight--;

                    // Roof timing: bonusTimer counts down to 0, then each shift lowers bonusLife
                    // and raises later columns by 3 rows until it runs out. With bonusTimer 3 and
                    // bonusSize 6, the three columns appended from the spawning shift on keep
                    // offset 0, the next five are raised, and the one after drops back to 0.
                    bonusTimer--;
                    if (bonusTimer <= 0) {
                        bonusLife--;
                    }
                    if (bonusTimer <= 0) {
                        bonusOffset = 3;
                        bonusTimer = 0;
                    }
                    if (bonusLife <= 0) {
                        bonusOffset = 0;

                    }

                    // The segment is complete, so the next shift generates another.
                    if (tileHeight == 0) {

                        spawnPending = true;
                    }
                }
                // Requests garbage collection every 21 playing updates.
                gcCounter++;
                if (gcCounter > 20) {
                    System.gc();
                    gcCounter = 0;
                }
                canvas.repaint();
                canvas.serviceRepaints();
                break;
            // After the session ends the runner keeps dropping behind the result dialog.
            case GAME_SESSION_END:
                Runner.drop();
                Runner.update();
                canvas.repaint();
                canvas.serviceRepaints();
                break;
            // Paused: nothing advances, and the frame is only repainted.
            case GAME_SAVING:
                canvas.repaint();
                canvas.serviceRepaints();
                break;
        }
    }

    /**
     * Reacts to the DisplaySize tap flags, set by the caller or by onPointerPressed. While playing
     * it starts charging a jump in Runner state 1, jumps on a hold tap and pauses on a back tap.
     * On the result dialog a hold or back tap restarts the run in place and a confirm tap leaves
     * for the Background scene; in the pause dialog confirm resumes with music and back leaves for
     * Background.
     */
    public void onKeyPressed() {
        int i;
        switch (state) {
            case GAME_LOADING:
                break;
            case GAME_PLAYING:
                // The charge starts from 20 on each press; update grows it while pressed stays
                // true.
                if (Runner.getState() == 1) {
                    pressed = true;
                    blinkFrames = 20;
                    Runner.setJumpForce(20);
                }
                if (DisplaySize.holdTap) {
                    // Velocity before the jump, given back by update if the jump runs into a
                    // surface.
                    lastInput = Runner.getVelocity();
                    Runner.jump();
                }
                if (DisplaySize.backTap) {
                    onHide();
                }
                break;
            case GAME_SESSION_END:
                if (DisplaySize.holdTap || DisplaySize.backTap) {
                    // Restart: repeats most of the constructor's resets, also clears the particles
                    // and maxJumpHeight, and goes straight back to playing without reloading
                    // resources.
                    for (i = 0; i < 10; i++) {
                        hazards[i][0] = -9999;
                        if (i < 5) {
                            enemies[i][0] = -9999;
                        }
                    }
                    initLevel();

                    resetGifts();
                    for (i = 0; i < 5; i++) {
                        particles[i][0] = -9999;
                        particles[i][1] = -9999;
                        particles[i][2] = -9999;

                    }

                    resetBonus();
                    resetCoin();
                    spawnChance = 8;
                    spawnTick = 0;
                    icicleX = -200;
                    icicleY = -40;
                    crashed = false;
                    canSpawn = true;
                    spawnPending = true;
                    gameOver = false;
                    crashed = false;
                    patternPhase = 1;
                    distance = 0;
                    combo = 0;
                    scrollOffset = 0;
                    maxJumpHeight = 10;
                    blinkInterval = 30;
                    stepCounter = 0;
                    speedIndex = 0;
                    currentSpeed = speedTier;
                    comboText.setLength(0);
                    comboText.append("0x");
                    particleCount = 10;
                    state = GAME_PLAYING;
                }
                if (DisplaySize.confirmTap == true) {
                    // Leaving: frees game graphics, loads the splash image, makes a new Background
                    // the current and default scene and stops the music; when
                    // GameMidlet.gameScreen reports highScore as a high score it is handed over
                    // for submission, otherwise the game is released.
                    GameGraphics.releaseGameResources();
                    System.gc();
                    GameGraphics.splashLogo = Utils.createImage("/s.png");

                    MainCanvas.currentScene = MainCanvas.defaultScene = new Background(canvas);
                    GameMidlet.resources.stop();
                    GameMidlet.instance.setScoreSubmit(false);

                    if (GameMidlet.gameScreen.isHighScore(highScore)) {
                        GameMidlet.instance.setScoreSubmit(true);
                        GameMidlet.gameScreen.setScore(highScore);
                    } else {
                        GameMidlet.releaseGame();
                    }
                    canvas.repaint();
                    canvas.serviceRepaints();
                }
                break;
            case GAME_SAVING:
                if (DisplaySize.confirmTap == true) {
                    // Settings are reloaded before startMusic reads soundEnabled.
                    AppInit.loadSettings();
                    startMusic();
                    state = GAME_PLAYING;
                }
                if (DisplaySize.backTap == true) {
                    GameGraphics.releaseGameResources();
                    System.gc();
                    GameGraphics.splashLogo = Utils.createImage("/s.png");
                    MainCanvas.currentScene = MainCanvas.defaultScene = new Background(canvas);
                    canvas.repaint();
                    canvas.serviceRepaints();
                }
        }
    }

    public void onKeyReleased() {
        switch (state) {
            case GAME_LOADING:
                break;
            case GAME_PLAYING:
                // Stops the jump charge from growing in update.
                pressed = false;
                break;
        }
    }

    /**
     * Pauses into the saving dialog and stops the music; the back tap and the pause icon lead
     * here, and resuming restarts the music through startMusic.
     */
    public void onHide() {
        state = GAME_SAVING;
        GameMidlet.resources.stop();

        canvas.repaint();
        canvas.serviceRepaints();
    }

    /**
     * Draws by state: loading shows a black screen with the clock, playing the world and pause
     * icon, session end the world under the result dialog, saving the world under the pause
     * dialog.
     */
    public void paint(Graphics g) {

        switch (state) {
            case GAME_LOADING:
                 /* clear */
                g.setColor(0x0);
                g.fillRect(0, 0, Screen.width, Screen.height);
                GameGraphics.paintClock(g);

                break;
            case GAME_PLAYING:
                drawWorld(g);
                GameGraphics.paintPauseIcon(g);
                break;
            case GAME_SESSION_END:
                drawWorld(g);
                GameGraphics.paintDialog(g);
                // Result dialog: two bottom icons, then four right-aligned rows for distance,
                // combo points (combo * 100), total and high score, with their label sprites and a
                // red bar at the total row.
                GameGraphics.paintIcon(10, GameGraphics.dialogX + GameGraphics.paddingX, GameGraphics.dialogY + GameGraphics.dialogHeight - GameGraphics.iconHeight + GameGraphics.iconGap * 3 - (GameGraphics.paddingY << 1), g);
                GameGraphics.paintIcon(11, GameGraphics.dialogX - GameGraphics.paddingX + GameGraphics.dialogWidth - GameGraphics.iconWidth, GameGraphics.dialogY + GameGraphics.dialogHeight - GameGraphics.iconHeight + GameGraphics.iconGap * 3 - (GameGraphics.paddingY << 1), g);
                drawScore("" + distance, GameGraphics.dialogY + GameGraphics.buttonHeight, g);
                drawScore("" + (combo * 100), GameGraphics.dialogY + GameGraphics.buttonHeight + GameGraphics.goIconHeight + GameGraphics.borderOffset + GameGraphics.speedLevel, g);
                drawScore("" + scoreTemp, GameGraphics.dialogY + GameGraphics.bonusHeight + ((GameGraphics.buttonHeight + GameGraphics.borderOffset) << 1) + (GameGraphics.speedLevel << 1), g);
                drawScore("" + highScore, GameGraphics.dialogY + GameGraphics.bonusHeight + (GameGraphics.buttonHeight + GameGraphics.borderOffset) * 3, g);
                // Resets the clip set by drawWorld's combo display before the label sprites are
                // drawn.
                g.setClip(0, 0, Screen.width, Screen.height);
                GameGraphics.goIconSprite.setFrame(0);
                GameGraphics.goIconSprite.setPosition(GameGraphics.dialogX + GameGraphics.buttonWidth, GameGraphics.dialogY + GameGraphics.buttonHeight - GameGraphics.speedLevel);
                GameGraphics.goIconSprite.paint(g);
                g.drawImage(GameGraphics.goBonusImage, GameGraphics.dialogX + GameGraphics.buttonWidth, GameGraphics.dialogY + GameGraphics.goIconHeight + GameGraphics.buttonHeight + GameGraphics.borderOffset, 0);
                g.setColor(255, 0, 0);
                g.fillRect(GameGraphics.dialogX + GameGraphics.buttonWidth, GameGraphics.dialogY + GameGraphics.bonusHeight + ((GameGraphics.buttonHeight + GameGraphics.borderOffset) << 1), GameGraphics.dialogWidth - (GameGraphics.buttonWidth << 1), GameGraphics.scrollStep);
                GameGraphics.goIconSprite.setFrame(1);
                GameGraphics.goIconSprite.setPosition(GameGraphics.dialogX + GameGraphics.buttonWidth, GameGraphics.dialogY + GameGraphics.bonusHeight + (GameGraphics.buttonHeight + GameGraphics.borderOffset) * 3 - GameGraphics.speedLevel);
                GameGraphics.goIconSprite.paint(g);
                System.gc();
                break;
            case GAME_SAVING:
                drawWorld(g);
                GameGraphics.paintDialog(g);
                // Pause dialog: two bottom icons and icon 3 centred on the screen.
                GameGraphics.paintIcon(5, GameGraphics.dialogX + GameGraphics.paddingX, GameGraphics.dialogY + GameGraphics.dialogHeight - GameGraphics.iconHeight + GameGraphics.iconGap * 3 - (GameGraphics.paddingY << 1), g);
                GameGraphics.paintIcon(7, GameGraphics.dialogX - GameGraphics.paddingX + GameGraphics.dialogWidth - GameGraphics.iconWidth, GameGraphics.dialogY + GameGraphics.dialogHeight - GameGraphics.iconHeight + GameGraphics.iconGap * 3 - (GameGraphics.paddingY << 1), g);
                GameGraphics.paintIcon(3, (Screen.width - GameGraphics.iconWidth) >> 1, (Screen.height - GameGraphics.iconHeight) >> 1, g);

                break;
        }

    }
    /* === TOUCH EVENTS === */

    public void onPointerPressed(int x, int y) {

        /* save dialog menu */
        if (state == GAME_SESSION_END || state == GAME_SAVING) {
            // Dialog buttons: the flag is set only for the duration of the onKeyPressed call, so
            // the key logic handles taps and keys alike; the left bar acts as confirm, the right
            // bar as back.
            if (GameGraphics.isTapInLeftBottomBar(x, y)) {
                DisplaySize.confirmTap = true;
                onKeyPressed();
                DisplaySize.confirmTap = false;
            }
            if (GameGraphics.isTapInRightBottomBar(x, y)) {
                DisplaySize.backTap = true;
                onKeyPressed();
                DisplaySize.backTap = false;
            }

        }
        if (state == GAME_PLAYING) {
            // A tap in the bottom-right area twice the pause icon's size pauses; elsewhere it
            // jumps when Runner state is 1 and leaves holdTap set until release.
            if (y > Screen.height - (GameGraphics.pauseHeight << 1) && x > Screen.width - (GameGraphics.pauseWidth << 1)) {
                onHide();
            } else {
                if (Runner.getState() == 1) {
                    DisplaySize.holdTap = true;
                    pressed = true;
                    onKeyPressed();
                }

            }
        }

    }


    /**
     * Ends a touch jump during play: stops the charge growth and clears holdTap.
     */
    public void onPointerReleased(int i) {

        if (state == GAME_PLAYING) {
            pressed = false;
            DisplaySize.holdTap = false;
        }

    }

}
