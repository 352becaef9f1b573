package TelmeNo;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.midlet.MIDlet;

import unnamed.BitmapFont;
import unnamed.Body;
import unnamed.CollisionUtil;
import unnamed.Constraint;
import unnamed.Contact;
import unnamed.GameData;
import unnamed.GameListener;
import unnamed.Portal;
import unnamed.SpriteSheet;
import unnamed.Spring;
import unnamed.Vector2;
import unnamed.World;

public final class GameCanvas extends Canvas implements Runnable, CommandListener, GameListener {
    private static int frames = 10;
    private static SpriteSheet sharedSheet;
    private World world;
    private GameData gameData;
    private MIDlet midlet;
    private boolean loaded = false;
    private int deviceWidth;
    private int deviceHeight;
    private boolean animating = false;
    private boolean levelFinished = false;
    private int animFrame;
    private int gameState;
    private int animTick;
    private int menuIndex = 0;
    private int cursorX = 55;
    private Penguin[] penguins;
    private Block[] blocks;
    private Decoration[] decorations;
    private int tick = 0;
    private int coinHits = 0;
    private int level = 0;
    private int[][] grid;
    private SpriteSheet backgroundSheet;
    private BitmapFont scoreFont;
    private SpriteSheet buttonSheet;
    private BitmapFont titleFont;
    private SpriteSheet coinSheet;
    private SpriteSheet effectSheet;
    private SpriteSheet explosionSheet;
    private SpriteSheet splashSheet;
    private Portal firstEntrance;
    private Portal firstExit;
    private Portal secondEntrance;
    private Portal secondExit;
    private LayerManager layerManager = null;
    private Image firstPenguinImage;
    private Image secondPenguinImage;
    private Image ballImage;
    private Image rollerImage;
    private Image livesIcon;
    private long score = 1000L;
    private boolean coinCollecting;
    private int coinFrame;
    private Portal thirdExit;
    private Portal thirdEntrance;
    private int portalFrame = 0;
    private int portalRow = 0;
    private int altPortalFrame = 0;
    private int altPortalRow = 0;
    private SpriteSheet propSheet;
    private String devicePlatform;
    private boolean movingLeft;
    private boolean movingRight;
    private boolean showTutorial;
    private boolean showFinalHint;
    private boolean tutorialVisible;
    private int offsetX;
    private int offsetY;
    private int decorationCount;
    private boolean controlsEnabled;
    private boolean rightButtonPressed;
    private boolean leftButtonPressed;
    private int leverX;
    private int secondLeverX;
    private int leverY;
    private int secondLeverY;
    private boolean leverOn;
    private boolean secondLeverOn;
    private double firstLauncherAngle;
    private double secondLauncherAngle;
    private Contact contact;
    private boolean launchPending;
    private int launchX;
    private int launchY;
    private int lockY;
    private int secondLockY;
    private int lockX;
    private boolean platformsLocked;
    private int explosionTick;
    private int splashTick;
    private boolean blocksFading;
    private int fadeCounter;
    private int fadeTick;
    private double launchCos;
    private double launchSin;
    private int fadeGroup;
    private int extraBodies;
    private boolean milestoneVisible;

    /**
     * Paints one frame and also advances game logic: coin pickup, hazards, launches, block fading
     * and updateState all run here, so game speed follows the paint rate. level is 1-based and
     * must be at least 1, because it indexes Levels.fixedBodyCounts[level - 1].
     */
    private void paintGame(Graphics graphics) {
        drawSheet(backgroundSheet, graphics);
        layerManager.paint(graphics, 0, 0);
        int bodyCount = world.getBodyCount();
        Body[] bodies = world.getBodies();
        // Each button shows cell 1 while pressed and cell 0 otherwise.
        buttonSheet.drawCell(graphics, 5, rightButtonPressed ? 1 : 0, scaleX(85), scaleY(0), 0);
        buttonSheet.drawCell(graphics, 1, leftButtonPressed ? 1 : 0, scaleX(0), scaleY(0), 0);
        if (blocksFading) {
            fadeTick++;
        }
        // Only the leading bodies belong to penguins; the level's fixed bodies plus extraBodies at
        // the end are skipped. This count is read live each time, while the loop further down uses
        // bodyCount taken at the start of the frame.
        for (int i = 0; i < world.getBodyCount() - (Levels.fixedBodyCounts[level - 1] + extraBodies); i++) {
            if (penguins[i].body.getInfo().getType() == GameConfig.firstPenguinType) {
                drawRotated(graphics, firstPenguinImage, penguins[i].body.getPosition().getX(), penguins[i].body.getPosition().getY(), penguins[i].body.getRotation());
            }
            if (penguins[i].body.getInfo().getType() == GameConfig.secondPenguinType) {
                drawRotated(graphics, secondPenguinImage, penguins[i].body.getPosition().getX(), penguins[i].body.getPosition().getY(), penguins[i].body.getRotation());
            }
            if (penguins[i].body.getInfo().getType() == 3) {
                Image image = ballImage;
                int x = penguins[i].body.getPosition().getX();
                int y = penguins[i].body.getPosition().getY();
                int rotation = penguins[i].body.getRotation();
                // rotation is fixed point, 52707178 is half a turn; pick a frame per quarter turn and mirror/rotate it
                int angle;
                // Adding half a frame step (52707178 / 40 = 1317679) centres each frame on its
                // angle, so the pick rounds to the nearest frame instead of truncating. The sum
                // wraps back by one full turn (105414356) once it passes it.
                if ((angle = rotation + 52707178 / (4 * frames)) > 105414356) {
                    angle -= 105414356;
                }
                // quadrant, 0 to 3, is the quarter turn (26353589) the angle falls in. step is the
                // frame within that quarter, in units of 52707178 / 20 = 2635358. Example:
                // rotation 26353589 gives angle 27671268, quadrant 1 and step 0, so frame 9 is
                // drawn with transform 1.
                int quadrant = angle / 26353589;
                int step;
                int frame = step = (angle - quadrant * 26353589) / (52707178 / (2 * frames));
                int transform = 0;
                // Only one quarter turn of frames is stored. Quadrants 1 and 3 run the strip
                // backwards, and the transform values are the Sprite constants 1 =
                // TRANS_MIRROR_ROT180, 3 = TRANS_ROT180 and 2 = TRANS_MIRROR.
                switch (quadrant) {
                    case 1:
                        transform = 1;
                        frame = frames - 1 - step;
                        break;
                    case 2:
                        frame = step;
                        transform = 3;
                        break;
                    case 3:
                        frame = frames - 1 - step;
                        transform = 2;
                        break;
                    default:
                        break;
                }
                // The strip is read as ten equal cells side by side, which matches frames = 10.
                // Changing frames needs this divisor and the strip changed with it. Anchor 3 is
                // HCENTER | VCENTER, so the body position is the sprite centre.
                graphics.drawRegion(image, GameConfig.ballFrameOffsets[0][frame], 0, image.getWidth() / 10, image.getHeight(), transform, x, y, 3);
            }
            if (penguins[i].body.getInfo().getType() == GameConfig.rollerType) {
                Image image = rollerImage;
                int x = penguins[i].body.getPosition().getX();
                int y = penguins[i].body.getPosition().getY();
                int rotation = penguins[i].body.getRotation();
                int angle;
                if ((angle = rotation + 52707178 / (4 * frames)) > 105414356) {
                    angle -= 105414356;
                }
                int quadrant = angle / 26353589;
                int step;
                int frame = step = (angle - quadrant * 26353589) / (52707178 / (2 * frames));
                int transform = 0;
                switch (quadrant) {
                    case 1:
                        transform = 1;
                        frame = frames - 1 - step;
                        break;
                    case 2:
                        frame = step;
                        transform = 3;
                        break;
                    case 3:
                        frame = frames - 1 - step;
                        transform = 2;
                        break;
                    default:
                        break;
                }
                // Same frame pick as the ball, using the roller strip and its offsets.
                graphics.drawRegion(image, GameConfig.rollerFrameOffsets[0][frame], 0, image.getWidth() / 10, image.getHeight(), transform, x, y, 3);
            }
        }
        int constraintCount = world.getConstraintCount();
        Constraint[] constraints = world.getConstraints();
        graphics.setColor(0, 0, 0);
        graphics.setColor(0, 0, 0);
        for (int i = 0; i < constraintCount; i++) {
            // Springs are drawn as straight black lines between their end points; other
            // constraints are not drawn.
            if (constraints[i] instanceof Spring) {
                Spring spring = (Spring) constraints[i];
                graphics.drawLine(spring.getStart().getX(), spring.getStart().getY(), spring.getEnd().getX(), spring.getEnd().getY());
            }
        }
        // The outer loop runs over penguins and the inner loop over every body, so each body's
        // logic below runs once per penguin per frame. Counters advanced inside, such as
        // explosionTick, therefore move faster when there are more penguins.
        for (int i1 = 0; i1 < bodyCount - (Levels.fixedBodyCounts[level - 1] + extraBodies); i1++) {
            for (int i2 = 0; i2 < world.getBodyCount(); i2++) {
                bodies[i2].refresh();
                Body body = bodies[i2];
                int speed;
                // Devices whose platform string names Nokia305 or Nokia306 move platforms at 70
                // and all others at 60. Some levels below pass fixed speeds instead.
                if (devicePlatform.indexOf("Nokia305") == -1 && devicePlatform.indexOf("Nokia306") == -1) {
                    speed = 60;
                } else {
                    speed = 70;
                }
                // moving platforms bounce between the given ranges
                if (level == 60 && body.getInfo().getType() == GameConfig.platformType) {
                    bounceAtLeft(body, 70, 88, speed);
                    bounceAtRight(body, 230, 260, speed);
                }
                if (level == 45 && body.getInfo().getType() == GameConfig.platformType) {
                    bounceAtTop(body, 40, 80, 50);
                    bounceAtBottom(body, 200, 230, 50);
                }
                if (level == 17 && body.getInfo().getType() == GameConfig.platformType) {
                    bounceAtLeft(body, 160, 185, speed);
                    bounceAtRight(body, 295, 320, speed);
                }
                // Level 43 also has a horizontal bounce further down, so its platforms get both
                // the vertical and the horizontal limits on each pass.
                if (level == 43 && body.getInfo().getType() == GameConfig.platformType) {
                    bounceAtTop(body, 60, 75, speed);
                    bounceAtBottom(body, 150, 180, speed);
                }
                if (level == 57 && body.getInfo().getType() == GameConfig.platformType) {
                    // Each pass inside a band adds 60 to both axes, or subtracts 60 in the second
                    // band. These changes accumulate for as long as the platform stays in the
                    // band.
                    if (body.getPosition().getX() > 0 && body.getPosition().getX() < 40) {
                        body.getVelocity().add(Vector2.create(60, 60));
                    }
                    if (body.getPosition().getX() > 140 && body.getPosition().getX() < 180) {
                        body.getVelocity().add(Vector2.create(-60, -60));
                    }
                }
                if (level == 43 && body.getInfo().getType() == GameConfig.platformType) {
                    bounceAtLeft(body, scaleX(34), scaleX(45), speed);
                    bounceAtRight(body, scaleX(67), scaleX(77), speed);
                }
                if (level == 23 && body.getInfo().getType() == GameConfig.platformType) {
                    bounceAtLeft(body, 0, 50, speed);
                    bounceAtRight(body, 160, 210, speed);
                }
                if (level == 58 && body.getInfo().getType() == GameConfig.platformType) {
                    bounceAtLeft(body, 0, 50, speed);
                    bounceAtRight(body, 160, 210, speed);
                }
                if (level == 9 && body.getInfo().getType() == GameConfig.platformType) {
                    bounceAtLeft(body, scaleX(0), scaleX(9), 65);
                    bounceAtRight(body, scaleX(58), scaleX(65), 65);
                }
                if (level == 32) {
                    if (body.getInfo().getType() == GameConfig.platformType) {
                        bounceAtLeft(body, scaleX(23), scaleX(27), 65);
                        bounceAtRight(body, scaleX(52), scaleX(63), 65);
                    }
                    if (body.getInfo().getType() == GameConfig.secondPlatformType) {
                        bounceAtRight(body, scaleX(52), scaleX(63), 65);
                        bounceAtLeft(body, scaleX(23), scaleX(27), 65);
                    }
                }
                if (level == 13 && body.getInfo().getType() == GameConfig.platformType) {
                    bounceAtLeft(body, scaleX(35), scaleX(38), 65);
                    bounceAtRight(body, scaleX(61), scaleX(70), 65);
                }
                if (level == 14 && body.getInfo().getType() == GameConfig.platformType) {
                    bounceAtTop(body, scaleY(30), scaleY(35), 65);
                    bounceAtBottom(body, scaleY(54), scaleY(58), 65);
                }
                if (level == 36 && body.getInfo().getType() == GameConfig.platformType) {
                    bounceAtRight(body, scaleX(85), scaleX(90), 65);
                    bounceAtLeft(body, scaleX(5), scaleX(9), 65);
                }
                if (level == 50) {
                    if (body.getInfo().getType() == GameConfig.platformType) {
                        bounceAtRight(body, scaleX(45), scaleX(50), 65);
                        bounceAtLeft(body, scaleX(3), scaleX(10), 65);
                    }
                    if (body.getInfo().getType() == GameConfig.secondPlatformType) {
                        bounceAtLeft(body, scaleX(0), scaleX(9), 65);
                        bounceAtRight(body, scaleX(45), scaleX(50), 65);
                    }
                }
                // coins
                if (bodies[i2].getInfo().getType() == 50 || bodies[i2].getInfo().getType() == 51 || bodies[i2].getInfo().getType() == 52) {
                    Body penguin = penguins[i1].body;
                    Body coin = bodies[i2];
                    int coinX = bodies[i2].getPosition().getX();
                    int coinY = bodies[i2].getPosition().getY();
                    // A hit needs either side of the penguin (x ± 15) within 31 of the coin's x,
                    // and its bottom (y + 15) within 6 of the coin's y. Example: with a coin at
                    // (100, 200), a penguin at (120, 190) is a hit because its left side 105 lies
                    // in 69..131 and its bottom 205 lies in 194..206.
                    if ((penguin.getInfo().getType() == GameConfig.firstPenguinType || penguin.getInfo().getType() == GameConfig.secondPenguinType) && (penguin.getPosition().getX() + 15 >= coinX - 31
                            && penguin.getPosition().getX() + 15 <= coinX + 31
                            || penguin.getPosition().getX() - 15 >= coinX - 31 && penguin.getPosition().getX() - 15 <= coinX + 31)
                            && penguin.getPosition().getY() + 15 >= coinY - 6 && penguin.getPosition().getY() + 15 <= coinY + 6) {
                        // Type 17 takes the coin out of the live-coin checks and starts the
                        // collect animation. coinFrame is shared, so a second pickup restarts an
                        // animation that is still running.
                        coinHits++;
                        coin.setVisible(false);
                        coin.getInfo().setType(17);
                        coinCollecting = true;
                        coinFrame = 0;
                    }
                    if (coin.getInfo().getType() == 50 || coin.getInfo().getType() == 51 || coin.getInfo().getType() == 52) {
                        // Uncollected coins are drawn 31 left and 5 up from the body position, the
                        // same offset the collect animation uses.
                        coinSheet.drawCell(graphics, 0, 0, coinX - 31, coinY - 5, 0);
                    }
                }
                // collected coin animation
                if (bodies[i2].getInfo().getType() == 17 || bodies[i2].getInfo().getType() == 16) {
                    Body coin = bodies[i2];
                    int coinX = bodies[i2].getPosition().getX();
                    int coinY = bodies[i2].getPosition().getY();
                    if (coin.getInfo().getType() == 17 && coinCollecting) {
                        // After five animation frames the coin is retyped 23, so neither coin
                        // block matches it again, and coinHits is cleared.
                        if (coinFrame < 5) {
                            coinSheet.drawCell(graphics, 0, coinFrame, coinX - 31, coinY - 5, 0);
                            coinFrame++;
                        } else {
                            coinFrame = 0;
                            coinCollecting = false;
                            coinHits = 0;
                            coin.getInfo().setType(23);
                        }
                    }
                }
                // Applies only while platforms are locked and the current penguin is of a penguin
                // type. Levels 45, 43 and 46 pin the platformType x to lockX. Other levels, except
                // 57 and 14, pin its y to lockY and pin the secondPlatformType y to secondLockY.
                if (platformsLocked) {
                    Body penguin = penguins[i1].body;
                    Body platform = bodies[i2];
                    if (level == 45) {
                        if ((penguin.getInfo().getType() == GameConfig.firstPenguinType || penguin.getInfo().getType() == GameConfig.secondPenguinType) && platform.getInfo().getType() == GameConfig.platformType && platform.getPosition().getX() != lockX) {
                            platform.setPosition(Vector2.create(lockX, platform.getPosition().getY()));
                        }
                    } else if (level == 43) {
                        if ((penguin.getInfo().getType() == GameConfig.firstPenguinType || penguin.getInfo().getType() == GameConfig.secondPenguinType) && platform.getInfo().getType() == GameConfig.platformType && platform.getPosition().getX() != lockX) {
                            platform.setPosition(Vector2.create(lockX, platform.getPosition().getY()));
                        }
                    } else if (level == 46) {
                        if ((penguin.getInfo().getType() == GameConfig.firstPenguinType || penguin.getInfo().getType() == GameConfig.secondPenguinType) && platform.getInfo().getType() == GameConfig.platformType && platform.getPosition().getX() != lockX) {
                            platform.setPosition(Vector2.create(lockX, platform.getPosition().getY()));
                        }
                    } else if (level != 57 && level != 14) {
                        if ((penguin.getInfo().getType() == GameConfig.firstPenguinType || penguin.getInfo().getType() == GameConfig.secondPenguinType) && platform.getInfo().getType() == GameConfig.platformType && platform.getPosition().getY() != lockY) {
                            platform.setPosition(Vector2.create(platform.getPosition().getX(), lockY));
                        }
                    } else if ((penguin.getInfo().getType() == GameConfig.firstPenguinType || penguin.getInfo().getType() == GameConfig.secondPenguinType) && platform.getInfo().getType() == GameConfig.secondPlatformType
                            && platform.getPosition().getX() != lockX && platform.getPosition().getY() != lockY) {
                        platform.setPosition(Vector2.create(platform.getPosition().getX(), platform.getPosition().getY()));
                    }
                    if (level != 57 && level != 14) {
                        if ((level != 57 || level != 14) && (penguin.getInfo().getType() == GameConfig.firstPenguinType || penguin.getInfo().getType() == GameConfig.secondPenguinType)
                                && platform.getInfo().getType() == GameConfig.secondPlatformType && platform.getPosition().getY() != secondLockY) {
                            platform.setPosition(Vector2.create(platform.getPosition().getX(), secondLockY));
                        }
                    } else if (penguin.getInfo().getType() != GameConfig.firstPenguinType && penguin.getInfo().getType() != GameConfig.secondPenguinType || platform.getInfo().getType() != GameConfig.platformType) {}
                }
                // a penguin on screen that touches a hazard explodes
                Body penguin = penguins[i1].body;
                // Only penguins, rollers and type 3 bodies strictly inside the 240 by 320 area are
                // tested. A hit body is hidden, deactivated and retyped 111 so the block below
                // plays its explosion.
                if ((penguin.getInfo().getType() == GameConfig.firstPenguinType || penguin.getInfo().getType() == GameConfig.secondPenguinType || penguin.getInfo().getType() == GameConfig.rollerType || penguin.getInfo().getType() == 3)
                        && penguin.getPosition().getX() > 0 && penguin.getPosition().getX() < 240 && penguin.getPosition().getY() > 0 && penguin.getPosition().getY() < 320
                        && isInHazard((double) penguin.getPosition().getX(), (double) penguin.getPosition().getY())) {
                    // Restarts the shared explosion counter, so only one explosion animates at a
                    // time. splashTick is not reset in this method.
                    explosionTick = 0;
                    penguin.setVisible(false);
                    penguin.setActive(false);
                    penguin.getInfo().setType(111);
                }
                if (bodies[i2].getInfo().getType() == 111 || bodies[i2].getInfo().getType() == 900) {
                    Body exploding = bodies[i2];
                    // explosionTick is incremented on every pass, and splashTick only when the
                    // first test fails. Type 111 shows explosion frame explosionTick / 3, from 0
                    // for ticks 1 and 2 up to 6 for ticks 18 to 20. Type 900 shows splash frames 1
                    // to 4. Either type then becomes 112 and stops being drawn here.
                    if (++explosionTick < 21 && exploding.getInfo().getType() == 111) {
                        explosionSheet.drawFrame(graphics, explosionTick / 3, exploding.getPosition().getX(), exploding.getPosition().getY(), 0);
                    } else if (++splashTick < 5 && exploding.getInfo().getType() == 900) {
                        splashSheet.drawFrame(graphics, splashTick, exploding.getPosition().getX(), exploding.getPosition().getY(), 0);
                    } else {
                        exploding.getInfo().setType(112);
                    }
                }
                // launchers of type 10 and 11 aim at bodies of type 2 and 4
                for (int i4 = 0; i4 < bodyCount; i4++) {
                    Body launcher = bodies[i4];
                    Body target = bodies[i2];
                    // For each target, every launcher of the matching type rewrites the shared
                    // angle, so with several type 10 or type 11 launchers the last one in the body
                    // list wins. 57.29577951308232 is 180 / π, so the angle is in degrees.
                    if (launcher.getInfo().getType() == 10 && target.getInfo().getType() == 2) {
                        firstLauncherAngle = Block.atan2(target.getPosition().getY() - launcher.getPosition().getY(), target.getPosition().getX() - launcher.getPosition().getX()) * 57.29577951308232;
                    } else if (launcher.getInfo().getType() == 11 && target.getInfo().getType() == 4) {
                        secondLauncherAngle = Block.atan2(target.getPosition().getY() - launcher.getPosition().getY(), target.getPosition().getX() - launcher.getPosition().getX()) * 57.29577951308232;
                    }
                }
                if (bodies[i2].getInfo().getType() == 10 || bodies[i2].getInfo().getType() == 11) {
                    Body launched = penguins[i1].body;
                    Body launcher = bodies[i2];
                    contact = CollisionUtil.detect(launcher, launched);
                    if (contact != null) {
                        launchPending = true;
                    }
                    if (launcher.getInfo().getType() == 10) {
                        // Converts back to radians (π / 180) before taking sin and cos.
                        launchSin = Math.sin(firstLauncherAngle * 0.017453292519943295);
                        launchCos = Math.cos(firstLauncherAngle * 0.017453292519943295);
                    } else if (launcher.getInfo().getType() == 11) {
                        launchSin = Math.sin(secondLauncherAngle * 0.017453292519943295);
                        launchCos = Math.cos(secondLauncherAngle * 0.017453292519943295);
                    }
                    // Launch speed is 500 along the aim. For example, 0 degrees gives (500, 0) and
                    // 90 degrees gives (0, 500).
                    launchX = (int) (launchCos * 500.0);
                    launchY = (int) (launchSin * 500.0);
                    if (launchPending) {
                        // The impulse is added once for each pass in which a contact was detected,
                        // and then launchPending is cleared.
                        launched.getVelocity().add(Vector2.create(launchX, launchY));
                        launchPending = false;
                    }
                }
                // Rollers, bodies typed 900 and anything with y below 60 are left out of
                // constrainBody. trackBody runs for every penguin.
                if (penguins[i1].body.getInfo().getType() != GameConfig.rollerType && penguins[i1].body.getInfo().getType() != 900 && penguins[i1].body.getPosition().getY() >= 60) {
                    constrainBody(penguins[i1].body);
                }
                trackBody(penguins[i1].body);
            }
        }
        drawForeground(graphics);
        drawItems(graphics);
        for (int i = 0; i < decorationCount; i++) {
            drawSheet(decorations[i].sheet, graphics);
        }
        // Per-level props, portals, bumpers and levers are drawn after the bodies and foreground
        // so they sit on top of them.
        if (level == 25) {
            drawPortals(graphics, thirdEntrance, scaleX(80), scaleY(55), secondExit, scaleX(25), scaleY(70), 1, altPortalFrame, altPortalRow, portalFrame, portalRow);
        }
        if (level == 60) {
            drawBumper(graphics, scaleX(90), scaleY(40), 1);
            // handleLever takes no position, so leverX and leverY are set just before it to this
            // level's lever position.
            leverX = scaleX(90);
            leverY = scaleY(18);
            drawLever(graphics, leverX, leverY, 0, leverOn);
            handleLever(graphics, 0, GameConfig.greenSwitch, 1);
            drawProp(graphics, propSheet, scaleX(50), scaleY(75), 3);
        }
        if (level == 53) {
            drawPropTransformed(graphics, propSheet, scaleX(8), scaleY(67), 0);
            drawPropTransformed(graphics, propSheet, scaleX(90), scaleY(65), 0);
            drawPropTransformed(graphics, propSheet, scaleX(10), scaleY(27), 2);
            drawPropTransformed(graphics, propSheet, scaleX(88), scaleY(27), 3);
            drawProp(graphics, propSheet, scaleX(50), scaleY(65), 3);
        }
        if (level == 18) {
            leverX = scaleX(3);
            leverY = scaleY(28);
            drawLever(graphics, leverX, leverY, 2, leverOn);
            handleLever(graphics, 2, GameConfig.redSwitch, 2);
        }
        if (level == 45) {
            leverX = scaleX(3);
            leverY = scaleY(30);
            drawLever(graphics, leverX, leverY, 2, leverOn);
            handleLever(graphics, 2, GameConfig.redSwitch, 2);
            drawPortals(graphics, thirdEntrance, scaleX(10), scaleY(89), secondExit, scaleX(45), scaleY(75), 1, altPortalFrame, altPortalRow, portalFrame, portalRow);
        }
        if (level == 39) {
            drawBumper(graphics, scaleX(10), scaleY(88), 3);
        }
        if (level == 40) {
            drawBumper(graphics, scaleX(85), scaleY(88), 3);
            drawPortals(graphics, firstEntrance, scaleX(93), scaleY(50), secondExit, scaleX(65), scaleY(75), 1, portalFrame, portalRow, portalFrame, portalRow);
        }
        if (level == 43) {
            leverX = scaleX(90);
            leverY = scaleY(35);
            drawLever(graphics, leverX, leverY, 0, leverOn);
            handleLever(graphics, 0, GameConfig.redSwitch, 2);
            drawBumper(graphics, scaleX(65), scaleY(60), 1);
        }
        if (level == 55) {
            drawBumper(graphics, scaleX(67), scaleY(42), 3);
        }
        if (level == 17) {
            drawPortals(graphics, firstEntrance, scaleX(85), scaleY(15), thirdExit, scaleX(15), scaleY(63), 3, portalFrame, portalRow, altPortalFrame, altPortalRow);
            drawPortals(graphics, firstEntrance, scaleX(85), scaleY(38), thirdExit, scaleX(60), scaleY(63), 3, portalFrame, portalRow, altPortalFrame, altPortalRow);
        }
        if (level == 56) {
            drawProp(graphics, propSheet, scaleX(18), scaleY(40), 4);
            drawBumper(graphics, scaleX(91), scaleY(75), 3);
            drawPortals(graphics, thirdEntrance, scaleX(10), scaleY(60), thirdExit, scaleX(5), scaleY(73), 1, altPortalFrame, altPortalRow, altPortalFrame, altPortalRow);
        }
        if (level == 54) {
            drawPortals(graphics, firstEntrance, scaleX(95), scaleY(50), secondExit, scaleX(29), scaleY(78), 1, portalFrame, portalRow, altPortalFrame, altPortalRow);
        }
        if (level == 57) {
            drawPropTransformed(graphics, propSheet, scaleX(8), scaleY(90), 2);
            drawBumper(graphics, scaleX(90), scaleY(25), 3);
            drawBumper(graphics, scaleX(90), scaleY(45), 1);
        }
        if (level == 42) {
            drawBumper(graphics, scaleX(17), scaleY(78), 1);
        }
        if (level == 44) {
            drawBumper(graphics, scaleX(93), scaleY(16), 1);
            leverX = scaleX(90);
            leverY = scaleY(35);
            drawLever(graphics, leverX, leverY, 0, leverOn);
            handleLever(graphics, 0, GameConfig.blueSwitch, 0);
        }
        if (level == 58) {
            drawPropTransformed(graphics, propSheet, scaleX(5), scaleY(85), 2);
            leverX = scaleX(88);
            leverY = scaleY(56);
            drawLever(graphics, leverX, leverY, 6, leverOn);
            handleLever(graphics, 6, GameConfig.redSwitch, 2);
            drawBumper(graphics, scaleX(65), scaleY(88), 1);
            drawBumper(graphics, scaleX(88), scaleY(32), 2);
        }
        if (level == 52) {
            leverX = scaleX(90);
            leverY = scaleY(30);
            drawLever(graphics, leverX, leverY, 0, leverOn);
            handleLever(graphics, 0, GameConfig.yellowSwitch, 3);
            drawPortals(graphics, firstEntrance, scaleX(55), scaleY(70), thirdExit, scaleX(78), scaleY(68), 3, portalFrame, portalRow, altPortalFrame, altPortalRow);
        }
        if (level == 41) {
            drawBumper(graphics, scaleX(20), scaleY(42), 3);
        }
        if (level == 46) {
            leverX = scaleX(65);
            leverY = scaleY(83);
            drawLever(graphics, leverX, leverY, 0, leverOn);
            handleLever(graphics, 0, GameConfig.redSwitch, 2);
            drawPortals(graphics, firstEntrance, scaleX(60), scaleY(50), secondExit, scaleX(12), scaleY(75), 1, portalFrame, portalRow, portalFrame, portalRow);
        }
        if (level == 23) {
            leverX = scaleX(86);
            leverY = scaleY(65);
            drawLever(graphics, leverX, leverY, 0, leverOn);
            handleLever(graphics, 0, GameConfig.greenSwitch, 1);
        }
        if (level == 51) {
            leverX = scaleX(78);
            leverY = scaleY(45);
            drawLever(graphics, leverX, leverY, 4, leverOn);
            handleLever(graphics, 4, GameConfig.blueSwitch, 0);
            drawPortals(graphics, thirdEntrance, scaleX(71), scaleY(88), thirdExit, scaleX(71), scaleY(28), 1, altPortalFrame, altPortalRow, altPortalFrame, altPortalRow);
        }
        if (level == 7) {
            leverX = scaleX(92);
            leverY = scaleY(73);
            drawLever(graphics, leverX, leverY, 0, leverOn);
            handleLever(graphics, 0, GameConfig.yellowSwitch, 3);
        }
        if (level == 8) {
            leverX = scaleX(92);
            leverY = scaleY(75);
            drawLever(graphics, leverX, leverY, 0, leverOn);
            handleLever(graphics, 0, GameConfig.greenSwitch, 1);
        }
        if (level == 9) {
            leverX = scaleX(39);
            leverY = scaleY(89);
            drawLever(graphics, leverX, leverY, 4, leverOn);
            handleLever(graphics, 4, GameConfig.yellowSwitch, 3);
        }
        if (level == 26) {
            leverX = scaleX(37);
            leverY = scaleY(61);
            secondLeverX = scaleX(21);
            secondLeverY = scaleY(80);
            drawLever(graphics, leverX, leverY, 4, leverOn);
            drawLever(graphics, secondLeverX, secondLeverY, 2, secondLeverOn);
            handleLever(graphics, 4, GameConfig.redSwitch, 2);
            handleSecondLever(graphics, 2, GameConfig.blueSwitch, 0);
        }
        if (level == 27) {
            leverX = scaleX(4);
            leverY = scaleY(55);
            drawLever(graphics, leverX, leverY, 2, leverOn);
            handleLever(graphics, 2, GameConfig.redSwitch, 2);
        }
        if (level == 28) {
            leverX = scaleX(92);
            leverY = scaleY(55);
            drawLever(graphics, leverX, leverY, 0, leverOn);
            handleLever(graphics, 0, GameConfig.yellowSwitch, 3);
        }
        if (level == 47) {
            leverX = scaleX(94);
            leverY = scaleY(83);
            drawLever(graphics, leverX, leverY, 4, leverOn);
            handleLever(graphics, 4, GameConfig.redSwitch, 0);
        }
        if (level == 48) {
            leverX = scaleX(83);
            leverY = scaleY(47);
            drawLever(graphics, leverX, leverY, 6, leverOn);
            handleLever(graphics, 6, GameConfig.blueSwitch, 0);
        }
        if (level == 49) {
            leverX = scaleX(92);
            leverY = scaleY(45);
            secondLeverX = scaleX(4);
            secondLeverY = scaleY(28);
            drawLever(graphics, leverX, leverY, 0, leverOn);
            drawLever(graphics, secondLeverX, secondLeverY, 2, secondLeverOn);
            handleLever(graphics, 0, GameConfig.redSwitch, 0);
            handleSecondLever(graphics, 2, GameConfig.greenSwitch, 1);
        }
        if (level == 50) {
            leverX = scaleX(11);
            leverY = scaleY(64);
            secondLeverX = scaleX(40);
            secondLeverY = scaleY(64);
            drawLever(graphics, leverX, leverY, 4, leverOn);
            drawLever(graphics, secondLeverX, secondLeverY, 4, secondLeverOn);
            handleLever(graphics, 4, GameConfig.greenSwitch, 1);
            handleSecondLever(graphics, 4, GameConfig.yellowSwitch, 3);
        }
        if (level == 29) {
            leverX = scaleX(32);
            leverY = scaleY(80);
            secondLeverX = scaleX(92);
            secondLeverY = scaleY(80);
            drawLever(graphics, leverX, leverY, 0, leverOn);
            drawLever(graphics, secondLeverX, secondLeverY, 0, secondLeverOn);
            handleLever(graphics, 0, GameConfig.redSwitch, 2);
            handleSecondLever(graphics, 0, GameConfig.blueSwitch, 0);
        }
        if (level == 34) {
            leverX = scaleX(4);
            leverY = scaleY(30);
            drawLever(graphics, leverX, leverY, 2, leverOn);
            handleLever(graphics, 2, GameConfig.yellowSwitch, 3);
        }
        if (level == 35) {
            leverX = scaleX(86);
            leverY = scaleY(87);
            drawLever(graphics, leverX, leverY, 0, leverOn);
            handleLever(graphics, 0, GameConfig.redSwitch, 2);
        }
        if (level == 33) {
            leverX = scaleX(57);
            leverY = scaleY(56);
            drawLever(graphics, leverX, leverY, 0, leverOn);
            handleLever(graphics, 0, GameConfig.redSwitch, 2);
        }
        if (level == 32) {
            leverX = scaleX(4);
            leverY = scaleY(62);
            drawLever(graphics, leverX, leverY, 2, leverOn);
            handleLever(graphics, 2, GameConfig.greenSwitch, 1);
        }
        if (level == 13) {
            leverX = scaleX(87);
            leverY = scaleY(50);
            drawLever(graphics, leverX, leverY, 6, leverOn);
            handleLever(graphics, 6, GameConfig.blueSwitch, 0);
        }
        if (level == 14) {
            leverX = scaleX(4);
            leverY = scaleY(30);
            drawLever(graphics, leverX, leverY, 2, leverOn);
            handleLever(graphics, 2, GameConfig.redSwitch, 3);
        }
        if (level == 15) {
            leverX = scaleX(60);
            leverY = scaleY(36);
            drawLever(graphics, leverX, leverY, 4, leverOn);
            handleLever(graphics, 4, GameConfig.yellowSwitch, 3);
            secondLeverX = scaleX(6);
            secondLeverY = scaleY(72);
            drawLever(graphics, secondLeverX, secondLeverY, 6, secondLeverOn);
            handleSecondLever(graphics, 6, GameConfig.redSwitch, 2);
        }
        if (level == 36) {
            leverX = scaleX(53);
            leverY = scaleY(45);
            drawLever(graphics, leverX, leverY, 0, leverOn);
            handleLever(graphics, 0, GameConfig.redSwitch, 2);
        }
        if (level == 59) {
            leverX = scaleX(80);
            leverY = scaleY(83);
            secondLeverX = scaleX(50);
            secondLeverY = scaleY(83);
            drawLever(graphics, leverX, leverY, 4, leverOn);
            drawLever(graphics, secondLeverX, secondLeverY, 4, secondLeverOn);
            handleLever(graphics, 4, GameConfig.greenSwitch, 1);
            handleSecondLever(graphics, 4, GameConfig.yellowSwitch, 3);
        }
        if (level == 10) {
            drawPortals(graphics, firstEntrance, scaleX(56), scaleY(53), thirdExit, scaleX(72), scaleY(55), 1, portalFrame, portalRow, altPortalFrame, altPortalRow);
        }
        if (level == 34) {
            drawPortals(graphics, secondEntrance, scaleX(15), scaleY(43), secondExit, scaleX(15), scaleY(78), 1, portalFrame, portalRow, portalFrame, portalRow);
        }
        if (level == 35) {
            drawPortals(graphics, firstEntrance, scaleX(85), scaleY(47), secondExit, scaleX(10), scaleY(78), 1, portalFrame, portalRow, altPortalFrame, altPortalRow);
        }
        if (level == 30) {
            drawPortals(graphics, firstEntrance, scaleX(60), scaleY(65), thirdExit, scaleX(70), scaleY(60), 1, portalFrame, portalRow, portalFrame, portalRow);
        }
        if (level == 31) {
            drawPortals(graphics, secondEntrance, scaleX(15), scaleY(62), secondExit, scaleX(50), scaleY(80), 1, portalFrame, portalRow, portalFrame, portalRow);
        }
        if (level == 11) {
            drawPortals(graphics, firstEntrance, scaleX(75), scaleY(40), firstExit, scaleX(78), scaleY(75), 0, portalFrame, portalRow, altPortalFrame, altPortalRow);
        }
        if (level == 33) {
            drawPortals(graphics, thirdEntrance, scaleX(70), scaleY(45), firstExit, scaleX(70), scaleY(70), 0, altPortalFrame, altPortalRow, portalFrame, portalRow);
        }
        if (level == 12) {
            drawPortals(graphics, secondEntrance, scaleX(8), scaleY(50), secondExit, scaleX(60), scaleY(70), 1, portalFrame, portalRow, portalFrame, portalRow);
        }
        if (level == 32) {
            drawPortals(graphics, firstEntrance, scaleX(80), scaleY(40), thirdExit, scaleX(67), scaleY(67), 1, portalFrame, portalRow, altPortalFrame, altPortalRow);
        }
        if (level == 14) {
            drawPortals(graphics, secondEntrance, scaleX(10), scaleY(43), firstExit, scaleX(85), scaleY(80), 0, portalFrame, portalRow, portalFrame, portalRow);
        }
        if (level == 15) {
            drawPortals(graphics, firstEntrance, scaleX(55), scaleY(50), firstExit, scaleX(33), scaleY(75), 0, portalFrame, portalRow, portalFrame, portalRow);
        }
        if (level == 36) {
            drawPortals(graphics, thirdEntrance, scaleX(70), scaleY(35), firstExit, scaleX(80), scaleY(68), 0, altPortalFrame, altPortalRow, portalFrame, portalRow);
        }
        if (level == 13) {
            drawPropTransformed(graphics, propSheet, scaleX(67), scaleY(80), 2);
            drawPropTransformed(graphics, propSheet, scaleX(35), scaleY(55), 3);
            drawPropTransformed(graphics, propSheet, scaleX(90), scaleY(80), 0);
        }
        if (level == 14) {
            drawPropTransformed(graphics, propSheet, scaleX(65), scaleY(50), 3);
            drawPropTransformed(graphics, propSheet, scaleX(40), scaleY(33), 3);
        }
        if (level == 15) {
            drawPropTransformed(graphics, propSheet, scaleX(8), scaleY(90), 0);
            drawPropTransformed(graphics, propSheet, scaleX(90), scaleY(85), 3);
        }
        if (level == 36) {
            drawPropTransformed(graphics, propSheet, scaleX(18), scaleY(48), 2);
        }
        // hide the first or second group of nine blocks
        if (fadeTick == 1) {
            if (fadeGroup == 1) {
                for (int i = 0; i < 9; i++) {
                    blocks[i].body.setVisible(false);
                }
            } else if (fadeGroup == 2) {
                for (int i = 9; i < 18; i++) {
                    blocks[i].body.setVisible(false);
                }
            }
            blocksFading = false;
            fadeCounter = 0;
            fadeTick = 0;
        }
        // HUD text is drawn after everything else so it overlays the scene.
        titleFont.drawString(graphics, new StringBuffer().append("Level : ").append(level).toString(), scaleX(40), 5, 0);
        scoreFont.drawString(graphics, new StringBuffer().append("score:").append(score).toString(), scaleX(70), scaleY(93), 0);
        graphics.drawImage(livesIcon, scaleX(80), 5, 0);
        if (level > 0) {
            // The shown count is one above lives: lives 2 shows "X3" and lives -1 shows "X0".
            // Anything lower is also shown as "X0".
            if (GameConfig.lives >= -1) {
                titleFont.drawString(graphics, new StringBuffer().append("X").append(GameConfig.lives + 1).toString(), scaleX(85), 5, 0);
            } else {
                titleFont.drawString(graphics, "X0", scaleX(85), 5, 0);
            }
        }
        // Controls are disabled only while a hint is on screen, and on level 1 they come back once
        // showTutorial is false. With showTutorial true and tutorialVisible false, they are left
        // as they were.
        if (level == 1 && showTutorial) {
            if (tutorialVisible) {
                controlsEnabled = false;
                drawHint(graphics);
            }
        } else if (level == 1) {
            controlsEnabled = true;
        } else if (level == 59 && showFinalHint) {
            controlsEnabled = false;
            drawHint(graphics);
        }
        // The milestone overlay appears on every tenth level while milestoneVisible is set.
        if (level % 10 == 0 && milestoneVisible) {
            drawMilestone(graphics);
        }
        if (this.animating) {
            // animTick is not reset here, so after three frames (4, 8, 12) animFrame advances on
            // every frame.
            animTick += 4;
            if (animTick >= 10) {
                animFrame++;
            }
        }
        if (levelFinished) {
            finishLevel();
        }
        updateState();
        // The bound is tested before the 4-pixel step, so the cursor can end a little past it. For
        // example, from 13 it moves to 9 and then stops.
        if (cursorX > 12 && movingLeft) {
            cursorX -= 4;
        }
        if (cursorX < 228 && movingRight) {
            cursorX += 4;
        }
    }
}
