/*
 * Wins level 1 with a single drop and submits the score through the name form, with LocalServer
 * receiving the game's requests via the HTTP proxy properties. A two-letter name and a name led by
 * a space each bring an alert, clear the field and send nothing. The name "alice" is stored with a
 * positive user id and sent as a submit query, and a second submit reuses the stored name without
 * the form. The form's field, its OK command and the form are private to GameCanvas, so they are
 * read by reflection.
 */
package TelmeNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class NameFormTest {

    private GameCanvas canvas;

    /** Types the name into the form's field and presses its OK command, as the player does. */
    private void enter(String name) throws Exception {
        ((TextField) field("nameField")).setString(name);
        // Calls commandAction directly with the OK command and the form, the pair the display
        // passes when OK is pressed.
        canvas.commandAction((Command) field("okCommand"), (Form) field("nameForm"));
    }

    private Object field(String name) throws Exception {
        // getDeclaredField finds only fields declared on GameCanvas itself; setAccessible opens
        // the private ones.
        java.lang.reflect.Field field = GameCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(canvas);
    }

    @Test
    public void shortOrSpaceLedNamesAreRefusedAndAValidOneIsSavedAndItsScoreSent() throws Exception {
        LocalServer server = new LocalServer(200, "score saved");
        server.proxyGame();
        Emu.start();
        canvas = Emu.canvas();
        Emu.startLevelOne();
        Emu.drop(127, 200);
        Emu.waitFor("the won level's result", () -> GameState.gameMode == 5 && (Integer) Emu.field("resultPanelY") == 30);

        // (170, 295) is the submit button of the result panel; the same tap resubmits later.
        Emu.tap(170, 295);
        Emu.waitFor("the name form", () -> Emu.current() instanceof Form);
        enter("ab");
        Emu.waitFor("the alert", () -> Emu.current() instanceof Alert);
        enter(" abc");
        Emu.waitFor("the alert", () -> Emu.current() instanceof Alert);
        // Refused names clear the field, and no query reaches the server.
        assertEquals("", ((TextField) field("nameField")).getString());
        assertEquals(0, server.queries.size());

        enter("alice");
        // The user store is opened here to read back what the OK press saved.
        SaveData.openUserStores();
        assertEquals("alice", SaveData.loadUserName());
        assertTrue(SaveData.loadUserId() > 0);
        Emu.waitFor("SCORE SUBMITTED", () -> GameState.scoreSubmitted && GameState.submitSucceeded && !GameState.isRunning);
        assertTrue(server.queries.get(0).indexOf("player=alice&&score=") > 0);
        assertTrue(server.queries.get(0).indexOf("data=submit") > 0);

        // OK on the message, then submit again: the stored name is reused without the form.
        Emu.painted();
        // The OK button of the submitted message is tapped before the second submit.
        Emu.tap((Integer) field("okButtonX") + 5, (Integer) field("okButtonY") + 5);
        Emu.tap(170, 295);
        Emu.waitFor("the second submission", () -> server.queries.size() == 2);
        assertTrue(Emu.current() == canvas);
        assertTrue(server.queries.get(1).indexOf("player=alice&&") > 0);
    }
}
