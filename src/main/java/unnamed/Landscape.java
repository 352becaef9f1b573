/*
 * Holds fixed line segments as parallel start, end and side arrays sorted by start x, and finds
 * which of them touch a body's bounds, adding each hit to the world's contact list.
 * collectContacts sweeps forward through the sorted starts with a cursor and keeps the segments
 * still in reach in activeIndices. The cursor only moves forward and dropped slots are never
 * restored, so reset must run before each new pass over the bodies. A separate list of tracked
 * contacts is searched by body and index pair, and releaseContacts returns unpooled entries to
 * World's shared pool.
 */
package unnamed;

public final class Landscape {
    private Body root;
    private Shape material;
    protected int count = 0;
    /**
     * starts, ends and sides are parallel: entry k of each describes segment k, and only the first
     * count entries are in use.
     */
    protected Vector2[] starts = new Vector2[128];
    protected Vector2[] ends = new Vector2[128];
    protected short[] sides = new short[128];
    private int cursor = 0;
    /**
     * Each slot holds a segment index or -1 when free. activeCount is how many slots are in use
     * and liveCount how many hold a segment.
     */
    private int[] activeIndices = new int[32];
    private int activeCount = 0;
    private int liveCount = 0;
    private int trackedCount = 0;
    private Contact[] trackedContacts = new Contact[32];

    public Landscape() {
        // The material starts with no vertices, and root is the body that contacts name when they
        // involve a segment.
        this.material = new Shape(new Vector2[0]);
        this.root = new Body(0, 0, this.material, false);
    }

    /**
     * Stream order is the pair count, then a start, an end and a flag byte for each pair, then the
     * material. The root is rebuilt so that it refers to the material just read.
     */
    public static Landscape read(LevelReader reader) {
        Landscape landscape = new Landscape();
        int c = reader.readCount();
        for (int i = 0; i < c; i++) {
            landscape.add(reader.readVector(), reader.readVector(), (short)reader.readByte());
        }
        landscape.material = Shape.read(reader, null);
        landscape.root = new Body(0, 0, landscape.material, false);
        return landscape;
    }

    public final void add(Vector2 a, Vector2 b, short side) {
        // The start always gets the smaller or equal x. When the ends are swapped, a nonzero side
        // is mirrored: 2 becomes 1 and any other nonzero value becomes 2, so 1 gives 2 and 3 gives
        // 2.
        boolean sw = a.x >= b.x;
        Vector2 lo = sw ? b : a;
        Vector2 hi = sw ? a : b;
        if (sw & (side != 0)) {
            side = (side == 2) ? (short)1 : (short)2;
        }

        this.starts = World.growVectors(this.starts, this.count);
        this.ends   = World.growVectors(this.ends, this.count);
        this.sides  = World.growShorts(this.sides, this.count);

        this.starts[this.count] = lo;
        this.ends[this.count]   = hi;
        this.sides[this.count]  = side;
        this.count++;

        // insertion sort keeps the pairs ordered by their start x
        Landscape self = this;
        // Earlier pairs are already sorted, so only the new last pair moves. The strict comparison
        // keeps pairs with equal start x in the order they were added.
        for (int i = 1; i < self.count; i++) {
            Vector2 s = self.starts[i];
            Vector2 e = self.ends[i];
            short pairSide = self.sides[i];
            int j;
            for (j = i - 1; j >= 0 && self.starts[j].x > s.x; j--) {
                self.starts[j + 1] = self.starts[j];
                self.ends[j + 1] = self.ends[j];
                self.sides[j + 1] = self.sides[j];
            }
            self.starts[j + 1] = s;
            self.ends[j + 1] = e;
            self.sides[j + 1] = pairSide;
        }
    }

    /**
     * Clears only the sweep state. The segments and the tracked contacts are kept.
     */
    protected final void reset() {
        this.cursor = 0;
        this.activeIndices = new int[32];
        this.activeCount = 0;
        this.liveCount = 0;
    }

    protected final void collectContacts(World level, Body actor) {
        // Nothing is collected for a body that is not colliding or that shares a collision group
        // bit with the root.
        if (!actor.colliding) return;
        if ((actor.collisionGroups & this.root.collisionGroups) != 0) return;

        // drop active pairs that end left of the actor
        for (int i = 0; i < this.activeCount; i++) {
            // A slot of -1 is free, and liveCount counts the live slots.
            if (this.activeIndices[i] != -1 && this.ends[this.activeIndices[i]].x < actor.minX) {
                this.liveCount--;
                this.activeIndices[i] = -1;
            }
        }

        boolean noFreeSlot;
        // the free-slot search resumes where it stopped for the previous pair
        int i = 0;
        // Takes every segment that starts left of the body's maxX. One that already ends left of
        // minX is passed over for good, because the cursor does not come back.
        for (; this.cursor < this.count && this.starts[this.cursor].x < actor.maxX; this.cursor++) {
            if (this.ends[this.cursor].x < actor.minX) {
                continue;
            }
            noFreeSlot = true;
            // i is not reset for the next segment, because the slots before it were found full
            // earlier in this call.
            for (; i < this.activeCount; i++) {
                if (this.activeIndices[i] == -1) {
                    this.activeIndices[i] = this.cursor;
                    this.liveCount++;
                    noFreeSlot = false;
                    break;
                }
            }
            if (noFreeSlot) {
                this.activeIndices = World.growInts(this.activeIndices, this.activeCount);
                this.activeIndices[this.activeCount++] = this.cursor;
                this.liveCount++;
            }
            // Compacts once more than half the slots are free. With activeCount 9 and liveCount 4,
            // 9 exceeds 8, so the result of World.compact becomes the new activeCount.
            if (this.activeCount > this.liveCount << 1) {
                this.activeCount = World.compact(this.activeIndices, this.activeCount);
            }
        }

        for (i = 0; i < this.activeCount; i++) {
            // Keeps only segments whose y range overlaps the body's minY to maxY.
            if (this.activeIndices[i] >= 0
                    && actor.minY <= Math.max(this.ends[this.activeIndices[i]].y, this.starts[this.activeIndices[i]].y)
                    && Math.min(this.starts[this.activeIndices[i]].y, this.ends[this.activeIndices[i]].y) <= actor.maxY) {
                int segIndex = this.activeIndices[i];
                Body actorRef = actor;
                World levelRef = level;
                Landscape self = this;
                Contact hit;
                // Each child of a composite shape is tested on its own, so one segment can add up
                // to childCount contacts.
                if (actorRef.shape instanceof CompositeShape) {
                    int childCount = ((CompositeShape)actorRef.shape).childCount();
                    for (int part = 0; part < childCount; part++) {
                        if ((hit = CollisionUtil.collidePart(actorRef, part, self, segIndex)) != null) {
                            levelRef.contacts = World.growContacts(levelRef.contacts, levelRef.contactCount);
                            levelRef.contacts[levelRef.contactCount] = hit;
                            levelRef.contactCount++;
                        }
                    }
                } else if ((hit = CollisionUtil.collide(actorRef, self, segIndex)) != null) {
                    levelRef.contacts = World.growContacts(levelRef.contacts, levelRef.contactCount);
                    levelRef.contacts[levelRef.contactCount] = hit;
                    levelRef.contactCount++;
                }
            }
        }
    }

    protected final void releaseContacts() {
        // hand stale contacts back to the shared pool
        for (int i = 0; i < this.trackedCount; i++) {
            // An unpooled contact is cleared from its slot even when the pool is full, so
            // afterwards only pooled contacts stay in the list.
            if (this.trackedContacts[i] != null && !this.trackedContacts[i].pooled) {
                if (World.contactPoolSize < World.contactPool.length) {
                    World.contactPool[World.contactPoolSize++] = this.trackedContacts[i];
                    this.trackedContacts[i].pooled = true;
                }
                this.trackedContacts[i] = null;
            }
        }

        // move the remaining contacts to the front
        int i = 0;
        int j = this.trackedCount - 1;
        int newCount = this.trackedCount;

        // i looks for a hole from the front and j for the last filled slot, and the filled slot is
        // moved into the hole. For [A, null, B], B moves to slot 1 and newCount becomes 2.
        while (i < j) {
            while (this.trackedContacts[i] != null && i < j) {
                i++;
            }
            while (this.trackedContacts[j] == null && i < j) {
                j--;
            }
            if (i < j) {
                this.trackedContacts[i] = this.trackedContacts[j];
                this.trackedContacts[j] = null;
                newCount = j;
            }
        }

        // Trims trailing empty slots, which also covers a list that needed no moves.
        while (newCount > 0 && this.trackedContacts[newCount - 1] == null) {
            newCount--;
        }
        this.trackedCount = newCount;
    }

    protected final void trackContact(Contact contact) {
        this.trackedContacts = World.growContacts(this.trackedContacts, this.trackedCount);
        this.trackedContacts[this.trackedCount] = contact;
        this.trackedCount++;
    }

    public final void getEndpoints(Vector2[] endpoints, Contact contact) {
        // Takes the index on the root's side of the contact to find the segment.
        int i = contact.first == this.root ? contact.firstIndex : contact.secondIndex;
        endpoints[0] = this.starts[i];
        endpoints[1] = this.ends[i];
    }

    protected final Contact findTrackedContact(Body actor, int i, int i1) {
        for (int i2 = 0; i2 < this.trackedCount; i2++) {
            Contact contact;
            // Matches either order: the body as first with firstIndex i and secondIndex i1, or the
            // body as second with the two indices swapped.
            if ((contact = this.trackedContacts[i2]) != null
                    && (contact.first == actor && i == contact.firstIndex && i1 == contact.secondIndex
                    || contact.second == actor && i == contact.secondIndex && i1 == contact.firstIndex)) {
                return this.trackedContacts[i2];
            }
        }
        return null;
    }

    public final void scanSegments(Sweep sweep) {
        int h = 0;
        for (int i = 0; i < this.count; i++) {
            // h skips sweep entries that are inactive or lie wholly left of this segment's start.
            // Segments are sorted by start x, so h never has to go back.
            while (h < sweep.count && (sweep.active[h] <= 0
                    || this.starts[i].x > sweep.x1[h] && this.starts[i].x > sweep.x2[h])) {
                h++;
            }
            // Stops at the first active entry that lies wholly right of the segment's end, and
            // tests every active entry before it.
            for (int j = h; j < sweep.count
                    && (sweep.active[j] <= 0
                    || this.ends[i].x >= sweep.x1[j] || this.ends[i].x >= sweep.x2[j]); j++) {
                if (sweep.active[j] <= 0) continue;
                Vector2 hit;
                if ((hit = CollisionUtil.intersect(this, i, sweep.x1[j], sweep.y1[j],
                        sweep.x2[j], sweep.y2[j])) != null) {
                    sweep.addHit(hit, j);
                }
            }
        }
    }

    public final Body getRoot() {
        return this.root;
    }
}
