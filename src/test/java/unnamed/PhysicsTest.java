/*
 * Exercises the fixed-point physics world, where positions and velocities are ints with 12
 * fraction bits, so one pixel is 1 << 12. Worlds come either from the game's level resources
 * through world(), or from bytes written by the Phy builder and read back by LevelReader, which
 * lets a test lay out a level file field by field. Each test adds bodies, calls World.update a set
 * number of times, and checks positions, velocities and distances against pixel values shifted
 * left by 12.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.stream.IntStream;

import org.junit.Test;

public class PhysicsTest {

    /** Writes .phy bytes: n() a 16-bit count, b() bytes, w() ints, px() whole pixels as 12-bit ints. */
    private static final class Phy {
        /**
         * DataOutputStream writes big-endian. reader() copies only the bytes written so far, so
         * anything written later does not reach an earlier reader.
         */
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);

        Phy n(int count) throws IOException {
            out.writeShort(count);
            return this;
        }

        Phy b(int... values) throws IOException {
            for (int v : values) {
                out.writeByte(v);
            }
            return this;
        }

        Phy w(int... values) throws IOException {
            for (int v : values) {
                out.writeInt(v);
            }
            return this;
        }

        Phy px(int... values) throws IOException {
            // Example: px(15) writes 15 << 12 = 61440.
            return w(IntStream.of(values).map(v -> v << 12).toArray());
        }

        LevelReader reader() {
            return new LevelReader(new ByteArrayInputStream(bytes.toByteArray()));
        }
    }

    /** A world built as GameCanvas.loadLevel builds it. */
    private static World world(String file) {
        World level = new World();
        level.setPhysics(World.load(new LevelReader(file)));
        return level;
    }

    private static Body ball(World level, int x, int y, int radius) {
        // The body takes pixel coordinates and a pixel radius, as the later checks against values
        // such as 15 << 12 show.
        Body body = new Body(x, y, Shape.create(radius), true);
        level.addActor(body);
        return body;
    }

    private static void run(World level, int updates) {
        for (int i = 0; i < updates; i++) {
            level.update();
        }
    }

    /**
     * Returns a fixed-point length, so a 20-pixel gap comes back as 20 << 12.
     */
    private static int distance(Vector2 a, Vector2 b) {
        Vector2 d = new Vector2();
        d.setDifference(a, b);
        return d.length();
    }

    /** The waiting penguin hangs without gravity; released as GameCanvas does, it falls onto Level 1's floor (y 320). */
    @Test
    public void releasedPenguinFallsAndRestsOnTheLevelFloor() {
        World level = world("/Level_1.phy");
        Body penguin = ball(level, 55, 15, 15);
        penguin.getShape().setElasticity(15);
        penguin.setGravityEnabled(false);
        penguin.setRotates(false);
        run(level, 30);
        // With gravity off for 30 updates, the penguin must not move from y 15 at all.
        assertEquals(15 << 12, penguin.getPosition().y);
        penguin.setGravityEnabled(true);
        penguin.setRotates(true);
        // A push of 200 plus gravity takes it past y 60 within 10 updates.
        penguin.getVelocity().add(Vector2.create(0, 200));
        run(level, 10);
        assertTrue(penguin.getPosition().y > 60 << 12);
        run(level, 100);
        int rest = penguin.getPosition().y;
        // The floor is at y 320 and the radius is 15, so the centre rests near 305; the range 304
        // to 306 allows for contact tolerance. The next 60 updates must then leave it exactly
        // still.
        assertTrue(rest >= 304 << 12 && rest <= 306 << 12);
        for (int i = 0; i < 60; i++) {
            level.update();
            assertEquals(rest, penguin.getPosition().y);
        }
    }

    /** Level 3's static 48 x 6 plank at (153, 254) has its top at y 251. */
    @Test
    public void circlesLandOnAStaticPlankThatNeverMoves() {
        World level = world("/Level_3.phy");
        int n = level.getActorCount();
        Vector2[] start = new Vector2[n];
        for (int i = 0; i < n; i++) {
            start[i] = new Vector2(level.getActors()[i].getPosition());
        }
        // Both balls land on the plank, which spans 153 ± 24: the heavy one near its centre and
        // the fast one at x 170.
        Body heavy = ball(level, 153, 180, 8);
        heavy.getShape().setDensity(100000);
        Body fast = ball(level, 170, 180, 4);
        fast.getVelocity().add(Vector2.create(0, 1000));
        int lowHeavy = 0;
        int lowFast = 0;
        for (int i = 0; i < 100; i++) {
            level.update();
            lowHeavy = Math.max(lowHeavy, heavy.getPosition().y);
            lowFast = Math.max(lowFast, fast.getPosition().y);
        }
        // The plank top is at 251, so a radius-8 ball rests at 243 and a radius-4 ball at 247.
        // Each ball must end at or below its rest height without ever sinking a pixel past it,
        // even with density 100000 or a push of 1000.
        assertTrue(lowHeavy < 244 << 12 && heavy.getPosition().y >= 243 << 12);
        assertTrue(lowFast < 248 << 12 && fast.getPosition().y >= 247 << 12);
        // The level's own bodies keep their start positions and an angle of 0 through both
        // impacts.
        for (int i = 0; i < n; i++) {
            assertEquals(start[i].x, level.getActors()[i].getPosition().x);
            assertEquals(start[i].y, level.getActors()[i].getPosition().y);
            assertEquals(0, level.getActors()[i].getAngle());
        }
    }

    /** Without gravity: elastic circles bounce back, inelastic boxes stop against each other. */
    @Test
    public void movingBodiesCollideAndSeparate() {
        World level = new World();
        // With zero gravity, each pair stays on its own line, y 100 or y 200.
        level.setGravity(new Vector2());
        Body left = ball(level, 100, 100, 10);
        Body right = ball(level, 140, 100, 10);
        left.getShape().setElasticity(100);
        Shape square = new Shape(new Vector2[] {Vector2.create(-10, -10), Vector2.create(10, -10), Vector2.create(10, 10), Vector2.create(-10, 10)});
        square.setDensity(100);
        Body boxA = new Body(100, 200, square, true);
        Body boxB = new Body(140, 200, square, true);
        level.addActor(boxA);
        level.addActor(boxB);
        // Each pair starts 40 pixels apart and moves together at equal speed. Two radius-10
        // circles, or two 20-wide boxes, touch at a gap of 20, and the loop allows at most one
        // pixel of overlap.
        left.getVelocity().x = boxA.getVelocity().x = 100 << 12;
        right.getVelocity().x = boxB.getVelocity().x = -100 << 12;
        for (int i = 0; i < 20; i++) {
            level.update();
            assertTrue(distance(left.getPosition(), right.getPosition()) > 19 << 12);
            assertTrue(boxB.getPosition().x - boxA.getPosition().x > 19 << 12);
        }
        // Elasticity 100 on one circle swaps the two velocities to within one pixel unit. The
        // boxes have no elasticity set and end nearly at rest, less than 21 pixels apart.
        assertEquals(-100 << 12, left.getVelocity().x, 4096);
        assertEquals(100 << 12, right.getVelocity().x, 4096);
        assertTrue(Math.abs(boxA.getVelocity().x) < 4096 && Math.abs(boxB.getVelocity().x) < 4096);
        assertTrue(boxB.getPosition().x - boxA.getPosition().x < 21 << 12);
    }

    /** The gravity-up pickup turns gravity upwards with setGravity. */
    @Test
    public void upwardGravityLiftsAPenguinOffTheFloor() {
        World level = world("/Level_1.phy");
        Body penguin = ball(level, 55, 300, 15);
        // The penguin settles on the floor for 30 updates before gravity is turned upward.
        run(level, 30);
        level.setGravity(Vector2.create(0, -200));
        run(level, 32);
        // After 32 updates, the vertical velocity must read exactly -200 << 12 and the centre must
        // have risen above y 210.
        assertEquals(-200 << 12, penguin.getVelocity().y);
        assertTrue(penguin.getPosition().y < 210 << 12);
    }

    /** A static anchor at (120, 50) joined at rest length 50 to a circle at (170, 50). */
    private static World joint(int stiffness, int gravity) throws IOException {
        Phy p = new Phy();
        // Sections in order: gravity as a pixel vector; one circle of radius 5; two bodies with
        // flags 8 and 15, which levelFileIsReadBack shows as static and as dynamic with gravity,
        // rotation and collision; one joint with rest length 50 and the given stiffness; then an
        // empty landscape, its material and no elements.
        p.n(0x0400).px(0, gravity);
        p.n(1).b(0, 1).px(0, 0, 5).w(0, 100, 100, 0);
        p.n(2).b(0).px(120, 50).w(0).b(8).w(0).b(0).px(170, 50).w(0).b(15).w(0);
        p.n(1).b(0).px(0, 0).b(1).px(0, 0, 50).w(stiffness);
        p.n(0).b(0).w(0, 0, 0, 100, 0).n(0);
        return World.load(p.reader());
    }

    /** The rigid joint swings the circle down to y 100; springs start stretched to 80 and squeezed to 20. */
    @Test
    public void rigidJointHoldsItsLengthAndSpringPullsTowardIt() throws IOException {
        // Stiffness 0 gives the rigid joint. Under gravity 200 the bob swings, and on every update
        // its distance from the anchor must stay 50 pixels within a quarter pixel (1024).
        World rigid = joint(0, 200);
        Body anchor = rigid.getActors()[0];
        Body bob = rigid.getActors()[1];
        int lowest = 0;
        for (int i = 0; i < 100; i++) {
            rigid.update();
            assertEquals(50 << 12, distance(anchor.getPosition(), bob.getPosition()), 1024);
            lowest = Math.max(lowest, bob.getPosition().y);
        }
        // A 50-pixel arm hung from y 50 reaches y 100 at most, straight below the anchor.
        assertEquals(100 << 12, lowest, 4096);
        for (int length : new int[] {80, 20}) {
            // Stiffness 4000000 with no gravity: within two updates the spring must pull a length
            // of 80 below 70 and push a length of 20 above 30.
            World spring = joint(4000000, 0);
            spring.getActors()[1].setPosition(Vector2.create(120 + length, 50));
            run(spring, 2);
            int now = distance(spring.getActors()[0].getPosition(), spring.getActors()[1].getPosition());
            assertTrue(length > 50 ? now < 70 << 12 : now > 30 << 12);
        }
    }

    @Test
    public void levelFileIsReadBackSectionBySection() throws IOException {
        Phy p = new Phy();
        p.n(0x0400).px(0, 150);
        p.n(3).b(0, 1).px(0, 0, 15).w(52, 100, 100, 0); // circle r 15
        p.b(0, 3).px(0, -10, 10, 10, -10, 10).w(0, 10, 100, 50, 0); // triangle, friction 50
        p.b(1, 2, 0, 1).n(0); // composite of both
        p.n(2).b(0).px(60, 100).w(0).b(8).w(0); // static circle
        p.b(2).px(180, 100).w(Rotation.HALF_PI).b(15).w(4); // dynamic composite turned 90 degrees, group 4
        p.n(1).b(0).px(0, 0).b(1).px(10, 0, 120).w(0);
        p.n(2).px(240, 0, 200, 300).b(1).px(0, 300, 240, 300).b(1); // first pair right to left
        p.b(0).w(0, 0, 0, 80, 0); // landscape material, friction 80
        p.n(2).b(3, 1, 1, 255, 0).w(1, 2, 3, 4);
        p.b(5, 0, 255, 255, 255).w(0, 0, 0, 0).b(1).px(30, 30).w(0).b(1).w(0); // type 5 carries a body
        // Because this byte is still there to be read, load must stop exactly at the end of the
        // level.
        p.b(0x5A); // past the end of the level
        LevelReader reader = p.reader();
        World level = World.load(reader);
        assertEquals(0x5A, reader.readByte());

        Vector shapes = level.getShapeLibrary().getShapes();
        assertEquals(3, shapes.size());
        Shape circle = (Shape)shapes.elementAt(0);
        Shape triangle = (Shape)shapes.elementAt(1);
        CompositeShape both = (CompositeShape)shapes.elementAt(2);
        assertEquals(15 << 12, circle.radius);
        assertEquals(3, triangle.vertices.length);
        assertEquals(50, triangle.friction);
        assertEquals(2, both.childCount());
        // The composite's mass is the sum of its two children's masses.
        assertEquals(circle.mass + triangle.mass, both.mass);

        assertEquals(2, level.getActorCount());
        Body fixed = level.getActors()[0];
        Body swing = level.getActors()[1];
        assertFalse(fixed.dynamic);
        assertTrue(swing.dynamic && swing.gravity && swing.rotates && swing.colliding);
        assertSame(both, swing.getShape());
        assertEquals(4, swing.collisionGroups);
        assertEquals(180 << 12, swing.getPosition().x);

        assertEquals(1, level.getJointCount());
        Constraint joint = (Constraint)level.getJoints()[0];
        // Anchor A sits on the static body at x 60. Anchor B's offset (10, 0) is turned with the
        // composite's 90 degrees and lands at (180, 90), within 16 units.
        assertEquals(60 << 12, joint.getWorldAnchorA().x);
        assertEquals(180 << 12, joint.getWorldAnchorB().x, 16);
        assertEquals(90 << 12, joint.getWorldAnchorB().y, 16);

        Landscape land = level.landscape;
        assertEquals(2, land.count);
        assertEquals(200 << 12, land.starts[1].x);
        assertEquals(2, land.sides[1]);
        assertEquals(80, land.getRoot().getShape().friction);
        // The body carried by the type 5 element is not among the world's 2 actors.
        assertEquals(2, level.elementCount);

        Body probe = ball(level, 120, 20, 5);
        level.update();
        // Gravity 150, written as a pixel vector, gives the probe 150 << 12 >> 5 = 19200 of
        // velocity after one update.
        assertEquals(150 << 12 >> 5, probe.getVelocity().y);

        World missing = World.load(new LevelReader("/Level_0.phy"));
        // Loading /Level_0.phy gives a world with no actors, and updating it must not throw.
        assertEquals(0, missing.getActorCount());
        missing.update();
    }
}
