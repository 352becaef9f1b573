/*
 * Checks the frame order of an animated sprite built on a four-frame strip whose one animation
 * plays frames 3, 1, 2. Each drawAt call is recorded by RecordingGraphics, and drawnFrames turns
 * each recorded source x back into a frame index.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class AnimatedSpriteTest {
    private final RecordingGraphics g = new RecordingGraphics();

    @BeforeClass
    public static void device() {
        RecordingGraphics.useOffscreenDevice();
    }

    private AnimatedSprite sprite() throws Exception {
        SpriteSheet sheet = new SpriteSheet();
        sheet.load(RecordingGraphics.strip(4, new int[]{3, 1, 2}), true);
        return new AnimatedSprite(sheet, 0);
    }

    private int[] drawnFrames() {
        int[] frames = new int[g.draws.size()];
        for (int i = 0; i < frames.length; i++) {
            // strip puts frame i at x 10 * i, so a recorded srcX of 20 maps back to frame 2.
            frames[i] = g.draws.get(i)[0] / 10;
        }
        return frames;
    }

    @Test
    public void loopingAnimationPlaysItsFramesInOrderAndStartsAgain() throws Exception {
        AnimatedSprite sprite = sprite();
        for (int i = 0; i < 5; i++) {
            sprite.drawAt(g, 0, 0, 0, true);
        }
        assertArrayEquals(new int[]{3, 1, 2, 3, 1}, drawnFrames());
        assertFalse(sprite.isFinished());
    }

    @Test
    public void oneShotAnimationFinishesOnItsLastFrameUntilReset() throws Exception {
        AnimatedSprite sprite = sprite();
        sprite.drawAt(g, 0, 0, 0, false);
        sprite.drawAt(g, 0, 0, 0, false);
        assertFalse(sprite.isFinished());
        // The third draw reaches the last frame, 2, and marks the sprite finished. A fourth draw
        // shows frame 2 again instead of looping, and after reset the sprite starts again at frame
        // 3.
        sprite.drawAt(g, 0, 0, 0, false);
        assertTrue(sprite.isFinished());
        sprite.drawAt(g, 0, 0, 0, false);
        sprite.reset();
        assertFalse(sprite.isFinished());
        sprite.drawAt(g, 0, 0, 0, false);
        assertArrayEquals(new int[]{3, 1, 2, 2, 3}, drawnFrames());
    }
}
