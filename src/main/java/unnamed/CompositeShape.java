package unnamed;

import java.util.Vector;

/**
 * Joins the points of several tables into one array. childOffsets[k] is where child k's points
 * begin, and the extra last entry holds the total.
 */
public final class CompositeShape extends Shape {
    protected Shape[] children;
    protected int[] childOffsets;
    protected int[] childCounts;

    private CompositeShape(Vector vector) {
        Vector list = vector;
        CompositeShape self = this;
        self.children = new Shape[list.size()];
        self.childOffsets = new int[list.size() + 1];
        self.childCounts = new int[list.size() + 1];
        int i = 0;
        int capacity = 0;

        for (int k = 0; k < list.size(); k++) {
            self.children[k] = (Shape)list.elementAt(k);
            self.childOffsets[k] = i;
            i += self.children[k].enemies.length;
            capacity += self.children[k].capacity;
        }
        self.childOffsets[list.size()] = i;
        self.enemies = new Vector2[i];
        int m = 0;
        for (int k = 0; k < list.size(); k++) {
            for (int n = 0; n < self.children[k].enemies.length; n++) {
                self.enemies[m++] = self.children[k].enemies[n];
            }
        }
        self.setup();
        self.setCapacity(capacity);
    }

    public final int childCount() {
        return this.children.length;
    }

    final void computeCounts() {
        int collected = 0;
        for (int k = 0; k < this.children.length; k++) {
            collected += this.children[k].indexCount;
        }
        this.indexCount = collected;
        this.indices = new int[collected];
        int watermark = 0;
        for (int k = 0; k < this.children.length; k++) {
            // Indices come in twos, so childCounts[k] counts the pairs before child k. Children
            // with 4 and 6 indices give 0, 2 and 5.
            this.childCounts[k] = watermark / 2;
            for (int n = 0; n < this.children[k].indexCount; n++) {
                // Child indices are shifted by the child's offset so they point into the joined
                // array.
                this.indices[watermark++] = this.childOffsets[k] + this.children[k].indices[n];
            }
        }
        this.childCounts[this.children.length] = watermark / 2;
    }

    final void computeBounds() {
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

    public static CompositeShape read(LevelReader decor, Extra extra, Vector vector) {
        CompositeShape compositeTable;
        // Reads a count byte, then that many indices into vector, then skips a trailing block.
        int count = decor.readByte();
        Vector selected = new Vector();
        for (int i = 0; i < count; i++) {
            selected.addElement(vector.elementAt(decor.readByte()));
        }
        compositeTable = new CompositeShape(selected);
        decor.readBlock();
        return compositeTable;
    }
}
