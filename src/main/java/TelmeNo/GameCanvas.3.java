package TelmeNo;

import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.Actor;
import unnamed.Actor2;
import unnamed.ActorState;
import unnamed.AnimatedSprite;
import unnamed.Decor;
import unnamed.Enemy;
import unnamed.GameListener;
import unnamed.Level;
import unnamed.SpriteSheet;

/**
 * Canvas that draws the help pages, the ranking table, the pickups and the arrow triggers.
 */
public final class GameCanvas
		extends Canvas
		implements Runnable, CommandListener, GameListener {

	/**
	 * The number of tile slices per half turn. It must match the ten frames in the tile strip.
	 */
	private static int sliceCount = 10;
	private static SpriteSheet sharedSheet;
	private Level level;
	private Decor renderer;
	private MIDlet midlet;
	private int screenWidth;
	private int screenHeight;
	private boolean paused = false;
	private int coins = 0;
	private int countX = 55;
	private Penguin[] enemies;
	private Item[] items;
	private int ent = 0;
	private int levelNo = 0;
	private int[][] armtrunk;
	private int padY;
	private int padX;
	private boolean nextPressed;
	private boolean helpPressed;
	private HttpFetcher feedbackRequest;
	private SpriteSheet headbg;
	private Actor font;
	private SpriteSheet bigFont;
	private SpriteSheet bongocursor;
	private Actor textRenderer;
	private SpriteSheet showexit;
	private SpriteSheet pageText;
	private SpriteSheet coinImg;
	private SpriteSheet cursor;
	private SpriteSheet backBtnImg;
	private SpriteSheet bulletImg;
	private SpriteSheet door;
	private SpriteSheet lightning;
	private SpriteSheet enemy;
	private int searchIndex;
	private static SpriteSheet mathfont;
	private SpriteSheet rocket;
	private int countStart;
	private int ltx;
	private int lty;
	private int cursorPos = 1;
	private SpriteSheet whalesplash;
	private AnimatedSprite life;
	private AnimatedSprite rake;
	private AnimatedSprite bongo;
	private boolean firstHelpPage;
	private boolean pointExit;
	private boolean prevPressed;
	private boolean backPressed;
	private int stage = 1;
	private int pointerX;
	private int pointerY;
	private int enx;
	private int ena;
	private int tag;
	private int t;
	private boolean buttonPressed;
	private boolean lifeCollected;
	private boolean openSleeve;
	private int rakeState;
	private int bongoState;
	private int animCount;
	private int lifeState;
	private int bodyWidth;
	private int bodyHeight;
	private int originX;
	private int originY;
	private int ex1;
	private int ey1;
	private int ex2;
	private int ey2;
	private int ex3;
	private int ey3;
	private int ery;
	private boolean showRank;
	private boolean backbtn;
	private String[] rankHeaders;
	private String[] playerNames;
	private int[] playerScores;
	private String[] playerCountries;
	private int centerX;
	private int centerY;
	private int hex1;
	private int enx1;
	private int hey1;
	private int eny1;
	private boolean HitButton;
	private boolean HitButton1;
	private boolean isCollidedLeft;
	private boolean isCollidedRight;
	private boolean hitBongo;
	private boolean hitRake;
	private int noOfItems;

	/**
	 * Draws a pickup of the given type and handles its collection.
	 */
	private void draw(Graphics g, int x, int y, int type) {

		for (int i = 0; i < level.actorCount() - (FrameTable.frameDurations[levelNo - 1] + noOfItems); i++) {
			switch (type) {

			case 1:
				if (rakeState == 0) {
					hitRake = overlapsSprite(x, y, i, 20, 20);
					rake.draw(g, x, y, 0, true);
				}
				if (hitRake) {
					drawRankAnim(g, x, y, type);
					level.addSprite(Enemy.vector(0, -200));
					rakeState = 1;
				}
				break;

			case 2:
				if (bongoState == 0) {
					hitBongo = overlapsSprite(x, y, i, 20, 20);
					bongo.draw(g, x, y, 0, true);
				}
				if (hitBongo) {
					drawRankAnim(g, x, y, type);
					level.addSprite(Enemy.vector(0, 200));
					bongoState = 1;
				}
				break;

			case 3:
				// lifeState goes from 0 (shown) to 1 (effect playing) to 2 (done).
				if (lifeState == 0) {
					life.draw(g, x, y, 0, true);
				}
				if (overlapsSprite(x, y, i, 20, 20) && lifeState == 0) {
					// Collecting the life sets enemy i to state 7 and AI mode 3.
					enemies[i].actor.setState(ActorState.create(7));
					enemies[i].actor.getAi().setMode(3);
					lifeCollected = true;
					openSleeve = true;
				}
				if (openSleeve) {
					drawRankAnim(g, x, y, type);
					lifeState = 1;
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Draws the short effect animation for the given pickup type.
	 */
	private void drawRankAnim(Graphics g, int x, int y, int count) {

		switch (count) {
		case 1:
			// The effect runs for 20 ticks, showing frame animCount / 5, so frames 0 to 3 get 5
			// ticks each. animCount is shared by all three pickup types.
			if (animCount < 20 && hitRake && rakeState == 1) {
				whalesplash.drawFlipped(g, 0, animCount / 5, x, y, 0);
				animCount++;
			}
			if (animCount >= 20) {
				animCount = 0;
				hitRake = false;
				return;
			}
			break;

		case 2:
			if (animCount < 20 && hitBongo && bongoState == 1) {
				whalesplash.drawFlipped(g, 0, animCount / 5, x, y, 0);
				animCount++;
			}
			if (animCount >= 20) {
				animCount = 0;
				hitBongo = false;
				return;
			}
			break;

		case 3:
			if (animCount < 20 && openSleeve && lifeState == 1) {
				whalesplash.drawFlipped(g, 0, animCount / 5, x, y, 0);
				animCount++;
			}
			if (animCount >= 20) {
				animCount = 0;
				openSleeve = false;
				// State 2 marks the life as used, so it is never drawn or collected again.
				lifeState = 2;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * initializing variables on selecting the level menu
	 */
	private void initLevelMenu() {
		countStart = 0;
		pointerX = ltx;
		pointerY = lty;
		enx = pointerX;
		ena = pointerY;
		stage = 1;
	}

	/**
	 * Rendering the level selection screen
	 */
	private void doLevelMenu(Graphics g) {

		g.setColor(255, 255, 255);
		g.fillRect(0, 0, 640, 360);
		pointerX = ltx;
		pointerY = lty;
		enx = pointerX + 15;
		ena = scaleY(20);
		pointerX = pointerX - countStart;

		drawImg(headbg, g);
		if (countStart == 240 && nextPressed) {
			nextPressed = false;
			stage = 2;
		}
		if (countStart == 480 && nextPressed) {
			nextPressed = false;
			stage = 3;
		}
		if (countStart == 720 && nextPressed) {
			nextPressed = false;
			stage = 4;
		}
		if (countStart == 0 && helpPressed) {
			helpPressed = false;
			stage = 1;
		}
		if (countStart == 240 && helpPressed) {
			helpPressed = false;
			stage = 2;
		}
		if (countStart == 480 && helpPressed) {
			helpPressed = false;
			stage = 3;
		}

		// Pages sit 240 px apart, and page n is drawn at ltx - countStart + 240 * n.
		for (int page = 0; page < 4; page++) {
			drawPanel(g, pointerX + scaleX(1), scaleY(8), bodyWidth, bodyHeight, false);
			if (page == 0) {
				if (firstHelpPage) {
					showexit.drawFlipped(g, 0, 0, pointerX + scaleX(3), scaleY(10), 0);
					showexit.drawFlipped(g, 1, 0, pointerX + scaleX(53), scaleY(25), 0);
					pageText.drawFrame(g, 0, pointerX + scaleX(3), pointerY + scaleY(10) + showexit.frameWidth(0), 0);
				} else {
					lightning.drawFlipped(g, 0, 0, pointerX + scaleX(3), scaleY(15), 0);
					lightning.drawFlipped(g, 1, 0, pointerX + scaleX(35), scaleY(20), 0);
					pageText.drawFrame(g, 0, pointerX + scaleX(3), pointerY + scaleY(30) + showexit.frameWidth(0), 0);
				}

				bigFont.drawFlipped(g, 6, 0, scaleX(25) + pointerX, scaleY(4), 0);
				bongocursor.drawFlipped(g, 2, backPressed ? 1 : 0, pointerX - scaleX(5), scaleY(85), 0);
				bongocursor.drawFlipped(g, 3, pointExit ? 1 : 0, scaleX(78) + pointerX, scaleY(85), 0);
			}
			if (page == 1) {
				coinImg.drawFrame(g, 0, pointerX + scaleX(20), scaleY(42), 0);
				door.drawFrame(g, 0, pointerX + scaleX(20), scaleY(12), 0);
				bulletImg.drawFrame(g, 0, pointerX + scaleX(15), scaleY(64), 0);
				bigFont.drawFlipped(g, 6, 0, scaleX(25) + pointerX, scaleY(4), 0);
				bongocursor.drawFlipped(g, 4, prevPressed ? 1 : 0, pointerX - scaleX(5), scaleY(85), 0);
				bongocursor.drawFlipped(g, 3, pointExit ? 1 : 0, scaleX(78) + pointerX, scaleY(85), 0);
			}
			if (page == 2) {
				backBtnImg.drawFrame(g, 0, pointerX + scaleX(24), scaleY(12), 0);
				backBtnImg.draw(g, 1, 0, pointerX + scaleX(30), scaleY(30), 0);
				backBtnImg.draw(g, 1, 1, pointerX + scaleX(10), scaleY(28) + (backBtnImg.frameHeight(1) + 10), 0);
				cursor.drawFrame(g, 0, pointerX + scaleX(8), scaleY(50), 0);
				bigFont.drawFlipped(g, 6, 0, scaleX(25) + pointerX, scaleY(4), 0);
				bongocursor.drawFlipped(g, 4, prevPressed ? 1 : 0, pointerX - scaleX(5), scaleY(85), 0);
				bongocursor.drawFlipped(g, 3, pointExit ? 1 : 0, scaleX(78) + pointerX, scaleY(85), 0);
			}
			if (page == 3) {
				enemy.drawFrame(g, 2, pointerX + scaleX(5), pointerY + scaleY(12), 0);
				enemy.drawFrame(g, 3, pointerX + scaleX(35), pointerY + scaleY(12), 0);
				enemy.drawFrame(g, 4, pointerX + scaleX(5), pointerY + scaleY(28), 0);
				enemy.drawFrame(g, 5, pointerX + scaleX(35), pointerY + scaleY(28), 0);
				enemy.drawFrame(g, 6, pointerX + scaleX(5), pointerY + scaleY(44), 0);
				enemy.drawFrame(g, 7, pointerX + scaleX(35), pointerY + scaleY(44), 0);
				enemy.drawFrame(g, 8, pointerX + scaleX(5), pointerY + scaleY(60), 0);
				enemy.drawFrame(g, 9, pointerX + scaleX(35), pointerY + scaleY(60), 0);
				bigFont.drawFlipped(g, 6, 0, scaleX(25) + pointerX, scaleY(4), 0);
				bongocursor.drawFlipped(g, 4, prevPressed ? 1 : 0, pointerX - scaleX(5), scaleY(85), 0);
			}
			pointerX = pointerX + 240;
			enx = enx + 240;
		}
	}

	/**
	 * Checking for selected button
	 */
	private int getTouchedButton(int x, int y) {

		// The button boxes match the page 0 buttons when countStart is 0. The result is 1 for the
		// left button, 2 for the right button and 3 for no button.
		int b1x = ltx - scaleX(5);
		int b1y = scaleY(85);
		int b2x = scaleX(78) + ltx;
		int b2y = scaleY(85);

		if (x > b1x && x < b1x + padX && y > b1y && y < b1y + padY) {
			return 1;
		} else if (x > b2x && x < b2x + padX && y > b2y && y < b2y + padY) {
			return 2;
		}
		return 3;
	}

	/**
	 * Scrolls the level pages by one step.
	 */
	private void move() {
		// While a flag stays set, each call scrolls 40 px. doLevelMenu clears the flag only at a
		// page boundary, so one press scrolls six steps to the next page. countStart must stay a
		// multiple of 240 at rest, or the exact equality checks never fire.
		if (nextPressed) {
			countStart += 40;
		}
		if (helpPressed) {
			countStart -= 40;
		}
	}

	/**
	 * Draws a rounded panel, optionally with a button centred on the screen.
	 */
	private void drawPanel(Graphics g, int x, int y, int width, int height, boolean showButton) {

		// These fields also set the row spacing used by doRanking.
		t = 5;
		tag = 5;
		// The button is centred on (120, 160). That point is reused as the screen centre in
		// doRanking.
		originX = 120 - width / 2 - bongocursor.frameWidth(16) / 2;
		originY = 160 - height / 2 - bongocursor.frameHeight(16) / 2;

		// A darker rounded rect 2 px larger on each side forms the border.
		g.setColor(3, 69, 121);
		g.fillRoundRect(x - 2, y - 2, width + 4, height + 4, 20, 20);

		g.setColor(7, 170, 251);
		g.fillRoundRect(x, y, width, height, 20, 20);

		if (showButton) {
			bongocursor.drawFlipped(g, 8, buttonPressed ? 1 : 0, originX, originY, 0);
		}
	}

	/**
	 * Draws the ranking screen with the score table and its buttons.
	 */
	private void doRanking(Graphics g) {

		centerX = 120;
		centerY = 160;
		t = 5;
		tag = 5;

		ex1 = scaleX(3);
		ey1 = scaleY(85);
		ex2 = scaleX(32);
		ey2 = scaleY(75);
		ex3 = scaleX(52);
		ey3 = scaleY(75);
		ery = scaleY(30);

		drawImg(headbg, g);

		drawPanel(g, scaleX(8), scaleY(15), scaleX(84), scaleY(65), false);

		bigFont.drawFrame(g, 9, centerX - bigFont.frameWidth(11) / 2, scaleY(6), 0);

		bongocursor.drawFlipped(g, 2, backPressed ? 1 : 0, ex1, ey1, 0);

		if (GameState.isRunning && !GameState.loading) {
			textRenderer.drawText(g, "" + rankHeaders[0] + " " + rankHeaders[1] + "  " + rankHeaders[2] + " " + rankHeaders[3], scaleX(9), scaleY(25), 0);

			for (int i = 0; i < 5; ++i) {
				// Rows are t * 6 = 30 px apart, and the country column is shifted by tag * 3 = 15
				// px.
				textRenderer.drawText(g, "" + (i + 1), scaleX(12), ery + ((t * 6) * i), 1);
				textRenderer.drawText(g, playerNames[i], scaleX(32), ery + ((t * 6) * i), 1);
				textRenderer.drawText(g, "" + playerScores[i], scaleX(56), ery + ((t * 6) * i), 1);
				textRenderer.drawText(g, playerCountries[i], scaleX(73) + (tag * 3), ery + ((t * 6) * i), 1);
			}
			// The game over flag is cleared once the server table has been drawn.
			GameState.gameOver = false;

		} else if (GameState.loading) {
			textRenderer.drawText(g, "LOADING.....", centerX - font.stringWidth("LOADING.....") / 2,
					centerY - font.stringHeight("LOADING....."), 0);
		}

		if (!GameState.isRunning) {
			textRenderer.drawText(g, "" + rankHeaders[0] + " " + rankHeaders[1] + "  " + rankHeaders[2] + " " + rankHeaders[3], scaleX(9), scaleY(25), 0);
			for (int i = 0; i < 5; ++i) {
				// The stored table shows at most selectedLevel rows, starting at entry cursorPos.
				if (i < GameState.selectedLevel) {
					textRenderer.drawText(g, (cursorPos + i) + "", scaleX(12), ery + ((t * 6) * i), 1);
					textRenderer.drawText(g, GameState.rankNames[cursorPos + i - 1], scaleX(32), ery + ((t * 6) * i), 1);
					textRenderer.drawText(g, GameState.rankScores[cursorPos + i - 1], scaleX(56), ery + ((t * 6) * i), 1);
					textRenderer.drawText(g, GameState.rankCountries[cursorPos + i - 1], scaleX(73) + (tag * 3), ery + ((t * 6) * i), 1);
				}
			}
			try {
				if (GameState.userRank != null && SaveData.userNameStore.getNumRecords() != 0) {
					textRenderer.drawText(g, "Your Rank : " + GameState.userRank, scaleX(9), scaleY(18), 0);
				} else {
					textRenderer.drawText(g, "Submit your score", scaleX(9), scaleY(18), 0);
				}
			} catch (RecordStoreNotOpenException ex) {
				ex.printStackTrace();
			}
		}
		bongocursor.drawFlipped(g, 7, showRank ? 1 : 0, ex2, ey2, 0);

		bongocursor.drawFlipped(g, 6, backbtn ? 1 : 0, ex3, ey3, 0);
	}

	/**
	 * Generating random number
	 */
	private static long randomLong(int min, int max) {
		Random rand = new Random();
		rand.setSeed(System.currentTimeMillis());

		// nextDouble lies in [0, 1), so the result is always between 1 and 1000000. min and max do
		// not affect it. Two calls within the same millisecond get the same seed and so the same
		// value.
		long randomNum =
			(int) (rand.nextDouble() * (1000000)) + 1;
		return randomNum;
	}

	/**
	 * Requests the score table from the server.
	 */
	private void submitScore() {

		try {

			// With no stored user name the request is sent as a guest. Otherwise the uid is the
			// name followed by the user id.
			if (SaveData.userNameStore.getNumRecords() == 0) {

				feedbackRequest = new HttpFetcher
					("http://scores.example/ScoreCenter/index.php?gamename=TelmeNo&&"
					+ "player=guest&&score=1250&&data=show&&uid=1587122", false);
				feedbackRequest.startFetch(0);

			} else {
				SaveData.loadUserName();
				String s3 = SaveData.loadUserName().concat("" + SaveData.loadUserId());
				String url = "http://scores.example/ScoreCenter/shownew.php?"
					+ "gamename=TelmeNo&&player=" + SaveData.loadUserName()
					+ "&&score=1250&&data=show&&uid=" + s3;
				feedbackRequest = new HttpFetcher(url, false);
				feedbackRequest.startFetch(0);
			}

			// The mode changes only after a request has started. If the record store is not open,
			// it stays unchanged.
			GameState.gameMode = 7;
			return;

		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		}
		return;
	}

	/**
	 * Reads a text resource.
	 */
	private String readTextResource(String fileName) {

		InputStream is = getClass().getResourceAsStream("/" + fileName + ".txt");
		StringBuffer sb = new StringBuffer();
		int ch;
		try {
			// Each byte becomes one char, so only single-byte text is read correctly.
			while ((ch = is.read()) != -1) {
				sb.append((char) ch);
			}
			return sb.toString();
		} catch (Exception ioe) {
			return null;
		}
	}

	/**
	 * Splits the string into the parts that follow each delimiter.
	 */
	private String[] splitString(String str, String delim) {

		int countParts = 0;
		String rest = str;

		// The first pass counts delimiters so the array size equals the number of parts. It
		// overwrites the searchIndex field.
		while ((searchIndex = rest.indexOf(delim)) != -1) {
			rest = rest.substring(searchIndex + delim.length());
			countParts++;
		}

		String parts[] = new String[countParts];

		int partCount = 0;
		String remaining = str;
		int start;

		while ((start = remaining.indexOf(delim)) != -1) {
			int startNext = remaining.indexOf(delim, start + 1);

			if (startNext != -1) {
				parts[partCount++] = remaining.substring(start + delim.length(),
						startNext);
				remaining = remaining.substring(startNext);
			} else {
				parts[partCount++] = remaining.substring(start + delim.length());
				remaining = remaining.substring(start + 1);
			}
		}
		return parts;
	}

	/**
	 * Draws the slice of the tile strip that matches the given angle,
	 * rotated or mirrored into the right quarter.
	 */
	private static void drawRotatedFrame(Graphics g, Image tiles, int x, int y, int frame) {

		// Adding half a slice angle makes each angle pick its nearest slice instead of rounding
		// down. With sliceCount 10 the offset is 52707178 / 40 = 1317679, so frame 0 lands in
		// quarter 0, slice 0.
		frame = frame + 52707178 / (4 * sliceCount);
		if (frame > 105414356) {
			frame -= 105414356;
		}

		// The full range 105414356 splits into four quarters of 26353589 each. sec is the quarter
		// index, which picks the transform below.
		int sec = frame / 26353589;

		// With sliceCount 10 one slice spans 2635358, so a quarter holds ten slices.
		int sliceAngle = 52707178 / (2 * sliceCount);
		int slice = (frame - sec * 26353589) / sliceAngle;

		int trans = 0;

		switch (sec) {
			// Mirrored quarters run through the strip backwards, so the slice index is reversed
			// there. The quarter handled by ROT180 keeps the original order.
			case 1: trans = Sprite.TRANS_MIRROR_ROT180; slice = sliceCount - 1 - slice; break;
			case 2: trans = Sprite.TRANS_ROT180; break;
			case 3: trans = Sprite.TRANS_MIRROR; slice = sliceCount - 1 - slice; break;
			default: break;
		}

		// The source width assumes ten frames across the strip, and tileMap[0][slice] gives the x
		// offset of each frame.
		g.drawRegion(tiles, GameState.tileMap[0][slice], 0, tiles.getWidth() / 10, tiles.getHeight(), trans, x, y, Graphics.VCENTER | Graphics.HCENTER);
	}

	/**
	 * Checks the point against the box and latches the first trigger once hit.
	 */
	private boolean checkHitAndLatch(int bodySpawnX, int bodySpawnY, int enemySpawnX, int enemySpawnY, int width, int height) {

		if (((bodySpawnX - 12 > enemySpawnX && bodySpawnX - 12 < enemySpawnX + width)
				|| (bodySpawnX + 12 > enemySpawnX && bodySpawnX + 12 < enemySpawnX + width)
				|| (bodySpawnX > enemySpawnX && bodySpawnX < enemySpawnX + width))

				&& ((bodySpawnY - 12 > enemySpawnY - height / 2 && bodySpawnY - 12 < enemySpawnY + height / 2)
				|| (bodySpawnY + 12 > enemySpawnY - height / 2 && bodySpawnY + 12 < enemySpawnY + height / 2)
				|| (bodySpawnY > enemySpawnY - height / 2 && bodySpawnY < enemySpawnY + height / 2))) {
			// The flag latches: this method never clears it, so it stays true after the first hit.
			HitButton = true;
		}
		return HitButton;
	}

	/**
	 * Checks the point against the box and latches the second trigger once hit.
	 */
	private boolean checkHitAndLatchSecond(int bodySpawnX, int bodySpawnY, int enemySpawnX, int enemySpawnY, int width, int height) {

		if (((bodySpawnX - 12 > enemySpawnX && bodySpawnX - 12 < enemySpawnX + width)
				|| (bodySpawnX + 12 > enemySpawnX && bodySpawnX + 12 < enemySpawnX + width)
				|| (bodySpawnX > enemySpawnX && bodySpawnX < enemySpawnX + width))

				&& ((bodySpawnY - 12 > enemySpawnY - height / 2 && bodySpawnY - 12 < enemySpawnY + height / 2)
				|| (bodySpawnY + 12 > enemySpawnY - height / 2 && bodySpawnY + 12 < enemySpawnY + height / 2)
				|| (bodySpawnY > enemySpawnY - height / 2 && bodySpawnY < enemySpawnY + height / 2))) {
			HitButton1 = true;
		}
		return HitButton1;
	}

	/**
	 * Checks the first trigger, draws the arrows on the actors of the given
	 * type and launches them in the given direction once it has been hit.
	 */
	private void leftTriggers(Graphics g, int x, int y, int z) {

		Actor2[] actors = level.getActors();
		int count = level.actorCount();
		// On level 59 only actors of AI type 8 can set off the trigger.
		if (levelNo == 59)
		{
			for (int i = 0; i < count; ++i)
			{
				if (actors[i].getAi().getType() == 8)
				{
					isCollidedLeft =
					checkHitAndLatch(actors[i].getPosition().getX(), actors[i].getPosition().getY(), hex1, hey1,
							mathfont.frameWidth(x), mathfont.frameHeight(x));
				}
			}
		}
		else if (levelNo != 59)
		{
			// The first N enemies are tested, where N = actorCount minus (frameDurations[levelNo -
			// 1] + noOfItems). levelNo must be at least 1 here. Because the hit latches, one hit
			// among them is enough.
			for (int i = 0; i < level.actorCount() - (FrameTable.frameDurations[levelNo - 1] + noOfItems); ++i)
			{
				isCollidedLeft =
				checkHitAndLatch(enemies[i].actor.getPosition().getX(), enemies[i].actor.getPosition().getY(), hex1, hey1,
						mathfont.frameWidth(x), mathfont.frameHeight(x));
			}
		}

		for (int i = 0; i < count; ++i) {

			if (actors[i].getAi().getType() == y) {

				rocket.drawFrame(g, z, actors[i].getPosition().getX() - rocket.frameWidth(z) / 2, actors[i].getPosition().getY() - rocket.frameHeight(z) / 2, 0);
			}
		}

		if (isCollidedLeft) {

			for (int i = 0; i < count; ++i) {

				if (actors[i].getAi().getType() == y) {

					actors[i].setActive(true);
					actors[i].setVisible(false);

					// z picks both the arrow frame and the launch direction: 0 is left, 1 is up, 2
					// is right, 3 is down, all at speed 90.
					switch (z) {
					case 0:
						actors[i].getMotion().setVelocity(Enemy.vector(-90, 0));
						break;
					case 1:
						actors[i].getMotion().setVelocity(Enemy.vector(0, -90));
						break;
					case 2:
						actors[i].getMotion().setVelocity(Enemy.vector(90, 0));
						break;
					case 3:
						actors[i].getMotion().setVelocity(Enemy.vector(0, 90));
						break;
					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * Checks the second trigger, draws the arrows on the actors of the given
	 * type and launches them in the given direction once it has been hit.
	 */
	private void rightTriggers(Graphics g, int x, int y, int z) {

		Actor2[] actors = level.getActors();
		int count = level.actorCount();

		if (levelNo == 59)
		{
			for (int i = 0; i < count; ++i)
			{
				if (actors[i].getAi().getType() == 8)
				{
					// On level 59 the second trigger is only tested after the first one has
					// latched, so the two must be hit in order.
					if (isCollidedLeft)
					{
						isCollidedRight =
							checkHitAndLatchSecond(actors[i].getPosition().getX(), actors[i].getPosition().getY(), enx1, eny1,
									mathfont.frameWidth(x), mathfont.frameHeight(x));
					}
				}
			}
		}
		else if (levelNo != 59)
		{
			for (int i = 0; i < level.actorCount() - (FrameTable.frameDurations[levelNo - 1] + noOfItems); ++i)
			{
				isCollidedRight =
				checkHitAndLatchSecond(enemies[i].actor.getPosition().getX(), enemies[i].actor.getPosition().getY(), enx1, eny1,
						mathfont.frameWidth(x), mathfont.frameHeight(x));
			}
		}

		for (int i = 0; i < count; ++i) {

			if (actors[i].getAi().getType() == y) {

				rocket.drawFrame(g, z, actors[i].getPosition().getX() - rocket.frameWidth(z) / 2, actors[i].getPosition().getY(), 0);
			}
		}

		if (isCollidedRight) {

			for (int i = 0; i < count; ++i) {

				if (actors[i].getAi().getType() == y) {

					actors[i].setActive(true);
					actors[i].setVisible(false);

					switch (z) {
					case 0:
						actors[i].getMotion().setVelocity(Enemy.vector(-90, 0));
						break;
					case 1:
						actors[i].getMotion().setVelocity(Enemy.vector(0, -90));
						break;
					case 2:
						actors[i].getMotion().setVelocity(Enemy.vector(90, 0));
						break;
					case 3:
						actors[i].getMotion().setVelocity(Enemy.vector(0, 90));
						break;
					default:
						break;
					}
				}
			}
		}
	}
}
