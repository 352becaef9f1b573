/*
 * Drives one emulated game through levels 1 and 2 with taps and pointer events, and checks game
 * mode, level number and spare-penguin count after each step. The MIDlet is started once and all
 * three tests share it, so each test starts on the screen the previous one left: a1 ends on level
 * 1's result, a2 on level 2's tip and a3 at the main menu. Helpers read game fields by name
 * through Emu.field and wait for GameState.gameMode values (3 level select, 4 play, 5 result, 12
 * pause, 14 tip) before the next tap.
 */
package TelmeNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/** The play, pause and result jobs by touch, one flow on one emulator: the methods run in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTouchTest {

    /**
     * Set once before the first test and never replaced, so every test acts on the same running
     * game.
     */
    private static MIDlet midlet;

    @BeforeClass
    public static void start() {
        midlet = Emu.start();
    }

    /**
     * Looked up again on each call; a1 sends its raw press, drag and release events here.
     */
    private static DisplayAccess display() {
        return MIDletBridge.getMIDletContext(midlet).getMIDletAccess().getDisplayAccess();
    }

    private static Penguin penguin(int i) {
        // Penguin 0 is the one the tests drag, drop and check.
        return ((Penguin[]) Emu.field("penguins"))[i];
    }

    private static int level() {
        return (Integer) Emu.field("levelNumber");
    }

    /** From the main menu, through level select, to level 1 in play. */
    private static void openLevelOne() {
        Emu.waitForMenu();
        // Taps (100, 175) on the main menu, then waits for level select before tapping the level-1
        // cell at (60, 30). Mode 14 is accepted as well as 4, in case the level opens on its tip
        // screen.
        Emu.tap(100, 175);
        Emu.waitFor("level select", () -> GameState.gameMode == 3);
        Emu.painted();
        Emu.tap(60, 30);
        Emu.waitFor("level 1", () -> GameState.gameMode == 4 || GameState.gameMode == 14);
    }

    private static void winLevelOne() {
        // x 127 is the column where a1 shows the dropped penguin landing on the block and winning.
        Emu.drop(127, 200);
        waitForResult();
    }

    private static void waitForResult() {
        // Waits until the panel has slid to y 30, the same offset that tapResult adds, so the
        // buttons are in their final places.
        Emu.waitFor("the won level's result", () -> GameState.gameMode == 5 && (Integer) Emu.field("resultPanelY") == 30);
        assertTrue((Boolean) Emu.field("allCaught"));
    }

    /** Taps result button i (0 link, 1 replay, 2 menu, 3 next) of the slid-in panel. */
    private static void tapResult(int i) {
        // Button coordinates are relative to the panel: 30 is the panel's slid-in y, and 5 moves
        // the tap just inside the button's corner.
        Emu.tap(((int[]) Emu.field("resultButtonX"))[i] + 5, ((int[]) Emu.field("resultButtonY"))[i] + 30 + 5);
    }

    /** Opens the pause menu with the play screen's pause button and waits for it to slide in. */
    private static void pause() {
        Emu.tap(205, 5);
        waitForPauseMenu();
    }

    private static void waitForPauseMenu() {
        // pauseMenuCells gives the cells' final places, so tapPauseItem is only used after this
        // wait has seen the slide stop.
        Emu.waitFor("the pause menu", () -> GameState.gameMode == 12 && !(Boolean) Emu.field("pauseMenuSliding"));
    }

    /** Taps pause menu item i (0 resume, 1 restart, 2 menu, 3 level select). */
    private static void tapPauseItem(int i) {
        int[][] cells = (int[][]) Emu.field("pauseMenuCells");
        // Adding 10 moves the tap inside the cell's top-left corner.
        Emu.tap(cells[i][0] + 10, cells[i][1] + 10);
    }

    @Test
    public void a1DraggedPenguinFallsOnTheBlockAndWinsLevelOne() {
        Emu.startLevelOne();

        // While pressed and dragged, the penguin follows the pointer to x 127 but stays at its
        // waiting height, y 15, until it is released.
        display().pointerPressed(127, 200);
        display().pointerDragged(127, 200);
        Emu.waitFor("the penguin moved", () -> penguin(0).actor.getPosition().getX() == 127);
        assertEquals(15, penguin(0).actor.getPosition().getY());
        display().pointerReleased(127, 200);
        Emu.waitFor("the penguin falling", () -> penguin(0).actor.getPosition().getY() > 15);
        waitForResult();
        // Level 1 starts with 0 spare penguins (a2 shows this after replay), so using the only
        // penguin leaves -1.
        assertEquals(-1, GameState.sparePenguins);
    }

    @Test
    public void a2ResultScreenReplaysGoesToTheMenuAndOnToTheNextLevel() {
        tapResult(1);
        Emu.waitFor("level 1 again", () -> GameState.gameMode == 4 && !(Boolean) Emu.field("allCaught"));
        assertEquals(1, level());
        assertEquals(0, GameState.sparePenguins);
        winLevelOne();

        // Menu leads back to the main menu; openLevelOne then goes through level select, and this
        // time the level opens straight into play, mode 4.
        tapResult(2);
        openLevelOne();
        assertEquals(4, GameState.gameMode);
        winLevelOne();

        // Next opens level 2 on its tip screen, which a3 closes first.
        tapResult(3);
        Emu.waitFor("level 2's tip", () -> GameState.gameMode == 14);
        assertEquals(2, level());
    }

    @Test
    public void a3PauseMenuResumesRestartsAndLeavesAndTheTopLeftControlRestarts() {
        Emu.painted();
        // The paint happens before the tap, so the tip's OK button is drawn where okButtonX and
        // okButtonY say.
        Emu.tap((Integer) Emu.field("okButtonX") + 5, (Integer) Emu.field("okButtonY") + 5);
        Emu.waitFor("level 2", () -> GameState.gameMode == 4);
        // Level 2 starts with one spare penguin; dropping at x 30 uses it, leaving 0.
        Emu.drop(30, 200);
        assertEquals(0, GameState.sparePenguins);

        pause();
        tapPauseItem(0);
        Emu.waitFor("play resumed", () -> GameState.gameMode == 4);
        assertEquals(0, GameState.sparePenguins);

        // The top-left control restarts at once, with no pause menu: the spare returns and penguin
        // 0 goes back to x 55, its waiting place.
        Emu.tap(10, 5);
        assertEquals(1, GameState.sparePenguins);
        assertEquals(55, penguin(0).actor.getPosition().getX());

        Emu.drop(30, 200);
        pause();
        tapPauseItem(1);
        Emu.waitFor("level 2 restarted", () -> GameState.gameMode == 4 && GameState.sparePenguins == 1);
        assertEquals(2, level());

        // Going to the background, as an incoming call's screen does, pauses the game.
        GameCanvas canvas = Emu.canvas();
        // Showing a plain Form hides the canvas, and the game must switch to mode 12. When the
        // canvas is shown again, the pause menu is still up, and its level-select item is used
        // next.
        Display.getDisplay(midlet).setCurrent(new Form("call"));
        Emu.waitFor("paused in the background", () -> GameState.gameMode == 12);
        Display.getDisplay(midlet).setCurrent(canvas);
        Emu.waitFor("back in the foreground", () -> Emu.current() == canvas);
        waitForPauseMenu();
        tapPauseItem(3);
        Emu.waitFor("level select", () -> GameState.gameMode == 3);
        Emu.painted();
        Emu.tap(60, 30);
        Emu.waitFor("level 1", () -> GameState.gameMode == 4 && level() == 1);

        pause();
        // Ends at the main menu, which leaves the shared game in a known state.
        tapPauseItem(2);
        Emu.waitForMenu();
    }
}
