package TelmeNo;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.Decor;
import unnamed.Enemy;
import unnamed.GameListener;
import unnamed.Level;
import unnamed.SpriteSheet;

/**
 * Main canvas of Penguin Bros, handling both menu navigation and level play.
 */
public final class GameCanvas extends Canvas implements Runnable, CommandListener, GameListener {
	private static SpriteSheet levelSprites;

	private Level level;
	private Decor renderer;
	private MIDlet midlet;

	private boolean dataLoaded = false;

	private int screenWidth;
	private int screenHeight;

	private boolean paused = false;
	private boolean moving = false;

	private int frameCounter;
	private int countX = 55;

	private Penguin[] actorSlots;

	private Item[] items;

	private Block[] blocks;

	private int actorIndex = 0;

	private int bonusTimer2 = 0;
	private int levelNumber = 0;
	private int[][] gridCells;
	private boolean[] menuPressed;
	private int cameraX;
	private int buttonWidth;
	private boolean exitRequested;
	private boolean busy;
	private boolean frozen;
	private boolean helpRequested;
	private boolean[] checkpointFlags;
	private SpriteSheet fontSmall;
	private SpriteSheet fontLarge;
	private SpriteSheet background;
	private SpriteSheet fontBold;
	private SpriteSheet fontPlain;
	private SpriteSheet buttonSprite;
	private SpriteSheet hudFont;
	private SpriteSheet hitEffect;
	private SpriteSheet fxSprites;
	private SpriteSheet iconSprites;
	private int[][] hitBoxes = new int[GameState.levelCount][2];
	private boolean[] visited = new boolean[60];
	private boolean[] highlighted;
	private int scrollOffset;
	private int cursorPos = 1;
	private String playerName;
	private String feedbackName;
	private boolean movingLeft;
	private boolean movingRight;
	private boolean cloudVisible;
	private boolean exitSelected;
	private boolean fireQueued;
	private int stage = 1;
	private int cursorIndex = 0;
	private boolean helpShown;
	private boolean menuLeft = false;
	private boolean menuContinue = false;
	private int hintCount;
	private int actorRange;
	private boolean bonusMode;
	private boolean helpFlag;
	private boolean exitFlag;
	private boolean allowShoot;
	private boolean feedbackLinkShown;
	private boolean bannerFlip;
	private int offset;
	private boolean endScreenActive;
	private boolean allCaught;
	private boolean canSpawn;
	private int columnIndex;
	private int menuCursor;
	private int menuIndex;
	private int menuCurrent;
	private int navCount;
	private boolean animating;
	private int maxTimer;
	private int spawnAnimation;

	/**
	 * Routes key presses to the handler of the active game mode.
	 */
	public final void keyPressed(int keyCode) {
		// All input is ignored while the cloud is visible.
		if (!cloudVisible) {
			final int gameAction = getGameAction(keyCode);

			switch (GameState.gameMode) {
				case 2: {
					if (keyCode == SoftKeyDetector.findRightSoftKey(this)) {
						showEndAd();
					}
					if (!animating) {
						switch (gameAction) {
							case UP: {
								// menuCursor is 1-based in the range 1 to 9, while highlighted is
								// indexed from 0. Up and left step back, down and right step
								// forward, and all four wrap at both ends.
								highlighted[menuCursor - 1] = false;
								menuCursor--;
								if (menuCursor == 0) {
									menuCursor = 9;
								}

								highlighted[menuCursor - 1] = true;
								return;
							}

							case LEFT: {
								highlighted[menuCursor - 1] = false;
								menuCursor--;
								if (menuCursor == 0) {
									menuCursor = 9;
								}

								highlighted[menuCursor - 1] = true;
								return;
							}

							case RIGHT: {
								highlighted[menuCursor - 1] = false;
								menuCursor++;
								if (menuCursor == 10) {
									menuCursor = 1;
								}

								highlighted[menuCursor - 1] = true;
								return;
							}

							case DOWN: {
								highlighted[menuCursor - 1] = false;
								menuCursor++;
								if (menuCursor == 10) {
									menuCursor = 1;
								}

								highlighted[menuCursor - 1] = true;
								return;
							}

							case FIRE: {
								// handleSelection may switch the mode. The cursor is reset so the
								// next visit starts on the first entry.
								handleSelection(menuCursor);
								menuCursor = 1;
								break;
							}

							default:
								break;
						}
					}
					return;
				}
				case 3: {
					if (!busy && !exitRequested) {
						if (keyCode == SoftKeyDetector.findRightSoftKey(this)) {
							// The right soft key jumps to the first cell of the next page. Stage 4
							// has no next page. Setting busy blocks all input here until it is
							// cleared elsewhere.
							if (stage == 1) {
								visited[cursorIndex] = false;
								cursorIndex = 15;
								busy = true;
							} else if (stage == 2) {
								visited[cursorIndex] = false;
								cursorIndex = 30;
								busy = true;
							} else if (stage == 3) {
								visited[cursorIndex] = false;
								cursorIndex = 45;
								busy = true;
							}
						}
						if (keyCode == SoftKeyDetector.findLeftSoftKey(this)) {
							// From stage 1 the left soft key returns to the main menu. Other
							// stages jump to the first cell of the previous page, and
							// exitRequested blocks input like busy does.
							if (stage == 1) {
								visited[cursorIndex] = false;
								cursorIndex = 0;
								GameState.gameMode = 2;
							} else if (stage == 2) {
								visited[cursorIndex] = false;
								cursorIndex = 0;
								exitRequested = true;
							} else if (stage == 3) {
								visited[cursorIndex] = false;
								cursorIndex = 15;
								exitRequested = true;
							} else if (stage == 4) {
								visited[cursorIndex] = false;
								cursorIndex = 30;
								exitRequested = true;
							}
						}

						switch (gameAction) {
							case UP: {
								// Each stage is a page of 15 levels laid out three per row. Stage
								// 2 covers indices 15 to 29, so UP is allowed only above 17, which
								// excludes the top row. The cursor moves only onto unlocked
								// levels.
								if ((cursorIndex > (stage == 1 ? 2 : (stage == 2 ? 17 : (stage == 3 ? 32 : 47))) && SaveData.isLevelUnlocked(cursorIndex - 3))) {
									visited[cursorIndex] = false;
									cursorIndex -= 3;
								}
								break;
							}
							case LEFT: {
								if ((cursorIndex > (stage == 1 ? 0 : (stage == 2 ? 15 : (stage == 3 ? 30 : 45))) && SaveData.isLevelUnlocked(cursorIndex - 1))) {
									visited[cursorIndex] = false;
									cursorIndex--;
								}
								break;
							}
							case RIGHT: {
								if ((cursorIndex < (stage == 1 ? 14 : (stage == 2 ? 29 : (stage == 3 ? 44 : 59))) && SaveData.isLevelUnlocked(cursorIndex + 1))) {
									visited[cursorIndex] = false;
									cursorIndex++;
								}
								break;
							}
							case DOWN: {
								// DOWN stops on the bottom row. In stage 1, index 12 and above
								// cannot move, since 12 + 3 would leave the page.
								if ((cursorIndex < (stage == 1 ? 12 : (stage == 2 ? 27 : (stage == 3 ? 42 : 57))) && SaveData.isLevelUnlocked(cursorIndex + 3))) {
									visited[cursorIndex] = false;
									cursorIndex += 3;
								}
								break;
							}
							case FIRE: {
								if (SaveData.isLevelUnlocked(cursorIndex)) {
									visited[cursorIndex] = false;
									// levelNumber is 1-based, while cursorIndex and the unlock
									// table are 0-based.
									levelNumber = cursorIndex + 1;
									if (levelNumber <= 60) {
										if (SaveData.isLevelUnlocked(levelNumber - 1)) {
											// Levels with a pending checkpoint flag open mode 14
											// first. Mode 14 clears the flag on the left soft key
											// and only then loads the level.
											if ((levelNumber == 1 && checkpointFlags[0]) || (levelNumber == 2 && checkpointFlags[1]) ||
													(levelNumber == 7 && checkpointFlags[2]) || (levelNumber == 10 && checkpointFlags[3]) ||
													(levelNumber == 13 && checkpointFlags[4]) || (levelNumber == 16 && checkpointFlags[5]) ||
													(levelNumber == 19 && checkpointFlags[6]) || (levelNumber == 22 && checkpointFlags[7]) ||
													(levelNumber == 39 && checkpointFlags[8]) ||
													(levelNumber == 42 && checkpointFlags[9]) ||
													(levelNumber == 58 && checkpointFlags[10])) {
												GameState.gameMode = 14;
											} else {
												loadLevel();
												prepareScreen();
											}
										}
									}

								}
								break;
							}
							default:
								break;
						}
					}
					return;
				}
				case 4: {
					// Put the next penguin into the level while spawns are pending
					if (canSpawn) {
						if (GameState.selectedIndex >= 0) {
							// Bonus levels use a fixed timer of 7 and animation 3. Normal levels
							// use a timer of 15 and take the animation from frameSteps for this
							// level and the current column.
							if (bonusMode) {
								maxTimer = 7;
								spawnAnimation = 3;
							} else {
								maxTimer = 15;
								spawnAnimation = FrameTable.frameSteps[levelNumber - 1][columnIndex];
							}
							if (!endScreenActive) {
								actorSlots[actorIndex + 1] = new Penguin(55, maxTimer, spawnAnimation, maxTimer, false, false, actorRange);
								actorSlots[actorIndex + 1].actor.setStart(Enemy.create(55, maxTimer));
								level.append(actorSlots[actorIndex + 1].actor);
								actorIndex++;
								canSpawn = false;
							}
						}
					}
					// Actors advance on every key press in play mode, before the key itself is
					// handled.
					updateActors();
					if (keyCode == SoftKeyDetector.findRightSoftKey(this) && !endScreenActive) {
						helpShown = true;
						// Held directions are cleared before pausing, otherwise the penguin would
						// keep moving after the game resumes.
						movingRight = false;
						movingLeft = false;
						GameState.gameMode = 12;
					}
					if (keyCode == SoftKeyDetector.findLeftSoftKey(this)) {
						if (!endScreenActive) {
							dataLoaded = false;
							loadLevel();
							closePauseMenu();
							movingRight = false;
							movingLeft = false;
							GameState.gameMode = 4;
						} else {
							// On the end screen, only levels that are multiples of 10 react to the
							// left soft key. Level 60 goes to mode 13 and the others go to the
							// results mode.
							if (levelNumber == 10 || levelNumber == 20 || levelNumber == 30 || levelNumber == 40 || levelNumber == 50) {
								endScreenActive = false;
								GameState.gameMode = 5;
							} else if (levelNumber == 60) {
								endScreenActive = false;
								GameState.gameMode = 13;
							}
						}
					}

					switch (gameAction) {
						case UP:
						case DOWN:
							return;
						case LEFT: {
							// navCount is shared by LEFT and RIGHT. On the end screen of levels 10
							// and 20, LEFT alternates the link (count 1) and the banner (count 2,
							// which then resets the count to 0).
							navCount++;
							if ((endScreenActive && (levelNumber == 10 || levelNumber == 20))) {
								if (navCount == 1) {
									feedbackLinkShown = true;
									bannerFlip = false;
								} else {
									feedbackLinkShown = false;
									bannerFlip = true;
								}
								if (navCount > 1) {
									navCount = 0;
								}
							} else if (endScreenActive && levelNumber == 30) {
								feedbackLinkShown = true;
							} else {
								movingLeft = true;
								movingRight = false;
							}
							return;
						}
						case RIGHT: {
							navCount++;
							if (endScreenActive && (levelNumber == 10 || levelNumber == 20 || levelNumber == 40 || levelNumber == 50 || levelNumber == 60)) {
								feedbackLinkShown = true;
							} else if (!endScreenActive) {
								movingRight = true;
								movingLeft = false;
							}
							return;
						}
						case FIRE: {
							if (endScreenActive && (levelNumber == 10 || levelNumber == 20)) {
								if (levelNumber == 10) {
									try {
										midlet.platformRequest(GameState.hudFont);
									} catch (ConnectionNotFoundException e) {
									}
								}
								if (levelNumber == 20) {
									try {
										midlet.platformRequest(GameState.helpText);
									} catch (ConnectionNotFoundException e) {
									}
								}
							} else if (endScreenActive && levelNumber == 30) {
								try {
									midlet.platformRequest(GameState.creditsText);
								} catch (ConnectionNotFoundException e) {
								}
							} else if (endScreenActive && levelNumber == 40) {
								try {
									midlet.platformRequest(GameState.creditsText);
								} catch (ConnectionNotFoundException e) {
								}
							} else if (endScreenActive && levelNumber == 50) {
								try {
									midlet.platformRequest(GameState.creditsText);
								} catch (ConnectionNotFoundException e) {
								}
							} else if (endScreenActive && levelNumber == 60) {
								try {
									midlet.platformRequest(GameState.creditsText);
								} catch (ConnectionNotFoundException e) {
								}
							} else {
								// Release every penguin still standing at its start point
								for (int x = 0; x < level.getSize() - (FrameTable.frameDurations[levelNumber - 1] + offset); x++) {
									// Fixed values carry 12 fraction bits, so shifting right by 12
									// gives the integer part that is compared with getIntValue();
									// a penguin counts as waiting only when it sits exactly on its
									// start point and still has a single waypoint.
									final int start = actorSlots[x].actor.getStartPoint().getFixedValue() >> 12;
									final Enemy[] enemies = actorSlots[x].actor.getWaypoints();
									if ((actorSlots[x].actor.getCurrentPoint().getIntValue()) - start == 0 && enemies.length == 1) {
										if (allowShoot) {
											actorSlots[x].actor.setReleased(true);
											actorSlots[x].actor.setMoving(true);
											actorSlots[x].actor.setFalling(true);
											actorSlots[x].actor.getPath().add(Enemy.create(0, 200));
											// Each release uses up one pending spawn and moves
											// columnIndex to the next frameSteps column. A new
											// spawn is armed only while selectedIndex stays at
											// zero or above.
											GameState.selectedIndex--;
											columnIndex++;
											if (GameState.selectedIndex >= 0) {
												canSpawn = true;
											}
										}
									}
								}
								dataLoaded = false;
							}
							return;
						}

						default:
							return;
					}
				}
				case 5: {
					if (!GameState.gameOver && !GameState.showHighScore && !GameState.showResults && !GameState.loading) {
						if (!GameState.gameOver && !GameState.showHighScore && !GameState.showResults && !GameState.loading) {
							// prepareScreen runs on every key press while no overlay is up.
							prepareScreen();
							if (keyCode == SoftKeyDetector.findRightSoftKey(this)) {
								if (allCaught) {
									if (GameState.isRunning) {
										try {
											// An empty name store means no name has been saved
											// yet, so the player is asked first. Otherwise the
											// stored name is reused and the score is sent at once.
											if (SaveData.userNameStore.getNumRecords() == 0) {
												askPlayerName();
											} else {
												playerName = SaveData.loadUserName();
												sendPlayerScore();
											}
										} catch (RecordStoreNotOpenException e) {
											e.printStackTrace();
										}
									}
								}
							}
							if (keyCode == SoftKeyDetector.findLeftSoftKey(this)) {
								if (allCaught) {
									if (GameState.isRunning) {
										// Only the feedback path opens the user stores before
										// reading the record count.
										SaveData.openUserStores();
										try {
											if (SaveData.userNameStore.getNumRecords() == 0) {
												askFeedbackName();
											} else {
												feedbackName = SaveData.loadUserName();
												sendFeedback();
											}
										} catch (RecordStoreNotOpenException e) {
											e.printStackTrace();
										}
									}
								}
							}
							switch (gameAction) {
								case UP: {
									menuCurrent--;
									if (menuCurrent == 0) {
										// The results menu has 4 entries when every penguin was
										// caught and 2 otherwise. The cursor runs from 1 to that
										// count and wraps at both ends.
										menuCurrent = allCaught ? 4 : 2;
									}

									break;
								}
								case LEFT: {
									menuCurrent--;
									if (menuCurrent == 0) {
										menuCurrent = allCaught ? 4 : 2;
									}
									break;
								}
								case RIGHT: {
									menuCurrent++;
									if (menuCurrent == (allCaught ? 5 : 3)) {
										menuCurrent = 1;
									}

									break;
								}
								case DOWN: {
									menuCurrent++;
									if (menuCurrent == (allCaught ? 5 : 3)) {
										menuCurrent = 1;
									}

									break;
								}
								case FIRE: {
									handleSelection(menuCurrent);
									menuCurrent = 1;
									break;
								}
								default:
									break;
							}
						}
					} else {
						if (keyCode == SoftKeyDetector.findLeftSoftKey(this) || keyCode == SoftKeyDetector.findRightSoftKey(this)) {
							// Either soft key dismisses whatever overlay is up and marks the game
							// as running.
							GameState.isRunning = true;
							GameState.showMenu = false;
							GameState.loading = false;
							GameState.showHighScore = false;
							GameState.showResults = false;
							GameState.gameOver = false;
						}
					}
					// This runs after every key in this mode, including overlay dismissal. It
					// turns the cursor into a flag, and the flag's meaning shifts by one entry
					// depending on allCaught.
					switch (menuCurrent) {
						case 1: {
							if (allCaught) {
								menuLeft = true;
							} else {
								menuContinue = true;
							}
							break;
						}
						case 2: {
							if (allCaught) {
								menuContinue = true;
							} else {
								fireQueued = true;
							}
							break;
						}
						case 3: {
							if (allCaught) {
								fireQueued = true;
							}
							break;
						}
						case 4: {
							if (allCaught) {
								exitSelected = true;
								movingRight = false;
								movingLeft = false;
							}
							break;
						}

						default:
							break;
					}
					return;
				}
				case 6: {
					if (!frozen && !helpRequested) {
						if (keyCode == SoftKeyDetector.findRightSoftKey(this)) {
							if (stage == 1) {
								frozen = true;
							}
							if (stage == 2) {
								frozen = true;
								updateScrollOffset();
							}
							if (stage == 3) {
								frozen = true;
								updateScrollOffset();
							}
						}
						if (keyCode == SoftKeyDetector.findLeftSoftKey(this)) {
							if (stage == 1) {
								GameState.gameMode = 2;
							}
							if (stage == 2) {
								helpRequested = true;
								updateScrollOffset();
							}
							if (stage == 3) {
								helpRequested = true;
								updateScrollOffset();
							}
							if (stage == 4) {
								helpRequested = true;
								updateScrollOffset();
							}
						}
					}
					return;
				}
				case 7: {
					if (keyCode == SoftKeyDetector.findLeftSoftKey(this)) {
						GameState.isRunning = true;
						GameState.loading = false;
						cursorPos = 1;
						GameState.gameMode = 2;
					}
					switch (gameAction) {
						case UP: {
							helpFlag = true;
							if (cursorPos != 1) {
								cursorPos--;
							}
							break;
						}
						case DOWN: {
							exitFlag = true;
							// DOWN advances only while cursorPos + 4 stays below selectedLevel and
							// cursorPos is at most 15.
							if (cursorPos + 4 < GameState.selectedLevel && cursorPos <= 15) {
								cursorPos++;
							}
							break;
						}
						default:
							break;
					}
					break;
				}
				case 9:
					break;
				case 10: {
					if (keyCode == SoftKeyDetector.findRightSoftKey(this)) {
						GameState.gameMode = 2;
					}
					return;
				}
				case 12: {
					if (!helpShown) {
						switch (gameAction) {
							case UP: {
								// The pause menu has 4 entries. menuIndex runs from 1 to 4 and
								// wraps, and menuPressed marks the highlighted entry by its
								// 0-based index.
								menuPressed[menuIndex - 1] = false;
								menuIndex--;
								if (menuIndex == 0) {
									menuIndex = 4;
								}

								menuPressed[menuIndex - 1] = true;
								return;
							}
							case DOWN: {
								menuPressed[menuIndex - 1] = false;
								menuIndex++;
								if (menuIndex == 5) {
									menuIndex = 1;
								}

								menuPressed[menuIndex - 1] = true;
								return;
							}
							case FIRE: {
								handleSelection(menuIndex);
								menuIndex = 1;
								break;
							}
							default:
								break;
						}
					}
					return;
				}
				case 13: {
					if (keyCode == SoftKeyDetector.findRightSoftKey(this)) {
						GameState.gameMode = 5;
					}
					switch (gameAction) {
						case FIRE: {
							try {
								midlet.platformRequest(GameState.reportUrl);
							} catch (ConnectionNotFoundException e) {
							}
							break;
						}
						default:
							break;
					}
					return;
				}
				case 14: {
					if (keyCode == SoftKeyDetector.findLeftSoftKey(this)) {
						// Level 1 loads only when hintCount reaches exactly 2, so the first left
						// soft press does nothing visible.
						if (levelNumber == 1) {
							hintCount++;
							if (hintCount == 2) {
								checkpointFlags[0] = false;
								loadLevel();
								prepareScreen();
							}
						}
						if (levelNumber == 2) {
							checkpointFlags[1] = false;
							loadLevel();
							prepareScreen();
						}
						if (levelNumber == 7) {
							checkpointFlags[2] = false;
							loadLevel();
							prepareScreen();
						}
						if (levelNumber == 10) {
							checkpointFlags[3] = false;
							loadLevel();
							prepareScreen();
						}
						if (levelNumber == 13) {
							checkpointFlags[4] = false;
							loadLevel();
							prepareScreen();
						}
						if (levelNumber == 16) {
							checkpointFlags[5] = false;
							loadLevel();
							prepareScreen();
						}
						if (levelNumber == 19) {
							checkpointFlags[6] = false;
							loadLevel();
							prepareScreen();
						}
						if (levelNumber == 22) {
							checkpointFlags[7] = false;
							loadLevel();
							prepareScreen();
						}
						if (levelNumber == 39) {
							checkpointFlags[8] = false;
							loadLevel();
							prepareScreen();
						}
						if (levelNumber == 42) {
							checkpointFlags[9] = false;
							loadLevel();
							prepareScreen();
						}
						if (levelNumber == 58) {
							checkpointFlags[10] = false;
							loadLevel();
							prepareScreen();
						}
					}
					return;
				}
				default:
					return;
			}

			// Only modes 7 and 9 break out of the switch instead of returning, so this right soft
			// key exit back to the main menu applies to those two modes alone.
			if (keyCode == SoftKeyDetector.findRightSoftKey(this)) {
				GameState.gameMode = 2;
			}
		}
	}

	/**
	 * Clears the held-direction flags when a key is released.
	 */
	public final void keyReleased(int keyCode) {
		if (!cloudVisible) {
			final int gameAction = getGameAction(keyCode);
			// helpFlag and exitFlag are cleared on any key release in every mode. The held
			// directions are cleared only in play mode.
			helpFlag = false;
			exitFlag = false;
			switch (GameState.gameMode) {
				case 4: {
					switch (gameAction) {
						case LEFT: {
							movingLeft = false;
							break;
						}

						case RIGHT: {
							movingRight = false;
							break;
						}

						default:
							break;
					}
					break;
				}

				default:
					break;
			}
		}
	}

	/**
	 * Runs the menu entry chosen in the current mode. option is the 1-based menu position.
	 */
	private void handleSelection(int option) {
		if (!cloudVisible) {
			switch (GameState.gameMode) {
				case 2:
					switch (option) {
						case 1: {
							loadBonusTargets();
							prepareScreen();
							GameState.gameMode = 3;
							break;
						}
						case 2: {
							prepareScreen();
							GameState.gameMode = 7;
							if (GameState.isRunning) {
								submitScore();
							}
							break;
						}
						case 3: {
							prepareScreen();
							GameState.gameMode = 6;
							break;
						}
						case 4: {
							prepareScreen();
							break;
						}
						case 5: {
							prepareScreen();
							try {
								midlet.platformRequest(GameState.serverUrl);
							} catch (ConnectionNotFoundException e) {
							}
							break;
						}
						case 6:
							prepareScreen();
							try {
								midlet.platformRequest(GameState.statusText);
							} catch (ConnectionNotFoundException e) {
							}
							break;
						case 7:
							prepareScreen();
							GameState.gameMode = 9;
							break;
						case 8:
							prepareScreen();
							GameState.gameMode = 10;
							break;
						case 9:
							prepareScreen();
							showEndAd();
							break;
						default:
							break;
					}
					break;

				case 4:
					break;

				// Option meanings depend on allCaught. With it set, option 1 opens the server link
				// and replay moves from option 1 to option 2, so the numbering matches the 4-entry
				// menu.
				case 5: {
					prepareScreen();
					if (option == 1) {
						if (allCaught) {
							try {
								midlet.platformRequest(GameState.serverUrl);
							} catch (ConnectionNotFoundException e) {
							}
						} else {
							loadLevel();
						}
					} else if (option == 2) {
						if (allCaught) {
							loadLevel();
						} else {
							loadBonusTargets();
							resetLevel();
							GameState.gameMode = 2;
						}
					} else if (option == 3) {
						if (allCaught) {
							loadBonusTargets();
							resetLevel();
							GameState.gameMode = 2;
						} else {
							try {
								midlet.platformRequest(GameState.helpText);
							} catch (ConnectionNotFoundException e) {
							}
						}
					} else if (option == 4) {
						if (allCaught) {
							// A level that is a multiple of 3 shows the mid ad instead of
							// advancing. After level 5, level 6 loads, but after level 6 the ad is
							// shown. The checkpoint test below runs on the already incremented
							// number.
							if (levelNumber % 3 != 0) {
								if (levelNumber < 60) {
									levelNumber++;
									if (((levelNumber == 1 && checkpointFlags[0]) || (levelNumber == 2 && checkpointFlags[1]) ||
											(levelNumber == 7 && checkpointFlags[2]) || (levelNumber == 10 && checkpointFlags[3]) ||
											(levelNumber == 13 && checkpointFlags[4]) || (levelNumber == 16 && checkpointFlags[5]) ||
											(levelNumber == 19 && checkpointFlags[6]) || (levelNumber == 22 && checkpointFlags[7]) ||
											(levelNumber == 39 && checkpointFlags[8]) ||
											(levelNumber == 42 && checkpointFlags[9]) ||
											(levelNumber == 58 && checkpointFlags[10]))) {
										GameState.gameMode = 14;
									} else {
										loadLevel();
									}
								} else {
									// Finishing level 60 sends play back to the main menu and
									// clears allCaught, so the results menu shrinks back to two
									// entries.
									GameState.gameMode = 2;
									allCaught = false;
								}
							} else {
								showMidAd();
							}
						} else {
							try {
								midlet.platformRequest(GameState.titleText);
							} catch (ConnectionNotFoundException e) {
							}
						}
					} else if (option == 5) {
						if (allCaught) {
							try {
								midlet.platformRequest(GameState.helpText);
							} catch (Exception er) {
							}
						} else {
							try {
								midlet.platformRequest(GameState.creditsText);
							} catch (ConnectionNotFoundException e) {
							}
						}
					} else if (option == 6) {
						if (allCaught) {
							try {
								midlet.platformRequest(GameState.titleText);
							} catch (ConnectionNotFoundException e) {
							}
						} else {
							try {
								midlet.platformRequest(GameState.aboutText);
							} catch (ConnectionNotFoundException e) {
							}
						}
					} else if (option == 7) {
						if (allCaught) {
							try {
								midlet.platformRequest(GameState.creditsText);
							} catch (ConnectionNotFoundException e) {
							}
						} else {
							try {
								midlet.platformRequest(GameState.lastText);
							} catch (ConnectionNotFoundException e) {
							}
						}
					} else if (option == 8) {
						try {
							midlet.platformRequest(GameState.aboutText);
						} catch (ConnectionNotFoundException e) {
						}
					} else if (option == 9) {
						try {
							midlet.platformRequest(GameState.lastText);
						} catch (ConnectionNotFoundException e) {
						}
					}
					break;
				}

				case 12: {
					switch (option) {
						case 1: {
							menuPressed[0] = false;
							closePauseMenu();
							GameState.gameMode = 4;
							break;
						}

						case 2: {
							menuPressed[1] = false;
							loadLevel();
							closePauseMenu();
							break;
						}

						case 3: {
							menuPressed[2] = false;
							resetLevel();
							closePauseMenu();
							loadBonusTargets();
							GameState.gameMode = 2;
							break;
						}

						case 4: {
							menuPressed[3] = false;
							resetLevel();
							prepareScreen();
							closePauseMenu();
							// Scroll the level map to the page holding the current level
							if (levelNumber > 15 && levelNumber <= 30) {
								scrollOffset = 240;
							} else if (levelNumber > 30 && levelNumber <= 45) {
								scrollOffset = 480;
							} else if (levelNumber > 45 && levelNumber <= 60) {
								scrollOffset = 720;
							} else {
								scrollOffset = 0;
							}
							GameState.gameMode = 3;
							break;
						}

						default:
							break;
					}
					break;
				}

				default:
					break;
			}
		}
	}
}
