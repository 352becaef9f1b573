package TelmeNo;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.app.util.MIDletSystemProperties;

public class StartTest {

    @Test
    public void startShowsTheGameCanvasAndReachesTheMainMenuAfterTheIntro() {
        javax.microedition.midlet.MIDlet midlet = Emu.start();
        assertTrue(Emu.current() instanceof GameCanvas);
        Emu.waitFor("the main menu", () -> GameState.gameMode == 2);

        // On a device that does not set the platform property the canvas is made all the same.
        MIDletSystemProperties.clearProperty("microedition.platform");
        new GameCanvas(midlet);
    }
}
