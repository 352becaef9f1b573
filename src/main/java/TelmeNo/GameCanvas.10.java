package TelmeNo;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.Decor;
import unnamed.Enemy;
import unnamed.GameListener;
import unnamed.Level;
import unnamed.SpriteSheet;

/**
 * GameCanvas Class -
 * All game drawing and user interactions are handled through this class.
 */
public final class GameCanvas extends Canvas implements Runnable, CommandListener, GameListener {
    private static SpriteSheet sharedSheet;
    private Level level;
    private Decor renderer;
    private MIDlet midlet;
    private boolean touchPending = false;
    private int pointerX;
    private int pointerY;
    private int dragY;
    private boolean paused = false;
    private boolean moving = false;
    private int spriteIndex;
    private int spriteTicks;
    private int tickCount = 0;
    private int countX = 55;
    private Penguin[] actorSlots;
    private Item[] items;
    private int actorIndex = 0;
    private int levelNumber = 0;
    private int[][] gridCells;
    private boolean[] menuPressed;
    private int layoutOffset;
    private int buttonHeight;
    private int buttonWidth;
    private boolean levelPageBack;
    private boolean levelPageForward;
    private boolean helpPageForward;
    private boolean helpPageBack;
    /**
     * One flag per tip level: levels 1, 2, 7, 10, 13, 16, 19, 22, 39, 42 and 58, in that order.
     * True means the tip on screen 14 is still to be shown.
     */
    private boolean[] checkpointFlags;
    private HttpFetcher feedbackRequest;
    private SpriteSheet fontSmall;
    private SpriteSheet fontLarge;
    private SpriteSheet fontPlain;
    private SpriteSheet fontBold;
    private SpriteSheet levelSprites;
    private Image linkImage;
    private SpriteSheet buttonSprite;
    private SpriteSheet fxSprites;
    private SpriteSheet iconSprites;
    private SpriteSheet bubbleEffect;
    private SpriteSheet background;
    private int[][] sprtData = new int[GameState.spriteCount][2];
    private boolean[] pressedKeys;
    private Image[] menuIcons = new Image[5];
    private int scrollOffset;
    private int scoreListStart = 1;
    private String playerName;
    private String feedbackName;
    private String deviceModel;
    private boolean touchEnabled;
    private boolean lastLevelHintShown;
    private boolean firstLevelHintShown;
    private boolean dragging;
    /**
     * The current page, 1 to 4, shared by level selection and help.
     */
    private int page = 1;
    private boolean pauseTouched;
    private int resultTimer;
    private Form nameForm;
    private Form feedbackForm;
    private TextField nameField;
    private TextField feedbackNameField;
    private TextField feedbackField;
    private boolean feedbackMode;
    private boolean feedbackNameKnown;
    private boolean backHighlighted;
    private int backButtonX;
    private int backButtonY;
    private int okButtonX;
    private int okButtonY;
    private int scoresBackX;
    private int scoresBackY;
    private int scrollUpX;
    private int scrollUpY;
    private int scrollDownX;
    private int scrollDownY;
    private boolean scrollUpPressed;
    private boolean scrollDownPressed;
    private int linkImageX;
    private int linkImageY;
    /**
     * Static, so it is shared by all canvases and replaced on each name or feedback submission.
     */
    private static long sessionId;
    private boolean playing;
    private boolean moveLeftPressed;
    private boolean moveRightPressed;
    private boolean promoActive;
    private boolean storeLinkActive;
    private int actorOffset;
    private boolean aiming;
    private boolean promoPopupShown;
    private boolean nextLevelAllowed;
    private boolean enemyCaught;
    private int caughtCount;
    private boolean menuAnimating;
    private int selectedButton;

    /**
     * Handles a touch release by dispatching on GameState.screen. Nothing happens when
     * touchEnabled is false. A "break dispatch" leaves the whole screen switch, while a plain
     * break inside an inner switch falls to the return after it.
     */
    protected final void pointerReleased(int x, int y) {
        if (touchEnabled) {
            // Every release clears key slot 8, on any screen.
            pressedKeys[8] = false;
            // The click sound plays on every release before dispatch, so branches that call it
            // again play it twice.
            playClickSound();
            dispatch: switch (GameState.screen) {
                case 1:
                    return;
                case 2:
                    // main menu
                    if (!menuAnimating) {
                        selectedButton = mainMenuButtonAt(x, y);
                    }
                    switch (selectedButton) {
                        case 1:
                            playClickSound();
                            GameState.screen = 3;
                            break dispatch;
                        case 2:
                            playClickSound();
                            GameState.screen = 7;
                            // The screen switches to 7 either way, but scores are requested only
                            // when requests are allowed.
                            if (GameState.requestAllowed) {
                                requestHighScores();
                                break dispatch;
                            }
                            break;
                        case 3:
                            playClickSound();
                            GameState.screen = 6;
                            break dispatch;
                        case 4:
                            playClickSound();
                            break dispatch;
                        case 5:
                            playClickSound();
                            try {
                                midlet.platformRequest(GameState.moreGamesUrl);
                                break dispatch;
                            } catch (ConnectionNotFoundException e) {
                                break dispatch;
                            }
                        case 6:
                            playClickSound();
                            try {
                                midlet.platformRequest(GameState.menuShareUrl);
                                break dispatch;
                            } catch (ConnectionNotFoundException e) {
                                break dispatch;
                            }
                        case 7:
                            playClickSound();
                            GameState.screen = 9;
                            break dispatch;
                        case 8:
                            playClickSound();
                            GameState.screen = 10;
                            break dispatch;
                        case 9:
                            playClickSound();
                            exitGame();
                            break;
                        default:
                            break;
                    }
                    return;
                case 3:
                    // level selection, paged by "page"
                    if (!levelPageForward && !levelPageBack) {
                        playClickSound();
                        selectedButton = levelSelectButtonAt(x, y);
                        // Back on page 1 returns to the main menu, and on pages 2 to 4 it starts a
                        // backward turn. Forward works only on pages 1 to 3, so page 4 is the
                        // last.
                        if (selectedButton == 1) {
                            if (page == 1) {
                                menuAnimating = true;
                                GameState.screen = 2;
                            }
                            if (page == 2) {
                                levelPageBack = true;
                            }
                            if (page == 3) {
                                levelPageBack = true;
                            }
                            if (page == 4) {
                                levelPageBack = true;
                            }
                        }
                        if (selectedButton == 2) {
                            if (page == 1) {
                                levelPageForward = true;
                            }
                            if (page == 2) {
                                levelPageForward = true;
                            }
                            if (page == 3) {
                                levelPageForward = true;
                            }
                        }
                        levelNumber = levelIndexAt(x, y) + 1;
                        // levelNumber is 1-based, while isLevelUnlocked takes the zero-based
                        // index.
                        if (levelNumber <= 60 && SaveData.isLevelUnlocked(levelNumber - 1)) {
                            // The level-to-flag table here must match the one in the "next level"
                            // branch and the clearing code on screen 14. For example, level 7 uses
                            // checkpointFlags[2].
                            if (levelNumber == 1 && checkpointFlags[0] || levelNumber == 2 && checkpointFlags[1]
                                    || levelNumber == 7 && checkpointFlags[2] || levelNumber == 10 && checkpointFlags[3]
                                    || levelNumber == 13 && checkpointFlags[4] || levelNumber == 16 && checkpointFlags[5]
                                    || levelNumber == 19 && checkpointFlags[6] || levelNumber == 22 && checkpointFlags[7]
                                    || levelNumber == 39 && checkpointFlags[8] || levelNumber == 42 && checkpointFlags[9]
                                    || levelNumber == 58 && checkpointFlags[10]) {
                                GameState.screen = 14;
                                return;
                            }
                            startLevel();
                            playClickSound();
                            return;
                        }
                    }
                    break;
                case 4:
                    // in game
                    if (touchPending) {
                        GameCanvas canvas = this;
                        Enemy[] enemies = actorSlots[canvas.actorIndex].actor.getEnemies();
                        // Only the first slots are scanned: the level's actor count minus its base
                        // count and actorOffset. For example, 12 actors with a base of 8 and an
                        // offset of 1 scans slots 0 to 2.
                        for (int i3 = 0; i3 < canvas.level.getActorCount()
                                - (LevelInfo.baseActorCounts[canvas.levelNumber - 1] + canvas.actorOffset); i3++) {
                            // A type-15 actor is launched only when the current actor has exactly
                            // one enemy, both dragY and pointerY lie below the button row (greater
                            // than buttonHeight), and play is running.
                            if (canvas.actorSlots[i3].actor.getState().getType() == 15 && enemies.length == 1
                                    && canvas.dragY > canvas.buttonHeight && canvas.pointerY > canvas.buttonHeight
                                    && canvas.playing) {
                                canvas.actorSlots[i3].actor.setMovingHorizontally(true);
                                canvas.actorSlots[i3].actor.setLocked(true);
                                canvas.actorSlots[i3].actor.setMovingVertically(true);
                                // The listed device models get a motion value of 350 instead of
                                // 200. Any new model that needs it must be added to this chain.
                                if (canvas.deviceModel.indexOf("Nokia5288") == -1
                                        && canvas.deviceModel.indexOf("Nokia5230") == -1
                                        && canvas.deviceModel.indexOf("Nokia5233") == -1
                                        && canvas.deviceModel.indexOf("Nokia5235") == -1) {
                                    canvas.actorSlots[i3].actor.getMotion().apply(Enemy.create(0, 200));
                                } else {
                                    canvas.actorSlots[i3].actor.getMotion().apply(Enemy.create(0, 350));
                                }
                                // enemiesLeft is decremented without a floor. enemyCaught is set
                                // only while the count is still zero or more, but caughtCount
                                // always grows.
                                GameState.enemiesLeft--;
                                canvas.caughtCount++;
                                if (GameState.enemiesLeft >= 0) {
                                    canvas.enemyCaught = true;
                                }
                            }
                        }
                        // Cleared even when no actor qualified, so one release resolves at most
                        // one pending touch.
                        canvas.touchPending = false;
                        canvas.aiming = false;
                    }
                    moveLeftPressed = false;
                    moveRightPressed = false;
                    // The pause button box is padded by 10 pixels on each side, and the stored
                    // pointerY must also lie within the button height.
                    if (x > scaleX(84) - 10 && x < scaleX(84) + buttonSprite.getFrameWidth(0) + 10
                            && y > scaleY(0) - 10 && y < scaleY(0) + buttonSprite.getFrameHeight(0) + 10
                            && pointerY < scaleY(0) + buttonSprite.getFrameHeight(0) && playing) {
                        pauseTouched = true;
                        // Screen 12 is the pause menu. Its press highlights are cleared so it
                        // opens with none shown.
                        GameState.screen = 12;
                        for (int i3 = 0; i3 < 4; i3++) {
                            menuPressed[i3] = false;
                        }
                    }
                    if (x > scaleX(1) - 10 && x < scaleX(1) + buttonSprite.getFrameWidth(0) + 10 && y > scaleY(0) - 10
                            && pointerY < scaleY(0) + buttonSprite.getFrameHeight(0) + 10 && playing) {
                        pauseTouched = true;
                        touchPending = false;
                        startLevel();
                    }
                    // The OK box on the level 1 and level 59 hints hides the hint and lets play
                    // run.
                    if (levelNumber == 1 && x > okButtonX && x < okButtonX + buttonWidth && y > okButtonY
                            && y < okButtonY + buttonHeight) {
                        firstLevelHintShown = false;
                        playing = true;
                    }
                    if (levelNumber == 59 && x > okButtonX && x < okButtonX + buttonWidth && y > okButtonY
                            && y < okButtonY + buttonHeight) {
                        lastLevelHintShown = false;
                        playing = true;
                    }
                    // Promo popups follow levels 10, 20, 30, 40, 50 and 60. OK goes to the result
                    // screen, or to screen 13 after level 60. The link area is a 40 by 20 box just
                    // below menuIcons[0].
                    if (promoPopupShown && (levelNumber == 10 || levelNumber == 20)) {
                        if (x > okButtonX && x < okButtonX + buttonWidth && y > okButtonY && y < okButtonY + buttonHeight) {
                            promoPopupShown = false;
                            GameState.screen = 5;
                        }
                        if (levelNumber == 10 && x > scaleX(43) && x < scaleX(43) + 40
                                && y > scaleY(40) + menuIcons[0].getHeight()
                                && y < scaleY(40) + menuIcons[0].getHeight() + 20) {
                            try {
                                midlet.platformRequest(GameState.level10PromoUrl);
                            } catch (ConnectionNotFoundException e) {}
                            promoActive = false;
                        }
                        if (levelNumber == 20 && x > scaleX(43) && x < scaleX(43) + 40
                                && y > scaleY(40) + menuIcons[0].getHeight()
                                && y < scaleY(40) + menuIcons[0].getHeight() + 20) {
                            try {
                                midlet.platformRequest(GameState.level20PromoUrl);
                            } catch (ConnectionNotFoundException e) {}
                            promoActive = false;
                            return;
                        }
                        // Nothing else in the game screen is handled while a promo popup is up.
                        break;
                    }
                    if (promoPopupShown && levelNumber == 30) {
                        if (x > okButtonX && x < okButtonX + buttonWidth && y > okButtonY && y < okButtonY + buttonHeight) {
                            promoPopupShown = false;
                            GameState.screen = 5;
                        }
                        if (x > scaleX(43) && x < scaleX(43) + 40 && y > scaleY(40) + menuIcons[0].getHeight()
                                && y < scaleY(40) + menuIcons[0].getHeight() + 20) {
                            try {
                                midlet.platformRequest(GameState.level30PromoUrl);
                            } catch (ConnectionNotFoundException e) {}
                            promoActive = false;
                            return;
                        }
                        break;
                    }
                    if (promoPopupShown && levelNumber == 40) {
                        if (x > okButtonX && x < okButtonX + buttonWidth && y > okButtonY && y < okButtonY + buttonHeight) {
                            promoPopupShown = false;
                            GameState.screen = 5;
                        }
                        if (x > scaleX(43) && x < scaleX(43) + 40 && y > scaleY(40) + menuIcons[0].getHeight()
                                && y < scaleY(40) + menuIcons[0].getHeight() + 20) {
                            try {
                                midlet.platformRequest(GameState.level40PromoUrl);
                            } catch (ConnectionNotFoundException e) {}
                            storeLinkActive = false;
                            return;
                        }
                        break;
                    }
                    if (promoPopupShown && levelNumber == 50) {
                        if (x > okButtonX && x < okButtonX + buttonWidth && y > okButtonY && y < okButtonY + buttonHeight) {
                            promoPopupShown = false;
                            GameState.screen = 5;
                        }
                        if (x > scaleX(43) && x < scaleX(43) + 40 && y > scaleY(40) + menuIcons[0].getHeight()
                                && y < scaleY(40) + menuIcons[0].getHeight() + 20) {
                            try {
                                midlet.platformRequest(GameState.level50PromoUrl);
                            } catch (ConnectionNotFoundException e) {}
                            storeLinkActive = false;
                            return;
                        }
                        break;
                    }
                    if (promoPopupShown && levelNumber == 60) {
                        if (x > okButtonX && x < okButtonX + buttonWidth && y > okButtonY && y < okButtonY + buttonHeight) {
                            promoPopupShown = false;
                            GameState.screen = 13;
                        }
                        if (x > scaleX(43) && x < scaleX(43) + 40 && y > scaleY(40) + menuIcons[0].getHeight()
                                && y < scaleY(40) + menuIcons[0].getHeight() + 20) {
                            try {
                                midlet.platformRequest(GameState.level10PromoUrl);
                            } catch (ConnectionNotFoundException e) {}
                            promoActive = false;
                            return;
                        }
                    }
                    break;
                case 5:
                    // level result
                    playClickSound();
                    // While an error, submitted-score or pending-request message is up, only the
                    // OK box counts. It clears every request flag and allows new requests again.
                    if ((GameState.errorShown || GameState.scoreSubmitted || GameState.feedbackRequestPending
                            || GameState.scoresRequestPending) && x > okButtonX && x < okButtonX + buttonWidth
                            && y > okButtonY && y < okButtonY + buttonHeight) {
                        GameState.requestAllowed = true;
                        GameState.submitRequestPending = false;
                        GameState.scoresRequestPending = false;
                        GameState.scoreSubmitted = false;
                        GameState.feedbackRequestPending = false;
                        GameState.errorShown = false;
                    }
                    // Result buttons respond only when resultTimer equals exactly 30 and no
                    // network message is showing. Because the block above clears those flags
                    // first, the release that dismisses a message can also hit a result button.
                    if (!GameState.errorShown && !GameState.scoreSubmitted && !GameState.feedbackRequestPending
                            && !GameState.scoresRequestPending && resultTimer == 30) {
                        int button;
                        switch (button = resultButtonAt(x, y)) {
                            case 1:
                                break dispatch;
                            case 3:
                                if (GameState.requestAllowed) {
                                    // The store is opened only around the record count check. An
                                    // empty store means no saved name, so the name form is shown;
                                    // otherwise the saved name is reused. close runs even after
                                    // the caught exception.
                                    SaveData.open();
                                    try {
                                        if (SaveData.recordStore.getNumRecords() == 0) {
                                            showNameForm();
                                        } else {
                                            playerName = SaveData.loadName();
                                            submitScore();
                                        }
                                    } catch (RecordStoreNotOpenException e) {
                                        e.printStackTrace();
                                    }
                                    SaveData.close();
                                    break dispatch;
                                }
                                break;
                            case 4:
                                if (GameState.requestAllowed) {
                                    SaveData.open();
                                    try {
                                        if (SaveData.recordStore.getNumRecords() == 0) {
                                            showFeedbackFormWithName();
                                        } else {
                                            feedbackName = SaveData.loadName();
                                            showFeedbackForm();
                                        }
                                    } catch (RecordStoreNotOpenException e) {
                                        e.printStackTrace();
                                    }
                                    SaveData.close();
                                    break dispatch;
                                }
                                break;
                            case 5:
                                try {
                                    midlet.platformRequest(GameState.moreGamesUrl);
                                    break dispatch;
                                } catch (ConnectionNotFoundException e) {
                                    break dispatch;
                                }
                            case 6:
                                startLevel();
                                break dispatch;
                            case 7:
                                endLevel();
                                resetMenu();
                                GameState.screen = 2;
                                menuAnimating = true;
                                break dispatch;
                            case 8:
                                // Only levels that are not a multiple of 3 advance directly, e.g.
                                // 5 becomes 6. After levels 3, 6 and so on, showLevelBreak runs
                                // instead and levelNumber is left unchanged.
                                if (nextLevelAllowed) {
                                    endLevel();
                                    if (levelNumber % 3 != 0) {
                                        if (levelNumber < 60) {
                                            levelNumber++;
                                            if (levelNumber == 1 && checkpointFlags[0] || levelNumber == 2 && checkpointFlags[1]
                                                    || levelNumber == 7 && checkpointFlags[2]
                                                    || levelNumber == 10 && checkpointFlags[3]
                                                    || levelNumber == 13 && checkpointFlags[4]
                                                    || levelNumber == 16 && checkpointFlags[5]
                                                    || levelNumber == 19 && checkpointFlags[6]
                                                    || levelNumber == 22 && checkpointFlags[7]
                                                    || levelNumber == 39 && checkpointFlags[8]
                                                    || levelNumber == 42 && checkpointFlags[9]
                                                    || levelNumber == 58 && checkpointFlags[10]) {
                                                GameState.screen = 14;
                                                // Cleared so that the next result screen does not
                                                // open with the submitted-score message still set.
                                                GameState.scoreSubmitted = false;
                                                break dispatch;
                                            }
                                            startLevel();
                                            GameState.scoreSubmitted = false;
                                            break dispatch;
                                        }
                                        GameState.screen = 2;
                                        GameState.scoreSubmitted = false;
                                        nextLevelAllowed = false;
                                        break dispatch;
                                    }
                                    showLevelBreak();
                                }
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                    break;
                case 6:
                    // help pages, paged by "page"
                    if (!helpPageForward && !helpPageBack) {
                        playClickSound();
                        selectedButton = helpButtonAt(x, y);
                        if (selectedButton == 1) {
                            if (page == 1) {
                                resetMenu();
                                GameState.screen = 2;
                            }
                            if (page == 2) {
                                helpPageBack = true;
                                turnHelpPage();
                            }
                            if (page == 3) {
                                helpPageBack = true;
                                turnHelpPage();
                            }
                            if (page == 4) {
                                helpPageBack = true;
                                turnHelpPage();
                            }
                        }
                        if (selectedButton == 2) {
                            if (page == 1) {
                                helpPageForward = true;
                            }
                            if (page == 2) {
                                helpPageForward = true;
                                turnHelpPage();
                            }
                            if (page == 3) {
                                helpPageForward = true;
                                turnHelpPage();
                                return;
                            }
                        }
                    }
                    break;
                case 7:
                    // high score list
                    dragging = false;
                    scrollUpPressed = false;
                    scrollDownPressed = false;
                    if (x > scoresBackX && x < scoresBackX + buttonWidth && y > scoresBackY
                            && y < scoresBackY + buttonHeight) {
                        // Leaving the list allows requests again and resets it to start at entry
                        // 1.
                        GameState.requestAllowed = true;
                        GameState.scoresRequestPending = false;
                        scoreListStart = 1;
                        GameState.screen = 2;
                    }
                    if (x > scrollUpX && x < scrollUpX + buttonWidth && y > scrollUpY && y < scrollUpY + buttonHeight
                            && scoreListStart != 1) {
                        scoreListStart--;
                    }
                    // Scrolling down stops when fewer than five entries remain from the start or
                    // when the start passes 15. With 10 scores the start stops at 6.
                    if (x > scrollDownX && x < scrollDownX + buttonWidth && y > scrollDownY
                            && y < scrollDownY + buttonHeight && scoreListStart + 4 < GameState.scoreCount
                            && scoreListStart <= 15) {
                        scoreListStart++;
                        return;
                    }
                    break;
                case 9:
                    backHighlighted = false;
                    if (x > backButtonX && x < backButtonX + buttonWidth && y > backButtonY
                            && y < backButtonY + buttonHeight) {
                        dragging = false;
                        GameState.screen = 2;
                        return;
                    }
                    break;
                case 10:
                    backHighlighted = false;
                    if (x > backButtonX && x < backButtonX + buttonWidth && y > backButtonY
                            && y < backButtonY + buttonHeight) {
                        dragging = false;
                        GameState.screen = 2;
                        return;
                    }
                    break;
                case 12:
                    // pause menu
                    for (int i3 = 0; i3 < 4; i3++) {
                        menuPressed[i3] = false;
                    }
                    // Releases are ignored here while pauseTouched is set, which the in-game pause
                    // and restart taps set.
                    if (!pauseTouched) {
                        selectedButton = pauseMenuButtonAt(x, y);
                        switch (selectedButton) {
                            case 1:
                                // The press flags do not follow button numbers: button 3 clears
                                // menuPressed[3] and button 4 clears menuPressed[2].
                                menuPressed[0] = false;
                                closePauseMenu();
                                touchPending = false;
                                GameState.screen = 4;
                                break dispatch;
                            case 2:
                                menuPressed[1] = false;
                                touchPending = false;
                                startLevel();
                                closePauseMenu();
                                break dispatch;
                            case 3:
                                menuPressed[3] = false;
                                playClickSound();
                                closePauseMenu();
                                startLevel();
                                menuAnimating = true;
                                endLevel();
                                GameState.screen = 2;
                                break dispatch;
                            case 4:
                                menuPressed[2] = false;
                                resetLevelSelect();
                                closePauseMenu();
                                // scroll the level selection to the page of the current level
                                if (levelNumber > 15 && levelNumber <= 30) {
                                    scrollOffset = 240;
                                } else if (levelNumber > 30 && levelNumber <= 45) {
                                    scrollOffset = 480;
                                } else if (levelNumber > 45 && levelNumber <= 60) {
                                    scrollOffset = 720;
                                } else {
                                    // Levels 1 to 15, and any number outside 1 to 60, open the
                                    // first page. Each page of 15 levels is 240 apart, so level 31
                                    // gives 480.
                                    scrollOffset = 0;
                                }
                                GameState.screen = 3;
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                    break;
                case 13:
                    // game completed
                    if (x > backButtonX && x < backButtonX + buttonSprite.getFrameWidth(8) && y > backButtonY
                            && y < backButtonY + buttonSprite.getFrameHeight(8)) {
                        GameState.screen = 5;
                    }
                    if (x > linkImageX && x < linkImageX + linkImage.getWidth() && y > linkImageY
                            && y < linkImageY + linkImage.getHeight()) {
                        try {
                            midlet.platformRequest(GameState.gameCompleteUrl);
                            return;
                        } catch (ConnectionNotFoundException e) {
                            return;
                        }
                    }
                    break;
                case 14:
                    // level tip shown before certain levels
                    if (x > okButtonX && x < okButtonX + buttonSprite.getFrameWidth(8) && y > okButtonY
                            && y < okButtonY + buttonSprite.getFrameHeight(8)) {
                        // Each tip level clears its own flag before starting, so the tip is not
                        // shown again while the flag stays false. The index order matches the
                        // table on the level selection screen.
                        if (levelNumber == 1) {
                            checkpointFlags[0] = false;
                            startLevel();
                            playClickSound();
                        }
                        if (levelNumber == 2) {
                            checkpointFlags[1] = false;
                            startLevel();
                            playClickSound();
                        }
                        if (levelNumber == 7) {
                            checkpointFlags[2] = false;
                            startLevel();
                            playClickSound();
                        }
                        if (levelNumber == 10) {
                            checkpointFlags[3] = false;
                            startLevel();
                            playClickSound();
                        }
                        if (levelNumber == 13) {
                            checkpointFlags[4] = false;
                            startLevel();
                            playClickSound();
                        }
                        if (levelNumber == 16) {
                            checkpointFlags[5] = false;
                            startLevel();
                            playClickSound();
                        }
                        if (levelNumber == 19) {
                            checkpointFlags[6] = false;
                            startLevel();
                            playClickSound();
                        }
                        if (levelNumber == 22) {
                            checkpointFlags[7] = false;
                            startLevel();
                            playClickSound();
                        }
                        if (levelNumber == 39) {
                            checkpointFlags[8] = false;
                            startLevel();
                            playClickSound();
                        }
                        if (levelNumber == 42) {
                            checkpointFlags[9] = false;
                            startLevel();
                            playClickSound();
                        }
                        if (levelNumber == 58) {
                            checkpointFlags[10] = false;
                            startLevel();
                            playClickSound();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // Advances the sprite frame every few ticks
    private void advanceSpriteFrame() {
        // Three per call against a threshold of 10 advances the frame on every fourth call (3, 6,
        // 9, 12). The overshoot is dropped, and spriteIndex is not wrapped here.
        spriteTicks += 3;
        if (spriteTicks >= 10) {
            spriteIndex++;
            spriteTicks = 0;
        }
    }

    /**
     * Game loop: the level updates only on screen 4 once a level is chosen. The loop sleeps 30 ms
     * and repaints on every pass, so it runs at most about 33 passes a second.
     */
    public final void run() {
        while (true) {
            try {
                System.currentTimeMillis();
                if (GameState.screen == 4 && levelNumber != 0) {
                    System.currentTimeMillis();
                    level.update();
                }
                Thread.sleep(30L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            repaint();
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (!feedbackMode) {
            // name entry for score submission
            new Alert("INFO", "  PLEASE ENTER YOUR NAME  ", null, AlertType.INFO);
            new Alert("INFO", "  CHARACTER LIMIT EXCEEDED MAX 7 CHARACTERS ALLOWED  ", null, AlertType.INFO);
            new Alert("INFO", "  PLEASE ENTER ATLEAST 3  CHARACTERS ", null, AlertType.INFO);
            Alert alert = new Alert("INFO", "Please enter valid name ", null, AlertType.INFO);
            playerName = nameField.getString();
            // Accepted names are 3 to 7 characters long and do not start with a space. Anything
            // else shows the alert and clears the field.
            if ((playerName.length() >= 3 || playerName.length() == 0) && playerName.length() <= 7
                    && playerName.length() != 0 && !playerName.startsWith(" ")) {
                // A valid name with any command other than OK returns without changing the
                // display, so the form stays up.
                if (playerName.length() != 0 && command.getLabel().equals("OK")) {
                    playerName = nameField.getString();
                    if (!playerName.equals("")) {
                        // A new session id is drawn on every accepted submission and saved
                        // together with the name before the score is sent.
                        sessionId = randomBetween(1, 1000000);
                        SaveData.saveName(playerName);
                        SaveData.saveSessionId(sessionId);
                        submitScore();
                        Display.getDisplay(midlet).setCurrent(this);
                    }
                }
                return;
            }
            // A timeout of -2 is Alert.FOREVER, so the alert stays until it is dismissed and then
            // returns to nameForm.
            Display.getDisplay(midlet).setCurrent(alert, nameForm);
            alert.setTimeout(-2);
            nameField.setString("");
        } else {
            // feedback entry
            new Alert("INFO", " PLEASE ENTER YOUR NAME ", null, AlertType.INFO);
            Alert alert = new Alert("INFO", " Please fill all fields proparly ", null, AlertType.INFO);
            new Alert("INFO", " CHARACTER LIMIT EXCEEDED MAX 7 CHARACTERS ALLOWED ", null, AlertType.INFO);
            new Alert("INFO", " YOU CANT LEAVE FEEDBACK  FIELD EMPTY  ", null, AlertType.INFO);
            new Alert("INFO", " CHARACTER LIMIT EXCEEDED MAX 150  CHARACTERS ALLOWED ", null, AlertType.INFO);
            // A known name is reused; otherwise it is read from the name field.
            if (!feedbackNameKnown) {
                feedbackName = feedbackNameField.getString();
            }
            // Feedback names must be 3 to 15 characters and must not start with a space. There is
            // no return here: both fields are cleared, so the empty feedback field then fails the
            // next check, which returns.
            if (feedbackName.length() < 3 && feedbackName.length() != 0 || feedbackName.length() > 15
                    || feedbackName.length() == 0 || feedbackName.startsWith(" ")) {
                Display.getDisplay(midlet).setCurrent(alert, feedbackForm);
                alert.setTimeout(-2);
                feedbackNameField.setString("");
                feedbackField.setString("");
            }
            // Feedback text must be 1 to 150 characters and must not start with a space. Here the
            // form is shown again without clearing anything.
            if (feedbackField.getString().length() == 0 || feedbackField.getString().startsWith(" ")
                    || feedbackField.getString().length() > 150) {
                Display.getDisplay(midlet).setCurrent(alert, feedbackForm);
                alert.setTimeout(-2);
                return;
            }
            if (command.getLabel().equals("OK") && !feedbackName.equals("")) {
                sessionId = randomBetween(1, 1000000);
                SaveData.saveName(feedbackName);
                SaveData.saveSessionId(sessionId);
                // Spaces become %20 so the message can go into the query string.
                String message = replaceAll(feedbackField.getString(), " ", "%20");
                String email = "feedback@mail.example";
                if ("feedback@mail.example".length() > 0 && message.length() > 0 && GameState.requestAllowed) {
                    // The player value is read back from SaveData, so it is the name saved just
                    // above. The request is sent only while GameState.requestAllowed is true.
                    feedbackRequest = new HttpFetcher(new StringBuffer()
                            .append("http://scores.example/ScoreCenter/index.php?gamename=TelmeNo&&player=")
                            .append(SaveData.loadName()).append("&&msg=").append(message).append("&&email=").append(email)
                            .append("&&data=feed").toString(), false);
                    feedbackRequest.start(1);
                    // This flag makes the result screen show the pending message and block its
                    // buttons until OK is tapped.
                    GameState.feedbackRequestPending = true;
                    feedbackMode = false;
                }
                // The canvas is shown again even when no request was sent.
                Display.getDisplay(midlet).setCurrent(this);
            }
        }
    }

    // Replaces every occurrence of target in text with replacement
    private static String replaceAll(String text, String target, String replacement) {
        StringBuffer buffer = new StringBuffer();
        int indexOf;
        // Each pass drops the text up to and including the match, so no match is replaced twice.
        for (; (indexOf = text.indexOf(target)) != -1; text = text.substring(indexOf + target.length())) {
            buffer.append(new StringBuffer().append(text.substring(0, indexOf)).append(replacement).toString());
        }
        buffer.append(text);
        return buffer.toString();
    }

    public final void constructorMainApp() {}

    public final void startMainApp() {}

    public final void resumeMainApp() {}
}
