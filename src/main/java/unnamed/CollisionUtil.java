/*
 * Produces contacts for the physics step: collidePart tests one part of a body against one
 * landscape pair, test and detect compare every part pair of two bodies, and intersect finds where
 * a segment crosses a pair. All coordinates are 12-bit fixed point taken from Body.worldVertices,
 * so those must match the current position (Body.refresh) before any test. A circle part is its
 * one centre vertex plus a radius, and a polygon part is a run of vertices. Composite shapes split
 * into parts through childOffsets, each with its own material. Landscape contacts come from and
 * return to the World pool, while detect allocates its own.
 */
package unnamed;

/**
 * Narrow-phase tests between bodies and between a body and a landscape pair. Normals run from
 * the first body to the second. A body's position before the step tells which side of a thin
 * pair or polygon it came from, so a fast body is pushed back rather than through.
 */
public final class CollisionUtil {

    /**
     * Tests part 0 only, which for a composite shape is its first child, so a caller that needs
     * every child must call collidePart once for each part.
     */
    static Contact collide(Body body, Landscape landscape, int segment) {
        return collidePart(body, 0, landscape, segment);
    }

    /** Part is the child index of a composite shape, 0 for a simple one. */
    static Contact collidePart(Body body, int part, Landscape landscape, int segment) {
        Shape m = material(body, part);
        int from = from(body, part);
        int to = to(body, part);
        Vector2 a = landscape.starts[segment];
        Vector2 b = landscape.ends[segment];
        // For a pair from (0,0) to (12288,16384), a 3-4-5 triangle in 12-bit units, len is 20480,
        // and the unit vector below comes out as (2457, 3276).
        int len = (int)Vector2.sqrt(sq(b.x - a.x) + sq(b.y - a.y));
        // An empty part or a zero-length pair gives no contact, and this check also keeps len from
        // being a divisor of zero at the next lines.
        if (to <= from || len == 0) {
            return null;
        }
        int ux = (int)(((long)(b.x - a.x) << 12) / len);
        int uy = (int)(((long)(b.y - a.y) << 12) / len);
        // Flag 1 keeps bodies on the side of (dy, -dx), flag 2 on the other, flag 0 on the side
        // the body came from.
        int side = landscape.sides[segment];
        // The normal is the unit vector turned a quarter; with u = (2457, 3276), flags 0 and 1
        // give (3276, -2457).
        int nx = side == 2 ? -uy : uy;
        int ny = side == 2 ? ux : -ux;
        // A circle measures from its centre vertex; a polygon uses the body position here only to
        // tell which side it started on.
        Vector2 ref = m.radius > 0 ? body.worldVertices[from] : body.getPosition();
        int backX = body.previous.x - body.getPosition().x;
        int backY = body.previous.y - body.getPosition().y;
        // before is the signed distance of the reference point as it stood before the step: ref
        // shifted back by previous minus position.
        long before = dot(ref.x + backX - a.x, ref.y + backY - a.y, nx, ny);
        // With flag 0 the normal is turned toward the side the body came from, and a start exactly
        // on the line is settled by the current position; afterwards before is never negative.
        if (side == 0 && (before < 0 || before == 0 && dot(ref.x - a.x, ref.y - a.y, nx, ny) < 0)) {
            nx = -nx;
            ny = -ny;
            before = -before;
        }
        // The depth is reset so that a branch that finds no overlap leaves 0, and the contact is
        // recycled below.
        Contact c = World.obtainContact();
        c.depth = 0;
        if (m.radius > 0) {
            int r = m.radius;
            long t = dot(ref.x - a.x, ref.y - a.y, ux, uy);
            long s = dot(ref.x - a.x, ref.y - a.y, nx, ny);
            if (t >= 0 && t <= len) {
                // A circle that began in front of the pair is pushed back however far through it
                // went: with r = 4096 and s = -8192 the depth is 12288. One that began behind it
                // counts only while it still touches the line.
                if (s < r && (before >= 0 || s > -r)) {
                    // The normal is negated to run from the body to the pair, and the point is the
                    // centre's foot on the line (ref minus n times s).
                    c.set(-nx, -ny, ref.x - (int)(nx * s >> 12), ref.y - (int)(ny * s >> 12), (int)(r - s));
                }
            } else {
                // Beyond either end, the nearest endpoint acts as a round cap. dist > 0 guards the
                // division, and a one-sided pair only catches a centre that is on its kept side.
                Vector2 e = t < 0 ? a : b;
                int dx = ref.x - e.x;
                int dy = ref.y - e.y;
                int dist = (int)Vector2.sqrt(sq(dx) + sq(dy));
                if (dist < r && dist > 0 && (side == 0 || dot(dx, dy, nx, ny) >= 0)) {
                    c.set(-(int)(((long)dx << 12) / dist), -(int)(((long)dy << 12) / dist), e.x, e.y, r - dist);
                }
            }
        } else if (before >= 0) {
            // The deepest vertices inside the pair's span; the point is their average so that a
            // flat side resting on the pair gets its contact in the middle.
            long deepest = 0;
            for (int i = from; i < to; i++) {
                Vector2 v = body.worldVertices[i];
                long t = dot(v.x - a.x, v.y - a.y, ux, uy);
                if (t >= 0 && t <= len) {
                    deepest = Math.min(deepest, dot(v.x - a.x, v.y - a.y, nx, ny));
                }
            }
            // Because deepest starts at 0, only vertices behind the line and within the span
            // count.
            if (deepest < 0) {
                long sx = 0;
                long sy = 0;
                int n = 0;
                for (int i = from; i < to; i++) {
                    Vector2 v = body.worldVertices[i];
                    long t = dot(v.x - a.x, v.y - a.y, ux, uy);
                    // Vertices within one pixel (4096) of the deepest are averaged. The deepest
                    // vertex always qualifies, so n is at least 1 at the division below.
                    if (t >= 0 && t <= len && dot(v.x - a.x, v.y - a.y, nx, ny) < deepest + 4096) {
                        sx += v.x;
                        sy += v.y;
                        n++;
                    }
                }
                c.set(-nx, -ny, (int)(sx / n), (int)(sy / n), (int)-deepest);
            }
        }
        if (c.depth <= 0) {
            World.recycle(c);
            return null;
        }
        c.first = body;
        c.firstIndex = part;
        // The second body is the landscape root, and secondIndex holds the pair index rather than
        // a part.
        c.second = landscape.getRoot();
        c.secondIndex = segment;
        mix(c, m, landscape.getRoot().shape);
        landscape.trackContact(c);
        return c;
    }

    /** The point where segment (x1, y1)-(x2, y2) crosses the landscape pair, or null. */
    static Vector2 intersect(Landscape landscape, int segment, int x1, int y1, int x2, int y2) {
        Vector2 a = landscape.starts[segment];
        Vector2 b = landscape.ends[segment];
        long rx = b.x - a.x;
        long ry = b.y - a.y;
        long sx = x2 - x1;
        long sy = y2 - y1;
        long denominator = rx * sy - ry * sx;
        // Parallel or collinear lines give null, even when they overlap.
        if (denominator == 0L) {
            return null;
        }
        long qx = x1 - a.x;
        long qy = y1 - a.y;
        // t and u are the 12-bit fractions along the pair and the segment. For a pair from (0,0)
        // to (8192,0) and a segment from (4096,-4096) to (4096,4096), both are 2048 and the hit is
        // (4096,0).
        long t = ((qx * sy - qy * sx) << 12) / denominator;
        long u = ((qx * ry - qy * rx) << 12) / denominator;
        if (t < 0 || t > 4096 || u < 0 || u > 4096) {
            return null;
        }
        Vector2 hit = new Vector2();
        hit.x = a.x + (int)(rx * t >> 12);
        hit.y = a.y + (int)(ry * t >> 12);
        return hit;
    }

    /** The deepest overlap of two bodies, normal from a to b, or null when they are apart. */
    public static Contact detect(Body a, Body b) {
        // Unlike collidePart, a fresh contact is made here, and it is not drawn from the pool.
        Contact c = new Contact();
        return test(a, b, c) ? c : null;
    }

    static boolean test(Body a, Body b, Contact c) {
        c.depth = 0;
        for (int i = 0; i < parts(a); i++) {
            for (int j = 0; j < parts(b); j++) {
                // Each helper overwrites c only when it finds a deeper overlap, so c ends with the
                // deepest pair; indices and materials move with it.
                int depth = c.depth;
                Shape ma = material(a, i);
                Shape mb = material(b, j);
                if (from(a, i) >= to(a, i) || from(b, j) >= to(b, j)) {
                    continue;
                }
                if (ma.radius > 0 && mb.radius > 0) {
                    circles(c, a.worldVertices[from(a, i)], ma.radius, b.worldVertices[from(b, j)], mb.radius);
                } else if (ma.radius > 0) {
                    circlePolygon(c, a, a.worldVertices[from(a, i)], ma.radius, b, from(b, j), to(b, j), false);
                } else if (mb.radius > 0) {
                    circlePolygon(c, b, b.worldVertices[from(b, j)], mb.radius, a, from(a, i), to(a, i), true);
                } else {
                    polygons(c, a, from(a, i), to(a, i), b, from(b, j), to(b, j));
                }
                if (c.depth > depth) {
                    c.firstIndex = i;
                    c.secondIndex = j;
                    mix(c, ma, mb);
                }
            }
        }
        // Both bodies are set even when the test fails, and the depth is then 0.
        c.first = a;
        c.second = b;
        return c.depth > 0;
    }

    private static void circles(Contact c, Vector2 p, int rp, Vector2 q, int rq) {
        int dx = q.x - p.x;
        int dy = q.y - p.y;
        int dist = (int)Vector2.sqrt(sq(dx) + sq(dy));
        int depth = rp + rq - dist;
        if (depth > c.depth) {
            // Coincident centres get the normal (0, 4096). For radii of 8192 with centres 12288
            // apart on x, the depth is 4096 and the point is (8192, 0) on p's rim.
            int nx = dist == 0 ? 0 : (int)(((long)dx << 12) / dist);
            int ny = dist == 0 ? 4096 : (int)(((long)dy << 12) / dist);
            c.set(nx, ny, p.x + (int)((long)nx * rp >> 12), p.y + (int)((long)ny * rp >> 12), depth);
        }
    }

    /**
     * Circle of body cb against a polygon part of body pb. The face the centre was in front of
     * before the step wins while the centre lies within that face's span. flip makes the
     * normal run from the polygon to the circle.
     */
    private static void circlePolygon(Contact c, Body cb, Vector2 centre, int r, Body pb, int from, int to, boolean flip) {
        int px = centre.x + cb.previous.x - cb.getPosition().x;
        int py = centre.y + cb.previous.y - cb.getPosition().y;
        int n = to - from;
        int face = -1;
        long best = Long.MIN_VALUE;
        int faceBefore = -1;
        long bestBefore = Long.MIN_VALUE;
        long closest = Long.MAX_VALUE;
        int closeX = 0;
        int closeY = 0;
        for (int i = 0; i < n; i++) {
            Vector2 a = pb.worldVertices[from + i];
            Vector2 b = pb.worldVertices[from + (i + 1) % n];
            int len = (int)Vector2.sqrt(sq(b.x - a.x) + sq(b.y - a.y));
            if (len == 0) {
                continue;
            }
            int ux = (int)(((long)(b.x - a.x) << 12) / len);
            int uy = (int)(((long)(b.y - a.y) << 12) / len);
            // s and sp are outward distances of the centre now and before the step, taking (dy,
            // -dx) as each edge's outward normal. best picks the face the centre is furthest
            // outside.
            long s = dot(centre.x - a.x, centre.y - a.y, uy, -ux);
            long sp = dot(px - a.x, py - a.y, uy, -ux);
            long t = dot(centre.x - a.x, centre.y - a.y, ux, uy);
            if (s > best) {
                best = s;
                face = i;
            }
            if (sp > bestBefore && t >= 0 && t <= len) {
                bestBefore = sp;
                faceBefore = i;
            }
            // The closest point on the boundary is kept for the corner case, with t clamped to the
            // edge.
            long tc = Math.max(0, Math.min(len, t));
            int qx = a.x + (int)(ux * tc >> 12);
            int qy = a.y + (int)(uy * tc >> 12);
            long d = sq(qx - centre.x) + sq(qy - centre.y);
            if (d < closest) {
                closest = d;
                closeX = qx;
                closeY = qy;
            }
        }
        // A centre at least r outside some face cannot touch the convex part. A part whose edges
        // all have zero length has no face and returns here too.
        if (face < 0 || best >= r) {
            return;
        }
        int nx;
        int ny;
        int depth;
        // The face rule applies when the centre was in front of a face within its span, or is now
        // inside. Otherwise the nearest boundary point gives the normal.
        if (faceBefore >= 0 && bestBefore >= 0 || best <= 0) {
            int f = faceBefore >= 0 && bestBefore >= 0 ? faceBefore : face;
            Vector2 a = pb.worldVertices[from + f];
            Vector2 b = pb.worldVertices[from + (f + 1) % n];
            int len = (int)Vector2.sqrt(sq(b.x - a.x) + sq(b.y - a.y));
            nx = -(int)(((long)(b.y - a.y) << 12) / len);
            ny = (int)(((long)(b.x - a.x) << 12) / len);
            // n here points inward, so s is the outward distance. A centre 1024 outside with r =
            // 4096 gives a depth of 3072; one now 2048 inside gives 6144, pushing it back out
            // through that face.
            long s = -dot(centre.x - a.x, centre.y - a.y, nx, ny);
            if (s >= r) {
                return;
            }
            depth = (int)(r - s);
            closeX = centre.x + (int)(nx * s >> 12);
            closeY = centre.y + (int)(ny * s >> 12);
        } else {
            int dist = (int)Vector2.sqrt(closest);
            if (dist >= r || dist == 0) {
                return;
            }
            nx = (int)(((long)(closeX - centre.x) << 12) / dist);
            ny = (int)(((long)(closeY - centre.y) << 12) / dist);
            depth = r - dist;
        }
        if (depth > c.depth) {
            c.set(flip ? -nx : nx, flip ? -ny : ny, closeX, closeY, depth);
        }
    }

    /** Separating-axis test; the contact point is the average of the deepest vertices. */
    private static void polygons(Contact c, Body a, int fromA, int toA, Body b, int fromB, int toB) {
        long[] sa = separation(a, fromA, toA, b, fromB, toB);
        long[] sb = separation(b, fromB, toB, a, fromA, toA);
        // Touching at exactly 0 counts as apart.
        if (sa[0] >= 0 || sb[0] >= 0) {
            return;
        }
        // The axis with the smaller overlap wins, and a tie goes to a. For example sa = -1024
        // against sb = -3000 picks a's face with depth 1024.
        boolean onA = sa[0] >= sb[0];
        long[] s = onA ? sa : sb;
        Body inc = onA ? b : a;
        int from = onA ? fromB : fromA;
        int to = onA ? toB : toA;
        Body ref = onA ? a : b;
        Vector2 p = ref.worldVertices[(int)s[1]];
        int nx = (int)s[2];
        int ny = (int)s[3];
        long sx = 0;
        long sy = 0;
        int n = 0;
        for (int i = from; i < to; i++) {
            Vector2 v = inc.worldVertices[i];
            // The vertex that set s[0] always passes this test, so n is never 0 at the division.
            if (dot(v.x - p.x, v.y - p.y, nx, ny) < s[0] + 4096) {
                sx += v.x;
                sy += v.y;
                n++;
            }
        }
        if (-s[0] > c.depth) {
            // The normal is an outward normal of the reference face, so it is negated when b holds
            // that face, keeping it running from a to b.
            c.set(onA ? nx : -nx, onA ? ny : -ny, (int)(sx / n), (int)(sy / n), (int)-s[0]);
        }
    }

    /**
     * The largest, over p's faces, of the smallest distance of q's vertices in front of the
     * face: {distance, face start vertex, normal x, normal y}.
     */
    private static long[] separation(Body p, int fromP, int toP, Body q, int fromQ, int toQ) {
        // out[1] is an absolute index into worldVertices.
        long[] out = {Long.MIN_VALUE, fromP, 0, 0};
        int n = toP - fromP;
        for (int i = 0; i < n; i++) {
            Vector2 a = p.worldVertices[fromP + i];
            Vector2 b = p.worldVertices[fromP + (i + 1) % n];
            int len = (int)Vector2.sqrt(sq(b.x - a.x) + sq(b.y - a.y));
            if (len == 0) {
                continue;
            }
            int nx = (int)(((long)(b.y - a.y) << 12) / len);
            int ny = -(int)(((long)(b.x - a.x) << 12) / len);
            long min = Long.MAX_VALUE;
            for (int j = fromQ; j < toQ; j++) {
                min = Math.min(min, dot(q.worldVertices[j].x - a.x, q.worldVertices[j].y - a.y, nx, ny));
            }
            if (min > out[0]) {
                out[0] = min;
                out[1] = fromP + i;
                out[2] = nx;
                out[3] = ny;
            }
        }
        return out;
    }

    private static void mix(Contact c, Shape a, Shape b) {
        // 100 acts as a factor of 1, so 100 against 50 gives 50, while elasticity takes the larger
        // of the two.
        c.friction = a.friction * b.friction / 100;
        c.elasticity = Math.max(a.elasticity, b.elasticity);
    }

    private static int parts(Body b) {
        return b.shape instanceof CompositeShape ? ((CompositeShape)b.shape).childCount() : 1;
    }

    private static int from(Body b, int part) {
        return b.shape instanceof CompositeShape ? ((CompositeShape)b.shape).childOffsets[part] : 0;
    }

    private static int to(Body b, int part) {
        // A child's vertices run from childOffsets[k] up to childOffsets[k + 1], so the offsets
        // need one more entry than the children.
        return b.shape instanceof CompositeShape ? ((CompositeShape)b.shape).childOffsets[part + 1] : b.worldVertices.length;
    }

    private static Shape material(Body b, int part) {
        return b.shape instanceof CompositeShape ? ((CompositeShape)b.shape).children[part] : b.shape;
    }

    /** Dot product of a 12-bit vector with a 12-bit unit vector, 12-bit result. */
    private static long dot(long x, long y, int ux, int uy) {
        // Shift binds looser than addition, so the sum is shifted once and rounds toward minus
        // infinity: (8192, 0) against (4096, 0) gives 8192.
        return x * ux + y * uy >> 12;
    }

    /**
     * The square is taken in long, since squaring a 12-bit difference of 256 pixels already needs
     * 40 bits.
     */
    private static long sq(long v) {
        return v * v;
    }
}
