/*
 * Opens help, about and credits from the main menu by key codes on the keypad device. Two DOWN
 * presses and FIRE open help, and three or two UP presses open about or credits, because the
 * cursor wraps past the first entry. SoftKeyDetector reads the soft key codes once from the
 * canvas. Each test waits for the menu first and returns to it at the end, so all of them share
 * one running MIDlet.
 */
package TelmeNo;

import static org.junit.Assert.assertFalse;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Help, about and credits reached from the main menu by keys; each test starts and ends on the menu. */
public class MenuKeysTest {

    /**
     * The negative key codes the emulated keypad sends for up, down and fire.
     */
    private static final int UP = -1;
    private static final int DOWN = -2;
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

    @Test
    public void helpTurnsThroughItsFourPagesAndBackToTheMenu() {
        Emu.key(DOWN);
        Emu.key(DOWN);
        Emu.key(FIRE);
        Emu.waitFor("help", () -> GameState.gameMode == 6);
        // Each page is waited for rather than asserted at once, because the turn finishes on later
        // frames, not within the press.
        Emu.waitForHelpPage(1);
        for (int page = 2; page <= 4; page++) {
            Emu.key(rightSoft);
            Emu.waitForHelpPage(page);
        }
        // On page 4 a right soft press must not start a forward turn, so helpPageForward is read
        // right after it.
        Emu.key(rightSoft);
        assertFalse("no page after 4", (Boolean) Emu.field("helpPageForward"));
        for (int page = 3; page >= 1; page--) {
            Emu.key(leftSoft);
            Emu.waitForHelpPage(page);
        }
        // Left soft on page 1 leaves help for the main menu, mode 2.
        Emu.key(leftSoft);
        Emu.waitFor("the main menu", () -> GameState.gameMode == 2);
    }

    /** The menu cursor wraps from the first entry up to 9, 8, 7 (about). */
    @Test
    public void aboutReturnsToTheMenuByTheRightSoftKey() {
        Emu.key(UP);
        Emu.key(UP);
        Emu.key(UP);
        Emu.key(FIRE);
        Emu.waitFor("about", () -> GameState.gameMode == 9);
        Emu.key(rightSoft);
        Emu.waitFor("the main menu", () -> GameState.gameMode == 2);
    }

    @Test
    public void creditsReturnToTheMenuByTheRightSoftKey() {
        Emu.key(UP);
        Emu.key(UP);
        // Two UP presses from the first entry land on entry 8, credits (mode 10), one above about.
        Emu.key(FIRE);
        Emu.waitFor("credits", () -> GameState.gameMode == 10);
        Emu.key(rightSoft);
        Emu.waitFor("the main menu", () -> GameState.gameMode == 2);
    }
}
