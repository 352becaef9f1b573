package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a level file (".phy", big-endian). The file starts with a 16-bit version; a missing
 * resource or a read past the end gives zero values, and no exception reaches the caller.
 */
public final class LevelReader {
    private DataInputStream in;
    private int version;

    public LevelReader(String resource) {
        this(LevelReader.class.getResourceAsStream(resource));
    }

    LevelReader(InputStream stream) {
        this.in = new DataInputStream(stream != null ? stream : new ByteArrayInputStream(new byte[0]));
        this.version = readCount();
    }

    /** Major version in the high byte, minor in the low byte; 0 when nothing could be read. */
    public int getVersion() {
        return this.version;
    }

    /** One unsigned byte, or -1 past the end. */
    public int readByte() {
        try {
            return this.in.readUnsignedByte();
        } catch (IOException e) {
        }
        return -1;
    }

    public int readInt() {
        try {
            return this.in.readInt();
        } catch (IOException e) {
        }
        return 0;
    }

    /** An unsigned 16-bit count. */
    public int readCount() {
        try {
            return this.in.readUnsignedShort();
        } catch (IOException e) {
        }
        return 0;
    }

    /** Two ints, x then y, in 12-bit fixed point. */
    public Vector2 readVector() {
        Vector2 e = new Vector2();
        e.x = readInt();
        e.y = readInt();
        return e;
    }

    /** Skips a block: a 16-bit length and that many bytes. */
    public void skipBlock() {
        for (int n = readCount(); n > 0; n--) {
            readByte();
        }
    }

    void close() {
        try {
            this.in.close();
        } catch (IOException e) {
        }
    }
}
