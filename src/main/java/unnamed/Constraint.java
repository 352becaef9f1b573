package unnamed;

import java.util.Vector;

/**
 * Links an anchor on each of two bodies. A spring keeps them at restLength when stiffness is
 * positive, otherwise a velocity impulse in solvePass does.
 */
public final class Constraint implements Joint {
    private Body bodyA;
    private Body bodyB;
    private Vector2 anchorA;
    private Vector2 anchorB;
    private int restLength;
    private int stiffness = 0;
    private Extra data = null;
    private long leverA;
    private long leverB;
    private Vector2 axis = new Vector2();
    private int currentLength;
    private Vector2 armA = new Vector2();
    private Vector2 armB = new Vector2();
    private long axisInverseMass;
    private int accumulated = 0;
    private static Vector2 scratchImpulse = new Vector2();
    private static Vector2 scratchAnchorA = new Vector2();
    private static Vector2 scratchAnchorB = new Vector2();

    /**
     * Bodies are remapped by index when actorMap is given, and anchors are copied. Solver state is
     * left for prepareStep to rebuild.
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
    public final Joint copyWith(Body[] actorMap) {
        return new Constraint(this, actorMap);
    }

    private Constraint() {}

    /**
     * Stream order is a body index byte, an anchor, a body index byte, an anchor, the rest length
     * and the stiffness, then a block in versions above 1792.
     */
    public static Constraint read(LevelReader reader, Vector bodies, Extra extra) {
        Constraint c;
        (c = new Constraint()).bodyA = (Body)bodies.elementAt(reader.readByte());
        c.anchorA = reader.readVector();
        c.bodyB = (Body)bodies.elementAt(reader.readByte());
        c.anchorB = reader.readVector();
        c.restLength = reader.readInt();
        c.stiffness = reader.readInt();
        if (reader.getVersion() > 1792) {
            reader.skipBlock();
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

    public final void prepareStep() {
        this.bodyA.toWorldInto(this.anchorA, scratchAnchorA);
        this.bodyB.toWorldInto(this.anchorB, scratchAnchorB);
        this.axis.setDifference(scratchAnchorB, scratchAnchorA);

        // currentLength holds the current distance between the world anchors.
        this.currentLength = this.axis.length();
        // Coincident anchors give no axis, so no impulse is set up.
        if (this.currentLength == 0) {
            return;
        }
        this.bodyA.getRotation().rotate(this.anchorA, this.armA);
        this.bodyB.getRotation().rotate(this.anchorB, this.armB);
        // The axis becomes a unit vector, and the >>12 shifts keep products at the scale of their
        // inputs.
        this.axis.divide(this.currentLength);
        // leverA and leverB hold the cross product of each rotated arm with the axis, which is
        // the lever each body has against the axis.
        this.leverA = -((long)this.axis.x * this.armA.y - (long)this.axis.y * this.armA.x >> 12);
        this.leverB = -((long)this.axis.x * this.armB.y - (long)this.axis.y * this.armB.x >> 12);

        int turnA = (int)(this.bodyA.getInverseInertia() * (this.leverA * this.leverA >> 12) >> 12);
        int turnB = (int)(this.bodyB.getInverseInertia() * (this.leverB * this.leverB >> 12) >> 12);

        // Sum of both inverse masses plus each body's turning term. solvePass divides by this value.
        this.axisInverseMass = this.bodyA.getInverseMass() + turnA + this.bodyB.getInverseMass() + turnB;

        // a spring link pushes both bodies towards the rest length
        if (this.stiffness > 0) {
            // The push grows with the gap to restLength and shrinks as stepRate gets higher. It is
            // applied equal and opposite to the two bodies.
            int springImpulse = -(int)(((long)this.stiffness * (this.restLength - this.currentLength) << 12) / World.stepRate >> 12);
            scratchImpulse.x = this.axis.x;
            scratchImpulse.y = this.axis.y;
            scratchImpulse.scale(springImpulse);
            this.bodyA.applyImpulse(scratchImpulse, this.armA);
            scratchImpulse.multiply(-1);
            this.bodyB.applyImpulse(scratchImpulse, this.armB);
        }
    }

    public final void solvePass() {
        // Only rigid links are solved here, and a zero effective mass would divide by zero.
        if (this.stiffness > 0 || this.axisInverseMass == 0L) {
            return;
        }
        // The impulse cancels the relative speed along the axis, plus a bias of a quarter of the
        // length error scaled by stepRate. An error of 400 gives 100 before that scaling.
        int axisImpulse = -(int)((((long)this.bodyA.velocity.x * this.axis.x + (long)this.bodyA.velocity.y * this.axis.y >> 12)
                - (this.bodyA.angularVelocity * this.leverA >> 24)
                - ((long)this.bodyB.velocity.x * this.axis.x + (long)this.bodyB.velocity.y * this.axis.y >> 12)
                + (this.bodyB.angularVelocity * this.leverB >> 24)
                + ((1024L * (this.restLength - this.currentLength) >> 12) * World.stepRate >> 12) << 24) / this.axisInverseMass);
        Constraint self = this;
        scratchImpulse.x = self.axis.x;
        scratchImpulse.y = self.axis.y;
        scratchImpulse.scale(axisImpulse);
        self.bodyA.applyImpulse(scratchImpulse, self.armA);
        scratchImpulse.multiply(-1);
        self.bodyB.applyImpulse(scratchImpulse, self.armB);
        // accumulated sums every impulse applied here.
        this.accumulated += axisImpulse;
    }
}
