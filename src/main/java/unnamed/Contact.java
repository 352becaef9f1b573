package unnamed;

/**
 * A touching pair: first and second with the part (or landscape segment) index on each side,
 * the unit normal from first to second, the contact point (12-bit) and the depth of overlap.
 * pooled is true while the object waits in World.contactPool.
 */
public final class Contact {
    Body first;
    Body second;
    int firstIndex;
    int secondIndex;
    boolean pooled;
    int normalX;
    int normalY;
    int pointX;
    int pointY;
    int depth;
    /** Friction: product of the two materials; elasticity: the larger one (percent). */
    int friction;
    int elasticity;
    /** Solver state: arms from each body to the point, masses, impulses and target speed. */
    int armAX;
    int armAY;
    int armBX;
    int armBY;
    long normalInverseMass;
    long tangentInverseMass;
    long normalImpulse;
    long tangentImpulse;
    int bounce;

    void set(int nx, int ny, int px, int py, int depth) {
        this.normalX = nx;
        this.normalY = ny;
        this.pointX = px;
        this.pointY = py;
        this.depth = depth;
    }
}
