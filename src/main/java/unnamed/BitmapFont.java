package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Bitmap-font text: frame i of the strip is the glyph of chars.charAt(i). A character without a
 * glyph (a space, an apostrophe, anything outside chars) draws nothing and advances by the width of
 * glyph 0.
 */
public class BitmapFont {
    private SpriteSheet glyphs = new SpriteSheet();
    private String chars;
    private int lineHeight;

    /** strip is .AF data (SpriteSheet.fromResource); buildImage as in SpriteSheet.load. */
    public BitmapFont(byte[] strip, String chars, boolean buildImage) {
        this.chars = chars;
        glyphs.load(strip, buildImage);
        for (int i = 0; i < glyphs.getFrameCount(); i++) {
            lineHeight = Math.max(lineHeight, glyphs.getFrameHeight(i));
        }
    }

    /**
     * Draws s with its top at y: anchor 0 starts it at x, anchor 1 centres it on x.
     */
    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        if (anchor == 1) {
            x -= stringWidth(s) / 2;
        }
        for (int i = 0; i < s.length(); i++) {
            int glyph = glyphIndex(s.charAt(i));
            if (glyph >= 0) {
                glyphs.drawFrame(g, glyph, x, y, 0);
                x += glyphs.getFrameWidth(glyph);
            } else {
                x += glyphs.getFrameWidth(0);
            }
        }
    }

    /**
     * Draws s broken at spaces into lines no wider than width (a longer word keeps a line of its
     * own), one line height apart from y down, as long as a line fits within height. Anchor 1
     * centres each line in the box from x to x + width, anchor 0 starts it at x.
     */
    public void drawWrappedString(Graphics g, String s, int x, int y, int width, int height, int anchor) {
        int lineY = y;
        int start = 0;
        while (start < s.length() && lineY + lineHeight <= y + height) {
            int end = start;
            int next = start;
            while (next <= s.length()) {
                int wordEnd = s.indexOf(' ', next);
                if (wordEnd < 0) {
                    wordEnd = s.length();
                }
                if (end > start && stringWidth(s.substring(start, wordEnd)) > width) {
                    break;
                }
                end = wordEnd;
                next = wordEnd + 1;
            }
            if (anchor == 1) {
                drawString(g, s.substring(start, end), x + width / 2, lineY, 1);
            } else {
                drawString(g, s.substring(start, end), x, lineY, 0);
            }
            start = end + 1;
            lineY += lineHeight;
        }
    }

    public int stringWidth(String s) {
        int width = 0;
        for (int i = 0; i < s.length(); i++) {
            int glyph = glyphIndex(s.charAt(i));
            width += glyphs.getFrameWidth(glyph >= 0 ? glyph : 0);
        }
        return width;
    }

    /** Height of the tallest glyph in s. */
    public int stringHeight(String s) {
        int height = 0;
        for (int i = 0; i < s.length(); i++) {
            int glyph = glyphIndex(s.charAt(i));
            if (glyph >= 0) {
                height = Math.max(height, glyphs.getFrameHeight(glyph));
            }
        }
        return height;
    }

    /** Height of the tallest glyph of the font. */
    public int getLineHeight() {
        return lineHeight;
    }

    private int glyphIndex(char c) {
        int glyph = chars.indexOf(c);
        return glyph < glyphs.getFrameCount() ? glyph : -1;
    }
}
