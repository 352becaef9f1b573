/*
 * Runs a physics puzzle game on one full-screen MIDP canvas, whose current screen is the integer
 * GameState.gameMode: 1 intro, 2 main menu, 3 level select, 4 play, 5 level result, 6 help, 7
 * score table, 9 and 10 info screens, 12 pause, 13 game completed and 14 pre-level hint. The run
 * thread steps the World in mode 4 and requests a repaint every 30 ms. paint draws the screen for
 * the mode, and in play paintGame also moves platforms and handles pickups, levers, teleporters,
 * hazards and catches. Key handlers act only on devices without a pointer and pointer handlers
 * only on devices with one; both set press flags that the draw methods read, and both switch
 * gameMode. loadLevel builds the tile layer from the newArr text resource, the physics from a
 * Level_N.phy resource, and the penguin and block actors from LevelTable and the blockStart
 * tables; updateCatches scores a win into SaveData, and commandAction checks the name and feedback
 * forms before HttpFetcher sends scores or feedback.
 */
package TelmeNo;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Random;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.BitmapFont;
import unnamed.Body;
import unnamed.AnimatedSprite;
import unnamed.CollisionUtil;
import unnamed.Constraint;
import unnamed.Contact;
import unnamed.LevelReader;
import unnamed.Vector2;
import unnamed.GameListener;
import unnamed.Joint;
import unnamed.World;
import unnamed.LevelTables;
import unnamed.SpriteSheet;

// Game canvas: holds the game's state, loads its sprite sheets and images, and finds the button under a point.
public final class GameCanvas extends Canvas implements Runnable, CommandListener, GameListener {
    /**
	 * The number of tile slices per quarter turn. It must match the ten frames in the tile strip.
	 */
    private static int sliceCount = 10;
    /**
     * Created by the first GameCanvas constructed and kept in a static field, so any later
     * instance reuses it instead of loading it again. Frame groups 8 to 15 supply the teleport
     * entrance and exit sprites, and frames 48 and 49 supply the two box sizes that
     * drawAndTeleport receives.
     */
    private static SpriteSheet teleportSheet;
    /**
     * World that holds every actor of the current level. loadLevel replaces it with a new World on
     * each load, so a Body taken from the old one is no longer drawn or stepped. run calls update
     * on it only in mode 4, and only once levelNumber is not 0.
     */
    private World level;
    // currently used level
    private LevelReader levelReader;
    /**
     * Owning MIDlet. Display.getDisplay needs it to show a form or alert, and platformRequest uses
     * it to open each link target read from /store.txt.
     */
    private MIDlet midlet;
    /**
     * Set by pointerDragged and moveWaitingPenguinsToCursor after a waiting penguin has been
     * positioned. pointerReleased in mode 4 launches waiting penguins only while it is set and
     * then clears it, so a tap with no drag before it launches nothing.
     */
    private boolean touchPending = false;
    /**
     * Point of the last pointer press. pointerReleased compares the pressed y with buttonHeight,
     * so a gesture that began on the top button row never launches a penguin, and the pause
     * release also requires the press to have started level with the button.
     */
    private int pointerX;
    private int pointerY;
    /**
     * Point of the last pointer drag. pointerPressed spawns the next penguin only when dragY lies
     * below buttonHeight, so a spawn depends on where the previous drag ended as well as on the
     * press itself.
     */
    private int dragX;
    private int dragY;
    /**
     * While set, each paintGame call adds 4 to animTick and advances winTimer once animTick is 10
     * or more. updateCatches sets it on every call after a win and clears it when winTimer reaches
     * 40.
     */
    private boolean winTimerRunning = false;
    /**
     * Set by checkOutOfPenguins once GameState.sparePenguins is negative. While it is set,
     * paintGame calls advanceLossTimer, and the result screen opens when lossTimer reaches 200. A
     * win, the pause screen and hideNotify clear it.
     */
    private boolean outOfPenguins = false;
    private boolean moving = false;
    /**
     * Frames counted since the win. updateCatches saves the stars and scores when it equals 5 and
     * leaves the level when it equals 40, and resetLevel returns it to 0 for the next attempt.
     */
    private int winTimer;
    /**
     * Raised by advanceLossTimer once every four calls. checkOutOfPenguins switches to the result
     * screen only when it equals 200 exactly, which takes about 800 paints after the last penguin
     * has been released.
     */
    private int lossTimer;
    /**
     * Step counter shared by the two timers. paintGame adds 4 to it for winTimer, and
     * advanceLossTimer adds 3 and resets it to 0 for lossTimer, so each timer's pace changes if
     * both run in the same frames.
     */
    private int animTick;
    private int finishedStarCount;
    private int tickCount = 0;
    /**
     * X position, in pixels, where keyboard play parks waiting penguins. paintGame moves it by 4
     * px per frame while LEFT or RIGHT is held, and resetLevel returns it to 55 for every new
     * attempt.
     */
    private int cursorX = 55;
    /**
     * Penguin slots of the current level, sized by loadLevel to actorCapacity times
     * penguinSlotFactor. Slot actorIndex holds the newest penguin; every spawn or split writes
     * slot actorIndex + 1 before actorIndex is raised, so the array must have room for every
     * penguin the level can produce.
     */
    private Penguin[] penguins;
    /**
     * Burst items made by spawnRingParticles, nine per burst, with burst n filling indices 9 * (n
     * - 1) to 9 * n - 1. loadLevel sizes it to extraEffects * 9 entries.
     */
    private Particle[] particles;
    /**
     * Catchable blocks of the level, blockCount long. updateCatches retypes each one to 8 when a
     * penguin touches it, and drawBlock chooses its picture by that type.
     */
    private Block[] blocks;
    /**
     * Index of the newest penguin in penguins. It starts at 0, is raised by the extra actors that
     * loadLevel places before the player on some levels, grows by one per spawn and kind-3 or
     * kind-4 split, and by three per kind-0 or kind-2 split.
     */
    private int actorIndex = 0;
    // index of the last used slot in penguins
    private int coinHits = 0;
    /**
     * 1-based number of the current level, 0 before any level has been loaded. Most tables are
     * read at levelNumber - 1, so every play path needs it between 1 and 60 first.
     */
    private int levelNumber = 0;
    /**
     * Top-left corner of each of the nine main-menu buttons, written by paint in mode 2 and read
     * by findButtonAt. Indices 0 to 2 are the column buttons and 4 to 8 the bottom row.
     */
    private int[][] slotPositions;
    // Screen [x, y] of each pause-menu item, filled by drawPauseMenu() and read by findPauseMenuItemAt().
    private int[][] pauseMenuCells;
    /**
     * Pressed or keyboard-highlighted state of the four pause items; drawPauseMenu draws frame 1
     * of an item while its entry is true.
     */
    private boolean[] menuPressed;
    /**
     * Height of frame 10 of menuButtonSheet. It is the item height in the hit tests for the
     * main-menu column, the pause items and the two result-screen bottom buttons, and it sets the
     * gap between the stops of both menu slides.
     */
    private int menuItemHeight;
    private int buttonHeight;
    private int buttonWidth;
    /**
     * Page-turn flags for level select. While one is set, paint mode 3 shifts scrollOffset by 40
     * px per frame and every input on that screen is ignored; drawLevelGrid clears them when
     * scrollOffset lands on a page boundary.
     */
    private boolean levelPageBack;
    private boolean levelPageForward;
    /**
     * Page-turn flags for the help pages, stepped by scrollHelpPages and cleared by drawHelpPages
     * at page boundaries in the same way as the level-select pair.
     */
    private boolean helpPageForward;
    private boolean helpPageBack;
    /**
     * One flag per level that has a hint screen: levels 1, 2, 7, 10, 13, 16, 19, 22, 39, 42 and
     * 58, in that order. While a flag is true, starting that level shows mode 14 first; closing
     * the hint clears the flag for the rest of the session.
     */
    private boolean[] tipPending;
    // ── Spritesheet assets ──
    private HttpFetcher serverRequest;
    private SpriteSheet logoSheet;
    private AnimatedSprite logoSprite;
    private AnimatedSprite breakingCubeSprite;
    private SpriteSheet levelScreenSheet;
    private SpriteSheet backgroundSheet;
    private BitmapFont smallFont;
    private SpriteSheet winLostSheet;
    private SpriteSheet pauseScreenSheet;
    private SpriteSheet menuButtonSheet;
    private AnimatedSprite[] menuIcons;
    private AnimatedSprite[] starSprites;
    private SpriteSheet congratulationSheet;
    private Image fbImage;
    private SpriteSheet buttonSprite;
    private SpriteSheet achievementSheet;
    /**
     * Second font built from the same strip and the same glyph order as smallFont; the level
     * label, the lives count, the score table and the info screens draw with it.
     */
    private BitmapFont textRenderer;
    private SpriteSheet breakingSlabSheet;
    private SpriteSheet breakingCubeSheet;
    private SpriteSheet help1Sheet;
    private SpriteSheet help2Sheet;
    private SpriteSheet help3Sheet;
    private SpriteSheet help4Sheet;
    private SpriteSheet help6Sheet;
    private SpriteSheet help5Sheet;
    private SpriteSheet help7Sheet;
    private SpriteSheet helpKeySheet;
    private SpriteSheet help8Sheet;
    private SpriteSheet bunnyBlastSheet;
    private SpriteSheet bombBlastSheet;
    private AnimatedSprite firstEntrance;
    private AnimatedSprite firstExit;
    private AnimatedSprite secondEntrance;
    private AnimatedSprite secondExit;
    private int teleportTimer = 0;
    private int teleportFrame = 0;
    // Screen [x, y] of each level cell, filled by drawLevelGrid() and read by findLevelAt().
    private int[][] hitBoxes = new int[GameState.levelCount][2];
    /**
     * One highlight flag per level cell. findLevelAt sets the tapped cell, drawLevelGrid sets the
     * keyboard cursor's cell, and resetFlags clears all 60.
     */
    private boolean[] levelHighlighted = new boolean[60];
    /**
     * Physics read from the level's .phy resource by World.load and handed to the new World
     * through setPhysics.
     */
    private World levelPhysics;
    /**
     * Highlight flags for the nine main-menu buttons, indexed like slotPositions and set by
     * findButtonAt or by the keyboard cursor.
     */
    private boolean[] highlighted;
    /**
     * Holds only the tile layer. loadLevel makes a new manager for each level, and paintGame
     * paints it right after the background.
     */
    private LayerManager layerManager = null;
    private TiledLayer tileLayer = null;
    /**
     * Tile size in pixels. loadLevel derives mapRows = 320 / 10 = 32 and mapColumns = 240 / 10 =
     * 24 from these values, and isSolidAt divides positions by them to find a cell.
     */
    private int tileWidth = 10;
    private int tileHeight = 10;
    private int mapRows = 32;
    private int mapColumns = 24;
    private Image tilesetImage;
    private Image firstPenguinImage;
    private Image secondPenguinImage;
    private Image smallPenguinImage;
    private Image bombImage;
    private Image livesIcon;
    private Image downloadButtonImage;
    private Image backImage;
    private Image splashLogoImage;
    private Image leftLogo;
    private Image player2Image;
    private Image[] bannerImages = new Image[5];
    /**
     * Whole text of /newArr.txt. loadLevel finds each tile row by a tag such as "level7:3:" and
     * reads its comma-separated tile ids up to the next '#'.
     */
    private String levelArrangement;
    /**
     * Index written by splitString while it counts delimiters.
     */
    private int searchIndex;
    /**
     * Result of the last isSolidAt call, stored here and then returned.
     */
    private boolean tileIsSolid;
    /**
     * Static so that the static drawLever can draw with it; it is set by each constructor.
     */
    private static SpriteSheet switchSheet;
    private SpriteSheet directionArrowSheet;
    /**
     * Horizontal slide of the level-select and help pages, in pixels. It rests at 0, 240, 480 or
     * 720 for pages 1 to 4 and moves in steps of 40 during a page turn; both screens share it.
     */
    private int scrollOffset;
    private int arrowY;
    private int baseX;
    private int baseY;
    /**
     * Time of the last score decrement. loadLevel sets it so a fresh level starts with a full
     * interval before the first point is lost.
     */
    private long lastTickTime;
    /**
     * Level score. It starts at 1000, paint mode 4 takes one point off whenever more than 150 ms
     * have passed since the last loss while playing is true, and updateCatches copies it into
     * remainingTime on a win.
     */
    private long score = 1000L;
    private int remainingTime = 0;
    private SaveData saveData;
    /**
     * 1-based rank shown in the top row of the stored score table. UP lowers it to no less than 1,
     * DOWN raises it while five rows still fit, and leaving the screen sets it back to 1.
     */
    private int scoreListStart = 1;
    private boolean[] doorChecked;
    /**
     * A slab break animation is running, and coinFrame counts its five frames. Both are shared by
     * all slabs of a level, so a new hit restarts the count for any slab already breaking.
     */
    private boolean coinCollecting;
    private int coinFrame;
    private int bestMoves = 0;
    private AnimatedSprite thirdExit;
    private AnimatedSprite thirdEntrance;
    /**
     * Sizes of teleport frames 48 and 49. Each level's drawAndTeleport call passes one pair as the
     * entry box size and one as the exit offset size.
     */
    private int teleportWidth = 0;
    private int teleportHeight = 0;
    private int glowWidth = 0;
    private int glowHeight = 0;
    private SpriteSheet propSheet;
    private SpriteSheet sparkSheet;
    private AnimatedSprite firstPowerupSprite;
    private AnimatedSprite secondPowerupSprite;
    private AnimatedSprite thirdPowerupSprite;
    /**
     * Name typed in the name form, or loaded from SaveData when one is stored, before a score is
     * sent.
     */
    private String playerName;
    /**
     * Name used for feedback: typed into the feedback form, or loaded from SaveData when
     * feedbackNameKnown is set.
     */
    private String feedbackName;
    /**
     * Value of the microedition.platform system property, or the empty string when the platform
     * does not define it.
     */
    private String currentPlatformName;
    /**
     * Model text compared with fixed model strings to choose the push speed of moving platforms
     * and the launch speed of penguins.
     */
    private String deviceModel;
    private int slashIndex;
    /**
     * Held-direction flags for keyboard play. keyPressed sets them on LEFT and RIGHT, keyReleased
     * and the menu paths clear them, and paintGame moves cursorX while one is set.
     */
    private boolean movingLeft;
    private boolean movingRight;
    /**
     * True when hasPointerEvents reports a pointer. It selects the input path: the pointer
     * handlers act only when it is true, keyPressed, keyReleased and handleSelection only when it
     * is false, and several screens draw a keyboard highlight only when it is false.
     */
    private boolean touchScreen;
    /**
     * Hint overlays for levels 59 and 1. Both start true and are cleared by the hint's OK in
     * pointerReleased; while one is set, paintGame holds playing false and draws the hint.
     */
    private boolean lastLevelHintShown;
    private boolean firstLevelHintShown;
    /**
     * Frames the intro logo has been shown so far; the intro ends when it reaches 70.
     */
    private int introTicks = 0;
    private int buttonGap;
    private int bottomRowX;
    private int bottomRowY;
    /**
     * Sprite frame for each main-menu slot: slots 0 to 2 use frames 4 to 6 of menuButtonSheet,
     * slot 4 uses frame 0 of buttonSprite, and slots 5 to 7 use frames 0 to 2 of menuButtonSheet.
     * Slot 8 is drawn with frame 3 directly.
     */
    private int[] buttonOrder = {4, 5, 6, 7, 0, 0, 1, 2, 3};
    /**
     * Index of the menu slot that is sliding down now; the slide is over when it reaches 4.
     */
    private int activeSlot = 0;
    private int columnButtonX;
    /**
     * Y at which the sliding slot stops; each stop raises it by menuItemHeight + 6 for the
     * following slot.
     */
    private int stopY = 160;
    /**
     * Current y of each sliding main-menu slot; all four start 50 px above the screen.
     */
    private int[] menuSlotY = {-50, -50, -50, -50};
    private boolean nextPressed;
    private boolean prevPagePressed;
    private boolean backPressed;
    /**
     * Page shown on level select or help, 1 to 4, set from scrollOffset when a page turn ends.
     */
    private int page = 1;
    /**
     * Keyboard cursor on level select, a 0-based level index from 0 to 59; the soft keys move it
     * to the first cell of the next or previous page.
     */
    private int cursorIndex = 0;
    private int pagePanelX;
    private int pagePanelY;
    private int gridX;
    private int gridY;
    private int textX;
    private int textY;
    private int cellHeight;
    private int cellWidth;
    /**
     * While set, drawPauseMenu advances the item slide and pause input is ignored. It is set
     * whenever the pause menu opens and cleared once all four items have stopped.
     */
    private boolean pauseMenuSliding;
    /**
     * Sheet frame of each pause item, indexed like menuOffsets.
     */
    private int[] menuFrames = {0, 1, 2, 3};
    /**
     * Current y of each pause item; all start at -50, above the screen.
     */
    private int[] menuOffsets = {-50, -50, -50, -50};
    private int menuX;
    /**
     * Y at which the moving pause item stops; it starts at 80 and rises by menuItemHeight + 16 for
     * each later item.
     */
    private int menuTargetY = 80;
    /**
     * Index of the pause item that is sliding now; 4 ends the slide.
     */
    private int menuStep = 0;
    private boolean facebookPressed = false;
    private boolean replayPressed = false;
    private boolean submitScorePressed = false;
    private boolean feedbackPressed = false;
    private boolean[] keysPressed = new boolean[5];
    // ── Level-complete screen state ──
    private int resultCircleX;
    /**
     * Y of the result panel. It starts at -300, and drawResultScreen moves it 20 px per frame
     * until it reaches 0, then 10 px per frame while it is below scaleY(9) = 28. So -300 reaches 0
     * after 15 frames, then goes 10, 20, 30 and stops at 30.
     */
    private int resultPanelY;
    /**
     * Y of the new-high-score badge, raised by 10 px per frame while it is below scaleY(33) = 105
     * and the panel has stopped. Starting from resetLevel's -200 it stops at 110.
     */
    private int highScoreBadgeY;
    private int circleWidth;
    private int circleHeight;
    private int slotX;
    private int slotY;
    private int slotWidth;
    private int slotHeight;
    private int textPad;
    private int textGap;
    private int submitButtonX;
    private int submitButtonY;
    private int feedbackButtonX;
    private int feedbackButtonY;
    /**
     * Star animation state. updateCatches sets it on every call after a win; drawResultScreen
     * plays one star sprite at a time and clears it once the last earned star has finished.
     */
    private boolean starAnimationRunning;
    /**
     * Win score parts: remainingTime is the score left when the last block was caught, timeBonus
     * is 500 for each spare penguin plus one, and totalScore is their sum, which is saved as the
     * level's high score.
     */
    private int totalScore;
    private int timeBonus;
    /**
     * Stars earned, 1 to 3, chosen in updateCatches by comparing remainingTime with
     * GameState.levelTimes.
     */
    private int starRating;
    /**
     * Screen position of each star slot. drawResultScreen writes it on a win, and the star's
     * position is copied into finishedStarX and finishedStarY when its animation ends.
     */
    private int[][] starPositions;
    // ── Status popup rectangle ──
    private int dialogX;
    private int dialogY;
    private int dialogW;
    private int dialogH;
    private int scoreTextX;
    /**
     * X of the four result buttons, and their y relative to resultPanelY, so the buttons slide
     * down with the panel. Buttons 0 and 3 appear only after a win.
     */
    private int[] resultButtonX;
    private int[] resultButtonY;
    /**
     * Index of the star whose animation is playing, from 0 up to starRating - 1.
     */
    private int animatingStar;
    /**
     * Where each finished star is drawn. A star that has not finished stays off-screen at x 500 or
     * -500, so the loop that draws the earned stars can cover all of them on every frame.
     */
    private int[] finishedStarX;
    private int[] finishedStarY;
    /**
     * Start and end of the current value while loadStoreInfo scans storeText.
     */
    private int markerStart;
    private int markerEnd;
    /**
     * Contents of /store.txt as read by loadStoreInfo, one char per byte.
     */
    private String storeText;
    private Form nameForm;
    private Form feedbackForm;
    private TextField nameField;
    private TextField feedbackNameField;
    private TextField feedbackTextField;
    private Command okCommand;
    /**
     * Selects which form commandAction checks: false for the name form, true for either feedback
     * form.
     */
    private boolean feedbackMode;
    /**
     * Set by showFeedbackTextForm when a name is already stored, so commandAction keeps
     * feedbackName instead of reading the form's name field.
     */
    private boolean feedbackNameKnown;
    /**
     * Pressed state of the single button on the info, credits, completion and hint screens;
     * drawPanel also draws its OK button from it.
     */
    private boolean buttonSelected;
    /**
     * Presses of the left soft key on the level-1 hint; that hint closes when the count reaches 2.
     */
    private int hintCount;
    /**
     * Spawn point of the player's penguin; loadLevel sets it to (55, 15) before placing the
     * actors.
     */
    private int playerSpawnX;
    private int playerSpawnY;
    /**
     * Elasticity given to every new Penguin: 25 normally, 80 on levels 41, 43, 51, 52 and 57.
     */
    private int penguinElasticity;
    private boolean spawnedEnemies;
    private boolean bonusActive;
    /**
     * Passed to each Block constructor; true only on level 6.
     */
    private boolean dynamicBlocks;
    /**
     * Penguin limit of the level: its LevelTable.penguinCounts entry plus extraPlayerActors.
     * drawAndSplit stops splitting once splitCount reaches it.
     */
    private int actorCapacity;
    /**
     * Catchable blocks on the level: 4 on level 16, 2 on levels 17, 53, 56 and 60, and 1 on every
     * other level.
     */
    private int blockCount;
    private int[][] blockStartX;
    private int[][] blockStartY;
    /**
     * Added to actorCapacity: 1 on levels 25, 43, 52, 55, 56 and 58, 2 on level 37, 0 elsewhere.
     */
    private int extraPlayerActors;
    /**
     * Sizes particles at 9 entries per effect: 1 effect on levels 19, 20, 21, 38, 43, 51, 55 and
     * 56, 2 on level 37, none elsewhere.
     */
    private int extraEffects;
    /**
     * Multiplier on the size of penguins: 2 on levels 53, 56 and 60, where drawAndSplit runs and
     * adds penguins, 1 elsewhere.
     */
    private int penguinSlotFactor;
    /**
     * Set when the shrink pickup is collected; later spawns then use type 3, with radius 7 from
     * the keys or 9 from the pointer.
     */
    private boolean smallPenguinMode;
    private boolean shrinkHit;
    /**
     * Pickup states: 0 while the pickup is still shown, 1 once it has been collected. shrinkState
     * also reaches 2 when its spark ends.
     */
    private int gravityUpState;
    private int gravityDownState;
    /**
     * Spark animation counter shared by the three pickup types, running from 0 to 20.
     */
    private int animCount;
    private int shrinkState;
    private int backButtonX;
    private int backButtonY;
    /**
     * Size of the help and hint panels: scaleX(86) = 206 by scaleY(75) = 240 pixels.
     */
    private int panelW;
    private int panelH;
    /**
     * OK button corner written by drawPanel on every call. The pointer handlers test OK taps
     * against whichever panel was drawn last.
     */
    private int okButtonX;
    private int okButtonY;
    /**
     * Score-table button positions, recomputed on every doRanking draw and read by the pointer
     * handlers.
     */
    private int scoresBackX;
    private int scoresBackY;
    private int scrollUpX;
    private int scrollUpY;
    private int scrollDownX;
    private int scrollDownY;
    /**
     * Y of the first table row, scaleY(30) = 96; later rows follow 30 px apart.
     */
    private int firstRowY;
    private boolean scrollUpPressed;
    private boolean scrollDownPressed;
    /**
     * Fixed header and five rows drawn while GameState.isRunning is true and nothing is loading;
     * the GameState name, score and country arrays are drawn instead while isRunning is false.
     */
    private String[] tableHeaders;
    private String[] topNames;
    private int[] topScores;
    private String[] topCountries;
    /**
     * Screen centre, 120 by 160, used by doRanking to place the loading text.
     */
    private int centerX;
    private int centerY;
    /**
     * Top-left of the link image on the completion screen; pointerReleased tests taps against it
     * with that image's width and height.
     */
    private int linkImageX;
    private int linkImageY;
    /**
     * Completion panel. It starts at y -300, and paint mode 13 slides it 20 px per frame to 0 and
     * then 10 px per frame while it is below scaleY(18) = 57, so it stops at 60, the value at
     * which its text and button appear.
     */
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private int panelCenterX;
    /**
     * Random id from randomLong, saved as the user id whenever a name or feedback form is
     * accepted.
     */
    private static long sessionId;
    /**
     * Whether gameplay input is live. loadLevel sets it, a win clears it, and the hint overlays
     * hold it false until their OK; the score drops and penguins move or launch only while it is
     * true.
     */
    private boolean playing;
    /**
     * Drawn-pressed state of the pause and restart buttons, set when a press lands in the button
     * area and cleared on release.
     */
    private boolean pauseButtonPressed;
    private boolean restartButtonPressed;
    /**
     * Lever positions, set by paintGame just before each level's drawLever call and read by the
     * lever checks.
     */
    private int leverX;
    private int secondLeverX;
    private int leverY;
    private int secondLeverY;
    /**
     * Latched lever states. Once a penguin, or a caught block on level 59, enters a lever box they
     * stay true, and they choose the lever frame drawn.
     */
    private boolean leverOn;
    private boolean secondLeverOn;
    /**
     * Lever results from the last check; while one is true, the lever's target actors are launched
     * on every frame.
     */
    private boolean firstLeverTriggered;
    private boolean secondLeverTriggered;
    // banner panel left edge
    private int bannerPanelX;
    private int bannerPanelY;
    private int bannerPanelWidth;
    private int bannerPanelHeight;
    /**
     * Source x in downloadButtonImage: 0 for the left half, half the image width for the right
     * half.
     */
    private int bannerOffsetX;
    // true picks the right half of downloadButtonImage to draw
    private boolean downloadSelected;
    private boolean bannerFlip;
    /**
     * Angles from the launcher bodies (types 10 and 11) to their target bodies (types 2 and 4), in
     * degrees.
     */
    private double firstLauncherAngle;
    private double secondLauncherAngle;
    private Contact contact;
    /**
     * Set when CollisionUtil.detect reports a contact between a launcher and a penguin; the launch
     * impulse is then added once and the flag is cleared.
     */
    private boolean launchPending;
    private int launchX;
    private int launchY;
    /**
     * Pinned positions for moving platforms, recorded by lockPlatforms on player input. Once
     * platformsLocked is set, paintGame holds the goal block or platform on the recorded
     * coordinate.
     */
    private int lockY;
    private int secondLockY;
    private int lockX;
    private boolean platformsLocked;
    /**
     * Frame counter of the penguin explosion. Bunny blast frames are explosionTick / 3, so 20
     * ticks show frames 0 to 6.
     */
    private int explosionTick;
    private int splashTick;
    private int circleRadius;
    private boolean gravityDownHit;
    private boolean gravityUpHit;
    /**
     * Bomb burst state: burstPending is set when a penguin touches a bomb, burstTimer counts
     * checks while it is pending, burstCounter counts frames, and burstCount is the number of
     * bursts so far.
     */
    private boolean burstPending;
    private int burstTimer;
    private int burstCounter;
    private double cosValue;
    private double sinValue;
    private double targetX;
    private double targetY;
    private int dirX;
    private int dirY;
    private int burstCount;
    /**
     * Number of burst items added to the level, 9 per burst. Every loop over penguin slots
     * subtracts it, together with the level's nonPenguinBodyCounts entry, from the actor count.
     */
    private int particleCount;
    /**
     * Splits done on this level, capped by actorCapacity.
     */
    private int splitCount;
    /**
     * Set by a kind-3 or kind-4 split. While it is set, pointerDragged moves every waiting
     * penguin, not only the newest; pointerReleased clears it.
     */
    private boolean grabbing;
    /**
     * Blocks turned to type 8; allCaught is set when it equals blockCount.
     */
    private int blocksCaught;
    /**
     * Set after a win on levels 10, 20, 30, 40, 50 and 60. paintGame then draws the promo panel,
     * input goes to its buttons, and spawning, pause and restart wait until the panel is closed.
     */
    private boolean promoPopupShown;
    Displayable displayable;
    /**
     * Set by showMidAd so the next showNotify does not open the pause menu.
     */
    private boolean adPending;
    /**
     * Every block of the level is caught. It switches the result screen to its win layout and
     * enables the extra buttons there.
     */
    private boolean allCaught;
    /**
     * A new penguin may be spawned. It is set after each launch while spare penguins remain and
     * cleared by the spawn.
     */
    private boolean canSpawn;
    /**
     * Column of LevelTable.penguinTypes used for the next spawn; it grows by one with each launch.
     */
    private int columnIndex;
    /**
     * Result of the entrance box test for the last actor that drawAndTeleport checked.
     */
    private boolean nearEntrance;
    /**
     * 1-based keyboard cursors of the main menu (1 to 9), the pause menu (1 to 4) and the result
     * screen (1 to 4 after a win, 1 to 2 otherwise).
     */
    private int mainMenuCursor;
    private int pauseMenuCursor;
    private int resultCursor;
    /**
     * Direction presses on the promo panel, used to toggle the download selection on levels 10 and
     * 20.
     */
    private int navCount;
    /**
     * True while the main-menu buttons slide in; keys and presses on the main menu are ignored
     * until it clears.
     */
    private boolean menuAnimating;
    /**
     * Last hit-test result on the current screen, read back by the release handler.
     */
    private int selectedButton;
    /**
     * Radius and shape type of the next spawned penguin.
     */
    private int penguinRadius;
    private int spawnType;
    /**
     * Sum of the first 30 saved level high scores, computed on a win, shown as the overall score
     * and sent as the player's score.
     */
    private int scoreTotal;
    /**
     * Return codes of findLevelPageButtonAt and findHelpPageButtonAt; 3 means that neither arrow
     * was hit.
     */
    private static final int BUTTON_BACK = 1;
    private static final int BUTTON_NEXT = 2;


    /**
     * The order of the steps matters. menuButtonSheet must be loaded before buttonWidth, buttonHeight
     * and menuItemHeight are read from it. The strip images must be created before the frame offsets
     * are computed from their widths at the end.
     */
    public GameCanvas(MIDlet currentMIDlet) {
        int collectLine2[] = {
                scaleX(80), scaleX(3), scaleX(5), scaleX(40), scaleX(78)
        };
        int collectLine3[] = {
                scaleY(5), scaleY(5), scaleY(67), scaleY(67), scaleY(67)
        };
        // Layout values are percentages of a 240 by 320 screen turned into pixels with integer
        // division; for example scaleX(18) = 4320 / 100 = 43.
        resultCircleX = scaleX(18);
        resultPanelY = -300;
        highScoreBadgeY = -280;
        circleWidth = scaleX(65);
        circleHeight = scaleX(65);
        starPositions = new int[3][2];
        // Status popup rectangle; drawResultScreen draws it 15 px further left and 25 px wider
        // than these values.
        dialogX = scaleX(25);
        dialogY = scaleY(30);
        dialogW = scaleX(52);
        dialogH = scaleY(41);
        scoreTextX = scaleX(50);
        // Result button x positions and y offsets; the y values are added to resultPanelY both
        // when drawn and when hit-tested.
        resultButtonX = new int[]{scaleX(19), scaleX(34), scaleX(52), scaleX(68)};
        resultButtonY = new int[]{scaleY(35), scaleY(43), scaleY(43), scaleY(35)};
        boolean[] iconTapped = {facebookPressed, replayPressed, backPressed, nextPressed};
        animatingStar = 0;
        finishedStarX = new int[]{500, 500, 500};
        finishedStarY = new int[]{-100, -100, -100};
        hintCount = 0;
        playerSpawnX = 55;
        playerSpawnY = 12;
        penguinElasticity = 25;
        spawnedEnemies = false;
        bonusActive = false;
        dynamicBlocks = false;
        actorCapacity = 0;
        blockCount = 0;
        // blockStartX and blockStartY are parallel tables with 60 rows each, matching the 60 entries of
        // levelTimes. Row i of one pairs with row i of the other and must have the same length:
        // most rows hold one point, a few hold two, and row 15 holds four. Values are screen
        // percentages passed through scaleX and scaleY.
        blockStartX = new int[][]{{scaleX(53)}, {scaleX(85)}, {scaleX(10)}, {scaleX(93)}, {scaleX(43)}, {scaleX(55)},
                {scaleX(12)}, {scaleX(90)}, {scaleX(92)}, {scaleX(89)}, {scaleX(15)}, {scaleX(87)}, {scaleX(11)},
                {scaleX(15)}, {scaleX(60)}, {scaleX(8), scaleX(90), scaleX(15), scaleX(85)}, {scaleX(75), scaleX(28)},
                {scaleX(15)}, {scaleX(25)}, {scaleX(90)}, {scaleX(84)}, {scaleX(14)}, {scaleX(90)}, {scaleX(86)},
                {scaleX(88)}, {scaleX(15)}, {scaleX(12)}, {scaleX(88)}, {scaleX(50)}, {scaleX(90)}, {scaleX(90)},
                {scaleX(83)}, {scaleX(55)}, {scaleX(78)}, {scaleX(89)}, {scaleX(15)}, {scaleX(58)}, {scaleX(10)},
                {scaleX(10)}, {scaleX(15)}, {scaleX(50)}, {scaleX(24)}, {scaleX(86)}, {scaleX(52)}, {scaleX(90)},
                {scaleX(89)}, {scaleX(48)}, {scaleX(15)}, {scaleX(50)}, {scaleX(15)}, {scaleX(50)}, {scaleX(90)},
                {scaleX(71), scaleX(29)}, {scaleX(90)}, {scaleX(92)}, {scaleX(20), scaleX(20)}, {scaleX(63)},
                {scaleX(92)}, {scaleX(12)}, {scaleX(20), scaleX(82)}};
        blockStartY = new int[][]{{scaleY(88)}, {scaleY(88)}, {scaleY(79)}, {scaleY(76)}, {scaleY(63)}, {scaleY(57)},
                {scaleY(79)}, {scaleY(60)}, {scaleY(63)}, {scaleY(82)}, {scaleY(95)}, {scaleY(95)}, {scaleY(88)},
                {scaleY(95)}, {scaleY(93)}, {scaleY(39), scaleY(39), scaleY(92), scaleY(92)}, {scaleY(92), scaleY(92)},
                {scaleY(82)}, {scaleY(77)}, {scaleY(77)}, {scaleY(88)}, {scaleY(92)}, {scaleY(47)}, {scaleY(92)},
                {scaleY(88)}, {scaleY(64)}, {scaleY(86)}, {scaleY(86)}, {scaleY(86)}, {scaleY(82)}, {scaleY(94)},
                {scaleY(88)}, {scaleY(95)}, {scaleY(95)}, {scaleY(42)}, {scaleY(92)}, {scaleY(63)}, {scaleY(38)},
                {scaleY(70)}, {scaleY(92)}, {scaleY(88)}, {scaleY(28)}, {scaleY(63)}, {scaleY(56)}, {scaleY(92)},
                {scaleY(57)}, {scaleY(57)}, {scaleY(88)}, {scaleY(88)}, {scaleY(88)}, {scaleY(47)}, {scaleY(90)},
                {scaleY(33), scaleY(33)}, {scaleY(92)}, {scaleY(92)}, {scaleY(26), scaleY(92)}, {scaleY(78)},
                {scaleY(95)}, {scaleY(85)}, {scaleY(60), scaleY(60)}};
        extraPlayerActors = 0;
        extraEffects = 0;
        penguinSlotFactor = 1;
        smallPenguinMode = false;
        gravityUpState = 0;
        gravityDownState = 0;
        animCount = 0;
        shrinkState = 0;
        backButtonX = scaleX(83);
        backButtonY = scaleY(0);
        panelW = scaleX(86);
        panelH = scaleY(75);
        tableHeaders = new String[]{"RANK", "NAME", "SCORE", "COUNTRY"};
        topNames = new String[]{"ARLO", "BRYN", "CALEB", "DARIO", "ELWIN"};
        topScores = new int[]{15200, 12898, 10099, 6000, 4500};
        topCountries = new String[]{"IND", "IND", "IND", "IND", "IND"};
        panelX = scaleX(8);
        // The completion panel starts above the screen and slides in; its width and height stay
        // 192 px whatever the scaling.
        panelY = -300;
        panelWidth = 192;
        panelHeight = 192;
        panelCenterX = scaleX(50);
        playing = false;
        leverX = 0;
        secondLeverX = 0;
        leverY = 0;
        secondLeverY = 0;
        leverOn = false;
        secondLeverOn = false;
        firstLeverTriggered = false;
        secondLeverTriggered = false;
        bannerPanelX = scaleX(15);
        bannerPanelY = scaleY(15);
        bannerPanelWidth = scaleX(70);
        bannerPanelHeight = scaleY(70);
        bannerOffsetX = 0;
        downloadSelected = false;
        bannerFlip = false;
        launchX = 0;
        launchY = 0;
        platformsLocked = false;
        explosionTick = 0;
        splashTick = 0;
        burstTimer = 0;
        burstCounter = 0;
        cosValue = 0.0;
        sinValue = 0.0;
        targetX = 0.0;
        targetY = 0.0;
        dirX = 0;
        dirY = 0;
        burstCount = 0;
        particleCount = 0;
        splitCount = 0;
        grabbing = false;
        blocksCaught = 0;
        promoPopupShown = false;
        allCaught = false;
        canSpawn = false;
        columnIndex = 0;
        nearEntrance = false;
        mainMenuCursor = 1;
        pauseMenuCursor = 1;
        resultCursor = 1;
        navCount = 0;
        penguinRadius = 15;
        spawnType = 3;
        this.midlet = currentMIDlet;
        if (hasPointerEvents()) {
            touchScreen = true;
        } else {
            touchScreen = false;
        }
        // The intro sheet is kept apart from the intro sprite so paint mode 1 can read its frame
        // height and release it when the intro ends.
        logoSheet = loadSheet("/logo.AF");
        logoSprite = new AnimatedSprite(loadSheet("/logo.AF"), 0);
        menuButtonSheet = loadSheet("/menubtn.AF");
        backgroundSheet = loadSheet("/bg.AF");
        breakingCubeSheet = loadSheet("/breaking-cube.AF");
        breakingCubeSprite = new AnimatedSprite(loadSheet("/breaking-cube.AF"), 0);
        pauseScreenSheet = loadSheet("/pause screen.AF");
        congratulationSheet = loadSheet("/congratulation.AF");
        loadSheet("/powerup.AF");
        sparkSheet = loadSheet("/spark.AF");
        // Pickup sprites by frame group: group 0 is drawn for drawPowerup type 3, group 1 for type
        // 1 and group 2 for type 2.
        firstPowerupSprite = new AnimatedSprite(loadSheet("/powerup.AF"), 0);
        secondPowerupSprite = new AnimatedSprite(loadSheet("/powerup.AF"), 1);
        thirdPowerupSprite = new AnimatedSprite(loadSheet("/powerup.AF"), 2);
        switchSheet = loadSheet("/switch.AF");
        directionArrowSheet = loadSheet("/direction_arrow.AF");
        levelScreenSheet = loadSheet("/level screen.AF");
        winLostSheet = loadSheet("/win&lost.AF");
        help1Sheet = loadSheet("/help1.AF");
        helpKeySheet = loadSheet("/helpkey.AF");
        help2Sheet = loadSheet("/help2.AF");
        help7Sheet = loadSheet("/help7.AF");
        help8Sheet = loadSheet("/help8.AF");
        help5Sheet = loadSheet("/help5.AF");
        help3Sheet = loadSheet("/help3.AF");
        help6Sheet = loadSheet("/help6.AF");
        help4Sheet = loadSheet("/help4.AF");
        achievementSheet = loadSheet("/achievement.AF");
        buttonSprite = loadSheet("/globle.AF");
        loadSheet("/aboutus.AF");
        breakingSlabSheet = loadSheet("/breaking slab.AF");
        propSheet = loadSheet("/multifire.AF");
        bunnyBlastSheet = loadSheet("/bunnyblast.AF");
        bombBlastSheet = loadSheet("/bombblast.AF");
        // The teleport sheet is shared by all canvases and loaded only once.
        if (teleportSheet == null) {
            teleportSheet = new SpriteSheet();
            teleportSheet.load(SpriteSheet.fromResource("/teleport.AF"), true);
        }
        if (teleportSheet != null) {
            // Entrance and exit sprites for drawAndTeleport, taken from frame groups 8 to 13 of
            // the shared teleport sheet.
            firstEntrance = new AnimatedSprite(teleportSheet, 8);
            firstExit = new AnimatedSprite(teleportSheet, 10);
            secondEntrance = new AnimatedSprite(teleportSheet, 11);
            secondExit = new AnimatedSprite(teleportSheet, 9);
            thirdEntrance = new AnimatedSprite(teleportSheet, 13);
            new AnimatedSprite(teleportSheet, 15);
            thirdExit = new AnimatedSprite(teleportSheet, 12);
            new AnimatedSprite(teleportSheet, 14);
            new AnimatedSprite(teleportSheet, 13);
            new AnimatedSprite(teleportSheet, 14);
            // Frames 48 and 49 give the two box sizes that each level's teleport call chooses
            // between.
            teleportWidth = teleportSheet.getFrameWidth(48);
            teleportHeight = teleportSheet.getFrameHeight(48);
            glowWidth = teleportSheet.getFrameWidth(49);
            glowHeight = teleportSheet.getFrameHeight(49);
        }
        setFullScreenMode(true);
        // Fixed sizes: nine main-menu slots, four pause items and nine highlight flags; the loops
        // that index these arrays rely on these lengths.
        slotPositions = new int[9][2];
        doorChecked = new boolean[10];
        pauseMenuCells = new int[4][2];
        menuPressed = new boolean[4];
        highlighted = new boolean[9];
        // Origin of the level-select and help pages; page n (from 0) is drawn 240 * n px to the
        // right of it, minus scrollOffset.
        baseX = 14;
        baseY = 10;
        buttonWidth = menuButtonSheet.getFrameWidth(0);
        buttonHeight = menuButtonSheet.getFrameHeight(0);
        levelPageForward = false;
        levelPageBack = false;
        // Frame 10 gives the item height used by both menu slides and by several hit tests.
        menuItemHeight = menuButtonSheet.getFrameHeight(10);
        // Both hint overlays start active, so level 1 on a pointer device and level 59 show them
        // once per session until their OK is tapped.
        firstLevelHintShown = true;
        lastLevelHintShown = true;
        saveData = new SaveData();
        // Level index 0 is unlocked on every start, so level 1 can always be played.
        SaveData.unlockLevel(0, true);
        // readTextResource adds the leading slash and the .txt suffix, so this reads /newArr.txt.
        levelArrangement = readTextResource("newArr");
        // getProperty returns null when the platform property is not set; the name is then empty.
        currentPlatformName = System.getProperty("microedition.platform");
        if (currentPlatformName == null) {
            currentPlatformName = "";
        }
        // The two vendor matches keep the full platform string as deviceModel.
        if (currentPlatformName.indexOf("Sony") != -1) {
            deviceModel = currentPlatformName;
        } else if (currentPlatformName.indexOf("Samsung") != -1) {
            deviceModel = currentPlatformName;
        } else {
            // Otherwise the model is the text before the first '/': a platform value of
            // "ABC123/05.00" gives "ABC123", and a value without '/' is kept whole.
            slashIndex = currentPlatformName.indexOf("/");
            currentPlatformName.indexOf("N");
            if (slashIndex != -1) {
                deviceModel = currentPlatformName.substring(0, slashIndex);
            } else {
                deviceModel = currentPlatformName;
            }
        }
        // Fills the store id and the link and text values in GameState from /store.txt; it runs
        // before any score request or link can be made.
        loadStoreInfo();
        tipPending = new boolean[11];
        smallFont = new BitmapFont(SpriteSheet.fromResource("/fontstrip.AF"),
                "0123456789!@$%&(),:.+=-abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ", true);
        textRenderer = new BitmapFont(SpriteSheet.fromResource("/fontstrip.AF"),
                "0123456789!@$%&(),:.+=-abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ", true);

        // The three star sprites all share frame group 1 of the win/lost sheet.
        starSprites = new AnimatedSprite[3];
        for (int i = 0; i < 3; i++) {
            starSprites[i] = new AnimatedSprite(winLostSheet, 1);
        }
        menuIcons = new AnimatedSprite[5];
        for (int i = 0; i < 5; i++) {
            menuIcons[i] = new AnimatedSprite(null, i);
        }
        // Each image loads in its own try, so a file that cannot be read leaves only its own field
        // null. The four strips read for frame offsets at the end of this constructor must load,
        // because their widths are read without a check.
        try {
            tilesetImage = Image.createImage("/tileset.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            smallPenguinImage = Image.createImage("/SmallPenguin.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            downloadButtonImage = Image.createImage("/download.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // These four images share one try, so when one fails to load, the images after it in this
        // block are not loaded either.
        try {
            backImage = Image.createImage("/back.png");
            splashLogoImage = Image.createImage("/splashlogo.png");
            leftLogo = Image.createImage("/p1.png");
            player2Image = Image.createImage("/p2.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Loads /banner1.png to /banner5.png into indices 0 to 4.
        for (int i = 0; i < 5; i++) {
            try {
                bannerImages[i] = Image.createImage("/banner" + (i + 1) + ".png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            bombImage = Image.createImage("/bomb.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            firstPenguinImage = Image.createImage("/penguin-rotation1.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            secondPenguinImage = Image.createImage("/penguin-rotation2.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            livesIcon = Image.createImage("/black-penguin.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fbImage = Image.createImage("/fb.png");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // tipPending has 11 entries, and all of them start out true.
        for (int i = 0; i < 11; i++) {
            tipPending[i] = true;
        }

        // Frame x-offsets of the ten-frame image strips.
        GameState.penguinFrameX = (new int[][]{
                {
                        0, 1 * firstPenguinImage.getWidth() / 10,
                        2 * firstPenguinImage.getWidth() / 10,
                        3 * firstPenguinImage.getWidth() / 10,
                        4 * firstPenguinImage.getWidth() / 10, 5 * firstPenguinImage.getWidth() / 10,
                        6 * firstPenguinImage.getWidth() / 10,
                        7 * firstPenguinImage.getWidth() / 10,
                        8 * firstPenguinImage.getWidth() / 10, 9 * firstPenguinImage.getWidth() / 10
                }
        });
        // This assignment replaces the offsets computed from firstPenguinImage just above. It divides the
        // width of the second rotation strip into ten equal frames.
        GameState.penguinFrameX = (new int[][]{
                {
                        0, 1 * secondPenguinImage.getWidth() / 10,
                        2 * secondPenguinImage.getWidth() / 10,
                        3 * secondPenguinImage.getWidth() / 10,
                        4 * secondPenguinImage.getWidth() / 10, 5 * secondPenguinImage.getWidth() / 10,
                        6 * secondPenguinImage.getWidth() / 10,
                        7 * secondPenguinImage.getWidth() / 10,
                        8 * secondPenguinImage.getWidth() / 10, 9 * secondPenguinImage.getWidth() / 10
                }
        });
        // Frame offsets for the small-penguin strip: a 300 px wide strip gives 0, 30, 60 and so on
        // up to 270.
        GameState.smallPenguinFrameX = (new int[][]{
                {
                        0, 1 * smallPenguinImage.getWidth() / 10,
                        2 * smallPenguinImage.getWidth() / 10,
                        3 * smallPenguinImage.getWidth() / 10,
                        4 * smallPenguinImage.getWidth() / 10, 5 * smallPenguinImage.getWidth() / 10,
                        6 * smallPenguinImage.getWidth() / 10,
                        7 * smallPenguinImage.getWidth() / 10,
                        8 * smallPenguinImage.getWidth() / 10, 9 * smallPenguinImage.getWidth() / 10
                }
        });
        // The same ten-way split for the bomb strip, read by the bomb drawing in paintGame.
        GameState.bombFrameX = (new int[][]{
                {
                        0, 1 * bombImage.getWidth() / 10,
                        2 * bombImage.getWidth() / 10,
                        3 * bombImage.getWidth() / 10,
                        4 * bombImage.getWidth() / 10, 5 * bombImage.getWidth() / 10,
                        6 * bombImage.getWidth() / 10,
                        7 * bombImage.getWidth() / 10,
                        8 * bombImage.getWidth() / 10, 9 * bombImage.getWidth() / 10
                }
        });
    }


    /**
     * Every screen calls this with backgroundSheet first, so each frame starts by drawing frame 0
     * over the previous picture from the top-left corner.
     */
    private void drawSheet(SpriteSheet sprite, Graphics g) {
        sprite.drawFrame(g, 0, 0, 125, 0);
    }


    /**
     * Builds a fresh SpriteSheet for each call, so loading the same resource twice gives two
     * separate sheets, as the logo, cube and pickup loads do.
     */
    private SpriteSheet loadSheet(String resource) {
        SpriteSheet sheet = null;
        sheet = new SpriteSheet();
        sheet.load(SpriteSheet.fromResource(resource), true);
        return sheet;
    }


    /**
     * Converts a percentage of the 240 px screen width into pixels, rounding down: 50 gives 120,
     * 33 gives 79 and 85 gives 204.
     */
    private static int scaleX(int input) {
        int output = input;
        int dimenX = 240;
        output = input * dimenX / 100;
        return output;
    }


    /**
     * The same for the 320 px height: 30 gives 96, 9 gives 28 and 85 gives 272.
     */
    private static int scaleY(int input) {
        int output = input;
        int dimenY = 320;
        output = input * dimenY / 100;
        return output;
    }


    /**
     * Returns 1 to 4 for the column slots and 5 to 9 for the bottom row, marking the hit slot in
     * highlighted, or 11 when nothing is hit. Slots 0 to 3 are tested first with their frame
     * widths and menuItemHeight; the bottom row uses buttonWidth and buttonHeight.
     */
    private int findButtonAt(int x, int y) {
        int slotLeft = 0;
        int slotTop = 0;
        int i = 0;
        // The do-while tests slots 0 to 3 on successive passes. On the pass where i reaches 4, the
        // inner for loop tests slots 3 to 8 and always returns, so the outer loop never goes
        // further.
        do {
            if (i < 4) {
                slotLeft = slotPositions[i][0];
                slotTop = slotPositions[i][1];
            } else {
                for (i = 3; i < 9; i++) {
                    slotLeft = slotPositions[i][0];
                    slotTop = slotPositions[i][1];
                    if (i == 8) {
                        // Slot 8 is tested as a box centred on its recorded x, from x -
                        // buttonWidth / 2 to x + buttonWidth / 2, returning 9.
                        if (x > slotPositions[8][0] - buttonWidth / 2 && x < slotPositions[8][0] + buttonWidth / 2 && y > slotPositions[8][1] && y < slotPositions[8][1] + buttonHeight) {
                            highlighted[8] = true;
                            return 9;
                        }
                    } else if (i == 4) {
                        // Slot 4 is drawn from buttonSprite but tested with buttonWidth and
                        // buttonHeight, the frame-0 size of menuButtonSheet, like its neighbours.
                        if (x > slotPositions[4][0] && x < slotPositions[4][0] + buttonWidth && y > slotPositions[4][1] && y < slotPositions[4][1] + buttonHeight) {
                            highlighted[4] = true;
                            return 5;
                        }
                    } else if (x > slotLeft && x < slotLeft + buttonWidth && y > slotTop && y < slotTop + buttonHeight) {
                        highlighted[i] = true;
                        return i + 1;
                    }
                }
                return 11;
            }
            int w = 0;
            // Even-numbered slots take their width from frame 10 of the button sheet, odd-numbered
            // slots from frame 11. All four use menuItemHeight as their height.
            if (i % 2 == 0) {
                w = menuButtonSheet.getFrameWidth(10);
            } else {
                w = menuButtonSheet.getFrameWidth(11);
            }
            // Edges are exclusive, so a tap exactly on a slot's left or top edge does not count as
            // a hit.
            if (x > slotLeft && x < slotLeft + w && y > slotTop && y < slotTop + menuItemHeight) {
                highlighted[i] = true;
                return i + 1;
            }
            i++;
        } while (true);
    }


    /**
     * Returns level select to page 1 with the keyboard cursor on level 1. drawLevelGrid recomputes
     * gridX, gridY, textX and textY on every draw, so the values set here last only until the next
     * paint.
     */
    private void resetLayout() {
        scrollOffset = 0;
        pagePanelX = baseX;
        pagePanelY = baseY;
        gridX = pagePanelX + 37;
        gridY = pagePanelY + 5;
        textX = gridX + cellHeight / 2;
        textY = gridY + cellHeight / 3;
        page = 1;
        cursorIndex = 0;
    }


    // Draws the four scrolling pages of 15 level cells each, plus the page arrows.
    private void drawLevelGrid(Graphics graphics) {
        drawSheet(backgroundSheet, graphics);
        pagePanelX = baseX;
        pagePanelY = baseY;
        gridX = pagePanelX + 25;
        gridY = pagePanelY;
        // Cell size comes from frame 0 of the level-screen sheet and sets the grid pitch:
        // cellWidth + 11 across and cellHeight + 10 down.
        cellHeight = levelScreenSheet.getFrameHeight(0);
        cellWidth = levelScreenSheet.getFrameWidth(0);
        textX = gridX + cellHeight / 2;
        textY = gridY + cellHeight / 3;
        int levels = 0;
        // Everything drawn this frame is shifted left by scrollOffset, so at 240 page 2 sits where
        // page 1 was.
        int slide = scrollOffset;
        pagePanelX -= slide;
        gridX -= slide;
        textX -= slide;
        // Once a page slide ends exactly on a page boundary (240, 480 or 720) with levelPageForward set, it
        // is cleared and page records the page now showing.
        if (scrollOffset == 240 && levelPageForward) {
            levelPageForward = false;
            page = 2;
        }
        if (scrollOffset == 480 && levelPageForward) {
            levelPageForward = false;
            page = 3;
        }
        if (scrollOffset == 720 && levelPageForward) {
            levelPageForward = false;
            page = 4;
        }
        if (scrollOffset == 0 && levelPageBack) {
            levelPageBack = false;
            page = 1;
        }
        // Back turns stop at the first boundary they reach: at 240, 480 and 720, levelPageBack is
        // cleared without a flag test, and at 0 by the test just above.
        if (scrollOffset == 240) {
            levelPageBack = false;
            page = 2;
        }
        if (scrollOffset == 480) {
            levelPageBack = false;
            page = 3;
        }
        if (scrollOffset == 720) {
            levelPageBack = false;
            page = 4;
        }
        // Without a pointer (touchScreen false), the cell under cursorIndex is highlighted.
        if (!touchScreen) {
            levelHighlighted[cursorIndex] = true;
        }
        // Each pass draws one page: its arrows, then 5 rows of 3 cells numbered 1 to 15, 16 to 30
        // and so on, before the x values move 240 px right for the next page.
        for (int i = 0; i < 4; i++) {
            // Page 1 shows back (frame 2) and next (frame 3); pages 2 and 3 show previous (frame
            // 4) and next; page 4 shows only previous.
            if (i == 0) {
                buttonSprite.drawCell(graphics, 2, backPressed ? 1 : 0, pagePanelX - scaleX(6), 160 - buttonHeight / 2, 0);
                buttonSprite.drawCell(graphics, 3, nextPressed ? 1 : 0, 240 - (pagePanelX + scaleX(10)), 160 - buttonHeight / 2, 0);
            }
            if (i == 1) {
                buttonSprite.drawCell(graphics, 4, prevPagePressed ? 1 : 0, pagePanelX - scaleX(6), 160 - buttonHeight / 2, 0);
                buttonSprite.drawCell(graphics, 3, nextPressed ? 1 : 0, 240 - (pagePanelX + scaleX(10)), 160 - buttonHeight / 2, 0);
            }
            if (i == 2) {
                buttonSprite.drawCell(graphics, 4, prevPagePressed ? 1 : 0, pagePanelX - scaleX(6), 160 - buttonHeight / 2, 0);
                buttonSprite.drawCell(graphics, 3, nextPressed ? 1 : 0, 240 - (pagePanelX + scaleX(10)), 160 - buttonHeight / 2, 0);
            }
            if (i == 3) {
                buttonSprite.drawCell(graphics, 4, prevPagePressed ? 1 : 0, pagePanelX - scaleX(6), 160 - buttonHeight / 2, 0);
            }
            for (int r = 0; r < 5; r++) {
                for (int c = 0; c < 3; c++) {
                    levels++;
                    // Locked levels get frame group 1 only. Their hit boxes are still recorded, so
                    // callers check isLevelUnlocked after findLevelAt.
                    if (!SaveData.isLevelUnlocked(levels - 1)) {
                        // With cellWidth 50 and cellHeight 40, the cell in row 1, column 2 sits at
                        // gridX + 122, gridY + 50.
                        hitBoxes[levels - 1][0] = gridX + (cellWidth + 11) * c;
                        hitBoxes[levels - 1][1] = gridY + (cellHeight + 10) * r;
                        levelScreenSheet.drawCell(graphics, 1, 0, gridX + (cellWidth + 11) * c, gridY + (cellHeight + 10) * r, 0);
                    } else {
                        hitBoxes[levels - 1][0] = gridX + (cellWidth + 11) * c;
                        hitBoxes[levels - 1][1] = gridY + (cellHeight + 10) * r;
                        // Frame 1 of the cell background marks a level that is tapped or under
                        // the keyboard cursor.
                        levelScreenSheet.drawCell(graphics, 0, levelHighlighted[levels - 1] ? 1 : 0, gridX + (cellWidth + 11) * c, gridY + (cellHeight + 10) * r, 0);
                        // Unlocked cells draw the three empty star slots, then one earned-star
                        // frame for each star saved for the level, then the level number.
                        levelScreenSheet.drawCell(graphics, 3, 0, gridX + (cellWidth + 11) * c, gridY + (cellHeight + 10) * r, 0);
                        levelScreenSheet.drawCell(graphics, 3, 1, gridX + (cellWidth + 11) * c, gridY + (cellHeight + 10) * r, 0);
                        levelScreenSheet.drawCell(graphics, 3, 2, gridX + (cellWidth + 11) * c, gridY + (cellHeight + 10) * r, 0);
                        for (int st = 0; st < SaveData.getStars(levels - 1); st++) {
                            levelScreenSheet.drawCell(graphics, 2, st, gridX + (cellWidth + 11) * c, gridY + (cellHeight + 10) * r, 0);
                        }
                        smallFont.drawString(graphics, "" + levels, textX - 5 + (cellWidth + 11) * c,
                                textY + 5 + (cellHeight + 10) * r, 1);
                    }
                }
            }
            pagePanelX += 240;
            gridX += 240;
            textX += 240;
        }
    }


    // ── Level-select hit testing ──
    private int findLevelAt(int x, int y) {
        // Returns the 0-based index of the first cell whose box contains the point, using the
        // boxes recorded by the last drawLevelGrid. A miss leaves m at 60, so the callers'
        // levelNumber becomes 61, which pointerReleased's levelNumber <= 60 test rejects.
        int h = levelScreenSheet.getFrameHeight(0);
        int w = levelScreenSheet.getFrameWidth(0);
        int m = 0;
        for (m = 0; m < 60; m++) {
            int bx = hitBoxes[m][0];
            int by = hitBoxes[m][1];
            if (x > bx && x < bx + w && y > by && y < by + h) {
                // A tapped level is marked in levelHighlighted so it is drawn highlighted on the next frame.
                levelHighlighted[m] = true;
                break;
            }
        }
        return m;
    }


    /**
     * Returns 1 if back button tapped, 2 if next button tapped,
     * 3 otherwise.
     */
    private int findLevelPageButtonAt(int x, int y) {
        // These boxes match the page-1 arrows drawn by drawLevelGrid at rest: the left one at 14 -
        // scaleX(6) = 0 and the right one at 240 - (14 + 24) = 202, both centred on y 160.
        int lx = baseX - scaleX(6);
        int ly = 160 - buttonHeight / 2;
        int rx = 240 - (baseX + scaleX(10));
        int ry = 160 - buttonHeight / 2;
        if (x > lx && x < lx + buttonWidth && y > ly && y < ly + buttonHeight) {
            return BUTTON_BACK;
        }
        if (x > rx && x < rx + buttonWidth && y > ry && y < ry + buttonHeight) {
            return BUTTON_NEXT;
        }
        return 3;
    }


    /**
     * Called when the app returns to the foreground (e.g. after the user
     * returns from a phone call or notification).
     */
    public final void showNotify() {
        // Coming back to the foreground during play opens the pause menu, unless the promo panel
        // is up or the return follows the mid-level ad.
        if (GameState.gameMode == 4 && !promoPopupShown) {
            // showMidAd set adPending; this one return is used up without pausing, so the next
            // return pauses again.
            if (adPending) {
                adPending = false;
                return;
            }
            pauseMenuSliding = true;
            GameState.gameMode = 12;
        }
    }


    /**
     * Called when the app loses focus (incoming call, notification shade, etc.).
     */
    public final void hideNotify() {
        // Losing focus during play opens the pause menu with no item pressed and stops the win and
        // loss timers; both timers start again in play, because updateCatches and
        // checkOutOfPenguins set their flags on later frames.
        if (GameState.gameMode == 4 && !promoPopupShown) {
            pauseMenuSliding = true;
            for (int i = 0; i < 4; i++) {
                menuPressed[i] = false;
            }
            GameState.gameMode = 12;
            winTimerRunning = false;
            outOfPenguins = false;
        }
    }


    /**
     * Puts all four pause items back at -50 with the first stop at 80, so the slide plays again
     * the next time the menu opens; every path that leaves the pause menu through one of its items
     * calls it.
     */
    private void resetPauseMenuSlide() {
        menuOffsets[0] = -50;
        menuOffsets[1] = -50;
        menuOffsets[2] = -50;
        menuOffsets[3] = -50;
        menuStep = 0;
        menuTargetY = 80;
    }


    // Draws the menu items, sliding them down one after another while pauseMenuSliding is set.
    private void drawPauseMenu(Graphics graphics) {
        drawSheet(backgroundSheet, graphics);
        if (!touchScreen) {
            // pauseMenuCursor is 1-based here and must be 1 to 4 whenever there is no pointer.
            menuPressed[pauseMenuCursor - 1] = true;
        }
        // menuX centres frame 2 of the pause sheet: scaleX(50) = 120 minus half that frame's
        // width.
        menuX = scaleX(50) - pauseScreenSheet.getFrameWidth(2) / 2;
        // Items 2 and 3 are drawn 10 px left of menuX and their hit boxes start 15 px left of it;
        // items 0 and 1 use menuX for both.
        for (int i = 3; i >= 0; i--) {
            if (i > 1) {
                pauseScreenSheet.drawCell(graphics, menuFrames[i], menuPressed[i] ? 1 : 0, menuX - 10, menuOffsets[i], 0);
                pauseMenuCells[i][0] = menuX - 15;
                pauseMenuCells[i][1] = menuOffsets[i];
            } else {
                pauseScreenSheet.drawCell(graphics, menuFrames[i], menuPressed[i] ? 1 : 0, menuX, menuOffsets[i], 0);
                pauseMenuCells[i][0] = menuX;
                pauseMenuCells[i][1] = menuOffsets[i];
            }
        }
        if (pauseMenuSliding) {
            // Items drop 10 pixels per frame one at a time. From -50, item 0 reaches 80 after 13
            // frames. Each later item starts where the previous one stopped and aims menuItemHeight + 16
            // lower, so the equality test needs that gap to be a multiple of 10.
            if (menuStep < 4) {
                menuOffsets[menuStep] += 10;
                if (menuOffsets[menuStep] == menuTargetY) {
                    menuStep++;
                    if (menuStep < 4) {
                        menuOffsets[menuStep] = menuOffsets[menuStep - 1];
                        menuTargetY = menuTargetY + menuItemHeight + 16;
                    }
                }
            } else {
                pauseMenuSliding = false;
            }
        }
    }


    /**
     * Returns a menu item ID (1–4) if a menu button was tapped, or 10
     * if nothing was hit.  Also sets menuPressed[i] = true for the button.
     */
    private int findPauseMenuItemAt(int x, int y) {
        // The boxes follow the items' current y offsets. Items 0 and 1 take their width from frame
        // 3 and items 2 and 3 from frame 4.
        for (int i = 0; i < 4; i++) {
            int bx = pauseMenuCells[i][0];
            int by = pauseMenuCells[i][1];
            int w;
            if (i < 2) {
                w = pauseScreenSheet.getFrameWidth(3);
            } else {
                w = pauseScreenSheet.getFrameWidth(4);
            }
            // menuItemHeight serves as the item height for hit testing.
            if (x > bx && x < bx + w && y > by && y < by + menuItemHeight) {
                menuPressed[i] = true;
                return i + 1;
            }
        }
        return 10;
    }


    private void drawResultScreen(Graphics graphics) {
        // textPad and textGap are set again here because drawPanel and other screens set both to
        // 5.
        textPad = 15;
        textGap = 5;
        // Star slots start 4% right of the result circle and 4% below the sliding panel top.
        slotX = resultCircleX + scaleX(4);
        slotY = resultPanelY + scaleY(4);
        slotWidth = winLostSheet.getFrameWidth(0);
        slotHeight = winLostSheet.getFrameHeight(0);
        submitButtonX = scaleX(54);
        submitButtonY = scaleY(88);
        feedbackButtonX = scaleX(1);
        feedbackButtonY = scaleY(88);
        // With keys, cursor 1 after a win draws result button 0 pressed from the first frame,
        // since keyPressed sets the flags only after a key.
        if (!touchScreen && allCaught && resultCursor == 1) {
            facebookPressed = true;
            replayPressed = false;
        }
        if (resultPanelY < scaleY(0)) {
            resultPanelY += 20;
        }
        if (resultPanelY >= scaleY(0) && resultPanelY < scaleY(9)) {
            resultPanelY += 10;
        }
        drawSheet(backgroundSheet, graphics);
        drawCircle(resultCircleX, resultPanelY, circleWidth, circleHeight, graphics);
        // On a win the three star slots are drawn and their positions stored: the middle one 30 px
        // higher, each slotWidth + textPad apart. The shift binds after the addition, so slot 3 is
        // at slotX + (slotWidth + textPad) * 2; with slotWidth 40 that is slotX + 110.
        if (allCaught) {
            winLostSheet.drawCell(graphics, 0, 0, slotX, slotY, 0);
            starPositions[0][0] = slotX;
            starPositions[0][1] = slotY;
            winLostSheet.drawCell(graphics, 0, 0, slotX + (slotWidth + textPad), slotY - 30, 0);
            starPositions[1][0] = slotX + (slotWidth + textPad);
            starPositions[1][1] = slotY - 30;
            winLostSheet.drawCell(graphics, 0, 0, slotX + (slotWidth + textPad << 1), slotY, 0);
            starPositions[2][0] = slotX + (slotWidth + textPad << 1);
            starPositions[2][1] = slotY;
        }
        // The score panel is drawn only when resultPanelY equals 30 exactly, after the slide-in
        // below has stopped; a change to the step sizes or scaleY limits must still end on 30.
        if (resultPanelY == 30) {
            if (highScoreBadgeY < scaleY(33)) {
                highScoreBadgeY += 10;
            }
            // loadLevel clears GameState.newHighScore before every level, so the badge shows only
            // for the level just finished.
            if (GameState.newHighScore) {
                winLostSheet.drawCell(graphics, 6, 0, scaleX(0), highScoreBadgeY, 0);
            }
            if (starAnimationRunning) {
                // Play each star animation in turn; a finished star stays drawn at its slot.
                if (starSprites[animatingStar].isFinished()) {
                    finishedStarX[animatingStar] = starPositions[animatingStar][0];
                    finishedStarY[animatingStar] = starPositions[animatingStar][1];
                    finishedStarCount++;
                    // animatingStar stops at starRating - 1, so it never indexes past the last
                    // earned star; once that star has finished, the animation ends.
                    if (animatingStar < starRating - 1) {
                        animatingStar++;
                    } else {
                        starAnimationRunning = false;
                    }
                } else if (animatingStar == starRating) {
                    starAnimationRunning = false;
                }
                starSprites[animatingStar].drawAt(graphics, starPositions[animatingStar][0], starPositions[animatingStar][1], 0, false);
            }
            // All earned stars are drawn every frame at their finished positions; a star still
            // animating is off-screen there until it finishes.
            int stars = 0;
            for (stars = 0; stars < starRating; stars++) {
                winLostSheet.drawCell(graphics, 1, 2, finishedStarX[stars], finishedStarY[stars], 0);
            }
            if (!allCaught) {
                smallFont.drawString(graphics, "Don't give up Bravo!", scaleX(50), scaleY(30), 1);
                smallFont.drawString(graphics, "You can do it.....", scaleX(50), scaleY(35), 1);
            }
            // Title frame 3 after a win and frame 2 after a loss, at a fixed spot.
            winLostSheet.drawCell(graphics, allCaught ? 3 : 2, 0, scaleX(36), scaleY(17), 0);
            if (allCaught) {
                // The score lines show the saved best for this level, at index levelNumber - 1,
                // and remainingTime, timeBonus and totalScore from the last updateCatches.
                smallFont.drawString(graphics, new StringBuffer().append("Best Score  ").
                        append(SaveData.getHighScore(levelNumber - 1)).toString(), scoreTextX,
                        scaleY(22) + smallFont.getLineHeight(), 1);
                smallFont.drawString(graphics, new StringBuffer().append("Level Score ").
                        append(remainingTime).toString(), scoreTextX,
                        scaleY(23) + (smallFont.getLineHeight() << 1), 1);
                smallFont.drawString(graphics, new StringBuffer().append("Bonus Score ").
                        append(timeBonus).toString(), scoreTextX,
                        scaleY(23) + smallFont.getLineHeight() * 3, 1);
                smallFont.drawString(graphics, new StringBuffer().append("Total Score ").
                        append(totalScore).toString(), scoreTextX,
                        scaleY(25) + (smallFont.getLineHeight() << 2), 1);
                // The overall line shows scoreTotal, the sum of the first 30 saved level high
                // scores.
                smallFont.drawString(graphics, "Overall Score ", submitButtonX,
                        submitButtonY - (smallFont.getLineHeight() << 1), 0);
                smallFont.drawString(graphics, new StringBuffer().append("").
                        append(scoreTotal).toString(), submitButtonX + winLostSheet.getFrameWidth(6) / 2,
                        submitButtonY - smallFont.getLineHeight(), 1);
            }
            // Replay and back appear on both layouts; button 0, next, and the submit and feedback
            // buttons only after a win.
            buttonSprite.drawCell(graphics, 1, replayPressed ? 1 : 0, resultButtonX[1], resultButtonY[1] + resultPanelY, 0);
            buttonSprite.drawCell(graphics, 2, backPressed ? 1 : 0, resultButtonX[2], resultButtonY[2] + resultPanelY, 0);
            if (allCaught) {
                buttonSprite.drawCell(graphics, 0, facebookPressed ? 1 : 0, resultButtonX[0], resultButtonY[0] + resultPanelY, 0);
                buttonSprite.drawCell(graphics, 3, nextPressed ? 1 : 0, resultButtonX[3], resultButtonY[3] + resultPanelY, 0);
                // Status popups over a win: no connection, connecting, and the two success
                // messages, each gated by the GameState flags. pointerReleased and the soft keys
                // close them by clearing those flags.
                if (GameState.connectionFailed) {
                    drawPanel(graphics, dialogX - 15, dialogY, dialogW + 25, dialogH, true);
                    smallFont.drawString(graphics, "  Data connection  ", scaleX(49), scaleY(40), 1);
                    smallFont.drawString(graphics, "  not available.", scaleX(49), scaleY(50), 1);
                } else if (GameState.loading) {
                    drawPanel(graphics, dialogX - 15, dialogY, dialogW + 25, dialogH, true);
                    textRenderer.drawString(graphics, "Connecting.....",
                            dialogX + dialogW / 2 - smallFont.stringWidth("LOADING.....") / 2,
                            dialogY + dialogH / 2 - smallFont.stringHeight("LOADING....."), 0);
                }
                if (GameState.gameMode == 5 && GameState.submitSucceeded && !GameState.isRunning && GameState.scoreSubmitted) {
                    drawPanel(graphics, dialogX - 15, dialogY, dialogW + 25, dialogH, true);
                    smallFont.drawString(graphics, "SCORE SUBMITTED",
                            dialogX + dialogW / 2 - smallFont.stringWidth("SCORE SUBMITTED") / 2,
                            dialogY + dialogH / 2 - (smallFont.stringHeight("SCORE SUBMITTED") << 1), 0);
                    smallFont.drawString(graphics, "SUCCESSFULLY",
                            dialogX + dialogW / 2 - smallFont.stringWidth("SUCCESSFULLY") / 2,
                            dialogY + dialogH / 2 - smallFont.stringHeight("SUCCESSFULLY") + textGap, 0);
                }
                if (GameState.gameMode == 5 && GameState.submitSucceeded && GameState.feedbackSubmitted && !GameState.isRunning) {
                    drawPanel(graphics, dialogX - 15, dialogY, dialogW + 25, dialogH, true);
                    smallFont.drawString(graphics, "FEEDBACK SUBMITTED",
                            dialogX + dialogW / 2 - smallFont.stringWidth("FEEDBACK SUBMITTED") / 2,
                            dialogY + dialogH / 2 - (smallFont.stringHeight("SCORE SUBMITTED") << 1), 0);
                    smallFont.drawString(graphics, "SUCCESSFULLY",
                            dialogX + dialogW / 2 - smallFont.stringWidth("SUCCESSFULLY") / 2,
                            dialogY + dialogH / 2 - smallFont.stringHeight("SUCCESSFULLY") + textGap, 0);
                }
                winLostSheet.drawCell(graphics, 5, submitScorePressed ? 1 : 0, submitButtonX, submitButtonY, 0);
                winLostSheet.drawCell(graphics, 4, feedbackPressed ? 1 : 0, feedbackButtonX, feedbackButtonY, 0);
            }
        }
    }


    /**
     * Returns 3 or 4 for the two bottom buttons (only when allCaught),
     * 5–8 for the four result buttons, or 10 if nothing was hit.
     */
    private int findResultButtonAt(int x, int y) {
        if (allCaught) {
            // The two bottom buttons exist only after a win and are tested first, so they win over
            // an overlapping result button. Their height is menuItemHeight.
            if (x >= submitButtonX && x <= submitButtonX + menuButtonSheet.getFrameWidth(10) &&
                    y > submitButtonY && y <= submitButtonY + menuItemHeight) {
                return 3;
            }
            if (x >= feedbackButtonX && x <= feedbackButtonX + menuButtonSheet.getFrameWidth(10) &&
                    y > feedbackButtonY && y <= feedbackButtonY + menuItemHeight) {
                return 4;
            }
        }
        // Buttons move with the panel, so resultPanelY is added as in drawResultScreen. The frame
        // width is used for both sides, treating the button as square; button i returns i + 5.
        for (int i = 0; i < 4; i++) {
            if (x > resultButtonX[i] && x <= resultButtonX[i] + buttonSprite.getFrameWidth(0) &&
                    y > resultButtonY[i] + resultPanelY && y <= resultButtonY[i] + resultPanelY + buttonSprite.getFrameWidth(0)) {
                return i + 5;
            }
        }
        return 10;
    }


    private static void drawCircle(int x, int y, int width, int height, Graphics graphics) {
        // Draws a dark disc and then a lighter one inset by 2 px on every side, leaving a 2 px
        // ring: a 65 by 65 circle gets a 61 by 61 fill at +2, +2.
        graphics.setColor(3, 69, 121);
        graphics.fillArc(x, y, width, height, 0, 360);
        graphics.setColor(7, 170, 251);
        graphics.fillArc(x + 2, y + 2, width - 4, height - 4, 0, 360);
    }


    /**
     * Submits the player's total score to the leaderboard server via an HTTP GET.
     *
     * URL includes:
     *   - Game name
     *   - Player name and user ID
     *   - Total score
     *   - Model / resolution metadata
     */
    private void sendScore() {
        // Nothing is sent unless GameState.isRunning is true. The query carries the URL-encoded
        // saved name, scoreTotal, a uid made of the encoded name followed by the saved user id,
        // the store id from /store.txt, and the screen size with deviceModel.
        if (GameState.isRunning) {
            SaveData.openUserStores();
            String url = new StringBuffer()
                    .append("http://scores.example/ScoreCenter/index.php?gamename=TelmeNo&&player=")
                    .append(urlEncode(SaveData.loadUserName()))
                    .append("&&score=").append(scoreTotal)
                    .append("&&data=submit&&uid=").append(urlEncode(SaveData.loadUserName())).append("")
                    .append(SaveData.loadUserId())
                    .append("&&store=").append(GameState.storeId)
                    .append("&&res=").append(320).append("x").append(240)
                    .append("Model").append(deviceModel).toString();
            // The URL goes to a new HttpFetcher and startFetch(1) begins the request; the user
            // stores are closed again as soon as the call returns.
            serverRequest = new HttpFetcher(url, false);
            serverRequest.startFetch(1);
            SaveData.closeUserStores();
        }
    }


    /**
     * Reads /store.txt from the JAR and takes, for each KEY- marker,
     * the text up to the next '#'.
     */
    private void loadStoreInfo() {
        // The whole resource is read byte by byte into storeText, one char per byte. If the stream
        // cannot be read, storeText stays null and the first indexOf below throws.
        InputStream resourceAsStream = getClass().getResourceAsStream("/store.txt");
        StringBuffer buffer = new StringBuffer();
        try {
            int b;
            while ((b = resourceAsStream.read()) != -1) {
                buffer.append((char) b);
            }
            storeText = buffer.toString();
            resourceAsStream.close();
        } catch (Exception ex) {
        }
        // Each value runs from just after its marker to the next '#': for "STORE-abc#" markerStart
        // ends up just past the dash and the store id is "abc". Every marker must be present and
        // followed by '#'.
        markerStart = storeText.indexOf("STORE-");
        markerStart += "STORE-".length();
        markerEnd = storeText.indexOf("#", markerStart);
        GameState.storeId = storeText.substring(markerStart, markerEnd);
        // Each later marker fills one GameState value that is passed to platformRequest as a link
        // target by the menus, the promo panel, the result screen or the completion screen.
        markerStart = storeText.indexOf("FACEBOOK-");
        markerStart += "FACEBOOK-".length();
        markerEnd = storeText.indexOf("#", markerStart);
        GameState.facebookUrl = storeText.substring(markerStart, markerEnd);
        markerStart = storeText.indexOf("LEADER-");
        markerStart += "LEADER-".length();
        markerEnd = storeText.indexOf("#", markerStart);
        storeText.substring(markerStart, markerEnd);
        markerStart = storeText.indexOf("MOREGAMES-");
        markerStart += "MOREGAMES-".length();
        markerEnd = storeText.indexOf("#", markerStart);
        GameState.moreGamesUrl = storeText.substring(markerStart, markerEnd);
        markerStart = storeText.indexOf("SPARKY-");
        markerStart += "SPARKY-".length();
        markerEnd = storeText.indexOf("#", markerStart);
        GameState.helpText = storeText.substring(markerStart, markerEnd);
        markerStart = storeText.indexOf("GREEDY-");
        markerStart += "GREEDY-".length();
        markerEnd = storeText.indexOf("#", markerStart);
        GameState.titleText = storeText.substring(markerStart, markerEnd);
        markerStart = storeText.indexOf("GReedy-");
        markerStart += "GReedy-".length();
        markerEnd = storeText.indexOf("#", markerStart);
        GameState.aboutText = storeText.substring(markerStart, markerEnd);
        markerStart = storeText.indexOf("FLUMMOX-");
        markerStart += "FLUMMOX-".length();
        markerEnd = storeText.indexOf("#", markerStart);
        GameState.creditsText = storeText.substring(markerStart, markerEnd);
        markerStart = storeText.indexOf("SNAP-");
        markerStart += "SNAP-".length();
        markerEnd = storeText.indexOf("#", markerStart);
        GameState.lastText = storeText.substring(markerStart, markerEnd);
        markerStart = storeText.indexOf("Frozen-");
        markerStart += "Frozen-".length();
        markerEnd = storeText.indexOf("#", markerStart);
        GameState.messageText = storeText.substring(markerStart, markerEnd);
        markerStart = storeText.indexOf("Mobibit-");
        markerStart += "Mobibit-".length();
        markerEnd = storeText.indexOf("#", markerStart);
        GameState.reportUrl = storeText.substring(markerStart, markerEnd);
    }


    // ═════════════════════════════════════════════════════════════════════
    //  NAME + FEEDBACK FORMS
    // ═════════════════════════════════════════════════════════════════════

    private void showNameForm() {
        // The 7-character limit of the field matches the 3 to 7 rule checked in commandAction.
        // Command type 4 is Command.OK, and commandAction also compares the label "OK".
        nameForm = new Form("Please enter atleast three Words");
        nameField = new TextField("Your Name:", "", 7, TextField.ANY);
        okCommand = new Command("OK", 4, 1);
        // feedbackMode is false only while the name form is shown; both feedback forms set it
        // true.
        feedbackMode = false;
        nameForm.append(nameField);
        nameForm.addCommand(okCommand);
        nameForm.setCommandListener(this);
        Display.getDisplay(midlet).setCurrent(nameForm);
    }


    private void showFeedbackForm() {
        // Feedback form with a name field of 7 characters and a text field of 150; commandAction
        // checks both before sending.
        feedbackMode = true;
        feedbackForm = new Form("Please Fill The Details");
        feedbackNameField = new TextField("Your Name:", "", 7, TextField.ANY);
        feedbackTextField = new TextField("FEEDBACK:", "", 150, TextField.ANY);
        okCommand = new Command("OK", 4, 1);
        feedbackForm.append(feedbackNameField);
        feedbackForm.append(feedbackTextField);
        feedbackForm.addCommand(okCommand);
        feedbackForm.setCommandListener(this);
        Display.getDisplay(midlet).setCurrent(feedbackForm);
    }


    private void showFeedbackTextForm() {
        // Used when a name is already stored: only the text field is shown, and feedbackNameKnown
        // tells commandAction to keep feedbackName.
        feedbackNameKnown = true;
        feedbackMode = true;
        feedbackForm = new Form("Please Fill The Details");
        feedbackTextField = new TextField("FEEDBACK:", "", 150, TextField.ANY);
        okCommand = new Command("OK", 4, 1);
        feedbackForm.append(feedbackTextField);
        feedbackForm.addCommand(okCommand);
        feedbackForm.setCommandListener(this);
        Display.getDisplay(midlet).setCurrent(feedbackForm);
    }


    private void resetFlags() {
        // levelHighlighted holds 60 levels, all cleared; highlighted has 9 entries, but this loop
        // clears only 0 to 7 (pointerReleased clears entry 8).
        for (int i = 0; i < 60; i++) {
            levelHighlighted[i] = false;
        }
        for (int i = 0; i < 8; i++) {
            highlighted[i] = false;
        }
        // Every press flag the draw methods read is cleared, so all buttons are drawn released on
        // the next frame.
        nextPressed = false;
        prevPagePressed = false;
        backPressed = false;
        facebookPressed = false;
        feedbackPressed = false;
        replayPressed = false;
        submitScorePressed = false;
        buttonSelected = false;
        selectedButton = 0;
        for (int i = 0; i < 5; i++) {
            keysPressed[i] = false;
        }
    }


	/**
	 * Draws a pickup of the given type and handles its collection.
	 */
	private void drawPowerup(Graphics g, int x, int y, int powerupType) {

		// The switch runs once per penguin slot, so each pickup is tested against every penguin
		// and its sprite is drawn once per slot; any penguin that overlaps it collects it.
		for (int i = 0; i < level.getActorCount() - (LevelTable.nonPenguinBodyCounts[levelNumber - 1] + particleCount); i++) {
			switch (powerupType) {

			case 1:
				// While the pickup is shown, the overlap test runs every frame. After collection,
				// gravity is set to (0, -200) on every frame until the spark ends and gravityUpHit
				// is cleared.
				if (gravityUpState == 0) {
					gravityUpHit = overlapsSprite(x, y, i, 20, 20);
					secondPowerupSprite.drawAt(g, x, y, 0, true);
				}
				if (gravityUpHit) {
					drawPowerupSpark(g, x, y, powerupType);
					level.setGravity(Vector2.create(0, -200));
					gravityUpState = 1;
				}
				break;

			case 2:
				// The same for the downward pickup, which sets gravity to (0, 200).
				if (gravityDownState == 0) {
					gravityDownHit = overlapsSprite(x, y, i, 20, 20);
					thirdPowerupSprite.drawAt(g, x, y, 0, true);
				}
				if (gravityDownHit) {
					drawPowerupSpark(g, x, y, powerupType);
					level.setGravity(Vector2.create(0, 200));
					gravityDownState = 1;
				}
				break;

			case 3:
				// shrinkState goes from 0 (shown) to 1 (effect playing) to 2 (done).
				if (shrinkState == 0) {
					firstPowerupSprite.drawAt(g, x, y, 0, true);
				}
				if (overlapsSprite(x, y, i, 20, 20) && shrinkState == 0) {
					// Collecting the shrink sets penguin i to radius 7 and shape type 3.
					penguins[i].actor.setShape(unnamed.Shape.create(7));
					penguins[i].actor.getShape().setType(3);
					smallPenguinMode = true;
					shrinkHit = true;
				}
				if (shrinkHit) {
					drawPowerupSpark(g, x, y, powerupType);
					shrinkState = 1;
				}
				break;

			default:
				break;
			}
		}
	}


	/**
	 * Draws the short effect animation for the given pickup type.
	 */
	private void drawPowerupSpark(Graphics g, int x, int y, int powerupType) {

		// Plays four spark frames, each for five calls (frame animCount / 5 while animCount runs 0
		// to 19), then resets animCount and clears the hit flag; for the shrink pickup it also
		// sets shrinkState to 2, so that pickup is never drawn again.
		switch (powerupType) {
		case 1:
			if (animCount < 20 && gravityUpHit && gravityUpState == 1) {
				sparkSheet.drawCell(g, 0, animCount / 5, x, y, 0);
				animCount++;
			}
			if (animCount >= 20) {
				animCount = 0;
				gravityUpHit = false;
				return;
			}
			break;

		case 2:
			if (animCount < 20 && gravityDownHit && gravityDownState == 1) {
				sparkSheet.drawCell(g, 0, animCount / 5, x, y, 0);
				animCount++;
			}
			if (animCount >= 20) {
				animCount = 0;
				gravityDownHit = false;
				return;
			}
			break;

		case 3:
			if (animCount < 20 && shrinkHit && shrinkState == 1) {
				sparkSheet.drawCell(g, 0, animCount / 5, x, y, 0);
				animCount++;
			}
			if (animCount >= 20) {
				animCount = 0;
				shrinkHit = false;
				shrinkState = 2;
			}
			break;

		default:
			break;
		}
	}


	/**
	 * resetting help paging before the main menu
	 */
	private void initLevelMenu() {
		// scrollOffset and page are shared by help and level select, so this also returns level
		// select to its first page.
		scrollOffset = 0;
		pagePanelX = baseX;
		pagePanelY = baseY;
		gridX = pagePanelX;
		gridY = pagePanelY;
		page = 1;
	}


	/**
	 * Rendering the scrolling help pages
	 */
	private void drawHelpPages(Graphics g) {

		// The white fill spans 640 by 360, wider than the 320 px screen height, before the
		// background is drawn over it.
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, 640, 360);
		pagePanelX = baseX;
		pagePanelY = baseY;
		gridX = pagePanelX + 15;
		gridY = scaleY(20);
		pagePanelX = pagePanelX - scrollOffset;

		drawSheet(backgroundSheet, g);
		// Forward turns end at 240, 480 and 720 and back turns at 0, 240 and 480; each sets page
		// to the page now showing.
		if (scrollOffset == 240 && helpPageForward) {
			helpPageForward = false;
			page = 2;
		}
		if (scrollOffset == 480 && helpPageForward) {
			helpPageForward = false;
			page = 3;
		}
		if (scrollOffset == 720 && helpPageForward) {
			helpPageForward = false;
			page = 4;
		}
		if (scrollOffset == 0 && helpPageBack) {
			helpPageBack = false;
			page = 1;
		}
		if (scrollOffset == 240 && helpPageBack) {
			helpPageBack = false;
			page = 2;
		}
		if (scrollOffset == 480 && helpPageBack) {
			helpPageBack = false;
			page = 3;
		}

		// Pages sit 240 px apart, and page n is drawn at baseX - scrollOffset + 240 * n.
		for (int pageIndex = 0; pageIndex < 4; pageIndex++) {
			// Each page gets its own panel, drawn first so its pictures and buttons go on top.
			drawPanel(g, pagePanelX + scaleX(1), scaleY(8), panelW, panelH, false);
			if (pageIndex == 0) {
				// Page 1 shows the touch pictures on pointer devices and the key pictures
				// otherwise, then the help2 picture below them.
				if (touchScreen) {
					help1Sheet.drawCell(g, 0, 0, pagePanelX + scaleX(3), scaleY(10), 0);
					help1Sheet.drawCell(g, 1, 0, pagePanelX + scaleX(53), scaleY(25), 0);
					help2Sheet.drawFrame(g, 0, pagePanelX + scaleX(3), pagePanelY + scaleY(10) + help1Sheet.getFrameWidth(0), 0);
				} else {
					helpKeySheet.drawCell(g, 0, 0, pagePanelX + scaleX(3), scaleY(15), 0);
					helpKeySheet.drawCell(g, 1, 0, pagePanelX + scaleX(35), scaleY(20), 0);
					help2Sheet.drawFrame(g, 0, pagePanelX + scaleX(3), pagePanelY + scaleY(30) + help1Sheet.getFrameWidth(0), 0);
				}

				// Frame 6 of menuButtonSheet is the heading drawn on every page; the page buttons
				// use buttonSprite frames 2 (back), 4 (previous) and 3 (next).
				menuButtonSheet.drawCell(g, 6, 0, scaleX(25) + pagePanelX, scaleY(4), 0);
				buttonSprite.drawCell(g, 2, backPressed ? 1 : 0, pagePanelX - scaleX(5), scaleY(85), 0);
				buttonSprite.drawCell(g, 3, nextPressed ? 1 : 0, scaleX(78) + pagePanelX, scaleY(85), 0);
			}
			if (pageIndex == 1) {
				help3Sheet.drawFrame(g, 0, pagePanelX + scaleX(20), scaleY(42), 0);
				help7Sheet.drawFrame(g, 0, pagePanelX + scaleX(20), scaleY(12), 0);
				help5Sheet.drawFrame(g, 0, pagePanelX + scaleX(15), scaleY(64), 0);
				menuButtonSheet.drawCell(g, 6, 0, scaleX(25) + pagePanelX, scaleY(4), 0);
				buttonSprite.drawCell(g, 4, prevPagePressed ? 1 : 0, pagePanelX - scaleX(5), scaleY(85), 0);
				buttonSprite.drawCell(g, 3, nextPressed ? 1 : 0, scaleX(78) + pagePanelX, scaleY(85), 0);
			}
			if (pageIndex == 2) {
				help6Sheet.drawFrame(g, 0, pagePanelX + scaleX(24), scaleY(12), 0);
				help6Sheet.drawFrameTransformed(g, 1, 0, pagePanelX + scaleX(30), scaleY(30), 0);
				help6Sheet.drawFrameTransformed(g, 1, 1, pagePanelX + scaleX(10), scaleY(28) + (help6Sheet.getFrameHeight(1) + 10), 0);
				help4Sheet.drawFrame(g, 0, pagePanelX + scaleX(8), scaleY(50), 0);
				menuButtonSheet.drawCell(g, 6, 0, scaleX(25) + pagePanelX, scaleY(4), 0);
				buttonSprite.drawCell(g, 4, prevPagePressed ? 1 : 0, pagePanelX - scaleX(5), scaleY(85), 0);
				buttonSprite.drawCell(g, 3, nextPressed ? 1 : 0, scaleX(78) + pagePanelX, scaleY(85), 0);
			}
			if (pageIndex == 3) {
				help8Sheet.drawFrame(g, 2, pagePanelX + scaleX(5), pagePanelY + scaleY(12), 0);
				help8Sheet.drawFrame(g, 3, pagePanelX + scaleX(35), pagePanelY + scaleY(12), 0);
				help8Sheet.drawFrame(g, 4, pagePanelX + scaleX(5), pagePanelY + scaleY(28), 0);
				help8Sheet.drawFrame(g, 5, pagePanelX + scaleX(35), pagePanelY + scaleY(28), 0);
				help8Sheet.drawFrame(g, 6, pagePanelX + scaleX(5), pagePanelY + scaleY(44), 0);
				help8Sheet.drawFrame(g, 7, pagePanelX + scaleX(35), pagePanelY + scaleY(44), 0);
				help8Sheet.drawFrame(g, 8, pagePanelX + scaleX(5), pagePanelY + scaleY(60), 0);
				help8Sheet.drawFrame(g, 9, pagePanelX + scaleX(35), pagePanelY + scaleY(60), 0);
				menuButtonSheet.drawCell(g, 6, 0, scaleX(25) + pagePanelX, scaleY(4), 0);
				buttonSprite.drawCell(g, 4, prevPagePressed ? 1 : 0, pagePanelX - scaleX(5), scaleY(85), 0);
			}
			pagePanelX = pagePanelX + 240;
			gridX = gridX + 240;
		}
	}


	/**
	 * Checking for selected button
	 */
	private int findHelpPageButtonAt(int x, int y) {

		// The button boxes match the page 0 buttons when scrollOffset is 0. The result is 1 for the
		// left button, 2 for the right button and 3 for no button.
		int b1x = baseX - scaleX(5);
		int b1y = scaleY(85);
		int b2x = scaleX(78) + baseX;
		int b2y = scaleY(85);

		if (x > b1x && x < b1x + buttonWidth && y > b1y && y < b1y + buttonHeight) {
			return BUTTON_BACK;
		} else if (x > b2x && x < b2x + buttonWidth && y > b2y && y < b2y + buttonHeight) {
			return BUTTON_NEXT;
		}
		return 3;
	}


	/**
	 * Scrolls the help pages by one step.
	 */
	private void scrollHelpPages() {
		// While a flag stays set, each call scrolls 40 px. drawHelpPages clears the flag only at a
		// page boundary, so one press scrolls six steps to the next page. scrollOffset must stay a
		// multiple of 240 at rest, or the exact equality checks never fire.
		if (helpPageForward) {
			scrollOffset += 40;
		}
		if (helpPageBack) {
			scrollOffset -= 40;
		}
	}


	/**
	 * Draws a rounded panel, optionally with a button centred on the screen.
	 */
	private void drawPanel(Graphics g, int x, int y, int width, int height, boolean showButton) {

		// Resets textGap and textPad to 5, and sets okButtonX and okButtonY from the panel's width
		// and height only, centring the OK button on (120, 160) minus half the panel size. Width
		// 168 with a 40 px button gives okButtonX = 120 - 84 - 20 = 16.
		textGap = 5;
		textPad = 5;
		okButtonX = 120 - width / 2 - buttonSprite.getFrameWidth(16) / 2;
		okButtonY = 160 - height / 2 - buttonSprite.getFrameHeight(16) / 2;

		g.setColor(3, 69, 121);
		// A dark round rectangle 2 px larger on every side, under the light one, forms the border.
		g.fillRoundRect(x - 2, y - 2, width + 4, height + 4, 20, 20);

		g.setColor(7, 170, 251);
		g.fillRoundRect(x, y, width, height, 20, 20);

		if (showButton) {
			buttonSprite.drawCell(g, 8, buttonSelected ? 1 : 0, okButtonX, okButtonY, 0);
		}
	}


	/**
	 * Draws the ranking screen with the score table and its buttons.
	 */
	private void doRanking(Graphics g) {

		// The layout is set on every draw so that pointerReleased tests the same button boxes that
		// were drawn.
		centerX = 120;
		centerY = 160;
		textGap = 5;
		textPad = 5;

		scoresBackX = scaleX(3);
		scoresBackY = scaleY(85);
		scrollUpX = scaleX(32);
		scrollUpY = scaleY(75);
		scrollDownX = scaleX(52);
		scrollDownY = scaleY(75);
		firstRowY = scaleY(30);

		drawSheet(backgroundSheet, g);

		drawPanel(g, scaleX(8), scaleY(15), scaleX(84), scaleY(65), false);

		// Title frame 9, centred with the width of frame 11.
		menuButtonSheet.drawFrame(g, 9, centerX - menuButtonSheet.getFrameWidth(11) / 2, scaleY(6), 0);

		buttonSprite.drawCell(g, 2, backPressed ? 1 : 0, scoresBackX, scoresBackY, 0);

		// While GameState.isRunning is true and nothing is loading, the fixed five rows are drawn
		// and GameState.connectionFailed is cleared.
		if (GameState.isRunning && !GameState.loading) {
			textRenderer.drawString(g, "" + tableHeaders[0] + " " + tableHeaders[1] + "  " + tableHeaders[2] + " " + tableHeaders[3], scaleX(9), scaleY(25), 0);

			for (int i = 0; i < 5; ++i) {
				// Rows are textGap * 6 = 30 px apart, and the country column is shifted by textPad * 3 = 15
				// px.
				textRenderer.drawString(g, "" + (i + 1), scaleX(12), firstRowY + ((textGap * 6) * i), 1);
				textRenderer.drawString(g, topNames[i], scaleX(32), firstRowY + ((textGap * 6) * i), 1);
				textRenderer.drawString(g, "" + topScores[i], scaleX(56), firstRowY + ((textGap * 6) * i), 1);
				textRenderer.drawString(g, topCountries[i], scaleX(73) + (textPad * 3), firstRowY + ((textGap * 6) * i), 1);
			}
			GameState.connectionFailed = false;

		} else if (GameState.loading) {
			textRenderer.drawString(g, "LOADING.....", centerX - smallFont.stringWidth("LOADING.....") / 2,
					centerY - smallFont.stringHeight("LOADING....."), 0);
		}

		// With isRunning false, the rows come from GameState.playerNames, playerScores and
		// playerCountries starting at index scoreListStart - 1; scoreListStart 3 shows entries 2
		// to 6 ranked 3 to 7.
		if (!GameState.isRunning) {
			textRenderer.drawString(g, "" + tableHeaders[0] + " " + tableHeaders[1] + "  " + tableHeaders[2] + " " + tableHeaders[3], scaleX(9), scaleY(25), 0);
			for (int i = 0; i < 5; ++i) {
				// The stored table shows at most scoreListLength rows, starting at entry scoreListStart.
				if (i < GameState.scoreListLength) {
					textRenderer.drawString(g, (scoreListStart + i) + "", scaleX(12), firstRowY + ((textGap * 6) * i), 1);
					textRenderer.drawString(g, GameState.playerNames[scoreListStart + i - 1], scaleX(32), firstRowY + ((textGap * 6) * i), 1);
					textRenderer.drawString(g, GameState.playerScores[scoreListStart + i - 1], scaleX(56), firstRowY + ((textGap * 6) * i), 1);
					textRenderer.drawString(g, GameState.playerCountries[scoreListStart + i - 1], scaleX(73) + (textPad * 3), firstRowY + ((textGap * 6) * i), 1);
				}
			}
			try {
				// The rank line needs a stored name; getNumRecords throws when the user store is
				// not open, and the exception is only printed.
				if (GameState.userRank != null && SaveData.userNameStore.getNumRecords() != 0) {
					textRenderer.drawString(g, "Your Rank : " + GameState.userRank, scaleX(9), scaleY(18), 0);
				} else {
					textRenderer.drawString(g, "Submit your score", scaleX(9), scaleY(18), 0);
				}
			} catch (RecordStoreNotOpenException ex) {
				ex.printStackTrace();
			}
		}
		buttonSprite.drawCell(g, 7, scrollUpPressed ? 1 : 0, scrollUpX, scrollUpY, 0);

		buttonSprite.drawCell(g, 6, scrollDownPressed ? 1 : 0, scrollDownX, scrollDownY, 0);
	}


	/**
	 * Generating random number
	 */
	private static long randomLong(int min, int max) {
		// A new generator seeded with the current time gives a value from 1 to 1000000: nextDouble
		// is below 1, so the scaled int is 0 to 999999 before the +1.
		Random rand = new Random();
		rand.setSeed(System.currentTimeMillis());

		long randomNum =
			(int) (rand.nextDouble() * (1000000)) + 1;
		return randomNum;
	}


	/**
	 * Requests the score table from the server.
	 */
	private void requestScoreTable() {

		try {
			// With no stored name the table is requested as a guest; otherwise with the encoded
			// name and a uid made of the name followed by the saved id. Either way the screen
			// switches to mode 7; if the store is not open the exception is printed and the mode
			// is not changed here.
			SaveData.openUserStores();

			if (SaveData.userNameStore.getNumRecords() == 0) {

				serverRequest = new HttpFetcher
					("http://scores.example/ScoreCenter/index.php?gamename=TelmeNo&&"
					+ "player=guest&&score=1250&&data=show&&uid=1587122", false);
				serverRequest.startFetch(0);

			} else {
				SaveData.loadUserName();
				String uidParam = SaveData.loadUserName().concat("" + SaveData.loadUserId());
				String url = "http://scores.example/ScoreCenter/shownew.php?"
					+ "gamename=TelmeNo&&player=" + urlEncode(SaveData.loadUserName())
					+ "&&score=1250&&data=show&&uid=" + urlEncode(uidParam);
				serverRequest = new HttpFetcher(url, false);
				serverRequest.startFetch(0);
			}

			GameState.gameMode = 7;
			return;

		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		}
		return;
	}


	/**
	 * Reads a text resource.
	 */
	private String readTextResource(String fileName) {

		// Returns the text of /name.txt, one char per byte, or null when the resource cannot be
		// read.
		InputStream is = getClass().getResourceAsStream("/" + fileName + ".txt");
		StringBuffer sb = new StringBuffer();
		int ch;
		try {
			while ((ch = is.read()) != -1) {
				sb.append((char) ch);
			}
			return sb.toString();
		} catch (Exception ioe) {
			return null;
		}
	}


	/**
	 * Splits the string into the parts that follow each delimiter.
	 */
	private String[] splitString(String str, String delim) {

		// The first pass counts delimiters to size the array, and the second takes the text after
		// each delimiter up to the next one. Text before the first delimiter is not returned:
		// ",1,2,3" gives {"1", "2", "3"} and "1,2,3" gives {"2", "3"}, so each tile row needs a
		// comma before every id.
		int countParts = 0;
		String rest = str;

		while ((searchIndex = rest.indexOf(delim)) != -1) {
			rest = rest.substring(searchIndex + delim.length());
			countParts++;
		}

		String parts[] = new String[countParts];

		int partCount = 0;
		String remaining = str;
		int start;

		while ((start = remaining.indexOf(delim)) != -1) {
			// startNext is searched from one past the found delimiter, which suits the
			// single-character delimiter loadLevel passes.
			int startNext = remaining.indexOf(delim, start + 1);

			if (startNext != -1) {
				parts[partCount++] = remaining.substring(start + delim.length(),
						startNext);
				remaining = remaining.substring(startNext);
			} else {
				parts[partCount++] = remaining.substring(start + delim.length());
				remaining = remaining.substring(start + 1);
			}
		}
		return parts;
	}


	/**
	 * Draws the slice of the tile strip that matches the given angle,
	 * rotated or mirrored into the right quarter.
	 */
	private static void drawRotatedFrame(Graphics g, Image stripImage, int x, int y, int bodyAngle) {

		// Adding half a slice angle makes each angle pick its nearest slice instead of rounding
		// down. With sliceCount 10 the offset is 52707178 / 40 = 1317679, so bodyAngle 0 lands in
		// quarter 0, slice 0.
		bodyAngle = bodyAngle + 52707178 / (4 * sliceCount);
		if (bodyAngle > 105414356) {
			bodyAngle -= 105414356;
		}

		// The full range 105414356 splits into four quarters of 26353589 each. quarterIndex is the quarter
		// index, which picks the transform below.
		int quarterIndex = bodyAngle / 26353589;

		// sliceAngle = 52707178 / 20 = 2635358, so one quarter of 26353589 holds ten slices.
		// bodyAngle 30000000 becomes 31317679 after the offset: quarter 1, remainder 4964090,
		// slice 1, drawn as slice 10 - 1 - 1 = 8 with TRANS_MIRROR_ROT180.
		int sliceAngle = 52707178 / (2 * sliceCount);
		int slice = (bodyAngle - quarterIndex * 26353589) / sliceAngle;

		int trans = 0;

		switch (quarterIndex) {
			case 1: trans = Sprite.TRANS_MIRROR_ROT180; slice = sliceCount - 1 - slice; break;
			case 2: trans = Sprite.TRANS_ROT180; break;
			case 3: trans = Sprite.TRANS_MIRROR; slice = sliceCount - 1 - slice; break;
			default: break;
		}

		// The source width assumes ten frames across the strip, and penguinFrameX[0][slice] gives the x
		// offset of each frame.
		g.drawRegion(stripImage, GameState.penguinFrameX[0][slice], 0, stripImage.getWidth() / 10, stripImage.getHeight(), trans, x, y, Graphics.VCENTER | Graphics.HCENTER);
	}


	/**
	 * Checks the point against the box and latches the first trigger once hit.
	 */
	private boolean checkHitAndLatch(int bodyX, int bodyY, int switchX, int switchY, int width, int height) {

		// Besides the centre, points 12 px to the left and right and 12 px up and down are tested,
		// against a box from switchX to switchX + width and from switchY - height / 2 to switchY +
		// height / 2. With switchX 216 and width 20, body x from 205 to 247 passes the horizontal
		// part.
		if (((bodyX - 12 > switchX && bodyX - 12 < switchX + width)
				|| (bodyX + 12 > switchX && bodyX + 12 < switchX + width)
				|| (bodyX > switchX && bodyX < switchX + width))

				&& ((bodyY - 12 > switchY - height / 2 && bodyY - 12 < switchY + height / 2)
				|| (bodyY + 12 > switchY - height / 2 && bodyY + 12 < switchY + height / 2)
				|| (bodyY > switchY - height / 2 && bodyY < switchY + height / 2))) {
			// leverOn is only set here, so the method keeps returning true once the box has been
			// hit.
			leverOn = true;
		}
		return leverOn;
	}


	/**
	 * Checks the point against the box and latches the second trigger once hit.
	 */
	private boolean checkHitAndLatchSecond(int bodyX, int bodyY, int switchX, int switchY, int width, int height) {

		if (((bodyX - 12 > switchX && bodyX - 12 < switchX + width)
				|| (bodyX + 12 > switchX && bodyX + 12 < switchX + width)
				|| (bodyX > switchX && bodyX < switchX + width))

				&& ((bodyY - 12 > switchY - height / 2 && bodyY - 12 < switchY + height / 2)
				|| (bodyY + 12 > switchY - height / 2 && bodyY + 12 < switchY + height / 2)
				|| (bodyY > switchY - height / 2 && bodyY < switchY + height / 2))) {
			// The same test as checkHitAndLatch, latching secondLeverOn instead.
			secondLeverOn = true;
		}
		return secondLeverOn;
	}


	/**
	 * Checks the first trigger, draws the arrows on the actors of the given
	 * type and launches them in the given direction once it has been hit.
	 */
	private void updateFirstLever(Graphics g, int leverFrame, int launchType, int launchDirection) {

		Body[] actors = level.getActors();
		int count = level.getActorCount();
		// On level 59 the switches are pressed by actors of type 8, the type updateCatches gives a
		// caught block, tested over all actors; on other levels only the penguin slots are tested.
		if (levelNumber == 59)
		{
			for (int i = 0; i < count; ++i)
			{
				if (actors[i].getShape().getType() == 8)
				{
					firstLeverTriggered =
					checkHitAndLatch(actors[i].getPosition().getX(), actors[i].getPosition().getY(), leverX, leverY,
							switchSheet.getFrameWidth(leverFrame), switchSheet.getFrameHeight(leverFrame));
				}
			}
		}
		else if (levelNumber != 59)
		{
			// The first N penguins are tested, where N = actorCount minus (nonPenguinBodyCounts[levelNumber -
			// 1] + particleCount). levelNumber must be at least 1 here. Because the hit latches, one hit
			// among them is enough.
			for (int i = 0; i < level.getActorCount() - (LevelTable.nonPenguinBodyCounts[levelNumber - 1] + particleCount); ++i)
			{
				firstLeverTriggered =
				checkHitAndLatch(penguins[i].actor.getPosition().getX(), penguins[i].actor.getPosition().getY(), leverX, leverY,
						switchSheet.getFrameWidth(leverFrame), switchSheet.getFrameHeight(leverFrame));
			}
		}

		// The arrow on each target actor is drawn every frame, centred on it, using the frame of
		// the launch direction.
		for (int i = 0; i < count; ++i) {

			if (actors[i].getShape().getType() == launchType) {

				directionArrowSheet.drawFrame(g, launchDirection, actors[i].getPosition().getX() - directionArrowSheet.getFrameWidth(launchDirection) / 2, actors[i].getPosition().getY() - directionArrowSheet.getFrameHeight(launchDirection) / 2, 0);
			}
		}

		// Targets become dynamic and non-colliding and get a velocity of 90 along the direction: 0
		// left, 1 up, 2 right, 3 down. It is set again every frame, so the speed stays at 90 while
		// the lever is on.
		if (firstLeverTriggered) {

			for (int i = 0; i < count; ++i) {

				if (actors[i].getShape().getType() == launchType) {

					actors[i].setDynamic(true);
					actors[i].setColliding(false);

					switch (launchDirection) {
					case 0:
						actors[i].getVelocity().set(Vector2.create(-90, 0));
						break;
					case 1:
						actors[i].getVelocity().set(Vector2.create(0, -90));
						break;
					case 2:
						actors[i].getVelocity().set(Vector2.create(90, 0));
						break;
					case 3:
						actors[i].getVelocity().set(Vector2.create(0, 90));
						break;
					default:
						break;
					}
				}
			}
		}
	}


	/**
	 * Checks the second trigger, draws the arrows on the actors of the given
	 * type and launches them in the given direction once it has been hit.
	 */
	private void updateSecondLever(Graphics g, int leverFrame, int launchType, int launchDirection) {

		Body[] actors = level.getActors();
		int count = level.getActorCount();

		if (levelNumber == 59)
		{
			for (int i = 0; i < count; ++i)
			{
				if (actors[i].getShape().getType() == 8)
				{
					// On level 59 the second switch counts only after the first one has been
					// triggered.
					if (firstLeverTriggered)
					{
						secondLeverTriggered =
							checkHitAndLatchSecond(actors[i].getPosition().getX(), actors[i].getPosition().getY(), secondLeverX, secondLeverY,
									switchSheet.getFrameWidth(leverFrame), switchSheet.getFrameHeight(leverFrame));
					}
				}
			}
		}
		else if (levelNumber != 59)
		{
			for (int i = 0; i < level.getActorCount() - (LevelTable.nonPenguinBodyCounts[levelNumber - 1] + particleCount); ++i)
			{
				secondLeverTriggered =
				checkHitAndLatchSecond(penguins[i].actor.getPosition().getX(), penguins[i].actor.getPosition().getY(), secondLeverX, secondLeverY,
						switchSheet.getFrameWidth(leverFrame), switchSheet.getFrameHeight(leverFrame));
			}
		}

		for (int i = 0; i < count; ++i) {

			if (actors[i].getShape().getType() == launchType) {

				// The arrow's top edge is at the actor's y here, while updateFirstLever centres it
				// vertically.
				directionArrowSheet.drawFrame(g, launchDirection, actors[i].getPosition().getX() - directionArrowSheet.getFrameWidth(launchDirection) / 2, actors[i].getPosition().getY(), 0);
			}
		}

		if (secondLeverTriggered) {

			for (int i = 0; i < count; ++i) {

				if (actors[i].getShape().getType() == launchType) {

					actors[i].setDynamic(true);
					actors[i].setColliding(false);

					switch (launchDirection) {
					case 0:
						actors[i].getVelocity().set(Vector2.create(-90, 0));
						break;
					case 1:
						actors[i].getVelocity().set(Vector2.create(0, -90));
						break;
					case 2:
						actors[i].getVelocity().set(Vector2.create(90, 0));
						break;
					case 3:
						actors[i].getVelocity().set(Vector2.create(0, 90));
						break;
					default:
						break;
					}
				}
			}
		}
	}


    /**
     * Paints one frame and also advances game logic: coin pickup, hazards, launches, block fading
     * and updateCatches all run here, so game speed follows the paint rate. levelNumber is 1-based and
     * must be at least 1, because it indexes LevelTable.nonPenguinBodyCounts[levelNumber - 1].
     */
    private void paintGame(Graphics graphics) {
        drawSheet(backgroundSheet, graphics);
        layerManager.paint(graphics, 0, 0);
        int bodyCount = level.getActorCount();
        Body[] bodies = level.getActors();
        // Pause (frame 5) at the top right, x scaleX(85) = 204, and restart (frame 1) at the top
        // left; the pointer handlers test slightly larger areas around them.
        buttonSprite.drawCell(graphics, 5, pauseButtonPressed ? 1 : 0, scaleX(85), scaleY(0), 0);
        buttonSprite.drawCell(graphics, 1, restartButtonPressed ? 1 : 0, scaleX(0), scaleY(0), 0);
        // burstCounter counts frames while a burst is pending; the block near the end of this
        // method acts when it equals 1.
        if (burstPending) {
            burstCounter++;
        }
        // Only the leading bodies belong to penguins; the level's fixed bodies plus particleCount at
        // the end are skipped. This count is read live each time, while the loop further down uses
        // bodyCount taken at the start of the frame.
        for (int i = 0; i < level.getActorCount() - (LevelTable.nonPenguinBodyCounts[levelNumber - 1] + particleCount); i++) {
            // The penguin type chooses the rotation strip: the two regular types go through
            // drawRotatedFrame, while type 3 (small) and bombs use the inline version below with
            // their own offsets.
            if (penguins[i].actor.getShape().getType() == GameState.firstPenguinType) {
                drawRotatedFrame(graphics, firstPenguinImage, penguins[i].actor.getPosition().getX(), penguins[i].actor.getPosition().getY(), penguins[i].actor.getAngle());
            }
            if (penguins[i].actor.getShape().getType() == GameState.secondPenguinType) {
                drawRotatedFrame(graphics, secondPenguinImage, penguins[i].actor.getPosition().getX(), penguins[i].actor.getPosition().getY(), penguins[i].actor.getAngle());
            }
            if (penguins[i].actor.getShape().getType() == 3) {
                Image image = smallPenguinImage;
                int x = penguins[i].actor.getPosition().getX();
                int y = penguins[i].actor.getPosition().getY();
                int rotation = penguins[i].actor.getAngle();
                // rotation is fixed point, 52707178 is half a turn; pick a frame per quarter turn and mirror/rotate it
                int angle;
                if ((angle = rotation + 52707178 / (4 * sliceCount)) > 105414356) {
                    angle -= 105414356;
                }
                int quadrant = angle / 26353589;
                int step;
                int frame = step = (angle - quadrant * 26353589) / (52707178 / (2 * sliceCount));
                int transform = 0;
                // Transform codes 1, 3 and 2 are Sprite.TRANS_MIRROR_ROT180, TRANS_ROT180 and
                // TRANS_MIRROR, the same choices drawRotatedFrame makes.
                switch (quadrant) {
                    case 1:
                        transform = 1;
                        frame = sliceCount - 1 - step;
                        break;
                    case 2:
                        frame = step;
                        transform = 3;
                        break;
                    case 3:
                        frame = sliceCount - 1 - step;
                        transform = 2;
                        break;
                    default:
                        break;
                }
                // The strip is read as ten equal cells side by side, which matches sliceCount = 10.
                // Changing sliceCount needs this divisor and the strip changed with it. Anchor 3 is
                // HCENTER | VCENTER, so the body position is the sprite centre.
                graphics.drawRegion(image, GameState.smallPenguinFrameX[0][frame], 0, image.getWidth() / 10, image.getHeight(), transform, x, y, 3);
            }
            if (penguins[i].actor.getShape().getType() == GameState.BOMB) {
                Image image = bombImage;
                int x = penguins[i].actor.getPosition().getX();
                int y = penguins[i].actor.getPosition().getY();
                int rotation = penguins[i].actor.getAngle();
                int angle;
                if ((angle = rotation + 52707178 / (4 * sliceCount)) > 105414356) {
                    angle -= 105414356;
                }
                int quadrant = angle / 26353589;
                int step;
                int frame = step = (angle - quadrant * 26353589) / (52707178 / (2 * sliceCount));
                int transform = 0;
                switch (quadrant) {
                    case 1:
                        transform = 1;
                        frame = sliceCount - 1 - step;
                        break;
                    case 2:
                        frame = step;
                        transform = 3;
                        break;
                    case 3:
                        frame = sliceCount - 1 - step;
                        transform = 2;
                        break;
                    default:
                        break;
                }
                // Same frame pick as small penguins, using the bomb strip and its offsets.
                graphics.drawRegion(image, GameState.bombFrameX[0][frame], 0, image.getWidth() / 10, image.getHeight(), transform, x, y, 3);
            }
        }
        int constraintCount = level.getJointCount();
        Joint[] constraints = level.getJoints();
        graphics.setColor(0, 0, 0);
        graphics.setColor(0, 0, 0);
        // Only Constraint joints are drawn, as black lines between their world anchors.
        for (int i = 0; i < constraintCount; i++) {
            if (constraints[i] instanceof Constraint) {
                Constraint spring = (Constraint) constraints[i];
                graphics.drawLine(spring.getWorldAnchorA().getX(), spring.getWorldAnchorA().getY(), spring.getWorldAnchorB().getX(), spring.getWorldAnchorB().getY());
            }
        }
        // The body loop sits inside the penguin loop, so everything below runs once per penguin
        // for each body per frame: with three penguin slots, a moving platform gets three pushes
        // per frame, and updateCatches runs once per body for each penguin.
        for (int i1 = 0; i1 < bodyCount - (LevelTable.nonPenguinBodyCounts[levelNumber - 1] + particleCount); i1++) {
            for (int i2 = 0; i2 < level.getActorCount(); i2++) {
                bodies[i2].refresh();
                Body body = bodies[i2];
                int speed;
                // Push speed of the moving platforms: two listed model strings get 70, every other
                // model 60.
                if (deviceModel.indexOf("Nokia305") == -1 && deviceModel.indexOf("Nokia306") == -1) {
                    speed = 60;
                } else {
                    speed = 70;
                }
                // moving platforms bounce between the given ranges
                if (levelNumber == 60 && body.getShape().getType() == GameState.GOAL_BLOCK) {
                    // pushRight adds speed to the x velocity while 70 < x < 88 and pushLeft
                    // subtracts it while 230 < x < 260, so the block is driven back and forth
                    // between these two bands.
                    pushRight(body, 70, 88, speed);
                    pushLeft(body, 230, 260, speed);
                }
                if (levelNumber == 45 && body.getShape().getType() == GameState.GOAL_BLOCK) {
                    pushDown(body, 40, 80, 50);
                    pushUp(body, 200, 230, 50);
                }
                if (levelNumber == 17 && body.getShape().getType() == GameState.GOAL_BLOCK) {
                    pushRight(body, 160, 185, speed);
                    pushLeft(body, 295, 320, speed);
                }
                // Level 43 has this vertical pair and the horizontal pair further down, so its
                // block is pushed along both axes.
                if (levelNumber == 43 && body.getShape().getType() == GameState.GOAL_BLOCK) {
                    pushDown(body, 60, 75, speed);
                    pushUp(body, 150, 180, speed);
                }
                if (levelNumber == 57 && body.getShape().getType() == GameState.GOAL_BLOCK) {
                    // Level 57's block gets a diagonal push of (60, 60) while 0 < x < 40 and (-60,
                    // -60) while 140 < x < 180.
                    if (body.getPosition().getX() > 0 && body.getPosition().getX() < 40) {
                        body.getVelocity().add(Vector2.create(60, 60));
                    }
                    if (body.getPosition().getX() > 140 && body.getPosition().getX() < 180) {
                        body.getVelocity().add(Vector2.create(-60, -60));
                    }
                }
                if (levelNumber == 43 && body.getShape().getType() == GameState.GOAL_BLOCK) {
                    pushRight(body, scaleX(34), scaleX(45), speed);
                    pushLeft(body, scaleX(67), scaleX(77), speed);
                }
                if (levelNumber == 23 && body.getShape().getType() == GameState.GOAL_BLOCK) {
                    pushRight(body, 0, 50, speed);
                    pushLeft(body, 160, 210, speed);
                }
                if (levelNumber == 58 && body.getShape().getType() == GameState.GOAL_BLOCK) {
                    pushRight(body, 0, 50, speed);
                    pushLeft(body, 160, 210, speed);
                }
                if (levelNumber == 9 && body.getShape().getType() == GameState.GOAL_BLOCK) {
                    pushRight(body, scaleX(0), scaleX(9), 65);
                    pushLeft(body, scaleX(58), scaleX(65), 65);
                }
                if (levelNumber == 32) {
                    if (body.getShape().getType() == GameState.GOAL_BLOCK) {
                        pushRight(body, scaleX(23), scaleX(27), 65);
                        pushLeft(body, scaleX(52), scaleX(63), 65);
                    }
                    if (body.getShape().getType() == GameState.GOAL_PLATFORM) {
                        pushLeft(body, scaleX(52), scaleX(63), 65);
                        pushRight(body, scaleX(23), scaleX(27), 65);
                    }
                }
                if (levelNumber == 13 && body.getShape().getType() == GameState.GOAL_BLOCK) {
                    pushRight(body, scaleX(35), scaleX(38), 65);
                    pushLeft(body, scaleX(61), scaleX(70), 65);
                }
                if (levelNumber == 14 && body.getShape().getType() == GameState.GOAL_BLOCK) {
                    pushDown(body, scaleY(30), scaleY(35), 65);
                    pushUp(body, scaleY(54), scaleY(58), 65);
                }
                if (levelNumber == 36 && body.getShape().getType() == GameState.GOAL_BLOCK) {
                    pushLeft(body, scaleX(85), scaleX(90), 65);
                    pushRight(body, scaleX(5), scaleX(9), 65);
                }
                if (levelNumber == 50) {
                    if (body.getShape().getType() == GameState.GOAL_BLOCK) {
                        pushLeft(body, scaleX(45), scaleX(50), 65);
                        pushRight(body, scaleX(3), scaleX(10), 65);
                    }
                    if (body.getShape().getType() == GameState.GOAL_PLATFORM) {
                        pushRight(body, scaleX(0), scaleX(9), 65);
                        pushLeft(body, scaleX(45), scaleX(50), 65);
                    }
                }
                // coins
                if (bodies[i2].getShape().getType() == 50 || bodies[i2].getShape().getType() == 51 || bodies[i2].getShape().getType() == 52) {
                    Body penguin = penguins[i1].actor;
                    Body coin = bodies[i2];
                    int coinX = bodies[i2].getPosition().getX();
                    int coinY = bodies[i2].getPosition().getY();
                    if ((penguin.getShape().getType() == GameState.firstPenguinType || penguin.getShape().getType() == GameState.secondPenguinType) && (penguin.getPosition().getX() + 15 >= coinX - 31
                            && penguin.getPosition().getX() + 15 <= coinX + 31
                            || penguin.getPosition().getX() - 15 >= coinX - 31 && penguin.getPosition().getX() - 15 <= coinX + 31)
                            && penguin.getPosition().getY() + 15 >= coinY - 6 && penguin.getPosition().getY() + 15 <= coinY + 6) {
                        // A hit makes the slab non-colliding and type 17 and starts its five-frame
                        // break animation from frame 0.
                        coinHits++;
                        coin.setColliding(false);
                        coin.getShape().setType(17);
                        coinCollecting = true;
                        coinFrame = 0;
                    }
                    if (coin.getShape().getType() == 50 || coin.getShape().getType() == 51 || coin.getShape().getType() == 52) {
                        breakingSlabSheet.drawCell(graphics, 0, 0, coinX - 31, coinY - 5, 0);
                    }
                }
                // collected coin animation
                if (bodies[i2].getShape().getType() == 17 || bodies[i2].getShape().getType() == 16) {
                    Body coin = bodies[i2];
                    int coinX = bodies[i2].getPosition().getX();
                    int coinY = bodies[i2].getPosition().getY();
                    if (coin.getShape().getType() == 17 && coinCollecting) {
                        if (coinFrame < 5) {
                            breakingSlabSheet.drawCell(graphics, 0, coinFrame, coinX - 31, coinY - 5, 0);
                            coinFrame++;
                        } else {
                            coinFrame = 0;
                            coinCollecting = false;
                            coinHits = 0;
                            coin.getShape().setType(23);
                        }
                    }
                }
                // Applies only while platforms are locked and the current penguin is of a penguin
                // type. Levels 45, 43 and 46 pin the GOAL_BLOCK x to lockX. Other levels, except
                // 57 and 14, pin its y to lockY and pin the GOAL_PLATFORM y to secondLockY.
                if (platformsLocked) {
                    Body penguin = penguins[i1].actor;
                    Body platform = bodies[i2];
                    if (levelNumber == 45) {
                        if ((penguin.getShape().getType() == GameState.firstPenguinType || penguin.getShape().getType() == GameState.secondPenguinType) && platform.getShape().getType() == GameState.GOAL_BLOCK && platform.getPosition().getX() != lockX) {
                            platform.setPosition(Vector2.create(lockX, platform.getPosition().getY()));
                        }
                    } else if (levelNumber == 43) {
                        if ((penguin.getShape().getType() == GameState.firstPenguinType || penguin.getShape().getType() == GameState.secondPenguinType) && platform.getShape().getType() == GameState.GOAL_BLOCK && platform.getPosition().getX() != lockX) {
                            platform.setPosition(Vector2.create(lockX, platform.getPosition().getY()));
                        }
                    } else if (levelNumber == 46) {
                        if ((penguin.getShape().getType() == GameState.firstPenguinType || penguin.getShape().getType() == GameState.secondPenguinType) && platform.getShape().getType() == GameState.GOAL_BLOCK && platform.getPosition().getX() != lockX) {
                            platform.setPosition(Vector2.create(lockX, platform.getPosition().getY()));
                        }
                    } else if (levelNumber != 57 && levelNumber != 14) {
                        if ((penguin.getShape().getType() == GameState.firstPenguinType || penguin.getShape().getType() == GameState.secondPenguinType) && platform.getShape().getType() == GameState.GOAL_BLOCK && platform.getPosition().getY() != lockY) {
                            platform.setPosition(Vector2.create(platform.getPosition().getX(), lockY));
                        }
                    } else if ((penguin.getShape().getType() == GameState.firstPenguinType || penguin.getShape().getType() == GameState.secondPenguinType) && platform.getShape().getType() == GameState.GOAL_PLATFORM
                            && platform.getPosition().getX() != lockX && platform.getPosition().getY() != lockY) {
                        platform.setPosition(Vector2.create(platform.getPosition().getX(), platform.getPosition().getY()));
                    }
                    if (levelNumber != 57 && levelNumber != 14) {
                        if ((levelNumber != 57 || levelNumber != 14) && (penguin.getShape().getType() == GameState.firstPenguinType || penguin.getShape().getType() == GameState.secondPenguinType)
                                && platform.getShape().getType() == GameState.GOAL_PLATFORM && platform.getPosition().getY() != secondLockY) {
                            platform.setPosition(Vector2.create(platform.getPosition().getX(), secondLockY));
                        }
                    } else if (penguin.getShape().getType() != GameState.firstPenguinType && penguin.getShape().getType() != GameState.secondPenguinType || platform.getShape().getType() != GameState.GOAL_BLOCK) {}
                }
                // a penguin on screen that touches a hazard explodes
                Body penguin = penguins[i1].actor;
                // Only penguins, bombs and type 3 bodies strictly inside the 240 by 320 area are
                // tested. A hit body is collisionless, static and retyped 111 so the block below
                // plays its explosion.
                if ((penguin.getShape().getType() == GameState.firstPenguinType || penguin.getShape().getType() == GameState.secondPenguinType || penguin.getShape().getType() == GameState.BOMB || penguin.getShape().getType() == 3)
                        && penguin.getPosition().getX() > 0 && penguin.getPosition().getX() < 240 && penguin.getPosition().getY() > 0 && penguin.getPosition().getY() < 320
                        && isSolidAt(penguin.getPosition().getX(), penguin.getPosition().getY())) {
                    explosionTick = 0;
                    penguin.setColliding(false);
                    penguin.setDynamic(false);
                    penguin.getShape().setType(111);
                }
                // Type 111 plays the penguin blast for 20 ticks and type 900 the bomb blast for 4,
                // after which the body becomes type 112. The first test always increments
                // explosionTick, even for a type 900 body, and splashTick is advanced only when
                // that test fails.
                if (bodies[i2].getShape().getType() == 111 || bodies[i2].getShape().getType() == 900) {
                    Body exploding = bodies[i2];
                    if (++explosionTick < 21 && exploding.getShape().getType() == 111) {
                        bunnyBlastSheet.drawFrame(graphics, explosionTick / 3, exploding.getPosition().getX(), exploding.getPosition().getY(), 0);
                    } else if (++splashTick < 5 && exploding.getShape().getType() == 900) {
                        bombBlastSheet.drawFrame(graphics, splashTick, exploding.getPosition().getX(), exploding.getPosition().getY(), 0);
                    } else {
                        exploding.getShape().setType(112);
                    }
                }
                // launchers of type 10 and 11 aim at bodies of type 2 and 4
                for (int i4 = 0; i4 < bodyCount; i4++) {
                    // Launcher angles are stored in degrees (the factor is 180/π) for every
                    // launcher-target pair; the launch code below turns them back into radians
                    // (π/180) for Math.sin and Math.cos.
                    Body launcher = bodies[i4];
                    Body target = bodies[i2];
                    if (launcher.getShape().getType() == 10 && target.getShape().getType() == 2) {
                        firstLauncherAngle = Particle.atan2(target.getPosition().getY() - launcher.getPosition().getY(), target.getPosition().getX() - launcher.getPosition().getX()) * 57.29577951308232;
                    } else if (launcher.getShape().getType() == 11 && target.getShape().getType() == 4) {
                        secondLauncherAngle = Particle.atan2(target.getPosition().getY() - launcher.getPosition().getY(), target.getPosition().getX() - launcher.getPosition().getX()) * 57.29577951308232;
                    }
                }
                if (bodies[i2].getShape().getType() == 10 || bodies[i2].getShape().getType() == 11) {
                    Body launched = penguins[i1].actor;
                    Body launcher = bodies[i2];
                    // A contact between the launcher and the current penguin adds (cos, sin) * 500
                    // to the penguin's velocity once; an angle of 90 degrees adds (0, 500).
                    contact = CollisionUtil.detect(launcher, launched);
                    if (contact != null) {
                        launchPending = true;
                    }
                    if (launcher.getShape().getType() == 10) {
                        sinValue = Math.sin(firstLauncherAngle * 0.017453292519943295);
                        cosValue = Math.cos(firstLauncherAngle * 0.017453292519943295);
                    } else if (launcher.getShape().getType() == 11) {
                        sinValue = Math.sin(secondLauncherAngle * 0.017453292519943295);
                        cosValue = Math.cos(secondLauncherAngle * 0.017453292519943295);
                    }
                    launchX = (int) (cosValue * 500.0);
                    launchY = (int) (sinValue * 500.0);
                    if (launchPending) {
                        launched.getVelocity().add(Vector2.create(launchX, launchY));
                        launchPending = false;
                    }
                }
                // Bombs, bodies typed 900 and anything with y below 60 are left out of
                // spawnRingParticles. updateCatches runs for every penguin.
                if (penguins[i1].actor.getShape().getType() != GameState.BOMB && penguins[i1].actor.getShape().getType() != 900 && penguins[i1].actor.getPosition().getY() >= 60) {
                    spawnRingParticles(penguins[i1].actor);
                }
                updateCatches(penguins[i1].actor);
            }
        }
        // Drawn after the penguins: filled polygons, circle bodies and the catchable blocks.
        drawEntityTriangles(graphics);
        drawEntityCircles(graphics);
        for (int i = 0; i < blockCount; i++) {
            drawBlock(blocks[i].actor, graphics);
        }
        // Per-level props follow, placed at fixed percentage coordinates; one level can have
        // several kinds, for example level 14 has a lever, a teleporter and two pushers.
        if (levelNumber == 25) {
            drawAndTeleport(graphics, thirdEntrance, scaleX(80), scaleY(55), secondExit, scaleX(25), scaleY(70), 1, glowWidth, glowHeight, teleportWidth, teleportHeight);
        }
        if (levelNumber == 60) {
            drawPowerup(graphics, scaleX(90), scaleY(40), 1);
            // drawLever takes no position, so leverX and leverY are set just before it to this
            // level's lever position.
            leverX = scaleX(90);
            leverY = scaleY(18);
            // drawLever shows frame 0 or frame 1 by leverOn; updateFirstLever tests the lever with
            // frame 0's size and launches the green-switch actors in direction 1, up.
            drawLever(graphics, leverX, leverY, 0, leverOn);
            updateFirstLever(graphics, 0, GameState.greenSwitch, 1);
            // Level 60 also has a kind-3 splitter at (120, 240).
            drawAndSplit(graphics, propSheet, scaleX(50), scaleY(75), 3);
        }
        if (levelNumber == 53) {
            // Level 53 has four pushers, two pushing up, one right and one left, and a kind-3
            // splitter.
            drawAndPush(graphics, propSheet, scaleX(8), scaleY(67), 0);
            drawAndPush(graphics, propSheet, scaleX(90), scaleY(65), 0);
            drawAndPush(graphics, propSheet, scaleX(10), scaleY(27), 2);
            drawAndPush(graphics, propSheet, scaleX(88), scaleY(27), 3);
            drawAndSplit(graphics, propSheet, scaleX(50), scaleY(65), 3);
        }
        if (levelNumber == 18) {
            leverX = scaleX(3);
            leverY = scaleY(28);
            drawLever(graphics, leverX, leverY, 2, leverOn);
            updateFirstLever(graphics, 2, GameState.redSwitch, 2);
        }
        if (levelNumber == 45) {
            leverX = scaleX(3);
            leverY = scaleY(30);
            drawLever(graphics, leverX, leverY, 2, leverOn);
            updateFirstLever(graphics, 2, GameState.redSwitch, 2);
            drawAndTeleport(graphics, thirdEntrance, scaleX(10), scaleY(89), secondExit, scaleX(45), scaleY(75), 1, glowWidth, glowHeight, teleportWidth, teleportHeight);
        }
        if (levelNumber == 39) {
            drawPowerup(graphics, scaleX(10), scaleY(88), 3);
        }
        if (levelNumber == 40) {
            drawPowerup(graphics, scaleX(85), scaleY(88), 3);
            drawAndTeleport(graphics, firstEntrance, scaleX(93), scaleY(50), secondExit, scaleX(65), scaleY(75), 1, teleportWidth, teleportHeight, teleportWidth, teleportHeight);
        }
        if (levelNumber == 43) {
            leverX = scaleX(90);
            leverY = scaleY(35);
            drawLever(graphics, leverX, leverY, 0, leverOn);
            updateFirstLever(graphics, 0, GameState.redSwitch, 2);
            drawPowerup(graphics, scaleX(65), scaleY(60), 1);
        }
        if (levelNumber == 55) {
            drawPowerup(graphics, scaleX(67), scaleY(42), 3);
        }
        if (levelNumber == 17) {
            drawAndTeleport(graphics, firstEntrance, scaleX(85), scaleY(15), thirdExit, scaleX(15), scaleY(63), 3, teleportWidth, teleportHeight, glowWidth, glowHeight);
            drawAndTeleport(graphics, firstEntrance, scaleX(85), scaleY(38), thirdExit, scaleX(60), scaleY(63), 3, teleportWidth, teleportHeight, glowWidth, glowHeight);
        }
        if (levelNumber == 56) {
            drawAndSplit(graphics, propSheet, scaleX(18), scaleY(40), 4);
            drawPowerup(graphics, scaleX(91), scaleY(75), 3);
            drawAndTeleport(graphics, thirdEntrance, scaleX(10), scaleY(60), thirdExit, scaleX(5), scaleY(73), 1, glowWidth, glowHeight, glowWidth, glowHeight);
        }
        if (levelNumber == 54) {
            drawAndTeleport(graphics, firstEntrance, scaleX(95), scaleY(50), secondExit, scaleX(29), scaleY(78), 1, teleportWidth, teleportHeight, glowWidth, glowHeight);
        }
        if (levelNumber == 57) {
            drawAndPush(graphics, propSheet, scaleX(8), scaleY(90), 2);
            drawPowerup(graphics, scaleX(90), scaleY(25), 3);
            drawPowerup(graphics, scaleX(90), scaleY(45), 1);
        }
        if (levelNumber == 42) {
            drawPowerup(graphics, scaleX(17), scaleY(78), 1);
        }
        if (levelNumber == 44) {
            drawPowerup(graphics, scaleX(93), scaleY(16), 1);
            leverX = scaleX(90);
            leverY = scaleY(35);
            drawLever(graphics, leverX, leverY, 0, leverOn);
            updateFirstLever(graphics, 0, GameState.blueSwitch, 0);
        }
        if (levelNumber == 58) {
            drawAndPush(graphics, propSheet, scaleX(5), scaleY(85), 2);
            leverX = scaleX(88);
            leverY = scaleY(56);
            drawLever(graphics, leverX, leverY, 6, leverOn);
            updateFirstLever(graphics, 6, GameState.redSwitch, 2);
            drawPowerup(graphics, scaleX(65), scaleY(88), 1);
            drawPowerup(graphics, scaleX(88), scaleY(32), 2);
        }
        if (levelNumber == 52) {
            leverX = scaleX(90);
            leverY = scaleY(30);
            drawLever(graphics, leverX, leverY, 0, leverOn);
            updateFirstLever(graphics, 0, GameState.yellowSwitch, 3);
            drawAndTeleport(graphics, firstEntrance, scaleX(55), scaleY(70), thirdExit, scaleX(78), scaleY(68), 3, teleportWidth, teleportHeight, glowWidth, glowHeight);
        }
        if (levelNumber == 41) {
            drawPowerup(graphics, scaleX(20), scaleY(42), 3);
        }
        if (levelNumber == 46) {
            leverX = scaleX(65);
            leverY = scaleY(83);
            drawLever(graphics, leverX, leverY, 0, leverOn);
            updateFirstLever(graphics, 0, GameState.redSwitch, 2);
            drawAndTeleport(graphics, firstEntrance, scaleX(60), scaleY(50), secondExit, scaleX(12), scaleY(75), 1, teleportWidth, teleportHeight, teleportWidth, teleportHeight);
        }
        if (levelNumber == 23) {
            leverX = scaleX(86);
            leverY = scaleY(65);
            drawLever(graphics, leverX, leverY, 0, leverOn);
            updateFirstLever(graphics, 0, GameState.greenSwitch, 1);
        }
        if (levelNumber == 51) {
            leverX = scaleX(78);
            leverY = scaleY(45);
            drawLever(graphics, leverX, leverY, 4, leverOn);
            updateFirstLever(graphics, 4, GameState.blueSwitch, 0);
            drawAndTeleport(graphics, thirdEntrance, scaleX(71), scaleY(88), thirdExit, scaleX(71), scaleY(28), 1, glowWidth, glowHeight, glowWidth, glowHeight);
        }
        if (levelNumber == 7) {
            leverX = scaleX(92);
            leverY = scaleY(73);
            drawLever(graphics, leverX, leverY, 0, leverOn);
            updateFirstLever(graphics, 0, GameState.yellowSwitch, 3);
        }
        if (levelNumber == 8) {
            leverX = scaleX(92);
            leverY = scaleY(75);
            drawLever(graphics, leverX, leverY, 0, leverOn);
            updateFirstLever(graphics, 0, GameState.greenSwitch, 1);
        }
        if (levelNumber == 9) {
            leverX = scaleX(39);
            leverY = scaleY(89);
            drawLever(graphics, leverX, leverY, 4, leverOn);
            updateFirstLever(graphics, 4, GameState.yellowSwitch, 3);
        }
        if (levelNumber == 26) {
            leverX = scaleX(37);
            leverY = scaleY(61);
            secondLeverX = scaleX(21);
            secondLeverY = scaleY(80);
            drawLever(graphics, leverX, leverY, 4, leverOn);
            drawLever(graphics, secondLeverX, secondLeverY, 2, secondLeverOn);
            updateFirstLever(graphics, 4, GameState.redSwitch, 2);
            updateSecondLever(graphics, 2, GameState.blueSwitch, 0);
        }
        if (levelNumber == 27) {
            leverX = scaleX(4);
            leverY = scaleY(55);
            drawLever(graphics, leverX, leverY, 2, leverOn);
            updateFirstLever(graphics, 2, GameState.redSwitch, 2);
        }
        if (levelNumber == 28) {
            leverX = scaleX(92);
            leverY = scaleY(55);
            drawLever(graphics, leverX, leverY, 0, leverOn);
            updateFirstLever(graphics, 0, GameState.yellowSwitch, 3);
        }
        if (levelNumber == 47) {
            leverX = scaleX(94);
            leverY = scaleY(83);
            drawLever(graphics, leverX, leverY, 4, leverOn);
            updateFirstLever(graphics, 4, GameState.redSwitch, 0);
        }
        if (levelNumber == 48) {
            leverX = scaleX(83);
            leverY = scaleY(47);
            drawLever(graphics, leverX, leverY, 6, leverOn);
            updateFirstLever(graphics, 6, GameState.blueSwitch, 0);
        }
        if (levelNumber == 49) {
            leverX = scaleX(92);
            leverY = scaleY(45);
            secondLeverX = scaleX(4);
            secondLeverY = scaleY(28);
            drawLever(graphics, leverX, leverY, 0, leverOn);
            drawLever(graphics, secondLeverX, secondLeverY, 2, secondLeverOn);
            updateFirstLever(graphics, 0, GameState.redSwitch, 0);
            updateSecondLever(graphics, 2, GameState.greenSwitch, 1);
        }
        if (levelNumber == 50) {
            leverX = scaleX(11);
            leverY = scaleY(64);
            secondLeverX = scaleX(40);
            secondLeverY = scaleY(64);
            drawLever(graphics, leverX, leverY, 4, leverOn);
            drawLever(graphics, secondLeverX, secondLeverY, 4, secondLeverOn);
            updateFirstLever(graphics, 4, GameState.greenSwitch, 1);
            updateSecondLever(graphics, 4, GameState.yellowSwitch, 3);
        }
        if (levelNumber == 29) {
            leverX = scaleX(32);
            leverY = scaleY(80);
            secondLeverX = scaleX(92);
            secondLeverY = scaleY(80);
            drawLever(graphics, leverX, leverY, 0, leverOn);
            drawLever(graphics, secondLeverX, secondLeverY, 0, secondLeverOn);
            updateFirstLever(graphics, 0, GameState.redSwitch, 2);
            updateSecondLever(graphics, 0, GameState.blueSwitch, 0);
        }
        if (levelNumber == 34) {
            leverX = scaleX(4);
            leverY = scaleY(30);
            drawLever(graphics, leverX, leverY, 2, leverOn);
            updateFirstLever(graphics, 2, GameState.yellowSwitch, 3);
        }
        if (levelNumber == 35) {
            leverX = scaleX(86);
            leverY = scaleY(87);
            drawLever(graphics, leverX, leverY, 0, leverOn);
            updateFirstLever(graphics, 0, GameState.redSwitch, 2);
        }
        if (levelNumber == 33) {
            leverX = scaleX(57);
            leverY = scaleY(56);
            drawLever(graphics, leverX, leverY, 0, leverOn);
            updateFirstLever(graphics, 0, GameState.redSwitch, 2);
        }
        if (levelNumber == 32) {
            leverX = scaleX(4);
            leverY = scaleY(62);
            drawLever(graphics, leverX, leverY, 2, leverOn);
            updateFirstLever(graphics, 2, GameState.greenSwitch, 1);
        }
        if (levelNumber == 13) {
            leverX = scaleX(87);
            leverY = scaleY(50);
            drawLever(graphics, leverX, leverY, 6, leverOn);
            updateFirstLever(graphics, 6, GameState.blueSwitch, 0);
        }
        if (levelNumber == 14) {
            leverX = scaleX(4);
            leverY = scaleY(30);
            drawLever(graphics, leverX, leverY, 2, leverOn);
            updateFirstLever(graphics, 2, GameState.redSwitch, 3);
        }
        if (levelNumber == 15) {
            leverX = scaleX(60);
            leverY = scaleY(36);
            drawLever(graphics, leverX, leverY, 4, leverOn);
            updateFirstLever(graphics, 4, GameState.yellowSwitch, 3);
            secondLeverX = scaleX(6);
            secondLeverY = scaleY(72);
            drawLever(graphics, secondLeverX, secondLeverY, 6, secondLeverOn);
            updateSecondLever(graphics, 6, GameState.redSwitch, 2);
        }
        if (levelNumber == 36) {
            leverX = scaleX(53);
            leverY = scaleY(45);
            drawLever(graphics, leverX, leverY, 0, leverOn);
            updateFirstLever(graphics, 0, GameState.redSwitch, 2);
        }
        if (levelNumber == 59) {
            leverX = scaleX(80);
            leverY = scaleY(83);
            secondLeverX = scaleX(50);
            secondLeverY = scaleY(83);
            drawLever(graphics, leverX, leverY, 4, leverOn);
            drawLever(graphics, secondLeverX, secondLeverY, 4, secondLeverOn);
            updateFirstLever(graphics, 4, GameState.greenSwitch, 1);
            updateSecondLever(graphics, 4, GameState.yellowSwitch, 3);
        }
        if (levelNumber == 10) {
            drawAndTeleport(graphics, firstEntrance, scaleX(56), scaleY(53), thirdExit, scaleX(72), scaleY(55), 1, teleportWidth, teleportHeight, glowWidth, glowHeight);
        }
        if (levelNumber == 34) {
            drawAndTeleport(graphics, secondEntrance, scaleX(15), scaleY(43), secondExit, scaleX(15), scaleY(78), 1, teleportWidth, teleportHeight, teleportWidth, teleportHeight);
        }
        if (levelNumber == 35) {
            drawAndTeleport(graphics, firstEntrance, scaleX(85), scaleY(47), secondExit, scaleX(10), scaleY(78), 1, teleportWidth, teleportHeight, glowWidth, glowHeight);
        }
        if (levelNumber == 30) {
            drawAndTeleport(graphics, firstEntrance, scaleX(60), scaleY(65), thirdExit, scaleX(70), scaleY(60), 1, teleportWidth, teleportHeight, teleportWidth, teleportHeight);
        }
        if (levelNumber == 31) {
            drawAndTeleport(graphics, secondEntrance, scaleX(15), scaleY(62), secondExit, scaleX(50), scaleY(80), 1, teleportWidth, teleportHeight, teleportWidth, teleportHeight);
        }
        if (levelNumber == 11) {
            drawAndTeleport(graphics, firstEntrance, scaleX(75), scaleY(40), firstExit, scaleX(78), scaleY(75), 0, teleportWidth, teleportHeight, glowWidth, glowHeight);
        }
        if (levelNumber == 33) {
            drawAndTeleport(graphics, thirdEntrance, scaleX(70), scaleY(45), firstExit, scaleX(70), scaleY(70), 0, glowWidth, glowHeight, teleportWidth, teleportHeight);
        }
        if (levelNumber == 12) {
            drawAndTeleport(graphics, secondEntrance, scaleX(8), scaleY(50), secondExit, scaleX(60), scaleY(70), 1, teleportWidth, teleportHeight, teleportWidth, teleportHeight);
        }
        if (levelNumber == 32) {
            drawAndTeleport(graphics, firstEntrance, scaleX(80), scaleY(40), thirdExit, scaleX(67), scaleY(67), 1, teleportWidth, teleportHeight, glowWidth, glowHeight);
        }
        if (levelNumber == 14) {
            drawAndTeleport(graphics, secondEntrance, scaleX(10), scaleY(43), firstExit, scaleX(85), scaleY(80), 0, teleportWidth, teleportHeight, teleportWidth, teleportHeight);
        }
        if (levelNumber == 15) {
            drawAndTeleport(graphics, firstEntrance, scaleX(55), scaleY(50), firstExit, scaleX(33), scaleY(75), 0, teleportWidth, teleportHeight, teleportWidth, teleportHeight);
        }
        if (levelNumber == 36) {
            drawAndTeleport(graphics, thirdEntrance, scaleX(70), scaleY(35), firstExit, scaleX(80), scaleY(68), 0, glowWidth, glowHeight, teleportWidth, teleportHeight);
        }
        if (levelNumber == 13) {
            drawAndPush(graphics, propSheet, scaleX(67), scaleY(80), 2);
            drawAndPush(graphics, propSheet, scaleX(35), scaleY(55), 3);
            drawAndPush(graphics, propSheet, scaleX(90), scaleY(80), 0);
        }
        if (levelNumber == 14) {
            drawAndPush(graphics, propSheet, scaleX(65), scaleY(50), 3);
            drawAndPush(graphics, propSheet, scaleX(40), scaleY(33), 3);
        }
        if (levelNumber == 15) {
            drawAndPush(graphics, propSheet, scaleX(8), scaleY(90), 0);
            drawAndPush(graphics, propSheet, scaleX(90), scaleY(85), 3);
        }
        if (levelNumber == 36) {
            drawAndPush(graphics, propSheet, scaleX(18), scaleY(48), 2);
        }
        // disable collision of first or second nine burst particles
        if (burstCounter == 1) {
            // One frame after a burst, collision is turned off for the nine items of the first or
            // second burst; a third burst's items are not changed here.
            if (burstCount == 1) {
                for (int i = 0; i < 9; i++) {
                    particles[i].actor.setColliding(false);
                }
            } else if (burstCount == 2) {
                for (int i = 9; i < 18; i++) {
                    particles[i].actor.setColliding(false);
                }
            }
            burstPending = false;
            burstTimer = 0;
            burstCounter = 0;
        }
        // HUD: level number, score and remaining penguins.
        textRenderer.drawString(graphics, new StringBuffer().append("Level : ").append(levelNumber).toString(), scaleX(40), 5, 0);
        smallFont.drawString(graphics, new StringBuffer().append("score:").append(score).toString(), scaleX(70), scaleY(93), 0);
        graphics.drawImage(livesIcon, scaleX(80), 5, 0);
        if (levelNumber > 0) {
            // The count shows sparePenguins + 1, so 0 spare penguins shows X1, and any value below
            // -1 shows X0.
            if (GameState.sparePenguins >= -1) {
                textRenderer.drawString(graphics, new StringBuffer().append("X").append(GameState.sparePenguins + 1).toString(), scaleX(85), 5, 0);
            } else {
                textRenderer.drawString(graphics, "X0", scaleX(85), 5, 0);
            }
        }
        // Controls are disabled only while a hint is on screen, and on level 1 they come back once
        // touchScreen is false. With touchScreen true and firstLevelHintShown false, they are left
        // as they were.
        if (levelNumber == 1 && touchScreen) {
            if (firstLevelHintShown) {
                playing = false;
                drawDragHint(graphics);
            }
        } else if (levelNumber == 1) {
            playing = true;
        } else if (levelNumber == 59 && lastLevelHintShown) {
            playing = false;
            drawDragHint(graphics);
        }
        // The promo overlay appears on every tenth level while promoPopupShown is set.
        if (levelNumber % 10 == 0 && promoPopupShown) {
            drawPromoBanner(graphics);
        }
        if (this.winTimerRunning) {
            // animTick is not reset here, so after three frames (4, 8, 12) winTimer advances on
            // every frame.
            animTick += 4;
            if (animTick >= 10) {
                winTimer++;
            }
        }
        if (outOfPenguins) {
            advanceLossTimer();
        }
        checkOutOfPenguins();
        // cursorX moves only while it is above 12 or below 228 before the step, so from the start
        // value 55 it stops at 11 on the left and 231 on the right.
        if (cursorX > 12 && movingLeft) {
            cursorX -= 4;
        }
        if (cursorX < 228 && movingRight) {
            cursorX += 4;
        }
    }



   /**
    * Draws the panel and its heading on every level. Only levels 10, 20, 30, 40, 50 and 60 add one
    * entry of bannerImages and one half of downloadButtonImage beneath it.
    */
   private void drawPromoBanner(Graphics graphics) {
      if (downloadSelected) {
         // The right half of downloadButtonImage is drawn when downloadSelected is set, and the left half
         // otherwise. A 120 px wide image gives source x 60 and region width 60.
         bannerOffsetX = downloadButtonImage.getWidth() / 2;
      } else {
         bannerOffsetX = 0;
      }
      if (bannerFlip) {
         downloadButtonImage.getWidth();
      }
      // The panel draws its OK button, which pointerReleased uses to close the popup.
      drawPanel(graphics, bannerPanelX, bannerPanelY, bannerPanelWidth, bannerPanelHeight, true);
      textRenderer.drawString(graphics, "You may also like", scaleX(50), scaleY(25), 1);

      // Banner picture by level: 10 and 60 use image 0, 20 and 50 image 2, 30 image 4, 40 image 1.
      // The button half is always placed below the height of image 0, matching the tap area the
      // input handlers test.
      if (levelNumber == 10) {
         graphics.drawImage(bannerImages[0], scaleX(38), scaleY(37), 0);
         graphics.drawRegion(downloadButtonImage, bannerOffsetX, 0, downloadButtonImage.getWidth() / 2, downloadButtonImage.getHeight(), 0, scaleX(43), scaleY(40) + bannerImages[0].getHeight
               (), 0);
      }
      if (levelNumber == 20) {
         graphics.drawImage(bannerImages[2], scaleX(38), scaleY(37), 0);
         graphics.drawRegion(downloadButtonImage, bannerOffsetX, 0, downloadButtonImage.getWidth() / 2, downloadButtonImage.getHeight(), 0, scaleX(43), scaleY(40) + bannerImages[0].getHeight
               (), 0);
      }
      if (levelNumber == 30) {
         graphics.drawImage(bannerImages[4], scaleX(38), scaleY(37), 0);
         graphics.drawRegion(downloadButtonImage, bannerOffsetX, 0, downloadButtonImage.getWidth() / 2, downloadButtonImage.getHeight(), 0, scaleX(43), scaleY(40) + bannerImages[0].getHeight
               (), 0);
      }
      if (levelNumber == 40) {
         graphics.drawImage(bannerImages[1], scaleX(38), scaleY(37), 0);
         graphics.drawRegion(downloadButtonImage, bannerOffsetX, 0, downloadButtonImage.getWidth() / 2, downloadButtonImage.getHeight(), 0, scaleX(43), scaleY(40) + bannerImages[0].getHeight
               (), 0);
      }
      if (levelNumber == 50) {
         graphics.drawImage(bannerImages[2], scaleX(38), scaleY(37), 0);
         graphics.drawRegion(downloadButtonImage, bannerOffsetX, 0, downloadButtonImage.getWidth() / 2, downloadButtonImage.getHeight(), 0, scaleX(43), scaleY(40) + bannerImages[0].getHeight
               (), 0);
      }
      if (levelNumber == 60) {
         graphics.drawImage(bannerImages[0], scaleX(38), scaleY(37), 0);
         graphics.drawRegion(downloadButtonImage, bannerOffsetX, 0, downloadButtonImage.getWidth() / 2, downloadButtonImage.getHeight(), 0, scaleX(43), scaleY(40) + bannerImages[0].getHeight
               (), 0);
      }
   }


   /**
    * For each level, records the goal positions for platform pinning. If several actors match,
    * the last one in array order wins. If none match, the target keeps its previous value.
    */
   private void lockPlatforms() {
      int actorCount = level.getActorCount();
      Body[] actors = level.getActors();

      // Levels 45, 43 and 46 record only the goal block's x.
      if (levelNumber == 45) {
         for (int i = 0; i < actorCount; i++)
            if (actors[i].getShape().getType() == GameState.GOAL_BLOCK)
               lockX = actors[i].getPosition().getX();
      } else if (levelNumber == 43) {
         for (int i = 0; i < actorCount; i++)
            if (actors[i].getShape().getType() == GameState.GOAL_BLOCK)
               lockX = actors[i].getPosition().getX();
      } else if (levelNumber == 46) {
         for (int i = 0; i < actorCount; i++)
            if (actors[i].getShape().getType() == GameState.GOAL_BLOCK)
               lockX = actors[i].getPosition().getX();
      } else if (levelNumber == 32 || levelNumber == 50) {
         // Levels 32 and 50 record the goal block's y in lockY and the goal platform's y in
         // secondLockY.
         for (int i = 0; i < actorCount; i++) {
            if (actors[i].getShape().getType() == GameState.GOAL_PLATFORM)
               secondLockY = actors[i].getPosition().getY();
            if (actors[i].getShape().getType() == GameState.GOAL_BLOCK)
               lockY = actors[i].getPosition().getY();
         }
      } else if (levelNumber == 57 || levelNumber == 14) {
         // Levels 57 and 14 record the goal platform's position.
         for (int i = 0; i < actorCount; i++) {
            if (actors[i].getShape().getType() == GameState.GOAL_PLATFORM) {
               lockX = actors[i].getPosition().getX();
               lockY = actors[i].getPosition().getY();
            }
         }
      } else {
         // In the default branch, lockY and secondLockY both end up with the y of the last
         // GOAL_BLOCK.
         for (int i = 0; i < actorCount; i++) {
            if (actors[i].getShape().getType() == GameState.GOAL_BLOCK) {
               lockX = actors[i].getPosition().getX();
               lockY = actors[i].getPosition().getY();
            }
         }
         for (int i = 0; i < actorCount; i++) {
            if (actors[i].getShape().getType() == GameState.GOAL_BLOCK)
               secondLockY = actors[i].getPosition().getY();
         }
      }
      // From now on paintGame pins the recorded coordinates every frame; a later press records
      // them again at their current values.
      platformsLocked = true;
   }


   /**
    * Draws polygon bodies as triangle fans towards the last vertex: for vertices v0 to v3 the
    * triangles are (v0, v1, v3), (v1, v2, v3) and a flat (v2, v3, v3). Light blue for the ice
    * types and types 2, 8 and 24; dark blue for walls, goals and types 6, 12 and 40; pink for type
    * 34.
    */
   private void drawEntityTriangles(Graphics graphics) {
      Body[] actors = level.getActors();
      for (int i = 0; i < level.getActorCount(); i++) {
         Vector2[] vertices;
         if ((vertices = actors[i].getWorldVertices()).length > 0 && (actors[i].getShape().getType() == GameState.ICE_BLOCK || actors[i].getShape().getType() == 8 || actors[i]
               .getShape().getType() ==
               24 || actors[i].getShape().getType() == GameState.ICE_RAMP || actors[i].getShape().getType() == GameState.ICE_PLANK || actors[i].getShape().getType() == GameState
               .ICE_BEAM || actors[i]
               .getShape
                     ().getType() == GameState.ICE_PILLAR)) {
            for (int j = 0; j < vertices.length - 1; j++) {
               graphics.setColor(200, 224, 242);
               graphics.fillTriangle(vertices[j].getX(), vertices[j].getY(), vertices[j + 1].getX(), vertices[j + 1].getY(), vertices[vertices.length - 1].getX(), vertices[vertices
                     .length - 1].getY());
            }
         }
         if (vertices.length > 0 && actors[i].getShape().getType() == 40 || actors[i].getShape().getType() == GameState.GOAL_BLOCK || actors[i].getShape().getType() == GameState.GOAL_PLATFORM
               || actors[i]
               .getShape().getType() == 6 || actors[i].getShape().getType() == GameState.DARK_WALL) {
            for (int j = 0; j < vertices.length - 1; j++) {
               graphics.setColor(0, 86, 159);
               graphics.fillTriangle(vertices[j].getX(), vertices[j].getY(), vertices[j + 1].getX(), vertices[j + 1].getY(), vertices[vertices.length - 1].getX(), vertices[vertices
                     .length - 1].getY());
            }
         }
         if (vertices.length > 0 && actors[i].getShape().getType() == 12) {
            for (int j = 0; j < vertices.length - 1; j++) {
               graphics.setColor(0, 86, 159);
               graphics.fillTriangle(vertices[j].getX(), vertices[j].getY(), vertices[j + 1].getX(), vertices[j + 1].getY(), vertices[vertices.length - 1].getX(), vertices[vertices
                     .length - 1].getY());
            }
         }
         if (vertices.length > 0 && actors[i].getShape().getType() == 2) {
            for (int j = 0; j < vertices.length - 1; j++) {
               graphics.setColor(200, 224, 242);
               graphics.fillTriangle(vertices[j].getX(), vertices[j].getY(), vertices[j + 1].getX(), vertices[j + 1].getY(), vertices[vertices.length - 1].getX(), vertices[vertices
                     .length - 1].getY());
            }
         }
         if (vertices.length > 0 && actors[i].getShape().getType() == 34) {
            for (int j = 0; j < vertices.length - 1; j++) {
               graphics.setColor(248, 34, 136);
               graphics.fillTriangle(vertices[j].getX(), vertices[j].getY(), vertices[j + 1].getX(), vertices[j + 1].getY(), vertices[vertices.length - 1].getX(), vertices[vertices
                     .length - 1].getY());
            }
         }
      }
   }


   /**
    * Only actors with exactly one vertex are drawn here. Type 5 gets the rotated firstPenguinImage and
    * the listed types get a filled circle.
    */
   private void drawEntityCircles(Graphics graphics) {
      Body[] actors = level.getActors();
      for (int i = 0; i < level.getActorCount(); i++) {
         Vector2[] vertices;
         if ((vertices = actors[i].getWorldVertices()).length == 1 && (actors[i].getShape().getType() == 25 || actors[i].getShape()
               .getType() == 31 || actors[i].getShape().getType() == 24 || actors[i].getShape().getType() == 99 || actors[i]
               .getShape().getType() == 98 || actors[i].getShape().getType() == 97)) {
            // radius is shifted right by 12, so radius 81920 gives circleRadius 20 and a 40x40 circle
            // centred on the position.
            circleRadius = actors[i].getShape().radius() >> 12;
            // Colours by type: 25, 31, 24, 99, 98 and 97 pale, 30 and 15 dark blue, 10 light blue.
            graphics.setColor(255, 241, 232);
            graphics.fillArc(actors[i].getPosition().getX() - circleRadius, actors[i].getPosition().getY() - circleRadius, circleRadius << 1, circleRadius << 1, 0, 360);
         }
         if (vertices.length == 1 && actors[i].getShape().getType() == 30) {
            circleRadius = actors[i].getShape().radius() >> 12;
            graphics.setColor(0, 86, 159);
            graphics.fillArc(actors[i].getPosition().getX() - circleRadius, actors[i].getPosition().getY() - circleRadius, circleRadius << 1, circleRadius << 1, 0, 360);
         }
         if (vertices.length == 1 && actors[i].getShape().getType() == 10) {
            circleRadius = actors[i].getShape().radius() >> 12;
            graphics.setColor(183, 221, 254);
            graphics.fillArc(actors[i].getPosition().getX() - circleRadius, actors[i].getPosition().getY() - circleRadius, circleRadius << 1, circleRadius << 1, 0, 360);
         }
         if (vertices.length == 1 && actors[i].getShape().getType() == 15) {
            circleRadius = actors[i].getShape().radius() >> 12;
            graphics.setColor(0, 86, 159);
            graphics.fillArc(actors[i].getPosition().getX() - circleRadius, actors[i].getPosition().getY() - circleRadius, circleRadius << 1, circleRadius << 1, 0, 360);
         }
         if (vertices.length == 1 && actors[i].getShape().getType() == 5) {
            drawRotatedFrame(graphics, firstPenguinImage, actors[i].getPosition().getX(), actors[i].getPosition().getY(), actors[i].getAngle());
         }
      }
   }


   /**
    * A type 8 actor is frozen and drawn with breakingCubeSprite, and the early return skips the
    * type 7/9 check. Both sprites are drawn 20 px left and 22 px above the position.
    */
   private void drawBlock(Body actor, Graphics graphics) {
      if (actor.getShape().getType() == 8) {
         // A caught block is made static on every frame, so it stays where it was caught.
         actor.setDynamic(false);
         breakingCubeSprite.drawAt(graphics, actor.getPosition().getX() - 20, actor.getPosition().getY() - 22, 0, false);
         return;
      }
      if (actor.getShape().getType() == 7 || actor.getShape().getType() == 9) {
         breakingCubeSheet.drawCell(graphics, 0, 0, actor.getPosition().getX() - 20, actor.getPosition().getY() - 22, 0);
      }
   }


   // Fixed-size box test; the last two parameters are not used.
   private boolean overlapsSprite(int x, int y, int index, int w, int h) {
      // A hit when the penguin's left edge, right edge or centre (edges at ±20 px) falls in (x -
      // 10, x + 20) and its top, bottom or centre falls in (y - 10, y + 10); with x 100, a penguin
      // at x 75 passes, because 75 + 20 = 95.
      if ((penguins[index].actor.getPosition().getX() - 20 > x - 10 && penguins[index].actor.getPosition().getX() - 20 < x + 20 || penguins[index].actor.getPosition
            ().getX() + 20 > x - 10 &&
            penguins[index].actor.getPosition().getX() + 20 < x + 20 || penguins[index].actor.getPosition().getX() > x && penguins[index].actor.getPosition()
            .getX() < x + 20) && (penguins[index].actor.getPosition().getY() - 20 > y - 10 && penguins[index].actor.getPosition().getY() - 20 < y + 10 || penguins[index]
            .actor.getPosition().getY() + 20 > y - 10 && penguins[index].actor.getPosition().getY() + 20 < y + 10 ||
            penguins[index].actor.getPosition().getY() > y - 10 && penguins[index].actor.getPosition().getY() < y + 10)) {
         return true;
      } else {
         return false;
      }
   }


   /**
    * Checks every bomb at y >= 60 against the actor's box. On contact it starts a new bonus:
    * burstCount goes up and burstCounter and explosionTick go back to zero.
    */
   private void spawnRingParticles(Body actor) {
      // Radii are the shape radius shifted right by 12. A bomb counts as touching when one of its
      // x edges and one of its y edges lie within radius + 2 of the actor's centre.
      int radius = actor.getShape().radius() >> 12;
      // The bound stays fixed as bursts add items. Each burst adds 9 actors to the level and
      // raises particleCount by 9. With 20 actors and an extra count of 2, it scans 18 slots, and after
      // one burst it scans 29 - (2 + 9) = 18 again. levelNumber must be at least 1.
      for (int i = 0; i < level.getActorCount() - (LevelTable.nonPenguinBodyCounts[levelNumber - 1] + particleCount); i++) {
         if (penguins[i].actor.getShape().getType() == GameState.BOMB && penguins[i].actor.getPosition().getY() >= 60) {
            int bombRadius = penguins[i].actor.getShape().radius() >> 12;
            if ((penguins[i].actor.getPosition().getX() - bombRadius > actor.getPosition().getX() - (radius + 2) && penguins[i].actor.getPosition().getX() - bombRadius < actor
                  .getPosition().getX() + (radius + 2) ||
                  penguins[i].actor.getPosition().getX() + bombRadius > actor.getPosition().getX() - (radius + 2) && penguins[i].actor.getPosition().getX() + bombRadius < actor
                  .getPosition().getX() +
                  (radius + 2)) && (penguins[i].actor.getPosition().getY() - bombRadius > actor.getPosition().getY() - (radius + 2) && penguins[i].actor.getPosition().getY() -
                  bombRadius <
                  actor.getPosition().getY() + (radius + 2) || penguins[i].actor.getPosition().getY() + bombRadius > actor.getPosition().getY() - (radius + 2) && penguins[i]
                  .actor.getPosition().getY() +
                  bombRadius < actor.getPosition().getY() + (radius + 2))) {
               // Each touch counts a new burst and restarts the burst frame count.
               burstPending = true;
               burstCount++;
               burstCounter = 0;
               explosionTick = 0;
            }
            if (burstPending) {
               // burstTimer goes up once for every qualifying bomb checked while a bonus is
               // pending, and it is not reset here. The burst below fires only when it is exactly
               // 1.
               burstTimer++;
            }
            // on the first tick, burst nine items outwards at 40 degree steps
            if (burstTimer == 1) {
               // Each burst adds nine items, and burst n fills items[9(n-1)] to items[9n-1], so
               // items needs at least 27 entries. For a burstCount above 3 no items are made, but
               // particleCount still grows and the bomb is still disabled.
               particleCount = 9 * burstCount;
               // Burst 1 sends nine items from the bomb at angles j * 40 degrees, 0 to 320, at
               // speed 1000. Bursts 2 and 3 use (10 - j) * 40 for j of 10 or more, so j 12 gives
               // -80 degrees, and burst 3 uses speed 700.
               if (burstCount == 1) {
                  for (int j = 0; j < 9; j++) {
                     if (j < 10) {
                        cosValue = Math.cos(j * 40 * 0.017453292519943295);
                        sinValue = Math.sin(j * 40 * 0.017453292519943295);
                        dirX = (int) (cosValue * 1000.0);
                        dirY = (int) (sinValue * 1000.0);
                     } else {
                        cosValue = Math.cos((10 - j) * 40 * 0.017453292519943295);
                        sinValue = Math.sin((10 - j) * 40 * 0.017453292519943295);
                        dirX = (int) (cosValue * 1000.0);
                        dirY = (int) (sinValue * 1000.0);
                     }
                     // Each item starts at the bomb's position and is added to the world, raising
                     // the actor count by one.
                     particles[j] = new Particle(penguins[i].actor.getPosition().getX(), penguins[i].actor.getPosition().getY(), Vector2.create(dirX, dirY));
                     level.addActor(particles[j].actor);
                  }
               } else if (burstCount == 2) {
                  for (int j = 9; j < 18; j++) {
                     if (j < 10) {
                        cosValue = Math.cos(j * 40 * 0.017453292519943295);
                        sinValue = Math.sin(j * 40 * 0.017453292519943295);
                        dirX = (int) (cosValue * 1000.0);
                        dirY = (int) (sinValue * 1000.0);
                     } else {
                        cosValue = Math.cos((10 - j) * 40 * 0.017453292519943295);
                        sinValue = Math.sin((10 - j) * 40 * 0.017453292519943295);
                        dirX = (int) (cosValue * 1000.0);
                        dirY = (int) (sinValue * 1000.0);
                     }
                     particles[j] = new Particle(penguins[i].actor.getPosition().getX(), penguins[i].actor.getPosition().getY(), Vector2.create(dirX, dirY));
                     level.addActor(particles[j].actor);
                  }
               }
               else if (burstCount == 3) {
                  for (int j = 18; j < 27; j++) {
                     if (j < 10) {
                        cosValue = Math.cos(j * 40 * 0.017453292519943295);
                        sinValue = Math.sin(j * 40 * 0.017453292519943295);
                        dirX = (int) (cosValue * 700.0);
                        dirY = (int) (sinValue * 700.0);
                     } else {
                        cosValue = Math.cos((10 - j) * 40 * 0.017453292519943295);
                        sinValue = Math.sin((10 - j) * 40 * 0.017453292519943295);
                        dirX = (int) (cosValue * 700.0);
                        dirY = (int) (sinValue * 700.0);
                     }
                     particles[j] = new Particle(penguins[i].actor.getPosition().getX(), penguins[i].actor.getPosition().getY(), Vector2.create(dirX, dirY));
                     level.addActor(particles[j].actor);
                  }
               }
               // The bomb becomes type 900, non-colliding and static, so paintGame plays the bomb
               // blast on it.
               penguins[i].actor.getShape().setType(900);
               penguins[i].actor.setColliding(false);
               penguins[i].actor.setDynamic(false);
            }
         }
      }
   }


   /**
    * Draws frame 5 for kind 3 and frame 4 for kind 4. Then it splits each actor slot that lies
    * strictly within 20 px of (x, y), at most until splitCount reaches actorCapacity. A kind
    * with no case still uses up one unit of that capacity.
    */
   private void drawAndSplit(Graphics graphics, SpriteSheet sheet, int x, int y, int kind) {
      // Kind 3 draws frame 5 and kind 4 frame 4 of the prop sheet; kinds 0 and 2, handled below,
      // draw nothing here.
      if (kind == 3) {
         sheet.drawFrame(graphics, 5, x, y, 0);
      } else if (kind == 4) {
         sheet.drawFrame(graphics, 4, x, y, 0);
      }
      System.out.println(new StringBuffer().append("   width  ").append(sheet.getFrameWidth(4)).append(" height   ").append(sheet.getFrameHeight(4)).toString());
      for (int j = 0; j < level.getActorCount() - (LevelTable.nonPenguinBodyCounts[levelNumber - 1] + particleCount); j++) {
         if (penguins[j].actor.getPosition().getX() > x - 20 && penguins[j].actor.getPosition().getX() < x + 20 && penguins[j].actor.getPosition().getY() > y - 20 &&
               penguins[j]
                     .actor.getPosition().getY() < y + 20 && splitCount < actorCapacity) {
            splitCount++;
            switch (kind) {
               case 0:
                  // Kind 0 takes three preallocated slots after actorIndex, so penguins needs
                  // room for actorIndex + 3. They go up, left and right of the point. With a
                  // source x velocity of 100, left gets -200 and right gets 100, and the source
                  // gains +200 in y.
                  actorIndex++;
                  level.addActor(penguins[actorIndex].actor);
                  actorIndex++;
                  level.addActor(penguins[actorIndex].actor);
                  actorIndex++;
                  level.addActor(penguins[actorIndex].actor);
                  penguins[actorIndex - 2].actor.getPosition().set(Vector2.create(x, y - 40));
                  penguins[actorIndex - 1].actor.getPosition().set(Vector2.create(x - 40, y));
                  penguins[actorIndex].actor.getPosition().set(Vector2.create(x + 40, y));
                  penguins[j].actor.getPosition().add(Vector2.create(x, y + 40));
                  penguins[actorIndex - 2].actor.getVelocity().set(Vector2.create(0, -200));
                  penguins[actorIndex - 1].actor.getVelocity().set(Vector2.create(-2 * penguins[j].actor.getVelocity().getX(), 0));
                  penguins[actorIndex].actor.getVelocity().set(Vector2.create(penguins[j].actor.getVelocity().getX(), 0));
                  penguins[j].actor.getVelocity().add(Vector2.create(0, 200));
                  break;

               // Kind 2 places three slots diagonally, 40 px from the point, with velocities
               // scaled by cos 45 degrees and 200 * sin 45 degrees, about 141, and adds the same
               // to the source.
               case 2:
                  actorIndex++;
                  level.addActor(penguins[actorIndex].actor);
                  actorIndex++;
                  level.addActor(penguins[actorIndex].actor);
                  actorIndex++;
                  level.addActor(penguins[actorIndex].actor);
                  penguins[actorIndex - 2].actor.getPosition().set(Vector2.create(x - 40, y - 40));
                  penguins[actorIndex - 1].actor.getPosition().set(Vector2.create(x + 40, y - 40));
                  penguins[actorIndex].actor.getPosition().set(Vector2.create(x - 40, y + 40));
                  penguins[j].actor.getPosition().add(Vector2.create(x + 40, y + 40));
                  penguins[actorIndex - 2].actor.getVelocity().set(Vector2.create(-(int) (penguins[j].actor.getVelocity().getX() * Math.cos(Math.toRadians(45))), -(int) (200 *
                        Math.sin
                              (Math.toRadians(45)))));
                  penguins[actorIndex - 1].actor.getVelocity().set(Vector2.create((int) (penguins[j].actor.getVelocity().getX() * Math.cos(Math.toRadians(45))), -(int) (200 *
                        Math.sin
                              (Math.toRadians(45)))));
                  penguins[actorIndex].actor.getVelocity().set(Vector2.create(-(int) (penguins[j].actor.getVelocity().getX() * Math.cos(Math.toRadians(45))), (int) (200 *
                        Math.sin
                              (Math.toRadians(45)))));
                  penguins[j].actor.getVelocity().add(Vector2.create((int) (penguins[j].actor.getVelocity().getX() * Math.cos(Math.toRadians(45))), (int) (200 * Math.sin
                        (Math.toRadians(
                              45)))));
                  break;

               case 3:
                  // Kind 3 makes a new penguin of the same type in slot actorIndex + 1, 20 px
                  // right of the point and moving right at 200, adds -200 to the source's x
                  // velocity, and sets grabbing so pointerDragged moves every waiting penguin.
                  penguins[actorIndex + 1] = new Penguin(x + 20, y, penguins[j].actor.getShape().getType(), penguinRadius, true, true, penguinElasticity);
                  penguins[j].actor.getPosition().add(Vector2.create(x - 20, y));
                  penguins[actorIndex + 1].actor.getVelocity().set(Vector2.create(200, 0));
                  penguins[j].actor.getVelocity().add(Vector2.create(-200, 0));
                  level.addActor(penguins[++actorIndex].actor);
                  grabbing = true;
                  break;

               case 4:
                  // Kind 4 does the same vertically: the new penguin appears 20 px below the point
                  // moving down at 200, and the source gets -200 on y.
                  penguins[actorIndex + 1] = new Penguin(x, y + 20, penguins[j].actor.getShape().getType(), penguinRadius, true, true, penguinElasticity);
                  penguins[j].actor.getPosition().add(Vector2.create(x, y - 20));
                  penguins[actorIndex + 1].actor.getVelocity().set(Vector2.create(0, 200));
                  penguins[j].actor.getVelocity().add(Vector2.create(0, -200));
                  level.addActor(penguins[++actorIndex].actor);
                  grabbing = true;
                  break;
            }
         }
      }
   }

	
    /**
     * Marks each catchable block (type 7 or 9) that overlaps the actor's box as caught (type 8).
     * It sets allCaught once every block is caught, then steps through the result screen by the
     * value of winTimer.
     */
    private void updateCatches(Body actor) {
    {
        // Catch box: one of the actor's x edges (x ± radius) must lie within 15 px of the block's
        // x, and one of its y edges within 15 px of the block's y. With radius 15 and a block at x
        // 100, actor x from 70 to 130 passes.
        int radius = actor.getShape().radius() >> 12;

        for (int i = 0; i < this.blockCount; ++i) {
            if ((this.blocks[i].actor.getShape().getType() == 7 || this.blocks[i].actor.getShape().getType() == 9) && actor.getShape().getType() != 900) {
                if ((actor.getPosition().getX() - radius >= this.blocks[i].actor.getPosition().getX() - 15 && actor.getPosition().getX() - radius <= this.blocks[i].actor.getPosition().getX() + 15 || actor.getPosition().getX() + radius >= this.blocks[i].actor.getPosition().getX() - 15 && actor.getPosition().getX() + radius <= this.blocks[i].actor.getPosition().getX() + 15) && (actor.getPosition().getY() - radius >= this.blocks[i].actor.getPosition().getY() - 15 && actor.getPosition().getY() - radius <= this.blocks[i].actor.getPosition().getY() + 15 || actor.getPosition().getY() + radius >= this.blocks[i].actor.getPosition().getY() - 15 && actor.getPosition().getY() + radius <= this.blocks[i].actor.getPosition().getY() + 15)) {
                    // Only blocks still of type 7 or 9 are tested, so each block is counted once;
                    // type 900 actors, spent bombs, never catch.
                    this.blocks[i].actor.getShape().setType(8);
                    ++this.blocksCaught;
                }
            }

            // Checked after each block; on the win, remainingTime takes the current score.
            if (this.blocksCaught == this.blockCount) {
                this.allCaught = true;
                this.remainingTime = (int)this.score;
            }
        }

        // Runs on every call after the win. Only winTimer equal to 5 or 40 do anything, so each
        // step fires once as long as winTimer passes each of those values only once.
        if (this.allCaught) {
            this.outOfPenguins = false;
            this.playing = false;
            this.starAnimationRunning = true;
            this.winTimerRunning = true;

            if (this.winTimer == 5) {
                if (this.levelNumber < 60) {
                    SaveData.unlockLevel(this.levelNumber, true);
                }

                this.scoreTotal = 0;

                // Stars: 3 when remainingTime is at least the level's time, 2 when it is at most
                // 20 below it, 1 otherwise; a level time of 900 with 885 left gives 2.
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

                // Each unit of sparePenguins left, plus one, is worth 500. For example, 2 gives
                // 1500 and -1 gives 0.
                if (GameState.sparePenguins >= -1) {
                    this.timeBonus = (GameState.sparePenguins + 1) * 500;
                } else {
                    this.timeBonus = 0;
                }

                this.totalScore = this.remainingTime + this.timeBonus;
                SaveData.saveHighScore(this.levelNumber - 1, this.totalScore);

                // scoreTotal is rebuilt from the first 30 saved high scores on every win.
                for (int slot = 0; slot < 30; ++slot) {
                    this.scoreTotal += SaveData.highScores[slot];
                }
            } else if (this.winTimer == 40) {
                this.winTimerRunning = false;
                this.outOfPenguins = false;

                // Levels that are not multiples of 10 go straight to the result screen; the others
                // set promoPopupShown, and the popup's OK leads on from there.
                if (this.levelNumber % 10 != 0) {
                    GameState.gameMode = 5;
                } else {
                    this.promoPopupShown = true;
                }
            }
        }
    }
}

    
    /**
     * Once sparePenguins drops below 0, set outOfPenguins true. Mode 5 is entered only on the frame
     * where lossTimer equals exactly 200.
     */
    private void checkOutOfPenguins() {

    if (GameState.sparePenguins < 0) {
        outOfPenguins = true;
        if (lossTimer == 200) {
            GameState.gameMode = 5;
            outOfPenguins = false;
        }
    }
}


    private void showMidAd() {
        // adPending makes the next showNotify skip the pause menu; the zone and position keys go
        // to a new LevelTables together with the midlet.
        adPending = true;
        displayable = this;
        Hashtable adHashtable = new Hashtable();
        adHashtable.put("zoneId", "YOUR_ZONE_ID");
        adHashtable.put("showAt", "mid");
        new LevelTables(midlet, adHashtable);
    }


    private void showEndAd() {
        // The same call with the "end" position and without setting adPending.
        Hashtable adHashtable = new Hashtable();
        adHashtable.put("zoneId", "YOUR_ZONE_ID");
        adHashtable.put("showAt", "end");
        new LevelTables(midlet, adHashtable);
    }

    
    public final void advanceLevel() {
        // Stops at 60. A level with a pending hint switches to mode 14 instead of loading; both
        // paths clear GameState.scoreSubmitted.
        if (levelNumber < 60) {
            levelNumber++;

            if ((levelNumber != 1 || !tipPending[0]) &&
                (levelNumber != 2 || !tipPending[1]) &&
                (levelNumber != 7 || !tipPending[2]) &&
                (levelNumber != 10 || !tipPending[3]) &&
                (levelNumber != 13 || !tipPending[4]) &&
                (levelNumber != 16 || !tipPending[5]) &&
                (levelNumber != 19 || !tipPending[6]) &&
                (levelNumber != 22 || !tipPending[7]) &&
                (levelNumber != 39 || !tipPending[8]) &&
                (levelNumber != 42 || !tipPending[9]) &&
                (levelNumber != 58 || !tipPending[10])) {
                loadLevel();
                GameState.scoreSubmitted = false;
            } else {
                GameState.gameMode = 14;
                GameState.scoreSubmitted = false;
            }
        }
    }


     
    /**
     * Moves actors resting on the top edge to x = cursorX, keeping their y, only while the
     * current penguin is a circle during play.
     */
    private void moveWaitingPenguinsToCursor() {
        int radius;

        System.out.println("   countx............:   " + this.cursorX);

        // Waiting penguins move only while the newest penguin's shape has exactly one vertex.
        Vector2[] vertices = this.penguins[this.actorIndex].actor.getWorldVertices();

        // Actor loop bound shared with drawAndTeleport and drawAndPush: the body count minus the
        // level's nonPenguinBodyCounts entry and particleCount.
        for(int i = 0; i < this.level.getActorCount() - (LevelTable.nonPenguinBodyCounts[this.levelNumber - 1] + this.particleCount); ++i) {

            radius =  this.penguins[i].actor.getShape().radius() >>12;

            if (vertices.length == 1 && this.penguins[i].actor.getPosition().getY() - radius == 0 && this.playing == true) {
                this.penguins[i].actor.setPosition(Vector2.create(this.cursorX, this.penguins[i].actor.getPosition().getY()));
            }
        }
        this.touchPending = true;
    }

    
    /**
     * The switchedOn image is the frame right after the off one, so the sheet must store the
     * frames in pairs.
     */
    private static void drawLever(Graphics g, int x, int y, int frame, boolean switchedOn) {
        if(!switchedOn)
          switchSheet.drawFrame(g, frame, x, y, 0);
        else
          switchSheet.drawFrame(g, frame + 1, x, y, 0);
    }

    
    
    private boolean isSolidAt(double x, double y)
    
    {
      int row = (int)Math.floor(y / this.tileHeight);
      int column = (int)Math.floor(x / this.tileWidth);

          if (this.tileLayer.getCell(column, row) == 54 | this.tileLayer.getCell(column, row) == 55 | this.tileLayer.getCell(column, row) == 56 | this.tileLayer.getCell(column, row) == 57 | this.tileLayer.getCell(column, row) == 58 |
              this.tileLayer.getCell(column, row) == 59 | this.tileLayer.getCell(column, row) == 60 | this.tileLayer.getCell(column, row) == 61 | this.tileLayer.getCell(column, row) == 62 | this.tileLayer.getCell(column, row) == 63 | this.tileLayer.getCell(column, row) == 18 | this.tileLayer.getCell(column, row) == 19 | this.tileLayer.getCell(column, row) == 20 | this.tileLayer.getCell(column, row) == 21 | this.tileLayer.getCell(column, row) == 75 | this.tileLayer.getCell(column, row) == 76 |
              this.tileLayer.getCell(column, row) == 77 | this.tileLayer.getCell(column, row) == 78 | this.tileLayer.getCell(column, row) == 79 | this.tileLayer.getCell(column, row) == 80 | this.tileLayer.getCell(column, row) == 81 | this.tileLayer.getCell(column, row) == 82 | this.tileLayer.getCell(column, row) == 83 | this.tileLayer.getCell(column, row) == 84 | this.tileLayer.getCell(column, row) == 39 | this.tileLayer.getCell(column, row) == 40 | this.tileLayer.getCell(column, row) == 41 | this.tileLayer.getCell(column, row) == 42 |
              this.tileLayer.getCell(column, row) == 96 | this.tileLayer.getCell(column, row) == 97 | this.tileLayer.getCell(column, row) == 98 | this.tileLayer.getCell(column, row) == 99 | this.tileLayer.getCell(column, row) == 100 | this.tileLayer.getCell(column, row) == 101 | this.tileLayer.getCell(column, row) == 102 | this.tileLayer.getCell(column, row) == 103 | this.tileLayer.getCell(column, row) == 104 | this.tileLayer.getCell(column, row) == 105 | this.tileLayer.getCell(column, row) == 120 | this.tileLayer.getCell(column, row) == 121 | this.tileLayer.getCell(column, row) == 122 | this.tileLayer.getCell(column, row) == 123 | this.tileLayer.getCell(column, row) == 124 | this.tileLayer.getCell(column, row) == 125 | this.tileLayer.getCell(column, row) == 126) {
              this.tileIsSolid = true;
          } else {
              this.tileIsSolid = false;
    }

    return this.tileIsSolid;
  }


    private static void pushDown(Body actor, int minY, int maxY, int magnitude) {
      if (actor.getPosition().getY() > minY && actor.getPosition().getY() < minY + (maxY - minY)) {
          actor.getVelocity().add(Vector2.create(0, magnitude));
      }
  }


    /**
     * Same y band as pushDown. The impulse changes only the y component, by -magnitude.
     */
    private static void pushUp(Body actor, int minY, int maxY, int magnitude) {
        if (actor.getPosition().getY() > minY && actor.getPosition().getY() < minY + (maxY - minY)) {
            actor.getVelocity().add(Vector2.create(0, -magnitude));
        }
    }


    private static void pushLeft(Body actor, int minX, int maxX, int magnitude) {
        if (actor.getPosition().getX() > minX && actor.getPosition().getX() < minX + (maxX - minX)) {
            actor.getVelocity().add(Vector2.create(-magnitude, 0));
        }
    }


    /**
     * Same x band as pushLeft. The impulse changes only the x component, by +magnitude.
     */
    private static void pushRight(Body actor, int minX, int maxX, int magnitude) {
        if (actor.getPosition().getX() > minX && actor.getPosition().getX() < minX + (maxX - minX)) {
            actor.getVelocity().add(Vector2.create(magnitude, 0));
        }
    }


    /**
     * Draws the entry and exit sprites. Any actor of the four listed types within 10 px of the
     * entry box is moved to the exit, offset by half of exitWidth and exitHeight, and then given an
     * impulse chosen by frame.
     */
    private void drawAndTeleport(Graphics g, AnimatedSprite entranceSprite, int x, int y, AnimatedSprite exitSprite, int exitX, int exitY, int exitDirection, int entranceWidth, int entranceHeight, int exitWidth, int exitHeight) {
        entranceSprite.drawAt(g, x, y, 0, true);
        exitSprite.drawAt(g, exitX, exitY, 0, true);

        for(int penguinIndex = 0; penguinIndex < this.level.getActorCount() - (LevelTable.nonPenguinBodyCounts[this.levelNumber - 1] + this.particleCount); ++penguinIndex) {

            if (this.penguins[penguinIndex].actor.getShape().getType() == GameState.firstPenguinType || this.penguins[penguinIndex].actor.getShape().getType() == GameState.secondPenguinType || this.penguins[penguinIndex].actor.getShape().getType() == GameState.BOMB || this.penguins[penguinIndex].actor.getShape().getType() == 3) {
                // nearEntrance keeps only the result for the last actor tested.
                boolean inBounds = this.penguins[penguinIndex].actor.getPosition().getX() > x - 10 && this.penguins[penguinIndex].actor.getPosition().getX() < x + entranceWidth + 10 && this.penguins[penguinIndex].actor.getPosition().getY() > y - 10 && this.penguins[penguinIndex].actor.getPosition().getY() < y + entranceHeight + 10;
                this.nearEntrance = inBounds;

                if (this.nearEntrance) {
                    switch(exitDirection) {
                        case 0:
                            this.penguins[penguinIndex].actor.getPosition().set(Vector2.create(exitX + exitWidth / 2, exitY + exitHeight / 2));
                            this.penguins[penguinIndex].actor.getVelocity().add(Vector2.create(-200, 0));
                            break;
                        case 1:
                            this.penguins[penguinIndex].actor.getPosition().set(Vector2.create(exitX + exitWidth / 2, exitY + exitHeight / 2));
                            if (this.levelNumber != 17 && this.levelNumber != 21 && this.levelNumber != 18 && this.levelNumber != 24) {
                                this.penguins[penguinIndex].actor.getVelocity().add(Vector2.create(200, 0));
                                break;
                            } else {
                                this.penguins[penguinIndex].actor.getVelocity().add(Vector2.create(200, 0));
                            }
                            return;
                        case 2:
                            this.penguins[penguinIndex].actor.getPosition().set(Vector2.create(exitX + exitWidth / 2, exitY + exitHeight / 2));
                            this.penguins[penguinIndex].actor.getVelocity().add(Vector2.create(0, -2 * this.penguins[penguinIndex].actor.getVelocity().getY()));
                            break;
                        case 3:
                            this.penguins[penguinIndex].actor.getPosition().set(Vector2.create(exitX + exitWidth / 2, exitY + exitHeight / 2));
                            this.penguins[penguinIndex].actor.getVelocity().add(Vector2.create(0, 200));
                            break;
                        case 4:
                            this.penguins[penguinIndex].actor.getPosition().set(Vector2.create(exitX + exitWidth / 2, exitY + exitHeight / 2));
                            this.penguins[penguinIndex].actor.getVelocity().add(Vector2.create(0, -500));
                    }
                }
            }
        }

    }


    /**
     * Draws a pusher frame and pushes actors whose position is within 20 px of (x, y). Frame 0
     * pushes up, 1 down, 2 right and 3 left, each by 400. Unlike drawAndTeleport, the BOMB type is
     * not affected.
     */
    private void drawAndPush(Graphics g, SpriteSheet sprite, int x, int y, int frame) {
        sprite.drawFrame(g, frame, x, y, 0);

        for(int penguinIndex = 0; penguinIndex < this.level.getActorCount() - (LevelTable.nonPenguinBodyCounts[this.levelNumber - 1] + this.particleCount); ++penguinIndex) {
            if ((this.penguins[penguinIndex].actor.getShape().getType() == GameState.firstPenguinType || this.penguins[penguinIndex].actor.getShape().getType() == GameState.secondPenguinType || this.penguins[penguinIndex].actor.getShape().getType() == 3) && this.penguins[penguinIndex].actor.getPosition().getX() > x - 20 && this.penguins[penguinIndex].actor.getPosition().getX() < x + 20 && this.penguins[penguinIndex].actor.getPosition().getY() > y - 20 && this.penguins[penguinIndex].actor.getPosition().getY() < y + 20) {
                switch (frame) {
                    case 0:
                        this.penguins[penguinIndex].actor.getVelocity().add(Vector2.create(0, -400));
                        break;
                    case 1:
                        this.penguins[penguinIndex].actor.getVelocity().add(Vector2.create(0, 400));
                        break;
                    case 2:
                        this.penguins[penguinIndex].actor.getVelocity().add(Vector2.create(400, 0));
                        break;
                    case 3:
                        this.penguins[penguinIndex].actor.getVelocity().add(Vector2.create(-400, 0));
                        break;
                    default:
                        break;
                }
            }
        }
    }

        
    /**
     * Returns the counters and flags to their start-of-level values. starSprites must hold at least 3
     * entries.
     */
    private void resetLevel() {
        score = 1000;
        blocksCaught = 0;
        gravityDownHit = false;
        gravityUpHit = false;
        cursorX = 55;
        penguinRadius = 15;
        shrinkState = 0;
        animCount = 0;
        gravityUpState = 0;
        gravityDownState = 0;
        columnIndex = 0;
        splitCount = 0;
        particleCount = 0;
        burstTimer = 0;
        burstCount = 0;
        burstPending = false;
        moving = false;
        smallPenguinMode = false;
        platformsLocked = false;
        allCaught = false;
        winTimerRunning = false;
        outOfPenguins = false;
        canSpawn = false;
        winTimer = 0;
        lossTimer = 0;
        finishedStarX[0] = -500;
        finishedStarX[1] = -500;
        finishedStarX[2] = -500;
        animatingStar = 0;
        actorIndex = 0;
        GameState.sparePenguins = 0;
        resultPanelY = -300;
        highScoreBadgeY = -200;
        pauseButtonPressed = false;
        restartButtonPressed = false;
        downloadSelected = false;
        bannerFlip = false;

        // Clean up the layer if it exists
        if (tileLayer != null) {
            layerManager.remove(tileLayer);
        }

        // Reset HUD items
        for (int i = 0; i < 3; ++i) {
            starSprites[i].reset();
        }
    }

    
    private void loadLevel() {
    this.resetLevel();

    this.level = new World();
    new Vector2();
    GameState.newHighScore = false;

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

    if (this.levelNumber != 60 && this.levelNumber != 53 && this.levelNumber != 56) {
        this.penguinSlotFactor = 1;
    } else {
        this.penguinSlotFactor = 2;
    }

    this.actorCapacity = LevelTable.penguinCounts[this.levelNumber - 1] + this.extraPlayerActors;
    // Block count: 4 on level 16, 2 on levels 17, 53, 56 and 60, otherwise 1. blockStartX and
    // blockStartY need that many entries in this level's row.
    if (this.levelNumber != 60 && this.levelNumber != 53 && this.levelNumber != 17 && this.levelNumber != 56) {
        if (this.levelNumber == 16) {
            this.blockCount = 4;
        } else {
            this.blockCount = 1;
        }
    } else {
        this.blockCount = 2;
    }

    if (this.levelNumber == 6) {
        this.dynamicBlocks = true;
    } else {
        this.dynamicBlocks = false;
    }

    this.penguins = new Penguin[this.actorCapacity * this.penguinSlotFactor];
    this.particles = new Particle[this.extraEffects * 9];
    this.blocks = new Block[this.blockCount];

    // --- Tile layer setup ---
    this.layerManager = new LayerManager();

    this.mapRows = 320 / this.tileHeight;
    this.mapColumns = 240 / this.tileWidth;

    if (this.tilesetImage != null) {
        this.tileLayer = new TiledLayer(this.mapColumns, this.mapRows, this.tilesetImage, this.tileWidth, this.tileHeight);

        for (int row = 0; row < this.mapRows; ++row) {
            String dataCopy = this.levelArrangement;
            String tag = new StringBuffer().append("level").append(this.levelNumber).append(":").append(row).append(":").toString();
            int start = dataCopy.indexOf(tag);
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
this.levelReader = new LevelReader(new StringBuffer().append("/Level_").append(this.levelNumber).append(".phy").toString());
this.levelPhysics = World.load(levelReader);

    if (this.deviceModel.indexOf("Nokia5288") == -1 && this.deviceModel.indexOf("Nokia5230") == -1 &&
        this.deviceModel.indexOf("Nokia5233") == -1) {
        this.deviceModel.indexOf("Nokia5235");
    }

    level.setPhysics(levelPhysics);

    // The frame count minus one, so the time bonus (sparePenguins + 1) × 500 starts at the full
    // count.
    GameState.sparePenguins = LevelTable.penguinCounts[this.levelNumber - 1] - 1;

    for (int i = 0; i < this.blockCount; ++i) {
        this.blocks[i] = new Block(this.blockStartX[this.levelNumber - 1][i], this.blockStartY[this.levelNumber - 1][i], this.dynamicBlocks);
    }

    this.playerSpawnX = 55;
    this.playerSpawnY = 15;
    this.spawnedEnemies = false;
    this.bonusActive = false;

    if (this.levelNumber != 43 && this.levelNumber != 57 && this.levelNumber != 52 && this.levelNumber != 41 && this.levelNumber != 51) {
        this.penguinElasticity = 25;
    } else {
        this.penguinElasticity = 80;
    }

    // --- Actor setup ---
    if (this.levelNumber == 25) {
        // On two-actor levels the extra actor takes slot 0 and the player the next slot. The
        // increment that follows leaves actorIndex on the player, which moveWaitingPenguinsToCursor reads.
        this.penguins[this.actorIndex] = new Penguin(scaleX(68), scaleY(30), GameState.firstPenguinType, 15, true, true, this.penguinElasticity);
        this.level.addActor(this.penguins[this.actorIndex].actor);
        this.penguins[this.actorIndex + 1] = new Penguin(this.playerSpawnX, this.playerSpawnY, LevelTable.penguinTypes[this.levelNumber - 1][0], 15, false, false, this.penguinElasticity);
        this.level.addActor(this.penguins[this.actorIndex + 1].actor);
        this.actorIndex++;
    } else if (this.levelNumber == 55) {
        this.penguins[this.actorIndex] = new Penguin(scaleX(70), scaleY(68), GameState.BOMB, 15, true, true, this.penguinElasticity);
        this.level.addActor(this.penguins[this.actorIndex].actor);
        this.penguins[this.actorIndex + 1] = new Penguin(this.playerSpawnX, this.playerSpawnY, LevelTable.penguinTypes[this.levelNumber - 1][0], 15, false, false, this.penguinElasticity);
        this.level.addActor(this.penguins[this.actorIndex + 1].actor);
        this.actorIndex++;
    } else if (this.levelNumber == 43) {
        this.penguins[this.actorIndex] = new Penguin(210, 280, GameState.firstPenguinType, 15, true, true, this.penguinElasticity);
        this.level.addActor(this.penguins[this.actorIndex].actor);
        this.penguins[this.actorIndex + 1] = new Penguin(this.playerSpawnX, this.playerSpawnY, LevelTable.penguinTypes[this.levelNumber - 1][0], 15, false, false, this.penguinElasticity);
        this.level.addActor(this.penguins[this.actorIndex + 1].actor);
        this.actorIndex++;
    } else if (this.levelNumber == 37) {
        this.penguins[this.actorIndex] = new Penguin(scaleX(15), scaleY(80), GameState.BOMB, 15, true, true, this.penguinElasticity);
        this.level.addActor(this.penguins[this.actorIndex].actor);
        this.penguins[this.actorIndex + 1] = new Penguin(scaleX(61), scaleY(40), GameState.secondPenguinType, 15, true, true, this.penguinElasticity);
        this.level.addActor(this.penguins[this.actorIndex + 1].actor);
        this.actorIndex++;
        this.penguins[this.actorIndex + 1] = new Penguin(this.playerSpawnX, this.playerSpawnY, LevelTable.penguinTypes[this.levelNumber - 1][0], 15, false, false, this.penguinElasticity);
        this.level.addActor(this.penguins[this.actorIndex + 1].actor);
        this.actorIndex++;
    } else if (this.levelNumber == 56) {
        this.penguins[this.actorIndex] = new Penguin(100, 250, GameState.BOMB, 15, true, true, this.penguinElasticity);
        this.level.addActor(this.penguins[this.actorIndex].actor);
        this.penguins[this.actorIndex + 1] = new Penguin(this.playerSpawnX, this.playerSpawnY, LevelTable.penguinTypes[this.levelNumber - 1][0], 15, false, false, this.penguinElasticity);
        this.level.addActor(this.penguins[this.actorIndex + 1].actor);
        this.actorIndex++;
    } else if (this.levelNumber == 58) {
        this.penguins[this.actorIndex] = new Penguin(210, 220, GameState.secondPenguinType, 15, true, true, this.penguinElasticity);
        this.level.addActor(this.penguins[this.actorIndex].actor);
        this.penguins[this.actorIndex + 1] = new Penguin(this.playerSpawnX, this.playerSpawnY, LevelTable.penguinTypes[this.levelNumber - 1][0], 15, false, false, this.penguinElasticity);
        this.level.addActor(this.penguins[this.actorIndex + 1].actor);
        this.actorIndex++;
    } else {
        this.penguins[this.actorIndex] = new Penguin(this.playerSpawnX, this.playerSpawnY, LevelTable.penguinTypes[this.levelNumber - 1][0], 15, false, false, this.penguinElasticity);
        this.level.addActor(this.penguins[this.actorIndex].actor);
    }

    for (int i = 0; i < this.blockCount; ++i) {
        this.level.addActor(this.blocks[i].actor);
    }

    this.lastTickTime = System.currentTimeMillis();
    this.playing = true;
    GameState.gameMode = 4;
}


    /**
     * Only level 1 (while touchScreen) and level 59 show a hint. Any other level draws nothing
     * here.
     */
    private void drawDragHint(Graphics graphics) {
        if (levelNumber == 1 && touchScreen) {
            drawPanel(graphics, scaleX(15), scaleY(30), scaleX(70), scaleY(40), true);
            smallFont.drawString(graphics, "Drag your finger below ", scaleX(52), scaleY(37), 1);
            smallFont.drawString(graphics, "WHITE LINE to move", scaleX(52), scaleY(48), 1);
            smallFont.drawString(graphics, "the PENGUIN ", scaleX(52), scaleY(58), 1);
            graphics.setColor(255, 255, 255);
            // The guide line sits 10 pixels below buttonHeight and spans the full 240-pixel width.
            graphics.fillRect(0, buttonHeight + 10, 240, 2);
        }
        if (levelNumber == 59) {
            drawPanel(graphics, scaleX(18), scaleY(30), scaleX(70), scaleY(42), true);
            smallFont.drawString(graphics, "Use Slab to", scaleX(52), scaleY(45), 1);
            smallFont.drawString(graphics, "Press Switches", scaleX(52), scaleY(54), 1);
        }
    }


    public final void paint(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        GameCanvas canvas;

        switch (GameState.gameMode) {
            /*Show Intro*/
            case 1: {
                graphics.setColor(0xFFFFFF);
                graphics.fillRect(0, 0, 240, 320);
                canvas = this;
                canvas.introTicks++;
                if (canvas.introTicks < 70) {
                    // Vertical centring uses the intro sheet's frame height, so logoSheet must
                    // stay loaded while the title draws.
                    canvas.logoSprite.drawAt(graphics, scaleX(3), (320 - canvas.logoSheet.getFrameHeight(0)) / 2, 0, false);
                }
                if (canvas.introTicks == 70) {
                    canvas.introTicks = 0;
                    canvas.logoSheet.release();
                    GameState.gameMode = 2;
                    canvas.menuAnimating = true;
                }
                break;
            }

            case 2: {
                graphics.drawImage(backImage, 0, 0, 0);
                graphics.drawImage(splashLogoImage, scaleX(10), scaleY(0), 0);
                graphics.drawImage(leftLogo, scaleX(0), scaleY(30), 0);
                graphics.drawImage(player2Image, scaleX(57), scaleY(30), 0);
                buttonGap = 8;
                // bottomRowX is reset on every paint because the bottom-row loop advances it.
                bottomRowX = 9;
                bottomRowY = 320 - menuButtonSheet.getFrameHeight(0);
                if (!touchScreen) {
                    // mainMenuCursor is 1-based, so it must be between 1 and the length of
                    // highlighted.
                    highlighted[mainMenuCursor - 1] = true;
                }
                for (int i = 2; i >= 0; i--) {
                    if (i % 2 == 0) {
                        columnButtonX = scaleX(31);
                    } else {
                        columnButtonX = scaleX(28);
                    }
                    menuButtonSheet.drawCell(graphics, buttonOrder[i], highlighted[i] ? 1 : 0, columnButtonX, menuSlotY[i], 0);
                    slotPositions[i][0] = columnButtonX;
                    slotPositions[i][1] = menuSlotY[i];
                }
                // Slide the buttons down one after another until each reaches its stop
                if (menuAnimating) {
                    if (activeSlot < 4) {
                        menuSlotY[activeSlot] += 10;
                        if (menuSlotY[activeSlot] == stopY) {
                            activeSlot++;
                            if (activeSlot < 4) {
                                menuSlotY[activeSlot] = menuSlotY[activeSlot - 1];
                                // For the next stop to be hit exactly, menuItemHeight + 6 must be a
                                // positive multiple of 10. For example, menuItemHeight 34 gives stops at
                                // 160, 200 and 240.
                                stopY = stopY + menuItemHeight + 6;
                                System.out.println("..............................." + stopY);
                            }
                        }
                    } else {
                        // Once all four slots have stopped, menuSlotY no longer changes.
                        menuAnimating = false;
                    }
                }
                // Bottom row of buttons
                for (int i = 0; i < 5; i++) {
                    if (i == 0) {
                        buttonSprite.drawCell(graphics, buttonOrder[4], highlighted[4] ? 1 : 0, bottomRowX, bottomRowY, 0);
                        slotPositions[4][0] = bottomRowX;
                        slotPositions[4][1] = bottomRowY;
                        bottomRowX = bottomRowX + buttonWidth + buttonGap;
                    }
                    if (i > 0 && i < 4) {
                        menuButtonSheet.drawCell(graphics, buttonOrder[i + 4], highlighted[i + 4] ? 1 : 0, bottomRowX, bottomRowY, 0);
                        slotPositions[i + 4][0] = bottomRowX;
                        slotPositions[i + 4][1] = bottomRowY;
                        bottomRowX = bottomRowX + buttonWidth + buttonGap;
                    }
                    if (i == 4) {
                        menuButtonSheet.drawCell(graphics, 3, highlighted[8] ? 1 : 0, 240 - (menuButtonSheet.getFrameWidth(0) + 15), bottomRowY, 0);
                        slotPositions[i + 4][0] = 240 - (menuButtonSheet.getFrameWidth(0) + 2);
                        slotPositions[i + 4][1] = bottomRowY;
                    }
                }
                break;
            }

            case 3: {
                canvas = this;
                // levelPageForward scrolls forward 40 pixels per paint and levelPageBack scrolls back 40. If
                // both are set, they cancel out.
                if (canvas.levelPageForward || levelPageBack) {
                    if (canvas.levelPageForward) {
                        canvas.scrollOffset += 40;
                    }
                    if (canvas.levelPageBack) {
                        canvas.scrollOffset -= 40;
                    }
                }
                drawLevelGrid(graphics);
                break;
            }

            /*GamePlay*/
            case 4: {
                canvas = this;
                long currentTimeMillis;
                if ((currentTimeMillis = System.currentTimeMillis()) - canvas.lastTickTime > 150L && canvas.playing) {
                    canvas.score--;
                    canvas.lastTickTime = currentTimeMillis;
                }
                paintGame(graphics);
                // Waiting penguins follow the cursor after the frame is drawn whenever touchScreen is false.
                if (!touchScreen) {
                    moveWaitingPenguinsToCursor();
                    break;
                }
                break;
            }

            case 5: {
                drawResultScreen(graphics);
                break;
            }

            case 6: {
                drawHelpPages(graphics);
                // The scroll offset advances only while helpPageForward or helpPageBack is set.
                if (helpPageForward || helpPageBack) {
                    scrollHelpPages();
                    break;
                }
                break;
            }

            case 7: {
                doRanking(graphics);
                break;
            }

            case 9: {
                textGap = 5;
                textPad = 5;
                graphics.drawImage(backImage, 0, 0, 0);
                graphics.drawImage(splashLogoImage, scaleX(10), scaleY(10), 0);
                textRenderer.drawString(graphics, "VERSION - 1.0", scaleX(50), scaleY(70), 1);
                textRenderer.drawString(graphics, "DESIGNED AND DEVELOPED BY", scaleX(50), scaleY(75), 1);
                textRenderer.drawString(graphics, "NORTHWIND GAMES INC.", scaleX(50), scaleY(80), 1);
                buttonSprite.drawCell(graphics, 2, buttonSelected ? 1 : 0, backButtonX, backButtonY, 0);
                break;
            }

            /*Credits*/
            case 10: {
                textGap = 5;
                textPad = 5;
                drawSheet(backgroundSheet, graphics);
                textRenderer.drawString(graphics, "CONCEPT BY:", panelCenterX, scaleY(10), 1);
                textRenderer.drawString(graphics, "NORTHWIND GAMES INC.", panelCenterX, scaleY(13) + smallFont.getLineHeight() + textGap, 1);
                textRenderer.drawString(graphics, "ART & DESIGN BY:", scaleX(50), scaleY(30), 1);
                textRenderer.drawString(graphics, "JANE DOE", scaleX(50), scaleY(33) + smallFont.getLineHeight() + textGap, 1);
                textRenderer.drawString(graphics, "DEVELOPED BY:", scaleX(50), scaleY(55), 1);
                textRenderer.drawString(graphics, "JOHN ROE", scaleX(50), scaleY(58) + (smallFont.getLineHeight() + textGap), 1);
                buttonSprite.drawCell(graphics, 2, buttonSelected ? 1 : 0, backButtonX, backButtonY, 0);
                break;
            }

            case 11: {
                return;
            }
            case 12: {
                outOfPenguins = false;
                winTimerRunning = false;
                drawPauseMenu(graphics);
                break;
            }

            /*GAME COMPLETED*/
            case 13: {
                this.linkImageX = scaleX(33);
                this.linkImageY = scaleY(80);
                drawSheet(this.backgroundSheet, graphics);

                drawCircle(panelX, panelY, panelWidth, panelHeight, graphics);
                canvas = this;
                canvas.congratulationSheet.drawFrame(graphics, 0, canvas.panelX + 4, canvas.panelY + 2, 0);
                canvas.congratulationSheet.drawFrameTransformed(graphics, 0, 1, canvas.panelX + 8 + canvas.congratulationSheet.getFrameWidth(0), canvas.panelY + 2, 0);
                canvas.congratulationSheet.drawFrame(graphics, 1, canvas.panelX + canvas.panelWidth - canvas.congratulationSheet.getFrameWidth(1) / 2, canvas.panelY + 130, 0);
                if (this.panelY < scaleY(0)) {
                    canvas.panelY += 20;
                }

                if (this.panelY >= scaleY(0) && this.panelY < scaleY(18)) {
                    canvas.panelY += 10;
                }

                if (this.panelY == 60) {
                    canvas.smallFont.drawString(graphics, "MISSION ", scaleX(48), scaleY(33), 1);
                    canvas.smallFont.drawString(graphics, "ACCOMPLISHED.", scaleX(48), scaleY(38), 1);
                    canvas.smallFont.drawWrappedString(graphics, "That was a colossal effort. This mission would not have been possible without the shear genius & superhero like you.", canvas.panelX + 7, scaleY(45), 160, 100, 1);
                    canvas.smallFont.drawString(graphics, "Like us", scaleX(48), scaleY(73), 1);
                    graphics.drawImage(this.fbImage, this.linkImageX, this.linkImageY, 0);
                    canvas.buttonSprite.drawCell(graphics, 8, canvas.buttonSelected ? 1 : 0, canvas.backButtonX, canvas.backButtonY, 0);
                }
                break;

            }

            /*Hint panel shown before certain levels*/
            case 14: {
                drawSheet(backgroundSheet, graphics);
                if(levelNumber == 1) {
                    drawPanel(graphics, scaleX(8), scaleY(12), panelW, panelH, true);
                    // The same panel shows the touch pair or the key pair, depending on
                    // touchScreen.
                    if(touchScreen) {
                        help1Sheet.drawCell(graphics, 0, 0, scaleX(10), scaleY(22), 0);
                        help1Sheet.drawCell(graphics, 1, 0, scaleX(53), scaleY(35), 0);
                    }else {
                        helpKeySheet.drawCell(graphics, 0, 0, scaleX(12), scaleY(15), 0);
                        helpKeySheet.drawCell(graphics, 1, 0, scaleX(50), scaleY(30), 0);
                    }
                }
                if(levelNumber == 2) {
                    drawPanel(graphics, scaleX(8), scaleY(12), panelW, panelH, true);
                    help2Sheet.drawFrame(graphics, 0, scaleX(28), scaleY(25), 0);
                    help3Sheet.drawFrame(graphics, 0, scaleX(28), scaleY(55)+5, 0);
                }
                
                if(levelNumber == 7) {
                    drawPanel(graphics, scaleX(8), scaleY(12), panelW, panelH, true);
                    help7Sheet.drawFrame(graphics, 0, scaleX(30), scaleY(35), 0);
                }
                
                if(levelNumber == 10) {
                    drawPanel(graphics, scaleX(8), scaleY(12), panelW, panelH, true);
                    help4Sheet.drawFrame(graphics, 0, scaleX(25), scaleY(35), 0);
                }
                
                if(levelNumber == 13) {
                    drawPanel(graphics, scaleX(8), scaleY(12), panelW, panelH, true);
                    help6Sheet.drawFrame(graphics, 0, scaleX(30), scaleY(33), 0);
                    help6Sheet.drawFrame(graphics, 1, scaleX(39), scaleY(57), 0);                
                }
                
                if(levelNumber == 16) {
                    drawPanel(graphics, scaleX(8), scaleY(12), panelW, panelH, true);
                    help8Sheet.drawFrame(graphics, 8, scaleX(45), scaleY(35), 0);
                    help8Sheet.drawFrame(graphics, 9, scaleX(30), scaleY(45), 0);
                }
                if(levelNumber == 19) {
                    drawPanel(graphics, scaleX(8), scaleY(12), panelW, panelH, true);
                    help8Sheet.drawFrame(graphics, 0, scaleX(40), scaleY(35), 0);
                    help8Sheet.drawFrame(graphics, 1, scaleX(30), scaleY(50), 0);
                }
                    
                if(levelNumber == 22 ) {
                    drawPanel(graphics, scaleX(8), scaleY(12), panelW, panelH, true);
                    help5Sheet.drawFrame(graphics, 0, scaleX(25), scaleY(40), 0);
                }
                if(levelNumber == 39 ) {
                    drawPanel(graphics, scaleX(8), scaleY(12), panelW, panelH, true);
                    help8Sheet.drawFrame(graphics, 2, scaleX(45), scaleY(35), 0);
                    help8Sheet.drawFrame(graphics, 3, scaleX(30), scaleY(50), 0);
                }
                if(levelNumber == 42 ) {
                    drawPanel(graphics, scaleX(8), scaleY(12), panelW, panelH, true);
                    help8Sheet.drawFrame(graphics, 4, scaleX(45), scaleY(35), 0);
                    help8Sheet.drawFrame(graphics, 5, scaleX(30), scaleY(50), 0);
                }
                if(levelNumber == 58 ) {
                    drawPanel(graphics, scaleX(8), scaleY(12), panelW, panelH, true);
                    help8Sheet.drawFrame(graphics, 6, scaleX(45), scaleY(35), 0);
                    help8Sheet.drawFrame(graphics, 7, scaleX(30), scaleY(50), 0);
                }
            }
        }


    }


	/**
	 * Routes key presses to the handler of the active game mode.
	 */
	public final void keyPressed(int keyCode) {
		// Key input is handled only when touchScreen is false.
		if (!touchScreen) {
			final int gameAction = getGameAction(keyCode);

			switch (GameState.gameMode) {
				case 2: {
					if (keyCode == SoftKeyDetector.findRightSoftKey(this)) {
						showEndAd();
					}
					if (!menuAnimating) {
						switch (gameAction) {
							case UP: {
								// mainMenuCursor is 1-based in the range 1 to 9, while highlighted is
								// indexed from 0. Up and left step back, down and right step
								// forward, and all four wrap at both ends.
								highlighted[mainMenuCursor - 1] = false;
								mainMenuCursor--;
								if (mainMenuCursor == 0) {
									mainMenuCursor = 9;
								}

								highlighted[mainMenuCursor - 1] = true;
								return;
							}

							case LEFT: {
								highlighted[mainMenuCursor - 1] = false;
								mainMenuCursor--;
								if (mainMenuCursor == 0) {
									mainMenuCursor = 9;
								}

								highlighted[mainMenuCursor - 1] = true;
								return;
							}

							case RIGHT: {
								highlighted[mainMenuCursor - 1] = false;
								mainMenuCursor++;
								if (mainMenuCursor == 10) {
									mainMenuCursor = 1;
								}

								highlighted[mainMenuCursor - 1] = true;
								return;
							}

							case DOWN: {
								highlighted[mainMenuCursor - 1] = false;
								mainMenuCursor++;
								if (mainMenuCursor == 10) {
									mainMenuCursor = 1;
								}

								highlighted[mainMenuCursor - 1] = true;
								return;
							}

							case FIRE: {
								handleSelection(mainMenuCursor);
								mainMenuCursor = 1;
								break;
							}

							default:
								break;
						}
					}
					return;
				}
				case 3: {
					if (!levelPageForward && !levelPageBack) {
						if (keyCode == SoftKeyDetector.findRightSoftKey(this)) {
							// The right soft key jumps to the first cell of the next page. Stage 4
							// has no next page. Setting levelPageForward blocks all input here until it is
							// cleared elsewhere.
							if (page == 1) {
								levelHighlighted[cursorIndex] = false;
								cursorIndex = 15;
								levelPageForward = true;
							} else if (page == 2) {
								levelHighlighted[cursorIndex] = false;
								cursorIndex = 30;
								levelPageForward = true;
							} else if (page == 3) {
								levelHighlighted[cursorIndex] = false;
								cursorIndex = 45;
								levelPageForward = true;
							}
						}
						if (keyCode == SoftKeyDetector.findLeftSoftKey(this)) {
							// From stage 1 the left soft key returns to the main menu. Other
							// stages jump to the first cell of the previous page, and
							// levelPageBack blocks input like levelPageForward does.
							if (page == 1) {
								levelHighlighted[cursorIndex] = false;
								cursorIndex = 0;
								GameState.gameMode = 2;
							} else if (page == 2) {
								levelHighlighted[cursorIndex] = false;
								cursorIndex = 0;
								levelPageBack = true;
							} else if (page == 3) {
								levelHighlighted[cursorIndex] = false;
								cursorIndex = 15;
								levelPageBack = true;
							} else if (page == 4) {
								levelHighlighted[cursorIndex] = false;
								cursorIndex = 30;
								levelPageBack = true;
							}
						}

						switch (gameAction) {
							case UP: {
								if ((cursorIndex > (page == 1 ? 2 : (page == 2 ? 17 : (page == 3 ? 32 : 47))) && SaveData.isLevelUnlocked(cursorIndex - 3))) {
									levelHighlighted[cursorIndex] = false;
									cursorIndex -= 3;
								}
								break;
							}
							case LEFT: {
								if ((cursorIndex > (page == 1 ? 0 : (page == 2 ? 15 : (page == 3 ? 30 : 45))) && SaveData.isLevelUnlocked(cursorIndex - 1))) {
									levelHighlighted[cursorIndex] = false;
									cursorIndex--;
								}
								break;
							}
							case RIGHT: {
								if ((cursorIndex < (page == 1 ? 14 : (page == 2 ? 29 : (page == 3 ? 44 : 59))) && SaveData.isLevelUnlocked(cursorIndex + 1))) {
									levelHighlighted[cursorIndex] = false;
									cursorIndex++;
								}
								break;
							}
							case DOWN: {
								if ((cursorIndex < (page == 1 ? 12 : (page == 2 ? 27 : (page == 3 ? 42 : 57))) && SaveData.isLevelUnlocked(cursorIndex + 3))) {
									levelHighlighted[cursorIndex] = false;
									cursorIndex += 3;
								}
								break;
							}
							case FIRE: {
								if (SaveData.isLevelUnlocked(cursorIndex)) {
									levelHighlighted[cursorIndex] = false;
									levelNumber = cursorIndex + 1;
									if (levelNumber <= 60) {
										if (SaveData.isLevelUnlocked(levelNumber - 1)) {
											if ((levelNumber == 1 && tipPending[0]) || (levelNumber == 2 && tipPending[1]) ||
													(levelNumber == 7 && tipPending[2]) || (levelNumber == 10 && tipPending[3]) ||
													(levelNumber == 13 && tipPending[4]) || (levelNumber == 16 && tipPending[5]) ||
													(levelNumber == 19 && tipPending[6]) || (levelNumber == 22 && tipPending[7]) ||
													(levelNumber == 39 && tipPending[8]) ||
													(levelNumber == 42 && tipPending[9]) ||
													(levelNumber == 58 && tipPending[10])) {
												GameState.gameMode = 14;
											} else {
												loadLevel();
												resetFlags();
											}
										}
									}

								}
								break;
							}
							default:
								break;
						}
					}
					return;
				}
				case 4: {
					// Put the next penguin into the level while spawns are pending
					if (canSpawn) {
						if (GameState.sparePenguins >= 0) {
							// Small penguins use a fixed radius of 7 and type 3. Normal penguins
							// use a radius of 15 and take the type from penguinTypes for this
							// level and the current column.
							if (smallPenguinMode) {
								penguinRadius = 7;
								spawnType = 3;
							} else {
								penguinRadius = 15;
								spawnType = LevelTable.penguinTypes[levelNumber - 1][columnIndex];
							}
							if (!promoPopupShown) {
								penguins[actorIndex + 1] = new Penguin(55, penguinRadius, spawnType, penguinRadius, false, false, penguinElasticity);
								penguins[actorIndex + 1].actor.setPosition(Vector2.create(55, penguinRadius));
								level.addActor(penguins[actorIndex + 1].actor);
								actorIndex++;
								canSpawn = false;
							}
						}
					}
					// Goal positions refresh on every keypress in play mode, before the key itself is
					// handled.
					lockPlatforms();
					if (keyCode == SoftKeyDetector.findRightSoftKey(this) && !promoPopupShown) {
						pauseMenuSliding = true;
						movingRight = false;
						movingLeft = false;
						GameState.gameMode = 12;
					}
					if (keyCode == SoftKeyDetector.findLeftSoftKey(this)) {
						if (!promoPopupShown) {
							touchPending = false;
							loadLevel();
							resetPauseMenuSlide();
							movingRight = false;
							movingLeft = false;
							GameState.gameMode = 4;
						} else {
							if (levelNumber == 10 || levelNumber == 20 || levelNumber == 30 || levelNumber == 40 || levelNumber == 50) {
								promoPopupShown = false;
								GameState.gameMode = 5;
							} else if (levelNumber == 60) {
								promoPopupShown = false;
								GameState.gameMode = 13;
							}
						}
					}

					switch (gameAction) {
						case UP:
						case DOWN:
							return;
						case LEFT: {
							navCount++;
							if ((promoPopupShown && (levelNumber == 10 || levelNumber == 20))) {
								if (navCount == 1) {
									downloadSelected = true;
									bannerFlip = false;
								} else {
									downloadSelected = false;
									bannerFlip = true;
								}
								if (navCount > 1) {
									navCount = 0;
								}
							} else if (promoPopupShown && levelNumber == 30) {
								downloadSelected = true;
							} else {
								movingLeft = true;
								movingRight = false;
							}
							return;
						}
						case RIGHT: {
							navCount++;
							if (promoPopupShown && (levelNumber == 10 || levelNumber == 20 || levelNumber == 40 || levelNumber == 50 || levelNumber == 60)) {
								downloadSelected = true;
							} else if (!promoPopupShown) {
								movingRight = true;
								movingLeft = false;
							}
							return;
						}
						case FIRE: {
							if (promoPopupShown && (levelNumber == 10 || levelNumber == 20)) {
								if (levelNumber == 10) {
									try {
										midlet.platformRequest(GameState.messageText);
									} catch (ConnectionNotFoundException e) {
									}
								}
								if (levelNumber == 20) {
									try {
										midlet.platformRequest(GameState.helpText);
									} catch (ConnectionNotFoundException e) {
									}
								}
							} else if (promoPopupShown && levelNumber == 30) {
								try {
									midlet.platformRequest(GameState.creditsText);
								} catch (ConnectionNotFoundException e) {
								}
							} else if (promoPopupShown && levelNumber == 40) {
								try {
									midlet.platformRequest(GameState.creditsText);
								} catch (ConnectionNotFoundException e) {
								}
							} else if (promoPopupShown && levelNumber == 50) {
								try {
									midlet.platformRequest(GameState.creditsText);
								} catch (ConnectionNotFoundException e) {
								}
							} else if (promoPopupShown && levelNumber == 60) {
								try {
									midlet.platformRequest(GameState.creditsText);
								} catch (ConnectionNotFoundException e) {
								}
							} else {
								// Release every penguin still standing at its start point
								for (int x = 0; x < level.getActorCount() - (LevelTable.nonPenguinBodyCounts[levelNumber - 1] + particleCount); x++) {
									// Fixed values carry 12 fraction bits, so shifting right by 12
									// gives the integer part that is compared with getY();
									// a penguin counts as waiting only when its y equals exactly its
									// radius and its shape has a single vertex.
									final int radiusPx = penguins[x].actor.getShape().radius() >> 12;
									final Vector2[] vertices = penguins[x].actor.getWorldVertices();
									if ((penguins[x].actor.getPosition().getY()) - radiusPx == 0 && vertices.length == 1) {
										if (playing) {
											penguins[x].actor.setDynamic(true);
											penguins[x].actor.setGravityEnabled(true);
											penguins[x].actor.setRotates(true);
											penguins[x].actor.getVelocity().add(Vector2.create(0, 200));
											// Each release uses up one pending spawn and moves
											// columnIndex to the next penguinTypes column. A new
											// spawn is armed only while sparePenguins stays at
											// zero or above.
											GameState.sparePenguins--;
											columnIndex++;
											if (GameState.sparePenguins >= 0) {
												canSpawn = true;
											}
										}
									}
								}
								touchPending = false;
							}
							return;
						}

						default:
							return;
					}
				}
				case 5: {
					if (!GameState.connectionFailed && !GameState.scoreSubmitted && !GameState.feedbackSubmitted && !GameState.loading) {
						if (!GameState.connectionFailed && !GameState.scoreSubmitted && !GameState.feedbackSubmitted && !GameState.loading) {
							// resetFlags runs on every key press while no overlay is up.
							resetFlags();
							if (keyCode == SoftKeyDetector.findRightSoftKey(this)) {
								if (allCaught) {
									if (GameState.isRunning) {
										SaveData.openUserStores();
										try {
											if (SaveData.userNameStore.getNumRecords() == 0) {
												showNameForm();
											} else {
												playerName = SaveData.loadUserName();
												sendScore();
											}
										} catch (RecordStoreNotOpenException e) {
											e.printStackTrace();
										}
									}
								}
							}
							if (keyCode == SoftKeyDetector.findLeftSoftKey(this)) {
								if (allCaught) {
									if (GameState.isRunning) {
										SaveData.openUserStores();
										try {
											if (SaveData.userNameStore.getNumRecords() == 0) {
												showFeedbackForm();
											} else {
												feedbackName = SaveData.loadUserName();
												showFeedbackTextForm();
											}
										} catch (RecordStoreNotOpenException e) {
											e.printStackTrace();
										}
									}
								}
							}
							switch (gameAction) {
								case UP: {
									resultCursor--;
									if (resultCursor == 0) {
										resultCursor = allCaught ? 4 : 2;
									}

									break;
								}
								case LEFT: {
									resultCursor--;
									if (resultCursor == 0) {
										resultCursor = allCaught ? 4 : 2;
									}
									break;
								}
								case RIGHT: {
									resultCursor++;
									if (resultCursor == (allCaught ? 5 : 3)) {
										resultCursor = 1;
									}

									break;
								}
								case DOWN: {
									resultCursor++;
									if (resultCursor == (allCaught ? 5 : 3)) {
										resultCursor = 1;
									}

									break;
								}
								case FIRE: {
									handleSelection(resultCursor);
									resultCursor = 1;
									break;
								}
								default:
									break;
							}
						}
					} else {
						if (keyCode == SoftKeyDetector.findLeftSoftKey(this) || keyCode == SoftKeyDetector.findRightSoftKey(this)) {
							GameState.isRunning = true;
							GameState.submitSucceeded = false;
							GameState.loading = false;
							GameState.scoreSubmitted = false;
							GameState.feedbackSubmitted = false;
							GameState.connectionFailed = false;
						}
					}
					switch (resultCursor) {
						case 1: {
							if (allCaught) {
								facebookPressed = true;
							} else {
								replayPressed = true;
							}
							break;
						}
						case 2: {
							if (allCaught) {
								replayPressed = true;
							} else {
								backPressed = true;
							}
							break;
						}
						case 3: {
							if (allCaught) {
								backPressed = true;
							}
							break;
						}
						case 4: {
							if (allCaught) {
								nextPressed = true;
								movingRight = false;
								movingLeft = false;
							}
							break;
						}

						default:
							break;
					}
					return;
				}
				case 6: {
					if (!helpPageForward && !helpPageBack) {
						if (keyCode == SoftKeyDetector.findRightSoftKey(this)) {
							if (page == 1) {
								helpPageForward = true;
							}
							if (page == 2) {
								helpPageForward = true;
								scrollHelpPages();
							}
							if (page == 3) {
								helpPageForward = true;
								scrollHelpPages();
							}
						}
						if (keyCode == SoftKeyDetector.findLeftSoftKey(this)) {
							if (page == 1) {
								GameState.gameMode = 2;
							}
							if (page == 2) {
								helpPageBack = true;
								scrollHelpPages();
							}
							if (page == 3) {
								helpPageBack = true;
								scrollHelpPages();
							}
							if (page == 4) {
								helpPageBack = true;
								scrollHelpPages();
							}
						}
					}
					return;
				}
				case 7: {
					if (keyCode == SoftKeyDetector.findLeftSoftKey(this)) {
						GameState.isRunning = true;
						GameState.loading = false;
						scoreListStart = 1;
						GameState.gameMode = 2;
					}
					switch (gameAction) {
						case UP: {
							scrollUpPressed = true;
							if (scoreListStart != 1) {
								scoreListStart--;
							}
							break;
						}
						case DOWN: {
							scrollDownPressed = true;
							// DOWN advances only while scoreListStart + 4 stays below scoreListLength and
							// scoreListStart is at most 15.
							if (scoreListStart + 4 < GameState.scoreListLength && scoreListStart <= 15) {
								scoreListStart++;
							}
							break;
						}
						default:
							break;
					}
					break;
				}
				case 9:
					break;
				case 10: {
					if (keyCode == SoftKeyDetector.findRightSoftKey(this)) {
						GameState.gameMode = 2;
					}
					return;
				}
				case 12: {
					if (!pauseMenuSliding) {
						switch (gameAction) {
							case UP: {
								// The pause menu has 4 entries. pauseMenuCursor runs from 1 to 4 and
								// wraps, and menuPressed marks the highlighted entry by its
								// 0-based index.
								menuPressed[pauseMenuCursor - 1] = false;
								pauseMenuCursor--;
								if (pauseMenuCursor == 0) {
									pauseMenuCursor = 4;
								}

								menuPressed[pauseMenuCursor - 1] = true;
								return;
							}
							case DOWN: {
								menuPressed[pauseMenuCursor - 1] = false;
								pauseMenuCursor++;
								if (pauseMenuCursor == 5) {
									pauseMenuCursor = 1;
								}

								menuPressed[pauseMenuCursor - 1] = true;
								return;
							}
							case FIRE: {
								handleSelection(pauseMenuCursor);
								pauseMenuCursor = 1;
								break;
							}
							default:
								break;
						}
					}
					return;
				}
				case 13: {
					if (keyCode == SoftKeyDetector.findRightSoftKey(this)) {
						GameState.gameMode = 5;
					}
					switch (gameAction) {
						case FIRE: {
							try {
								midlet.platformRequest(GameState.reportUrl);
							} catch (ConnectionNotFoundException e) {
							}
							break;
						}
						default:
							break;
					}
					return;
				}
				case 14: {
					if (keyCode == SoftKeyDetector.findLeftSoftKey(this)) {
						if (levelNumber == 1) {
							hintCount++;
							if (hintCount == 2) {
								tipPending[0] = false;
								loadLevel();
								resetFlags();
							}
						}
						if (levelNumber == 2) {
							tipPending[1] = false;
							loadLevel();
							resetFlags();
						}
						if (levelNumber == 7) {
							tipPending[2] = false;
							loadLevel();
							resetFlags();
						}
						if (levelNumber == 10) {
							tipPending[3] = false;
							loadLevel();
							resetFlags();
						}
						if (levelNumber == 13) {
							tipPending[4] = false;
							loadLevel();
							resetFlags();
						}
						if (levelNumber == 16) {
							tipPending[5] = false;
							loadLevel();
							resetFlags();
						}
						if (levelNumber == 19) {
							tipPending[6] = false;
							loadLevel();
							resetFlags();
						}
						if (levelNumber == 22) {
							tipPending[7] = false;
							loadLevel();
							resetFlags();
						}
						if (levelNumber == 39) {
							tipPending[8] = false;
							loadLevel();
							resetFlags();
						}
						if (levelNumber == 42) {
							tipPending[9] = false;
							loadLevel();
							resetFlags();
						}
						if (levelNumber == 58) {
							tipPending[10] = false;
							loadLevel();
							resetFlags();
						}
					}
					return;
				}
				default:
					return;
			}

			if (keyCode == SoftKeyDetector.findRightSoftKey(this)) {
				GameState.gameMode = 2;
			}
		}
	}


	/**
	 * Clears the held-direction flags when a key is released.
	 */
	public final void keyReleased(int keyCode) {
		if (!touchScreen) {
			final int gameAction = getGameAction(keyCode);
			// scrollUpPressed and scrollDownPressed are cleared on any key release in every mode. The held
			// directions are cleared only in play mode.
			scrollUpPressed = false;
			scrollDownPressed = false;
			switch (GameState.gameMode) {
				case 4: {
					switch (gameAction) {
						case LEFT: {
							movingLeft = false;
							break;
						}

						case RIGHT: {
							movingRight = false;
							break;
						}

						default:
							break;
					}
					break;
				}

				default:
					break;
			}
		}
	}


	private void handleSelection(int option) {
		if (!touchScreen) {
			switch (GameState.gameMode) {
				case 2:
					switch (option) {
						case 1: {
							resetLayout();
							resetFlags();
							GameState.gameMode = 3;
							break;
						}
						case 2: {
							resetFlags();
							GameState.gameMode = 7;
							if (GameState.isRunning) {
								requestScoreTable();
							}
							break;
						}
						case 3: {
							resetFlags();
							GameState.gameMode = 6;
							break;
						}
						case 4: {
							resetFlags();
							break;
						}
						case 5: {
							resetFlags();
							try {
								midlet.platformRequest(GameState.facebookUrl);
							} catch (ConnectionNotFoundException e) {
							}
							break;
						}
						case 6:
							resetFlags();
							try {
								midlet.platformRequest(GameState.moreGamesUrl);
							} catch (ConnectionNotFoundException e) {
							}
							break;
						case 7:
							resetFlags();
							GameState.gameMode = 9;
							break;
						case 8:
							resetFlags();
							GameState.gameMode = 10;
							break;
						case 9:
							resetFlags();
							showEndAd();
							break;
						default:
							break;
					}
					break;

				case 4:
					break;

				case 5: {
					resetFlags();
					if (option == 1) {
						if (allCaught) {
							try {
								midlet.platformRequest(GameState.facebookUrl);
							} catch (ConnectionNotFoundException e) {
							}
						} else {
							loadLevel();
						}
					} else if (option == 2) {
						if (allCaught) {
							loadLevel();
						} else {
							resetLayout();
							resetLevel();
							GameState.gameMode = 2;
						}
					} else if (option == 3) {
						if (allCaught) {
							resetLayout();
							resetLevel();
							GameState.gameMode = 2;
						} else {
							try {
								midlet.platformRequest(GameState.helpText);
							} catch (ConnectionNotFoundException e) {
							}
						}
					} else if (option == 4) {
						if (allCaught) {
							// A level that is a multiple of 3 shows the mid ad instead of
							// advancing. After level 5, level 6 loads, but after level 6 the ad is
							// shown; level 60 goes back to the main menu instead. The checkpoint
							// test below runs on the already incremented number.
							if (levelNumber % 3 != 0 || levelNumber == 60) {
								if (levelNumber < 60) {
									levelNumber++;
									if (((levelNumber == 1 && tipPending[0]) || (levelNumber == 2 && tipPending[1]) ||
											(levelNumber == 7 && tipPending[2]) || (levelNumber == 10 && tipPending[3]) ||
											(levelNumber == 13 && tipPending[4]) || (levelNumber == 16 && tipPending[5]) ||
											(levelNumber == 19 && tipPending[6]) || (levelNumber == 22 && tipPending[7]) ||
											(levelNumber == 39 && tipPending[8]) ||
											(levelNumber == 42 && tipPending[9]) ||
											(levelNumber == 58 && tipPending[10]))) {
										GameState.gameMode = 14;
									} else {
										loadLevel();
									}
								} else {
									GameState.gameMode = 2;
									allCaught = false;
								}
							} else {
								showMidAd();
							}
						} else {
							try {
								midlet.platformRequest(GameState.titleText);
							} catch (ConnectionNotFoundException e) {
							}
						}
					} else if (option == 5) {
						if (allCaught) {
							try {
								midlet.platformRequest(GameState.helpText);
							} catch (Exception er) {
							}
						} else {
							try {
								midlet.platformRequest(GameState.creditsText);
							} catch (ConnectionNotFoundException e) {
							}
						}
					} else if (option == 6) {
						if (allCaught) {
							try {
								midlet.platformRequest(GameState.titleText);
							} catch (ConnectionNotFoundException e) {
							}
						} else {
							try {
								midlet.platformRequest(GameState.aboutText);
							} catch (ConnectionNotFoundException e) {
							}
						}
					} else if (option == 7) {
						if (allCaught) {
							try {
								midlet.platformRequest(GameState.creditsText);
							} catch (ConnectionNotFoundException e) {
							}
						} else {
							try {
								midlet.platformRequest(GameState.lastText);
							} catch (ConnectionNotFoundException e) {
							}
						}
					} else if (option == 8) {
						try {
							midlet.platformRequest(GameState.aboutText);
						} catch (ConnectionNotFoundException e) {
						}
					} else if (option == 9) {
						try {
							midlet.platformRequest(GameState.lastText);
						} catch (ConnectionNotFoundException e) {
						}
					}
					break;
				}

				case 12: {
					switch (option) {
						case 1: {
							menuPressed[0] = false;
							resetPauseMenuSlide();
							GameState.gameMode = 4;
							break;
						}

						case 2: {
							menuPressed[1] = false;
							loadLevel();
							resetPauseMenuSlide();
							break;
						}

						case 3: {
							menuPressed[2] = false;
							resetLevel();
							resetPauseMenuSlide();
							resetLayout();
							GameState.gameMode = 2;
							break;
						}

						case 4: {
							menuPressed[3] = false;
							resetLevel();
							resetFlags();
							resetPauseMenuSlide();
							// Scroll the level map to the page holding the current level
							if (levelNumber > 15 && levelNumber <= 30) {
								scrollOffset = 240;
							} else if (levelNumber > 30 && levelNumber <= 45) {
								scrollOffset = 480;
							} else if (levelNumber > 45 && levelNumber <= 60) {
								scrollOffset = 720;
							} else {
								scrollOffset = 0;
							}
							GameState.gameMode = 3;
							break;
						}

						default:
							break;
					}
					break;
				}

				default:
					break;
			}
		}
	}


	/** Pointer drag: moves the dragged penguins to the finger's x position. */
	protected final void pointerDragged(int x, int y) {
		
        // All pointer drags are ignored while touchScreen is false.
        if (touchScreen) {
			
			this.dragX = x;
			this.dragY = y;
			
			switch (GameState.gameMode) 
			{
				case 4:
				{
				    Vector2[] vertices = penguins[actorIndex].actor.getWorldVertices();
				    // levelNumber is 1-based here, so it must be at least 1 before the table
				    // lookup. For example, bodies 12, base 3 and particleCount 1 scan slots 0 to 7.
				    for (int slotIndex = 0; slotIndex < level.getActorCount() - (LevelTable.nonPenguinBodyCounts[levelNumber - 1] + particleCount); slotIndex++) {
				        if (this.playing) {

				            if (vertices.length == 1) {

				                if ((dragX < 225) && (dragX > 15) && (pointerY > buttonHeight)) {
				                    // Only slots whose penguin sits at y 15 move. Outside a grab,
				                    // the slot must also be at or after actorIndex. During a grab,
				                    // any slot at y 15 moves.
				                    if ((penguins[slotIndex].actor.getPosition().getY() == 15)
				                            && (slotIndex >= actorIndex) && !grabbing
				                            || (grabbing && (penguins[slotIndex].actor.getPosition().getY() == 15))) {

				                        // The penguin is moved to the drag x, keeping its y, and
				                        // the body is made static.
				                        penguins[slotIndex].actor.setPosition(Vector2.create(dragX, penguins[slotIndex].actor.getPosition().getY()));
				                        penguins[slotIndex].actor.setDynamic(false);
				                    }
				                }
				            }
				        }
				    }
					touchPending = true;
				}
				break;
				default:
				break;
				}
		}
	}


	/* # Input # */



	/** Pointer press: sets the action flags of the button touched on the current screen. */
	protected final void pointerPressed(int x, int y) {
		if (touchScreen) {
			
			this.pointerX = x;
			this.pointerY = y;
			
			switch (GameState.gameMode) {
			case 2:
				if (!menuAnimating)
					{
						selectedButton = findButtonAt(x, y);		
						return;
					}
				break;
				
			case 3:
					if (!levelPageForward && !levelPageBack) {
						selectedButton = findLevelPageButtonAt(x, y);
						if (selectedButton == BUTTON_BACK)
							{
								if (page == 1)
									{
										backPressed = true;
									}
								if (page == 2)
									{
										prevPagePressed = true;
									}
							}
						if ((selectedButton == BUTTON_NEXT) && (page == 1))
							{
								nextPressed = true;
							}
					} 
					// This runs on every mode 3 press, even during a page turn. The +1 keeps
					// levelNumber 1-based for the later levelNumber - 1 table lookups.
					levelNumber = findLevelAt(x, y) + 1;
				return;					
			
			case 4:
				if (canSpawn)
				{
					if (GameState.sparePenguins >=0)
					{
						// Shrink mode uses a fixed radius of 9 and type 3. Otherwise the
						// type comes from the table per level and column.
						if (smallPenguinMode) { penguinRadius = 9; spawnType = 3; }
							else { penguinRadius = 15; spawnType = LevelTable.penguinTypes[levelNumber-1][this.columnIndex]; }
					
						if (this.dragY > buttonHeight 
							&& this.pointerY > buttonHeight && !promoPopupShown ) 
							{
							// spawn a new penguin at the spawn point
							penguins[actorIndex + 1] = new Penguin(72, 20, spawnType, penguinRadius, false, false, penguinElasticity);
							penguins[actorIndex + 1].actor.setPosition(Vector2.create(playerSpawnX, playerSpawnY));
							level.addActor(penguins[actorIndex + 1].actor);
							                       			
							// penguins needs room for actorIndex + 1. Clearing canSpawn allows
							// one spawn per enable.
							actorIndex = actorIndex + 1;
							this.canSpawn = false;
						}
					} 
				}
						lockPlatforms();
				if (this.pointerX > scaleX(84) - 10 && this.pointerX < scaleX(84) + buttonSprite.getFrameWidth(4) + 10)
					{
					if (this.pointerY > scaleY(0) - 10 && this.pointerY < scaleY(0) + buttonSprite.getFrameHeight(4) + 10)
						{
						if (this.playing)
							{	
							pauseButtonPressed = true;
							}
						}
					}
				
				if (this.pointerX > scaleX(1) - 10 && this.pointerX < scaleX(1) + buttonSprite.getFrameWidth(4) + 10)
					{
					if (this.pointerY > scaleY(0) - 10 && this.pointerY < scaleY(0) + buttonSprite.getFrameHeight(4) + 10)
						{
						if (this.playing)
							{	
							restartButtonPressed = true;
							}
						}
					}
				
				if (this.promoPopupShown)
					{
					// The feedback link exists only on end screens of levels 10, 20 and so on up
					// to 60, in a 40 by 20 area under bannerImages[0].
					if ((levelNumber == 10) || (levelNumber == 20)
							 || (levelNumber == 30) ||
							(levelNumber == 40) || (levelNumber == 50) || (levelNumber == 60) )
						{
							if (x > scaleX(43) && x < scaleX(43) + 40 && y > scaleY(40) + bannerImages[0].getHeight() && 
									y < scaleY(40) + bannerImages[0].getHeight() + 20)
								{
								downloadSelected = true;
								}
						}
					}
				
				return;
			case 5:
				// Mode 5 takes input only at resultPanelY 30 with no overlay showing.
				if (resultPanelY == 30)
					{
				if (!GameState.connectionFailed && !GameState.scoreSubmitted && !GameState.feedbackSubmitted && !GameState.loading)
				{
				
				
				int buttonIndex = findResultButtonAt(x, y);
				
				switch (buttonIndex) {
					case 3:
						submitScorePressed = true;
						return;
					case 4:
						feedbackPressed = true;
						return;
					case 5:
						facebookPressed = true;
						return;
					case 6:
						replayPressed = true;
						return;
					case 7:
						backPressed = true;
						return;					
					case 8:
						if (this.allCaught)
						{
						nextPressed = true;
						
						}
					default:
				}
				
				}
					}
				
				return;
			case 6:
				// Back sets backPressed on page 1 and prevPagePressed on pages 2 to 4; Next sets
				// nextPressed on pages 1 to 3.
				if (!helpPageForward && !helpPageBack)
				{
					selectedButton = findHelpPageButtonAt(x, y);
					if (selectedButton == BUTTON_BACK)
					{
						if (page == 1)
							{
								backPressed = true;
							}
						if (page == 2)
							{
								prevPagePressed = true;
							}
						if (page == 3)
						{
							prevPagePressed = true;
						}
						if (page == 4)
						{
							prevPagePressed = true;
						}
					}
				if (selectedButton == BUTTON_NEXT)
					{
						if (page == 1)
						{
							nextPressed = true;
						}
						if (page == 2)
						{
							nextPressed = true;
						}
						if (page == 3)
						{
							nextPressed = true;
							return;
						}
					}
				}
				break;
			case 7:
				if (x > scoresBackX && x < scoresBackX + buttonWidth && y > scoresBackY && y < scoresBackY + buttonHeight)
				{
				backPressed = true;	
				}
				
				if (x > scrollUpX && x < scrollUpX + buttonWidth && y > scrollUpY && y < scrollUpY + buttonHeight)
				{
				scrollUpPressed = true;
				}
				
				if (x > scrollDownX && x < scrollDownX + buttonWidth && y > scrollDownY && y < scrollDownY + buttonHeight)
					{
					scrollDownPressed = true;	
					}
				break;
			case 9:
				if (x > backButtonX && x < backButtonX + buttonWidth && y > backButtonY && y < backButtonY + buttonHeight)
				{
				buttonSelected = true;	
					}
				return;
			case 10:
				if (x > backButtonX && x < backButtonX + buttonWidth && y > backButtonY && y < backButtonY + buttonHeight)
				{
				buttonSelected = true;	
					}
				return;
			case 12:
					if (!pauseMenuSliding)
					findPauseMenuItemAt(x, y);
				return;

			default:
				return;
			}
		}
	}


    /**
     * Handles a touch release by dispatching on GameState.gameMode. Nothing happens when
     * touchScreen is false. A "break dispatch" leaves the whole screen switch, while a plain
     * break inside an inner switch falls to the return after it.
     */
    protected final void pointerReleased(int x, int y) {
        if (touchScreen) {
            // Every release clears highlight slot 8, on any screen.
            highlighted[8] = false;
            // Press flags are cleared on every release before dispatch, so no button stays drawn
            // pressed after the release.
            resetFlags();
            dispatch: switch (GameState.gameMode) {
                case 1:
                    return;
                case 2:
                    // main menu
                    if (!menuAnimating) {
                        selectedButton = findButtonAt(x, y);
                    }
                    switch (selectedButton) {
                        case 1:
                            resetFlags();
                            GameState.gameMode = 3;
                            break dispatch;
                        case 2:
                            resetFlags();
                            GameState.gameMode = 7;
                            if (GameState.isRunning) {
                                requestScoreTable();
                                break dispatch;
                            }
                            break;
                        case 3:
                            resetFlags();
                            GameState.gameMode = 6;
                            break dispatch;
                        case 4:
                            resetFlags();
                            break dispatch;
                        case 5:
                            resetFlags();
                            try {
                                midlet.platformRequest(GameState.facebookUrl);
                                break dispatch;
                            } catch (ConnectionNotFoundException e) {
                                break dispatch;
                            }
                        case 6:
                            resetFlags();
                            try {
                                midlet.platformRequest(GameState.moreGamesUrl);
                                break dispatch;
                            } catch (ConnectionNotFoundException e) {
                                break dispatch;
                            }
                        case 7:
                            resetFlags();
                            GameState.gameMode = 9;
                            break dispatch;
                        case 8:
                            resetFlags();
                            GameState.gameMode = 10;
                            break dispatch;
                        case 9:
                            resetFlags();
                            showEndAd();
                            break;
                        default:
                            break;
                    }
                    return;
                case 3:
                    // level selection, paged by "page"
                    if (!levelPageForward && !levelPageBack) {
                        resetFlags();
                        selectedButton = findLevelPageButtonAt(x, y);
                        if (selectedButton == BUTTON_BACK) {
                            if (page == 1) {
                                menuAnimating = true;
                                GameState.gameMode = 2;
                            }
                            if (page == 2) {
                                levelPageBack = true;
                            }
                            if (page == 3) {
                                levelPageBack = true;
                            }
                            if (page == 4) {
                                levelPageBack = true;
                            }
                        }
                        if (selectedButton == BUTTON_NEXT) {
                            if (page == 1) {
                                levelPageForward = true;
                            }
                            if (page == 2) {
                                levelPageForward = true;
                            }
                            if (page == 3) {
                                levelPageForward = true;
                            }
                        }
                        levelNumber = findLevelAt(x, y) + 1;
                        if (levelNumber <= 60 && SaveData.isLevelUnlocked(levelNumber - 1)) {
                            // The level-to-flag table here must match the one in the "next level"
                            // branch and the clearing code on screen 14. For example, level 7 uses
                            // tipPending[2].
                            if (levelNumber == 1 && tipPending[0] || levelNumber == 2 && tipPending[1]
                                    || levelNumber == 7 && tipPending[2] || levelNumber == 10 && tipPending[3]
                                    || levelNumber == 13 && tipPending[4] || levelNumber == 16 && tipPending[5]
                                    || levelNumber == 19 && tipPending[6] || levelNumber == 22 && tipPending[7]
                                    || levelNumber == 39 && tipPending[8] || levelNumber == 42 && tipPending[9]
                                    || levelNumber == 58 && tipPending[10]) {
                                GameState.gameMode = 14;
                                return;
                            }
                            loadLevel();
                            resetFlags();
                            return;
                        }
                    }
                    break;
                case 4:
                    // in game
                    if (touchPending) {
                        GameCanvas canvas = this;
                        Vector2[] vertices = penguins[canvas.actorIndex].actor.getWorldVertices();
                        // Only the first slots are scanned: the level's actor count minus its base
                        // count and particleCount. For example, 12 actors with a base of 8 and a
                        // particleCount of 1 scans slots 0 to 2.
                        for (int i3 = 0; i3 < canvas.level.getActorCount()
                                - (LevelTable.nonPenguinBodyCounts[canvas.levelNumber - 1] + canvas.particleCount); i3++) {
                            // A y-15 penguin is launched only when the current penguin has exactly
                            // one vertex, both dragY and pointerY lie below the button row (greater
                            // than buttonHeight), and play is running.
                            if (canvas.penguins[i3].actor.getPosition().getY() == 15 && vertices.length == 1
                                    && canvas.dragY > canvas.buttonHeight && canvas.pointerY > canvas.buttonHeight
                                    && canvas.playing) {
                                canvas.penguins[i3].actor.setDynamic(true);
                                canvas.penguins[i3].actor.setGravityEnabled(true);
                                canvas.penguins[i3].actor.setRotates(true);
                                if (canvas.deviceModel.indexOf("Nokia5288") == -1
                                        && canvas.deviceModel.indexOf("Nokia5230") == -1
                                        && canvas.deviceModel.indexOf("Nokia5233") == -1
                                        && canvas.deviceModel.indexOf("Nokia5235") == -1) {
                                    canvas.penguins[i3].actor.getVelocity().add(Vector2.create(0, 200));
                                } else {
                                    canvas.penguins[i3].actor.getVelocity().add(Vector2.create(0, 350));
                                }
                                // sparePenguins is decremented without a floor. canSpawn is set
                                // only while the count is still zero or more, but columnIndex
                                // always grows.
                                GameState.sparePenguins--;
                                canvas.columnIndex++;
                                if (GameState.sparePenguins >= 0) {
                                    canvas.canSpawn = true;
                                }
                            }
                        }
                        canvas.touchPending = false;
                        canvas.grabbing = false;
                    }
                    pauseButtonPressed = false;
                    restartButtonPressed = false;
                    if (x > scaleX(84) - 10 && x < scaleX(84) + buttonSprite.getFrameWidth(0) + 10
                            && y > scaleY(0) - 10 && y < scaleY(0) + buttonSprite.getFrameHeight(0) + 10
                            && pointerY < scaleY(0) + buttonSprite.getFrameHeight(0) && playing) {
                        pauseMenuSliding = true;
                        GameState.gameMode = 12;
                        for (int i3 = 0; i3 < 4; i3++) {
                            menuPressed[i3] = false;
                        }
                    }
                    if (x > scaleX(1) - 10 && x < scaleX(1) + buttonSprite.getFrameWidth(0) + 10 && y > scaleY(0) - 10
                            && pointerY < scaleY(0) + buttonSprite.getFrameHeight(0) + 10 && playing) {
                        pauseMenuSliding = true;
                        touchPending = false;
                        loadLevel();
                    }
                    if (levelNumber == 1 && x > okButtonX && x < okButtonX + buttonWidth && y > okButtonY
                            && y < okButtonY + buttonHeight) {
                        firstLevelHintShown = false;
                        playing = true;
                    }
                    if (levelNumber == 59 && x > okButtonX && x < okButtonX + buttonWidth && y > okButtonY
                            && y < okButtonY + buttonHeight) {
                        lastLevelHintShown = false;
                        playing = true;
                    }
                    // Promo popups follow levels 10, 20, 30, 40, 50 and 60. OK goes to the result
                    // screen, or to screen 13 after level 60. The link area is a 40 by 20 box just
                    // below bannerImages[0].
                    if (promoPopupShown && (levelNumber == 10 || levelNumber == 20)) {
                        if (x > okButtonX && x < okButtonX + buttonWidth && y > okButtonY && y < okButtonY + buttonHeight) {
                            promoPopupShown = false;
                            GameState.gameMode = 5;
                        }
                        if (levelNumber == 10 && x > scaleX(43) && x < scaleX(43) + 40
                                && y > scaleY(40) + bannerImages[0].getHeight()
                                && y < scaleY(40) + bannerImages[0].getHeight() + 20) {
                            try {
                                midlet.platformRequest(GameState.messageText);
                            } catch (ConnectionNotFoundException e) {}
                            downloadSelected = false;
                        }
                        if (levelNumber == 20 && x > scaleX(43) && x < scaleX(43) + 40
                                && y > scaleY(40) + bannerImages[0].getHeight()
                                && y < scaleY(40) + bannerImages[0].getHeight() + 20) {
                            try {
                                midlet.platformRequest(GameState.helpText);
                            } catch (ConnectionNotFoundException e) {}
                            downloadSelected = false;
                            return;
                        }
                        break;
                    }
                    if (promoPopupShown && levelNumber == 30) {
                        if (x > okButtonX && x < okButtonX + buttonWidth && y > okButtonY && y < okButtonY + buttonHeight) {
                            promoPopupShown = false;
                            GameState.gameMode = 5;
                        }
                        if (x > scaleX(43) && x < scaleX(43) + 40 && y > scaleY(40) + bannerImages[0].getHeight()
                                && y < scaleY(40) + bannerImages[0].getHeight() + 20) {
                            try {
                                midlet.platformRequest(GameState.creditsText);
                            } catch (ConnectionNotFoundException e) {}
                            downloadSelected = false;
                            return;
                        }
                        break;
                    }
                    if (promoPopupShown && levelNumber == 40) {
                        if (x > okButtonX && x < okButtonX + buttonWidth && y > okButtonY && y < okButtonY + buttonHeight) {
                            promoPopupShown = false;
                            GameState.gameMode = 5;
                        }
                        if (x > scaleX(43) && x < scaleX(43) + 40 && y > scaleY(40) + bannerImages[0].getHeight()
                                && y < scaleY(40) + bannerImages[0].getHeight() + 20) {
                            try {
                                midlet.platformRequest(GameState.creditsText);
                            } catch (ConnectionNotFoundException e) {}
                            bannerFlip = false;
                            return;
                        }
                        break;
                    }
                    if (promoPopupShown && levelNumber == 50) {
                        if (x > okButtonX && x < okButtonX + buttonWidth && y > okButtonY && y < okButtonY + buttonHeight) {
                            promoPopupShown = false;
                            GameState.gameMode = 5;
                        }
                        if (x > scaleX(43) && x < scaleX(43) + 40 && y > scaleY(40) + bannerImages[0].getHeight()
                                && y < scaleY(40) + bannerImages[0].getHeight() + 20) {
                            try {
                                midlet.platformRequest(GameState.creditsText);
                            } catch (ConnectionNotFoundException e) {}
                            bannerFlip = false;
                            return;
                        }
                        break;
                    }
                    if (promoPopupShown && levelNumber == 60) {
                        if (x > okButtonX && x < okButtonX + buttonWidth && y > okButtonY && y < okButtonY + buttonHeight) {
                            promoPopupShown = false;
                            GameState.gameMode = 13;
                        }
                        if (x > scaleX(43) && x < scaleX(43) + 40 && y > scaleY(40) + bannerImages[0].getHeight()
                                && y < scaleY(40) + bannerImages[0].getHeight() + 20) {
                            try {
                                midlet.platformRequest(GameState.messageText);
                            } catch (ConnectionNotFoundException e) {}
                            downloadSelected = false;
                            return;
                        }
                    }
                    break;
                case 5:
                    // level result
                    resetFlags();
                    if ((GameState.connectionFailed || GameState.scoreSubmitted || GameState.feedbackSubmitted
                            || GameState.loading) && x > okButtonX && x < okButtonX + buttonWidth
                            && y > okButtonY && y < okButtonY + buttonHeight) {
                        GameState.isRunning = true;
                        GameState.submitSucceeded = false;
                        GameState.loading = false;
                        GameState.scoreSubmitted = false;
                        GameState.feedbackSubmitted = false;
                        GameState.connectionFailed = false;
                    }
                    // Result buttons respond only when resultPanelY equals exactly 30 and no
                    // network message is showing. Because the block above clears those flags
                    // first, the release that dismisses a message can also hit a result button.
                    if (!GameState.connectionFailed && !GameState.scoreSubmitted && !GameState.feedbackSubmitted
                            && !GameState.loading && resultPanelY == 30) {
                        int button;
                        switch (button = findResultButtonAt(x, y)) {
                            case 1:
                                break dispatch;
                            case 3:
                                if (GameState.isRunning) {
                                    SaveData.openUserStores();
                                    try {
                                        if (SaveData.userNameStore.getNumRecords() == 0) {
                                            showNameForm();
                                        } else {
                                            playerName = SaveData.loadUserName();
                                            sendScore();
                                        }
                                    } catch (RecordStoreNotOpenException e) {
                                        e.printStackTrace();
                                    }
                                    SaveData.closeUserStores();
                                    break dispatch;
                                }
                                break;
                            case 4:
                                if (GameState.isRunning) {
                                    SaveData.openUserStores();
                                    try {
                                        if (SaveData.userNameStore.getNumRecords() == 0) {
                                            showFeedbackForm();
                                        } else {
                                            feedbackName = SaveData.loadUserName();
                                            showFeedbackTextForm();
                                        }
                                    } catch (RecordStoreNotOpenException e) {
                                        e.printStackTrace();
                                    }
                                    SaveData.closeUserStores();
                                    break dispatch;
                                }
                                break;
                            case 5:
                                try {
                                    midlet.platformRequest(GameState.facebookUrl);
                                    break dispatch;
                                } catch (ConnectionNotFoundException e) {
                                    break dispatch;
                                }
                            case 6:
                                loadLevel();
                                break dispatch;
                            case 7:
                                resetLayout();
                                initLevelMenu();
                                GameState.gameMode = 2;
                                menuAnimating = true;
                                break dispatch;
                            case 8:
                                // Only levels that are not a multiple of 3 advance directly, e.g.
                                // 5 becomes 6. After levels 3, 6 and so on up to 57, showMidAd
                                // runs instead and levelNumber is left unchanged; level 60 goes
                                // back to the main menu.
                                if (allCaught) {
                                    resetLayout();
                                    if (levelNumber % 3 != 0 || levelNumber == 60) {
                                        if (levelNumber < 60) {
                                            levelNumber++;
                                            if (levelNumber == 1 && tipPending[0] || levelNumber == 2 && tipPending[1]
                                                    || levelNumber == 7 && tipPending[2]
                                                    || levelNumber == 10 && tipPending[3]
                                                    || levelNumber == 13 && tipPending[4]
                                                    || levelNumber == 16 && tipPending[5]
                                                    || levelNumber == 19 && tipPending[6]
                                                    || levelNumber == 22 && tipPending[7]
                                                    || levelNumber == 39 && tipPending[8]
                                                    || levelNumber == 42 && tipPending[9]
                                                    || levelNumber == 58 && tipPending[10]) {
                                                GameState.gameMode = 14;
                                                GameState.scoreSubmitted = false;
                                                break dispatch;
                                            }
                                            loadLevel();
                                            GameState.scoreSubmitted = false;
                                            break dispatch;
                                        }
                                        GameState.gameMode = 2;
                                        GameState.scoreSubmitted = false;
                                        allCaught = false;
                                        break dispatch;
                                    }
                                    showMidAd();
                                }
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                    break;
                case 6:
                    // help pages, paged by "page"
                    if (!helpPageForward && !helpPageBack) {
                        resetFlags();
                        selectedButton = findHelpPageButtonAt(x, y);
                        if (selectedButton == BUTTON_BACK) {
                            if (page == 1) {
                                initLevelMenu();
                                GameState.gameMode = 2;
                            }
                            if (page == 2) {
                                helpPageBack = true;
                                scrollHelpPages();
                            }
                            if (page == 3) {
                                helpPageBack = true;
                                scrollHelpPages();
                            }
                            if (page == 4) {
                                helpPageBack = true;
                                scrollHelpPages();
                            }
                        }
                        if (selectedButton == BUTTON_NEXT) {
                            if (page == 1) {
                                helpPageForward = true;
                            }
                            if (page == 2) {
                                helpPageForward = true;
                                scrollHelpPages();
                            }
                            if (page == 3) {
                                helpPageForward = true;
                                scrollHelpPages();
                                return;
                            }
                        }
                    }
                    break;
                case 7:
                    // high score list
                    backPressed = false;
                    scrollUpPressed = false;
                    scrollDownPressed = false;
                    if (x > scoresBackX && x < scoresBackX + buttonWidth && y > scoresBackY
                            && y < scoresBackY + buttonHeight) {
                        GameState.isRunning = true;
                        GameState.loading = false;
                        scoreListStart = 1;
                        GameState.gameMode = 2;
                    }
                    if (x > scrollUpX && x < scrollUpX + buttonWidth && y > scrollUpY && y < scrollUpY + buttonHeight
                            && scoreListStart != 1) {
                        scoreListStart--;
                    }
                    if (x > scrollDownX && x < scrollDownX + buttonWidth && y > scrollDownY
                            && y < scrollDownY + buttonHeight && scoreListStart + 4 < GameState.scoreListLength
                            && scoreListStart <= 15) {
                        scoreListStart++;
                        return;
                    }
                    break;
                case 9:
                    buttonSelected = false;
                    if (x > backButtonX && x < backButtonX + buttonWidth && y > backButtonY
                            && y < backButtonY + buttonHeight) {
                        backPressed = false;
                        GameState.gameMode = 2;
                        return;
                    }
                    break;
                case 10:
                    buttonSelected = false;
                    if (x > backButtonX && x < backButtonX + buttonWidth && y > backButtonY
                            && y < backButtonY + buttonHeight) {
                        backPressed = false;
                        GameState.gameMode = 2;
                        return;
                    }
                    break;
                case 12:
                    // pause menu
                    for (int i3 = 0; i3 < 4; i3++) {
                        menuPressed[i3] = false;
                    }
                    // Releases are ignored here while pauseMenuSliding is set, which the in-game pause
                    // and restart taps set.
                    if (!pauseMenuSliding) {
                        selectedButton = findPauseMenuItemAt(x, y);
                        switch (selectedButton) {
                            case 1:
                                menuPressed[0] = false;
                                resetPauseMenuSlide();
                                touchPending = false;
                                GameState.gameMode = 4;
                                break dispatch;
                            case 2:
                                menuPressed[1] = false;
                                touchPending = false;
                                loadLevel();
                                resetPauseMenuSlide();
                                break dispatch;
                            case 3:
                                menuPressed[3] = false;
                                resetFlags();
                                resetPauseMenuSlide();
                                loadLevel();
                                menuAnimating = true;
                                resetLayout();
                                GameState.gameMode = 2;
                                break dispatch;
                            case 4:
                                menuPressed[2] = false;
                                resetLevel();
                                resetPauseMenuSlide();
                                // scroll the level selection to the page of the current level
                                if (levelNumber > 15 && levelNumber <= 30) {
                                    scrollOffset = 240;
                                } else if (levelNumber > 30 && levelNumber <= 45) {
                                    scrollOffset = 480;
                                } else if (levelNumber > 45 && levelNumber <= 60) {
                                    scrollOffset = 720;
                                } else {
                                    scrollOffset = 0;
                                }
                                GameState.gameMode = 3;
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                    break;
                case 13:
                    // game completed
                    if (x > backButtonX && x < backButtonX + buttonSprite.getFrameWidth(8) && y > backButtonY
                            && y < backButtonY + buttonSprite.getFrameHeight(8)) {
                        GameState.gameMode = 5;
                    }
                    if (x > linkImageX && x < linkImageX + fbImage.getWidth() && y > linkImageY
                            && y < linkImageY + fbImage.getHeight()) {
                        try {
                            midlet.platformRequest(GameState.reportUrl);
                            return;
                        } catch (ConnectionNotFoundException e) {
                            return;
                        }
                    }
                    break;
                case 14:
                    // level tip shown before certain levels
                    if (x > okButtonX && x < okButtonX + buttonSprite.getFrameWidth(8) && y > okButtonY
                            && y < okButtonY + buttonSprite.getFrameHeight(8)) {
                        if (levelNumber == 1) {
                            tipPending[0] = false;
                            loadLevel();
                            resetFlags();
                        }
                        if (levelNumber == 2) {
                            tipPending[1] = false;
                            loadLevel();
                            resetFlags();
                        }
                        if (levelNumber == 7) {
                            tipPending[2] = false;
                            loadLevel();
                            resetFlags();
                        }
                        if (levelNumber == 10) {
                            tipPending[3] = false;
                            loadLevel();
                            resetFlags();
                        }
                        if (levelNumber == 13) {
                            tipPending[4] = false;
                            loadLevel();
                            resetFlags();
                        }
                        if (levelNumber == 16) {
                            tipPending[5] = false;
                            loadLevel();
                            resetFlags();
                        }
                        if (levelNumber == 19) {
                            tipPending[6] = false;
                            loadLevel();
                            resetFlags();
                        }
                        if (levelNumber == 22) {
                            tipPending[7] = false;
                            loadLevel();
                            resetFlags();
                        }
                        if (levelNumber == 39) {
                            tipPending[8] = false;
                            loadLevel();
                            resetFlags();
                        }
                        if (levelNumber == 42) {
                            tipPending[9] = false;
                            loadLevel();
                            resetFlags();
                        }
                        if (levelNumber == 58) {
                            tipPending[10] = false;
                            loadLevel();
                            resetFlags();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }


    // Advances the loss delay every few ticks
    private void advanceLossTimer() {
        // Three per call against a threshold of 10 advances the timer on every fourth call (3, 6,
        // 9, 12). The overshoot is dropped, and lossTimer is not wrapped here.
        animTick += 3;
        if (animTick >= 10) {
            lossTimer++;
            animTick = 0;
        }
    }


    public final void run() {
        while (true) {
            try {
                System.currentTimeMillis();
                if (GameState.gameMode == 4 && levelNumber != 0) {
                    System.currentTimeMillis();
                    level.update();
                }
                Thread.sleep(30L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            repaint();
        }
    }


    public final void commandAction(Command command, Displayable displayable) {
        if (!feedbackMode) {
            // name entry for score submission
            new Alert("INFO", "  PLEASE ENTER YOUR NAME  ", null, AlertType.INFO);
            new Alert("INFO", "  CHARACTER LIMIT EXCEEDED MAX 7 CHARACTERS ALLOWED  ", null, AlertType.INFO);
            new Alert("INFO", "  PLEASE ENTER ATLEAST 3  CHARACTERS ", null, AlertType.INFO);
            Alert alert = new Alert("INFO", "Please enter valid name ", null, AlertType.INFO);
            playerName = nameField.getString();
            if ((playerName.length() >= 3 || playerName.length() == 0) && playerName.length() <= 7
                    && playerName.length() != 0 && !playerName.startsWith(" ")) {
                if (playerName.length() != 0 && command.getLabel().equals("OK")) {
                    playerName = nameField.getString();
                    if (!playerName.equals("")) {
                        sessionId = randomLong(1, 1000000);
                        SaveData.openUserStores();
                        SaveData.saveUserName(playerName);
                        SaveData.saveUserId(sessionId);
                        sendScore();
                        Display.getDisplay(midlet).setCurrent(this);
                    }
                }
                return;
            }
            // With the timeout Alert.FOREVER the alert stays until it is dismissed, and it then
            // returns to nameForm.
            Display.getDisplay(midlet).setCurrent(alert, nameForm);
            alert.setTimeout(Alert.FOREVER);
            nameField.setString("");
        } else {
            // feedback entry
            new Alert("INFO", " PLEASE ENTER YOUR NAME ", null, AlertType.INFO);
            Alert alert = new Alert("INFO", " Please fill all fields proparly ", null, AlertType.INFO);
            new Alert("INFO", " CHARACTER LIMIT EXCEEDED MAX 7 CHARACTERS ALLOWED ", null, AlertType.INFO);
            new Alert("INFO", " YOU CANT LEAVE FEEDBACK  FIELD EMPTY  ", null, AlertType.INFO);
            new Alert("INFO", " CHARACTER LIMIT EXCEEDED MAX 150  CHARACTERS ALLOWED ", null, AlertType.INFO);
            if (!feedbackNameKnown) {
                feedbackName = feedbackNameField.getString();
            }
            if (feedbackName.length() < 3 && feedbackName.length() != 0 || feedbackName.length() > 15
                    || feedbackName.length() == 0 || feedbackName.startsWith(" ")) {
                Display.getDisplay(midlet).setCurrent(alert, feedbackForm);
                alert.setTimeout(Alert.FOREVER);
                feedbackNameField.setString("");
                feedbackTextField.setString("");
            }
            if (feedbackTextField.getString().length() == 0 || feedbackTextField.getString().startsWith(" ")
                    || feedbackTextField.getString().length() > 150) {
                Display.getDisplay(midlet).setCurrent(alert, feedbackForm);
                alert.setTimeout(Alert.FOREVER);
                return;
            }
            if (command.getLabel().equals("OK") && !feedbackName.equals("")) {
                sessionId = randomLong(1, 1000000);
                SaveData.openUserStores();
                SaveData.saveUserName(feedbackName);
                SaveData.saveUserId(sessionId);
                // Percent-encoded so the message can go into the query string.
                String message = urlEncode(feedbackTextField.getString());
                String email = "feedback@mail.example";
                if ("feedback@mail.example".length() > 0 && message.length() > 0 && GameState.isRunning) {
                    // The player value is read back from SaveData, so it is the name saved just
                    // above. The request is sent only while GameState.isRunning is true.
                    serverRequest = new HttpFetcher(new StringBuffer()
                            .append("http://scores.example/ScoreCenter/index.php?gamename=TelmeNo&&player=")
                            .append(urlEncode(SaveData.loadUserName())).append("&&msg=").append(message).append("&&email=").append(email)
                            .append("&&data=feed").toString(), false);
                    serverRequest.startFetch(1);
                    GameState.feedbackSubmitted = true;
                    feedbackMode = false;
                }
                Display.getDisplay(midlet).setCurrent(this);
            }
        }
    }


    // Percent-encodes the UTF-8 bytes of text for a query value, keeping only A-Z, a-z, 0-9 and -_.~
    private static String urlEncode(String text) {
        StringBuffer buffer = new StringBuffer();
        byte[] bytes;
        try {
            bytes = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = text.getBytes();
        }
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xFF;
            if (b >= 'A' && b <= 'Z' || b >= 'a' && b <= 'z' || b >= '0' && b <= '9' || "-_.~".indexOf(b) != -1) {
                buffer.append((char) b);
            } else {
                buffer.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
            }
        }
        return buffer.toString();
    }


    public final void constructorMainApp() {}


    public final void startMainApp() {}


    public final void resumeMainApp() {}
}
