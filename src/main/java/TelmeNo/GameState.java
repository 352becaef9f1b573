/*
 * Holds the game's shared settings and session state as static, package-visible fields that
 * classes read and write directly with no instance. HttpFetcher's background thread writes the
 * flags and leaderboard arrays here, and SaveData keeps its own per-level arrays sized to the same
 * 60 levels.
 */
package TelmeNo;

public final class GameState {

    static int levelCount = 60;
    static int gameMode = 1;
    static int sparePenguins = 0;
    static int firstPenguinType = 5;
    static int secondPenguinType = 20;
    static int lives = 7;
    static int stateTitle = 700;
    static int stateGame = 701;
    static int playerCount = 4;
    static int titleY = 300;
    static int helpY = 330;
    static int scoreY = 400;
    static int creditsY = 440;
    static int pauseY = 30;
    static int[][] penguinFrameX;
    static int[][] smallPenguinFrameX;
    static int[][] bombFrameX;
    /**
     * These flags are set from HttpFetcher.run on its own thread. A failed fetch leaves isRunning
     * and connectionFailed true with loading false, while a parsed leaderboard sets isRunning and
     * loading false.
     */
    static boolean isRunning = true;
    static boolean loading = false;
    static boolean feedbackSubmitted = false;
    static boolean submitSucceeded = false;
    static boolean connectionFailed = false;
    static boolean newHighScore = false;
    static boolean scoreSubmitted = false;
    /**
     * Allocated by HttpFetcher.run with entryCount slots each, one per leaderboard row. Index i
     * holds row i+1 of the response, with names and countries upper-cased.
     */
    static String[] playerNames;
    static String[] playerScores;
    static String[] playerCountries;
    static String userRank;
    /**
     * Starts at 20, but is overwritten with the parsed list count before the arrays above are
     * sized.
     */
    static int entryCount = 20;
    static String facebookUrl;
    static String reportUrl;
    static String moreGamesUrl;
    private static int defaultSpeed = 30;
    /**
     * Sixty entries, one per level index 0 to 59, matching levelCount.
     */
    static int[] levelTimes = new int[]{
        1200, 1250, 1250, 1200, 1200, 1200, 1200, 1200, 1200, 1250, 1200, 1150, 1150, 1250, 1200, 1200,
        1260, 1200, 1150, 1200, 1200, 1190, 1210, 1220, 1200, 1150, 1170, 1200, 1200, 1130, 1190, 1200, 1200, 1190,
        1160, 1190, 1190, 1190, 1190, 1200, 1190, 1100, 1110, 1200, 1190, 1190, 1240, 1150, 1150, 1180, 1180, 1190,
        1190, 1200, 1190, 1100, 1180, 1200, 1200, 1100
    };
    static String storeId;
    static String helpText;
    static String titleText;
    static String creditsText;
    static String aboutText;
    static String messageText;
    static int scoreListLength = 0;
    static String lastText;
    /**
     * Body type ids that the play screen tests with getType(); the level files give their bodies
     * these types; BOMB is the type of the bomb penguins that the game drops.
     */
    public static final int GOAL_BLOCK = 41;
    public static final int GOAL_PLATFORM = 42;
    public static final int ICE_BLOCK = 43;
    public static final int ICE_RAMP = 44;
    public static final int ICE_PLANK = 45;
    public static final int ICE_BEAM = 46;
    public static final int ICE_PILLAR = 47;
    public static final int DARK_WALL = 48;
    public static final int BOMB = 22;
    public static final int greenSwitch = 60;
    public static final int redSwitch = 61;
    public static final int blueSwitch = 62;
    public static final int yellowSwitch = 63;
}
