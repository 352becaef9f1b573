package unnamed;

import java.util.Vector;

/**
 * Links an anchor on each of two bodies. A spring keeps them at restLength when stiffness is
 * positive, otherwise a velocity impulse in onStop does.
 */
public final class Constraint implements Joint {
    private Body bodyA;
    private Body bodyB;
    private Vector2 anchorA;
    private Vector2 anchorB;
    private int restLength;
    private int stiffness = 0;
    private Extra data = null;
    private long impulseX;
    private long impulseY;
    private Vector2 axis = new Vector2();
    private int contactCount;
    private Vector2 deltaA = new Vector2();
    private Vector2 deltaB = new Vector2();
    private long effectiveMass;
    private int accumulated = 0;
    private static Vector2 scratchF = new Vector2();
    private static Vector2 scratchG = new Vector2();
    private static Vector2 scratchH = new Vector2();

    /**
     * Bodies are remapped by index when actorMap is given, and anchors are copied. Solver state is
     * left for onStart to rebuild.
     */
    private Constraint(Constraint other, Body[] actorMap) {
        if (actorMap == null) {
            this.bodyA = other.bodyA;
            this.bodyB = other.bodyB;
        } else {
            this.bodyA = actorMap[other.bodyA.index];
            this.bodyB = actorMap[other.bodyB.index];
        }
        this.anchorA = new Vector2(other.anchorA);
        this.anchorB = new Vector2(other.anchorB);
        this.restLength = other.restLength;
        this.stiffness = other.stiffness;
        if (other.data != null) {
            this.data = other.data.copy();
        }
    }

    @Override
    public final Joint withItems(Body[] actorMap) {
        return new Constraint(this, actorMap);
    }

    private Constraint() {}

    /**
     * Stream order is a body index byte, an anchor, a body index byte, an anchor, the rest length
     * and the stiffness, then a block in versions above 1792.
     */
    public static Constraint read(LevelReader decor, Vector vector, Extra extra) {
        Constraint c;
        (c = new Constraint()).bodyA = (Body)vector.elementAt(decor.readByte());
        c.anchorA = decor.readEnemy();
        c.bodyB = (Body)vector.elementAt(decor.readByte());
        c.anchorB = decor.readEnemy();
        c.restLength = decor.readInt();
        c.stiffness = decor.readInt();
        if (decor.getVersion() > 1792) {
            decor.readBlock();
            if (extra != null) {
                c.data = extra.obtain();
            }
        }
        return c;
    }

    public final Vector2 getWorldAnchorA() {
        return this.bodyA.toWorld(this.anchorA);
    }

    public final Vector2 getWorldAnchorB() {
        return this.bodyB.toWorld(this.anchorB);
    }

    public final void onStart() {
        this.bodyA.toWorldInto(this.anchorA, scratchG);
        this.bodyB.toWorldInto(this.anchorB, scratchH);
        this.axis.setDifference(scratchH, scratchG);

        // contactCount holds the current distance between the world anchors.
        this.contactCount = this.axis.length();
        // Coincident anchors give no axis, so no impulse is set up.
        if (this.contactCount == 0) {
            return;
        }
        this.bodyA.getRotation().rotate(this.anchorA, this.deltaA);
        this.bodyB.getRotation().rotate(this.anchorB, this.deltaB);
        // The axis becomes a unit vector, and the >>12 shifts keep products at the scale of their
        // inputs.
        this.axis.divide(this.contactCount);
        // impulseX and impulseY hold the cross product of each rotated arm with the axis, which is
        // the lever each body has against the axis.
        this.impulseX = -((long)this.axis.x * this.deltaA.y - (long)this.axis.y * this.deltaA.x >> 12);
        this.impulseY = -((long)this.axis.x * this.deltaB.y - (long)this.axis.y * this.deltaB.x >> 12);

        int i1 = (int)(this.bodyA.getInverseInertia() * (this.impulseX * this.impulseX >> 12) >> 12);
        int i2 = (int)(this.bodyB.getInverseInertia() * (this.impulseY * this.impulseY >> 12) >> 12);

        // Sum of both inverse masses plus each body's turning term. onStop divides by this value.
        this.effectiveMass = this.bodyA.getInverseMass() + i1 + this.bodyB.getInverseMass() + i2;

        // a stiff link pushes both bodies towards the rest length
        if (this.stiffness > 0) {
            // The push grows with the gap to restLength and shrinks as timeStep gets longer. It is
            // applied equal and opposite to the two bodies.
            int i3 = -(int)(((long)this.stiffness * (this.restLength - this.contactCount) << 12) / World.timeStep >> 12);
            scratchF.x = this.axis.x;
            scratchF.y = this.axis.y;
            scratchF.scale((long)i3);
            this.bodyA.applyImpulse(scratchF, this.deltaA);
            scratchF.multiply(-1);
            this.bodyB.applyImpulse(scratchF, this.deltaB);
        }
    }

    public final void onStop() {
        // Only rigid links are solved here, and a zero effective mass would divide by zero.
        if (this.stiffness > 0 || this.effectiveMass == 0L) {
            return;
        }
        // The impulse cancels the relative speed along the axis, plus a bias of a quarter of the
        // length error scaled by timeStep. An error of 400 gives 100 before that scaling.
        int i1 = -(int)((((long)this.bodyA.velocity.x * this.axis.x + (long)this.bodyA.velocity.y * this.axis.y >> 12)
                - (this.bodyA.angularVelocity * this.impulseX >> 24)
                - ((long)this.bodyB.velocity.x * this.axis.x + (long)this.bodyB.velocity.y * this.axis.y >> 12)
                + (this.bodyB.angularVelocity * this.impulseY >> 24)
                + ((1024L * (this.restLength - this.contactCount) >> 12) * World.timeStep >> 12) << 24) / this.effectiveMass);
        Constraint self = this;
        scratchF.x = self.axis.x;
        scratchF.y = self.axis.y;
        scratchF.scale((long)i1);
        self.bodyA.applyImpulse(scratchF, self.deltaA);
        scratchF.multiply(-1);
        self.bodyB.applyImpulse(scratchF, self.deltaB);
        // accumulated sums every impulse applied here.
        this.accumulated += i1;
    }
}
