package unnamed;

import java.util.Vector;

/**
 * The physics world of a level: bodies, joints, the landscape, the level's shapes
 * and elements, and gravity. update() advances it by 1/32 s in four steps, each with gravity,
 * contacts (landscape and body pairs), joints, integration and a push out of any remaining
 * overlap.
 */
public final class World {
    private static final int STEPS = 4;
    private static final int PASSES = 8;
    /** Steps per second with 12 fraction bits (128 steps/s: four per update of 1/32 s). */
    static final int stepRate = STEPS * 32 << 12;
    /** Contacts slower than 40 px/s do not bounce. */
    private static final int BOUNCE_SPEED = 40 << 12;
    /** Overlap left in place, 1/2 px, so resting contacts stay found. */
    private static final int SLOP = 2048;
    static Contact[] contactPool = new Contact[64];
    static int contactPoolSize = 0;
    Contact[] contacts = new Contact[16];
    int contactCount = 0;
    ShapeLibrary shapeLibrary = new ShapeLibrary();
    /** Room for every body of a level, so that the array a frame paints from is not replaced when a penguin is added. */
    private Body[] actors = new Body[64];
    private int actorCount = 0;
    private Joint[] joints = new Joint[4];
    private int jointCount = 0;
    private Element[] elements = new Element[4];
    int elementCount = 0;
    Landscape landscape;
    private final Vector2 gravity = Vector2.create(0, 200);
    /** Gravity's change of velocity in one step. */
    private final Vector2 fall = new Vector2();
    private int[] order = new int[64];

    public World() {
    }

    /**
     * Stream order after the version: gravity, then shapes, bodies, joints, the landscape and
     * elements, each section but the landscape led by a 16-bit count. A shape entry starts with
     * a kind byte, 1 for a composite.
     */
    public static World load(LevelReader reader) {
        World level = new World();
        if (reader.getVersion() == 0) {
            return level;
        }
        level.setGravity(reader.readVector());
        Vector shapes = level.shapeLibrary.getShapes();
        for (int n = reader.readCount(); n > 0; n--) {
            shapes.addElement(reader.readByte() == 1 ? CompositeShape.read(reader, null, shapes) : Shape.read(reader, null));
        }
        Vector bodies = new Vector();
        for (int n = reader.readCount(); n > 0; n--) {
            Body body = Body.read(reader, shapes, null);
            bodies.addElement(body);
            level.addActor(body);
        }
        for (int n = reader.readCount(); n > 0; n--) {
            level.addJoint(Constraint.read(reader, bodies, null));
        }
        level.landscape = Landscape.read(reader);
        for (int n = reader.readCount(); n > 0; n--) {
            level.addElement(Element.read(reader, level, null));
        }
        reader.close();
        return level;
    }

    /** Takes over the bodies, joints, landscape, shapes, elements and gravity of source. */
    public void setPhysics(World source) {
        for (int i = 0; i < source.actorCount; i++) {
            addActor(source.actors[i]);
        }
        for (int i = 0; i < source.jointCount; i++) {
            addJoint(source.joints[i]);
        }
        for (int i = 0; i < source.elementCount; i++) {
            addElement(source.elements[i]);
        }
        this.landscape = source.landscape;
        this.shapeLibrary = source.shapeLibrary;
        this.gravity.set(source.gravity);
    }

    public int getActorCount() {
        return this.actorCount;
    }

    /** The live body array; slots 0 .. getActorCount() - 1 are used. */
    public Body[] getActors() {
        return this.actors;
    }

    public void addActor(Body body) {
        if (this.actorCount == this.actors.length) {
            Body[] a = new Body[this.actorCount * 2];
            System.arraycopy(this.actors, 0, a, 0, this.actorCount);
            this.actors = a;
            this.order = new int[a.length];
        }
        body.index = this.actorCount;
        this.actors[this.actorCount++] = body;
    }

    public Joint[] getJoints() {
        return this.joints;
    }

    public int getJointCount() {
        return this.jointCount;
    }

    void addJoint(Joint joint) {
        if (this.jointCount == this.joints.length) {
            Joint[] a = new Joint[this.jointCount * 2];
            System.arraycopy(this.joints, 0, a, 0, this.jointCount);
            this.joints = a;
        }
        this.joints[this.jointCount++] = joint;
    }

    private void addElement(Element element) {
        if (this.elementCount == this.elements.length) {
            Element[] a = new Element[this.elementCount * 2];
            System.arraycopy(this.elements, 0, a, 0, this.elementCount);
            this.elements = a;
        }
        element.index = this.elementCount;
        this.elements[this.elementCount++] = element;
    }

    ShapeLibrary getShapeLibrary() {
        return this.shapeLibrary;
    }

    /** Sets the gravity, px/s² with 12 fraction bits. */
    public void setGravity(Vector2 gravity) {
        this.gravity.set(gravity);
    }

    public void update() {
        for (int i = 0; i < STEPS; i++) {
            step();
        }
    }

    private void step() {
        this.fall.set(this.gravity);
        this.fall.divide(stepRate);
        for (int i = 0; i < this.actorCount; i++) {
            Body b = this.actors[i];
            b.beginStep();
            if (b.dynamic && b.gravity) {
                b.velocity.add(this.fall);
            }
            b.refresh();
        }
        findContacts();
        for (int i = 0; i < this.contactCount; i++) {
            prepare(this.contacts[i]);
        }
        for (int i = 0; i < this.jointCount; i++) {
            this.joints[i].prepareStep();
        }
        for (int pass = 0; pass < PASSES; pass++) {
            for (int i = 0; i < this.contactCount; i++) {
                solve(this.contacts[i]);
            }
            for (int i = 0; i < this.jointCount; i++) {
                this.joints[i].solvePass();
            }
        }
        for (int i = 0; i < this.actorCount; i++) {
            this.actors[i].integrate(stepRate);
        }
        for (int i = 0; i < this.contactCount; i++) {
            separate(this.contacts[i]);
        }
        for (int i = 0; i < this.actorCount; i++) {
            this.actors[i].endStep();
        }
        // Landscape contacts go back to the pool through releaseContacts, the others here.
        for (int i = 0; i < this.contactCount; i++) {
            if (this.landscape == null || this.contacts[i].second != this.landscape.getRoot()) {
                recycle(this.contacts[i]);
            }
            this.contacts[i] = null;
        }
        this.contactCount = 0;
        if (this.landscape != null) {
            this.landscape.releaseContacts();
        }
    }

    private void findContacts() {
        int n = 0;
        for (int i = 0; i < this.actorCount; i++) {
            if (this.actors[i].dynamic) {
                // insertion by minX, as the landscape sweep needs
                int j = n++;
                for (; j > 0 && this.actors[this.order[j - 1]].minX > this.actors[i].minX; j--) {
                    this.order[j] = this.order[j - 1];
                }
                this.order[j] = i;
            }
        }
        if (this.landscape != null) {
            this.landscape.reset();
            for (int i = 0; i < n; i++) {
                this.landscape.collectContacts(this, this.actors[this.order[i]]);
            }
        }
        for (int i = 0; i < this.actorCount; i++) {
            Body a = this.actors[i];
            for (int j = i + 1; j < this.actorCount; j++) {
                Body b = this.actors[j];
                if ((a.dynamic || b.dynamic) && a.colliding && b.colliding && (a.collisionGroups & b.collisionGroups) == 0
                        && a.minX <= b.maxX && b.minX <= a.maxX && a.minY <= b.maxY && b.minY <= a.maxY) {
                    Contact c = obtainContact();
                    if (CollisionUtil.test(a, b, c)) {
                        this.contacts = growContacts(this.contacts, this.contactCount);
                        this.contacts[this.contactCount++] = c;
                    } else {
                        recycle(c);
                    }
                }
            }
        }
    }

    /** Arms, effective masses and the bounce speed of a contact, before the passes. */
    private static void prepare(Contact c) {
        c.armAX = c.pointX - c.first.getPosition().x;
        c.armAY = c.pointY - c.first.getPosition().y;
        c.armBX = c.pointX - c.second.getPosition().x;
        c.armBY = c.pointY - c.second.getPosition().y;
        c.normalInverseMass = inverseMass(c, c.normalX, c.normalY);
        c.tangentInverseMass = inverseMass(c, -c.normalY, c.normalX);
        c.normalImpulse = 0L;
        c.tangentImpulse = 0L;
        int approach = relative(c, c.normalX, c.normalY);
        c.bounce = approach < -BOUNCE_SPEED ? -approach * c.elasticity / 100 : 0;
    }

    /** Inverse mass of the pair along a direction, 12-bit, as Constraint.prepareStep sums it. */
    private static long inverseMass(Contact c, int nx, int ny) {
        long leverA = (long)c.armAX * ny - (long)c.armAY * nx >> 12;
        long leverB = (long)c.armBX * ny - (long)c.armBY * nx >> 12;
        return c.first.getInverseMass() + c.second.getInverseMass()
                + (c.first.getInverseInertia() * (leverA * leverA >> 12) >> 12)
                + (c.second.getInverseInertia() * (leverB * leverB >> 12) >> 12);
    }

    /** Speed of second relative to first at the contact point along a direction, 12-bit. */
    private static int relative(Contact c, int nx, int ny) {
        Body a = c.first;
        Body b = c.second;
        long vx = b.velocity.x + ((long)b.angularVelocity * c.armBY >> 24) - a.velocity.x - ((long)a.angularVelocity * c.armAY >> 24);
        long vy = b.velocity.y - ((long)b.angularVelocity * c.armBX >> 24) - a.velocity.y + ((long)a.angularVelocity * c.armAX >> 24);
        return (int)(vx * nx + vy * ny >> 12);
    }

    private static void solve(Contact c) {
        if (c.normalInverseMass <= 0L) {
            return;
        }
        long total = Math.max(0L, c.normalImpulse + ((long)(c.bounce - relative(c, c.normalX, c.normalY)) << 24) / c.normalInverseMass);
        apply(c, c.normalX, c.normalY, total - c.normalImpulse);
        c.normalImpulse = total;
        if (c.tangentInverseMass <= 0L) {
            return;
        }
        long limit = c.normalImpulse * c.friction / 100;
        long friction = Math.max(-limit, Math.min(limit, c.tangentImpulse - ((long)relative(c, -c.normalY, c.normalX) << 24) / c.tangentInverseMass));
        apply(c, -c.normalY, c.normalX, friction - c.tangentImpulse);
        c.tangentImpulse = friction;
    }

    /** Impulse j (24 fraction bits) along a unit direction: minus on first, plus on second. */
    private static void apply(Contact c, int nx, int ny, long j) {
        long jx = j * nx >> 12;
        long jy = j * ny >> 12;
        c.first.push(-jx, -jy, c.armAX, c.armAY);
        c.second.push(jx, jy, c.armBX, c.armBY);
    }

    /** Moves the bodies apart by part of the overlap beyond SLOP, shared by inverse mass. */
    private static void separate(Contact c) {
        long wa = c.first.getInverseMass();
        long wb = c.second.getInverseMass();
        if (c.depth <= SLOP || wa + wb == 0L) {
            return;
        }
        long push = (c.depth - SLOP) * 3L / 5L;
        Vector2 pa = c.first.getPosition();
        Vector2 pb = c.second.getPosition();
        pa.x -= (int)((push * wa / (wa + wb)) * c.normalX >> 12);
        pa.y -= (int)((push * wa / (wa + wb)) * c.normalY >> 12);
        pb.x += (int)((push * wb / (wa + wb)) * c.normalX >> 12);
        pb.y += (int)((push * wb / (wa + wb)) * c.normalY >> 12);
    }

    /** A contact from the pool, or a new one. */
    static Contact obtainContact() {
        if (contactPoolSize == 0) {
            return new Contact();
        }
        Contact c = contactPool[--contactPoolSize];
        contactPool[contactPoolSize] = null;
        c.pooled = false;
        return c;
    }

    static void recycle(Contact c) {
        if (!c.pooled && contactPoolSize < contactPool.length) {
            contactPool[contactPoolSize++] = c;
            c.pooled = true;
        }
    }

    static Vector2[] growVectors(Vector2[] a, int count) {
        if (count < a.length) {
            return a;
        }
        Vector2[] b = new Vector2[a.length * 2 + 1];
        System.arraycopy(a, 0, b, 0, count);
        return b;
    }

    static short[] growShorts(short[] a, int count) {
        if (count < a.length) {
            return a;
        }
        short[] b = new short[a.length * 2 + 1];
        System.arraycopy(a, 0, b, 0, count);
        return b;
    }

    static int[] growInts(int[] a, int count) {
        if (count < a.length) {
            return a;
        }
        int[] b = new int[a.length * 2 + 1];
        System.arraycopy(a, 0, b, 0, count);
        return b;
    }

    static Contact[] growContacts(Contact[] a, int count) {
        if (count < a.length) {
            return a;
        }
        Contact[] b = new Contact[a.length * 2 + 1];
        System.arraycopy(a, 0, b, 0, count);
        return b;
    }

    /** Drops the -1 slots, keeping the order of the rest; returns the new count. */
    static int compact(int[] a, int count) {
        int n = 0;
        for (int i = 0; i < count; i++) {
            if (a[i] != -1) {
                a[n++] = a[i];
            }
        }
        return n;
    }
}
