/*
 * Checks SpriteSheet twice: on the game's own sheet resources, against sizes the screen layout
 * relies on, and on a three-frame strip, where the source x of each recorded draw shows which
 * frame a call picked.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.Test;

public class SpriteSheetTest {
    @BeforeClass
    public static void device() {
        RecordingGraphics.useOffscreenDevice();
    }

    @Test
    public void sheetResourcesGiveTheSizesTheLayoutNeeds() {
        SpriteSheet menu = new SpriteSheet();
        menu.load(SpriteSheet.fromResource("/menubtn.AF"), false);
        // the sliding menus stop only on multiples of 10: main menu steps h + 6, pause menu h + 16
        assertEquals(0, (menu.getFrameHeight(10) + 6) % 10);
        assertEquals(0, (menu.getFrameHeight(10) + 16) % 10);
        SpriteSheet buttons = new SpriteSheet();
        buttons.load(SpriteSheet.fromResource("/globle.AF"), false);
        assertEquals(buttons.getFrameWidth(8), buttons.getFrameWidth(16));
        assertEquals(buttons.getFrameHeight(8), buttons.getFrameHeight(16));

        // the background, drawn at (0, 125), covers the whole screen
        SpriteSheet bg = new SpriteSheet();
        bg.load(SpriteSheet.fromResource("/bg.AF"), true);
        RecordingGraphics g = new RecordingGraphics();
        // Although the frame is drawn at y 125, the recorded y is 0 and the height is 320, so
        // frame 0 reaches from the top of the screen to its bottom.
        bg.drawFrame(g, 0, 0, 125, 0);
        assertEquals(0, g.draws.get(0)[3]);
        assertEquals(320, g.draws.get(0)[4]);
    }

    @Test
    public void drawingOperationsPickTheirFrame() throws Exception {
        SpriteSheet sheet = new SpriteSheet();
        sheet.load(RecordingGraphics.strip(3, new int[]{2, 1}), true);
        RecordingGraphics g = new RecordingGraphics();
        // drawFrame gives x 10, frame 1. drawCell(0, 0) gives x 20, frame 2, which is the first
        // entry of the animation {2, 1}. drawFrameTransformed draws frame 0 with transform 1,
        // recorded as TRANS_MIRROR.
        sheet.drawFrame(g, 1, 5, 6, 0);
        sheet.drawCell(g, 0, 0, 5, 6, 0);
        sheet.drawFrameTransformed(g, 0, 1, 5, 6, 0);
        assertEquals(10, g.draws.get(0)[0]);
        assertEquals(20, g.draws.get(1)[0]);
        assertEquals(0, g.draws.get(2)[0]);
        assertEquals(Sprite.TRANS_MIRROR, g.draws.get(2)[1]);

        // After release, drawing records nothing, so the count stays at the three earlier draws.
        sheet.release();
        sheet.drawFrame(g, 1, 5, 6, 0);
        assertEquals(3, g.draws.size());
    }
}
