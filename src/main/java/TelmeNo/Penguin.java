package TelmeNo;

import unnamed.Body;

public final class Penguin {

    Body actor;
    /**
     * Null when the platform does not report the property; the constructor checks for that before
     * using it.
     */
    private String platformName = System.getProperty("microedition.platform");
    private int slashIndex;

    public Penguin(int x, int y, int type, int radius, boolean gravity, boolean rotates, int elasticity) {
        // Platform prefix is computed here but not used
        if (this.platformName != null && this.platformName.indexOf("Sony") == -1 && this.platformName.indexOf("Samsung") == -1) {
            this.slashIndex = this.platformName.indexOf("/");
            this.platformName.indexOf("N");
            if (this.slashIndex != -1) {
                this.platformName.substring(0, this.slashIndex);
            }
        }
        // radius sizes the circle; type and elasticity configure its body, with a fixed
        // friction of 100.
        this.actor = new Body(x, y, unnamed.Shape.create(radius), true);
        this.actor.setGravityEnabled(gravity);
        this.actor.setDynamic(true);
        this.actor.setColliding(true);
        this.actor.setRotates(rotates);
        this.actor.getShape().setFriction(100);
        this.actor.getShape().setElasticity(elasticity);
        this.actor.getShape().setType(type);
    }
}
