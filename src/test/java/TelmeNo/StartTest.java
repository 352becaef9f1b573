package TelmeNo;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void startShowsTheGameCanvasAndReachesTheMainMenuAfterTheIntro() {
        Emu.start();
        assertTrue(Emu.current() instanceof GameCanvas);
        Emu.waitFor("the main menu", () -> GameState.gameMode == 2);
    }
}
