package unnamed;

/**
 * A 2-D vector. x and y carry 12 fraction bits, so 4096 is one pixel (or one pixel per second
 * for a velocity).
 */
public final class Vector2 {
    public int x;
    public int y;

    public Vector2() {
    }

    public Vector2(Vector2 other) {
        this.x = other.x;
        this.y = other.y;
    }

    /** A vector from whole pixels. */
    public static Vector2 create(int x, int y) {
        Vector2 e = new Vector2();
        e.x = x << 12;
        e.y = y << 12;
        return e;
    }

    /** Whole pixels, rounded down. */
    public int getX() {
        return this.x >> 12;
    }

    public int getY() {
        return this.y >> 12;
    }

    public void set(Vector2 v) {
        this.x = v.x;
        this.y = v.y;
    }

    public void add(Vector2 v) {
        this.x += v.x;
        this.y += v.y;
    }

    public void setDifference(Vector2 a, Vector2 b) {
        this.x = a.x - b.x;
        this.y = a.y - b.y;
    }

    public int length() {
        return (int)sqrt((long)this.x * this.x + (long)this.y * this.y);
    }

    /** Divides by a 12-bit fixed value, so dividing by the length leaves a unit vector. */
    public void divide(int d) {
        this.x = (int)(((long)this.x << 12) / d);
        this.y = (int)(((long)this.y << 12) / d);
    }

    /** Multiplies by a 12-bit fixed value. */
    public void scale(long s) {
        this.x = (int)(this.x * s >> 12);
        this.y = (int)(this.y * s >> 12);
    }

    public void multiply(int k) {
        this.x *= k;
        this.y *= k;
    }

    static long sqrt(long v) {
        if (v <= 0L) {
            return 0L;
        }
        long r = v < 4294967296L ? 65536L : 1L << 31;
        // Newton steps from above never go below the root, so the loop stops on it.
        while (true) {
            long next = (r + v / r) >> 1;
            if (next >= r) {
                return r;
            }
            r = next;
        }
    }
}
