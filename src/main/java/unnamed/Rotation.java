package unnamed;

/**
 * A rotation matrix with 12-bit entries, kept by each body for its current angle. rotate turns a
 * body-local vector into world orientation.
 */
public final class Rotation {
    /** Angles are radians with 24 fraction bits; a full turn is 2π·2^24. */
    static final int TWO_PI = 105414357;
    static final int HALF_PI = 26353589;
    int cos = 4096;
    int sin = 0;

    public Rotation() {
    }

    void setAngle(int angle) {
        this.sin = sin(angle);
        this.cos = sin(angle + HALF_PI);
    }

    public void rotate(Vector2 in, Vector2 out) {
        int x = (int)((long)this.cos * in.x + (long)this.sin * in.y >> 12);
        out.y = (int)((long)this.cos * in.y - (long)this.sin * in.x >> 12);
        out.x = x;
    }

    /** Sine with 12 fraction bits of a 24-bit angle. */
    static int sin(int angle) {
        angle %= TWO_PI;
        if (angle < 0) {
            angle += TWO_PI;
        }
        int quadrant = angle / HALF_PI;
        long a = angle - (long)quadrant * HALF_PI;
        if ((quadrant & 1) == 1) {
            a = HALF_PI - a;
        }
        // Taylor series to the ninth power on [0, π/2], 24 fraction bits.
        long a2 = a * a >> 24;
        long term = a;
        long sum = a;
        for (int k = 2; k < 10; k += 2) {
            term = -(term * a2 >> 24) / (k * (k + 1));
            sum += term;
        }
        int s = (int)(sum + 2048 >> 12);
        return quadrant >= 2 ? -s : s;
    }
}
