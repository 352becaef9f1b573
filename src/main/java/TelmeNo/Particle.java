/*
 * Wraps a dynamic physics body as a radius-2 circle of shape type 23 moving at a given velocity.
 * It also provides a static atan2 built from a rational arctangent approximation with range
 * reduction.
 */
package TelmeNo;

import unnamed.Body;
import unnamed.Vector2;

public class Particle {

    Body actor;

    public Particle(int x, int y, Vector2 velocity) {
        this.actor = new Body(Vector2.create(x, y), unnamed.Shape.create(2), true);
        this.actor.getShape().setType(23);
        this.actor.getVelocity().set(velocity);
    }

    // Rational approximation of atan for small arguments
    private static double atanKernel(double x) {
        double xSquared = x * x;
        return ((((((xSquared * 16.15364129822302D + 268.42548195503974D) * xSquared + 1153.029351540485D) * xSquared
                + 1780.406316433197D) * xSquared + 896.7859740366387D) / (((((xSquared + 58.95697050844462D) * xSquared
                + 536.2653740312153D) * xSquared + 1666.7838148816338D) * xSquared + 2079.33497444541D) * xSquared
                + 896.7859740366387D)) * x);
    }

    /**
     * Reduces the argument using tan(pi/8) and tan(3pi/8). Below the first, the kernel applies
     * directly; above the second, atan(x) = pi/2 - atan(1/x); between them, atan(x) = pi/4 +
     * atan((x-1)/(x+1)).
     */
    private static double atanPositive(double x) {
        return x < 0.41421356237309503D ? atanKernel(x) : (x > 2.414213562373095D ? 1.5707963267948966D - atanKernel(1.0D / x) : 0.7853981633974483D + atanKernel((x - 1.0D) / (x + 1.0D)));
    }

    /**
     * Returns an angle in (-pi, pi]. When x is too small to change y, including x = 0, it returns
     * pi/2 for y >= 0 and -pi/2 otherwise. For y = 1, x = -1 the ratio gives -pi/4, and adding pi
     * for x < 0 gives 3pi/4.
     */
    public static double atan2(double y, double x) {
        double angle;
        if (y + x == y) {
            if (y >= 0.0D) {
                return 1.5707963267948966D;
            } else {
                return -1.5707963267948966D;
            }
        } else {
            angle = y / x;
            if (angle > 0.0D) {
                angle = atanPositive(angle);
            } else {
                angle = -atanPositive(-angle);
            }

            if (x < 0.0D) {
                if (angle <= 0.0D) {
                    angle += 3.141592653589793D;
                } else {
                    angle -= 3.141592653589793D;
                }
            }

            return angle;
        }
    }

    public Particle() {
    }
}
