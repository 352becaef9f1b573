package TelmeNo;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Actor;
import unnamed.Actor2;
import unnamed.AnimatedSprite;
import unnamed.Decor;
import unnamed.Enemy;
import unnamed.GameListener;
import unnamed.Level;
import unnamed.SpriteSheet;

/**
 * Canvas that draws the level and its overlays, and also acts as the game's Runnable, command
 * handler and GameListener.
 */
public final class GameCanvas extends Canvas implements Runnable, CommandListener, GameListener {

   private Level level;                 // currently used level
   private Decor renderer;

   private int pointerX;
   private int pointerY;
   private boolean paused = false;
   private int frameCounter;

   private int countX = 55;
   private Penguin[] actorSlots;
   private Item[] items;
   private int actorIndex = 0;         // index of the last used slot in actorSlots
   private int bonusTimer2 = 0;

   private int levelNumber = 0;
   private int[][] gridCells;
   private AnimatedSprite bubbleSprite;
   private Actor textRenderer;
   private SpriteSheet itemSprites;
   private Image enemyImage;
   private Image bannerImage;
   private Image[] bannerImages = new Image[5];

   private int actorRange;
   private int actorCapacity;        // upper bound for spawnedThisTurn

   private int panelX2;
   private int panelY2;
   private int panelWidth2;
   private int panelHeight;

   private int bannerOffsetX;          // source x of the half of bannerImage to draw
   private boolean feedbackLinkShown;
   private boolean bannerFlip;

   private int bonusTargetA;
   private int bonusTargetB;
   private int bonusTargetC;
   private boolean bossDefeated;

   private int explodeTimer;

   private int circleRadius;
   private boolean bonusPending;
   private int bonusTimer;
   private int bonusCounter;
   private double cosValue;
   private double sinValue;
   private int dirX;
   private int dirY;
   private int bonusType;
   private int offset;
   private int spawnedThisTurn;

   private boolean grabbing;
   private int maxTimer;


   /**
    * Draws the panel and its heading on every level. Only levels 10, 20, 30, 40, 50 and 60 add one
    * entry of bannerImages and one half of bannerImage beneath it.
    */
   private void drawBonusBanner(Graphics graphics) {
      if (feedbackLinkShown) {
         // The right half of bannerImage is drawn when feedbackLinkShown is set, and the left half
         // otherwise. A 120 px wide image gives source x 60 and region width 60.
         bannerOffsetX = bannerImage.getWidth() / 2;
      } else {
         bannerOffsetX = 0;
      }
      if (bannerFlip) {
         bannerImage.getWidth();
      }
      drawPanel(graphics, panelX2, panelY2, panelWidth2, panelHeight, true);
      textRenderer.drawText(graphics, "You may also like", scaleX(50), scaleY(25), 1);

      if (levelNumber == 10) {
         graphics.drawImage(bannerImages[0], scaleX(38), scaleY(37), 0);
         // The strip's y is scaleY(40) plus the height of bannerImages[0]. If scaleY(40) is 80 and
         // the height is 50, the strip is drawn at 130.
         graphics.drawRegion(bannerImage, bannerOffsetX, 0, bannerImage.getWidth() / 2, bannerImage.getHeight(), 0, scaleX(43), scaleY(40) + bannerImages[0].getHeight
               (), 0);
      }
      if (levelNumber == 20) {
         graphics.drawImage(bannerImages[2], scaleX(38), scaleY(37), 0);
         graphics.drawRegion(bannerImage, bannerOffsetX, 0, bannerImage.getWidth() / 2, bannerImage.getHeight(), 0, scaleX(43), scaleY(40) + bannerImages[0].getHeight
               (), 0);
      }
      if (levelNumber == 30) {
         graphics.drawImage(bannerImages[4], scaleX(38), scaleY(37), 0);
         graphics.drawRegion(bannerImage, bannerOffsetX, 0, bannerImage.getWidth() / 2, bannerImage.getHeight(), 0, scaleX(43), scaleY(40) + bannerImages[0].getHeight
               (), 0);
      }
      if (levelNumber == 40) {
         graphics.drawImage(bannerImages[1], scaleX(38), scaleY(37), 0);
         graphics.drawRegion(bannerImage, bannerOffsetX, 0, bannerImage.getWidth() / 2, bannerImage.getHeight(), 0, scaleX(43), scaleY(40) + bannerImages[0].getHeight
               (), 0);
      }
      if (levelNumber == 50) {
         graphics.drawImage(bannerImages[2], scaleX(38), scaleY(37), 0);
         graphics.drawRegion(bannerImage, bannerOffsetX, 0, bannerImage.getWidth() / 2, bannerImage.getHeight(), 0, scaleX(43), scaleY(40) + bannerImages[0].getHeight
               (), 0);
      }
      if (levelNumber == 60) {
         graphics.drawImage(bannerImages[0], scaleX(38), scaleY(37), 0);
         graphics.drawRegion(bannerImage, bannerOffsetX, 0, bannerImage.getWidth() / 2, bannerImage.getHeight(), 0, scaleX(43), scaleY(40) + bannerImages[0].getHeight
               (), 0);
      }
   }

   /**
    * For each level, sets which goal coordinates become bonus targets. If several actors match,
    * the last one in array order wins. If none match, the target keeps its previous value.
    */
   private void loadBonusTargets() {
      int actorCount = level.getActorCount();
      Actor2[] actors = level.getActors();

      if (levelNumber == 45) {
         for (int i = 0; i < actorCount; i++)
            if (actors[i].getActor().getType() == GameState.GOAL_BLOCK)
               bonusTargetC = actors[i].getPosition().getX();
      } else if (levelNumber == 43) {
         for (int i = 0; i < actorCount; i++)
            if (actors[i].getActor().getType() == GameState.GOAL_BLOCK)
               bonusTargetC = actors[i].getPosition().getX();
      } else if (levelNumber == 46) {
         for (int i = 0; i < actorCount; i++)
            if (actors[i].getActor().getType() == GameState.GOAL_BLOCK)
               bonusTargetC = actors[i].getPosition().getX();
      } else if (levelNumber == 32 || levelNumber == 50) {
         for (int i = 0; i < actorCount; i++) {
            if (actors[i].getActor().getType() == GameState.GOAL_PLATFORM)
               bonusTargetB = actors[i].getPosition().getY();
            if (actors[i].getActor().getType() == GameState.GOAL_BLOCK)
               bonusTargetA = actors[i].getPosition().getY();
         }
      } else if (levelNumber == 57 || levelNumber == 14) {
         for (int i = 0; i < actorCount; i++) {
            if (actors[i].getActor().getType() == GameState.GOAL_PLATFORM) {
               bonusTargetC = actors[i].getPosition().getX();
               bonusTargetA = actors[i].getPosition().getY();
            }
         }
      } else {
         // In the default branch, bonusTargetA and bonusTargetB both end up with the y of the last
         // GOAL_BLOCK.
         for (int i = 0; i < actorCount; i++) {
            if (actors[i].getActor().getType() == GameState.GOAL_BLOCK) {
               bonusTargetC = actors[i].getPosition().getX();
               bonusTargetA = actors[i].getPosition().getY();
            }
         }
         for (int i = 0; i < actorCount; i++) {
            if (actors[i].getActor().getType() == GameState.GOAL_BLOCK)
               bonusTargetB = actors[i].getPosition().getY();
         }
      }
      // This is set even when no goal actor was found.
      bossDefeated = true;
   }

   /**
    * Fills each actor's polygon as a fan of triangles anchored on its last vertex. The fill colour
    * depends on the actor type, and an actor with no vertices draws nothing.
    */
   private void drawEntityTriangles(Graphics graphics) {
      Actor2[] actors = level.getActors();
      for (int i = 0; i < level.getActorCount(); i++) {
         Enemy[] enemies;
         if ((enemies = actors[i].getEnemies()).length > 0 && (actors[i].getActor().getType() == GameState.ICE_BLOCK || actors[i].getActor().getType() == 8 || actors[i]
               .getActor().getType() ==
               24 || actors[i].getActor().getType() == GameState.ICE_RAMP || actors[i].getActor().getType() == GameState.ICE_PLANK || actors[i].getActor().getType() == GameState
               .ICE_BEAM || actors[i]
               .getActor
                     ().getType() == GameState.ICE_PILLAR)) {
            // n vertices give n - 1 triangles. For 4 vertices these are (0,1,3), (1,2,3) and
            // (2,3,3), and the last one has zero area.
            for (int j = 0; j < enemies.length - 1; j++) {
               graphics.setColor(200, 224, 242);
               graphics.fillTriangle(enemies[j].getX(), enemies[j].getY(), enemies[j + 1].getX(), enemies[j + 1].getY(), enemies[enemies.length - 1].getX(), enemies[enemies
                     .length - 1].getY());
            }
         }
         if (enemies.length > 0 && actors[i].getActor().getType() == 40 || actors[i].getActor().getType() == GameState.GOAL_BLOCK || actors[i].getActor().getType() == GameState.GOAL_PLATFORM
               || actors[i]
               .getActor().getType() == 6 || actors[i].getActor().getType() == GameState.DARK_WALL) {
            for (int j = 0; j < enemies.length - 1; j++) {
               graphics.setColor(0, 86, 159);
               graphics.fillTriangle(enemies[j].getX(), enemies[j].getY(), enemies[j + 1].getX(), enemies[j + 1].getY(), enemies[enemies.length - 1].getX(), enemies[enemies
                     .length - 1].getY());
            }
         }
         if (enemies.length > 0 && actors[i].getActor().getType() == 12) {
            for (int j = 0; j < enemies.length - 1; j++) {
               graphics.setColor(0, 86, 159);
               graphics.fillTriangle(enemies[j].getX(), enemies[j].getY(), enemies[j + 1].getX(), enemies[j + 1].getY(), enemies[enemies.length - 1].getX(), enemies[enemies
                     .length - 1].getY());
            }
         }
         if (enemies.length > 0 && actors[i].getActor().getType() == 2) {
            for (int j = 0; j < enemies.length - 1; j++) {
               graphics.setColor(200, 224, 242);
               graphics.fillTriangle(enemies[j].getX(), enemies[j].getY(), enemies[j + 1].getX(), enemies[j + 1].getY(), enemies[enemies.length - 1].getX(), enemies[enemies
                     .length - 1].getY());
            }
         }
         if (enemies.length > 0 && actors[i].getActor().getType() == 34) {
            for (int j = 0; j < enemies.length - 1; j++) {
               graphics.setColor(248, 34, 136);
               graphics.fillTriangle(enemies[j].getX(), enemies[j].getY(), enemies[j + 1].getX(), enemies[j + 1].getY(), enemies[enemies.length - 1].getX(), enemies[enemies
                     .length - 1].getY());
            }
         }
      }
   }

   /**
    * Only actors with exactly one vertex are drawn here. Type 5 gets the rotated enemyImage and
    * the listed types get a filled circle.
    */
   private void drawEntityCircles(Graphics graphics) {
      Actor2[] actors = level.getActors();
      for (int i = 0; i < level.getActorCount(); i++) {
         Enemy[] enemies;
         if ((enemies = actors[i].getEnemies()).length == 1 && (actors[i].getActor().getType() == 25 || actors[i].getActor()
               .getType() == 31 || actors[i].getActor().getType() == 24 || actors[i].getActor().getType() == 99 || actors[i]
               .getActor().getType() == 98 || actors[i].getActor().getType() == 97)) {
            // size is shifted right by 12, so size 81920 gives radius 20 and a 40x40 circle
            // centred on the position.
            circleRadius = actors[i].getActor().getSize() >> 12;
            graphics.setColor(255, 241, 232);
            graphics.fillArc(actors[i].getPosition().getX() - circleRadius, actors[i].getPosition().getY() - circleRadius, circleRadius << 1, circleRadius << 1, 0, 360);
         }
         if (enemies.length == 1 && actors[i].getActor().getType() == 30) {
            circleRadius = actors[i].getActor().getSize() >> 12;
            graphics.setColor(0, 86, 159);
            graphics.fillArc(actors[i].getPosition().getX() - circleRadius, actors[i].getPosition().getY() - circleRadius, circleRadius << 1, circleRadius << 1, 0, 360);
         }
         if (enemies.length == 1 && actors[i].getActor().getType() == 10) {
            circleRadius = actors[i].getActor().getSize() >> 12;
            graphics.setColor(183, 221, 254);
            graphics.fillArc(actors[i].getPosition().getX() - circleRadius, actors[i].getPosition().getY() - circleRadius, circleRadius << 1, circleRadius << 1, 0, 360);
         }
         if (enemies.length == 1 && actors[i].getActor().getType() == 15) {
            circleRadius = actors[i].getActor().getSize() >> 12;
            graphics.setColor(0, 86, 159);
            graphics.fillArc(actors[i].getPosition().getX() - circleRadius, actors[i].getPosition().getY() - circleRadius, circleRadius << 1, circleRadius << 1, 0, 360);
         }
         if (enemies.length == 1 && actors[i].getActor().getType() == 5) {
            drawRotatedFrame(graphics, enemyImage, actors[i].getPosition().getX(), actors[i].getPosition().getY(), actors[i].getAngle());
         }
      }
   }

   /**
    * A type 8 actor is deactivated and drawn with bubbleSprite, and the early return skips the
    * type 7/9 check. Both sprites are drawn 20 px left and 22 px above the position.
    */
   private void drawEntityEffect(Actor2 actor, Graphics graphics) {
      if (actor.getActor().getType() == 8) {
         actor.setActive(false);
         bubbleSprite.draw(graphics, actor.getPosition().getX() - 20, actor.getPosition().getY() - 22, 0, false);
         return;
      }
      if (actor.getActor().getType() == 7 || actor.getActor().getType() == 9) {
         itemSprites.drawAt(graphics, 0, 0, actor.getPosition().getX() - 20, actor.getPosition().getY() - 22, 0);
      }
   }

   // Fixed-size box test; the last two parameters are not used.
   private boolean overlapsSprite(int x, int y, int index, int w, int h) {
      // The horizontal test passes when the actor's left edge (x - 20), right edge (x + 20) or
      // centre lies strictly inside (x - 10, x + 20). The vertical test uses edges at y plus or
      // minus 20 against (y - 10, y + 10). For a test x of 85 the window is (75, 105), so an actor
      // at 100 has its left edge 80 inside it.
      if ((actorSlots[index].actor.getPosition().getX() - 20 > x - 10 && actorSlots[index].actor.getPosition().getX() - 20 < x + 20 || actorSlots[index].actor.getPosition
            ().getX() + 20 > x - 10 &&
            actorSlots[index].actor.getPosition().getX() + 20 < x + 20 || actorSlots[index].actor.getPosition().getX() > x && actorSlots[index].actor.getPosition()
            .getX() < x + 20) && (actorSlots[index].actor.getPosition().getY() - 20 > y - 10 && actorSlots[index].actor.getPosition().getY() - 20 < y + 10 || actorSlots[index]
            .actor.getPosition().getY() + 20 > y - 10 && actorSlots[index].actor.getPosition().getY() + 20 < y + 10 ||
            actorSlots[index].actor.getPosition().getY() > y - 10 && actorSlots[index].actor.getPosition().getY() < y + 10)) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Checks every bomb at y >= 60 against the actor's box. On contact it starts a new bonus:
    * bonusType goes up and bonusCounter and explodeTimer go back to zero.
    */
   private void spawnRingParticles(Actor2 actor) {
      int radius = actor.getActor().getSize() >> 12;
      // The bound stays fixed as bursts add items. Each burst adds 9 actors to the level and
      // raises offset by 9. With 20 actors and an extra count of 2, it scans 18 slots, and after
      // one burst it scans 29 - (2 + 9) = 18 again. levelNumber must be at least 1.
      for (int i = 0; i < level.getActorCount() - (LevelData.extraActorCounts[levelNumber - 1] + offset); i++) {
         if (actorSlots[i].actor.getActor().getType() == GameState.BOMB && actorSlots[i].actor.getPosition().getY() >= 60) {
            int size = actorSlots[i].actor.getActor().getSize() >> 12;
            // A bomb touches the actor when its left or right edge and its top or bottom edge fall
            // strictly inside the actor's position plus or minus (radius + 2). With radius 10, the
            // window is 12 on each side.
            if ((actorSlots[i].actor.getPosition().getX() - size > actor.getPosition().getX() - (radius + 2) && actorSlots[i].actor.getPosition().getX() - size < actor
                  .getPosition().getX() + (radius + 2) ||
                  actorSlots[i].actor.getPosition().getX() + size > actor.getPosition().getX() - (radius + 2) && actorSlots[i].actor.getPosition().getX() + size < actor
                  .getPosition().getX() +
                  (radius + 2)) && (actorSlots[i].actor.getPosition().getY() - size > actor.getPosition().getY() - (radius + 2) && actorSlots[i].actor.getPosition().getY() -
                  size <
                  actor.getPosition().getY() + (radius + 2) || actorSlots[i].actor.getPosition().getY() + size > actor.getPosition().getY() - (radius + 2) && actorSlots[i]
                  .actor.getPosition().getY() +
                  size < actor.getPosition().getY() + (radius + 2))) {
               bonusPending = true;
               bonusType++;
               bonusCounter = 0;
               explodeTimer = 0;
            }
            if (bonusPending) {
               // bonusTimer goes up once for every qualifying bomb visited while a bonus is
               // pending, and it is not reset here. The burst below fires only when it is exactly
               // 1.
               bonusTimer++;
            }
            // on the first tick, burst nine items outwards at 40 degree steps
            if (bonusTimer == 1) {
               // Each burst adds nine items, and burst n fills items[9(n-1)] to items[9n-1], so
               // items needs at least 27 entries. For a bonusType above 3 no items are made, but
               // offset still grows and the bomb is still disabled.
               offset = 9 * bonusType;
               if (bonusType == 1) {
                  for (int j = 0; j < 9; j++) {
                     if (j < 10) {
                        // 0.017453292519943295 is pi/180, so j * 40 degrees gives 0, 40, ..., 320
                        // degrees, nine directions round a full circle. The unit vector is scaled
                        // by 1000 and truncated toward zero, so j = 1 gives (766, 642).
                        cosValue = Math.cos(j * 40 * 0.017453292519943295);
                        sinValue = Math.sin(j * 40 * 0.017453292519943295);
                        dirX = (int) (cosValue * 1000.0);
                        dirY = (int) (sinValue * 1000.0);
                     } else {
                        cosValue = Math.cos((10 - j) * 40 * 0.017453292519943295);
                        sinValue = Math.sin((10 - j) * 40 * 0.017453292519943295);
                        dirX = (int) (cosValue * 1000.0);
                        dirY = (int) (sinValue * 1000.0);
                     }
                     items[j] = new Item(actorSlots[i].actor.getPosition().getX(), actorSlots[i].actor.getPosition().getY(), Enemy.vector(dirX, dirY));
                     level.addActor(items[j].actor);
                  }
               } else if (bonusType == 2) {
                  for (int j = 9; j < 18; j++) {
                     if (j < 10) {
                        cosValue = Math.cos(j * 40 * 0.017453292519943295);
                        sinValue = Math.sin(j * 40 * 0.017453292519943295);
                        dirX = (int) (cosValue * 1000.0);
                        dirY = (int) (sinValue * 1000.0);
                     } else {
                        cosValue = Math.cos((10 - j) * 40 * 0.017453292519943295);
                        sinValue = Math.sin((10 - j) * 40 * 0.017453292519943295);
                        dirX = (int) (cosValue * 1000.0);
                        dirY = (int) (sinValue * 1000.0);
                     }
                     items[j] = new Item(actorSlots[i].actor.getPosition().getX(), actorSlots[i].actor.getPosition().getY(), Enemy.vector(dirX, dirY));
                     level.addActor(items[j].actor);
                  }
               }
               else if (bonusType == 3) {
                  // The third burst uses magnitude 700 instead of 1000. An angle of -40 degrees
                  // gives (536, -449), because the int cast truncates toward zero.
                  for (int j = 18; j < 27; j++) {
                     if (j < 10) {
                        cosValue = Math.cos(j * 40 * 0.017453292519943295);
                        sinValue = Math.sin(j * 40 * 0.017453292519943295);
                        dirX = (int) (cosValue * 700.0);
                        dirY = (int) (sinValue * 700.0);
                     } else {
                        cosValue = Math.cos((10 - j) * 40 * 0.017453292519943295);
                        sinValue = Math.sin((10 - j) * 40 * 0.017453292519943295);
                        dirX = (int) (cosValue * 700.0);
                        dirY = (int) (sinValue * 700.0);
                     }
                     items[j] = new Item(actorSlots[i].actor.getPosition().getX(), actorSlots[i].actor.getPosition().getY(), Enemy.vector(dirX, dirY));
                     level.addActor(items[j].actor);
                  }
               }
               actorSlots[i].actor.getActor().setTimer(900);
               actorSlots[i].actor.setBlinking(false);
               actorSlots[i].actor.setActive(false);
            }
         }
      }
   }

   /**
    * Draws frame 5 for kind 3 and frame 4 for kind 4. Then it splits each actor slot that lies
    * strictly within 20 px of (x, y), at most until spawnedThisTurn reaches actorCapacity. A kind
    * with no case still uses up one unit of that capacity.
    */
   private void spawnComboSprites(Graphics graphics, SpriteSheet sheet, int x, int y, int kind) {
      if (kind == 3) {
         sheet.draw(graphics, 5, x, y, 0);
      } else if (kind == 4) {
         sheet.draw(graphics, 4, x, y, 0);
      }
      System.out.println(new StringBuffer().append("   width  ").append(sheet.getWidth(4)).append(" height   ").append(sheet.getHeight(4)).toString());
      // The slot bound matches spawnRingParticles, so burst items added to the level are not
      // scanned as actor slots.
      for (int j = 0; j < level.getActorCount() - (LevelData.extraActorCounts[levelNumber - 1] + offset); j++) {
         if (actorSlots[j].actor.getPosition().getX() > x - 20 && actorSlots[j].actor.getPosition().getX() < x + 20 && actorSlots[j].actor.getPosition().getY() > y - 20 &&
               actorSlots[j]
                     .actor.getPosition().getY() < y + 20 && spawnedThisTurn < actorCapacity) {
            spawnedThisTurn++;
            switch (kind) {
               case 0:
                  // Kind 0 takes three preallocated slots after actorIndex, so actorSlots needs
                  // room for actorIndex + 3. They go up, left and right of the point. With a
                  // source x velocity of 100, left gets -200 and right gets 100, and the source
                  // gains +200 in y.
                  actorIndex++;
                  level.addActor(actorSlots[actorIndex].actor);
                  actorIndex++;
                  level.addActor(actorSlots[actorIndex].actor);
                  actorIndex++;
                  level.addActor(actorSlots[actorIndex].actor);
                  actorSlots[actorIndex - 2].actor.getPosition().set(Enemy.vector(x, y - 40));
                  actorSlots[actorIndex - 1].actor.getPosition().set(Enemy.vector(x - 40, y));
                  actorSlots[actorIndex].actor.getPosition().set(Enemy.vector(x + 40, y));
                  actorSlots[j].actor.getPosition().add(Enemy.vector(x, y + 40));
                  actorSlots[actorIndex - 2].actor.getVelocity().set(Enemy.vector(0, -200));
                  actorSlots[actorIndex - 1].actor.getVelocity().set(Enemy.vector(-2 * actorSlots[j].actor.getVelocity().getX(), 0));
                  actorSlots[actorIndex].actor.getVelocity().set(Enemy.vector(actorSlots[j].actor.getVelocity().getX(), 0));
                  actorSlots[j].actor.getVelocity().add(Enemy.vector(0, 200));
                  break;

               case 2:
                  actorIndex++;
                  level.addActor(actorSlots[actorIndex].actor);
                  actorIndex++;
                  level.addActor(actorSlots[actorIndex].actor);
                  actorIndex++;
                  level.addActor(actorSlots[actorIndex].actor);
                  actorSlots[actorIndex - 2].actor.getPosition().set(Enemy.vector(x - 40, y - 40));
                  actorSlots[actorIndex - 1].actor.getPosition().set(Enemy.vector(x + 40, y - 40));
                  actorSlots[actorIndex].actor.getPosition().set(Enemy.vector(x - 40, y + 40));
                  actorSlots[j].actor.getPosition().add(Enemy.vector(x + 40, y + 40));
                  // Kind 2 sends copies to three diagonals at 45 degrees. A source x velocity of
                  // 150 gives components of 106, and the vertical part is 200 * sin 45 = 141 after
                  // truncation.
                  actorSlots[actorIndex - 2].actor.getVelocity().set(Enemy.vector(-(int) (actorSlots[j].actor.getVelocity().getX() * Math.cos(Math.toRadians(45))), -(int) (200 *
                        Math.sin
                              (Math.toRadians(45)))));
                  actorSlots[actorIndex - 1].actor.getVelocity().set(Enemy.vector((int) (actorSlots[j].actor.getVelocity().getX() * Math.cos(Math.toRadians(45))), -(int) (200 *
                        Math.sin
                              (Math.toRadians(45)))));
                  actorSlots[actorIndex].actor.getVelocity().set(Enemy.vector(-(int) (actorSlots[j].actor.getVelocity().getX() * Math.cos(Math.toRadians(45))), (int) (200 *
                        Math.sin
                              (Math.toRadians(45)))));
                  actorSlots[j].actor.getVelocity().add(Enemy.vector((int) (actorSlots[j].actor.getVelocity().getX() * Math.cos(Math.toRadians(45))), (int) (200 * Math.sin
                        (Math.toRadians(
                              45)))));
                  break;

               case 3:
                  // Kinds 3 and 4 build a new Penguin in the next slot instead of reusing the one
                  // there. The pre-increment on the add leaves actorIndex pointing at that new
                  // slot.
                  actorSlots[actorIndex + 1] = new Penguin(x + 20, y, actorSlots[j].actor.getActor().getType(), maxTimer, true, true, actorRange);
                  actorSlots[j].actor.getPosition().add(Enemy.vector(x - 20, y));
                  actorSlots[actorIndex + 1].actor.getVelocity().set(Enemy.vector(200, 0));
                  actorSlots[j].actor.getVelocity().add(Enemy.vector(-200, 0));
                  level.addActor(actorSlots[++actorIndex].actor);
                  grabbing = true;
                  break;

               case 4:
                  actorSlots[actorIndex + 1] = new Penguin(x, y + 20, actorSlots[j].actor.getActor().getType(), maxTimer, true, true, actorRange);
                  actorSlots[j].actor.getPosition().add(Enemy.vector(x, y - 20));
                  actorSlots[actorIndex + 1].actor.getVelocity().set(Enemy.vector(0, 200));
                  actorSlots[j].actor.getVelocity().add(Enemy.vector(0, -200));
                  level.addActor(actorSlots[++actorIndex].actor);
                  grabbing = true;
                  break;
            }
         }
      }
   }
}
