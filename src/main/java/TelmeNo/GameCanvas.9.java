package TelmeNo;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.Enemy;
import unnamed.GameListener;
import unnamed.Level;
import unnamed.SpriteSheet;

public final class GameCanvas extends Canvas implements Runnable, CommandListener, GameListener {

	private Level level;
	private MIDlet midlet;
	private boolean dataLoaded = false;

	private int pointerX;
	private int pointerY;
	private int dragX;
	private int dragY;

	static final int BUTTON_FIRE = 1;
	static final int BUTTON_RESTART = 2;

	private boolean paused = false;

	private int frameCounter;

	private Penguin[] actorSlots;
	private Item[] items;
	private Block[] blocks;
	private int actorIndex = 0;
	private int bonusTimer2 = 0;
	private int levelNumber = 0;
	
	private int[][] gridCells;
	private int buttonHeight;
	private int buttonWidth;

	private boolean exitRequested;
    private boolean busy;
	private boolean frozen;
	private boolean helpRequested;
	private SpriteSheet fontLarge;
	private SpriteSheet buttonSprite;
	private Image[] penguins = new Image[5];
	private boolean cloudVisible;
	private boolean exitSelected;
	private boolean pageLeftFlag;
	private boolean fireQueued;
	private int stage = 1;
	private boolean helpShown;

	private boolean menuLeft = false;
	private boolean menuContinue = false;
	private boolean menuUp = false;
	private boolean menuDown = false;
	
	private int frameLimit;

    private boolean buttonSelected;
    
    private int playerSpawnX;
    private int playerSpawnY;
    
    private int actorRange;
    
	private boolean bonusMode;

	private int buttonX;
	private int buttonY;
	private int leftX;
	private int leftY;
	private int midX;
	private int midY;
	private int plusLeft;
	private int plusTop;
	private boolean helpFlag;
	private boolean exitFlag;
	
	private boolean allowShoot;
	
	private boolean leftLit;
	
	private boolean rightButtonPressed;
	private boolean feedbackLinkShown;
	private int offset;
	private boolean grabbing;
	private boolean endScreenActive;
    private boolean allCaught;
	
	private boolean canSpawn;
	
	private int columnIndex;
	
	private boolean animating;
	private int lastButton;
	
	private int maxTimer;
	private int spawnAnimation;

	/** Pointer drag: moves the dragged penguins to the finger's x position. */
	protected final void pointerDragged(int x, int y) {
		
        // All pointer drags are ignored while cloudVisible is false.
        if (cloudVisible) {
			
			this.dragX = x;
			this.dragY = y;
			
			switch (GameState.gameMode) 
			{
				case 4:
				{
				    Enemy[] enemies = actorSlots[actorIndex].sprite.getEnemies();
				    // levelNumber is 1-based here, so it must be at least 1 before the table
				    // lookup. For example, size 12, duration 3 and offset 1 scan slots 0 to 7.
				    for (int slotIndex = 0; slotIndex < level.getSize() - (FrameTable.frameDurations[levelNumber - 1] + offset); slotIndex++) {
				        if (this.allowShoot) {

				            if (enemies.length == 1) {

				                // The x bounds are exclusive. The y test uses the press position,
				                // not the drag position, so a drag counts only if the press began
				                // below the button bar.
				                if ((dragX < 225) && (dragX > 15) && (pointerY > buttonHeight)) {
				                    // Only slots whose enemy sits at y 15 move. Outside a grab,
				                    // the slot must also be at or after actorIndex. During a grab,
				                    // any slot at y 15 moves.
				                    if ((actorSlots[slotIndex].sprite.getEnemy().getY() == 15)
				                            && (slotIndex >= actorIndex) && !grabbing
				                            || (grabbing && (actorSlots[slotIndex].sprite.getEnemy().getY() == 15))) {

				                        // The enemy is replaced at the drag x, keeping its y, and
				                        // the sprite is then deactivated.
				                        actorSlots[slotIndex].sprite.setEnemy(Enemy.create(dragX, actorSlots[slotIndex].sprite.getEnemy().getY()));
				                        actorSlots[slotIndex].sprite.setActive(false);
				                    }
				                }
				            }
				        }
				    }
					// This is set on every mode 4 drag, even when no slot moved.
					dataLoaded = true;
				}
				break;
				default:
				break;
				}
		}
	}

	/* # Input # */



	/** Pointer press: sets the action flags of the button touched on the current screen. */
	protected final void pointerPressed(int x, int y) {
		if (cloudVisible) {
			
			this.pointerX = x;
			this.pointerY = y;
			
			switch (GameState.gameMode) {
			case 2:
				if (!animating)
					{
						// The press is recorded only when not animating. During animation it falls
						// to break instead.
						lastButton = findButtonAt(x, y);		
						return;
					}
				break;
				
			case 3:
					if (!busy && !exitRequested) {
						lastButton = findLevelMenuButtonAt(x, y);
						if (lastButton == BUTTON_FIRE)
							{
								if (stage == 1)
									{
										fireQueued = true;
									}
								if (stage == 2)
									{
										pageLeftFlag = true;
									}
							}
						if ((lastButton == BUTTON_RESTART) && (stage == 1))
							{
								exitSelected = true;
							}
					} 
					// This runs on every mode 3 press, even when busy or exiting. The +1 keeps
					// levelNumber 1-based for the later levelNumber - 1 table lookups.
					levelNumber = findLevelAt(x, y) + 1;
				return;					
			
			case 4:
				if (canSpawn)
				{
					if (GameState.selectedIndex >=0)
					{
						// Bonus mode uses a fixed timer of 9 and animation 3. Otherwise the
						// animation comes from the table per level and column.
						if (bonusMode) { maxTimer = 9; spawnAnimation = 3; }
							else { maxTimer = 15; spawnAnimation = FrameTable.animationIndices[levelNumber-1][this.columnIndex]; }
					
						// dragY keeps its last value, so it may come from an earlier gesture.
						if (this.dragY > buttonHeight 
							&& this.pointerY > buttonHeight && !endScreenActive ) 
							{
							// spawn a new penguin at the spawn point
							actorSlots[actorIndex + 1] = new Penguin(72, 20, spawnAnimation, maxTimer, false, false, actorRange);
							actorSlots[actorIndex + 1].sprite.setEnemy(Enemy.create(playerSpawnX, playerSpawnY));
							level.add(actorSlots[actorIndex + 1].sprite);
							                       			
							// actorSlots needs room for actorIndex + 1. Clearing canSpawn allows
							// one spawn per enable.
							actorIndex = actorIndex + 1;
							this.canSpawn = false;
						}
					} 
				}
						// This runs on every mode 4 press, whether or not a penguin spawned.
						loadBonusTargets();
				// The hit box is frame 4 grown by 10 pixels on each side. For example, x 100 and
				// width 20 accept 91 to 129.
				if (this.pointerX > scaleX(84) - 10 && this.pointerX < scaleX(84) + buttonSprite.getFrameWidth(4) + 10)
					{
					if (this.pointerY > scaleY(0) - 10 && this.pointerY < scaleY(0) + buttonSprite.getFrameHeight(4) + 10)
						{
						if (this.allowShoot)
							{	
							leftLit = true;
							}
						}
					}
				
				if (this.pointerX > scaleX(1) - 10 && this.pointerX < scaleX(1) + buttonSprite.getFrameWidth(4) + 10)
					{
					if (this.pointerY > scaleY(0) - 10 && this.pointerY < scaleY(0) + buttonSprite.getFrameHeight(4) + 10)
						{
						if (this.allowShoot)
							{	
							rightButtonPressed = true;
							}
						}
					}
				
				if (this.endScreenActive)
					{
					// The feedback link exists only on end screens of levels 10, 20 and so on up
					// to 60, in a 40 by 20 area under penguins[0].
					if ((levelNumber == 10) || (levelNumber == 20)
							 || (levelNumber == 30) ||
							(levelNumber == 40) || (levelNumber == 50) || (levelNumber == 60) )
						{
							if (x > scaleX(43) && x < scaleX(43) + 40 && y > scaleY(40) + penguins[0].getHeight() && 
									y < scaleY(40) + penguins[0].getHeight() + 20)
								{
								feedbackLinkShown = true;
								}
						}
					}
				
				return;
			case 5:
				// Mode 5 takes input only at frameLimit 30 with no overlay showing.
				if (frameLimit == 30)
					{
				if (!GameState.gameOver && !GameState.showHighScore && !GameState.showResults && !GameState.loading)
				{
				
				
				int buttonIndex = findGameButtonAt(x, y);
				
				switch (buttonIndex) {
					case 3:
						menuUp = true;
						return;
					case 4:
						menuDown = true;
						return;
					case 5:
						menuLeft = true;
						return;
					case 6:
						menuContinue = true;
						return;
					case 7:
						fireQueued = true;
						return;					
					case 8:
						// Button 8 counts only once allCaught is true.
						if (this.allCaught)
						{
						exitSelected = true;
						
						}
					default:
				}
				
				}
					}
				
				return;
			case 6:
				// Fire queues at stage 1 and pages left at stages 2 to 4. Restart exits at stages
				// 1 to 3.
				if (!frozen && !helpRequested)
				{
					lastButton = getTouchedButton(x, y);
					if (lastButton == BUTTON_FIRE)
					{
						if (stage == 1)
							{
								fireQueued = true;
							}
						if (stage == 2)
							{
								pageLeftFlag = true;
							}
						if (stage == 3)
						{
							pageLeftFlag = true;
						}
						if (stage == 4)
						{
							pageLeftFlag = true;
						}
					}
				if (lastButton == BUTTON_RESTART)
					{
						if (stage == 1)
						{
							exitSelected = true;
						}
						if (stage == 2)
						{
							exitSelected = true;
						}
						if (stage == 3)
						{
							exitSelected = true;
							return;
						}
					}
				}
				break;
			case 7:
				// All three boxes are tested independently, so one press may set several flags.
				if (x > leftX && x < leftX + buttonWidth && y > leftY && y < leftY + buttonHeight)
				{
				fireQueued = true;	
				}
				
				if (x > midX && x < midX + buttonWidth && y > midY && y < midY + buttonHeight)
				{
				helpFlag = true;
				}
				
				if (x > plusLeft && x < plusLeft + buttonWidth && y > plusTop && y < plusTop + buttonHeight)
					{
					exitFlag = true;	
					}
				break;
			case 9:
				if (x > buttonX && x < buttonX + buttonWidth && y > buttonY && y < buttonY + buttonHeight)
				{
				buttonSelected = true;	
					}
				return;
			case 10:
				if (x > buttonX && x < buttonX + buttonWidth && y > buttonY && y < buttonY + buttonHeight)
				{
				buttonSelected = true;	
					}
				return;
			case 12:
					if (!helpShown)
					handleTouch(x, y);
				return;

			default:
				return;
			}
		}
	}

	

}
