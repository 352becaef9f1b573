package TelmeNo;
import java.util.Hashtable;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.midlet.MIDlet;

import unnamed.Actor2;
import unnamed.AnimatedSprite;
import unnamed.Decor;
import unnamed.Enemy;
import unnamed.GameListener;
import unnamed.LevelTables;
import unnamed.Level;
import unnamed.SpriteSheet;

/**
 * Gameplay canvas. It builds a level from its tile data and physics file, moves actors past
 * kickers and pushers, and scores the level once every block has been caught.
 */
public final class GameCanvas extends Canvas implements Runnable, CommandListener, GameListener{	
                 	
	private static SpriteSheet levelSprites;
	private Level level;
	private Decor renderer;
	private MIDlet midlet;
	private boolean dataLoaded = false;
	private int pointerX = 0;
	private int pointerY = 0;
	private boolean paused = false;
	private boolean outOfTime = false;
	private boolean moving = false;
	private int seconds;
    private int frameCounter;
    private int countX = 55;
    private Penguin[] actorSlots; 
    private Item[] items;
    private Block[] blocks;
    private int actorIndex = 0;
   	private int levelNumber = 0;
   	private int[][] gridCells;
	private int cameraX;
   	private int buttonWidth;
	private boolean busy;
    private boolean[] checkpointFlags;
	private AnimatedSprite[] hudItems;
	private SpriteSheet fxSprites;
	private SpriteSheet iconSprites;
    private SpriteSheet explosionEffect;
    private Level levelPhysics;
	private LayerManager layerManager = null;
	private TiledLayer tileLayer = null;
    private int tileWidth = 10;
    private int tileHeight = 10;
	private int mapRows = 32;
	private int mapColumns = 24;
    private Image tilesetImage;
    private String levelData;
    private boolean tileIsSolid;
    private static SpriteSheet hudSprites;
	private long lastTickTime;	
	private long score = 1000;
	private int remainingTime = 0;
	private String deviceModel;
	private int frameLimit;
	private int startY;
	private boolean showResult;
    private int totalScore;
    private int timeBonus;
	private int starRating;
	private int pendingScore;
	private int[] offscreenSlots;
	private int playerSpawnX;
	private int playerSpawnY;
	private int actorRange;
	private boolean spawnedEnemies;
	private boolean bonusActive;
	private boolean isSpecialLevel;
	private int actorCapacity;
	private int effectCount;
	private int[][] enemyStartX;
	private int[][] enemyStartY;
	private int extraPlayerActors;
	private int extraEffects;
	private int layerRepeat;
	private boolean bonusMode;
	private int coinCount;
	private int keyCount;
	private int bonusCount;
	private int lifeCount;
	private boolean allowShoot;
	private boolean hitFlagA;
	private boolean hitFlagB;
	private boolean hitLeft;
	private boolean firePressed;
	private boolean bossDefeated;
	private boolean coinsLocked;
	private boolean doorOpen;
	private boolean bonusPending;
	private int bonusTimer;
	private int bonusType;
	private int offset;
	private int spawnedThisTurn;
	private int enemiesCaught;
	private boolean endScreenActive;
    Displayable displayable;
    private boolean adPending;
    private boolean allCaught;
    private boolean canSpawn;
    private int columnIndex;
    private boolean nearPlayer;
    private int maxTimer;
    private int scoreTotal;
	
    /**
     * Marks each catchable block (type 7 or 9) that overlaps the actor's box as caught (type 8).
     * It sets allCaught once every block is caught, then steps through the result screen by the
     * value of seconds.
     */
    private void updateCatches(Actor2 actor) {
    {
        // Drops 12 fractional bits from the fixed-point radius, so the box tests below are in
        // whole pixels.
        int radius = actor.stats().radius() >> 12;

        for (int i = 0; i < this.effectCount; ++i) {
            // A caught block has type 8 and no longer matches, so it is counted only once. Type
            // 900 actors never catch anything.
            if ((this.blocks[i].actor.stats().type() == 7 || this.blocks[i].actor.stats().type() == 9) && actor.stats().type() != 900) {
                // Hit when an edge of the actor's box lies within 15 px of the block centre on
                // both axes. For example, block x=100 with actor x=90 and radius 6 gives a left
                // edge of 84, which is outside 85..115, but the right edge is 96, so it hits.
                if ((actor.position().x() - radius >= this.blocks[i].actor.position().x() - 15 && actor.position().x() - radius <= this.blocks[i].actor.position().x() + 15 || actor.position().x() + radius >= this.blocks[i].actor.position().x() - 15 && actor.position().x() + radius <= this.blocks[i].actor.position().x() + 15) && (actor.position().y() - radius >= this.blocks[i].actor.position().y() - 15 && actor.position().y() - radius <= this.blocks[i].actor.position().y() + 15 || actor.position().y() + radius >= this.blocks[i].actor.position().y() - 15 && actor.position().y() + radius <= this.blocks[i].actor.position().y() + 15)) {
                    this.blocks[i].actor.stats().setType(8);
                    ++this.enemiesCaught;
                }
            }

            // Checked inside the loop, so the remaining score is captured as soon as the final
            // block is caught.
            if (this.enemiesCaught == this.effectCount) {
                this.allCaught = true;
                this.remainingTime = (int)this.score;
            }
        }

        // Runs on every call after the win. Only seconds equal to 5 or 40 do anything, so each
        // step fires once as long as seconds passes each of those values only once.
        if (this.allCaught) {
            this.outOfTime = false;
            this.allowShoot = false;
            this.showResult = true;
            this.paused = true;

            // Scoring step. levelNumber is 1-based, so levelNumber - 1 indexes the per-level
            // tables.
            if (this.seconds == 5) {
                if (this.levelNumber < 60) {
                    SaveData.unlockLevel(this.levelNumber, true);
                }

                this.scoreTotal = 0;

                // Star rule: at or above the level time gives 3 stars, up to 20 below gives 2, and
                // anything lower gives 1. With a level time of 300, a remainingTime of 290 earns 2
                // stars and 279 earns 1.
                if (this.remainingTime >= GameState.levelTimes[this.levelNumber - 1]) {
                    this.starRating = 3;
                    SaveData.saveStars(3, this.levelNumber - 1);
                } else if (this.remainingTime < GameState.levelTimes[this.levelNumber - 1] && this.remainingTime >= GameState.levelTimes[this.levelNumber - 1] - 20) {
                    this.starRating = 2;
                    SaveData.saveStars(2, this.levelNumber - 1);
                } else {
                    this.starRating = 1;
                    SaveData.saveStars(1, this.levelNumber - 1);
                }

                // Each unit of selectedIndex left, plus one, is worth 500. For example, 2 gives
                // 1500 and -1 gives 0.
                if (GameState.selectedIndex >= -1) {
                    this.timeBonus = (GameState.selectedIndex + 1) * 500;
                } else {
                    this.timeBonus = 0;
                }

                this.totalScore = this.remainingTime + this.timeBonus;
                SaveData.saveHighScore(this.levelNumber - 1, this.totalScore);

                // The grand total sums only the first 30 high-score slots, even though levels go
                // up to 60.
                for (int slot = 0; slot < 30; ++slot) {
                    this.scoreTotal += SaveData.highScores[slot];
                }
            } else if (this.seconds == 40) {
                this.paused = false;
                this.outOfTime = false;

                if (this.levelNumber % 10 != 0) {
                    GameState.gameMode = 5;
                } else {
                    this.endScreenActive = true;
                }
            }
        }
    }
}
    
    /**
     * Once selectedIndex drops below 0, flag the timeout. Mode 5 is entered only on the frame
     * where frameCounter equals exactly 200.
     */
    private void checkTimeout() {

    if (GameState.selectedIndex < 0) {
        outOfTime = true;
        if (frameCounter == 200) {
            GameState.gameMode = 5;
            outOfTime = false;
        }
    }
}

    /**
     * Records this canvas in displayable and sets adPending before the ad request is built.
     * showEndAd does neither.
     */
    private void showMidAd() {
        adPending = true;
        displayable = this;
        Hashtable adHashtable = new Hashtable();
        adHashtable.put("zoneId", "YOUR_ZONE_ID");
        adHashtable.put("showAt", "mid");
        new LevelTables(midlet, adHashtable);
    }

    private void showEndAd() {
        Hashtable adHashtable = new Hashtable();
        adHashtable.put("zoneId", "YOUR_ZONE_ID");
        adHashtable.put("showAt", "end");
        new LevelTables(midlet, adHashtable);
    }
    
    /**
     * Moves to the next level, but not beyond 60.
     */
    public final void advanceFrame() {
        if (levelNumber < 60) {
            levelNumber++;

            // Each listed level has its own flag: level 1 uses flag 0, level 2 uses flag 1,
            // through to level 58, which uses flag 10. When that flag is set, the level is not
            // loaded and mode 14 is entered instead.
            if ((levelNumber != 1 || !checkpointFlags[0]) &&
                (levelNumber != 2 || !checkpointFlags[1]) &&
                (levelNumber != 7 || !checkpointFlags[2]) &&
                (levelNumber != 10 || !checkpointFlags[3]) &&
                (levelNumber != 13 || !checkpointFlags[4]) &&
                (levelNumber != 16 || !checkpointFlags[5]) &&
                (levelNumber != 19 || !checkpointFlags[6]) &&
                (levelNumber != 22 || !checkpointFlags[7]) &&
                (levelNumber != 39 || !checkpointFlags[8]) &&
                (levelNumber != 42 || !checkpointFlags[9]) &&
                (levelNumber != 58 || !checkpointFlags[10])) {
                loadLevel();
                GameState.showHighScore = false;
            } else {
                GameState.gameMode = 14;
                GameState.showHighScore = false;
            }
        }
    }

     
    /**
     * Gives a horizontal velocity of countX to actors resting on the top edge, only while exactly
     * one enemy exists and shooting is allowed.
     */
    private void resetActors() {
        int radius;

        System.out.println("   countx............:   " + this.countX);

        Enemy[] enemies = this.actorSlots[this.actorIndex].actor.enemies();

        // Actor loop bound shared with drawAndKick and drawAndPush: the entity count minus the
        // level's frame duration and offset.
        for(int i = 0; i < this.level.entityCount() - (FrameTable.frameDurations[this.levelNumber - 1] + this.offset); ++i) {

            radius =  this.actorSlots[i].actor.stats().radius() >>12;

            // Exact test: the top of the actor's box must be at y == 0.
            if (enemies.length == 1 && this.actorSlots[i].actor.position().y() - radius == 0 && this.allowShoot == true) {
                this.actorSlots[i].actor.setVelocity(Enemy.vector(this.countX, this.actorSlots[i].actor.position().y()));
            }
        }
        this.dataLoaded = true;
    }
    
    /**
     * The mirrored image is the frame right after the plain one, so the sheet must store the
     * frames in pairs.
     */
    private static void drawSprite(Graphics g, int x, int y, int frame, boolean mirror) {
        if(!mirror)
          hudSprites.drawFrame(g, frame, x, y, 0);
        else
          hudSprites.drawFrame(g, frame + 1, x, y, 0);
    }
    
    
    /**
     * Maps a pixel position to a tile cell and reports whether that tile id is in the solid set.
     * The coordinates must fall inside the layer, because TiledLayer.getCell throws for cells
     * outside it.
     */
    private boolean isSolidAt(double x, double y)
    
    {
      // Floor before the cast keeps the cell index right. With 10 px tiles, x=25 and y=37 give
      // column 2 and row 3.
      int row = (int)Math.floor(y / this.tileHeight);
      int column = (int)Math.floor(x / this.tileWidth);

          // Solid ids are 18-21, 39-42, 54-63, 75-84, 96-105 and 120-126. The non-short-circuit |
          // reads the cell for every id.
          if (this.tileLayer.getCell(column, row) == 54 | this.tileLayer.getCell(column, row) == 55 | this.tileLayer.getCell(column, row) == 56 | this.tileLayer.getCell(column, row) == 57 | this.tileLayer.getCell(column, row) == 58 |
              this.tileLayer.getCell(column, row) == 59 | this.tileLayer.getCell(column, row) == 60 | this.tileLayer.getCell(column, row) == 61 | this.tileLayer.getCell(column, row) == 62 | this.tileLayer.getCell(column, row) == 63 | this.tileLayer.getCell(column, row) == 18 | this.tileLayer.getCell(column, row) == 19 | this.tileLayer.getCell(column, row) == 20 | this.tileLayer.getCell(column, row) == 21 | this.tileLayer.getCell(column, row) == 75 | this.tileLayer.getCell(column, row) == 76 |
              this.tileLayer.getCell(column, row) == 77 | this.tileLayer.getCell(column, row) == 78 | this.tileLayer.getCell(column, row) == 79 | this.tileLayer.getCell(column, row) == 80 | this.tileLayer.getCell(column, row) == 81 | this.tileLayer.getCell(column, row) == 82 | this.tileLayer.getCell(column, row) == 83 | this.tileLayer.getCell(column, row) == 84 | this.tileLayer.getCell(column, row) == 39 | this.tileLayer.getCell(column, row) == 40 | this.tileLayer.getCell(column, row) == 41 | this.tileLayer.getCell(column, row) == 42 |
              this.tileLayer.getCell(column, row) == 96 | this.tileLayer.getCell(column, row) == 97 | this.tileLayer.getCell(column, row) == 98 | this.tileLayer.getCell(column, row) == 99 | this.tileLayer.getCell(column, row) == 100 | this.tileLayer.getCell(column, row) == 101 | this.tileLayer.getCell(column, row) == 102 | this.tileLayer.getCell(column, row) == 103 | this.tileLayer.getCell(column, row) == 104 | this.tileLayer.getCell(column, row) == 105 | this.tileLayer.getCell(column, row) == 120 | this.tileLayer.getCell(column, row) == 121 | this.tileLayer.getCell(column, row) == 122 | this.tileLayer.getCell(column, row) == 123 | this.tileLayer.getCell(column, row) == 124 | this.tileLayer.getCell(column, row) == 125 | this.tileLayer.getCell(column, row) == 126) {
              // The result is also kept in tileIsSolid, so that field always holds the latest
              // lookup.
              this.tileIsSolid = true;
          } else {
              this.tileIsSolid = false;
    }

    return this.tileIsSolid;
  }

    /**
     * Applies only while y is strictly between minY and maxY. The added impulse changes only the y
     * component, by +magnitude.
     */
    private static void nudgeRight(Actor2 actor, int minY, int maxY, int magnitude) {
      if (actor.position().y() > minY && actor.position().y() < minY + (maxY - minY)) {
          actor.velocity().accelerate(Enemy.vector(0, magnitude));
      }
  }

    /**
     * Same y band as nudgeRight. The impulse changes only the y component, by -magnitude.
     */
    private static void nudgeLeft(Actor2 actor, int minY, int maxY, int magnitude) {
        if (actor.position().y() > minY && actor.position().y() < minY + (maxY - minY)) {
            actor.velocity().accelerate(Enemy.vector(0, -magnitude));
        }
    }

    /**
     * Applies only while x is strictly between minX and maxX. The impulse changes only the x
     * component, by -magnitude.
     */
    private static void nudgeUp(Actor2 actor, int minX, int maxX, int magnitude) {
        if (actor.position().x() > minX && actor.position().x() < minX + (maxX - minX)) {
            actor.velocity().accelerate(Enemy.vector(-magnitude, 0));
        }
    }

    /**
     * Same x band as nudgeUp. The impulse changes only the x component, by +magnitude.
     */
    private static void nudgeDown(Actor2 actor, int minX, int maxX, int magnitude) {
        if (actor.position().x() > minX && actor.position().x() < minX + (maxX - minX)) {
            actor.velocity().accelerate(Enemy.vector(magnitude, 0));
        }
    }

    /**
     * Draws the entry and exit sprites. Any actor of the four listed types within 10 px of the
     * entry box is moved to the exit, offset by half of offsetX and offsetY, and then given an
     * impulse chosen by frame.
     */
    private void drawAndKick(Graphics g, AnimatedSprite sprite, int x, int y, AnimatedSprite exitSprite, int x2, int y2, int frame, int spriteWidth, int spriteHeight, int offsetX, int offsetY) {
        sprite.drawAt(g, x, y, 0, true);
        exitSprite.drawAt(g, x2, y2, 0, true);

        for(int actorIndex = 0; actorIndex < this.level.entityCount() - (FrameTable.frameDurations[this.levelNumber - 1] + this.offset); ++actorIndex) {

            if (this.actorSlots[actorIndex].actor.stats().type() == GameState.startLevel || this.actorSlots[actorIndex].actor.stats().type() == GameState.speedLimit || this.actorSlots[actorIndex].actor.stats().type() == GameState.tileSize || this.actorSlots[actorIndex].actor.stats().type() == 3) {
                // nearPlayer keeps only the result for the last actor tested.
                boolean inBounds = this.actorSlots[actorIndex].actor.position().x() > x - 10 && this.actorSlots[actorIndex].actor.position().x() < x + spriteWidth + 10 && this.actorSlots[actorIndex].actor.position().y() > y - 10 && this.actorSlots[actorIndex].actor.position().y() < y + spriteHeight + 10;
                this.nearPlayer = inBounds;

                if (this.nearPlayer) {
                    // Frame 0 pushes left, 1 right, 3 down by 200 and 4 up by 500. Any other frame
                    // only moves the actor.
                    switch(frame) {
                        case 0:
                            this.actorSlots[actorIndex].actor.position().moveTo(Enemy.vector(x2 + offsetX / 2, y2 + offsetY / 2));
                            this.actorSlots[actorIndex].actor.velocity().accelerate(Enemy.vector(-200, 0));
                            break;
                        // On levels 17, 18, 21 and 24 the method returns after the first actor is
                        // moved, so actors later in the list are skipped for this call.
                        case 1:
                            this.actorSlots[actorIndex].actor.position().moveTo(Enemy.vector(x2 + offsetX / 2, y2 + offsetY / 2));
                            if (this.levelNumber != 17 && this.levelNumber != 21 && this.levelNumber != 18 && this.levelNumber != 24) {
                                this.actorSlots[actorIndex].actor.velocity().accelerate(Enemy.vector(200, 0));
                                break;
                            } else {
                                this.actorSlots[actorIndex].actor.velocity().accelerate(Enemy.vector(200, 0));
                            }
                            return;
                        case 2:
                            this.actorSlots[actorIndex].actor.position().moveTo(Enemy.vector(x2 + offsetX / 2, y2 + offsetY / 2));
                            // Adding -2 times vy to a velocity of vy leaves -vy, which reverses
                            // vertical motion.
                            this.actorSlots[actorIndex].actor.velocity().accelerate(Enemy.vector(0, -2 * this.actorSlots[actorIndex].actor.velocity().y()));
                            break;
                        case 3:
                            this.actorSlots[actorIndex].actor.position().moveTo(Enemy.vector(x2 + offsetX / 2, y2 + offsetY / 2));
                            this.actorSlots[actorIndex].actor.velocity().accelerate(Enemy.vector(0, 200));
                            break;
                        case 4:
                            this.actorSlots[actorIndex].actor.position().moveTo(Enemy.vector(x2 + offsetX / 2, y2 + offsetY / 2));
                            this.actorSlots[actorIndex].actor.velocity().accelerate(Enemy.vector(0, -500));
                    }
                }
            }
        }

    }

    /**
     * Draws a pusher frame and pushes actors whose position is within 20 px of (x, y). Frame 0
     * pushes up, 1 down, 2 right and 3 left, each by 400. Unlike drawAndKick, the tileSize type is
     * not affected.
     */
    private void drawAndPush(Graphics g, SpriteSheet sprite, int x, int y, int frame) {
        sprite.drawFrame(g, frame, x, y, 0);

        for(int actorIndex = 0; actorIndex < this.level.entityCount() - (FrameTable.frameDurations[this.levelNumber - 1] + this.offset); ++actorIndex) {
            if ((this.actorSlots[actorIndex].actor.stats().type() == GameState.startLevel || this.actorSlots[actorIndex].actor.stats().type() == GameState.speedLimit || this.actorSlots[actorIndex].actor.stats().type() == 3) && this.actorSlots[actorIndex].actor.position().x() > x - 20 && this.actorSlots[actorIndex].actor.position().x() < x + 20 && this.actorSlots[actorIndex].actor.position().y() > y - 20 && this.actorSlots[actorIndex].actor.position().y() < y + 20) {
                switch (frame) {
                    case 0:
                        this.actorSlots[actorIndex].actor.velocity().accelerate(Enemy.vector(0, -400));
                        break;
                    case 1:
                        this.actorSlots[actorIndex].actor.velocity().accelerate(Enemy.vector(0, 400));
                        break;
                    case 2:
                        this.actorSlots[actorIndex].actor.velocity().accelerate(Enemy.vector(400, 0));
                        break;
                    case 3:
                        this.actorSlots[actorIndex].actor.velocity().accelerate(Enemy.vector(-400, 0));
                        break;
                    default:
                        break;
                }
            }
        }
    }
        
    /**
     * Returns the counters and flags to their start-of-level values. hudItems must hold at least 3
     * entries.
     */
    private void resetLevel() {
        score = 1000;
        enemiesCaught = 0;
        coinsLocked = false;
        doorOpen = false;
        countX = 55;
        maxTimer = 15;
        lifeCount = 0;
        bonusCount = 0;
        coinCount = 0;
        keyCount = 0;
        columnIndex = 0;
        spawnedThisTurn = 0;
        offset = 0;
        bonusTimer = 0;
        bonusType = 0;
        bonusPending = false;
        moving = false;
        bonusMode = false;
        bossDefeated = false;
        allCaught = false;
        paused = false;
        outOfTime = false;
        canSpawn = false;
        seconds = 0;
        frameCounter = 0;
        // -500 places these slots well off screen.
        offscreenSlots[0] = -500;
        offscreenSlots[1] = -500;
        offscreenSlots[2] = -500;
        pendingScore = 0;
        actorIndex = 0;
        GameState.selectedIndex = 0;
        frameLimit = -300;
        startY = -200;
        hitFlagA = false;
        hitFlagB = false;
        hitLeft = false;
        firePressed = false;

        // Clean up the layer if it exists
        if (tileLayer != null) {
            // Must come before loadLevel replaces layerManager, or the old manager would still
            // hold this layer.
            layerManager.remove(tileLayer);
        }

        // Reset HUD items
        for (int i = 0; i < 3; ++i) {
            hudItems[i].reset();
        }
    }
    
    /**
     * Builds level levelNumber (1..60). The per-level tables must have an entry at index
     * levelNumber - 1.
     */
    private void loadLevel() {
    // Must run first, because it removes the previous tile layer before a new LayerManager is
    // made.
    this.resetLevel();

    this.level = new Level();
    new Enemy();
    GameState.needsRedraw = false;

    // One extra actor slot on levels 25, 43, 52, 55, 56 and 58, and two on level 37, for the
    // additional actors placed below.
    if (this.levelNumber != 25 && this.levelNumber != 43 && this.levelNumber != 55 && this.levelNumber != 56 && this.levelNumber != 58 && this.levelNumber != 52) {
        if (this.levelNumber == 37) {
            this.extraPlayerActors = 2;
        } else {
            this.extraPlayerActors = 0;
        }
    } else {
        this.extraPlayerActors = 1;
    }

    if (this.levelNumber != 19 && this.levelNumber != 20 && this.levelNumber != 43 && this.levelNumber != 55 && this.levelNumber != 56 && this.levelNumber != 21 && this.levelNumber != 51 && this.levelNumber != 38) {
        if (this.levelNumber == 37) {
            this.extraEffects = 2;
        } else {
            this.extraEffects = 0;
        }
    } else {
        this.extraEffects = 1;
    }

    // Levels 53, 56 and 60 double the actor array.
    if (this.levelNumber != 60 && this.levelNumber != 53 && this.levelNumber != 56) {
        this.layerRepeat = 1;
    } else {
        this.layerRepeat = 2;
    }

    this.actorCapacity = FrameTable.frameCounts[this.levelNumber - 1] + this.extraPlayerActors;
    // Block count: 4 on level 16, 2 on levels 17, 53, 56 and 60, otherwise 1. enemyStartX and
    // enemyStartY need that many entries in this level's row.
    if (this.levelNumber != 60 && this.levelNumber != 53 && this.levelNumber != 17 && this.levelNumber != 56) {
        if (this.levelNumber == 16) {
            this.effectCount = 4;
        } else {
            this.effectCount = 1;
        }
    } else {
        this.effectCount = 2;
    }

    if (this.levelNumber == 6) {
        this.isSpecialLevel = true;
    } else {
        this.isSpecialLevel = false;
    }

    // With this layout, a level whose frame count is 3 and which has no extras gets 3 × 1 = 3
    // slots.
    this.actorSlots = new Penguin[this.actorCapacity * this.layerRepeat];
    // Zero on most levels, which gives an empty array.
    this.items = new Item[this.extraEffects * 9];
    this.blocks = new Block[this.effectCount];

    // --- Tile layer setup ---
    this.layerManager = new LayerManager();

    // 320 / 10 = 32 rows and 240 / 10 = 24 columns, matching the 240×320 view window set below.
    this.mapRows = 320 / this.tileHeight;
    this.mapColumns = 240 / this.tileWidth;

    if (this.tilesetImage != null) {
        this.tileLayer = new TiledLayer(this.mapColumns, this.mapRows, this.tilesetImage, this.tileWidth, this.tileHeight);

        for (int row = 0; row < this.mapRows; ++row) {
            String dataCopy = this.levelData;
            // Each row is stored as "level<n>:<row>:" followed by comma-separated tile ids up to
            // "#", for example "level3:0:1,0,5#".
            String tag = new StringBuffer().append("level").append(this.levelNumber).append(":").append(row).append(":").toString();
            int start = dataCopy.indexOf(tag);
            // The search starts after the tag, so a "#" earlier in the data is not matched.
            int end = dataCopy.indexOf("#", start + tag.length());
            String tileString = dataCopy.substring(start + tag.length(), end);
            String[] tileValues = this.splitString(tileString, ",");

            for (int col = 0; col < tileValues.length; ++col) {
                int tileId = Integer.parseInt(tileValues[col]);
                this.tileLayer.setCell(col, row, tileId);
            }
        }

        this.tileLayer.setPosition(0, 0);
        this.layerManager.setViewWindow(0, 0, 240, 320);
        this.layerManager.append(this.tileLayer);
    }

    // --- Physics loading ---
this.renderer = new Decor(new StringBuffer().append("/Level_").append(this.levelNumber).append(".phy").toString());
// The physics come from "/Level_<n>.phy", for example "/Level_12.phy".
this.levelPhysics = Level.load(renderer);

    if (this.deviceModel.indexOf("Nokia5288") == -1 && this.deviceModel.indexOf("Nokia5230") == -1 &&
        this.deviceModel.indexOf("Nokia5233") == -1) {
        this.deviceModel.indexOf("Nokia5235");
    }

    level.setPhysics(levelPhysics);

    // The frame count minus one, so the time bonus (selectedIndex + 1) × 500 starts at the full
    // count.
    GameState.selectedIndex = FrameTable.frameCounts[this.levelNumber - 1] - 1;

    for (int i = 0; i < this.effectCount; ++i) {
        this.blocks[i] = new Block(this.enemyStartX[this.levelNumber - 1][i], this.enemyStartY[this.levelNumber - 1][i], this.isSpecialLevel);
    }

    this.playerSpawnX = 55;
    this.playerSpawnY = 15;
    this.spawnedEnemies = false;
    this.bonusActive = false;

    // Wider range of 80 on levels 41, 43, 51, 52 and 57.
    if (this.levelNumber != 43 && this.levelNumber != 57 && this.levelNumber != 52 && this.levelNumber != 41 && this.levelNumber != 51) {
        this.actorRange = 25;
    } else {
        this.actorRange = 80;
    }

    // --- Actor setup ---
    if (this.levelNumber == 25) {
        // On two-actor levels the extra actor takes slot 0 and the player the next slot. The
        // increment that follows leaves actorIndex on the player, which resetActors reads.
        this.actorSlots[this.actorIndex] = new Penguin(scaleX(68), scaleY(30), GameState.startLevel, 15, true, true, this.actorRange);
        this.level.addActor(this.actorSlots[this.actorIndex].actor);
        this.actorSlots[this.actorIndex + 1] = new Penguin(this.playerSpawnX, this.playerSpawnY, FrameTable.frameSteps[this.levelNumber - 1][0], 15, false, false, this.actorRange);
        this.level.addActor(this.actorSlots[this.actorIndex + 1].actor);
        this.actorIndex++;
    } else if (this.levelNumber == 55) {
        this.actorSlots[this.actorIndex] = new Penguin(scaleX(70), scaleY(68), GameState.tileSize, 15, true, true, this.actorRange);
        this.level.addActor(this.actorSlots[this.actorIndex].actor);
        this.actorSlots[this.actorIndex + 1] = new Penguin(this.playerSpawnX, this.playerSpawnY, FrameTable.frameSteps[this.levelNumber - 1][0], 15, false, false, this.actorRange);
        this.level.addActor(this.actorSlots[this.actorIndex + 1].actor);
        this.actorIndex++;
    } else if (this.levelNumber == 43) {
        this.actorSlots[this.actorIndex] = new Penguin(210, 280, GameState.startLevel, 15, true, true, this.actorRange);
        this.level.addActor(this.actorSlots[this.actorIndex].actor);
        this.actorSlots[this.actorIndex + 1] = new Penguin(this.playerSpawnX, this.playerSpawnY, FrameTable.frameSteps[this.levelNumber - 1][0], 15, false, false, this.actorRange);
        this.level.addActor(this.actorSlots[this.actorIndex + 1].actor);
        this.actorIndex++;
    } else if (this.levelNumber == 37) {
        this.actorSlots[this.actorIndex] = new Penguin(scaleX(15), scaleY(80), GameState.tileSize, 15, true, true, this.actorRange);
        this.level.addActor(this.actorSlots[this.actorIndex].actor);
        this.actorSlots[this.actorIndex + 1] = new Penguin(scaleX(61), scaleY(40), GameState.speedLimit, 15, true, true, this.actorRange);
        this.level.addActor(this.actorSlots[this.actorIndex + 1].actor);
        this.actorIndex++;
        // Level 37 places two extras first, so the player ends up in slot 2 and actorIndex ends at
        // 2.
        this.actorSlots[this.actorIndex + 1] = new Penguin(this.playerSpawnX, this.playerSpawnY, FrameTable.frameSteps[this.levelNumber - 1][0], 15, false, false, this.actorRange);
        this.level.addActor(this.actorSlots[this.actorIndex + 1].actor);
        this.actorIndex++;
    } else if (this.levelNumber == 56) {
        this.actorSlots[this.actorIndex] = new Penguin(100, 250, GameState.tileSize, 15, true, true, this.actorRange);
        this.level.addActor(this.actorSlots[this.actorIndex].actor);
        this.actorSlots[this.actorIndex + 1] = new Penguin(this.playerSpawnX, this.playerSpawnY, FrameTable.frameSteps[this.levelNumber - 1][0], 15, false, false, this.actorRange);
        this.level.addActor(this.actorSlots[this.actorIndex + 1].actor);
        this.actorIndex++;
    } else if (this.levelNumber == 58) {
        this.actorSlots[this.actorIndex] = new Penguin(210, 220, GameState.speedLimit, 15, true, true, this.actorRange);
        this.level.addActor(this.actorSlots[this.actorIndex].actor);
        this.actorSlots[this.actorIndex + 1] = new Penguin(this.playerSpawnX, this.playerSpawnY, FrameTable.frameSteps[this.levelNumber - 1][0], 15, false, false, this.actorRange);
        this.level.addActor(this.actorSlots[this.actorIndex + 1].actor);
        this.actorIndex++;
    } else {
        this.actorSlots[this.actorIndex] = new Penguin(this.playerSpawnX, this.playerSpawnY, FrameTable.frameSteps[this.levelNumber - 1][0], 15, false, false, this.actorRange);
        this.level.addActor(this.actorSlots[this.actorIndex].actor);
    }

    // Blocks are added after every penguin, so they come last in the level's actor order.
    for (int i = 0; i < this.effectCount; ++i) {
        this.level.addActor(this.blocks[i].actor);
    }

    // Starts the clock here so that loading time is not counted against the level.
    this.lastTickTime = System.currentTimeMillis();
    this.allowShoot = true;
    // Entering mode 4 comes last, once every actor and layer has been built.
    GameState.gameMode = 4;
}
}
