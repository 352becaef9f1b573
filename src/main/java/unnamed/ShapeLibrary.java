package unnamed;

import java.util.Vector;

/** The shapes of a level, in file order. */
final class ShapeLibrary {
    private final Vector shapes = new Vector();

    Vector getShapes() {
        return this.shapes;
    }
}
