package TelmeNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The scoring rules at a win, saved progress, and the mid ad after level 3, by touch: the methods run in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdAndRulesTest {

    @BeforeClass
    public static void start() {
        Emu.start();
    }

    private static int intField(String name) {
        return (Integer) Emu.field(name);
    }

    private static void setField(Class<?> type, Object target, String name, Object value) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** The star rule as the game states it: 3 at or above the level time, 2 within 20 below it, else 1. */
    private static int expectedStars(int left, int levelTime) {
        return left >= levelTime ? 3 : left >= levelTime - 20 ? 2 : 1;
    }

    /** Drops the penguin at x, waits for the won level's result and checks the scoring of level n. */
    private static void winAndCheckScore(int x, int n, int penguinsLeft) {
        Emu.drop(x, 200);
        Emu.waitFor("the won level's result", () -> GameState.gameMode == 5 && intField("resultPanelY") == 30);
        assertTrue((Boolean) Emu.field("allCaught"));
        int left = intField("remainingTime");
        int stars = expectedStars(left, GameState.levelTimes[n - 1]);
        assertEquals(stars, intField("starRating"));
        assertEquals(stars, SaveData.getStars(n - 1));
        assertEquals(penguinsLeft * 500, intField("timeBonus"));
        assertEquals(left + penguinsLeft * 500, intField("totalScore"));
        assertEquals(intField("totalScore"), SaveData.getHighScore(n - 1));
        assertTrue(SaveData.isLevelUnlocked(n));
        assertFalse(SaveData.isLevelUnlocked(n + 1));
        Emu.waitFor("the stars' animation to end", () -> !(Boolean) Emu.field("starAnimationRunning"));
    }

    private static void tapNext() {
        Emu.tap(((int[]) Emu.field("resultButtonX"))[3] + 5, ((int[]) Emu.field("resultButtonY"))[3] + 30 + 5);
    }

    @Test
    public void a1WinsSaveTheStarsByTheRuleTheBonusForPenguinsLeftTheHighScoreAndTheUnlock() throws Exception {
        assertFalse(SaveData.isLevelUnlocked(1));
        Emu.startLevelOne();
        winAndCheckScore(127, 1, 0);
        assertTrue(intField("remainingTime") < 1000);

        tapNext();
        Emu.waitFor("level 2's tip", () -> GameState.gameMode == 14);
        Emu.painted();
        Emu.tap(intField("okButtonX") + 5, intField("okButtonY") + 5);
        Emu.waitFor("level 2", () -> GameState.gameMode == 4);
        winAndCheckScore(204, 2, 1);

        // Level 3 with its score raised above the level time, to reach the 3-star branch.
        tapNext();
        Emu.waitFor("level 3", () -> GameState.gameMode == 4 && intField("levelNumber") == 3);
        setField(GameCanvas.class, Emu.canvas(), "score", (long) GameState.levelTimes[2] + 200);
        winAndCheckScore(24, 3, 2);
        assertEquals(3, SaveData.getStars(2));
        assertEquals(SaveData.getHighScore(0) + SaveData.getHighScore(1) + SaveData.getHighScore(2), intField("scoreTotal"));
    }

    /** Clears SaveData's caches and runs the loading the game does at startup (new SaveData()). */
    @Test
    public void a2ProgressIsReadBackWhenTheStoresAreReopened() throws Exception {
        short[] scores = SaveData.highScores.clone();
        setField(SaveData.class, null, "highScores", new short[60]);
        setField(SaveData.class, null, "unlockedLevels", new boolean[60]);
        setField(SaveData.class, null, "starCounts", new int[60]);
        for (String loaded : new String[] {"highScoresLoaded", "unlockedLevelsLoaded", "starsLoaded"}) {
            setField(SaveData.class, null, loaded, false);
        }
        new SaveData();
        for (int level = 0; level < 3; level++) {
            assertTrue(SaveData.getHighScore(level) > 0);
            assertEquals(scores[level], SaveData.getHighScore(level));
            assertTrue(SaveData.isLevelUnlocked(level + 1));
        }
        assertFalse(SaveData.isLevelUnlocked(4));
        assertEquals(1, SaveData.getStars(0));
        assertEquals(1, SaveData.getStars(1));
        assertEquals(3, SaveData.getStars(2));
    }

    /** Next after level 3 runs the mid ad; its stand-in calls back resumeMainApp, which opens level 4. */
    @Test
    public void a3NextAfterTheThirdLevelShowsTheMidAdAndGoesOnToLevelFour() {
        GameCanvas canvas = Emu.canvas();
        tapNext();
        Emu.waitFor("level 4 after the ad", () -> Emu.current() == canvas && intField("levelNumber") == 4 && !(Boolean) Emu.field("adPending"));
        // The game's showNotify has run; what the return queued after it is handled before the check.
        Emu.painted();
        assertEquals("the return from the ad does not pause", 4, GameState.gameMode);
        assertFalse((Boolean) Emu.field("allCaught"));
        assertEquals(LevelTable.penguinCounts[3] - 1, GameState.sparePenguins);
    }

    /** Level 60 is a multiple of 3 too, but next after it leads back to the main menu, not to the mid ad. */
    @Test
    public void a4NextAfterLevelSixtyGoesBackToTheMainMenu() {
        SaveData.unlockLevel(59, true);
        Emu.tap(215, 18);
        Emu.waitFor("the pause menu", () -> GameState.gameMode == 12 && !(Boolean) Emu.field("pauseMenuSliding"));
        Emu.painted();
        Emu.tap(100, 247);
        Emu.waitFor("level select", () -> GameState.gameMode == 3);
        for (int page = 2; page <= 4; page++) {
            Emu.tap(220, 160);
            Emu.waitForLevelPage(page);
        }
        int[] cell = ((int[][]) Emu.field("hitBoxes"))[59];
        Emu.tap(cell[0] + 10, cell[1] + 10);
        Emu.waitFor("level 60", () -> GameState.gameMode == 4 && (Boolean) Emu.field("playing") && intField("levelNumber") == 60);
        Emu.drop(48, 200);
        Emu.waitFor("the first block caught", () -> intField("blocksCaught") == 1 && (Boolean) Emu.field("playing"));
        // Left of the gravity-up pickup: the penguin lands on the block and slides off it, instead
        // of touching it for one frame and rising again.
        Emu.drop(186, 200);
        Emu.waitFor("the last level's banner", () -> (Boolean) Emu.field("promoPopupShown"));
        Emu.painted();
        Emu.tap(intField("okButtonX") + 5, intField("okButtonY") + 5);
        Emu.waitFor("game completed", () -> GameState.gameMode == 13);
        Emu.painted();
        Emu.tap(intField("backButtonX") + 5, intField("backButtonY") + 5);
        Emu.waitFor("the result", () -> GameState.gameMode == 5 && intField("resultPanelY") == 30);
        tapNext();
        Emu.waitFor("the main menu", () -> GameState.gameMode == 2);
        assertFalse((Boolean) Emu.field("adPending"));
        assertFalse((Boolean) Emu.field("allCaught"));
    }
}
