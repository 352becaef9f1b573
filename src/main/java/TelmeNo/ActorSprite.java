package TelmeNo;

import unnamed.Actor2;
import unnamed.Enemy;

public final class ActorSprite {

    Actor2 actor;

    public ActorSprite(int x, int y, boolean move) {
        // Asset 12 animated over 7 frames with a frame delay of 100, visible from construction.
        this.actor = new Actor2(Enemy.create(x, y), unnamed.GameState.create(12), move);
        this.actor.getInfo().setType(7);
        this.actor.setVisible(true);
        this.actor.getInfo().setFrameDelay(100);
    }
}
