package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

public class PhysicsTest {

    /** Writes .phy bytes; px() takes whole pixels. */
    static final class Phy {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);

        Phy w(int... ints) throws IOException {
            for (int i = 0; i < ints.length; i++) {
                out.writeInt(ints[i]);
            }
            return this;
        }

        Phy b(int... values) throws IOException {
            for (int i = 0; i < values.length; i++) {
                out.writeByte(values[i]);
            }
            return this;
        }

        Phy n(int count) throws IOException {
            out.writeShort(count);
            return this;
        }

        Phy px(int... values) throws IOException {
            for (int i = 0; i < values.length; i++) {
                out.writeInt(values[i] << 12);
            }
            return this;
        }

        /** Screen walls and floor, side 1, then the landscape material. */
        Phy screen() throws IOException {
            n(3).px(0, 0, 0, 320).b(1).px(0, 320, 240, 320).b(1).px(240, 320, 240, 0).b(1);
            return b(0).w(0, 0, 0, 100, 0);
        }

        Decor decor() {
            return new Decor(new ByteArrayInputStream(bytes.toByteArray()));
        }
    }

    /** A level with the screen landscape and one static 80 x 4 box at (120, 200). */
    private static Level boxLevel() throws IOException {
        Phy p = new Phy();
        p.n(0x0400).px(0, 200);
        p.n(1).b(0, 4).px(-40, -2, 40, -2, 40, 2, -40, 2).w(0, 1, 100, 100, 0);
        p.n(1).b(0).px(120, 200).w(0).b(8).w(0);
        p.n(0).screen().n(0);
        Level level = new Level();
        level.setPhysics(Level.load(p.decor()));
        return level;
    }

    private static Actor2 drop(Level level, int x, int y, int radius) {
        Actor2 body = new Actor2(x, y, GameState.create(radius), true);
        level.addActor(body);
        return body;
    }

    private static void run(Level level, int updates) {
        for (int i = 0; i < updates; i++) {
            level.update();
        }
    }

    @Test
    public void circleFallsAndRestsOnTheLandscapeFloor() throws IOException {
        Level level = boxLevel();
        Actor2 ball = drop(level, 30, 15, 15);
        run(level, 150);
        assertEquals(305, ball.getPosition().getY());
        assertTrue(Math.abs(ball.getVelocity().y) < 4096);
    }

    @Test
    public void fastCircleLandsOnAThinStaticBoxAndStaysOnIt() throws IOException {
        Level level = boxLevel();
        Actor2 ball = drop(level, 120, 15, 7);
        ball.getVelocity().add(Enemy.create(0, 500));
        run(level, 100);
        assertEquals(191, ball.getPosition().getY());
    }

    @Test
    public void fastSmallBodyDoesNotTunnelThroughTheLandscapeFloor() throws IOException {
        Level level = boxLevel();
        Actor2 spark = drop(level, 20, 300, 2);
        spark.getVelocity().add(Enemy.create(0, 1000));
        run(level, 10);
        assertEquals(318, spark.getPosition().getY());
    }

    @Test
    public void staticBodyNeverMoves() throws IOException {
        Level level = boxLevel();
        Actor2 box = level.getActors()[0];
        Actor2 ball = drop(level, 130, 15, 15);
        ball.getInfo().setCapacity(100000);
        ball.getVelocity().add(Enemy.create(0, 500));
        run(level, 60);
        assertEquals(120 << 12, box.getPosition().x);
        assertEquals(200 << 12, box.getPosition().y);
        assertEquals(0, box.getAngle());
    }

    @Test
    public void twoDynamicBodiesCollideAndSeparate() {
        Level level = new Level();
        level.addSprite(new Enemy());
        Actor2 left = drop(level, 100, 100, 10);
        Actor2 right = drop(level, 140, 100, 10);
        left.getInfo().setSpeed(100);
        left.getVelocity().add(Enemy.create(100, 0));
        right.getVelocity().add(Enemy.create(-100, 0));
        run(level, 20);
        assertTrue(left.getVelocity().x < 0 && right.getVelocity().x > 0);
        assertTrue(right.getPosition().x - left.getPosition().x > 20 << 12);
    }

    @Test
    public void upwardGravityMakesBodiesRise() {
        Level level = new Level();
        level.addSprite(Enemy.create(0, -200));
        Actor2 ball = drop(level, 120, 160, 15);
        run(level, 10);
        assertTrue(ball.getPosition().getY() < 150);
    }

    @Test
    public void waitingPenguinHangsUntilReleased() throws IOException {
        Level level = boxLevel();
        Actor2 penguin = drop(level, 55, 15, 15);
        penguin.setMoving(false);
        penguin.setDirection(false);
        run(level, 30);
        assertEquals(15 << 12, penguin.getPosition().y);
        penguin.setMoving(true);
        penguin.setDirection(true);
        penguin.getVelocity().add(Enemy.create(0, 200));
        run(level, 10);
        assertTrue(penguin.getPosition().getY() > 40);
    }

    /** A static anchor at (120, 50) joined to a circle at (170, 50), rest length 50. */
    private static Level joint(int stiffness, int gravity) throws IOException {
        Phy p = new Phy();
        p.n(0x0400).px(0, gravity);
        p.n(1).b(0, 1).px(0, 0).px(5).w(0, 100, 100, 0);
        p.n(2).b(0).px(120, 50).w(0).b(8).w(0).b(0).px(170, 50).w(0).b(15).w(0);
        p.n(1).b(0).px(0, 0).b(1).px(0, 0).px(50).w(stiffness);
        p.n(0).b(0).w(0, 0, 0, 100, 0).n(0);
        return Level.load(p.decor());
    }

    private static int distance(Level level) {
        Enemy d = new Enemy();
        d.setDifference(level.getActors()[1].getPosition(), level.getActors()[0].getPosition());
        return d.length();
    }

    @Test
    public void rigidConstraintHoldsItsRestLength() throws IOException {
        Level level = joint(0, 200);
        int lowest = 0;
        for (int i = 0; i < 100; i++) {
            level.update();
            assertEquals(50 << 12, distance(level), 4096);
            lowest = Math.max(lowest, level.getActors()[1].getPosition().getY());
        }
        assertTrue(lowest > 95);
    }

    @Test
    public void springPullsTowardItsRestLength() throws IOException {
        Level level = joint(4000000, 0);
        level.getActors()[1].getPosition().set(Enemy.create(200, 50));
        run(level, 5);
        assertTrue(distance(level) < 75 << 12);
    }

    @Test
    public void levelFileIsReadBack() throws IOException {
        Phy p = new Phy();
        p.n(0x0400).px(0, 150);
        p.n(3).b(0, 1).px(0, 0).px(15).w(52, 100, 100, 0);
        p.b(0, 3).px(0, -10, 10, 10, -10, 10).w(0, 10, 100, 50, 0);
        p.b(1, 2, 0, 1).n(0);
        p.n(2).b(0).px(60, 100).w(0).b(8).w(0).b(2).px(180, 100).w(0).b(15).w(0);
        p.n(1).b(0).px(0, 0).b(1).px(0, 0).px(120).w(0);
        p.screen();
        p.n(1).b(3, 0, 1, 0, 0).w(1, 2, 3, 4);
        Level level = Level.load(p.decor());
        assertEquals(3, level.getShapeLibrary().getShapes().size());
        assertTrue(level.getShapeLibrary().getShapes().elementAt(2) instanceof CompositeTable);
        assertEquals(2, level.getActorCount());
        assertEquals(52, level.getActors()[0].getInfo().getType());
        assertEquals(180, level.getActors()[1].getPosition().getX());
        assertEquals(1, level.getConstraintCount());
        assertEquals(3, level.landscape.count);
        assertEquals(1, level.elementCount);
        Actor2 probe = drop(level, 120, 20, 5);
        level.update();
        assertEquals(150 << 12 >> 5, probe.getVelocity().y);
    }
}
