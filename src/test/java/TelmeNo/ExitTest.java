/*
 * Checks on the keypad device that the right soft key on the main menu ends the MIDlet.
 */
package TelmeNo;

import org.junit.Test;

public class ExitTest {

    @Test
    public void rightSoftKeyOnTheMainMenuEndsTheMidlet() {
        Emu.startKeypad();
        Emu.waitForMenu();
        Emu.key(SoftKeyDetector.findRightSoftKey(Emu.canvas()));
        Emu.waitFor("the MIDlet to end", Emu::ended);
    }
}
