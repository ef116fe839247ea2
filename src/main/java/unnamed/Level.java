/*
 * Holds the loaded map as shared static state and runs it each frame. loadLevel turns a level's
 * byte map into drawn tile ids and behaviour types, places building sprites, labels, tags and the
 * player, and sizes the path buffers. loadLevel must therefore have run before any tap.
 * handleTouch pans the camera on drags, and on a tap it runs a breadth-first search over the tile
 * grid; update then feeds the resulting cells to the player one move at a time, while also
 * advancing entities, particle emitters and the automatic target. The render methods draw the
 * parallax backdrop, the tiles, the three y-sorted entity lists merged by height, and the top
 * particles. activateTile maps the tile type under a point to a game action.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

/**
 * Nearly all map state is static and shared. The instance fields hold only the tap-walk buffers,
 * the cursor point, the bats and the scratch values for the draw merge.
 */
public final class Level {
   /**
    * Zero-based index of the level shown; -1 until the first loadLevel finishes. While it is -1,
    * update skips target picking, and an exit tile in loadLevel fires the fx trigger.
    */
   public static int currentLevel = -1;
   public static Image denImage;
   private static Image levelBackground;
   /**
    * Building images by sprite id, filled by addSpriteTile for positive ids and cleared on every
    * loadLevel; ids used must stay below 16.
    */
   public static Image[] tileImages = new Image[16];
   public static SpriteSheet tileSheet;
   /**
    * Drawn graphic per cell in row-major order, index = row * mapWidth + col; -1 draws nothing.
    */
   public static short[] tileIds;
   public static short mapWidth;
   public static short mapHeight;
   /**
    * Behaviour type per cell, indexed like tileIds; the path search, activateTile and the tile
    * queries all read it. Type 39 is plain floor. Type 48 is neither walkable nor solid, so the
    * search treats it as a wall.
    */
   public static byte[] tileTypes;
   /**
    * Background kind by level number minus one. loadLevel builds the backdrop from it, and -1
    * means no backdrop; a music animation starts on entry only for levels whose entry isn't -1.
    */
   public static byte[] levelKinds = new byte[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 0, -1, 1, 3, 3, 3, 3, 3, 2, -1, -1, 0, 0, 0, -1, 2, 2};
   /**
    * Map units per cell. Screen pixels per cell are cellSize * BaseScreen.scale, so actor
    * positions are in map units while the tap math in handleTouch works in scaled pixels.
    */
   public static int cellSize = 24;
   /**
    * 0 from 6:00 to 17:59 local time and 1 otherwise, set by loadLevel; it indexes bgColors and
    * selects the backdrop and tile sheet images.
    */
   public static byte timeOfDay = 0;
   /**
    * Music id recorded by setMusic, -1 for none; it gates the music animation in loadLevel and the
    * background specks.
    */
   public static byte musicId = -1;
   /**
    * Map sprites, labels, tags, spawned entities and mode-1 particles; renderSprites needs it
    * sorted by y.
    */
   public static Vector spriteList = new Vector();
   /**
    * Players, followers and mode-0 particles. update re-sorts it by y every frame, and target
    * picking scans it in that order.
    */
   public static Vector actorList = new Vector();
   /**
    * Third y-sorted list merged into the sprite drawing.
    */
   public static Vector sceneObjects = new Vector();
   /**
    * Result of MathUtil.random(2) taken in the constructor; clearKeysInit adds background specks
    * only when it is nonzero.
    */
   private static int variant = 0;
   /**
    * Moving points drawn as bat images above the map; null when timeOfDay is 1.
    */
   private Point[] bats;
   /**
    * Background specks: x in map units, y above row 0, and index selects a particleColors entry.
    * They are drawn shifted with the backdrop.
    */
   private static Vector particles = new Vector();
   private static int[] particleColors = new int[]{15853390, 15006199, 8183509, 12254198};
   /**
    * Entity marked by the bobbing icon. update chooses it automatically or selectNextTarget cycles
    * it; it is cleared when it leaves range, is dropped or a level loads.
    */
   public static TextEntity targetActor;
   /**
    * Menu item whose action cycles the target; loadLevel resets its label.
    */
   public static MenuItem nextButton;
   public static Image selectorImage;
   /**
    * Tap cursor frames, created only on devices with pointer events; while it is null, no cursor
    * is drawn.
    */
   private static SpriteSheet cursorSprite;
   /**
    * Backdrop fill colour per timeOfDay.
    */
   private static int[] bgColors = new int[]{6143735, 21};
   /**
    * Cache keys. The backdrop is rebuilt only when the background kind or the time of day differs.
    * The tile sheet is rebuilt only when the time of day changes or no sheet exists yet.
    */
   public static int lastTimeOfDay = -1;
   private static int lastBackground = -1;
   /**
    * Last tap point in scaled map pixels; its index field doubles as the cursor animation counter.
    * It is null without pointer events.
    */
   private Point pointer;
   /**
    * Lazily created lists for mode-2 and mode-3 particles and for the scripted emitters. clearAll
    * sets all three back to null, so every use checks for null first.
    */
   public static Vector frontSprites;
   public static Vector topSprites;
   public static Vector timedEvents;
   private static FxManager fxManager = new FxManager();
   /**
    * Camera position when the current drag began; the pan target is this value plus the pointer's
    * offset from the press point.
    */
   private boolean dragging;
   private int dragStartX;
   private int dragStartY;
   /**
    * -1 while no tap walk is pending; otherwise Actor.FACING_LEFT or 0, passed to
    * cursorSprite.drawFrame with the cursor.
    */
   private int pathStep;
   /**
    * In-cell offsets, in map units, that update adds to each path cell to get the point the player
    * walks to.
    */
   private int pathOffX;
   private int pathOffY;
   private int pathHalfX;
   private int pathHalfY;
   /**
    * Breadth-first search buffers, sized to the map by loadLevel on pointer devices. visited is
    * indexed [col][row]. The short arrays hold cells packed as (row << 8) + col, which limits
    * columns to 0..255. pathPrev[i] is the parent of queue entry i, and pathSteps holds the route
    * from the target back toward the start.
    */
   private boolean[][] visited;
   private short[] pathQueue;
   private short[] pathPrev;
   private short[] pathSteps;
   /**
    * Path cells still to walk; update decrements it before each step and ends the walk when it
    * goes below zero.
    */
   private static int pathLength = 0;
   /**
    * Target range in whole cells on each axis: an entity qualifies while |dx| / cellSize and |dy|
    * / cellSize are both below 3, e.g. |dx| up to 71 with cellSize 24.
    */
   private static int chaseRange = 3;
   /**
    * Scratch for the three-way merge in renderSprites: the next candidate from each list and how
    * far each list has been drawn.
    */
   private TextEntity drawA;
   private TextEntity drawB;
   private TextEntity drawC;
   /**
    * Actor that renderSprites parks at 10000, 10000 and, with farAway, uses as a sentinel for an
    * exhausted list so that list loses every y comparison.
    */
   private Actor player;
   private MapSprite farAway;
   private int drawIndexA;
   private int drawIndexB;
   private int drawIndexC;
   /**
    * Bob counter for the target icon, cycling 0..5; the icon rises by animFrame / 2 pixels.
    */
   private static int animFrame = 0;
   /**
    * Distance above the target's y at which the icon is drawn, set by updateTarget.
    */
   private static int targetHeight;

   /**
    * Loads the shared images from the effect archive between ArchiveLoader.open and close, loads
    * the world map, and resets cellSize to 24.
    */
   public Level() {
      this.player = new Actor();
      this.farAway = new MapSprite(10000, 10000);
      new SceneObject(10000, 10000);
      // No walk pending, so no cursor.
      this.pathStep = -1;
      ArchiveLoader.open("/effect.av");
      denImage = ArchiveLoader.loadImage("den");
      selectorImage = ArchiveLoader.loadImage("s0");
      WorldMap.load();
      if (GameCanvas.instance.hasPointerEvents()) {
         // Cursor frames are 21 by 15 pixels.
         cursorSprite = new SpriteSheet(ArchiveLoader.loadImage("focus"), 21, 15);
         this.pointer = new Point();
      }

      ArchiveLoader.close();
      nextButton = new MenuItem("Next", new SelectNextTargetAction());
      variant = MathUtil.random(2);
      cellSize = 24;
   }

   /**
    * Ignored on the scene screen and while a popup, a sub-screen or the menu overlay is up. A held
    * press more than 20 pixels from its start on either axis pans the camera. A release within 10
    * pixels on both axes counts as a tap and starts a walk. A release between these two distances
    * does neither.
    */
   public final void handleTouch() {
      if (Scene.getInstance() != GameCanvas.currentScreen && GameCanvas.instance.hasPointerEvents()) {
         if (GameCanvas.activePopup != null || GameCanvas.subScreen != null) {
            return;
         }

         if (GameCanvas.menuOverlay.open || GameCanvas.menuOverlay.closing) {
            return;
         }

         if (GameCanvas.isPointerInRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight)) {
            int dx = GameCanvas.pointerX - GameCanvas.pressX;
            int dy = GameCanvas.pointerY - GameCanvas.pressY;
            if (GameCanvas.pointerDown) {
               // The camera origin is captured once, on the first down frame, so later frames
               // apply the total offset instead of adding it up.
               if (!this.dragging) {
                  this.dragStartX = CameraView.x;
                  this.dragStartY = CameraView.y;
                  this.dragging = true;
               }

               // Example: press at x 100, pointer now at 130, so dx is 30 (over 20), and the
               // camera target becomes the drag start x plus 30.
               if (MathUtil.abs(dx) > 20 || MathUtil.abs(dy) > 20) {
                  CameraView.targetX = this.dragStartX + dx;
                  CameraView.targetY = this.dragStartY + dy;
                  CameraView.moveTo(CameraView.targetX + GameCanvas.centerX, CameraView.targetY + GameCanvas.centerY);
                  // Time stamp in tenths of a second.
                  CameraView.lastUpdate = System.currentTimeMillis() / 100L;
               }
            }

            if (GameCanvas.pointerUp) {
               this.dragging = false;
               if (MathUtil.abs(dx) < 10 && MathUtil.abs(dy) < 10) {
                  // Screen press position plus camera offset gives the tap in scaled map pixels; y
                  // is clamped at 0 so taps above the map count as row 0.
                  this.pointer.x = GameCanvas.pressX + CameraView.x;
                  this.pointer.y = GameCanvas.pressY + CameraView.y;
                  if (this.pointer.y < 0) {
                     this.pointer.y = 0;
                  }

                  byte tileType = 48;
                  int cellPixels = cellSize * BaseScreen.scale;
                  // Taps outside the map keep the default type 48.
                  if (this.pointer.y / cellPixels * mapWidth + this.pointer.x / cellPixels >= 0
                          && this.pointer.y / cellPixels * mapWidth + this.pointer.x / cellPixels < tileTypes.length) {
                     tileType = tileTypes[this.pointer.y / cellPixels * mapWidth + this.pointer.x / cellPixels];
                  }

                  // Only floor, walkable or solid tile types start a walk.
                  if (tileType != 39 && !isWalkable(tileType) && !isSolid(tileType)) {
                     return;
                  }

                  // Restarts the cursor animation.
                  this.pointer.index = 0;
                  // A walk can start only from idle (state 0) or replace a tap walk already under
                  // way (state -5).
                  if (GameMidlet.player.state != 0 && GameMidlet.player.state != -5) {
                     return;
                  }

                  // State -5 marks a tap walk. Setting startX/startY to the current position lets
                  // update issue the first step on its next run.
                  GameMidlet.player.state = -5;
                  GameMidlet.player.targetTileX = -1;
                  GameMidlet.player.startX = GameMidlet.player.x;
                  GameMidlet.player.startY = GameMidlet.player.y;
                  // pathOff keeps the player's offset inside its cell. pathHalf comes from the
                  // tap's offset inside its cell, in map units, with 3 added to y.
                  this.pathOffX = GameMidlet.player.x % cellSize;
                  this.pathOffY = GameMidlet.player.y % cellSize;
                  this.pathHalfX = this.pointer.x % cellPixels / BaseScreen.scale;
                  this.pathHalfY = this.pointer.y % cellPixels / BaseScreen.scale + 3;
                  // The cursor faces left when the tap lies left of the player, compared in map
                  // units.
                  if (GameMidlet.player.x > this.pointer.x / BaseScreen.scale) {
                     this.pathStep = Actor.FACING_LEFT;
                  } else {
                     this.pathStep = 0;
                  }

                  // On the social screen, a tap within 10 * scale horizontally and 0 to 25 * scale
                  // above the player runs the screen's select command instead of walking.
                  if (GameCanvas.currentScreen == SocialScreen.getInstance()
                          && GameMidlet.player.state == -5
                          && MathUtil.abs(GameMidlet.player.x - this.pointer.x / BaseScreen.scale) < 10 * BaseScreen.scale
                          && GameMidlet.player.y - this.pointer.y / BaseScreen.scale < 25 * BaseScreen.scale
                          && GameMidlet.player.y - this.pointer.y / BaseScreen.scale > 0) {
                     GameMidlet.player.state = 0;
                     SocialScreen.getInstance().selectCommand.action.execute();
                     return;
                  }

                  // Tap in the player's own cell: the player walks straight to the tapped point in
                  // map units, with no search.
                  if (GameMidlet.player.x / cellSize == this.pointer.x / cellPixels
                          && GameMidlet.player.y / cellSize == this.pointer.y / cellPixels) {
                     GameMidlet.player
                             .moveTo(this.pointer.x / cellPixels * cellSize + this.pointer.x % cellPixels / BaseScreen.scale, this.pointer.y / cellPixels * cellSize + this.pointer.y % cellPixels / BaseScreen.scale);
                     return;
                  }

                  // The start cell comes from map units and the target cell from scaled pixels, so
                  // both end up as cell indices.
                  int startCol = GameMidlet.player.x / cellSize;
                  int startRow = GameMidlet.player.y / cellSize;
                  int targetCol = this.pointer.x / cellPixels;
                  int targetRow = this.pointer.y / cellPixels;
                  int tail = 1;
                  int head = 0;
                  // Neighbour order is up, left, right, down; among routes of equal length this
                  // order decides which one is found.
                  int[] stepX = new int[]{0, -1, 1, 0};
                  int[] stepY = new int[]{-1, 0, 0, 1};
                  boolean found = false;

                  // breadth-first search over the tile grid; blocked cells start as visited
                  for (int cell = 0; cell < this.visited.length * this.visited[0].length; ++cell) {
                     this.pathQueue[cell] = 0;
                     this.pathPrev[cell] = 0;
                     this.pathSteps[cell] = 0;
                     // Floor and walkable types are open. Solid types stay closed so routes go
                     // around them, except the target cell, which is reopened below so a solid
                     // target can still be reached.
                     if (tileTypes[cell] != 39 && !isWalkable(tileTypes[cell])) {
                        this.visited[cell % mapWidth][cell / mapWidth] = true;
                     } else {
                        this.visited[cell % mapWidth][cell / mapWidth] = false;
                     }
                  }

                  if (isSolid(tileAt(targetCol * cellSize, targetRow * cellSize))) {
                     this.visited[targetCol][targetRow] = false;
                  }

                  // The queue starts with the start cell packed as (row << 8) + col, e.g. col 5,
                  // row 3 gives 773.
                  this.pathQueue[0] = (short)((startRow << 8) + startCol);

                  // Each head entry unpacks its column from the low 8 bits and its row from the
                  // rest.
                  for (; !found && head < tail; ++head) {
                     int col = this.pathQueue[head] & 255;
                     int row = this.pathQueue[head] >> 8;

                     for (int dir = 0; dir < 4 && !found; ++dir) {
                        int nextCol = col + stepX[dir];
                        int nextRow = row + stepY[dir];
                        if (nextCol >= 0 && nextCol < this.visited.length && nextRow >= 0 && nextRow < this.visited[0].length
                                && !this.visited[nextCol][nextRow]) {
                           // pathPrev[tail] records the parent of the newly queued cell for the
                           // trace-back.
                           this.pathPrev[tail] = this.pathQueue[head];
                           this.pathQueue[tail++] = (short)((nextRow << 8) + nextCol);
                           this.visited[nextCol][nextRow] = true;
                           // The search stops once the target is queued, which leaves the target
                           // as the last entry at tail - 1.
                           if (targetCol == nextCol && targetRow == nextRow) {
                              found = true;
                           }
                        }

                        // Once the queue holds as many entries as the grid has cells, the search
                        // also ends with found set, and the trace-back then starts from whichever
                        // cell was queued last.
                        if (tail >= this.visited.length * this.visited[0].length) {
                           found = true;
                           break;
                        }
                     }
                  }

                  // Trace-back: pathSteps gets the last queued cell first, then each parent, found
                  // by scanning the queue for the entry equal to pathPrev, until entry 0 (the
                  // start) is reached. For a route start S, A, target T this gives [T, A, S] with
                  // length 3.
                  pathLength = 0;
                  if (found) {
                     int node = tail - 1;
                     this.pathSteps[pathLength++] = this.pathQueue[node];

                     while (node > 0) {
                        for (int k = 0; k < tail; ++k) {
                           if (this.pathQueue[k] == this.pathPrev[node]) {
                              node = k;
                              this.pathSteps[pathLength++] = this.pathQueue[node];
                              break;
                           }
                        }
                     }
                  }

                  // Dropping one skips S, where the player already stands: [T, A, S] leaves 2, and
                  // update's pre-decrement then reads A at index 1 and T at index 0.
                  pathLength--;
                  // No route: nothing to walk and no cursor.
                  if (!found) {
                     pathLength = 0;
                     this.pathStep = -1;
                  }
               }
            }
         }
      }
   }

   /**
    * Per-frame logic. It advances the camera and the tap walk, updates and sorts the entity lists,
    * moves the bats, and refreshes the automatic target every fourth frame. It also runs the
    * scripted emitters and updates the front and top particles.
    */
   public final void update() {
      CameraView.getInstance().update();
      if (GameMidlet.player.state == -5) {
         // A new step is issued only when the player stands exactly on its recorded start point;
         // otherwise this frame issues none.
         if (GameMidlet.player.startX == GameMidlet.player.x && GameMidlet.player.startY == GameMidlet.player.y) {
            // Pre-decrement: the next cell is pathSteps[pathLength], and going below zero ends the
            // walk.
            if (--pathLength < 0) {
               GameMidlet.player.state = 0;
               this.pathStep = -1;
            } else {
               // Cell to point in map units: index * cellSize plus the in-cell offset, e.g. col 4
               // with offset 10 gives 106 for cellSize 24.
               int stepX = (this.pathSteps[pathLength] & 255) * cellSize + this.pathOffX;
               int stepY = (this.pathSteps[pathLength] >> 8) * cellSize + this.pathOffY;
               // isBlocked gets the offset from the player to the step point.
               if (!GameMidlet.player.isBlocked(stepX - GameMidlet.player.x, stepY - GameMidlet.player.y)) {
                  // tryMoveTo is tried only when the step isn't in a lower row than the player; if
                  // it accepts the point, the walk ends at once.
                  if (GameMidlet.player.y / cellSize >= stepY / cellSize && GameMidlet.player.tryMoveTo(stepX, stepY)) {
                     pathLength = 0;
                     GameMidlet.player.state = 0;
                     this.pathStep = -1;
                  } else {
                     // Corner handling applies while pathOffX still differs from pathHalfX. It
                     // kicks in when the next cell differs from the player's cell in both column
                     // and row.
                     if (pathLength > 0 && this.pathOffX != this.pathHalfX) {
                        int nextX = (this.pathSteps[pathLength - 1] & 255) * cellSize + this.pathOffX;
                        int nextY = (this.pathSteps[pathLength - 1] >> 8) * cellSize + this.pathOffY;
                        if (nextX / cellSize != GameMidlet.player.x / cellSize
                                && nextY / cellSize != GameMidlet.player.y / cellSize) {
                           int offX = 0;
                           int offY = 0;
                           // Per axis: use the tap's offset when the step and the next cell share
                           // that row or column, keep the current offset when the player already
                           // shares it with the step, else use 0. After this the tap offsets
                           // replace pathOff for every later step.
                           if (stepY / cellSize == nextY / cellSize) {
                              offY = this.pathHalfY;
                           }

                           if (GameMidlet.player.y / cellSize == stepY / cellSize) {
                              offY = this.pathOffY;
                           }

                           if (stepX / cellSize == nextX / cellSize) {
                              offX = this.pathHalfX;
                           }

                           if (GameMidlet.player.x / cellSize == stepX / cellSize) {
                              offX = this.pathOffX;
                           }

                           stepX = (this.pathSteps[pathLength] & 255) * cellSize + offX;
                           stepY = (this.pathSteps[pathLength] >> 8) * cellSize + offY;
                           this.pathOffX = this.pathHalfX;
                           this.pathOffY = this.pathHalfY;
                        }
                     }

                     // No move is issued onto a solid tile.
                     if (!isSolid(tileAt(stepX, stepY))) {
                        GameMidlet.player.mode = Actor.MODE_WALK;
                        GameMidlet.player.moveTo(stepX, stepY);
                     }
                  }
               } else {
                  // A blocked step ends the walk: with pathLength 0, the next decrement goes
                  // negative and returns the player to idle.
                  pathLength = 0;
               }
            }
         }
      }

      // Actors are updated before sorting, so the draw order reflects this frame's moves; scene
      // objects are sorted before their update.
      if (actorList.size() > 0) {
         for (int i = 0; i < actorList.size(); ++i) {
            TextEntity entity = (TextEntity)actorList.elementAt(i);
            entity.update();
         }

         sortByY(actorList);
      }

      if (sceneObjects.size() > 0) {
         sortByY(sceneObjects);

         for (int i = 0; i < sceneObjects.size(); ++i) {
            ((TextEntity)sceneObjects.elementAt(i)).update();
         }
      }

      if (spriteList.size() > 0) {
         for (int i = 0; i < spriteList.size(); ++i) {
            TextEntity entity = (TextEntity)spriteList.elementAt(i);
            entity.update();
         }
      }

      // Bats drift one unit left per frame. Once 100 left of the camera, each reappears 30 past
      // the right screen edge plus a random multiple of 50, at -110 less a random multiple of 10.
      if (this.bats != null) {
         for (int i = 0; i < this.bats.length; ++i) {
            --this.bats[i].x;
            if (this.bats[i].x < CameraView.x - 100) {
               this.bats[i].x = CameraView.x + GameCanvas.screenWidth + 30 + MathUtil.random(10) * 50;
               this.bats[i].y = -110 - MathUtil.random(6) * 10;
            }
         }
      }

      // Runs on one frame in four. With no target, the first entry in actorList order that isn't
      // the player or kind 1, 4 or 6 and lies within chaseRange cells becomes the target, and a
      // kind-0 target also becomes the social screen's selected player. A target that moves out of
      // range is cleared.
      if (GameCanvas.frameCount % 4 == 2) {
         int size = actorList.size();
         if (currentLevel != -1) {
            if (targetActor == null) {
               int i = 0;
               while (i < size) {
                  TextEntity entity = (TextEntity)actorList.elementAt(i);
                  if (entity.kind == 1 || entity == GameMidlet.player || entity.kind == 4 || entity.kind == 6
                          || MathUtil.abs(entity.x - GameMidlet.player.x) / cellSize >= chaseRange
                          || MathUtil.abs(entity.y - GameMidlet.player.y) / cellSize >= chaseRange) {
                     i++;
                     continue;
                  }

                  targetActor = entity;
                  if (entity.kind == 0) {
                     SocialScreen.selectedPlayer = (Player2)actorList.elementAt(i);
                  }
                  break;
               }

               // Sets the icon height for whatever target was picked, or leaves it when none was.
               updateTarget();
            } else if (MathUtil.abs(targetActor.x - GameMidlet.player.x) / cellSize >= chaseRange
                    || MathUtil.abs(targetActor.y - GameMidlet.player.y) / cellSize >= chaseRange) {
               targetActor = null;
               SocialScreen.selectedPlayer = null;
            }
         }
      }

      if (FxManager.active) {
         fxManager.update();
      }

      // spawn particles from the scripted emitters
      if (timedEvents != null) {
         for (int i = 0; i < timedEvents.size(); ++i) {
            ScriptEvent event = (ScriptEvent)timedEvents.elementAt(i);
            // An emitter runs only while Icons finds its key.
            if (Icons.find(event.key) != null) {
               // Mode-0 emitters follow their actor's current position.
               if (event.mode == 0) {
                  TextEntity target = findActor(event.targetId);
                  // The actor has left: the emitter goes with it.
                  if (target == null) {
                     timedEvents.removeElementAt(i--);
                     continue;
                  }

                  event.startX = (short)target.x;
                  event.startY = (short)target.y;
               }

               // tick resets to 0 and is incremented at the end of this pass, so later spawns come
               // every interval frames: with interval 3 it spawns at tick 3, then counts 1, 2, 3
               // again.
               if (event.tick == event.interval) {
                  event.tick = 0;
                  Particle particle = new Particle();
                  particle.key = event.key;
                  particle.targetId = event.targetId;
                  particle.mode = event.mode;
                  // Kind 0 spawns at the emitter. Kind 1 adds a random velocity. Kind 2 steps
                  // through the offset tables, used as velocity in mode 0 and as a position offset
                  // otherwise.
                  switch (event.kind) {
                     case 0:
                        particle.x = event.startX;
                        particle.y = event.startY;
                        break;
                     case 1: {
                        int radius = MathUtil.random(event.radius);
                        int angle = MathUtil.random(360);
                        // Velocity is radius times the cos and sin values, shifted right by 10; y
                        // is negated because screen y grows downward.
                        int velX = radius * MathUtil.cos(MathUtil.normalizeAngle(angle)) >> 10;
                        int velY = -(radius * MathUtil.sin(MathUtil.normalizeAngle(angle))) >> 10;
                        particle.x = event.startX;
                        particle.y = event.startY;
                        particle.velX = (short)velX;
                        particle.velY = (short)velY;
                        break;
                     }
                     case 2:
                        particle.x = event.startX;
                        particle.y = event.startY;
                        if (event.mode == 0) {
                           particle.velX = event.offsetsX[event.frameIndex];
                           particle.velY = event.offsetsY[event.frameIndex];
                           break;
                        }

                        particle.x += event.offsetsX[event.frameIndex];
                        particle.y += event.offsetsY[event.frameIndex];
                        break;
                     default:
                        break;
                  }

                  // elapsed counts spawns, and frameIndex wraps to the start of the offset tables.
                  ++event.elapsed;
                  ++event.frameIndex;
                  if (event.offsetsX != null && event.frameIndex >= event.offsetsX.length) {
                     event.frameIndex = 0;
                  }

                  // With a period other than -1, the emitter is removed after that many spawns,
                  // and this last particle is still added. The i-- keeps the loop on the element
                  // that moved into this slot.
                  if (event.period != -1 && event.elapsed >= event.period) {
                     timedEvents.removeElementAt(i--);
                  }

                  // Mode selects the layer. 0 and 1 join the actor and sprite lists, which are
                  // re-sorted for the merge draw. 2 joins the front particles drawn over the
                  // backdrop, and 3 the top particles drawn by renderEffects.
                  switch (event.mode) {
                     case 0:
                        actorList.addElement(particle);
                        actorList = sortByY(actorList);
                        break;
                     case 1:
                        spriteList.addElement(particle);
                        spriteList = sortByY(spriteList);
                        break;
                     case 2:
                        if (frontSprites == null) {
                           frontSprites = new Vector();
                        }

                        frontSprites.addElement(particle);
                        break;
                     case 3:
                        if (topSprites == null) {
                           topSprites = new Vector();
                        }

                        topSprites.addElement(particle);
                        break;
                     default:
                        break;
                  }
               }

               ++event.tick;
            }
         }
      }

      // Front and top particles are updated here but drawn elsewhere: front ones only when the
      // level has a backdrop.
      if (frontSprites != null) {
         for (int i = 0; i < frontSprites.size(); ++i) {
            ((Particle)frontSprites.elementAt(i)).update();
         }
      }

      if (topSprites != null) {
         for (int i = 0; i < topSprites.size(); ++i) {
            ((Particle)topSprites.elementAt(i)).update();
         }
      }
   }

   /**
    * Icon height above the target's y: 50 for actors, 30 for kind 5, 40 otherwise. Nothing changes
    * when there is no target.
    */
   private static void updateTarget() {
      if (targetActor == null) {
         return;
      }

      if (targetActor instanceof Actor) {
         targetHeight = 50;
         return;
      }

      if (targetActor.kind == 5) {
         targetHeight = 30;
         return;
      }

      targetHeight = 40;
   }

   /**
    * Moves to the next eligible entity after the current target in actorList order. The scan wraps
    * to index 0 and ends at the current index, so a sole eligible entity is picked again. Kind 1
    * is eligible here, though the automatic pick in update skips it. Without a target it does
    * nothing. If the target isn't found, the scan starts after index 0.
    */
   public static void selectNextTarget() {
      if (targetActor == null) {
         return;
      }

      int current = 0;
      int size = actorList.size();

      for (int i = 0; i < size; ++i) {
         TextEntity entity = (TextEntity)actorList.elementAt(i);
         if (entity.kind != 4 && entity == targetActor) {
            current = i;
            break;
         }
      }

      // Cleared first, so a scan that finds nothing eligible leaves no target.
      targetActor = null;
      SocialScreen.selectedPlayer = null;

      int i = current + 1;
      while (i < size) {
         TextEntity entity = (TextEntity)actorList.elementAt(i);
         if (entity.kind == 4 || entity == GameMidlet.player || entity.kind == 6
                 || Math.abs(entity.x - GameMidlet.player.x) / cellSize >= chaseRange
                 || Math.abs(entity.y - GameMidlet.player.y) / cellSize >= chaseRange) {
            i++;
            continue;
         }

         targetActor = entity;
         if (entity.kind == 0) {
            SocialScreen.selectedPlayer = (Player2)actorList.elementAt(i);
         }
         break;
      }

      if (targetActor == null) {
         for (int k = 0; k <= current; ++k) {
            TextEntity entity = (TextEntity)actorList.elementAt(k);
            if (entity.kind != 4 && entity != GameMidlet.player && entity.kind != 6
                    && Math.abs(entity.x - GameMidlet.player.x) / cellSize < chaseRange
                    && Math.abs(entity.y - GameMidlet.player.y) / cellSize < chaseRange) {
               targetActor = entity;
               if (entity.kind == 0) {
                  SocialScreen.selectedPlayer = (Player2)actorList.elementAt(k);
               }
               break;
            }
         }
      }

      updateTarget();
   }

   /**
    * Tile types an actor may enter; the path search treats them, together with floor type 39, as
    * open cells. activateTile has a case for most of them.
    */
   private static boolean isWalkable(int type) {
      if (type != -1 && type != 10 && type != 19 && type != 57 && type != 62 && type != 0 && type != 1 && type != 2 && type != 3 && type != 4 && type != 5
              && type != 6 && type != 7 && type != 8 && type != 12 && type != 11 && type != 14 && type != 15 && type != 16 && type != 13 && type != 25
              && type != 24 && type != 52 && type != 53 && type != 9 && type != 58 && type != 63 && type != 59 && type != 64 && type != 56 && type != 30
              && type != 31 && type != 33 && type != 32 && type != 21 && type != 68 && type != 69 && type != 70 && type != 17 && type != 18 && type != 51) {
         return false;
      } else {
         return true;
      }
   }

   /**
    * Tile types used from beside them. The path search keeps them closed except as the target, and
    * update never steps onto one. None of them is also in isWalkable.
    */
   private static boolean isSolid(int type) {
      if (type != 55 && type != 36 && type != 37 && type != 49 && type != 27 && type != 28 && type != 29 && type != 43 && type != 44 && type != 45 && type != 46
              && type != 42 && type != 47 && type != 54 && type != 38 && type != 35 && type != 67 && type != 40) {
         return false;
      } else {
         return true;
      }
   }

   /**
    * Runs the action for the tile type under map point (x, y). Returns false only for types
    * without a case, including -2 off the map, and true otherwise. Many cases clear the social
    * screen state first, and several show the promo before sending a request.
    */
   public final boolean activateTile(int x, int y) {
      int tileType;
      switch (tileType = tileAt(x, y)) {
         // Type -1 is set on exit tiles by loadLevel. It clears the social state (and the farm
         // assets on level index 25), then triggers fxManager with -1.
         case -1:
            SocialScreen.getInstance();
            SocialScreen.clearState();
            if (currentLevel == 25) {
               Farm.getInstance();
               Farm.clearAssets();
            }

            fxManager.trigger((byte)-1);
            break;
         // Entrance types 0-8 and several others send their own type as the message argument.
         case 0:
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
         case 6:
         case 7:
         case 8:
         case 11:
         case 13:
         case 14:
         case 15:
         case 16:
         case 18:
            SocialScreen.getInstance();
            SocialScreen.clearState();
            Messenger.getInstance().send(tileType, -1);
            break;
         case 9:
            GameCanvas.showYesNo("Do you want to Cancel?", new ExitLevelAction());
            break;
         case 10:
            GameCanvas.showPromo();
            SocialScreen.getInstance();
            SocialScreen.clearState();
            SocialScreen.getInstance();
            SocialScreen.sendWorldRequest();
            break;
         case 12:
            GameCanvas.showYesNo("Do you want to Cancel?", new ExitToAreaAction(12));
            break;
         // Type 17 opens the clothes shop on level index 57 and behaves like the entrance types
         // elsewhere.
         case 17:
            if (currentLevel == 57) {
               GameCanvas.showPromo();
               ClothesShop.getInstance();
               ClothesShop.open();
               break;
            }

            SocialScreen.getInstance();
            SocialScreen.clearState();
            Messenger.getInstance().send(tileType, -1);
            break;
         case 19:
            GameCanvas.showPromo();
            SocialScreen.getInstance();
            SocialScreen.clearState();
            Messenger.getInstance().send(19, -1);
            break;
         case 21:
            GameScreen.getInstance();
            GameScreen.show();
            break;
         case 24:
            GameCanvas.showPromo();
            Farm.getInstance();
            Farm.sendFarmRequest(GameMidlet.player.id);
            break;
         case 25:
            Farm.getInstance().onExit();
            break;
         // Has no effect on level indices 18 and 19.
         case 27:
         case 56:
            if (currentLevel != 18 && currentLevel != 19) {
               ClothesShop.getInstance().show(GameMidlet.player);
            }
            break;
         case 28:
            Farm.getInstance().showWarehouse();
            break;
         case 29:
            GameCanvas.showPromo();
            Messenger.getInstance().send(SocialScreen.inviteRoomId);
            break;
         // Types 30-33 open area menus 0-3; loadLevel gives them to the first four id-69 tiles on
         // level indices 10 and 19.
         case 30:
         case 31:
         case 32:
         case 33:
            SocialScreen.selectedIndex = currentLevel;
            SocialScreen.getInstance();
            SocialScreen.openAreaMenu(tileType - 30);
            break;
         case 36:
            SocialScreen.getInstance().showCategory("Food", 4);
            break;
         case 37:
            SocialScreen.getInstance().showCategory("Food", 5);
            break;
         // Type 42 marks a zone cell set by spawnObjects, which stores the 1-based level number,
         // hence the match against currentLevel + 1. A match opens an OK/Close dialog titled with
         // the zone; without a match the method still returns true.
         case 42: {
            int col = x / cellSize;
            int row = y / cellSize;
            int cellCol = col;
            if (Icons.buildings != null) {
               for (int i = 0; i < Icons.buildings.size(); ++i) {
                  Zone zone = (Zone)Icons.buildings.elementAt(i);

                  for (int k = 0; k < zone.cells.size(); ++k) {
                     Point cell = (Point)zone.cells.elementAt(k);
                     if (cell.x == cellCol && cell.y == row && currentLevel + 1 == cell.index) {
                        Vector options = new Vector();
                        options.addElement(new MenuItem("OK", new ZoneEnterAction(zone)));
                        options.addElement(new MenuItem("Close", new CloseDialogAction()));
                        GameCanvas.showOptions(zone.title, options);
                        return true;
                     }
                  }
               }
            }
            break;
         }
         case 43:
            Farm.getInstance();
            Farm.feedAnimal(2);
            break;
         case 44:
            Farm.getInstance();
            Farm.feedAnimal(1);
            break;
         case 45:
            Farm.getInstance();
            Farm.feedAnimal(3);
            break;
         case 46:
            Farm.getInstance().collectProducts(1);
            break;
         case 47:
            Farm.getInstance().collectProducts(0);
            break;
         case 49:
            // Command 1 on level indices 10 and 19, 2 on 13, 3 elsewhere.
            if (currentLevel != 10 && currentLevel != 19) {
               if (currentLevel == 13) {
                  RequestSender.getInstance().sendCommand(2);
               } else {
                  RequestSender.getInstance().sendCommand(3);
               }
            } else {
               RequestSender.getInstance().sendCommand(1);
            }

            GameCanvas.showPromo();
            break;
         case 52:
            Farm.getInstance().showBuyMenu();
            break;
         case 53:
            FriendList.getInstance().setBlocking(true);
            break;
         // The drawn id of the cell to the right sets the facing: ids 100, 16 and 13 give 0, any
         // other id gives FACING_LEFT. The player moves onto the tile, packet 86 is sent, the
         // scene returns to its previous screen and all keys are cleared.
         case 54: {
            Scene scene = Scene.getInstance();
            int tileIdx = tileIndex(x, y);
            if (tileIds[tileIdx + 1] != 100 && tileIds[tileIdx + 1] != 16 && tileIds[tileIdx + 1] != 13) {
               GameMidlet.player.facing = Actor.FACING_LEFT;
            } else {
               GameMidlet.player.facing = 0;
            }

            GameMidlet.player.tryMoveTo(x, y);
            scene.flag = false;
            PacketBuilder packet = Messenger.getInstance();
            packet.begin((byte)86);
            packet.send();
            GameCanvas.showPromo();
            scene.screen = scene.previous;
            GameCanvas.clearAllKeys();
            return true;
         }
         case 55: {
            GameCanvas.showPromo();
            PacketBuilder packet = RequestSender.getInstance();
            packet.begin((byte)-23);
            packet.send();
            break;
         }
         case 57:
            SocialScreen.getInstance();
            SocialScreen.clearState();
            SocialScreen.getInstance();
            SocialScreen.requestAction((byte)1);
            break;
         case 58:
            SocialScreen.getInstance();
            SocialScreen.requestAction((byte)2);
            break;
         case 59:
            SocialScreen.getInstance();
            SocialScreen.requestAction((byte)3);
            break;
         case 62:
            SocialScreen.getInstance();
            SocialScreen.clearState();
            SocialScreen.getInstance();
            SocialScreen.requestAction((byte)6);
            break;
         case 63:
            SocialScreen.getInstance();
            SocialScreen.requestAction((byte)7);
            break;
         case 64:
            SocialScreen.getInstance();
            SocialScreen.requestAction((byte)8);
            break;
         case 68:
            GameScreen.getInstance().setMode(1);
            break;
         case 69:
            GameScreen.getInstance().setMode(2);
            break;
         case 70:
            GameScreen.getInstance().setMode(3);
            break;
         default:
            return false;
      }

      return true;
   }

   /**
    * Draws the mode-3 particles; nothing when the list hasn't been created.
    */
   public static void renderEffects(Graphics graphics) {
      if (topSprites != null) {
         for (int i = 0; i < topSprites.size(); ++i) {
            ((Particle)topSprites.elementAt(i)).render(graphics);
         }
      }
   }

   /**
    * Shifts the origin by the camera, so everything drawn afterwards is in map pixels. The
    * translation is not undone here. It then paints a base colour across the map's full width, one
    * screen high, starting half a screen above row 0, and draws the tiles.
    */
   public final void renderBackground(Graphics graphics) {
      graphics.translate(-CameraView.x, -CameraView.y);
      graphics.setColor(5953517);
      graphics.fillRect(0, -GameCanvas.centerY, cellSize * BaseScreen.scale * mapWidth, GameCanvas.screenHeight);
      this.renderTiles(graphics);
   }

   /**
    * Draws the backdrop with its specks, bats and front particles when the level has one, or a
    * colour-1 fill otherwise. Then come the visible tile columns over every row up to the clamped
    * end row, and the tap cursor last.
    */
   public final void renderTiles(Graphics graphics) {
      if (levelBackground != null) {
         graphics.setColor(bgColors[timeOfDay]);
         graphics.fillRect(CameraView.x, CameraView.y, GameCanvas.screenWidth, GameCanvas.screenHeight);
         // The backdrop shifts by a quarter of the camera x, so it scrolls at three quarters of
         // the camera's speed. E.g. scale 1, camera 400: shift 100, first panel (400 - 100) / 96 =
         // 3, drawn at x 388, just left of the view. Panels continue one beyond the screen width.
         int parallax = CameraView.x * 30 / 120;
         int firstPanel;
         for (int panel = firstPanel = (CameraView.x - parallax) / (96 * BaseScreen.scale); panel <= firstPanel + GameCanvas.screenWidth / (96 * BaseScreen.scale) + 1; ++panel) {
            graphics.drawImage(levelBackground, parallax + panel * (96 * BaseScreen.scale),
                    -(94 - cellSize + cellSize / 2) * BaseScreen.scale, 0);
         }

         // animated particles
         int count;
         if ((count = particles.size()) > 0) {
            for (int i = 0; i < count; ++i) {
               Point particle = (Point)particles.elementAt(i);
               // Specks shift with the backdrop and are drawn only when horizontally inside the
               // view.
               if (particle.x + parallax > CameraView.x && particle.x + parallax < CameraView.x + GameCanvas.screenWidth) {
                  graphics.setColor(particleColors[particle.index]);
                  graphics.fillRect(particle.x + parallax, particle.y, 1, 1);
               }
            }
         }

         // bats
         if (this.bats != null) {
            for (int i = 0; i < this.bats.length; ++i) {
               graphics.drawImage(WorldMap.images[0], this.bats[i].x, this.bats[i].y, 0);
            }
         }

         if (GameCanvas.animations.size() > 0) {
            for (int i = 0; i < GameCanvas.animations.size(); ++i) {
               GameCanvas.animations.elementAt(i);
            }
         }

         if (frontSprites != null) {
            for (int i = 0; i < frontSprites.size(); ++i) {
               Particle particle = (Particle)frontSprites.elementAt(i);
               particle.render(graphics);
            }
         }
      } else {
         // No backdrop for this level.
         graphics.setColor(1);
         graphics.fillRect(CameraView.x, CameraView.y, GameCanvas.screenWidth, GameCanvas.screenHeight);
      }

      // terrain rendering
      int endCol;
      // The column range is clamped to the map, and rows start at 0 with the end clamped to
      // mapHeight.
      if ((endCol = (CameraView.x + GameCanvas.screenWidth) / cellSize + 1) > mapWidth) {
         endCol = mapWidth;
      }

      int endRow;
      if ((endRow = (CameraView.y + GameCanvas.screenHeight) / cellSize + 1) > mapHeight) {
         endRow = mapHeight;
      }

      int startCol;
      if ((startCol = CameraView.x / (cellSize * BaseScreen.scale)) < 0) {
         startCol = 0;
      }

      // The sheet holds the tiles in columns of sheetRows frames.
      int sheetRows = tileSheet.image.getHeight() / tileSheet.height;
      int sheetCols = tileSheet.image.getWidth() / tileSheet.width;
      for (int row = 0; row < endRow; ++row) {
         for (int col = startCol; col < endCol; ++col) {
            int tile;
            // Cells holding -1 draw nothing.
            if ((tile = tileIds[row * mapWidth + col]) != -1) {
               if (tile >= sheetRows) {
                  tile %= sheetRows;
               }

               SpriteSheet sheet = tileSheet;
               // id / sheetRows picks the sheet column and id % sheetRows the row. For example,
               // with 10 rows, id 14 draws column 1, row 4. Frames outside the sheet are skipped.
               int frame = tileIds[row * mapWidth + col] / sheetRows;
               int drawX = col * (cellSize * BaseScreen.scale);
               int drawY = row * cellSize * BaseScreen.scale;
               if (frame >= 0 && frame < sheetCols) {
                  graphics.drawRegion(sheet.image, frame * sheet.width, tile * sheet.height, sheet.width, sheet.height, 0, drawX, drawY, 0);
               }
            }
         }
      }

      // tap cursor
      if (cursorSprite != null && this.pathStep != -1 && pathLength > 0) {
         // A six-step counter gives frames 0, 0, 0, 1, 1, 1, so each cursor frame shows for three
         // draws; the cursor appears only while a walk has cells left.
         cursorSprite.drawFrame(this.pointer.index / 3, this.pointer.x, this.pointer.y, this.pathStep, 3, graphics);
         ++this.pointer.index;
         if (this.pointer.index >= 6) {
            this.pointer.index = 0;
         }
      }
   }

   /**
    * Draws actorList, spriteList and sceneObjects together in ascending y by a three-way merge,
    * which needs each list already sorted by y. The target icon and the fx follow.
    */
   public final void renderSprites(Graphics graphics) {
      this.drawIndexA = 0;
      this.drawIndexB = 0;
      this.drawIndexC = 0;
      // The sentinel is parked far below the map each call, so an exhausted list's slot never wins
      // against a real entry.
      this.player.x = 10000;
      this.player.y = 10000;

      // merge the three y-sorted lists while drawing
      while (this.drawIndexA < actorList.size() || this.drawIndexB < spriteList.size() || this.drawIndexC < sceneObjects.size()) {
         this.drawA = this.player;
         this.drawB = this.farAway;
         this.drawC = this.player;
         if (this.drawIndexA < actorList.size()) {
            this.drawA = (TextEntity)actorList.elementAt(this.drawIndexA);
         }

         if (this.drawIndexB < spriteList.size()) {
            this.drawB = (TextEntity)spriteList.elementAt(this.drawIndexB);
         }

         if (this.drawIndexC < sceneObjects.size()) {
            this.drawC = (SceneObject)sceneObjects.elementAt(this.drawIndexC);
         }

         // On equal y a scene object draws before a sprite, and a sprite before an actor, because
         // the actor needs strictly the smallest y.
         if (this.drawA.y < this.drawB.y && this.drawA.y < this.drawC.y) {
            this.drawA.render(graphics);
            ++this.drawIndexA;
            continue;
         }

         if (this.drawB.y < this.drawC.y) {
            this.drawB.render(graphics);
            ++this.drawIndexB;
            continue;
         }

         this.drawC.render(graphics);
         ++this.drawIndexC;
      }

      if (targetActor != null) {
         if (animFrame >= 6) {
            animFrame = 0;
         }

         // Anchor 3 is HCENTER | VCENTER. The icon sits targetHeight above the target and rises by
         // animFrame / 2, which cycles 0, 0, 1, 1, 2, 2.
         graphics.drawImage(SocialScreen.iconImage, targetActor.x * BaseScreen.scale,
                 (targetActor.y - targetHeight) * BaseScreen.scale - animFrame / 2, 3);
         ++animFrame;
      }

      if (FxManager.active) {
         fxManager.render(graphics);
      }
   }

   /**
    * Rebuilds the background specks for the new level, only when timeOfDay isn't 0, variant is
    * nonzero and music is set. It places 15 specks at random cell columns: at -38 less a random
    * multiple of 10, or -98 less a random multiple of 10 on level indices 9 and 12. Each gets a
    * random colour index.
    */
   private static void clearKeysInit() {
      particles.removeAllElements();
      if (timeOfDay != 0 && variant != 0 && musicId != -1) {
         if (currentLevel != 9 && currentLevel != 12) {
            for (int i = 0; i < 15; ++i) {
               particles.addElement(
                       new Point(MathUtil.random(mapWidth) * cellSize, -(38 + MathUtil.random(10) * 10), MathUtil.random(4)));
            }
            return;
         }

         for (int i = 0; i < 15; ++i) {
            particles.addElement(
                    new Point(MathUtil.random(mapWidth) * cellSize, -(98 + MathUtil.random(5) * 10), MathUtil.random(4)));
         }
      }
   }

   /**
    * Loads 1-based level number level. currentLevel keeps the previous index until near the end,
    * and the spawn search uses it to find the tile leading back. The home archive stays open
    * across the tile scan because building sprites and labels load from it. The path buffers are
    * sized last, once mapWidth and mapHeight are final.
    */
   public final void loadLevel(int level) {
      // While connected, except on level indices 60 and 61, the transition state resets and any
      // dialog closes; the end of this method moves state 0 to 1.
      if (ConnectionHandler.getInstance().isConnected() && currentLevel != 60 && currentLevel != 61) {
         GameCanvas.transitionState = 0;
         GameCanvas.closeDialog();
      }

      Teleport.onLoad(level);
      pathLength = 0;
      nextButton.label = "Next";
      GameCanvas.animations.removeAllElements();
      GameMidlet.player.pendingFlag = false;
      FxManager.active = false;
      CameraView.followPlayer = false;
      GameMidlet.player.setStatus((byte)0);
      clearAll();
      SocialScreen.effects.removeAllElements();
      targetActor = null;
      SocialScreen.selectedPlayer = null;
      FxManager.active = false;
      int hour;
      // Calendar field 11 is HOUR_OF_DAY: hours 6 through 17 give time 0, any other hour gives 1.
      if ((hour = Calendar.getInstance().get(11)) < 18 && hour >= 6) {
         timeOfDay = 0;
      } else {
         timeOfDay = 1;
      }

      int kindIndex;
      // For levels with a background kind, the 96 by 96 (scaled) backdrop is rebuilt only when the
      // kind or the time changed since the last build.
      if ((kindIndex = level - 1) >= 0 && kindIndex < levelKinds.length && levelKinds[kindIndex] != -1) {
         if (lastBackground != levelKinds[kindIndex] || lastTimeOfDay != timeOfDay) {
            lastBackground = levelKinds[kindIndex];
            ArchiveLoader.open("/bg.av");
            // The front image is named by kind then time, e.g. "31" for kind 3 at time 1; the sky
            // image is named by the time alone.
            Image front = ArchiveLoader.loadImage(new StringBuffer(String.valueOf(levelKinds[kindIndex])).append(timeOfDay).toString());
            Image sky = ArchiveLoader.loadImage(new StringBuffer(String.valueOf(timeOfDay)).toString());
            Graphics background = (levelBackground = Image.createImage(96 * BaseScreen.scale, 96 * BaseScreen.scale)).getGraphics();
            // The top 10 units are filled with the sky colour. Both images are anchored BOTTOM |
            // LEFT (36): the sky at 69, the front at the bottom edge.
            Drawing.fillRect(0, 0, 96 * BaseScreen.scale, 10 * BaseScreen.scale, bgColors[timeOfDay], background);
            background.drawImage(sky, 0, 69 * BaseScreen.scale, 36);
            background.drawImage(front, 0, 96 * BaseScreen.scale, 36);
            ArchiveLoader.close();
         }
      } else {
         // With no kind, the backdrop is dropped and the cache key resets, so the next level that
         // has one rebuilds it.
         lastBackground = -1;
         levelBackground = null;
      }

      // A per-scale folder holds one sheet file per time of day plus a shared data file.
      // MathUtil.decodeTiles builds the image from both, and the sheet is cut into square cells of
      // cellSize * scale.
      if (lastTimeOfDay != timeOfDay || tileSheet == null) {
         lastTimeOfDay = timeOfDay;
         InputStream sheetStream = Level.class
               .getResourceAsStream(new StringBuffer(String.valueOf(Labels.imageFolders[BaseScreen.scale - 1])).append("/data/h")
               .append(timeOfDay).toString());
         InputStream dataStream = Level.class
               .getResourceAsStream(new StringBuffer(String.valueOf(Labels.imageFolders[BaseScreen.scale - 1])).append("/data/data")
               .toString());

         try {
            // available() sizes each buffer for a single read of the whole resource; an
            // IOException leaves the previous sheet in place.
            byte[] sheetBytes = new byte[sheetStream.available()];
            sheetStream.read(sheetBytes);
            byte[] dataBytes = new byte[dataStream.available()];
            dataStream.read(dataBytes);
            sheetStream.close();
            dataStream.close();
            tileSheet = new SpriteSheet(MathUtil.decodeTiles(sheetBytes, dataBytes), cellSize * BaseScreen.scale, cellSize * BaseScreen.scale);
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      // Building images from the previous level are released.
      for (int i = 0; i < tileImages.length; ++i) {
         tileImages[i] = null;
      }

      // Map bytes come from the archive entry named by the level number, with level 20 reusing
      // entry 11.
      byte[] mapData = (ArchiveLoader.current = new ArchiveLoader("/a.clazz")).readEntry(
              new StringBuffer().append(level == 20 ? 11 : level).toString());
      InputStream mapStream = null;
      if (mapData != null) {
         try {
            mapStream = new ByteArrayInputStream(mapData);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      // The home archive supplies the building sprites and labels loaded during the tile scan.
      ArchiveLoader.open("/home.av");
      if (mapData != null) {
         // Rows by level index, 8 by default. The width follows from the byte count, e.g. 160
         // bytes at height 8 give 20 columns.
         mapHeight = 8;
         switch (level - 1) {
            case 9:
            case 21:
            case 25:
               mapHeight = 7;
               break;
            case 10:
            case 19:
            case 57:
            case 58:
            case 59:
            case 62:
            case 63:
            case 64:
               mapHeight = 11;
               break;
            case 17:
               mapHeight = 6;
               break;
            case 18:
               mapHeight = 10;
               break;
            case 60:
            case 61:
               mapHeight = 5;
               break;
            default:
               break;
         }
      }

      // per-tile bookkeeping so each building gets its sprite and tags only once
      int building5Placed = 0;
      int building3Placed = 0;
      int building4Placed = 0;
      int building7Placed = 0;
      int building6Placed = 0;
      int building10Placed = 0;
      int building8Placed = 0;
      int building9Count = 0;
      int building11Placed = 0;
      int label16Count = 0;
      int plotIndex = 0;
      int tile163Count = 0;
      int tile164Count = 0;
      int tile165Placed = 0;
      int portalPlaced = 0;
      byte gateCount = 0;
      int exitTagPlaced = 0;
      byte exitCount = 0;
      byte areaIndex = 0;
      byte laneCount = 0;
      Traffic.reset();
      byte tile141Count = 0;
      byte label19Count = 0;
      byte label20Count = 0;
      byte label21Count = 0;
      byte building13Count = 0;
      // Slots 0-8 count entrance types from ids 118-126, and slots 9-12 count ids 152-155. In the
      // tag step below, a count of exactly 1 marks the first such cell.
      byte[] tileCounts = new byte[13];

      try {
         if (mapStream != null) {
            // Without map data, tileIds, mapWidth and mapHeight keep the previous level's values
            // and only the types are rebuilt from them.
            mapWidth = (short)(mapStream.available() / mapHeight);
            tileIds = new short[mapHeight * mapWidth];
         }

         tileTypes = new byte[mapHeight * mapWidth];

         // For each cell: read its id, give it a base type, then let the id switch override the
         // type, the id or both and add sprites, labels and tags.
         for (int index = 0; index < mapHeight * mapWidth; ++index) {
            if (mapStream != null) {
               // read() yields 0-255, or -1 once the data runs out; -1 cells become type 48 below
               // and draw nothing.
               tileIds[index] = (short)mapStream.read();
            }

            // Base types: ids 67 and 85 give 35, ids 20-23 give 38, ids below 7 give floor 39, and
            // the rest 48. Then ids 44-55 and 111-112 become floor, and id 62 becomes 56 except on
            // level index 62.
            if (tileIds[index] != 67 && tileIds[index] != 85) {
               if (tileIds[index] >= 20 && tileIds[index] <= 23) {
                  tileTypes[index] = 38;
               } else if (tileIds[index] < 7) {
                  tileTypes[index] = 39;
               } else {
                  tileTypes[index] = 48;
               }
            } else {
               tileTypes[index] = 35;
            }

            if (tileIds[index] >= 44 && tileIds[index] <= 55) {
               tileTypes[index] = 39;
            }

            if (tileIds[index] == 62 && level - 1 != 62) {
               tileTypes[index] = 56;
            }

            if (tileIds[index] == 111 || tileIds[index] == 112) {
               tileTypes[index] = 39;
            }

            if (mapStream != null) {
               switch (tileIds[index]) {
                  case -1:
                     tileTypes[index] = 48;
                     break;
                  case 24:
                  case 25:
                  case 26:
                     // Ids 24-26 add sprite 2 at the cell's top-left corner.
                     addSpriteTile(2, index % mapWidth * cellSize, index / mapWidth * cellSize + 10 - 10);
                     break;
                  case 27:
                     addSpriteTile(1, index % mapWidth * cellSize + 7, index / mapWidth * cellSize + 12 - cellSize / 2);
                     break;
                  case 28:
                     addSpriteTile(0, index % mapWidth * cellSize + cellSize / 2, (index / mapWidth + 1) * cellSize - 2);
                     break;
                  // Portal ids 63 and 65, except on level indices 10 and 19, become type 27, and
                  // the first one gets a tag. For 63 the tag sits half a cell left and down; for
                  // 65 it sits half a cell right and a cell and a half down.
                  case 63:
                  case 65:
                     if (level - 1 != 10 && level - 1 != 19) {
                        tileTypes[index] = 27;
                        if (portalPlaced == 0) {
                           if (tileIds[index] == 63) {
                              addEffectTag("vao", index % mapWidth * cellSize - cellSize / 2, index / mapWidth * cellSize + cellSize / 2);
                           } else {
                              addEffectTag("vao", index % mapWidth * cellSize + cellSize / 2,
                                      index / mapWidth * cellSize + cellSize + cellSize / 2);
                           }
                        }

                        portalPlaced = 1;
                     }
                     break;
                  // Id 69 matters only on level indices 10 and 19: the first four in reading order
                  // become types 30-33, and later ones keep their base type.
                  case 69:
                     if (level - 1 != 10 && level - 1 != 19) {
                        break;
                     }

                     switch (areaIndex) {
                        case 0:
                           tileTypes[index] = 30;
                           break;
                        case 1:
                           tileTypes[index] = 31;
                           break;
                        case 2:
                           tileTypes[index] = 32;
                           break;
                        case 3:
                           tileTypes[index] = 33;
                           break;
                        default:
                           break;
                     }

                     ++areaIndex;
                     break;
                  case 97:
                     tileTypes[index] = 54;
                     break;
                  // Id 98 becomes type 29 with sprite 12; on level indices 10 and 19 its drawn id
                  // becomes 56.
                  case 98:
                     tileTypes[index] = 29;
                     addSpriteTile(12, index % mapWidth * cellSize, index / mapWidth * cellSize + cellSize - 5);
                     if (level - 1 != 10 && level - 1 != 19) {
                        break;
                     }

                     tileIds[index] = 56;
                     break;
                  // Id 102 adds a traffic stop at the cell's bottom centre and an entry point off
                  // screen on the same line. Entry points alternate in reading order: x -20 for
                  // even lanes, past the screen width for odd ones.
                  case 102: {
                     tileTypes[index] = 35;
                     Traffic.stops.addElement(new Point(index % mapWidth * cellSize + cellSize / 2, index / mapWidth * cellSize + cellSize));
                     Point entry = new Point(-20, index / mapWidth * cellSize + cellSize);
                     if (laneCount % 2 == 1) {
                        entry.x = GameCanvas.screenWidth + 20;
                     }

                     Traffic.entries.addElement(entry);
                     ++laneCount;
                     break;
                  }
                  // Id 110 records the farm house point one cell left plus 8 and 2 up, and adds
                  // label 17.
                  case 110:
                     Farm.houseTile = new Point(index % mapWidth * cellSize - cellSize + 8, index / mapWidth * cellSize - 2);
                     addLabel("17", index % mapWidth * cellSize + 11, index / mapWidth * cellSize);
                     break;
                  // Building ids set a type and a drawn id, and only the first cell of each
                  // building adds the sprite and its tag.
                  case 115:
                     setTile(index, (byte)10, 96);
                     if (building5Placed == 0) {
                        building5Placed = 1;
                        addSpriteTile(5, index % mapWidth * cellSize, (index / mapWidth + 1) * cellSize);
                        addEffectTag("vao", index % mapWidth * cellSize + cellSize, (index / mapWidth + 1) * cellSize + 1);
                     }
                     break;
                  case 116:
                     setTile(index, (byte)55, 96);
                     if (building3Placed == 0) {
                        addSpriteTile(3, index % mapWidth * cellSize, (index / mapWidth + 1) * cellSize);
                        addEffectTag("vao", index % mapWidth * cellSize + cellSize + cellSize / 2,
                                (index / mapWidth + 1) * cellSize + 1);
                        building3Placed = 1;
                     }
                     break;
                  case 117:
                  case 148:
                     // Id 117 gives type 57 and id 148 type 62; on level index 17 a label takes
                     // the place of the sprite.
                     setTile(index, tileIds[index] == 117 ? (byte)57 : (byte)62, 96);
                     if (building4Placed == 0) {
                        if (level - 1 == 17) {
                           addLabel("19", index % mapWidth * cellSize + cellSize, (index / mapWidth + 1) * cellSize);
                           addEffectTag("vao", index % mapWidth * cellSize + cellSize, (index / mapWidth + 1) * cellSize + 1);
                        } else {
                           addSpriteTile(4, index % mapWidth * cellSize, (index / mapWidth + 1) * cellSize);
                           addEffectTag("vao", index % mapWidth * cellSize + (cellSize << 1), (index / mapWidth + 1) * cellSize + 1);
                        }

                        building4Placed = 1;
                     }
                     break;
                  // Ids 118-126 become entrance types 0-8 (id - 118), e.g. 121 gives type 3.
                  // setTileSimple draws id 43 on the top row and 6 elsewhere.
                  case 118:
                  case 119:
                  case 120:
                  case 121:
                  case 122:
                  case 123:
                  case 124:
                  case 125:
                  case 126: {
                     int entrance = tileIds[index] - 118;
                     setTileSimple(index, (byte)entrance);
                     tileCounts[entrance]++;
                     break;
                  }
                  // Exit id 127 becomes type -1, with the fx anchor at the bottom of the map under
                  // this column. Its drawn id is 113 on level indices 25 and 17 and 8 elsewhere,
                  // and only the first exit gets a tag.
                  case 127:
                     tileTypes[index] = -1;
                     FxManager.anchor = new Point(index % mapWidth * cellSize + cellSize / 2, mapHeight * cellSize);
                     if (currentLevel == -1) {
                        fxManager.trigger((byte)1);
                     }

                     if (level - 1 != 25 && level - 1 != 17) {
                        if (level - 1 != 13 && level - 1 != 21) {
                           tileIds[index] = 8;
                        } else {
                           tileIds[index] = 8;
                        }
                     } else {
                        tileIds[index] = 113;
                     }

                     if (exitCount == 0) {
                        addEffectTag("thoat", index % mapWidth * cellSize + (cellSize << 1) + cellSize / 2,
                                index / mapWidth * cellSize + cellSize / 2);
                     }

                     ++exitCount;
                     break;
                  // Gate id 128 is always type 25, with drawn ids 53, then 55, then 54 for the
                  // third and later cells; only the first gets the tag.
                  case 128:
                     if (gateCount == 0) {
                        setTile(index, (byte)25, 53);
                     } else if (gateCount == 1) {
                        setTile(index, (byte)25, 55);
                     } else {
                        setTile(index, (byte)25, 54);
                     }

                     if (gateCount == 0) {
                        addEffectTag("thoat", index % mapWidth * cellSize + cellSize + cellSize / 2,
                                index / mapWidth * cellSize + cellSize / 2);
                     }

                     ++gateCount;
                     break;
                  case 129:
                     setTile(index, (byte)24, 5);
                     if (building6Placed == 0) {
                        addSpriteTile(6, index % mapWidth * cellSize, (index / mapWidth + 1) * cellSize);
                        addEffectTag("vao", index % mapWidth * cellSize + (cellSize << 1), (index / mapWidth + 1) * cellSize + 1);
                        building6Placed = 1;
                     }
                     break;
                  case 130: {
                     setTile(index, (byte)39, 7);
                     // Farm plots are stored in reading order as cell coordinates, so
                     // plotPositions must hold at least as many entries as the map has plots.
                     Point[] plots = Farm.getInstance().plotPositions;
                     plots[plotIndex] = new Point(index % mapWidth, index / mapWidth, 0);
                     ++plotIndex;
                     break;
                  }
                  case 131:
                     setTile(index, (byte)52, 51);
                     if (building7Placed == 0) {
                        addSpriteTile(7, index % mapWidth * cellSize, (index / mapWidth + 1) * cellSize);
                        addEffectTag("vao", index % mapWidth * cellSize + (cellSize << 1),
                                (index / mapWidth + 1) * cellSize + 1);
                        building7Placed = 1;
                     }
                     break;
                  case 132:
                     setTile(index, (byte)53, 5);
                     if (building10Placed == 0) {
                        addSpriteTile(10, index % mapWidth * cellSize, (index / mapWidth + 1) * cellSize);
                        addEffectTag("vao", index % mapWidth * cellSize + cellSize, (index / mapWidth + 1) * cellSize + 1);
                        building10Placed = 1;
                     }
                     break;
                  case 133:
                     // Type 17 on level index 19, or on 57 when arriving from index 17; type 9
                     // otherwise.
                     if (level - 1 != 19 && (level - 1 != 57 || currentLevel != 17)) {
                        setTile(index, (byte)9, -1);
                     } else {
                        setTile(index, (byte)17, -1);
                     }

                     if (exitTagPlaced == 0) {
                        addEffectTag("thoat", index % mapWidth * cellSize + (cellSize << 1),
                                index / mapWidth * cellSize + cellSize / 2);
                     }

                     exitTagPlaced = 1;
                     break;
                  case 135:
                  case 149:
                     setTile(index, tileIds[index] == 135 ? (byte)58 : (byte)63, 96);
                     if (building8Placed == 0) {
                        addSpriteTile(8, index % mapWidth * cellSize, (index / mapWidth + 1) * cellSize);
                        addEffectTag("vao", index % mapWidth * cellSize + (cellSize << 1),
                                (index / mapWidth + 1) * cellSize + 1);
                        building8Placed = 1;
                     }
                     break;
                  case 136:
                  case 150:
                     setTile(index, tileIds[index] == 136 ? (byte)59 : (byte)64, 96);
                     if (building9Count == 0) {
                        addSpriteTile(9, index % mapWidth * cellSize, (index / mapWidth + 1) * cellSize);
                        addEffectTag("vao", index % mapWidth * cellSize + cellSize,
                                (index / mapWidth + 1) * cellSize + 1);
                     }

                     ++building9Count;
                     break;
                  case 137:
                     setTile(index, (byte)28, 6);
                     if (building11Placed == 0) {
                        addSpriteTile(11, index % mapWidth * cellSize, (index / mapWidth + 1) * cellSize);
                        addEffectTag("vao", index % mapWidth * cellSize + (cellSize << 1) - 3,
                                (index / mapWidth + 1) * cellSize + 1);
                        building11Placed = 1;
                     }
                     break;
                  case 138:
                     setTile(index, (byte)36, 0);
                     if (building13Count == 0) {
                        addSpriteTile(13, index % mapWidth * cellSize, (index / mapWidth + 1) * cellSize);
                     }

                     ++building13Count;
                     break;
                  case 139:
                     setTile(index, (byte)37, 0);
                     break;
                  case 140:
                     // Id 140 becomes type 40, drawn as 55 on level index 25 and 0 elsewhere;
                     // label 16 is added on the first.
                     if (level - 1 == 25) {
                        setTile(index, (byte)40, 55);
                     } else {
                        setTile(index, (byte)40, 0);
                     }

                     if (label16Count == 0) {
                        addLabel("16", index % mapWidth * cellSize + (cellSize << 1) + cellSize / 2, (index / mapWidth + 1) * cellSize - 1);
                     }

                     ++label16Count;
                     break;
                  // Id 141 has its own counter, which the tag step uses for type 11.
                  case 141:
                     ++tile141Count;
                     setTileSimple(index, (byte)11);
                     break;
                  // Ids 142-146 are floor unless the matching animal count is positive. Then they
                  // take a type that activateTile feeds or collects from, add a sprite with a
                  // negative id (no image), and set the animal's point at the cell centre.
                  case 142:
                     setTile(index, (byte)39, 5);
                     if (Livestock.count51 > 0) {
                        setTile(index, (byte)44, 5);
                        addSpriteTile(-4, index % mapWidth * cellSize + cellSize / 2, index / mapWidth * cellSize + cellSize / 2);
                        Livestock.secondTarget = new Point(index % mapWidth * cellSize + cellSize / 2, index / mapWidth * cellSize + cellSize / 2);
                     }

                     tileIds[index] = 5;
                     break;
                  case 143:
                     setTile(index, (byte)39, 5);
                     if (Livestock.count52 > 0) {
                        setTile(index, (byte)43, 5);
                        addSpriteTile(-5, index % mapWidth * cellSize + cellSize / 2, index / mapWidth * cellSize + cellSize / 2);
                        Livestock.firstTarget = new Point(index % mapWidth * cellSize + cellSize / 2, index / mapWidth * cellSize + cellSize / 2);
                     }

                     tileIds[index] = 5;
                     break;
                  case 144:
                     setTile(index, (byte)39, 5);
                     if (FarmFish.count > 0) {
                        setTile(index, (byte)45, 5);
                        addSpriteTile(-6, index % mapWidth * cellSize + cellSize / 2, index / mapWidth * cellSize + cellSize / 2);
                        FarmFish.target = new Point(index % mapWidth * cellSize + cellSize / 2, index / mapWidth * cellSize + cellSize / 2);
                     }
                     break;
                  case 145:
                     setTile(index, (byte)39, 111);
                     if (Livestock.count51 > 0) {
                        setTileAt(index % mapWidth, index / mapWidth, (byte)46);
                        addSpriteTile(-7, index % mapWidth * cellSize + cellSize / 2, index / mapWidth * cellSize + cellSize / 2);
                        Livestock.anchor = new Point(index % mapWidth * cellSize + cellSize / 2, index / mapWidth * cellSize + cellSize / 2);
                     }
                     break;
                  case 146:
                     setTile(index, (byte)39, 5);
                     if (Hen.count > 0) {
                        setTileAt(index % mapWidth, index / mapWidth, (byte)47);
                        addSpriteTile(-8, index % mapWidth * cellSize + cellSize / 2, index / mapWidth * cellSize + cellSize / 2);
                        Hen.target = new Point(index % mapWidth * cellSize + cellSize / 2, index / mapWidth * cellSize + cellSize / 2);
                     }
                     break;
                  // Id 147 becomes type 49 plus label 18. Its floor id is 5 on level index 25, 47
                  // on 10 and 19, 0 on 13, and 4 elsewhere.
                  case 147: {
                     int floorId = 4;
                     if (level - 1 == 25) {
                        floorId = 5;
                     } else if (level - 1 != 10 && level - 1 != 19) {
                        if (level - 1 == 13) {
                           floorId = 0;
                        }
                     } else {
                        floorId = 47;
                     }

                     setTile(index, (byte)49, floorId);
                     addLabel("18", index % mapWidth * cellSize + cellSize / 2, index / mapWidth * cellSize + cellSize / 2 + 6);
                     break;
                  }
                  case 151:
                     setTile(index, (byte)12, -1);
                     if (exitTagPlaced == 0) {
                        addEffectTag("thoat", index % mapWidth * cellSize + (cellSize << 1),
                                index / mapWidth * cellSize + cellSize / 2);
                     }

                     exitTagPlaced = 1;
                     break;
                  // Ids 152-155 count into slots 9-12 for the tag step; 153 and 154 also tag their
                  // first cell.
                  case 152:
                     tileCounts[9]++;
                     setTile(index, (byte)13, 6);
                     break;
                  case 153:
                     setTile(index, (byte)14, 0);
                     if (tileCounts[10] == 0) {
                        addEffectTag("vao", index % mapWidth * cellSize + cellSize / 2, index / mapWidth * cellSize + (cellSize << 1) - cellSize / 2);
                     }

                     tileCounts[10]++;
                     break;
                  case 154:
                     setTile(index, (byte)15, 0);
                     if (tileCounts[11] == 0) {
                        addEffectTag("vao", index % mapWidth * cellSize + cellSize / 2, index / mapWidth * cellSize + (cellSize << 1) - cellSize / 2);
                     }

                     tileCounts[11]++;
                     break;
                  case 155:
                     tileCounts[12]++;
                     setTile(index, (byte)16, 43);
                     break;
                  // Ids 160-162 repeat labels: 19 on every third cell, 20 and 21 on every fourth.
                  case 160:
                     setTile(index, (byte)48, 96);
                     if (label19Count % 3 == 0) {
                        addLabel("19", index % mapWidth * cellSize + cellSize + 10, index / mapWidth * cellSize + cellSize / 2 + 10);
                     }

                     ++label19Count;
                     break;
                  case 161:
                     setTile(index, (byte)48, 96);
                     if (label20Count % 4 == 0) {
                        addLabel("20", index % mapWidth * cellSize + (cellSize << 1) - 2,
                                index / mapWidth * cellSize + cellSize / 2 + 10);
                     }

                     ++label20Count;
                     break;
                  case 162:
                     setTile(index, (byte)48, 96);
                     if (label21Count % 4 == 0) {
                        addLabel("21", index % mapWidth * cellSize + (cellSize << 1), index / mapWidth * cellSize + cellSize / 2 + 10);
                     }

                     ++label21Count;
                     break;
                  // Ids 163-165 become types 68-70, with a tag on the first cell. Ids 165, 167 and
                  // 168 share tile165Placed, so only the first of them in reading order gets its
                  // tag.
                  case 163:
                     setTile(index, (byte)68, 96);
                     if (tile163Count == 0) {
                        addEffectTag("vao", index % mapWidth * cellSize + cellSize, index / mapWidth * cellSize + cellSize);
                     }

                     ++tile163Count;
                     break;
                  case 164:
                     setTile(index, (byte)69, 96);
                     if (tile164Count == 0) {
                        addEffectTag("vao", index % mapWidth * cellSize + cellSize, index / mapWidth * cellSize + cellSize);
                     }

                     ++tile164Count;
                     break;
                  case 165:
                     setTile(index, (byte)70, 96);
                     if (tile165Placed == 0) {
                        addEffectTag("vao", index % mapWidth * cellSize + cellSize, index / mapWidth * cellSize + cellSize);
                     }

                     tile165Placed = 1;
                     break;
                  // Id 166 shares building5Placed with id 115.
                  case 166:
                     setTile(index, (byte)19, 96);
                     if (building5Placed == 0) {
                        building5Placed = 1;
                        addLabel("19", index % mapWidth * cellSize + cellSize, (index / mapWidth + 1) * cellSize);
                        addEffectTag("vao", index % mapWidth * cellSize + cellSize, (index / mapWidth + 1) * cellSize + 1);
                     }
                     break;
                  case 167:
                     setTile(index, (byte)18, 96);
                     if (tile165Placed == 0) {
                        tile165Placed = 1;
                        addEffectTag("vao", index % mapWidth * cellSize + cellSize, (index / mapWidth + 1) * cellSize + 5);
                        addLabel("20", index % mapWidth * cellSize + cellSize + 5, (index / mapWidth + 1) * cellSize);
                     }
                     break;
                  case 168:
                     setTile(index, (byte)17, 77);
                     if (tile165Placed == 0) {
                        tile165Placed = 1;
                        addEffectTag("vao", index % mapWidth * cellSize + (cellSize << 1) + cellSize / 2,
                                (index / mapWidth + 1) * cellSize + 1);
                     }
                     break;
                  case 169:
                     setTile(index, (byte)56, 46);
                     break;
                  default:
                     break;
               }
            }

            // Tag step, skipped on the login screen. The first cell of each entrance type and of
            // types 11, 13 and 16 gets a tag; it is recognised by its count being exactly 1 when
            // the cell is reached.
            if (LoginMenu.instance != GameCanvas.currentScreen) {
               if (isWalkableAt(index % mapWidth, index / mapWidth, (short)0) && tileCounts[0] == 1
                       || isWalkableAt(index % mapWidth, index / mapWidth, (short)1) && tileCounts[1] == 1
                       || isWalkableAt(index % mapWidth, index / mapWidth, (short)2) && tileCounts[2] == 1
                       || isWalkableAt(index % mapWidth, index / mapWidth, (short)3) && tileCounts[3] == 1
                       || isWalkableAt(index % mapWidth, index / mapWidth, (short)4) && tileCounts[4] == 1
                       || isWalkableAt(index % mapWidth, index / mapWidth, (short)5) && tileCounts[5] == 1
                       || isWalkableAt(index % mapWidth, index / mapWidth, (short)6) && tileCounts[6] == 1
                       || isWalkableAt(index % mapWidth, index / mapWidth, (short)7) && tileCounts[7] == 1
                       || isWalkableAt(index % mapWidth, index / mapWidth, (short)8) && tileCounts[8] == 1
                       || isWalkableAt(index % mapWidth, index / mapWidth, (short)11) && tile141Count == 1
                       || isWalkableAt(index % mapWidth, index / mapWidth, (short)13) && tileCounts[9] == 1
                       || isWalkableAt(index % mapWidth, index / mapWidth, (short)16) && tileCounts[12] == 1) {
                  // Inner rows put the tag at the cell's bottom centre. The top and bottom rows
                  // put it at the cell's right edge, half a cell down, and one more cell to the
                  // right for type 0 on the top row.
                  if (index / mapWidth != mapHeight - 1 && index / mapWidth != 0) {
                     addEffectTag("vao", index % mapWidth * cellSize + cellSize / 2,
                             index / mapWidth * cellSize + cellSize / 2 + cellSize / 2);
                  } else {
                     addEffectTag("vao",
                             index % mapWidth * cellSize + cellSize + (index / mapWidth == 0 && isWalkableAt(index % mapWidth, index / mapWidth, (short)0) ? cellSize : 0),
                             index / mapWidth * cellSize + cellSize / 2);
                  }
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Objects and zones overwrite types after the scan, so their footprints and zone cells
      // override the map's own types.
      spawnObjects(level);
      Traffic.start();
      sortByY(spriteList);
      // Coming from another player's farm (index 24), the spawn search looks for type 53 instead;
      // currentLevel takes the new index further down in every case.
      if (currentLevel == 24 && Farm.currentFarmId != GameMidlet.player.id) {
         currentLevel = 53;
      }

      // place the player next to the tile leading back to the previous level
      for (int row = 0; row < mapHeight; ++row) {
         int col = 0;
         while (col < mapWidth) {
            // Cells whose type equals the previous level index mark the way back. The break leaves
            // only this row, so a later row with a match overrides the position: the last matching
            // row wins, at its first matching column.
            if (!isWalkableAt(col, row, (short)currentLevel)) {
               col++;
               continue;
            }

            // The player spawns one cell right and down of the match, kept away from the edges.
            // E.g. with cellSize 24: col 5 gives x 144, col 0 or 1 gives 36, and with mapWidth 20,
            // col 18 or 19 gives 444.
            if (col < 2) {
               GameMidlet.player.x = 2 * cellSize - cellSize / 2;
            } else if (col + 2 >= mapWidth) {
               GameMidlet.player.x = (mapWidth - 2) * cellSize + cellSize / 2;
            } else {
               GameMidlet.player.x = col * cellSize + cellSize;
            }

            if (row < 2) {
               GameMidlet.player.y = 2 * cellSize - cellSize / 2;
            } else if (row + 2 >= mapHeight) {
               GameMidlet.player.y = (mapHeight - 2) * cellSize + cellSize / 2;
            } else {
               GameMidlet.player.y = row * cellSize + cellSize;
            }
            break;
         }
      }

      // The player stands where it was put: no walk back to an old destination.
      GameMidlet.player.setPosition(GameMidlet.player.x, GameMidlet.player.y);
      // Closes the home archive opened before the tile scan.
      ArchiveLoader.close();
      CameraView.centerOn(level);
      currentLevel = level - 1;
      // Music restarts on entry only for levels with a background kind, within levelKinds' length.
      if (musicId != -1 && currentLevel < levelKinds.length && levelKinds[currentLevel] != -1) {
         MusicAnimation anim = new MusicAnimation(musicId, false);
         GameCanvas.animations.addElement(anim);
      }

      spawnBats();
      clearKeysInit();
      // The local player joins actorList only when connected and when it has waypoints.
      if (ConnectionHandler.getInstance().isConnected() && GameMidlet.player.waypoints != null) {
         insertActor(GameMidlet.player);
      }

      if (GameCanvas.transitionState == 0) {
         GameCanvas.transitionState = 1;
      }

      System.gc();
      // Path buffers sized to the new map; handleTouch relies on them matching tileTypes.
      if (GameCanvas.instance.hasPointerEvents()) {
         short width = mapWidth;
         short height = mapHeight;
         this.visited = new boolean[width][height];
         this.pathQueue = new short[width * height];
         this.pathPrev = new short[width * height];
         this.pathSteps = new short[width * height];
      }
   }

   /**
    * Adds a MapSprite at (x, y). Positive ids load the image named by the id into tileImages and
    * pass its width; ids 0 and below get width 0 and no image.
    */
   private static void addSpriteTile(int spriteId, int x, int y) {
      int width = 0;
      if (spriteId > 0) {
         tileImages[spriteId] = ArchiveLoader.loadImage(new StringBuffer().append(spriteId).toString());
         width = tileImages[spriteId].getWidth();
      }

      MapSprite sprite = new MapSprite(spriteId, x, y, width);
      spriteList.addElement(sprite);
   }

   /**
    * Adds an image sprite loaded by name.
    */
   private static void addLabel(String name, int x, int y) {
      Image image = ArchiveLoader.loadImage(name);
      ImageSprite sprite = new ImageSprite(x, y, image);
      spriteList.addElement(sprite);
   }

   /**
    * Sets both the behaviour type and the drawn id; id -1 leaves the cell undrawn.
    */
   private static void setTile(int index, byte type, int id) {
      tileTypes[index] = type;
      tileIds[index] = (short)id;
   }

   /**
    * Top-row cells draw id 43, all others id 6.
    */
   private static void setTileSimple(int index, byte type) {
      tileTypes[index] = type;
      if (index / mapWidth == 0) {
         tileIds[index] = 43;
         return;
      }

      tileIds[index] = 6;
   }

   /**
    * Changes only the type and keeps the drawn id; col and row must lie inside the map.
    */
   public static void setTileAt(int col, int row, byte type) {
      tileTypes[row * mapWidth + col] = type;
   }

   /**
    * True when the cell's type equals the given type; loadLevel uses it for exact type matches.
    */
   private static boolean isWalkableAt(int col, int row, short type) {
      if (tileTypes[row * mapWidth + col] == type) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Tags are added only while the connection handler is enabled.
    */
   private static void addEffectTag(String tag, int x, int y) {
      if (ConnectionHandler.getInstance().enabled) {
         spriteList.addElement(new SpeechBubble(tag, x, y));
      }
   }

   /**
    * Each entity whose type equals the 1-based level number gets its template footprint set to
    * type 48, which blocks the path search, skipping cells outside the map. It is then added as a
    * new Entity at its cell's top-left in map units. Zone cells for this level become type 42 and
    * get the zone's tag.
    */
   private static void spawnObjects(int level) {
      for (int i = 0; i < Icons.entities.size(); ++i) {
         Entity entity;
         if ((entity = (Entity)Icons.entities.elementAt(i)).type == level) {
            Template template = Icons.findTemplate(entity.id);

            for (int k = 0; template != null && k < template.points.size(); ++k) {
               Point point = (Point)template.points.elementAt(k);
               if (entity.tileY + point.y < mapHeight && entity.tileY + point.y >= 0 && entity.tileX + point.x < mapWidth && entity.tileX + point.x >= 0) {
                  tileTypes[(entity.tileY + point.y) * mapWidth + (entity.tileX + point.x)] = 48;
               }
            }

            spriteList.addElement(new Entity(entity.type, entity.tileX * cellSize, entity.tileY * cellSize, entity.extra, entity.id));
         }
      }

      if (Icons.buildings != null) {
         for (int i = 0; i < Icons.buildings.size(); ++i) {
            Zone zone = (Zone)Icons.buildings.elementAt(i);

            for (int k = 0; k < zone.cells.size(); ++k) {
               Point cell;
               if ((cell = (Point)zone.cells.elementAt(k)).index == level) {
                  if (cell.y * mapWidth + cell.x >= 0 && cell.y * mapWidth + cell.x < tileTypes.length) {
                     tileTypes[cell.y * mapWidth + cell.x] = 42;
                  }

                  addEffectTag(zone.tag, cell.x * cellSize + cellSize / 2, cell.y * cellSize + cellSize / 2);
               }
            }
         }
      }
   }

   /**
    * Places four bats at random multiples of 20 from the camera and -110 less a random multiple of
    * 10; none at timeOfDay 1.
    */
   private void spawnBats() {
      this.bats = null;
      if (timeOfDay == 1) {
         return;
      }

      this.bats = new Point[4];

      for (int i = 0; i < this.bats.length; ++i) {
         int x = CameraView.x + MathUtil.random(GameCanvas.screenWidth / 20 + 5) * 20;
         int y = -110 - MathUtil.random(3) * 10;
         this.bats[i] = new Point(x, y);
      }
   }

   /**
    * Sorts in place by ascending y, comparing each slot with every later one and swapping when the
    * later is higher up, and returns the same Vector. E.g. y 30, 10, 20: slot 0 swaps with 10;
    * slot 1 then holds 30 and swaps with 20, giving 10, 20, 30.
    */
   public static Vector sortByY(Vector list) {
      int size = list.size();

      for (int i = 0; i < size - 1; ++i) {
         TextEntity first = (TextEntity)list.elementAt(i);

         for (int k = i + 1; k < size; ++k) {
            TextEntity other = (TextEntity)list.elementAt(k);
            if (first.y > other.y) {
               list.setElementAt(first, k);
               list.setElementAt(other, i);
               first = other;
            }
         }
      }

      return list;
   }

   /**
    * Empties the draw lists and animations; the lazily created lists go back to null.
    */
   public static void clearAll() {
      GameCanvas.animations.removeAllElements();
      spriteList.removeAllElements();
      actorList.removeAllElements();
      sceneObjects.removeAllElements();
      frontSprites = null;
      topSprites = null;
      timedEvents = null;
      System.gc();
   }

   /**
    * True when an actor may step onto world point (x, y) or at least walk up to it: floor,
    * action tiles that are entered (doors, exits) and solid action tiles (counters, troughs).
    * The same classes start a tap walk.
    */
   public static boolean isPassable(int x, int y) {
      int type = tileAt(x, y);
      return type != -2 && (type == 39 || isWalkable(type) || isSolid(type));
   }

   /** True for an action tile that is used from beside it and never entered. */
   public static boolean isSolidAt(int x, int y) {
      return isSolid(tileAt(x, y));
   }

   /**
    * True only for types 39 and 51; points off the map give -2 and false.
    */
   public static boolean isHazard(int x, int y) {
      int type;
      if ((type = tileAt(x, y)) != 39 && type != 51) {
         return false;
      } else {
         return true;
      }
   }

   /**
    * Behaviour type at a map point, -2 off the map; the index check also rejects points below the
    * last row. E.g. mapWidth 20, cellSize 24: point (50, 30) is col 2, row 1, index 22.
    */
   public static int tileAt(int x, int y) {
      if (x >= 0 && x < mapWidth * cellSize && y >= 0 && y / cellSize * mapWidth + x / cellSize < tileTypes.length) {
         return tileTypes[y / cellSize * mapWidth + x / cellSize];
      } else {
         return -2;
      }
   }

   /**
    * Same bounds as tileAt, giving -1 off the map.
    */
   public static int tileIndex(int x, int y) {
      if (x >= 0 && x < mapWidth * cellSize && y >= 0 && y / cellSize * mapWidth + x / cellSize < tileTypes.length) {
         return y / cellSize * mapWidth + x / cellSize;
      } else {
         return -1;
      }
   }

   /**
    * Only kind-0 entries are compared by id; returns the first match or null.
    */
   public static Player2 findActor(int id) {
      for (int i = 0; i < actorList.size(); ++i) {
         TextEntity entity;
         if ((entity = (TextEntity)actorList.elementAt(i)).kind == 0 && ((Actor)entity).id == id) {
            return (Player2)entity;
         }
      }

      return null;
   }

   /**
    * Sets flag on every current animation and adds a MusicAnimation for any id but -1. The id is
    * recorded for later level loads.
    */
   public static void setMusic(byte music) {
      for (int i = 0; i < GameCanvas.animations.size(); ++i) {
         ((Animation)GameCanvas.animations.elementAt(i)).flag = true;
      }

      if (music != -1) {
         MusicAnimation anim = new MusicAnimation(music, true);
         GameCanvas.animations.addElement(anim);
      }

      musicId = music;
   }

   /**
    * Adds only a Walker that follows the player, and only when it has a pet; insertActor adds the
    * player itself.
    */
   public static void addActor(Player2 player) {
      if (player.petId != -1) {
         Walker walker = new Walker(player);
         actorList.addElement(walker);
      }
   }

   /**
    * Only kind-4 entries are checked; returns the first whose target has the id, or null.
    */
   public static Walker findFollower(int id) {
      for (int i = 0; i < actorList.size(); ++i) {
         TextEntity entity;
         if ((entity = (TextEntity)actorList.elementAt(i)).kind == 4 && ((Walker)entity).target.id == id) {
            return (Walker)entity;
         }
      }

      return null;
   }

   public static void insertActor(Player2 player) {
      actorList.addElement(player);
      player.onAdded();
   }

   /**
    * Removes the player and the first follower findFollower finds for it.
    */
   public static void removeActor(Player2 player) {
      actorList.removeElement(player);
      Walker walker;
      if ((walker = findFollower(player.id)) != null) {
         actorList.removeElement(walker);
      }
   }

   /**
    * Clears the target first when the removed entity is the current target.
    */
   public static void dropActor(TextEntity entity) {
      if (targetActor == entity) {
         targetActor = null;
      }

      actorList.removeElement(entity);
   }
}
