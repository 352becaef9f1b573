package TelmeNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The level select screen by touch; each test starts and ends on the main menu. */
public class LevelSelectTouchTest {

    @BeforeClass
    public static void start() {
        Emu.start();
    }

    @Before
    public void onTheMainMenu() {
        Emu.waitForMenu();
    }

    private static void enterLevelSelect() {
        Emu.tap(100, 175);
        Emu.waitFor("level select", () -> GameState.gameMode == 3);
        Emu.painted();
    }

    /** On page 4 there is no next page; back turns to pages 3, 2 and 1, and back on page 1 leads to the main menu. */
    private static void fromPageFourBackToTheMenu() {
        Emu.tap(220, 160);
        assertFalse("no page after 4", (Boolean) Emu.field("levelPageForward"));
        for (int page = 3; page >= 1; page--) {
            Emu.tap(18, 160);
            Emu.waitForLevelPage(page);
        }
        Emu.tap(18, 160);
        Emu.waitFor("the main menu", () -> GameState.gameMode == 2);
    }

    /** Opens the pause menu from play and taps its entry (3 main menu, 4 level select) once it has slid in. */
    private static void pauseAndChoose(int entryY) {
        Emu.waitFor("play", () -> GameState.gameMode == 4 && (Boolean) Emu.field("playing"));
        Emu.tap(215, 18);
        Emu.waitFor("the pause menu", () -> GameState.gameMode == 12 && !(Boolean) Emu.field("pauseMenuSliding"));
        Emu.paint();
        Emu.tap(100, entryY);
    }

    @Test
    public void pagesTurnBetweenOneAndFourAndBackOnPageOneLeadsToTheMenu() {
        enterLevelSelect();
        Emu.tap(116, 30);
        assertEquals("locked level 2 does not open", 3, GameState.gameMode);
        for (int page = 2; page <= 4; page++) {
            Emu.tap(220, 160);
            Emu.waitForLevelPage(page);
        }
        fromPageFourBackToTheMenu();
    }

    @Test
    public void levelOneShowsItsTipOnlyTheFirstTime() {
        enterLevelSelect();
        Emu.tap(60, 30);
        Emu.waitFor("the level 1 tip", () -> GameState.gameMode == 14);
        Emu.paint();
        Emu.tap(15, 40);
        Emu.waitFor("play", () -> GameState.gameMode == 4);
        Emu.painted();
        Emu.tap(30, 90);
        Emu.waitFor("the drag hint closed", () -> (Boolean) Emu.field("playing"));

        pauseAndChoose(247);
        Emu.waitFor("level select", () -> GameState.gameMode == 3);
        Emu.painted();
        Emu.tap(60, 30);
        assertEquals("level 1 again goes straight to play", 4, GameState.gameMode);

        pauseAndChoose(197);
        Emu.waitFor("the main menu", () -> GameState.gameMode == 2);
    }

    /** From a level of the last page (reached from level 45 by next), pause's level select opens page 4. */
    @Test
    public void levelSelectFromPauseOpensThePageOfTheCurrentLevel() {
        SaveData.unlockLevel(44, true);
        enterLevelSelect();
        Emu.tap(220, 160);
        Emu.waitForLevelPage(2);
        Emu.tap(220, 160);
        Emu.waitForLevelPage(3);
        int[] cell = ((int[][]) Emu.field("hitBoxes"))[44];
        Emu.tap(cell[0] + 10, cell[1] + 10);
        Emu.waitFor("level 45", () -> GameState.gameMode == 4 && (Boolean) Emu.field("playing"));
        Emu.drop(216, 200);
        Emu.waitFor("the won level's result", () -> GameState.gameMode == 5 && (Integer) Emu.field("resultPanelY") == 30);
        GameCanvas canvas = Emu.canvas();
        Emu.tap(((int[]) Emu.field("resultButtonX"))[3] + 5, ((int[]) Emu.field("resultButtonY"))[3] + 35);
        Emu.waitFor("level 46 after the ad", () -> Emu.current() == canvas && (Integer) Emu.field("levelNumber") == 46
                && GameState.gameMode == 4);

        pauseAndChoose(247);
        Emu.waitFor("level select on page 4", () -> GameState.gameMode == 3 && (Integer) Emu.field("page") == 4);
        fromPageFourBackToTheMenu();
    }
}
