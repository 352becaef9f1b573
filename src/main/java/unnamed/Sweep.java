package unnamed;

/**
 * Moving points tested against a landscape by Landscape.scanSegments: entry i travels from
 * (x1, y1) to (x2, y2), in 12-bit pixels, while active[i] is above 0. hits[i] keeps the hit
 * nearest to the start of the entry.
 */
public final class Sweep {
    int count;
    int[] active;
    int[] x1;
    int[] y1;
    int[] x2;
    int[] y2;
    Vector2[] hits;

    Sweep(int capacity) {
        this.active = new int[capacity];
        this.x1 = new int[capacity];
        this.y1 = new int[capacity];
        this.x2 = new int[capacity];
        this.y2 = new int[capacity];
        this.hits = new Vector2[capacity];
    }

    void addHit(Vector2 point, int entry) {
        Vector2 old = this.hits[entry];
        if (old == null || distance(point, entry) < distance(old, entry)) {
            this.hits[entry] = point;
        }
    }

    private long distance(Vector2 p, int entry) {
        long dx = p.x - this.x1[entry];
        long dy = p.y - this.y1[entry];
        return dx * dx + dy * dy;
    }
}
