package TelmeNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The level select screen by keys; each test starts and ends on the main menu. */
public class LevelSelectKeysTest {

    private static final int DOWN = -2;
    private static final int LEFT = -3;
    private static final int RIGHT = -4;
    private static final int FIRE = -5;
    private static int leftSoft;
    private static int rightSoft;

    @BeforeClass
    public static void start() {
        Emu.startKeypad();
        leftSoft = SoftKeyDetector.findLeftSoftKey(Emu.canvas());
        rightSoft = SoftKeyDetector.findRightSoftKey(Emu.canvas());
    }

    @Before
    public void onTheMainMenu() {
        Emu.waitForMenu();
    }

    private static void enterLevelSelect() {
        Emu.key(FIRE);
        Emu.waitFor("level select", () -> GameState.gameMode == 3);
    }

    /** Presses a soft key and checks the page it turned to and the cursor on that page's first level. */
    private static void turn(int softKey, int page, int cursor) {
        Emu.key(softKey);
        Emu.waitFor("level page " + page, () -> (Integer) Emu.field("scrollOffset") == 240 * (page - 1)
                && !(Boolean) Emu.field("levelPageForward") && !(Boolean) Emu.field("levelPageBack"));
        assertEquals(page, Emu.field("page"));
        assertEquals(cursor, Emu.field("cursorIndex"));
    }

    /** Opens the pause menu from play, steps down to the entry (3 main menu, 4 level select) and fires. */
    private static void pauseAndChoose(int entry) {
        Emu.key(rightSoft);
        Emu.waitFor("the pause menu", () -> GameState.gameMode == 12 && !(Boolean) Emu.field("pauseMenuSliding"));
        for (int i = 1; i < entry; i++) {
            Emu.key(DOWN);
        }
        Emu.key(FIRE);
    }

    /** Page 3 (scroll 480) must count as page 3, so the right soft key goes on to level 46 (index 45) on page 4. */
    @Test
    public void softKeysTurnPagesOneToFourWithTheCursorOnEachPagesFirstLevel() {
        enterLevelSelect();
        assertEquals(1, Emu.field("page"));
        assertEquals(0, Emu.field("cursorIndex"));
        turn(rightSoft, 2, 15);
        turn(rightSoft, 3, 30);
        turn(rightSoft, 4, 45);
        Emu.key(rightSoft);
        assertFalse("no page after 4", (Boolean) Emu.field("levelPageForward"));
        assertEquals(45, Emu.field("cursorIndex"));
        turn(leftSoft, 3, 30);
        turn(leftSoft, 2, 15);
        turn(leftSoft, 1, 0);
        Emu.key(leftSoft);
        Emu.waitFor("the main menu", () -> GameState.gameMode == 2);
    }

    @Test
    public void cursorMovesOnlyOntoUnlockedLevelsAndALockedLevelDoesNotOpen() {
        enterLevelSelect();
        Emu.key(RIGHT);
        Emu.key(DOWN);
        assertEquals(0, Emu.field("cursorIndex"));
        turn(rightSoft, 2, 15);
        Emu.key(FIRE);
        assertEquals("locked level 16 does not open", 3, GameState.gameMode);
        turn(leftSoft, 1, 0);

        SaveData.unlockLevel(1, false);
        assertTrue(SaveData.isLevelUnlocked(1));
        Emu.key(RIGHT);
        assertEquals(1, Emu.field("cursorIndex"));
        Emu.key(LEFT);
        assertEquals(0, Emu.field("cursorIndex"));
        Emu.key(leftSoft);
        Emu.waitFor("the main menu", () -> GameState.gameMode == 2);
    }

    @Test
    public void levelOneShowsItsTipOnlyTheFirstTime() {
        enterLevelSelect();
        Emu.key(FIRE);
        Emu.waitFor("the level 1 tip", () -> GameState.gameMode == 14);
        // The keypad tip of level 1 closes on the second left soft press (hintCount).
        Emu.key(leftSoft);
        Emu.key(leftSoft);
        Emu.waitFor("play", () -> GameState.gameMode == 4);

        pauseAndChoose(4);
        Emu.waitFor("level select", () -> GameState.gameMode == 3);
        Emu.key(FIRE);
        assertEquals("level 1 again goes straight to play", 4, GameState.gameMode);

        pauseAndChoose(3);
        Emu.waitFor("the main menu", () -> GameState.gameMode == 2);
    }
}
