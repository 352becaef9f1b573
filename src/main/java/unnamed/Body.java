package unnamed;

import java.util.Vector;

/**
 * A rigid body: a shape at a position and angle, with velocity and angular velocity. A static
 * body (not dynamic) never moves on its own and is not pushed. Flags: gravity acts only on
 * bodies with gravity on, only bodies with rotation on turn, and a body with colliding off
 * collides with nothing.
 */
public final class Body {
    /** Slot in its level, -1 when in none. */
    int index = -1;
    /** Collision-group bits; bodies sharing a bit do not collide. */
    int collisionGroups;
    boolean colliding = true;
    /** World bounds (12-bit) over the last and the current position. */
    int minX;
    int maxX;
    int minY;
    int maxY;
    Shape shape;
    Vector2 velocity = new Vector2();
    /** Radians per second with 24 fraction bits. */
    int angularVelocity;
    private Vector2 position;
    /** Radians with 24 fraction bits, in [0, 2π·2^24). */
    private int angle;
    private final Rotation rotation = new Rotation();
    boolean dynamic;
    boolean gravity = true;
    boolean rotates = true;
    /** Position before the last integration, for the tunnelling tests. */
    final Vector2 previous = new Vector2();
    /** Position after the last step, to tell a step from a move made by the game. */
    private final Vector2 stepped = new Vector2();
    /** The shape's vertices in world coordinates. */
    Vector2[] worldVertices;
    private Extra data;

    public Body(int x, int y, Shape shape, boolean dynamic) {
        this(Vector2.create(x, y), shape, dynamic);
    }

    public Body(Vector2 position, Shape shape, boolean dynamic) {
        this.position = position;
        this.previous.set(position);
        this.stepped.set(position);
        this.dynamic = dynamic;
        setShape(shape);
    }

    /**
     * Stream order is a shape index byte, the position, the angle, a flag byte (1 dynamic, 2
     * gravity, 4 rotation, 8 colliding) and the collision-group int, then a block in versions
     * above 1792.
     */
    public static Body read(LevelReader reader, Vector shapes, Extra extra) {
        Shape shape = (Shape)shapes.elementAt(reader.readByte());
        Vector2 position = reader.readVector();
        int angle = reader.readInt();
        int bits = reader.readByte();
        Body body = new Body(position, shape, (bits & 1) != 0);
        body.gravity = (bits & 2) != 0;
        body.rotates = (bits & 4) != 0;
        body.colliding = (bits & 8) != 0;
        body.collisionGroups = reader.readInt();
        body.setAngle(angle);
        if (reader.getVersion() > 1792) {
            reader.skipBlock();
            if (extra != null) {
                body.data = extra.obtain();
            }
        }
        return body;
    }

    /** The live position: changes to it move the body. */
    public Vector2 getPosition() {
        return this.position;
    }

    public void setPosition(Vector2 p) {
        this.position.set(p);
        this.previous.set(p);
        this.stepped.set(p);
        refresh();
    }

    /** The live velocity, px/s with 12 fraction bits. */
    public Vector2 getVelocity() {
        return this.velocity;
    }

    /** The shape's vertices in world coordinates; a circle gives its centre alone. */
    public Vector2[] getWorldVertices() {
        refresh();
        return this.worldVertices;
    }

    public int getAngle() {
        return this.angle;
    }

    void setAngle(int angle) {
        angle %= Rotation.TWO_PI;
        this.angle = angle < 0 ? angle + Rotation.TWO_PI : angle;
        this.rotation.setAngle(this.angle);
    }

    public Shape getShape() {
        return this.shape;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
        this.worldVertices = new Vector2[shape.vertices.length];
        for (int i = 0; i < this.worldVertices.length; i++) {
            this.worldVertices[i] = new Vector2();
        }
        refresh();
    }

    /** Dynamic: moved by its velocity and pushed by contacts and joints. */
    public void setDynamic(boolean dynamic) {
        this.dynamic = dynamic;
    }

    /** Colliding with the landscape and other bodies. */
    public void setColliding(boolean colliding) {
        this.colliding = colliding;
    }

    /** Pulled by the level's gravity. */
    public void setGravityEnabled(boolean gravity) {
        this.gravity = gravity;
    }

    /** Free to turn. */
    public void setRotates(boolean rotates) {
        this.rotates = rotates;
        if (!rotates) {
            this.angularVelocity = 0;
        }
    }

    /**
     * Brings the world vertices and the bounds up to date with the position, which the game may
     * have changed. The bounds also cover the position before the last step.
     */
    public void refresh() {
        for (int i = 0; i < this.worldVertices.length; i++) {
            toWorldInto(this.shape.vertices[i], this.worldVertices[i]);
        }
        int r = this.shape.radius;
        if (this.shape instanceof CompositeShape) {
            CompositeShape ct = (CompositeShape)this.shape;
            for (int k = 0; k < ct.children.length; k++) {
                r = Math.max(r, ct.children[k].radius);
            }
        }
        int dx = this.previous.x - this.position.x;
        int dy = this.previous.y - this.position.y;
        this.minX = this.minY = Integer.MAX_VALUE;
        this.maxX = this.maxY = Integer.MIN_VALUE;
        for (int i = 0; i < this.worldVertices.length; i++) {
            Vector2 v = this.worldVertices[i];
            this.minX = Math.min(this.minX, v.x - r + Math.min(dx, 0));
            this.maxX = Math.max(this.maxX, v.x + r + Math.max(dx, 0));
            this.minY = Math.min(this.minY, v.y - r + Math.min(dy, 0));
            this.maxY = Math.max(this.maxY, v.y + r + Math.max(dy, 0));
        }
        if (this.worldVertices.length == 0) {
            this.minX = this.maxX = this.position.x;
            this.minY = this.maxY = this.position.y;
        }
    }

    public Vector2 toWorld(Vector2 local) {
        Vector2 out = new Vector2();
        toWorldInto(local, out);
        return out;
    }

    public void toWorldInto(Vector2 local, Vector2 out) {
        this.rotation.rotate(local, out);
        out.x += this.position.x;
        out.y += this.position.y;
    }

    public Rotation getRotation() {
        return this.rotation;
    }

    /** 12-bit inverse mass; 0 for a static body. */
    public int getInverseMass() {
        return this.dynamic ? (int)this.shape.inverseMass : 0;
    }

    /** 12-bit inverse moment of inertia; 0 for a static or non-turning body. */
    public int getInverseInertia() {
        if (!this.dynamic || !this.rotates || this.shape.inertia <= 0L) {
            return 0;
        }
        return (int)Math.min(68719476736L / this.shape.inertia, Integer.MAX_VALUE);
    }

    /**
     * Applies an impulse (mass times px/s with 24 fraction bits) at arm, the world-oriented
     * offset from the position (12-bit).
     */
    public void applyImpulse(Vector2 impulse, Vector2 arm) {
        push(impulse.x, impulse.y, arm.x, arm.y);
    }

    void push(long jx, long jy, int armX, int armY) {
        int inverseMass = getInverseMass();
        this.velocity.x += (int)(jx * inverseMass >> 24);
        this.velocity.y += (int)(jy * inverseMass >> 24);
        long w = this.angularVelocity + (((long)armY * jx - (long)armX * jy >> 12) * getInverseInertia() >> 12);
        this.angularVelocity = (int)Math.max(-MAX_SPIN, Math.min(MAX_SPIN, w));
    }

    /** 100 rad/s keeps the angular velocity inside an int. */
    private static final long MAX_SPIN = 100L << 24;

    /** Treats a position the game changed since the last step as a jump, not as motion. */
    void beginStep() {
        if (this.position.x != this.stepped.x || this.position.y != this.stepped.y || !this.dynamic) {
            this.previous.set(this.position);
        }
    }

    /** Moves by one step of 4096 / rate seconds (rate in steps per second, 12-bit). */
    void integrate(int rate) {
        this.previous.set(this.position);
        if (this.dynamic) {
            this.position.x += (int)(((long)this.velocity.x << 12) / rate);
            this.position.y += (int)(((long)this.velocity.y << 12) / rate);
            if (this.rotates && this.angularVelocity != 0) {
                setAngle(this.angle + (int)(((long)this.angularVelocity << 12) / rate));
            }
        }
    }

    void endStep() {
        this.stepped.set(this.position);
    }
}
