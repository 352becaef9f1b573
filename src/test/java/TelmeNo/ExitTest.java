package TelmeNo;

import org.junit.Test;

public class ExitTest {

    @Test
    public void rightSoftKeyOnTheMainMenuEndsTheMidlet() {
        Emu.startKeypad();
        Emu.waitFor("the main menu", () -> GameState.gameMode == 2);
        Emu.key(SoftKeyDetector.findRightSoftKey(Emu.canvas()));
        Emu.waitFor("the MIDlet to end", Emu::ended);
    }
}
