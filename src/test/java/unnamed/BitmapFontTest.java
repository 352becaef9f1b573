/*
 * Tests a bitmap font loaded from fontstrip.AF: string widths, skipping characters that have no
 * glyph, centring, and wrapping at spaces. Positions are read from RecordingGraphics draws, where
 * index 2 is x and index 3 is y.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class BitmapFontTest {
    /**
     * Characters missing from this string, such as space, apostrophe, é and #, are the ones the
     * tests expect the font to skip.
     */
    private static final String CHARS =
            "0123456789!@$%&(),:.+=-abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private final RecordingGraphics g = new RecordingGraphics();

    @BeforeClass
    public static void device() {
        RecordingGraphics.useOffscreenDevice();
    }

    private static BitmapFont font() {
        return new BitmapFont(SpriteSheet.fromResource("/fontstrip.AF"), CHARS, true);
    }

    @Test
    public void charsWithoutGlyphAdvanceWithoutDrawing() {
        BitmapFont font = font();
        // A space moves on by the width of "0" and an apostrophe moves on as far as a space. Of
        // "A'b é#", only A and b are drawn, and b starts after the width of "A'".
        int gap = font.stringWidth("0");
        assertEquals(font.stringWidth("Ab") + gap, font.stringWidth("A b"));
        assertEquals(font.stringWidth("A b"), font.stringWidth("A'b"));
        font.drawString(g, "A'b \u00e9#", 0, 0, 0);
        assertEquals(2, g.draws.size());
        assertEquals(font.stringWidth("A'"), g.draws.get(1)[2]);
    }

    @Test
    public void anchorOneCentresTheTextOnX() {
        BitmapFont font = font();
        font.drawString(g, "Level 12", 120, 30, 1);
        // With anchor 1, x 120 is the text's middle: half the string's width is subtracted from
        // it.
        assertEquals(120 - font.stringWidth("Level 12") / 2, g.draws.get(0)[2]);
        assertEquals(30, g.draws.get(0)[3]);
    }

    @Test
    public void wrappedTextBreaksAtSpacesWithinWidthAndHeight() {
        BitmapFont font = font();
        int width = font.stringWidth("aaa bbb") + 2;
        int line = font.getLineHeight();
        // The box is just wider than "aaa bbb", so two words fit on each line, and a height of two
        // lines leaves room for only two lines.
        font.drawWrappedString(g, "aaa bbb ccc ddd eee", 10, 50, width, 2 * line, 1);
        // "aaa bbb" and "ccc ddd", each centred in the box; "eee" is below the height
        assertEquals(12, g.draws.size());
        // Draws 0 to 5 are the first line's six letters at y 50; draw 6 starts the second line one
        // line height lower.
        assertEquals(10 + width / 2 - font.stringWidth("aaa bbb") / 2, g.draws.get(0)[2]);
        assertEquals(50, g.draws.get(5)[3]);
        assertEquals(10 + width / 2 - font.stringWidth("ccc ddd") / 2, g.draws.get(6)[2]);
        assertEquals(50 + line, g.draws.get(6)[3]);
        // Each letter starts inside the box's x range.
        for (int[] d : g.draws) {
            assertTrue(d[2] >= 10 && d[2] < 10 + width);
        }
    }
}
