package TelmeNo;

import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Headless;

/**
 * Test helper: runs a MIDlet in MicroEmulator without a window (org.microemu.app.Headless, the
 * 240x320 touch device, record store in memory). The MIDlet's classes come from the test's own
 * class loader, so tests read GameState directly. One MIDlet per JVM: surefire forks one JVM per
 * test class.
 */
final class Emu {

    static final String DEVICE = "org/microemu/device/large/device.xml";

    /** The same 240x320 device without a touch screen (src/test/resources), for the keypad controls. */
    static final String KEYPAD = "keypad/device.xml";

    private static MIDlet midlet;

    private static GameCanvas game;

    /** Starts the MIDlet as the emulator does and returns it once the game's canvas is its screen. */
    static MIDlet start(String midletClass, String device) {
        Headless.main(new String[] {"--usesystemclassloader", "--device", device, midletClass});
        midlet = MIDletBridge.getCurrentMIDlet();
        waitFor("the game's canvas", () -> current() instanceof GameCanvas);
        game = (GameCanvas) current();
        return midlet;
    }

    static MIDlet start() {
        return start("TelmeNo.TelmeNo_2", DEVICE);
    }

    static MIDlet startKeypad() {
        return start("TelmeNo.TelmeNo_2", KEYPAD);
    }

    /** True once the started MIDlet has ended (the emulator has dropped its context). */
    static boolean ended() {
        return MIDletBridge.getMIDletContext(midlet) == null;
    }

    /** The MIDlet's current screen, null before it has one. */
    static Displayable current() {
        DisplayAccess display = display();
        return display == null ? null : display.getCurrent();
    }

    /** The game's canvas, also while another screen (the ad's, a form) is current. */
    static GameCanvas canvas() {
        return game;
    }

    /** Waits up to 10 s for the condition, failing with what was awaited. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Presses and releases a key, as the device's keypad does; returns once both are handled. */
    static void key(int keyCode) {
        DisplayAccess display = display();
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
        settle();
    }

    /** Touches and lifts at (x, y) of the 240x320 screen; returns once both are handled. */
    static void tap(int x, int y) {
        DisplayAccess display = display();
        display.pointerPressed(x, y);
        display.pointerReleased(x, y);
        settle();
    }

    /** Touches at (x, y), drags there and lifts: on the play screen this moves the waiting penguin to x and drops it. */
    static void drop(int x, int y) {
        DisplayAccess display = display();
        display.pointerPressed(x, y);
        display.pointerDragged(x, y);
        display.pointerReleased(x, y);
        settle();
    }

    /** Waits for the main menu with its four buttons at their stops, so that a tap or key on them is handled. */
    static void waitForMenu() {
        waitFor("the main menu", () -> GameState.gameMode == 2 && (Integer) field("activeSlot") == 4
                && !(Boolean) field("menuAnimating"));
    }

    /** Waits for help page 1 to 4 at rest, its slide ended, and checks where it rests. */
    static void waitForHelpPage(int page) {
        waitFor("help page " + page, () -> (Integer) field("page") == page
                && !(Boolean) field("helpPageForward") && !(Boolean) field("helpPageBack"));
        org.junit.Assert.assertEquals(240 * (page - 1), field("scrollOffset"));
    }

    /** Waits for level select page 1 to 4 at rest; the paint that follows places its cells (hitBoxes) where the page stopped. */
    static void waitForLevelPage(int page) {
        waitFor("level page " + page, () -> (Integer) field("scrollOffset") == 240 * (page - 1)
                && !(Boolean) field("levelPageForward") && !(Boolean) field("levelPageBack"));
        org.junit.Assert.assertEquals(page, field("page"));
        paint();
    }

    /** Returns once the game's canvas has been painted in the state it is in now: screens place their buttons and cells as they paint. */
    static void painted() {
        game.repaint();
        settle();
    }

    /** From the main menu by touch: level select, level 1, its tip and its drag hint, until the penguin can be dropped. */
    static void startLevelOne() {
        waitForMenu();
        tap(100, 175);
        waitFor("level select", () -> GameState.gameMode == 3);
        painted();
        tap(60, 30);
        waitFor("the tip", () -> GameState.gameMode == 14);
        painted();
        tap(15, 40);
        waitFor("play", () -> GameState.gameMode == 4);
        painted();
        tap(30, 90);
        waitFor("the hint closed", () -> (Boolean) field("playing"));
    }

    /** A private field of the game canvas, read for a check. */
    static Object field(String name) {
        try {
            java.lang.reflect.Field field = GameCanvas.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(game);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the event thread has handled the events queued so far, or the MIDlet ended. */
    private static void settle() {
        onEventThread(() -> { });
    }

    /** Runs the action on the event thread after the events queued so far and returns once it has run, throwing what it threw; returns at once if the MIDlet has ended. */
    private static void onEventThread(Runnable action) {
        DisplayAccess display = display();
        if (display == null) {
            return;
        }
        CountDownLatch handled = new CountDownLatch(1);
        Throwable[] thrown = new Throwable[1];
        display.getDisplay().callSerially(() -> {
            try {
                action.run();
            } catch (Throwable t) {
                thrown[0] = t;
            } finally {
                handled.countDown();
            }
        });
        waitFor("the event thread", () -> handled.getCount() == 0 || ended());
        if (thrown[0] != null) {
            throw new AssertionError(thrown[0]);
        }
    }

    /** Paints the current screen into a new 240x320 image, on the event thread between the game's own paints. */
    static Image paint() {
        Image image = Image.createImage(240, 320);
        onEventThread(() -> display().paint(image.getGraphics()));
        return image;
    }

    private static DisplayAccess display() {
        MIDletContext context = MIDletBridge.getMIDletContext(midlet);
        return context == null ? null : context.getMIDletAccess().getDisplayAccess();
    }
}
