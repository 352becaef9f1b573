/*
 * Plays level 16 by touch from a fresh start: it unlocks the level, turns level select to page 2,
 * taps the level's cell and closes the tip. It then drops four penguins and expects the won result
 * to unlock level 17. Between drops it waits until the caught count rises and the dropped penguin
 * has settled, so each drop meets a still world.
 */
package TelmeNo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.Body;

public class LevelWinTest {

    /**
     * Level 16's four blocks sit at x 19 and 216 (y 124) and 36 and 204 (y 294); each lower one
     * is shadowed by the upper one, so its penguin is dropped beside it, at 50 and 180.
     */
    private static final int[] DROPS = {19, 216, 50, 180};

    @Test
    public void fourPenguinsCatchLevel16sFourBlocksAndTheWinUnlocksLevel17() {
        Emu.start();
        Emu.waitForMenu();
        assertFalse(SaveData.isLevelUnlocked(15));
        // Level indexes are zero-based here: index 15 is level 16, and index 16, checked at the
        // end, is level 17.
        SaveData.unlockLevel(15, true);
        Emu.tap(100, 175);
        Emu.waitFor("level select", () -> GameState.gameMode == 3);
        Emu.painted();
        // Mirrors the next-page button's x from baseX across the 240-pixel width and adds half of
        // buttonWidth to tap its middle.
        Emu.tap(240 - ((Integer) Emu.field("baseX") + 24) + (Integer) Emu.field("buttonWidth") / 2, 160);
        Emu.waitFor("page 2", () -> (Integer) Emu.field("page") == 2 && !(Boolean) Emu.field("levelPageForward"));
        Emu.painted();
        int[] cell = ((int[][]) Emu.field("hitBoxes"))[15];
        Emu.tap(cell[0] + 10, cell[1] + 10);
        Emu.waitFor("level 16's tip", () -> GameState.gameMode == 14);
        Emu.painted();
        Emu.tap((Integer) Emu.field("okButtonX") + 5, (Integer) Emu.field("okButtonY") + 5);
        Emu.waitFor("play", () -> GameState.gameMode == 4 && (Boolean) Emu.field("playing"));

        for (int i = 0; i < DROPS.length; i++) {
            int caught = i + 1;
            Emu.drop(DROPS[i], 200);
            // After the fourth drop no further penguin is read; only the result screen is awaited.
            if (caught < DROPS.length) {
                // The body is read outside the lambda, so the wait keeps watching the penguin just
                // dropped even if actorIndex moves on; y above 15 means it has left its waiting
                // height.
                Body penguin = ((Penguin[]) Emu.field("penguins"))[(Integer) Emu.field("actorIndex")].actor;
                Emu.waitFor("block " + caught + " caught and its penguin at rest", () -> (Integer) Emu.field("blocksCaught") == caught
                        && penguin.getPosition().getY() > 15 && penguin.getVelocity().length() < 4096);
            }
        }
        Emu.waitFor("the won level's result", () -> GameState.gameMode == 5 && (Integer) Emu.field("resultPanelY") == 30);
        assertTrue((Boolean) Emu.field("allCaught"));
        assertTrue(SaveData.isLevelUnlocked(16));
    }
}
