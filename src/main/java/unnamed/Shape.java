package unnamed;

/**
 * A shape: a convex polygon (vertices, with edges as index pairs in indices) or a circle
 * (one vertex, its centre, and a radius), in the body's local frame with 12-bit coordinates. It
 * carries the game's type id and the material: density (percent), friction and
 * elasticity (percent).
 */
public class Shape {
    Vector2[] vertices;
    /** Circle radius, 12-bit; 0 for a polygon. */
    int radius;
    int density;
    int indexCount;
    int[] indices;
    /** Mass and moment of inertia (about the local origin), 24 fraction bits. */
    long mass;
    long inertia;
    /** 2^36 / mass, so 4096 stands for 1. */
    long inverseMass;
    int type;
    int friction = 100;
    int elasticity;
    Extra data;

    Shape() {
    }

    /** Puts the vertices in the winding the collision code expects, then sets up the edges. */
    Shape(Vector2[] vertices) {
        long area = 0L;
        for (int i = 0; i < vertices.length; i++) {
            area += cross(vertices[i], vertices[(i + 1) % vertices.length]);
        }
        // The collision code takes (dy, -dx) of an edge as its outward normal, which needs a
        // positive sum of cross products in screen coordinates.
        if (area < 0L) {
            for (int i = 0, j = vertices.length - 1; i < j; i++, j--) {
                Vector2 t = vertices[i];
                vertices[i] = vertices[j];
                vertices[j] = t;
            }
        }
        this.vertices = vertices;
        setup();
    }

    /** A new circle of the given radius in pixels, density 100. */
    public static Shape create(int radius) {
        Shape s = new Shape(new Vector2[] {new Vector2()});
        s.radius = radius << 12;
        s.setDensity(100);
        return s;
    }

    /**
     * Stream order is a vertex count byte, the vertices, then the radius, type, density,
     * friction and elasticity ints, then a block in versions above 1792.
     */
    public static Shape read(LevelReader reader, Extra extra) {
        Vector2[] vertices = new Vector2[Math.max(reader.readByte(), 0)];
        for (int i = 0; i < vertices.length; i++) {
            vertices[i] = reader.readVector();
        }
        Shape s = new Shape(vertices);
        s.radius = reader.readInt();
        s.type = reader.readInt();
        s.setDensity(reader.readInt());
        s.friction = reader.readInt();
        s.elasticity = reader.readInt();
        if (reader.getVersion() > 1792) {
            reader.skipBlock();
            if (extra != null) {
                s.data = extra.obtain();
            }
        }
        return s;
    }

    void setup() {
        computeEdges();
    }

    void setDensity(int density) {
        this.density = density;
        computeMass();
    }

    /** A polygon's edges as pairs (i, i + 1); a circle has none. */
    void computeEdges() {
        int n = this.vertices.length < 2 ? 0 : this.vertices.length;
        this.indexCount = 2 * n;
        this.indices = new int[2 * n];
        for (int i = 0; i < n; i++) {
            this.indices[2 * i] = i;
            this.indices[2 * i + 1] = (i + 1) % n;
        }
    }

    /** mass = area in px² * density / 10240000, with 24 fraction bits. */
    void computeMass() {
        long secondMoment;
        if (this.radius > 0) {
            long r2 = (long)this.radius * this.radius;
            this.mass = (r2 * 12868L >> 12) * this.density / 10240000L;
            // r² / 2 plus the squared offset of the centre, in px² with 12 fraction bits.
            long r = this.radius >> 6;
            long cx = this.vertices[0].x >> 6;
            long cy = this.vertices[0].y >> 6;
            secondMoment = r * r / 2 + cx * cx + cy * cy;
        } else {
            long area = 0L;
            long sum = 0L;
            for (int i = 0; i < this.vertices.length; i++) {
                Vector2 a = this.vertices[i];
                Vector2 b = this.vertices[(i + 1) % this.vertices.length];
                area += cross(a, b);
                // Polygon second moment about the origin, on coordinates with 4 fraction bits.
                long ax = a.x >> 8;
                long ay = a.y >> 8;
                long bx = b.x >> 8;
                long by = b.y >> 8;
                sum += (ax * by - ay * bx) * (ax * ax + ax * bx + bx * bx + ay * ay + ay * by + by * by);
            }
            area /= 2L;
            this.mass = area * this.density / 10240000L;
            secondMoment = area >> 16 > 0L ? (sum << 4) / (12L * (area >> 16)) : 0L;
        }
        this.inertia = this.mass * secondMoment >> 12;
        this.inverseMass = this.mass == 0L ? Integer.MAX_VALUE : Math.min(68719476736L / this.mass, Integer.MAX_VALUE);
    }

    static long cross(Vector2 a, Vector2 b) {
        return (long)a.x * b.y - (long)a.y * b.x;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** Circle radius, 12-bit fixed. */
    public int radius() {
        return this.radius;
    }

    /** Friction in percent. */
    public void setFriction(int friction) {
        this.friction = friction;
    }

    /** Elasticity (bounce) in percent. */
    public void setElasticity(int elasticity) {
        this.elasticity = elasticity;
    }
}
