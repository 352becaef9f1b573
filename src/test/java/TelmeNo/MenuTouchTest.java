/*
 * Opens help, about and credits by tapping fixed screen points on the touch device, and paints
 * each screen once it is shown. Help's arrows sit at the bottom corners, x 20 and 219 on y 290.
 * About and credits close with the top-right button at (215, 18). Every test begins and ends on
 * the main menu, mode 2.
 */
package TelmeNo;

import static org.junit.Assert.assertFalse;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Help, about and credits reached from the main menu by touch and painted; each test starts and ends on the menu. */
public class MenuTouchTest {

    @BeforeClass
    public static void start() {
        Emu.start();
    }

    @Before
    public void onTheMainMenu() {
        Emu.waitForMenu();
    }

    @Test
    public void helpTurnsThroughItsFourPagesAndBackToTheMenu() {
        Emu.tap(100, 255);
        Emu.waitFor("help", () -> GameState.gameMode == 6);
        Emu.waitForHelpPage(1);
        for (int page = 2; page <= 4; page++) {
            Emu.tap(219, 290);
            Emu.waitForHelpPage(page);
            Emu.paint();
        }
        Emu.tap(219, 290);
        // A tap on the forward arrow of page 4 must not start a turn.
        assertFalse("no page after 4", (Boolean) Emu.field("helpPageForward"));
        for (int page = 3; page >= 1; page--) {
            Emu.tap(20, 290);
            Emu.waitForHelpPage(page);
        }
        Emu.tap(20, 290);
        Emu.waitFor("the main menu", () -> GameState.gameMode == 2);
    }

    @Test
    public void aboutReturnsToTheMenuByItsBackButton() {
        // About and credits share the bottom row y 302, at x 115 and 159.
        Emu.tap(115, 302);
        Emu.waitFor("about", () -> GameState.gameMode == 9);
        Emu.paint();
        Emu.tap(215, 18);
        Emu.waitFor("the main menu", () -> GameState.gameMode == 2);
    }

    @Test
    public void creditsReturnToTheMenuByTheirBackButton() {
        Emu.tap(159, 302);
        Emu.waitFor("credits", () -> GameState.gameMode == 10);
        Emu.paint();
        Emu.tap(215, 18);
        Emu.waitFor("the main menu", () -> GameState.gameMode == 2);
    }
}
