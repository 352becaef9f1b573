package TelmeNo;

import unnamed.Body;
import unnamed.Vector2;

public final class Block {

    Body actor;

    public Block(int x, int y, boolean dynamic) {
        // A circle of radius 12 with type 7 and a friction of 100, colliding from construction.
        this.actor = new Body(Vector2.create(x, y), unnamed.Shape.create(12), dynamic);
        this.actor.getShape().setType(7);
        this.actor.setColliding(true);
        this.actor.getShape().setFriction(100);
    }
}
