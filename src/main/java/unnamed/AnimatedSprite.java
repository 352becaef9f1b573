package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Plays one animation of a sheet, one frame per draw. A sprite without a sheet draws nothing.
 */
public class AnimatedSprite {
    private SpriteSheet sheet;
    private int animation;
    private int frame;
    private boolean finished;

    public AnimatedSprite(SpriteSheet sheet, int animation) {
        this.sheet = sheet;
        this.animation = animation;
    }

    /**
     * Draws the current frame at x, y and steps to the next one. After the last frame a looping
     * animation starts again; any other stays on its last frame and is finished.
     */
    public void drawAt(Graphics g, int x, int y, int flags, boolean loop) {
        if (sheet == null) {
            return;
        }
        sheet.drawCell(g, animation, frame, x, y, flags);
        if (frame + 1 < sheet.getAnimationLength(animation)) {
            frame++;
        } else if (loop) {
            frame = 0;
        } else {
            finished = true;
        }
    }

    public boolean isFinished() {
        return finished;
    }

    /** Goes back to the first frame, not finished. */
    public void reset() {
        frame = 0;
        finished = false;
    }
}
