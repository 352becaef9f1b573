package TelmeNo;

import java.io.IOException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.midlet.MIDlet;

import unnamed.Actor;
import unnamed.AnimatedSprite;
import unnamed.Contact;
import unnamed.Decor;
import unnamed.GameListener;
import unnamed.Level;
import unnamed.SpriteSheet;

// Game canvas: holds the game's state, loads its sprite sheets and images, and finds the button under a point.
public final class GameCanvas extends Canvas implements Runnable, CommandListener, GameListener {
    private static int frameDelay = 10;
    private static SpriteSheet teleportSheet;
    private Level level;
    private Decor decor;
    private MIDlet midlet;
    private boolean running = false;
    private int gameState;
    private int previousState;
    private int menuIndex;
    private int subMenuIndex;
    private boolean paused = false;
    private boolean gameOver = false;
    private boolean levelComplete = false;
    private int keyCode;
    private int keyState;
    private int pointerX;
    private int pointerY;
    private int frameCount = 0;
    private int loadingProgress = 55;
    private Block[] blocks;
    private Bonus[] bonuses;
    private Enemy[] enemies;
    private int blockCount = 0;
    private int bonusCount = 0;
    private int enemyCount = 0;
    private int[][] slotPositions;
    private int[][] gridCells;
    private boolean[] arrowPressed;
    private int nameXOffset;
    private int buttonHeight;
    private int buttonWidth;
    private boolean pressed;
    private boolean shaking;
    private boolean leftHeld;
    private boolean rightHeld;
    private boolean[] checkpointFlags;
    private Board board;
    private SpriteSheet logoSheet;
    private AnimatedSprite logoSprite;
    private AnimatedSprite breakingCubeSprite;
    private SpriteSheet levelScreenSheet;
    private SpriteSheet backgroundSheet;
    private Actor smallFont;
    private SpriteSheet winLostSheet;
    private SpriteSheet pauseScreenSheet;
    private SpriteSheet fontPlain;
    private AnimatedSprite[] menuIcons;
    private AnimatedSprite[] hudItems;
    private SpriteSheet congratulationSheet;
    private Image fbImage;
    private SpriteSheet globeSheet;
    private SpriteSheet achievementSheet;
    private Actor menuSprite;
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
    private AnimatedSprite teleportInSprite;
    private AnimatedSprite teleportBeamSprite;
    private AnimatedSprite teleportFlashSprite;
    private AnimatedSprite teleportOutSprite;
    private int teleportTimer = 0;
    private int teleportFrame = 0;
    private int[][] framePositions = new int[Frames.count][2];
    private boolean[] spotFound = new boolean[60];
    private Level nextLevel;
    private boolean[] highlighted;
    private LayerManager layerManager = null;
    private TiledLayer tiledLayer = null;
    private int mapColumns = 10;
    private int mapRows = 10;
    private int tileWidth = 32;
    private int tileHeight = 24;
    private Image tilesetImage;
    private Image enemyImage;
    private Image beamImage;
    private Image coinImage;
    private Image bombImage;
    private Image blackPenguinImage;
    private Image bannerImage;
    private Image backImage;
    private Image splashLogoImage;
    private Image leftLogo;
    private Image player2Image;
    private Image[] bannerImages = new Image[5];
    private String levelArrangement;
    private int levelIndex;
    private boolean levelLoaded;
    private static SpriteSheet switchSheet;
    private SpriteSheet directionArrowSheet;
    private int arrowX;
    private int arrowY;
    private int gridColumns;
    private int gridRows;
    private long lastTime;
    private long tickInterval = 1000L;
    private int elapsedSeconds = 0;
    private SaveData saveData;
    private int currentStage = 1;
    private boolean[] doorChecked;
    private boolean timerRunning;
    private int moveCount;
    private int bestMoves = 0;
    private AnimatedSprite teleportExitSprite;
    private AnimatedSprite teleportEntrySprite;
    private int teleportWidth = 0;
    private int teleportHeight = 0;
    private int glowWidth = 0;
    private int glowHeight = 0;
    private SpriteSheet multifireSheet;
    private SpriteSheet sparkSheet;
    private AnimatedSprite firstPowerupSprite;
    private AnimatedSprite secondPowerupSprite;
    private AnimatedSprite thirdPowerupSprite;
    private String playerName;
    private String countryName;
    private String currentPlatformName;
    private String phoneName;
    private int slashIndex;
    private boolean soundOn;
    private boolean vibrationOn;
    private boolean touchScreen;
    private boolean musicEnabled;
    private boolean firstRun;
    private int selectedLevel = 0;
    private int levelPage;
    private int levelCursorX;
    private int levelCursorY;
    private int[] buttonOrder = {4, 5, 6, 7, 0, 0, 1, 2, 3};
    private int menuOffset = 0;
    private int menuTarget;
    private int menuY = 160;
    private int[] starX = {-50, -50, -50, -50};
    private boolean moreGamesTapped;
    private boolean backTapped;
    private boolean rateTapped;
    private int lives = 1;
    private int score = 0;
    private int scoreX;
    private int scoreY;
    private int timeX;
    private int timeY;
    private int livesX;
    private int livesY;
    private int levelLabelX;
    private int levelLabelY;
    private boolean hudVisible;
    private int[] starFrames = {0, 1, 2, 3};
    private int[] starY = {-50, -50, -50, -50};
    private int starCount;
    private int splashTimer = 80;
    private int splashFrame = 0;
    private boolean facebookTapped = false;
    private boolean twitterTapped = false;
    private boolean shareTapped = false;
    private boolean exitTapped = false;
    private boolean[] bannerShown = new boolean[5];
    private int pendingAction;
    private int exitThreshold;
    private int startY;
    private int hitTimer;
    private int explodeTimer;
    private int popupSpeed;
    private int popupState;
    private int achievementIndex;
    private int achievementTimer;
    private int fadeLevel;
    private int fadeStep;
    private int flashTimer;
    private int shakeX;
    private int shakeY;
    private int shakeTimer;
    private boolean shakeActive;
    private int comboCount;
    private int comboTimer;
    private int comboScore;
    private int[][] sparkPositions;
    private int cornerX;
    private int barY;
    private int sideX;
    private int dialogBottom;
    private int fillX;
    private int[] iconX;
    private int[] iconY;
    private int iconIndex;
    private int[] cloudX;
    private int[] cloudY;
    private int cloudSpeed;
    private int cloudCount;
    private String statusMessage;
    private Form nameForm;
    private Form countryForm;
    private TextField nameField;
    private TextField countryField;
    private TextField emailField;
    private Command okCommand;
    private boolean formShown;
    private boolean nameEntered;
    private boolean scoreSubmitted;
    private int scrollY;
    private int listTop;
    private int rowHeight;
    private int rowGap;
    private boolean helpShown;
    private boolean aboutShown;
    private boolean creditsShown;
    private int helpPage;
    private int aboutPage;
    private int[][] spotX;
    private int[][] spotY;
    private int spotIndex;
    private int foundCount;
    private int round;
    private boolean hintActive;
    private boolean hintUsed;
    private int hintX;
    private int hintY;
    private int hintTimer;
    private int hintFrame;
    private int buttonX;
    private int buttonY;
    private int soundButtonX;
    private int soundButtonY;
    private int rankX;
    private int nameColumnX;
    private int scoreColumnX;
    private int countryColumnX;
    private int tableTop;
    private int tableRowHeight;
    private int tableScroll;
    private int highlightRow;
    private int tableState;
    private boolean tableLoaded;
    private boolean tableFailed;
    private String[] tableHeaders;
    private String[] topNames;
    private int[] topScores;
    private String[] topCountries;
    private int leaderboardX;
    private int leaderboardY;
    private int leaderboardWidth;
    private int leaderboardHeight;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private int panelCenterX;
    private static long startTime;
    private boolean loadingDone;
    private boolean connecting;
    private boolean connectFailed;
    private int swipeStartX;
    private int swipeStartY;
    private int swipeEndX;
    private int swipeEndY;
    private boolean swipeLeft;
    private boolean swipeRight;
    private boolean swipeUp;
    private boolean swipeDown;
    private int hudX;
    private int hudY;
    private int hudRight;
    private int hudBottom;
    private int dragDistance;
    private boolean dragging;
    private boolean dropped;
    private double velocityX;
    private double velocityY;
    private Contact contact;
    private boolean bouncing;
    private int bounceCount;
    private int bounceHeight;
    private int fallSpeed;
    private int fallX;
    private int fallY;
    private boolean falling;
    private int blastX;
    private int blastY;
    private int blastFrame;
    private boolean blastActive;
    private boolean bunnyBlastActive;
    private boolean bombBlastActive;
    private int rotationFrame;
    private int rotationTimer;
    private double positionX;
    private double positionY;
    private double targetX;
    private double targetY;
    private int moveStep;
    private int moveFrame;
    private int moveDirection;
    private int moveTimer;
    private int moveDelay;
    private boolean moving;
    private int turnCount;
    private boolean turnPending;
    Displayable previousDisplay;
    private boolean keyLocked;
    private boolean exitRequested;
    private boolean restartRequested;
    private int confirmChoice;
    private boolean confirmShown;
    private int musicVolume;
    private int effectsVolume;
    private int difficulty;
    private int settingsIndex;
    private boolean settingsChanged;
    private int bannerIndex;
    private int bannerDelay;
    private int bannerCount;
    private int bannerTimer;

    /**
     * The order of the steps matters. fontPlain must be loaded before buttonWidth, buttonHeight
     * and nameXOffset are read from it. The strip images must be created before the frame offsets
     * are computed from their widths at the end.
     */
    public GameCanvas(MIDlet currentMIDlet) {
        int collectLine2[] = {
                scaleX(80), scaleX(3), scaleX(5), scaleX(40), scaleX(78)
        };
        int collectLine3[] = {
                scaleY(5), scaleY(5), scaleY(67), scaleY(67), scaleY(67)
        };
        pendingAction = scaleX(18);
        exitThreshold = -300;
        startY = -280;
        hitTimer = scaleX(65);
        explodeTimer = scaleX(65);
        sparkPositions = new int[3][2];
        cornerX = scaleX(25);
        barY = scaleY(30);
        sideX = scaleX(52);
        dialogBottom = scaleY(41);
        fillX = scaleX(50);
        iconX = new int[]{scaleX(19), scaleX(34), scaleX(52), scaleX(68)};
        iconY = new int[]{scaleY(35), scaleY(43), scaleY(43), scaleY(35)};
        boolean[] iconTapped = {facebookTapped, twitterTapped, rateTapped, moreGamesTapped};
        iconIndex = 0;
        cloudX = new int[]{500, 500, 500};
        cloudY = new int[]{-100, -100, -100};
        scrollY = 0;
        listTop = 55;
        rowHeight = 12;
        rowGap = 25;
        helpShown = false;
        aboutShown = false;
        creditsShown = false;
        helpPage = 0;
        aboutPage = 0;
        // spotX and spotY are parallel tables with 60 rows each, matching the 60 entries of
        // spotFound. Row i of one pairs with row i of the other and must have the same length:
        // most rows hold one point, a few hold two, and row 15 holds four. Values are screen
        // percentages passed through scaleX and scaleY.
        spotX = new int[][]{{scaleX(53)}, {scaleX(85)}, {scaleX(10)}, {scaleX(93)}, {scaleX(43)}, {scaleX(55)},
                {scaleX(12)}, {scaleX(90)}, {scaleX(92)}, {scaleX(89)}, {scaleX(15)}, {scaleX(87)}, {scaleX(11)},
                {scaleX(15)}, {scaleX(60)}, {scaleX(8), scaleX(90), scaleX(15), scaleX(85)}, {scaleX(75), scaleX(28)},
                {scaleX(15)}, {scaleX(25)}, {scaleX(90)}, {scaleX(84)}, {scaleX(14)}, {scaleX(90)}, {scaleX(86)},
                {scaleX(88)}, {scaleX(15)}, {scaleX(12)}, {scaleX(88)}, {scaleX(50)}, {scaleX(90)}, {scaleX(90)},
                {scaleX(83)}, {scaleX(55)}, {scaleX(78)}, {scaleX(89)}, {scaleX(15)}, {scaleX(58)}, {scaleX(10)},
                {scaleX(10)}, {scaleX(15)}, {scaleX(50)}, {scaleX(24)}, {scaleX(86)}, {scaleX(52)}, {scaleX(90)},
                {scaleX(89)}, {scaleX(48)}, {scaleX(15)}, {scaleX(50)}, {scaleX(15)}, {scaleX(50)}, {scaleX(90)},
                {scaleX(71), scaleX(29)}, {scaleX(90)}, {scaleX(92)}, {scaleX(20), scaleX(20)}, {scaleX(63)},
                {scaleX(92)}, {scaleX(12)}, {scaleX(20), scaleX(82)}};
        spotY = new int[][]{{scaleY(88)}, {scaleY(88)}, {scaleY(79)}, {scaleY(76)}, {scaleY(63)}, {scaleY(57)},
                {scaleY(79)}, {scaleY(60)}, {scaleY(63)}, {scaleY(82)}, {scaleY(95)}, {scaleY(95)}, {scaleY(88)},
                {scaleY(95)}, {scaleY(93)}, {scaleY(39), scaleY(39), scaleY(92), scaleY(92)}, {scaleY(92), scaleY(92)},
                {scaleY(82)}, {scaleY(77)}, {scaleY(77)}, {scaleY(88)}, {scaleY(92)}, {scaleY(47)}, {scaleY(92)},
                {scaleY(88)}, {scaleY(64)}, {scaleY(86)}, {scaleY(86)}, {scaleY(86)}, {scaleY(82)}, {scaleY(94)},
                {scaleY(88)}, {scaleY(95)}, {scaleY(95)}, {scaleY(42)}, {scaleY(92)}, {scaleY(63)}, {scaleY(38)},
                {scaleY(70)}, {scaleY(92)}, {scaleY(88)}, {scaleY(28)}, {scaleY(63)}, {scaleY(56)}, {scaleY(92)},
                {scaleY(57)}, {scaleY(57)}, {scaleY(88)}, {scaleY(88)}, {scaleY(88)}, {scaleY(47)}, {scaleY(90)},
                {scaleY(33), scaleY(33)}, {scaleY(92)}, {scaleY(92)}, {scaleY(26), scaleY(92)}, {scaleY(78)},
                {scaleY(95)}, {scaleY(85)}, {scaleY(60), scaleY(60)}};
        spotIndex = 0;
        foundCount = 0;
        round = 1;
        hintActive = false;
        hintX = 0;
        hintY = 0;
        hintTimer = 0;
        hintFrame = 0;
        buttonX = scaleX(83);
        buttonY = scaleY(0);
        soundButtonX = scaleX(86);
        soundButtonY = scaleY(75);
        // The four headers name the table columns. The three arrays below are parallel, five rows
        // each, with scores in descending order.
        tableHeaders = new String[]{"RANK", "NAME", "SCORE", "COUNTRY"};
        topNames = new String[]{"ARLO", "BRYN", "CALEB", "DARIO", "ELWIN"};
        topScores = new int[]{15200, 12898, 10099, 6000, 4500};
        topCountries = new String[]{"IND", "IND", "IND", "IND", "IND"};
        panelX = scaleX(8);
        panelY = -300;
        panelWidth = 192;
        panelHeight = 192;
        panelCenterX = scaleX(50);
        loadingDone = false;
        swipeStartX = 0;
        swipeStartY = 0;
        swipeEndX = 0;
        swipeEndY = 0;
        swipeLeft = false;
        swipeRight = false;
        swipeUp = false;
        swipeDown = false;
        hudX = scaleX(15);
        hudY = scaleY(15);
        hudRight = scaleX(70);
        hudBottom = scaleY(70);
        dragDistance = 0;
        dragging = false;
        dropped = false;
        bounceCount = 0;
        bounceHeight = 0;
        falling = false;
        blastX = 0;
        blastY = 0;
        rotationFrame = 0;
        rotationTimer = 0;
        positionX = 0.0;
        positionY = 0.0;
        targetX = 0.0;
        targetY = 0.0;
        moveStep = 0;
        moveFrame = 0;
        moveDirection = 0;
        moveTimer = 0;
        moveDelay = 0;
        moving = false;
        turnCount = 0;
        turnPending = false;
        exitRequested = false;
        restartRequested = false;
        confirmChoice = 0;
        confirmShown = false;
        musicVolume = 1;
        effectsVolume = 1;
        difficulty = 1;
        settingsIndex = 0;
        bannerDelay = 15;
        bannerCount = 3;
        this.midlet = currentMIDlet;
        // Touch handling depends on this flag, which is fixed once here from what the device
        // reports.
        if (hasPointerEvents()) {
            touchScreen = true;
        } else {
            touchScreen = false;
        }
        // loadSheet builds a new sheet on every call, so a resource named twice, such as the logo
        // and breaking-cube sheets, is read and held twice.
        logoSheet = loadSheet("/logo.AF");
        logoSprite = new AnimatedSprite(loadSheet("/logo.AF"), 0);
        fontPlain = loadSheet("/menubtn.AF");
        backgroundSheet = loadSheet("/bg.AF");
        breakingCubeSheet = loadSheet("/breaking-cube.AF");
        breakingCubeSprite = new AnimatedSprite(loadSheet("/breaking-cube.AF"), 0);
        pauseScreenSheet = loadSheet("/pause screen.AF");
        congratulationSheet = loadSheet("/congratulation.AF");
        loadSheet("/powerup.AF");
        sparkSheet = loadSheet("/spark.AF");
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
        globeSheet = loadSheet("/globle.AF");
        loadSheet("/aboutus.AF");
        breakingSlabSheet = loadSheet("/breaking slab.AF");
        multifireSheet = loadSheet("/multifire.AF");
        bunnyBlastSheet = loadSheet("/bunnyblast.AF");
        bombBlastSheet = loadSheet("/bombblast.AF");
        // The teleport sheet is shared by all canvases and loaded only once.
        if (teleportSheet == null) {
            teleportSheet = new SpriteSheet();
            teleportSheet.load(SpriteSheet.fromResource("/teleport.AF"), true);
        }
        // After the block above, the static sheet has been created, so the teleport sprites are
        // built for every canvas and share one sheet.
        if (teleportSheet != null) {
            teleportInSprite = new AnimatedSprite(teleportSheet, 8);
            teleportBeamSprite = new AnimatedSprite(teleportSheet, 10);
            teleportFlashSprite = new AnimatedSprite(teleportSheet, 11);
            teleportOutSprite = new AnimatedSprite(teleportSheet, 9);
            teleportEntrySprite = new AnimatedSprite(teleportSheet, 13);
            new AnimatedSprite(teleportSheet, 15);
            teleportExitSprite = new AnimatedSprite(teleportSheet, 12);
            new AnimatedSprite(teleportSheet, 14);
            new AnimatedSprite(teleportSheet, 13);
            new AnimatedSprite(teleportSheet, 14);
            teleportWidth = teleportSheet.getX(48);
            teleportHeight = teleportSheet.getY(48);
            glowWidth = teleportSheet.getX(49);
            glowHeight = teleportSheet.getY(49);
        }
        setFullScreenMode(true);
        slotPositions = new int[9][2];
        doorChecked = new boolean[10];
        gridCells = new int[4][2];
        arrowPressed = new boolean[4];
        highlighted = new boolean[9];
        gridColumns = 14;
        gridRows = 10;
        // Every button box in findButtonAt takes its size from frame 0 of this sheet.
        buttonWidth = fontPlain.getX(0);
        buttonHeight = fontPlain.getY(0);
        shaking = false;
        pressed = false;
        // findButtonAt uses this as the hit height of slots 0 to 3.
        nameXOffset = fontPlain.getY(10);
        firstRun = true;
        musicEnabled = true;
        saveData = new SaveData();
        SaveData.unlockLevel(0, true);
        levelArrangement = readTextResource("newArr");
        // getProperty returns null when the platform property is not set, and the indexOf call
        // below would then throw.
        currentPlatformName = System.getProperty("microedition.platform");
        // The two vendor matches keep the full platform string as phoneName.
        if (currentPlatformName.indexOf("Sony") != -1) {
            phoneName = currentPlatformName;
        } else if (currentPlatformName.indexOf("Samsung") != -1) {
            phoneName = currentPlatformName;
        } else {
            // Any other platform string is cut at its first slash, so "Model/1.2" gives "Model". A
            // string with no slash is kept whole.
            slashIndex = currentPlatformName.indexOf("/");
            currentPlatformName.indexOf("N");
            if (slashIndex != -1) {
                phoneName = currentPlatformName.substring(0, slashIndex);
            } else {
                phoneName = currentPlatformName;
            }
        }
        initResources();
        checkpointFlags = new boolean[11];
        // Both text actors are built from the same strip resource and the same character string,
        // but each loads it separately.
        smallFont = new Actor(SpriteSheet.fromResource("/fontstrip.AF"),
                "0123456789!@$%&(),:.+=-abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ", true);
        menuSprite = new Actor(SpriteSheet.fromResource("/fontstrip.AF"),
                "0123456789!@$%&(),:.+=-abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ", true);

        // The three HUD items all share frame group 1 of the win/lost sheet.
        hudItems = new AnimatedSprite[3];
        for (int i = 0; i < 3; i++) {
            hudItems[i] = new AnimatedSprite(winLostSheet, 1);
        }
        menuIcons = new AnimatedSprite[5];
        for (int i = 0; i < 5; i++) {
            menuIcons[i] = new AnimatedSprite(null, i);
        }
        // Each image is loaded in its own try block, so a missing file only leaves that field null
        // and the other images still load.
        try {
            tilesetImage = Image.createImage("/tileset.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            coinImage = Image.createImage("/SmallPenguin.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            bannerImage = Image.createImage("/download.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // These four images share a single try block. If one of them fails to load, the images
        // after it in the block stay null.
        try {
            backImage = Image.createImage("/back.png");
            splashLogoImage = Image.createImage("/splashlogo.png");
            leftLogo = Image.createImage("/p1.png");
            player2Image = Image.createImage("/p2.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Loads banner1.png through banner5.png into indices 0 to 4. A missing file leaves its
        // index null.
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
            enemyImage = Image.createImage("/penguin-rotation1.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            beamImage = Image.createImage("/penguin-rotation2.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            blackPenguinImage = Image.createImage("/black-penguin.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fbImage = Image.createImage("/fb.png");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // checkpointFlags has 11 entries, and all of them start out true.
        for (int i = 0; i < 11; i++) {
            checkpointFlags[i] = true;
        }

        // Frame x-offsets of the ten-frame image strips.
        Frames.penguinFrames = (new int[][]{
                {
                        0, 1 * enemyImage.getWidth() / 10,
                        2 * enemyImage.getWidth() / 10,
                        3 * enemyImage.getWidth() / 10,
                        4 * enemyImage.getWidth() / 10, 5 * enemyImage.getWidth() / 10,
                        6 * enemyImage.getWidth() / 10,
                        7 * enemyImage.getWidth() / 10,
                        8 * enemyImage.getWidth() / 10, 9 * enemyImage.getWidth() / 10
                }
        });
        // This assignment replaces the offsets computed from enemyImage just above. It divides the
        // width of the second rotation strip into ten equal frames.
        Frames.penguinFrames = (new int[][]{
                {
                        0, 1 * beamImage.getWidth() / 10,
                        2 * beamImage.getWidth() / 10,
                        3 * beamImage.getWidth() / 10,
                        4 * beamImage.getWidth() / 10, 5 * beamImage.getWidth() / 10,
                        6 * beamImage.getWidth() / 10,
                        7 * beamImage.getWidth() / 10,
                        8 * beamImage.getWidth() / 10, 9 * beamImage.getWidth() / 10
                }
        });
        // Each offset is n * width / 10, with the multiply first. A 400-pixel strip gives 0, 40,
        // 80 … 360; a 405-pixel strip gives 0, 40, 81, 121 … 364. If the image failed to load, the
        // field is null and getWidth throws here.
        Frames.smallPenguinFrames = (new int[][]{
                {
                        0, 1 * coinImage.getWidth() / 10,
                        2 * coinImage.getWidth() / 10,
                        3 * coinImage.getWidth() / 10,
                        4 * coinImage.getWidth() / 10, 5 * coinImage.getWidth() / 10,
                        6 * coinImage.getWidth() / 10,
                        7 * coinImage.getWidth() / 10,
                        8 * coinImage.getWidth() / 10, 9 * coinImage.getWidth() / 10
                }
        });
        // The bomb strip is split into ten frames the same way as the strips above, so it also
        // depends on bomb.png having loaded.
        Frames.bombFrames = (new int[][]{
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

    private void drawSheet(SpriteSheet sprite, Graphics g) {
        sprite.draw(g, 0, 0, 125, 0);
    }

    /**
     * Never returns null: a fresh sheet is always created before load is called. Whether the load
     * succeeded is not checked here.
     */
    private SpriteSheet loadSheet(String resource) {
        SpriteSheet sheet = null;
        sheet = new SpriteSheet();
        sheet.load(SpriteSheet.fromResource(resource), true);
        return sheet;
    }

    /**
     * Converts a percentage of a 240-pixel-wide screen to pixels. The multiply comes before the
     * divide so small inputs keep their precision, and the result is truncated: scaleX(50) = 120,
     * scaleX(3) = 720 / 100 = 7, scaleX(18) = 43.
     */
    private static int scaleX(int input) {
        int output = input;
        int dimenX = 240;
        output = input * dimenX / 100;
        return output;
    }

    /**
     * Converts a percentage of a 320-pixel-tall screen to pixels, truncating: scaleY(5) = 16,
     * scaleY(67) = 21440 / 100 = 214, scaleY(0) = 0.
     */
    private static int scaleY(int input) {
        int output = input;
        int dimenY = 320;
        output = input * dimenY / 100;
        return output;
    }

    /**
     * Returns the 1-based number of the first slot whose box holds (x, y) and marks that slot in
     * highlighted. It returns 11 when no box matches and never returns 10. slotPositions must
     * already hold the slot corners; the constructor leaves them all at (0, 0).
     */
    private int findButtonAt(int x, int y) {
        int coord1 = 0;
        int coord2 = 0;
        int i = 0;
        do {
            // Slots 0 to 3 are tested against the narrower boxes further down, one slot per pass
            // of the outer loop.
            if (i < 4) {
                coord1 = slotPositions[i][0];
                coord2 = slotPositions[i][1];
            } else {
                // Once i reaches 4, slots 3 to 8 are tested with the full button size. Slot 3 was
                // already tested with the narrower box, so a point inside either of its boxes
                // returns 4.
                for (i = 3; i < 9; i++) {
                    coord1 = slotPositions[i][0];
                    coord2 = slotPositions[i][1];
                    if (i == 8) {
                        // Slot 8 is centred on its x coordinate, not anchored at its left edge.
                        // With x = 120 and buttonWidth 60, it accepts x from 91 to 149.
                        if (x > slotPositions[8][0] - buttonWidth / 2 && x < slotPositions[8][0] + buttonWidth / 2 && y > slotPositions[8][1] && y < slotPositions[8][1] + buttonHeight) {
                            highlighted[8] = true;
                            return 9;
                        }
                    } else if (i == 4) {
                        // Slot 4 uses the same left-anchored box as the general case below, and
                        // returns 5, just as i + 1 would.
                        if (x > slotPositions[4][0] && x < slotPositions[4][0] + buttonWidth && y > slotPositions[4][1] && y < slotPositions[4][1] + buttonHeight) {
                            highlighted[4] = true;
                            return 5;
                        }
                    } else if (x > coord1 && x < coord1 + buttonWidth && y > coord2 && y < coord2 + buttonHeight) {
                        highlighted[i] = true;
                        return i + 1;
                    }
                }
                return 11;
            }
            int w = 0;
            // Even-numbered slots take their width from frame 10 of the button sheet, odd-numbered
            // slots from frame 11. All four use nameXOffset as their height.
            if (i % 2 == 0) {
                w = fontPlain.getX(10);
            } else {
                w = fontPlain.getX(11);
            }
            // All bounds are strict, so a point exactly on a box edge does not count as a hit.
            if (x > coord1 && x < coord1 + w && y > coord2 && y < coord2 + nameXOffset) {
                highlighted[i] = true;
                return i + 1;
            }
            i++;
        } while (true);
    }
}
