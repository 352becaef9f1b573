package TelmeNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

import unnamed.LevelReader;
import unnamed.World;

public class LevelsTest {

    /** Blocks loadLevel adds after the penguins: 4 on level 16, 2 on 17, 53, 56 and 60, else 1. */
    private static int blocks(int n) {
        return n == 16 ? 4 : n == 17 || n == 53 || n == 56 || n == 60 ? 2 : 1;
    }

    /**
     * Every penguin loop counts actors - nonPenguinBodyCounts[n-1] as penguins, so each level file must
     * hold exactly nonPenguinBodyCounts[n-1] - blocks(n) bodies; its penguinTypes row needs a type for
     * each of its penguinCounts[n-1] penguins; and its 32 newArr rows must parse.
     */
    @Test
    public void everyLevelLoadsWithTheBodyCountThePenguinLoopsAssumeAndTileRowsThatParse() throws Exception {
        String rows = read("/newArr.txt");
        BufferedImage tileset = ImageIO.read(LevelsTest.class.getResourceAsStream("/tileset.png"));
        int tiles = (tileset.getWidth() / 10) * (tileset.getHeight() / 10);
        for (int n = 1; n <= 60; n++) {
            LevelReader decor = new LevelReader("/Level_" + n + ".phy");
            assertTrue("Level_" + n + ".phy missing or empty", decor.getVersion() != 0);
            World level = World.load(decor);
            assertEquals("bodies of level " + n, LevelTable.nonPenguinBodyCounts[n - 1] - blocks(n), level.getActorCount());
            // Each release takes the type of its penguin from the next column of the level's row.
            assertTrue("penguin types of level " + n, LevelTable.penguinTypes[n - 1].length >= LevelTable.penguinCounts[n - 1]);

            for (int row = 0; row < 32; row++) {
                String tag = "level" + n + ":" + row + ":";
                int start = rows.indexOf(tag);
                int end = rows.indexOf("#", start + tag.length());
                assertTrue("no row " + tag, start >= 0 && end > 0);
                String cells = rows.substring(start + tag.length(), end);
                for (String cell : cells.isEmpty() ? new String[0] : cells.split(",")) {
                    int id = Integer.parseInt(cell.trim());
                    assertTrue(tag + " tile " + id, id >= 0 && id <= tiles);
                }
            }
            assertEquals("a 33rd row of level " + n, -1, rows.indexOf("level" + n + ":32:"));
        }
    }

    /** Reads a resource one byte per char, as GameCanvas.readTextResource does. */
    private static String read(String name) throws Exception {
        try (InputStream in = LevelsTest.class.getResourceAsStream(name)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString("ISO-8859-1");
        }
    }
}
