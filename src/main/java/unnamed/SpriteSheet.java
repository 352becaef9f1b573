package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Frames cut from one image and grouped into animations, read from an .AF resource.
 *
 * .AF layout, every number a big-endian 16-bit value:
 * frame count; per frame x, y, width, height (its region in the sheet image) and the offset of its
 * top-left corner from the draw point; animation count; per animation its length and its frame
 * indices. Any bytes after that are a PNG holding the sheet image. Without them the image is blank
 * and transparent, large enough for every frame region.
 */
public class SpriteSheet {
    /** Transform argument of drawFrameTransformed: bit 0 mirrors left-right, bit 1 upside down. */
    private static final int[] TRANSFORMS = {Sprite.TRANS_NONE, Sprite.TRANS_MIRROR,
            Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_ROT180};
    /** frames[i] = {x, y, width, height, offsetX, offsetY}. */
    private int[][] frames = new int[0][];
    private int[][] animations = new int[0][];
    private Image image;

    /**
     * Reads a whole resource, for load or the BitmapFont constructor. Returns null if it is missing.
     */
    public static byte[] fromResource(String path) {
        InputStream in = SpriteSheet.class.getResourceAsStream(path);
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return out.toByteArray();
    }

    /**
     * Reads the frames and animations of .AF data. The image is built only when buildImage is set;
     * a sheet without image measures its frames but draws nothing. Null data leaves the sheet empty.
     */
    public void load(byte[] data, boolean buildImage) {
        if (data == null) {
            return;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            int width = 1;
            int height = 1;
            frames = new int[in.readShort()][6];
            for (int i = 0; i < frames.length; i++) {
                for (int k = 0; k < 6; k++) {
                    frames[i][k] = in.readShort();
                }
                width = Math.max(width, frames[i][0] + frames[i][2]);
                height = Math.max(height, frames[i][1] + frames[i][3]);
            }
            animations = new int[in.readShort()][];
            for (int a = 0; a < animations.length; a++) {
                animations[a] = new int[in.readShort()];
                for (int k = 0; k < animations[a].length; k++) {
                    animations[a][k] = in.readShort();
                }
            }
            if (buildImage) {
                int png = data.length - in.available();
                if (png < data.length) {
                    image = Image.createImage(data, png, data.length - png);
                } else {
                    image = Image.createRGBImage(new int[width * height], width, height, true);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Drops the image; the frame sizes stay readable, and drawing draws nothing. */
    public void release() {
        image = null;
    }

    public int getFrameWidth(int frame) {
        return frames[frame][2];
    }

    public int getFrameHeight(int frame) {
        return frames[frame][3];
    }

    /** Draws frame (a global index) at x, y; flags is the Graphics anchor, 0 meaning top-left. */
    public void drawFrame(Graphics g, int frame, int x, int y, int flags) {
        drawRegion(g, frame, Sprite.TRANS_NONE, x, y, flags);
    }

    /** Draws the frame-th frame of animation at x, y. */
    public void drawCell(Graphics g, int animation, int frame, int x, int y, int flags) {
        drawRegion(g, animations[animation][frame], Sprite.TRANS_NONE, x, y, flags);
    }

    /** Draws frame turned by transform: 1 mirrors it left-right, 2 upside down, 3 both. */
    public void drawFrameTransformed(Graphics g, int frame, int transform, int x, int y, int flags) {
        drawRegion(g, frame, TRANSFORMS[transform & 3], x, y, flags);
    }

    int getFrameCount() {
        return frames.length;
    }

    int getAnimationLength(int animation) {
        return animations[animation].length;
    }

    private void drawRegion(Graphics g, int frame, int transform, int x, int y, int anchor) {
        if (image != null) {
            int[] f = frames[frame];
            g.drawRegion(image, f[0], f[1], f[2], f[3], transform, x + f[4], y + f[5], anchor);
        }
    }
}
