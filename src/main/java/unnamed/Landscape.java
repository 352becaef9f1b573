package unnamed;

/**
 * Holds point pairs sorted by the x of their left point and sweeps actors against them from left
 * to right. The root actor stands for the whole set in contacts.
 */
public final class Landscape {
    private Body root;
    private Shape tree;
    protected int count = 0;
    protected Vector2[] starts = new Vector2[128];
    protected Vector2[] ends = new Vector2[128];
    protected short[] flags = new short[128];
    private int cursor = 0;
    private int[] activeIndices = new int[32];
    private int activeCount = 0;
    private int overlapCount = 0;
    private int eventCount = 0;
    private Contact[] events = new Contact[32];

    public Landscape() {
        this.tree = new Shape(new Vector2[0]);
        this.root = new Body(0, 0, this.tree, false);
    }

    /**
     * Stream order is the pair count, then a start, an end and a flag byte for each pair, then the
     * tree. The root is rebuilt so that it refers to the tree just read.
     */
    public static Landscape read(LevelReader decor) {
        Landscape pi = new Landscape();
        int c = decor.readCount();
        for (int i = 0; i < c; i++) {
            pi.add(decor.readEnemy(), decor.readEnemy(), (short)decor.readByte());
        }
        pi.tree = Shape.read(decor, null);
        pi.root = new Body(0, 0, pi.tree, false);
        return pi;
    }

    public final void add(Vector2 a, Vector2 b, short o) {
        // Each pair is stored left point first, and equal x counts as a swap.
        boolean sw = a.x >= b.x;
        Vector2 lo = sw ? b : a;
        Vector2 hi = sw ? a : b;
        // Swapping the points flips the flag: 2 becomes 1, any other nonzero value becomes 2, and
        // 0 stays 0.
        if (sw & (o != 0)) {
            o = (o == 2) ? (short)1 : (short)2;
        }

        // All three arrays grow together so that slot count is valid in each.
        this.starts = World.growEnemies(this.starts, this.count);
        this.ends   = World.growEnemies(this.ends, this.count);
        this.flags  = World.growShorts(this.flags, this.count);

        this.starts[this.count] = lo;
        this.ends[this.count]   = hi;
        this.flags[this.count]  = o;
        this.count++;

        // insertion sort keeps the pairs ordered by their start x
        Landscape self = this;
        // The strict comparison keeps pairs with equal start x in the order they were added. Only
        // the new last pair moves, since the rest is already sorted.
        for (int i = 1; i < self.count; i++) {
            Vector2 s = self.starts[i];
            Vector2 e = self.ends[i];
            short o2 = self.flags[i];
            int j;
            for (j = i - 1; j >= 0 && self.starts[j].x > s.x; j--) {
                self.starts[j + 1] = self.starts[j];
                self.ends[j + 1] = self.ends[j];
                self.flags[j + 1] = self.flags[j];
            }
            self.starts[j + 1] = s;
            self.ends[j + 1] = e;
            self.flags[j + 1] = o2;
        }
    }

    /**
     * The cursor only moves forward between resets, so a pair passed over for one actor is not
     * admitted again until the next reset. Actors should therefore come in order of increasing x.
     */
    protected final void reset() {
        this.cursor = 0;
        this.activeIndices = new int[32];
        this.activeCount = 0;
        this.overlapCount = 0;
    }

    protected final void collectEvents(World level, Body actor) {
        if (!actor.enabled) return;
        // Actors that share any flag bit with the root are not tested.
        if ((actor.flags & this.root.flags) != 0) return;

        // drop active pairs that end left of the actor
        for (int i = 0; i < this.activeCount; i++) {
            // A slot of -1 is free, and overlapCount counts the live slots.
            if (this.activeIndices[i] != -1 && this.ends[this.activeIndices[i]].x < actor.minX) {
                this.overlapCount--;
                this.activeIndices[i] = -1;
            }
        }

        boolean added;
        // the free-slot search resumes where it stopped for the previous pair
        int i = 0;
        for (; this.cursor < this.count && this.starts[this.cursor].x < actor.maxX; this.cursor++) {
            // A pair that ends left of the actor is passed over for good.
            if (this.ends[this.cursor].x < actor.minX) {
                continue;
            }
            added = true;
            for (; i < this.activeCount; i++) {
                if (this.activeIndices[i] == -1) {
                    this.activeIndices[i] = this.cursor;
                    this.overlapCount++;
                    added = false;
                    break;
                }
            }
            if (added) {
                this.activeIndices = World.growInts(this.activeIndices, this.activeCount);
                this.activeIndices[this.activeCount++] = this.cursor;
                this.overlapCount++;
            }
            // Compacts once more than half the slots are free, for example 9 slots with 4 live.
            if (this.activeCount > this.overlapCount << 1) {
                this.activeCount = World.compact(this.activeIndices, this.activeCount);
            }
        }

        // Only pairs whose y span overlaps the actor's y span are tested.
        for (i = 0; i < this.activeCount; i++) {
            if (this.activeIndices[i] >= 0
                    && actor.minY <= Math.max(this.ends[this.activeIndices[i]].y, this.starts[this.activeIndices[i]].y)
                    && Math.min(this.starts[this.activeIndices[i]].y, this.ends[this.activeIndices[i]].y) <= actor.maxY) {
                int segIndex = this.activeIndices[i];
                Body actorRef = actor;
                World levelRef = level;
                Landscape self = this;
                Contact hit;
                // Each part of a composite shape is tested on its own, so one pair can give
                // several contacts.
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

    protected final void compactEvents() {
        // hand stale contacts back to the shared pool
        for (int i = 0; i < this.eventCount; i++) {
            // Flagged contacts already sit in the pool. A stale contact is dropped even when the
            // pool is full.
            if (this.events[i] != null && !this.events[i].flagged) {
                if (World.contactPoolSize < World.contactPool.length) {
                    World.contactPool[World.contactPoolSize++] = this.events[i];
                    this.events[i].flagged = true;
                }
                this.events[i] = null;
            }
        }

        // move the remaining contacts to the front
        int i = 0;
        int j = this.eventCount - 1;
        int newCount = this.eventCount;

        // Holes are filled from the back, so the order of contacts is not kept.
        while (i < j) {
            while (this.events[i] != null && i < j) {
                i++;
            }
            while (this.events[j] == null && i < j) {
                j--;
            }
            if (i < j) {
                this.events[i] = this.events[j];
                this.events[j] = null;
                newCount = j;
            }
        }

        // Trailing nulls are trimmed, which also covers a list where no contact moved.
        while (newCount > 0 && this.events[newCount - 1] == null) {
            newCount--;
        }
        this.eventCount = newCount;
    }

    protected final void addEvent(Contact contact) {
        this.events = World.growContacts(this.events, this.eventCount);
        this.events[this.eventCount] = contact;
        this.eventCount++;
    }

    public final void getEndpoints(Vector2[] ds, Contact contact) {
        // The index on the root's side of the contact selects the pair, and ds needs room for two
        // entries.
        int i = contact.first == this.root ? contact.firstIndex : contact.secondIndex;
        ds[0] = this.starts[i];
        ds[1] = this.ends[i];
    }

    /**
     * Matches the actor on either side of a contact, with the two indices swapped to match.
     */
    protected final Contact findEvent(Body actor, int i, int i1) {
        for (int i2 = 0; i2 < this.eventCount; i2++) {
            Contact contact;
            if ((contact = this.events[i2]) != null
                    && (contact.first == actor && i == contact.firstIndex && i1 == contact.secondIndex
                    || contact.second == actor && i == contact.secondIndex && i1 == contact.firstIndex)) {
                return this.events[i2];
            }
        }
        return null;
    }

    public final void scanSegments(Sweep sweep) {
        int h = 0;
        for (int i = 0; i < this.count; i++) {
            // h only moves forward. Since starts ascend, an entry lying wholly left of one pair's
            // start is not tested against later pairs. Inactive entries never stop either loop.
            while (h < sweep.count && (sweep.active[h] <= 0
                    || this.starts[i].x > sweep.x1[h] && this.starts[i].x > sweep.x2[h])) {
                h++;
            }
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
