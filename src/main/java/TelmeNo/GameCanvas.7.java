package TelmeNo;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.SpriteSheet;
import unnamed.Actor;
import unnamed.GameListener;
import unnamed.AnimatedSprite;

/**
 * Single canvas that draws whichever screen GameState.gameMode selects. Layout uses a fixed
 * 240x320 screen and the scaleX/scaleY helpers.
 */
public final class GameCanvas extends Canvas implements Runnable, CommandListener, GameListener {
    private int pointerX;
    private int pointerY;
    private boolean paused = false;
    private boolean outOfTime = false;
    private int coins = 0;
    private int countX = 55;
    private int actorIndex = 0;
    private int levelNumber = 0;
    private int[][] slotPositions;
    private int cameraX;
    private int lineY;
    private int buttonWidth;
    private boolean exitRequested;
    private boolean busy;
    private boolean frozen;
    private boolean helpRequested;
    private SpriteSheet introSprite;
    private AnimatedSprite titleAnimation;
    private SpriteSheet background;
    private Actor smallFont;
    private SpriteSheet fontPlain;
    private SpriteSheet balloonSprite;
    private Image fbImage;
    private SpriteSheet buttonSprite;
    private Actor textRenderer;
    private SpriteSheet cloudSprite;
    private SpriteSheet bigSprite;
    private SpriteSheet stage2Caption;
    private SpriteSheet bushSprite;
    private SpriteSheet flowerSprite;
    private SpriteSheet fxSprites;
    private SpriteSheet iconSprites;
    private SpriteSheet bubbleEffect;
    private SpriteSheet iconSprite;
    private boolean[] highlighted;
    private Image backImage;
    private Image splashLogoImage;
    private Image leftLogo;
    private Image player2Image;
    private int scrollOffset;
    private long lastTickTime;
    /**
     * Starting score. During play it drops one point per elapsed 150 ms, so it reaches 0 after
     * about 150 seconds at the fastest.
     */
    private long score = 1000L;
    private boolean cloudVisible;
    private int animFrame2 = 0;
    private int gapTop;
    private int slabX;
    private int slabY;
    /**
     * Maps each menu slot index to the sprite column drawn for it. Slots 0-3 use columns 4-7, and
     * slots 4-8 use columns 0, 0, 1, 2, 3.
     */
    private int[] switchSpriteIndex = {4, 5, 6, 7, 0, 0, 1, 2, 3};
    private int activeSlot = 0;
    private int tempX;
    private int stopY = 160;
    /**
     * Each sliding button starts at -50, above the top edge. The first one stops at stopY: -50 +
     * 21 steps of 10 = 160.
     */
    private int[] slotY = {-50, -50, -50, -50};
    private int textPad;
    private int textGap;
    private boolean buttonSelected;
    private int buttonX;
    private int buttonY;
    private int panelW;
    private int panelH;
    private int likeX;
    private int likeY;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelBottom;
    private int conceptX;
    private boolean allowShoot;
    private int menuCursor;
    private boolean animating;

    /**
     * Only level 1 (while cloudVisible) and level 59 show a hint. Any other level draws nothing
     * here.
     */
    private void drawDragHint(Graphics graphics) {
        if (levelNumber == 1 && cloudVisible) {
            drawPanel(graphics, scaleX(15), scaleY(30), scaleX(70), scaleY(40), true);
            smallFont.drawString(graphics, "Drag your finger below ", scaleX(52), scaleY(37), 1);
            smallFont.drawString(graphics, "WHITE LINE to move", scaleX(52), scaleY(48), 1);
            smallFont.drawString(graphics, "the PENGUIN ", scaleX(52), scaleY(58), 1);
            graphics.setColor(255, 255, 255);
            // The guide line sits 10 pixels below lineY and spans the full 240-pixel width.
            graphics.fillRect(0, lineY + 10, 240, 2);
        }
        if (levelNumber == 59) {
            drawPanel(graphics, scaleX(18), scaleY(30), scaleX(70), scaleY(42), true);
            smallFont.drawString(graphics, "Use Slab to", scaleX(52), scaleY(45), 1);
            smallFont.drawString(graphics, "Press Switches", scaleX(52), scaleY(54), 1);
        }
    }

    public final void paint(Graphics graphics) {
        // Every screen below assumes a 240x320 drawing area.
        graphics.setClip(0, 0, 240, 320);
        GameCanvas canvas;

        switch (GameState.gameMode) {
            /*Show Intro*/
            case 1: {
                graphics.setColor(0xFFFFFF);
                graphics.fillRect(0, 0, 240, 320);
                canvas = this;
                // One frame per paint. The title shows on paints 1-69, and paint 70 only clears to
                // white before the switch.
                canvas.animFrame2++;
                if (canvas.animFrame2 < 70) {
                    // Vertical centring uses the intro sheet's frame height, so introSprite must
                    // stay loaded while the title draws.
                    canvas.titleAnimation.draw(graphics, scaleX(3), (320 - canvas.introSprite.getFrameHeight(0)) / 2, 0, false);
                }
                if (canvas.animFrame2 == 70) {
                    canvas.animFrame2 = 0;
                    // Released only after the last title frame has been drawn. The counter resets
                    // to 0, so this branch runs only once per visit.
                    canvas.introSprite.release();
                    GameState.gameMode = 2;
                    // Starts the button slide-in on the menu screen.
                    canvas.animating = true;
                }
                break;
            }

            case 2: {
                graphics.drawImage(backImage, 0, 0, 0);
                graphics.drawImage(splashLogoImage, scaleX(10), scaleY(0), 0);
                graphics.drawImage(leftLogo, scaleX(0), scaleY(30), 0);
                graphics.drawImage(player2Image, scaleX(57), scaleY(30), 0);
                gapTop = 8;
                // slabX is reset on every paint because the bottom-row loop advances it.
                slabX = 9;
                // Puts the bottom row flush with the screen's bottom edge.
                slabY = 320 - fontPlain.getFrameHeight(0);
                if (!cloudVisible) {
                    // menuCursor is 1-based, so it must be between 1 and the length of
                    // highlighted.
                    highlighted[menuCursor - 1] = true;
                }
                // Even slots sit at scaleX(31) and odd slots at scaleX(28), which staggers the
                // column. Drawn positions are stored in slotPositions.
                for (int i = 2; i >= 0; i--) {
                    if (i % 2 == 0) {
                        tempX = scaleX(31);
                    } else {
                        tempX = scaleX(28);
                    }
                    fontPlain.drawCell(graphics, switchSpriteIndex[i], highlighted[i] ? 1 : 0, tempX, slotY[i], 0);
                    slotPositions[i][0] = tempX;
                    slotPositions[i][1] = slotY[i];
                }
                // Slide the buttons down one after another until each reaches its stop
                if (animating) {
                    if (activeSlot < 4) {
                        slotY[activeSlot] += 10;
                        // The stop test is exact equality. Every distance a button travels must
                        // therefore be a multiple of 10, or it never stops.
                        if (slotY[activeSlot] == stopY) {
                            activeSlot++;
                            if (activeSlot < 4) {
                                // The next button starts where the previous one stopped, so it
                                // appears to slide out from under it.
                                slotY[activeSlot] = slotY[activeSlot - 1];
                                // For the next stop to be hit exactly, cameraX + 6 must be a
                                // positive multiple of 10. For example, cameraX 34 gives stops at
                                // 160, 200 and 240.
                                stopY = stopY + cameraX + 6;
                                System.out.println("..............................." + stopY);
                            }
                        }
                    } else {
                        // Once all four slots have stopped, slotY no longer changes.
                        animating = false;
                    }
                }
                // Bottom row of buttons
                for (int i = 0; i < 5; i++) {
                    if (i == 0) {
                        buttonSprite.drawCell(graphics, switchSpriteIndex[4], highlighted[4] ? 1 : 0, slabX, slabY, 0);
                        slotPositions[4][0] = slabX;
                        slotPositions[4][1] = slabY;
                        slabX = slabX + buttonWidth + gapTop;
                    }
                    if (i > 0 && i < 4) {
                        fontPlain.drawCell(graphics, switchSpriteIndex[i + 4], highlighted[i + 4] ? 1 : 0, slabX, slabY, 0);
                        slotPositions[i + 4][0] = slabX;
                        slotPositions[i + 4][1] = slabY;
                        slabX = slabX + buttonWidth + gapTop;
                    }
                    if (i == 4) {
                        fontPlain.drawCell(graphics, 3, highlighted[8] ? 1 : 0, 240 - (fontPlain.getFrameWidth(0) + 15), slabY, 0);
                        slotPositions[i + 4][0] = 240 - (fontPlain.getFrameWidth(0) + 2);
                        slotPositions[i + 4][1] = slabY;
                    }
                }
                break;
            }

            case 3: {
                canvas = this;
                // busy scrolls forward 40 pixels per paint and exitRequested scrolls back 40. If
                // both are set, they cancel out.
                if (canvas.busy || exitRequested) {
                    if (canvas.busy) {
                        canvas.scrollOffset += 40;
                    }
                    if (canvas.exitRequested) {
                        canvas.scrollOffset -= 40;
                    }
                }
                drawTitleScreen(graphics);
                break;
            }

            /*GamePlay*/
            case 4: {
                canvas = this;
                long currentTimeMillis;
                // Measured only when a paint happens, so at most one point is lost per paint. If
                // paints are slower than 150 ms, the score falls slower than real time.
                if ((currentTimeMillis = System.currentTimeMillis()) - canvas.lastTickTime > 150L && canvas.allowShoot) {
                    canvas.score--;
                    canvas.lastTickTime = currentTimeMillis;
                }
                drawFrame(graphics);
                // Actors are reset after the frame is drawn whenever cloudVisible is false.
                if (!cloudVisible) {
                    resetActors();
                    break;
                }
                break;
            }

            case 5: {
                drawSettingsScreen(graphics);
                break;
            }

            case 6: {
                drawLevelSelect(graphics);
                // The scroll offset advances only while frozen or helpRequested is set.
                if (frozen || helpRequested) {
                    updateScrollOffset();
                    break;
                }
                break;
            }

            case 7: {
                drawHighScores(graphics);
                break;
            }

            case 9: {
                textGap = 5;
                textPad = 5;
                graphics.drawImage(backImage, 0, 0, 0);
                graphics.drawImage(splashLogoImage, scaleX(10), scaleY(10), 0);
                textRenderer.drawString(graphics, "VERSION - 1.0", scaleX(50), scaleY(70), 1);
                textRenderer.drawString(graphics, "DESIGNED AND DEVELOPED BY", scaleX(50), scaleY(75), 1);
                textRenderer.drawString(graphics, "NORTHWIND GAMES INC.", scaleX(50), scaleY(80), 1);
                buttonSprite.drawCell(graphics, 2, buttonSelected ? 1 : 0, buttonX, buttonY, 0);
                break;
            }

            /*Credits*/
            case 10: {
                textGap = 5;
                textPad = 5;
                drawSheet(background, graphics);
                textRenderer.drawString(graphics, "CONCEPT BY:", conceptX, scaleY(10), 1);
                // Each name sits one line height plus textGap below its heading.
                textRenderer.drawString(graphics, "NORTHWIND GAMES INC.", conceptX, scaleY(13) + smallFont.getLineHeight() + textGap, 1);
                textRenderer.drawString(graphics, "ART & DESIGN BY:", scaleX(50), scaleY(30), 1);
                textRenderer.drawString(graphics, "JANE DOE", scaleX(50), scaleY(33) + smallFont.getLineHeight() + textGap, 1);
                textRenderer.drawString(graphics, "DEVELOPED BY:", scaleX(50), scaleY(55), 1);
                textRenderer.drawString(graphics, "JOHN ROE", scaleX(50), scaleY(58) + (smallFont.getLineHeight() + textGap), 1);
                buttonSprite.drawCell(graphics, 2, buttonSelected ? 1 : 0, buttonX, buttonY, 0);
                break;
            }

            case 11: {
                // This mode draws nothing.
                return;
            }
            case 12: {
                // Both flags are cleared on every paint of this screen.
                outOfTime = false;
                paused = false;
                drawAboutScreen(graphics);
                break;
            }

            /*GAME COMPLETED*/
            case 13: {
                this.likeX = scaleX(33);
                this.likeY = scaleY(80);
                drawSheet(this.background, graphics);

                drawPanelFrame(panelX, panelY, panelWidth, panelBottom, graphics);
                canvas = this;
                canvas.balloonSprite.drawFrame(graphics, 0, canvas.panelX + 4, canvas.panelY + 2, 0);
                // Mirrored copy of frame 0, placed to the right of the first balloon with a
                // 4-pixel gap.
                canvas.balloonSprite.drawFrameTransformed(graphics, 0, 1, canvas.panelX + 8 + canvas.balloonSprite.getFrameWidth(0), canvas.panelY + 2, 0);
                // Half of this balloon sticks out past the panel's right edge.
                canvas.balloonSprite.drawFrame(graphics, 1, canvas.panelX + canvas.panelWidth - canvas.balloonSprite.getFrameWidth(1) / 2, canvas.panelY + 130, 0);
                // The panel drops 20 pixels per paint while above scaleY(0), then 10 pixels per
                // paint until it reaches scaleY(18).
                if (this.panelY < scaleY(0)) {
                    canvas.panelY += 20;
                }

                if (this.panelY >= scaleY(0) && this.panelY < scaleY(18)) {
                    canvas.panelY += 10;
                }

                // The message and button appear only when panelY lands exactly on 60. The starting
                // panelY and the step sizes must reach 60 exactly.
                if (this.panelY == 60) {
                    canvas.smallFont.drawString(graphics, "MISSION ", scaleX(48), scaleY(33), 1);
                    canvas.smallFont.drawString(graphics, "ACCOMPLISHED.", scaleX(48), scaleY(38), 1);
                    canvas.smallFont.drawWrappedString(graphics, "That was a colossal effort. This mission would not have been possible without the shear genius & superhero like you.", canvas.panelX + 7, scaleY(45), 160, 100, 1);
                    canvas.smallFont.drawString(graphics, "Like us", scaleX(48), scaleY(73), 1);
                    graphics.drawImage(this.fbImage, this.likeX, this.likeY, 0);
                    canvas.buttonSprite.drawCell(graphics, 8, canvas.buttonSelected ? 1 : 0, canvas.buttonX, canvas.buttonY, 0);
                }
                break;

            }

            /*Hint panel shown before certain levels*/
            case 14: {
                drawSheet(background, graphics);
                // Levels not listed here get only the background, with no hint panel.
                if(levelNumber == 1) {
                    drawPanel(graphics, scaleX(8), scaleY(12), panelW, panelH, true);
                    // The same panel shows the cloud pair or the bubble pair, depending on
                    // cloudVisible.
                    if(cloudVisible) {
                        cloudSprite.drawCell(graphics, 0, 0, scaleX(10), scaleY(22), 0);
                        cloudSprite.drawCell(graphics, 1, 0, scaleX(53), scaleY(35), 0);
                    }else {
                        bubbleEffect.drawCell(graphics, 0, 0, scaleX(12), scaleY(15), 0);
                        bubbleEffect.drawCell(graphics, 1, 0, scaleX(50), scaleY(30), 0);
                    }
                }
                if(levelNumber == 2) {
                    drawPanel(graphics, scaleX(8), scaleY(12), panelW, panelH, true);
                    bigSprite.drawFrame(graphics, 0, scaleX(28), scaleY(25), 0);
                    stage2Caption.drawFrame(graphics, 0, scaleX(28), scaleY(55)+5, 0);
                }
                
                if(levelNumber == 7) {
                    drawPanel(graphics, scaleX(8), scaleY(12), panelW, panelH, true);
                    iconSprites.drawFrame(graphics, 0, scaleX(30), scaleY(35), 0);
                }
                
                if(levelNumber == 10) {
                    drawPanel(graphics, scaleX(8), scaleY(12), panelW, panelH, true);
                    bushSprite.drawFrame(graphics, 0, scaleX(25), scaleY(35), 0);
                }
                
                if(levelNumber == 13) {
                    drawPanel(graphics, scaleX(8), scaleY(12), panelW, panelH, true);
                    flowerSprite.drawFrame(graphics, 0, scaleX(30), scaleY(33), 0);
                    flowerSprite.drawFrame(graphics, 1, scaleX(39), scaleY(57), 0);                
                }
                
                if(levelNumber == 16) {
                    drawPanel(graphics, scaleX(8), scaleY(12), panelW, panelH, true);
                    iconSprite.drawFrame(graphics, 8, scaleX(45), scaleY(35), 0);
                    iconSprite.drawFrame(graphics, 9, scaleX(30), scaleY(45), 0);
                }
                if(levelNumber == 19) {
                    drawPanel(graphics, scaleX(8), scaleY(12), panelW, panelH, true);
                    iconSprite.drawFrame(graphics, 0, scaleX(40), scaleY(35), 0);
                    iconSprite.drawFrame(graphics, 1, scaleX(30), scaleY(50), 0);
                }
                    
                if(levelNumber == 22 ) {
                    drawPanel(graphics, scaleX(8), scaleY(12), panelW, panelH, true);
                    fxSprites.drawFrame(graphics, 0, scaleX(25), scaleY(40), 0);
                }
                if(levelNumber == 39 ) {
                    drawPanel(graphics, scaleX(8), scaleY(12), panelW, panelH, true);
                    iconSprite.drawFrame(graphics, 2, scaleX(45), scaleY(35), 0);
                    iconSprite.drawFrame(graphics, 3, scaleX(30), scaleY(50), 0);
                }
                if(levelNumber == 42 ) {
                    drawPanel(graphics, scaleX(8), scaleY(12), panelW, panelH, true);
                    iconSprite.drawFrame(graphics, 4, scaleX(45), scaleY(35), 0);
                    iconSprite.drawFrame(graphics, 5, scaleX(30), scaleY(50), 0);
                }
                if(levelNumber == 58 ) {
                    drawPanel(graphics, scaleX(8), scaleY(12), panelW, panelH, true);
                    iconSprite.drawFrame(graphics, 6, scaleX(45), scaleY(35), 0);
                    iconSprite.drawFrame(graphics, 7, scaleX(30), scaleY(50), 0);
                }
            }
        }


    }

}
