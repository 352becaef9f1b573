package TelmeNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HighScoresTest {

    private static final String TABLE = "list:6#name1:bob#score1:900#country1:IN#name2:amy#score2:800#country2:US#"
            + "name3:alice#score3:700#country3:--#name4:d#score4:6#country4:--#name5:e#score5:5#country5:--#"
            + "name6:f#score6:4#country6:--#urank:3#";

    private static int field(String name) {
        return (Integer) Emu.field(name);
    }

    /** A name stored by an earlier submission (its store closed again, as sendScore leaves it) asks for its rank. */
    @Test
    public void theTableComesFromTheServerScrollsAndFallsBackWhenTheServerIsGone() throws Exception {
        LocalServer server = new LocalServer(200, TABLE);
        server.proxyGame();
        Emu.start();
        SaveData.openUserStores();
        SaveData.saveUserName("alice");
        SaveData.saveUserId(7);
        SaveData.closeUserStores();
        Emu.waitForMenu();
        Emu.tap(100, 215);
        Emu.waitFor("the table", () -> GameState.gameMode == 7 && !GameState.isRunning);
        Emu.paint();
        assertTrue(server.queries.get(0).indexOf("player=alice&&score=1250&&data=show&&uid=alice7") >= 0);
        assertEquals("BOB", GameState.playerNames[0]);
        assertEquals("3", GameState.userRank);

        // Six rows scroll by one; the touch arrows stop at both ends.
        Emu.tap(field("scrollDownX") + 2, field("scrollDownY") + 2);
        Emu.tap(field("scrollDownX") + 2, field("scrollDownY") + 2);
        assertEquals(2, field("scoreListStart"));
        Emu.tap(field("scrollUpX") + 2, field("scrollUpY") + 2);
        Emu.tap(field("scrollUpX") + 2, field("scrollUpY") + 2);
        assertEquals(1, field("scoreListStart"));

        // With the server gone the request fails into the game-over state and the built-in table
        // is painted instead.
        Emu.tap(field("scoresBackX") + 2, field("scoresBackY") + 2);
        Emu.waitForMenu();
        server.server.stop(0);
        Emu.tap(100, 215);
        Emu.waitFor("the failed request", () -> GameState.gameMode == 7 && !GameState.loading);
        assertTrue(GameState.isRunning);
        Emu.paint();
    }
}
