package TelmeNo;
import java.io.InputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.Actor;
import unnamed.AnimatedSprite;
import unnamed.GameListener;
import unnamed.Level;
import unnamed.SpriteSheet;

// ============================================
// Main Game Canvas
// ============================================

public final class GameCanvas extends Canvas implements Runnable, CommandListener, GameListener {
    private Level level;
    private MIDlet midlet;
    private int pointerX, pointerY;
    private boolean paused = false;
    private boolean outOfTime = false;
    private boolean moving = false;
    private int frameCounter;
    private int catchCount;
    private int actorIndex = 0;
    private int levelNumber = 0;

    // Screen [x, y] of each main-menu item, filled by drawMenu() and read by findMenuItemAt().
    private int[][] gridCells;
    private boolean[] menuPressed;
    private int cameraX;
    private int buttonHeight;
    private int buttonWidth;
    private boolean exitRequested;
    private boolean busy;
    private boolean frozen;
    private boolean helpRequested;

    // ── Spritesheet assets ──
    private HttpFetcher feedbackRequest;
    private SpriteSheet fontSmall;
    private SpriteSheet fontLarge;
    private SpriteSheet background;
    private Actor smallFont;
    private SpriteSheet winLostSheet;
    private SpriteSheet fontBold;
    private SpriteSheet fontPlain;
    private AnimatedSprite[] hudItems;
    private SpriteSheet buttonSprite;
    private SpriteSheet hudFont;
    private Actor textRenderer;
    private SpriteSheet hitEffect;
    private SpriteSheet iconSprites;

    // Screen [x, y] of each level cell, filled by drawLevelGrid() and read by findLevelAt().
    private int[][] hitBoxes = new int[GameState.levelCount][2];
    private boolean[] visited = new boolean[60];
    private boolean[] highlighted;
    private int scrollOffset;
    private int baseX;
    private int baseY;
    private int remainingTime = 0;
    private String deviceModel;
    private boolean cloudVisible;
    private boolean exitSelected;
    private boolean pageLeftFlag;
    private boolean fireQueued;
    private int stage = 1;
    private int cursorIndex = 0;
    private int panelX;
    private int panelY;
    private int gridX;
    private int gridY;
    private int textX;
    private int textY;
    private int cellHeight;
    private int cellWidth;
    private boolean helpShown;
    private int[] menuFrames = {0, 1, 2, 3};
    private int[] menuOffsets = {-50, -50, -50, -50};
    private int menuX;
    private int menuTargetY = 80;
    private int menuStep = 0;
    private boolean menuLeft = false;
    private boolean menuContinue = false;
    private boolean menuUp = false;
    private boolean menuDown = false;
    private boolean[] keysPressed = new boolean[5];

    // ── Level-complete screen state ──
    private int pendingAction;
    private int frameLimit;
    private int startY;
    private int circleWidth;
    private int circleHeight;
    private int slotX;
    private int slotY;
    private int slotWidth;
    private int slotHeight;
    private int textPad;
    private int textGap;
    private int continueX;
    private int continueY;
    private int lastAction;
    private int lastY;
    private boolean showResult;
    private int totalScore;
    private int timeBonus;
    private int starRating;
    private int[][] starPositions;

    // ── Status popup rectangle ──
    private int dialogX;
    private int dialogY;
    private int dialogW;
    private int dialogH;
    private int scoreTextX;
    private int[] buttonX;
    private int[] buttonY;
    private int pendingScore;
    private int[] offscreenSlots;
    private int[] offscreenY;
    private int markerStart;
    private int markerEnd;
    private String storeText;
    private Form nameForm;
    private Form feedbackForm;
    private TextField nameField;
    private TextField feedbackNameField;
    private TextField feedbackTextField;
    private Command okCommand;
    private boolean nameEntryMode;
    private boolean feedbackNameSkipped;
    private boolean buttonSelected;
    private boolean endScreenActive;
    private boolean adPending;
    private boolean allCaught;
    private int menuIndex;
    private int menuCurrent;
    private int lastButton;
    private int scoreTotal;

    private void resetLayout() {
        scrollOffset = 0;
        panelX = baseX;
        panelY = baseY;
        gridX = panelX + 37;
        gridY = panelY + 5;
        // Level text is offset by a half and a third of the cell height; with cellHeight 30, that
        // is 15 right and 10 down from the grid origin.
        textX = gridX + cellHeight / 2;
        textY = gridY + cellHeight / 3;
        // Layout returns to the first page with the cursor on level 1.
        stage = 1;
        cursorIndex = 0;
    }

    // Draws the four scrolling pages of 15 level cells each, plus the page arrows.
    private void drawLevelGrid(Graphics graphics) {
        drawSheet(background, graphics);
        panelX = baseX;
        panelY = baseY;
        gridX = panelX + 25;
        gridY = panelY;
        cellHeight = fontLarge.getFrameHeight(0);
        cellWidth = fontLarge.getFrameWidth(0);
        textX = gridX + cellHeight / 2;
        textY = gridY + cellHeight / 3;
        int levels = 0;
        int slide = scrollOffset;
        panelX -= slide;
        gridX -= slide;
        textX -= slide;
        // Once a page slide ends exactly on a page boundary (240, 480 or 720) with busy set, busy
        // is cleared and stage records the page now showing.
        if (scrollOffset == 240 && busy) {
            busy = false;
            stage = 2;
        }
        if (scrollOffset == 480 && busy) {
            busy = false;
            stage = 3;
        }
        if (scrollOffset == 720 && busy) {
            busy = false;
            stage = 4;
        }
        if (scrollOffset == 0 && exitRequested) {
            exitRequested = false;
            stage = 1;
        }
        if (scrollOffset == 240) {
            exitRequested = false;
            stage = 2;
        }
        if (scrollOffset == 480) {
            exitRequested = false;
            stage = 2;
        }
        // Without a pointer (cloudVisible false), the cell under cursorIndex is highlighted.
        if (!cloudVisible) {
            visited[cursorIndex] = true;
        }
        // Each pass draws one 240-pixel-wide page of 15 levels; page 0 has no back arrow and page
        // 3 has no next arrow.
        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                buttonSprite.drawFrame(graphics, 2, fireQueued ? 1 : 0, panelX - scaleX(6), 160 - buttonHeight / 2, 0);
                buttonSprite.drawFrame(graphics, 3, exitSelected ? 1 : 0, 240 - (panelX + scaleX(10)), 160 - buttonHeight / 2, 0);
            }
            if (i == 1) {
                buttonSprite.drawFrame(graphics, 4, pageLeftFlag ? 1 : 0, panelX - scaleX(6), 160 - buttonHeight / 2, 0);
                buttonSprite.drawFrame(graphics, 3, exitSelected ? 1 : 0, 240 - (panelX + scaleX(10)), 160 - buttonHeight / 2, 0);
            }
            if (i == 2) {
                buttonSprite.drawFrame(graphics, 4, pageLeftFlag ? 1 : 0, panelX - scaleX(6), 160 - buttonHeight / 2, 0);
                buttonSprite.drawFrame(graphics, 3, exitSelected ? 1 : 0, 240 - (panelX + scaleX(10)), 160 - buttonHeight / 2, 0);
            }
            if (i == 3) {
                buttonSprite.drawFrame(graphics, 4, pageLeftFlag ? 1 : 0, panelX - scaleX(6), 160 - buttonHeight / 2, 0);
            }
            // Five rows of three cells; levels counts 1 to 60 over all pages, so hitBoxes must
            // hold at least 60 entries. For example, row 1, column 2 sits at gridX + 2 *
            // (cellWidth + 11), gridY + (cellHeight + 10).
            for (int r = 0; r < 5; r++) {
                for (int c = 0; c < 3; c++) {
                    levels++;
                    if (!SaveData.isLevelUnlocked(levels - 1)) {
                        // Hit boxes record the drawn, scrolled position, so findLevelAt tests
                        // against the layout of the last frame.
                        hitBoxes[levels - 1][0] = gridX + (cellWidth + 11) * c;
                        hitBoxes[levels - 1][1] = gridY + (cellHeight + 10) * r;
                        fontLarge.drawFrame(graphics, 1, 0, gridX + (cellWidth + 11) * c, gridY + (cellHeight + 10) * r, 0);
                    } else {
                        hitBoxes[levels - 1][0] = gridX + (cellWidth + 11) * c;
                        hitBoxes[levels - 1][1] = gridY + (cellHeight + 10) * r;
                        // Frame 1 of the cell background marks a level that is visited or under
                        // the keyboard cursor.
                        fontLarge.drawFrame(graphics, 0, visited[levels - 1] ? 1 : 0, gridX + (cellWidth + 11) * c, gridY + (cellHeight + 10) * r, 0);
                        fontLarge.drawFrame(graphics, 3, 0, gridX + (cellWidth + 11) * c, gridY + (cellHeight + 10) * r, 0);
                        fontLarge.drawFrame(graphics, 3, 1, gridX + (cellWidth + 11) * c, gridY + (cellHeight + 10) * r, 0);
                        fontLarge.drawFrame(graphics, 3, 2, gridX + (cellWidth + 11) * c, gridY + (cellHeight + 10) * r, 0);
                        for (int st = 0; st < SaveData.getStars(levels - 1); st++) {
                            fontLarge.drawFrame(graphics, 2, st, gridX + (cellWidth + 11) * c, gridY + (cellHeight + 10) * r, 0);
                        }
                        smallFont.drawString(graphics, "" + levels, textX - 5 + (cellWidth + 11) * c,
                                textY + 5 + (cellHeight + 10) * r, 1);
                    }
                }
            }
            panelX += 240;
            gridX += 240;
            textX += 240;
        }
    }

    // ── Level-select hit testing ──
    private int findLevelAt(int x, int y) {
        int h = fontLarge.getFrameHeight(0);
        int w = fontLarge.getFrameWidth(0);
        int m = 0;
        // The edges are exclusive. If no box is hit the loop ends at 60, which is the "no level"
        // result.
        for (m = 0; m < 60; m++) {
            int bx = hitBoxes[m][0];
            int by = hitBoxes[m][1];
            if (x > bx && x < bx + w && y > by && y < by + h) {
                // A tapped level is marked visited so it is drawn highlighted on the next frame.
                visited[m] = true;
                break;
            }
        }
        return m;
    }

    /**
     * Returns 1 if back button tapped, 2 if next button tapped,
     * 3 otherwise.
     */
    private int findPanelAt(int x, int y) {
        // These rectangles use baseX without scrollOffset, so they match the drawn arrows only
        // while the grid rests on a page: the arrows of page i sit at baseX - scrollOffset + 240 *
        // i, which equals baseX when scrollOffset is 240 * i.
        int lx = baseX - scaleX(6);
        int ly = 160 - buttonHeight / 2;
        int rx = 240 - (baseX + scaleX(10));
        int ry = 160 - buttonHeight / 2;
        if (x > lx && x < lx + buttonWidth && y > ly && y < ly + buttonHeight) {
            return 1;
        }
        if (x > rx && x < rx + buttonWidth && y > ry && y < ry + buttonHeight) {
            return 2;
        }
        return 3;
    }

    /**
     * Called when the app returns to the foreground (e.g. after the user
     * returns from a phone call or notification).
     */
    public final void showNotify() {
        if (GameState.gameMode == 4 && !endScreenActive) {
            // A pending ad return is consumed once without pausing; any other return to the
            // foreground during play opens the pause menu (mode 12) with the slide-in animation.
            if (adPending) {
                adPending = false;
                return;
            }
            helpShown = true;
            GameState.gameMode = 12;
        }
    }

    /**
     * Called when the app loses focus (incoming call, notification shade, etc.).
     */
    public final void hideNotify() {
        if (GameState.gameMode == 4 && !endScreenActive) {
            helpShown = true;
            // Pressed states are cleared so no menu button shows as held when the pause menu
            // appears.
            for (int i = 0; i < 4; i++) {
                menuPressed[i] = false;
            }
            GameState.gameMode = 12;
            paused = false;
            outOfTime = false;
        }
    }

    private void resetMenuOffsets() {
        menuOffsets[0] = -50;
        menuOffsets[1] = -50;
        menuOffsets[2] = -50;
        menuOffsets[3] = -50;
        menuStep = 0;
        menuTargetY = 80;
    }

    // Draws the menu items, sliding them down one after another while helpShown is set.
    private void drawMenu(Graphics graphics) {
        drawSheet(background, graphics);
        if (!cloudVisible) {
            // menuIndex is 1-based here and must be 1 to 4 whenever there is no pointer.
            menuPressed[menuIndex - 1] = true;
        }
        menuX = scaleX(50) - fontBold.getFrameWidth(2) / 2;
        // Items 2 and 3 use the wider frames and are drawn 10 pixels further left; their hit box
        // starts 15 pixels left of menuX.
        for (int i = 3; i >= 0; i--) {
            if (i > 1) {
                fontBold.drawFrame(graphics, menuFrames[i], menuPressed[i] ? 1 : 0, menuX - 10, menuOffsets[i], 0);
                gridCells[i][0] = menuX - 15;
                gridCells[i][1] = menuOffsets[i];
            } else {
                fontBold.drawFrame(graphics, menuFrames[i], menuPressed[i] ? 1 : 0, menuX, menuOffsets[i], 0);
                gridCells[i][0] = menuX;
                gridCells[i][1] = menuOffsets[i];
            }
        }
        if (helpShown) {
            // Items drop 10 pixels per frame one at a time. From -50, item 0 reaches 80 after 13
            // frames. Each later item starts where the previous one stopped and aims cameraX + 16
            // lower, so the equality test needs that gap to be a multiple of 10.
            if (menuStep < 4) {
                menuOffsets[menuStep] += 10;
                if (menuOffsets[menuStep] == menuTargetY) {
                    menuStep++;
                    if (menuStep < 4) {
                        menuOffsets[menuStep] = menuOffsets[menuStep - 1];
                        menuTargetY = menuTargetY + cameraX + 16;
                    }
                }
            } else {
                helpShown = false;
            }
        }
    }

    /**
     * Returns a menu item ID (1–4) if a menu button was tapped, or 10
     * if nothing was hit.  Also sets menuPressed[i] = true for the button.
     */
    private int findMenuItemAt(int x, int y) {
        for (int i = 0; i < 4; i++) {
            int bx = gridCells[i][0];
            int by = gridCells[i][1];
            int w;
            if (i < 2) {
                w = fontBold.getFrameWidth(3);
            } else {
                w = fontBold.getFrameWidth(4);
            }
            // cameraX serves as the item height for hit testing.
            if (x > bx && x < bx + w && y > by && y < by + cameraX) {
                menuPressed[i] = true;
                return i + 1;
            }
        }
        return 10;
    }

    private void drawResultScreen(Graphics graphics) {
        textPad = 15;
        textGap = 5;
        slotX = pendingAction + scaleX(4);
        slotY = frameLimit + scaleY(4);
        slotWidth = winLostSheet.getFrameWidth(0);
        slotHeight = winLostSheet.getFrameHeight(0);
        continueX = scaleX(54);
        continueY = scaleY(88);
        lastAction = scaleX(1);
        lastY = scaleY(88);
        if (!cloudVisible && allCaught && menuCurrent == 1) {
            menuLeft = true;
            menuContinue = false;
        }
        // The panel drops 20 pixels per frame while above scaleY(0), then 10 per frame until it
        // reaches scaleY(9).
        if (frameLimit < scaleY(0)) {
            frameLimit += 20;
        }
        if (frameLimit >= scaleY(0) && frameLimit < scaleY(9)) {
            frameLimit += 10;
        }
        drawSheet(background, graphics);
        drawCircle(pendingAction, frameLimit, circleWidth, circleHeight, graphics);
        if (allCaught) {
            winLostSheet.drawFrame(graphics, 0, 0, slotX, slotY, 0);
            starPositions[0][0] = slotX;
            starPositions[0][1] = slotY;
            winLostSheet.drawFrame(graphics, 0, 0, slotX + (slotWidth + textPad), slotY - 30, 0);
            starPositions[1][0] = slotX + (slotWidth + textPad);
            starPositions[1][1] = slotY - 30;
            // Operator precedence makes this (slotWidth + textPad) << 1, so the third star sits
            // two slot pitches right; with slotWidth 40 and textPad 15 the three stars land at
            // slotX, slotX + 55 and slotX + 110.
            winLostSheet.drawFrame(graphics, 0, 0, slotX + (slotWidth + textPad << 1), slotY, 0);
            starPositions[2][0] = slotX + (slotWidth + textPad << 1);
            starPositions[2][1] = slotY;
        }
        // The score panel is drawn only when frameLimit equals 30 exactly, after the slide-in
        // below has stopped; a change to the step sizes or scaleY limits must still end on 30.
        if (frameLimit == 30) {
            if (startY < scaleY(33)) {
                startY += 10;
            }
            if (GameState.needsRedraw) {
                winLostSheet.drawFrame(graphics, 6, 0, scaleX(0), startY, 0);
            }
            if (showResult) {
                // Play each star animation in turn; a finished star stays drawn at its slot.
                if (hudItems[pendingScore].isFinished()) {
                    offscreenSlots[pendingScore] = starPositions[pendingScore][0];
                    offscreenY[pendingScore] = starPositions[pendingScore][1];
                    catchCount++;
                    // pendingScore stops at starRating - 1, so it never indexes past the last
                    // earned star.
                    if (pendingScore < starRating - 1) {
                        pendingScore++;
                    }
                } else if (pendingScore == starRating) {
                    showResult = false;
                }
                hudItems[pendingScore].draw(graphics, starPositions[pendingScore][0], starPositions[pendingScore][1], 0, false);
            }
            int stars = 0;
            // Only stars whose animation has finished have a stored position; the others are still
            // animating above.
            for (stars = 0; stars < starRating; stars++) {
                winLostSheet.drawFrame(graphics, 1, 2, offscreenSlots[stars], offscreenY[stars], 0);
            }
            if (!allCaught) {
                smallFont.drawString(graphics, "Don't give up Bravo!", scaleX(50), scaleY(30), 1);
                smallFont.drawString(graphics, "You can do it.....", scaleX(50), scaleY(35), 1);
            }
            winLostSheet.drawFrame(graphics, allCaught ? 3 : 2, 0, scaleX(36), scaleY(17), 0);
            if (allCaught) {
                smallFont.drawString(graphics, new StringBuffer().append("Best Score  ").
                        append(SaveData.getHighScore(levelNumber - 1)).toString(), scoreTextX,
                        scaleY(22) + smallFont.getLineHeight(), 1);
                smallFont.drawString(graphics, new StringBuffer().append("Level Score ").
                        append(remainingTime).toString(), scoreTextX,
                        scaleY(23) + (smallFont.getLineHeight() << 1), 1);
                smallFont.drawString(graphics, new StringBuffer().append("Bonus Score ").
                        append(timeBonus).toString(), scoreTextX,
                        scaleY(23) + smallFont.getLineHeight() * 3, 1);
                smallFont.drawString(graphics, new StringBuffer().append("Total Score ").
                        append(totalScore).toString(), scoreTextX,
                        scaleY(25) + (smallFont.getLineHeight() << 2), 1);
                smallFont.drawString(graphics, "Overall Score ", continueX,
                        continueY - (smallFont.getLineHeight() << 1), 0);
                smallFont.drawString(graphics, new StringBuffer().append("").
                        append(scoreTotal).toString(), continueX + winLostSheet.getFrameWidth(6) / 2,
                        continueY - smallFont.getLineHeight(), 1);
            }
            buttonSprite.drawFrame(graphics, 1, menuContinue ? 1 : 0, buttonX[1], buttonY[1] + frameLimit, 0);
            buttonSprite.drawFrame(graphics, 2, fireQueued ? 1 : 0, buttonX[2], buttonY[2] + frameLimit, 0);
            if (allCaught) {
                buttonSprite.drawFrame(graphics, 0, menuLeft ? 1 : 0, buttonX[0], buttonY[0] + frameLimit, 0);
                buttonSprite.drawFrame(graphics, 3, exitSelected ? 1 : 0, buttonX[3], buttonY[3] + frameLimit, 0);
                // The connection-failure panel takes priority over the connecting panel; both
                // cover the same rectangle.
                if (GameState.gameOver) {
                    drawPanel(graphics, dialogX - 15, dialogY, dialogW + 25, dialogH, true);
                    smallFont.drawString(graphics, "  Data connection  ", scaleX(49), scaleY(40), 1);
                    smallFont.drawString(graphics, "  not available.", scaleX(49), scaleY(50), 1);
                } else if (GameState.loading) {
                    drawPanel(graphics, dialogX - 15, dialogY, dialogW + 25, dialogH, true);
                    textRenderer.drawString(graphics, "Connecting.....",
                            dialogX + dialogW / 2 - smallFont.stringWidth("LOADING.....") / 2,
                            dialogY + dialogH / 2 - smallFont.stringHeight("LOADING....."), 0);
                }
                // The same rectangle is reused for the submission messages, which appear only once
                // the request is no longer running.
                if (GameState.gameMode == 5 && GameState.showMenu && !GameState.isRunning && GameState.showHighScore) {
                    drawPanel(graphics, dialogX - 15, dialogY, dialogW + 25, dialogH, true);
                    smallFont.drawString(graphics, "SCORE SUBMITTED",
                            dialogX + dialogW / 2 - smallFont.stringWidth("SCORE SUBMITTED") / 2,
                            dialogY + dialogH / 2 - (smallFont.stringHeight("SCORE SUBMITTED") << 1), 0);
                    smallFont.drawString(graphics, "SUCCESSFULLY",
                            dialogX + dialogW / 2 - smallFont.stringWidth("SUCCESSFULLY") / 2,
                            dialogY + dialogH / 2 - smallFont.stringHeight("SUCCESSFULLY") + textGap, 0);
                }
                if (GameState.gameMode == 5 && GameState.showMenu && GameState.showResults && !GameState.isRunning) {
                    drawPanel(graphics, dialogX - 15, dialogY, dialogW + 25, dialogH, true);
                    smallFont.drawString(graphics, "FEEDBACK SUBMITTED",
                            dialogX + dialogW / 2 - smallFont.stringWidth("FEEDBACK SUBMITTED") / 2,
                            dialogY + dialogH / 2 - (smallFont.stringHeight("SCORE SUBMITTED") << 1), 0);
                    smallFont.drawString(graphics, "SUCCESSFULLY",
                            dialogX + dialogW / 2 - smallFont.stringWidth("SUCCESSFULLY") / 2,
                            dialogY + dialogH / 2 - smallFont.stringHeight("SUCCESSFULLY") + textGap, 0);
                }
                winLostSheet.drawFrame(graphics, 5, menuUp ? 1 : 0, continueX, continueY, 0);
                winLostSheet.drawFrame(graphics, 4, menuDown ? 1 : 0, lastAction, lastY, 0);
            }
        }
    }

    /**
     * Returns 3 or 4 for the two bottom buttons (only when allCaught),
     * 5–8 for the four result buttons, or 10 if nothing was hit.
     */
    private int findResultButtonAt(int x, int y) {
        if (allCaught) {
            // The two bottom buttons exist only after a win and are tested first, so they win over
            // an overlapping result button. Their height is cameraX.
            if (x >= continueX && x <= continueX + fontPlain.getFrameWidth(10) &&
                    y > continueY && y <= continueY + cameraX) {
                return 3;
            }
            if (x >= lastAction && x <= lastAction + fontPlain.getFrameWidth(10) &&
                    y > lastY && y <= lastY + cameraX) {
                return 4;
            }
        }
        // Buttons move with the panel, so frameLimit is added as in drawResultScreen. The frame
        // width is used for both sides, treating the button as square; button i returns i + 5.
        for (int i = 0; i < 4; i++) {
            if (x > buttonX[i] && x <= buttonX[i] + buttonSprite.getFrameWidth(0) &&
                    y > buttonY[i] + frameLimit && y <= buttonY[i] + frameLimit + buttonSprite.getFrameWidth(0)) {
                return i + 5;
            }
        }
        return 10;
    }

    private static void drawCircle(int x, int y, int width, int height, Graphics graphics) {
        // The inner disc is inset 2 pixels on every side, leaving a 2-pixel dark rim.
        graphics.setColor(3, 69, 121);
        graphics.fillArc(x, y, width, height, 0, 360);
        graphics.setColor(7, 170, 251);
        graphics.fillArc(x + 2, y + 2, width - 4, height - 4, 0, 360);
    }

    /**
     * Submits the player's total score to the leaderboard server via an HTTP GET.
     *
     * URL includes:
     *   - Game name
     *   - Player name and user ID
     *   - Total score
     *   - Model / resolution metadata
     */
    private void sendScore() {
        // Only submits while a network session is flagged running. The user stores are opened
        // before the name and id are read and closed after the fetch starts.
        if (GameState.isRunning) {
            SaveData.openUserStores();
            String url = new StringBuffer()
                    .append("http://scores.example/ScoreCenter/index.php?gamename=TelmeNo&&player=")
                    .append(SaveData.loadUserName())
                    .append("&&score=").append(scoreTotal)
                    .append("&&data=submit&&uid=").append(SaveData.loadUserName()).append("")
                    .append(SaveData.loadUserId())
                    .append("&&store=").append(GameState.hintText)
                    .append("&&res=").append(320).append("x").append(240)
                    .append("Model").append(deviceModel).toString();
            // startFetch(1) runs the request; the submitted panels above depend on GameState
            // flags, not on this call returning.
            feedbackRequest = new HttpFetcher(url, false);
            feedbackRequest.startFetch(1);
            SaveData.closeUserStores();
        }
    }

    /**
     * Reads /store.txt from the JAR and takes, for each KEY- marker,
     * the text up to the next '#'.
     */
    private void loadStoreInfo() {
        InputStream resourceAsStream = getClass().getResourceAsStream("/store.txt");
        StringBuffer buffer = new StringBuffer();
        try {
            int b;
            // Each byte becomes one char, so store.txt is read as single-byte text; multi-byte
            // characters would be split.
            while ((b = resourceAsStream.read()) != -1) {
                buffer.append((char) b);
            }
            storeText = buffer.toString();
            resourceAsStream.close();
        } catch (Exception ex) {
        }
        // Each value is the text after the first occurrence of its marker, up to the next '#'.
        // Every marker must be present and closed by '#', or substring throws. Markers are
        // case-sensitive, so "GREEDY-" and "GReedy-" are separate entries.
        markerStart = storeText.indexOf("STORE-");
        markerStart += "STORE-".length();
        markerEnd = storeText.indexOf("#", markerStart);
        GameState.hintText = storeText.substring(markerStart, markerEnd);
        markerStart = storeText.indexOf("FACEBOOK-");
        markerStart += "FACEBOOK-".length();
        markerEnd = storeText.indexOf("#", markerStart);
        GameState.serverUrl = storeText.substring(markerStart, markerEnd);
        markerStart = storeText.indexOf("LEADER-");
        markerStart += "LEADER-".length();
        markerEnd = storeText.indexOf("#", markerStart);
        storeText.substring(markerStart, markerEnd);
        markerStart = storeText.indexOf("MOREGAMES-");
        markerStart += "MOREGAMES-".length();
        markerEnd = storeText.indexOf("#", markerStart);
        GameState.statusText = storeText.substring(markerStart, markerEnd);
        markerStart = storeText.indexOf("SPARKY-");
        markerStart += "SPARKY-".length();
        markerEnd = storeText.indexOf("#", markerStart);
        GameState.helpText = storeText.substring(markerStart, markerEnd);
        markerStart = storeText.indexOf("GREEDY-");
        markerStart += "GREEDY-".length();
        markerEnd = storeText.indexOf("#", markerStart);
        GameState.titleText = storeText.substring(markerStart, markerEnd);
        markerStart = storeText.indexOf("GReedy-");
        markerStart += "GReedy-".length();
        markerEnd = storeText.indexOf("#", markerStart);
        GameState.aboutText = storeText.substring(markerStart, markerEnd);
        markerStart = storeText.indexOf("FLUMMOX-");
        markerStart += "FLUMMOX-".length();
        markerEnd = storeText.indexOf("#", markerStart);
        GameState.creditsText = storeText.substring(markerStart, markerEnd);
        markerStart = storeText.indexOf("SNAP-");
        markerStart += "SNAP-".length();
        markerEnd = storeText.indexOf("#", markerStart);
        GameState.lastText = storeText.substring(markerStart, markerEnd);
        markerStart = storeText.indexOf("Frozen-");
        markerStart += "Frozen-".length();
        markerEnd = storeText.indexOf("#", markerStart);
        GameState.messageText = storeText.substring(markerStart, markerEnd);
        markerStart = storeText.indexOf("Mobibit-");
        markerStart += "Mobibit-".length();
        markerEnd = storeText.indexOf("#", markerStart);
        GameState.reportUrl = storeText.substring(markerStart, markerEnd);
    }

    // ═════════════════════════════════════════════════════════════════════
    //  NAME + FEEDBACK FORMS
    // ═════════════════════════════════════════════════════════════════════

    private void showNameForm() {
        nameForm = new Form("Please enter atleast three Words");
        // The name is capped at 7 characters.
        nameField = new TextField("Your Name:", "", 7, TextField.ANY);
        // Command type 4 is Command.OK, with priority 1.
        okCommand = new Command("OK", 4, 1);
        // nameEntryMode is false only while the name form is shown; both feedback forms set it
        // true.
        nameEntryMode = false;
        nameForm.append(nameField);
        nameForm.addCommand(okCommand);
        nameForm.setCommandListener(this);
        Display.getDisplay(midlet).setCurrent(nameForm);
    }

    private void showFeedbackForm() {
        nameEntryMode = true;
        feedbackForm = new Form("Please Fill The Details");
        feedbackNameField = new TextField("Your Name:", "", 7, TextField.ANY);
        feedbackTextField = new TextField("FEEDBACK:", "", 150, TextField.ANY);
        okCommand = new Command("OK", 4, 1);
        feedbackForm.append(feedbackNameField);
        feedbackForm.append(feedbackTextField);
        feedbackForm.addCommand(okCommand);
        feedbackForm.setCommandListener(this);
        Display.getDisplay(midlet).setCurrent(feedbackForm);
    }

    private void showFeedbackTextForm() {
        // Marks that this form asks only for feedback text, with no name field.
        feedbackNameSkipped = true;
        nameEntryMode = true;
        feedbackForm = new Form("Please Fill The Details");
        feedbackTextField = new TextField("FEEDBACK:", "", 150, TextField.ANY);
        okCommand = new Command("OK", 4, 1);
        feedbackForm.append(feedbackTextField);
        feedbackForm.addCommand(okCommand);
        feedbackForm.setCommandListener(this);
        Display.getDisplay(midlet).setCurrent(feedbackForm);
    }

    private void resetFlags() {
        // These bounds must match the array sizes: visited holds 60 levels and highlighted 8
        // entries.
        for (int i = 0; i < 60; i++) {
            visited[i] = false;
        }
        for (int i = 0; i < 8; i++) {
            highlighted[i] = false;
        }
        exitSelected = false;
        pageLeftFlag = false;
        fireQueued = false;
        menuLeft = false;
        menuDown = false;
        menuContinue = false;
        menuUp = false;
        buttonSelected = false;
        lastButton = 0;
        for (int i = 0; i < 5; i++) {
            keysPressed[i] = false;
        }
    }
}
