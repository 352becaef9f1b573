/*
 * Plays levels 1 and 2 by keys on the keypad device as one continuing flow. Each test starts where
 * the previous one left the game, and the a1, a2, a3 prefixes fix their order under
 * NAME_ASCENDING. Direction keys are held down through the MIDlet's display access until the
 * cursor reaches a target x, while single presses go through Emu.key. Level 1 is won by steering
 * the waiting penguin over the block at x 127 and releasing it with FIRE. Result entries, pause
 * entries and the spare-penguin count are then checked through GameState and reflected canvas
 * fields.
 */
package TelmeNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/** The play, pause and result jobs by keys on the keypad device, one flow: the methods run in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayKeysTest {

    /**
     * The negative key codes the emulated keypad sends for these keys.
     */
    private static final int DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    /**
     * Kept from startKeypad so hold can reach this MIDlet's display and send raw press and release
     * events.
     */
    private static MIDlet midlet;
    private static int leftSoft;
    private static int rightSoft;

    @BeforeClass
    public static void start() {
        midlet = Emu.startKeypad();
        leftSoft = SoftKeyDetector.findLeftSoftKey(Emu.canvas());
        rightSoft = SoftKeyDetector.findRightSoftKey(Emu.canvas());
    }

    private static Penguin penguin(int i) {
        return ((Penguin[]) Emu.field("penguins"))[i];
    }

    private static int level() {
        return (Integer) Emu.field("levelNumber");
    }

    private static int cursorX() {
        return (Integer) Emu.field("cursorX");
    }

    /** Holds a direction key down until the condition holds, then lets it go. */
    private static void hold(int keyCode, String what, java.util.function.BooleanSupplier until) {
        // The key stays down from keyPressed until keyReleased, for as long as waitFor polls, so
        // the cursor keeps moving.
        DisplayAccess display = MIDletBridge.getMIDletContext(midlet).getMIDletAccess().getDisplayAccess();
        display.keyPressed(keyCode);
        Emu.waitFor(what, until);
        display.keyReleased(keyCode);
    }

    /** Steers the waiting penguin of level 1 over the block (x 127) and releases it with FIRE. */
    private static void winLevelOne() {
        hold(RIGHT, "the penguin right of the block", () -> cursorX() >= 127);
        // FIRE waits until the penguin's x has caught up with the cursor, so it falls from x 127
        // onto the block.
        Emu.waitFor("the penguin following", () -> penguin(0).actor.getPosition().getX() == cursorX());
        Emu.key(FIRE);
        waitForResult();
    }

    private static void waitForResult() {
        Emu.waitFor("the won level's result", () -> GameState.gameMode == 5 && (Integer) Emu.field("resultPanelY") == 30);
        assertTrue((Boolean) Emu.field("allCaught"));
    }

    private static void keys(int keyCode, int times) {
        for (int i = 0; i < times; i++) {
            Emu.key(keyCode);
        }
    }

    /** Opens the pause menu with the right soft key and waits for it to slide in. */
    private static void pause() {
        Emu.key(rightSoft);
        Emu.waitFor("the pause menu", () -> GameState.gameMode == 12 && !(Boolean) Emu.field("pauseMenuSliding"));
    }

    @Test
    public void a1SteeredPenguinFallsOnTheBlockAndWinsLevelOne() {
        Emu.waitForMenu();
        Emu.key(FIRE);
        Emu.waitFor("level select", () -> GameState.gameMode == 3);
        Emu.key(FIRE);
        Emu.waitFor("the tip", () -> GameState.gameMode == 14);
        keys(leftSoft, 2);
        Emu.waitFor("play", () -> GameState.gameMode == 4 && level() == 1);

        hold(RIGHT, "the cursor moved right", () -> cursorX() >= 151);
        hold(LEFT, "the cursor moved back left", () -> cursorX() <= 127);
        Emu.waitFor("the penguin following", () -> penguin(0).actor.getPosition().getX() == cursorX());
        // A waiting penguin hangs at y 15; once FIRE releases it, its y grows past 15.
        assertEquals(15, penguin(0).actor.getPosition().getY());
        Emu.key(FIRE);
        Emu.waitFor("the penguin falling", () -> penguin(0).actor.getPosition().getY() > 15);
        waitForResult();
        // After the win sparePenguins reads -1, one below the 0 that the replayed level 1 shows.
        assertEquals(-1, GameState.sparePenguins);
    }

    @Test
    public void a2ResultMenuReplaysGoesToTheMenuAndOnToTheNextLevel() {
        // On the result menu RIGHT then FIRE picks replay; level 1 starts again with allCaught
        // cleared.
        Emu.key(RIGHT);
        Emu.key(FIRE);
        Emu.waitFor("level 1 again", () -> GameState.gameMode == 4 && !(Boolean) Emu.field("allCaught"));
        assertEquals(0, GameState.sparePenguins);
        winLevelOne();

        // Two DOWN presses reach the result menu's main-menu entry.
        keys(DOWN, 2);
        Emu.key(FIRE);
        Emu.waitForMenu();
        Emu.key(FIRE);
        Emu.waitFor("level select", () -> GameState.gameMode == 3);
        Emu.key(FIRE);
        // Level 1 is entered a second time, so its tip is skipped and play starts at once.
        Emu.waitFor("level 1 without its tip", () -> GameState.gameMode == 4 && level() == 1);
        winLevelOne();

        // Three RIGHT presses reach next level, which opens level 2 on its tip, mode 14.
        keys(RIGHT, 3);
        Emu.key(FIRE);
        Emu.waitFor("level 2's tip", () -> GameState.gameMode == 14);
        assertEquals(2, level());
    }

    @Test
    public void a3PauseMenuResumesRestartsAndLeavesAndTheLeftSoftKeyRestarts() {
        // One left soft press closes level 2's tip, where level 1's needed two.
        Emu.key(leftSoft);
        Emu.waitFor("level 2", () -> GameState.gameMode == 4);
        Emu.key(FIRE);
        assertEquals(0, GameState.sparePenguins);

        pause();
        Emu.key(FIRE);
        Emu.waitFor("play resumed", () -> GameState.gameMode == 4);
        assertEquals(0, GameState.sparePenguins);

        // In play the left soft key restarts the level: sparePenguins returns to 1 and the first
        // penguin waits again at x 55.
        Emu.key(leftSoft);
        assertEquals(1, GameState.sparePenguins);
        assertEquals(55, penguin(0).actor.getPosition().getX());

        Emu.key(FIRE);
        pause();
        // The second pause entry restarts the level; the wait expects sparePenguins back at 1 and
        // the level still 2.
        Emu.key(DOWN);
        Emu.key(FIRE);
        Emu.waitFor("level 2 restarted", () -> GameState.gameMode == 4 && GameState.sparePenguins == 1);
        assertEquals(2, level());

        pause();
        // The fourth pause entry opens level select, and FIRE there opens level 1 from the
        // cursor's first cell.
        keys(DOWN, 3);
        Emu.key(FIRE);
        Emu.waitFor("level select", () -> GameState.gameMode == 3);
        Emu.key(FIRE);
        Emu.waitFor("level 1", () -> GameState.gameMode == 4 && level() == 1);

        pause();
        // The third pause entry leaves for the main menu, so the flow ends where it began.
        keys(DOWN, 2);
        Emu.key(FIRE);
        Emu.waitForMenu();
    }
}
