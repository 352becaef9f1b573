package unnamed;

import java.util.Vector;

/**
 * Joins the points of several shapes into one array. childOffsets[k] is where child k's points
 * begin, and the extra last entry holds the total.
 */
public final class CompositeShape extends Shape {
    protected Shape[] children;
    protected int[] childOffsets;
    protected int[] childEdgeOffsets;

    private CompositeShape(Vector vector) {
        Vector list = vector;
        CompositeShape self = this;
        self.children = new Shape[list.size()];
        self.childOffsets = new int[list.size() + 1];
        self.childEdgeOffsets = new int[list.size() + 1];
        int vertexCount = 0;
        int totalDensity = 0;

        for (int k = 0; k < list.size(); k++) {
            self.children[k] = (Shape)list.elementAt(k);
            self.childOffsets[k] = vertexCount;
            vertexCount += self.children[k].vertices.length;
            totalDensity += self.children[k].density;
        }
        self.childOffsets[list.size()] = vertexCount;
        self.vertices = new Vector2[vertexCount];
        int m = 0;
        for (int k = 0; k < list.size(); k++) {
            for (int n = 0; n < self.children[k].vertices.length; n++) {
                self.vertices[m++] = self.children[k].vertices[n];
            }
        }
        self.setup();
        self.setDensity(totalDensity);
    }

    public final int childCount() {
        return this.children.length;
    }

    final void computeEdges() {
        int collected = 0;
        for (int k = 0; k < this.children.length; k++) {
            collected += this.children[k].indexCount;
        }
        this.indexCount = collected;
        this.indices = new int[collected];
        int watermark = 0;
        for (int k = 0; k < this.children.length; k++) {
            // Indices come in twos, so childEdgeOffsets[k] counts the pairs before child k. Children
            // with 4 and 6 indices give 0, 2 and 5.
            this.childEdgeOffsets[k] = watermark / 2;
            for (int n = 0; n < this.children[k].indexCount; n++) {
                // Child indices are shifted by the child's offset so they point into the joined
                // array.
                this.indices[watermark++] = this.childOffsets[k] + this.children[k].indices[n];
            }
        }
        this.childEdgeOffsets[this.children.length] = watermark / 2;
    }

    final void computeMass() {
        this.inertia = 0L;
        this.mass = 0L;
        for (int i = 0; i < this.children.length; i++) {
            this.inertia += this.children[i].inertia;
            this.mass += this.children[i].mass;
        }
        // With no mass the inverse mass is capped instead of dividing by zero. For comparison, a
        // mass of 2^24 gives 4096.
        if (this.mass == 0L) {
            this.inverseMass = Integer.MAX_VALUE;
            return;
        }
        // 2^36 divided by the summed mass
        this.inverseMass = 68719476736L / this.mass;
    }

    public static CompositeShape read(LevelReader reader, Extra extra, Vector shapes) {
        CompositeShape composite;
        // Reads a count byte, then that many indices into shapes, then skips a trailing block.
        int count = reader.readByte();
        Vector selected = new Vector();
        for (int i = 0; i < count; i++) {
            selected.addElement(shapes.elementAt(reader.readByte()));
        }
        composite = new CompositeShape(selected);
        reader.skipBlock();
        return composite;
    }
}
