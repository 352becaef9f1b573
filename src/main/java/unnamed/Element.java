package unnamed;

import java.util.Vector;

/**
 * A typed reference to an actor, a table and an item read from a level stream, with four sizes and
 * an optional owner.
 */
public final class Element {
    private int type;
    private Object owner;
    private Body bodyRef;
    private Shape tableRef;
    private Joint groupRef;
    private int sizeA;
    private int sizeB;
    private int sizeC;
    private int sizeD;
    private Vector links = null;
    private Extra data = null;
    private boolean flag = false;
    private static Rotation scratchI = new Rotation();
    private static Vector2 scratchD = new Vector2();
    private static Vector2 scratchD2 = new Vector2();
    int index = -1;

    private Element(Body bodyRef, Shape tableRef, Joint groupRef,
                    int type, int a0, int a1, int a2, int a3, Object owner) {
        this.index = -1;
        this.type = type;
        this.owner = owner;

        switch (type) {
            case 1:
                this.sizeA = 0;
                this.sizeB = 0;
                break;
            case 2:
            case 3:
                this.sizeA = 0;
                this.sizeB = 0;
                break;
            case 6:
                this.sizeA = 0;
                this.sizeB = 0;
                break;
            default:
                this.sizeA = 0;
                this.sizeB = 0;
                this.sizeC = 0;
                this.sizeD = 0;
                break;
        }

        this.bodyRef = bodyRef;
        this.tableRef = tableRef;
        this.groupRef = groupRef;
    }

    /**
     * Body and owner are remapped by index through actorMap when one is given. An owner that is
     * not an Body, or has a negative index, is shared as is.
     */
    private Element(Element other, Body[] actorMap) {
        this(
            actorMap != null && other.bodyRef != null
                ? actorMap[other.bodyRef.index]
                : other.bodyRef,
            other.tableRef,
            other.groupRef,
            other.type, 0, 0, 0, 0,
            other.owner != null
                && other.owner instanceof Body
                && actorMap != null
                && ((Body)other.owner).index >= 0
                ? actorMap[((Body)other.owner).index]
                : other.owner
        );

        this.sizeA = other.sizeA;
        this.sizeB = other.sizeB;
        this.sizeC = other.sizeC;
        this.sizeD = other.sizeD;
        if (other.data != null) {
            this.data = other.data.copy();
        }
        // The linked flag is copied, but links starts as a fresh empty list.
        this.setLinked(other.flag);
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

    public static Element read(LevelReader decor, World level, Extra extra) {
        Element element;
        int type = decor.readByte();
        int flags;
        // The version's high byte decides the layout. Below 1024 a byte after the type is skipped,
        // and there is no linked flag or item index. For example, 0x0312 masks to 768.
        if (((flags = decor.getVersion()) & 0xFF00) < 1024) {
            decor.readByte();
        }
        element = new Element(type);
        if ((flags & 0xFF00) >= 1024) {
            element.setLinked(decor.readByte() > 0);
        }

        // 255 marks a missing reference
        int bodyIndex;
        if ((bodyIndex = decor.readByte()) >= 0 && bodyIndex != 255) {
            element.bodyRef = level.getActors()[bodyIndex];
        }

        int tableIndex;
        if ((tableIndex = decor.readByte()) >= 0 && tableIndex != 255) {
            element.tableRef = (Shape)level.getShapeLibrary().getShapes().elementAt(tableIndex);
        }

        int groupIndex;
        // The item index exists only in streams of 1024 and up.
        if ((flags & 0xFF00) >= 1024 && (groupIndex = decor.readByte()) >= 0 && groupIndex != 255) {
            element.groupRef = level.getItems()[groupIndex];
        }

        element.sizeA = decor.readInt();
        element.sizeB = decor.readInt();
        element.sizeC = decor.readInt();
        element.sizeD = decor.readInt();

        // Type 5 carries an actor of its own right after the sizes, kept as owner.
        if (element.type == 5) {
            element.owner = Body.read(decor, level.shapeLibrary.getShapes(), extra);
        }
        // Versions above 1792 end with a block. data is taken from extra only when extra is given.
        if (decor.getVersion() > 1792) {
            decor.readBlock();
            if (extra != null) {
                element.data = extra.obtain();
            }
        }
        return element;
    }

    private void setLinked(boolean linked) {
        this.flag = linked;
        // links exists only while the element is linked.
        if (linked) {
            this.links = new Vector();
        } else {
            this.links = null;
        }
    }
}
