package unnamed;

import java.util.Vector;

/**
 * A typed reference to a body, a shape and a joint read from a level stream, with four values and
 * an optional owner.
 */
public final class Element {
    private int type;
    private Object owner;
    private Body bodyRef;
    private Shape shapeRef;
    private Joint jointRef;
    private int valueA;
    private int valueB;
    private int valueC;
    private int valueD;
    private Vector links = null;
    private Extra data = null;
    private boolean linked = false;
    private static Rotation scratchI = new Rotation();
    private static Vector2 scratchD = new Vector2();
    private static Vector2 scratchD2 = new Vector2();
    int index = -1;

    private Element(Body bodyRef, Shape shapeRef, Joint jointRef,
                    int type, int a0, int a1, int a2, int a3, Object owner) {
        this.index = -1;
        this.type = type;
        this.owner = owner;

        switch (type) {
            case 1:
                this.valueA = 0;
                this.valueB = 0;
                break;
            case 2:
            case 3:
                this.valueA = 0;
                this.valueB = 0;
                break;
            case 6:
                this.valueA = 0;
                this.valueB = 0;
                break;
            default:
                this.valueA = 0;
                this.valueB = 0;
                this.valueC = 0;
                this.valueD = 0;
                break;
        }

        this.bodyRef = bodyRef;
        this.shapeRef = shapeRef;
        this.jointRef = jointRef;
    }

    /**
     * Body and owner are remapped by index through actorMap when one is given. An owner that is
     * not a Body, or has a negative index, is shared as is.
     */
    private Element(Element other, Body[] actorMap) {
        this(
            actorMap != null && other.bodyRef != null
                ? actorMap[other.bodyRef.index]
                : other.bodyRef,
            other.shapeRef,
            other.jointRef,
            other.type, 0, 0, 0, 0,
            other.owner != null
                && other.owner instanceof Body
                && actorMap != null
                && ((Body)other.owner).index >= 0
                ? actorMap[((Body)other.owner).index]
                : other.owner
        );

        this.valueA = other.valueA;
        this.valueB = other.valueB;
        this.valueC = other.valueC;
        this.valueD = other.valueD;
        if (other.data != null) {
            this.data = other.data.copy();
        }
        // The linked flag is copied, but links starts as a fresh empty list.
        this.setLinked(other.linked);
    }

    /**
     * Used only by read, which fills the fields afterwards. index keeps -1 from its initializer.
     */
    private Element(int type) {
        this.type = type;
    }

    public final Element copyWith(Body[] actorMap) {
        return new Element(this, actorMap);
    }

    public static Element read(LevelReader reader, World level, Extra extra) {
        Element element;
        int type = reader.readByte();
        int streamVersion;
        // The version's high byte decides the layout. Below 1024 a byte after the type is skipped,
        // and there is no linked flag or joint index. For example, 0x0312 masks to 768.
        if (((streamVersion = reader.getVersion()) & 0xFF00) < 1024) {
            reader.readByte();
        }
        element = new Element(type);
        if ((streamVersion & 0xFF00) >= 1024) {
            element.setLinked(reader.readByte() > 0);
        }

        // 255 marks a missing reference
        int bodyIndex;
        if ((bodyIndex = reader.readByte()) >= 0 && bodyIndex != 255) {
            element.bodyRef = level.getActors()[bodyIndex];
        }

        int shapeIndex;
        if ((shapeIndex = reader.readByte()) >= 0 && shapeIndex != 255) {
            element.shapeRef = (Shape)level.getShapeLibrary().getShapes().elementAt(shapeIndex);
        }

        int jointIndex;
        // The joint index exists only in streams of 1024 and up.
        if ((streamVersion & 0xFF00) >= 1024 && (jointIndex = reader.readByte()) >= 0 && jointIndex != 255) {
            element.jointRef = level.getJoints()[jointIndex];
        }

        element.valueA = reader.readInt();
        element.valueB = reader.readInt();
        element.valueC = reader.readInt();
        element.valueD = reader.readInt();

        // Type 5 carries an actor of its own right after the values, kept as owner.
        if (element.type == 5) {
            element.owner = Body.read(reader, level.shapeLibrary.getShapes(), extra);
        }
        // Versions above 1792 end with a block. data is taken from extra only when extra is given.
        if (reader.getVersion() > 1792) {
            reader.skipBlock();
            if (extra != null) {
                element.data = extra.obtain();
            }
        }
        return element;
    }

    private void setLinked(boolean linked) {
        this.linked = linked;
        // links exists only while the element is linked.
        if (linked) {
            this.links = new Vector();
        } else {
            this.links = null;
        }
    }
}
